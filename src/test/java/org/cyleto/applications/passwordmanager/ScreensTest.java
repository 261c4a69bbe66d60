/*
 * Exercises the add, edit, detail, password generator, user info and settings screens, moving data
 * between them through started intents and activity results. The tests check what each screen
 * stores: names encrypted, tags and icon names in plain text, and the favourite flag kept across
 * an edit. They also check what each screen shows back, such as decrypted details and card colours
 * set by the settings switch.
 */
package org.cyleto.applications.passwordmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.cyleto.applications.passwordmanager.activities.AddUsernameAndPassword;
import org.cyleto.applications.passwordmanager.activities.Details;
import org.cyleto.applications.passwordmanager.activities.Homescreen;
import org.cyleto.applications.passwordmanager.activities.LoginActivity;
import org.cyleto.applications.passwordmanager.activities.PasswordGenerator;
import org.cyleto.applications.passwordmanager.activities.SelectIcon;
import org.cyleto.applications.passwordmanager.activities.Settings;
import org.cyleto.applications.passwordmanager.activities.UserInfo;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.DecryptData;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends AppTest {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addEntryWithPickedIconAndTagsShowsInTheList() throws Exception {
        Homescreen home = home();
        menu(home, R.id.action_add);
        AddUsernameAndPassword form = next(home, AddUsernameAndPassword.class);
        // Saving without an account name is refused and stores nothing.
        click(form, R.id.btnSave);
        assertEquals(app.getString(R.string.please_enter_account_name), toast());
        assertEquals(0, storedEntries());

        click(form, R.id.ivIcon);
        // The form opens the icon picker for a result. The picker's result intent is then passed
        // back to the form by hand.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        SelectIcon icons = start(SelectIcon.class, pick.intent);
        GridView grid = icons.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // Grid position 1 is the Amazon icon, and the picker returns its name.
        assertEquals("Amazon", shadowOf(icons).getResultIntent().getStringExtra(Constants.ICON_NAME));
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(icons).getResultIntent());
        assertEquals(R.drawable.amazon,
                shadowOf(((ImageView) form.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());

        type(form, R.id.accountName, "Mail");
        type(form, R.id.username, "ann");
        // The trailing ", " is removed before storing, which gives "Email, Work".
        type(form, R.id.tags, "Email, Work, ");
        click(form, R.id.btnSave);
        assertTrue(form.isFinishing());
        assertEquals("Mail", new DecryptData().decrypt(stored(Constants.SITES_TABLE, Constants.ACCOUNT_NAME)));
        // The account name is stored encrypted, while tags and icon name, checked next, are stored
        // as typed.
        assertNotEquals("Mail", stored(Constants.SITES_TABLE, Constants.ACCOUNT_NAME));
        assertEquals("Email, Work", stored(Constants.SITES_TABLE, Constants.TAGS));
        assertEquals("Amazon", stored(Constants.SITES_TABLE, Constants.ICON_NAME));
        assertEquals(asList("Mail"), names(home()));
    }

    @Test
    public void rowOpensDetailsDecrypted() {
        addEntry("Mail", "ann", "Email", false);
        Homescreen home = home();
        ((ListView) home.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.relativeLayoutListItem).performClick();
        Details details = next(home, Details.class);
        assertEquals("Mail", text(details, R.id.accountName));
        assertEquals("ann", text(details, R.id.username));
        // Details shows decrypted values, including the password that addEntry derives as
        // "pw-Mail".
        assertEquals("pw-Mail", text(details, R.id.password));
        assertEquals("Email", text(details, R.id.tags));
    }

    @Test
    public void editChangesTheEntryAndKeepsItFavorite() {
        addEntry("Mail", "ann", "Travel", true);
        Homescreen home = home();
        rowMenu(home, 0, R.id.edit);
        AddUsernameAndPassword form = next(home, AddUsernameAndPassword.class);
        assertEquals("pw-Mail", text(form, R.id.password));
        Adapter tags = ((AutoCompleteTextView) form.findViewById(R.id.tags)).getAdapter();
        assertEquals("Email", tags.getItem(0));
        // Tag suggestions begin with "Email" and end with the entry's "Travel".
        assertEquals("Travel", tags.getItem(tags.getCount() - 1));
        type(form, R.id.accountName, "Webmail");
        click(form, R.id.btnSave);

        DBAdapter db = new DBAdapter(app).open();
        // After the rename, the entry is still in the favourites query.
        assertEquals(1, db.getUsernamePassword(Constants.FAVORITE_TAG).getCount());
        db.close();
        assertEquals(asList("Webmail"), names(home()));
    }

    @Test
    public void passwordGeneratorChecksLengthAndFiltersThenCopies() {
        AddUsernameAndPassword form = start(AddUsernameAndPassword.class, new Intent().putExtra(Constants.FROM, ""));
        click(form, R.id.btnGeneratePassword);
        PasswordGenerator generator = next(form, PasswordGenerator.class);

        type(generator, R.id.passwordLength, "3");
        // A length of 3 is rejected with the length message.
        click(generator, R.id.btnUsePassword);
        assertEquals(app.getString(R.string.password_length_has_be_minimum_1_and_maximum_20_characters), toast());
        type(generator, R.id.passwordLength, "12");
        click(generator, R.id.btnUsePassword);
        // Twelve passes the length check but still needs at least one filter.
        assertEquals(app.getString(R.string.please_select_one_of_the_filters), toast());
        type(generator, R.id.passwordLength, "99999999999");
        // An 11-digit length gets the same length message as 3.
        click(generator, R.id.btnUsePassword);
        assertEquals(app.getString(R.string.password_length_has_be_minimum_1_and_maximum_20_characters), toast());
        type(generator, R.id.passwordLength, "12");

        // The numbers filter alone must give exactly 12 digits.
        click(generator, R.id.relativeLayoutNumbers);
        click(generator, R.id.btnUsePassword);
        String password = text(generator, R.id.generatedPassword);
        assertTrue(password, password.matches("[0-9]{12}"));
        // A second press, once a password has been generated, puts it on the clipboard.
        click(generator, R.id.btnUsePassword);
        ClipboardManager clipboard = (ClipboardManager) generator.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(password, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void myInfoUpdatesTheAccount() {
        storeAccount("555");
        Homescreen home = home();
        menu(home, R.id.action_my_info);
        UserInfo info = next(home, UserInfo.class);
        // My info shows the decrypted password and hides the restore button that sign-up offers.
        assertEquals("secret1", text(info, R.id.etPassword));
        assertEquals(View.GONE, info.findViewById(R.id.btnImport).getVisibility());

        type(info, R.id.etFullName, "Ann Smith");
        type(info, R.id.etPassword, "secret9");
        click(info, R.id.btnSave);
        assertEquals("Ann Smith", account().getFullName());
        assertEquals("secret9", account().getPassword());
    }

    @Test
    public void mobileNumberFromSettingsReceivesTheForgottenPassword() {
        storeAccount("");
        click(start(LoginActivity.class, null), R.id.forgotPassword);
        // With an empty stored number, forgot-password only reports that no number is found.
        assertEquals(app.getString(R.string.mobile_number_not_found_), toast());

        Homescreen home = home();
        menu(home, R.id.action_settings);
        Settings settings = next(home, Settings.class);
        click(settings, R.id.changeMobileNumber);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText number = dialog.findViewById(R.id.editText);
        // The number dialog asks for phone input.
        assertEquals(InputType.TYPE_CLASS_PHONE, number.getInputType());
        number.setText("5550000");
        dialog.findViewById(R.id.btn2).performClick();

        click(start(LoginActivity.class, null), R.id.forgotPassword);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The SMS goes to the number saved in settings, not to the empty one stored at first.
        assertEquals("5550000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void showAllColorSwitchChangesTheCardColours() {
        addEntry("Alpha", "a", "", false);
        addEntry("Beta", "b", "", false);
        // The colour switch is on by default, so the second card uses the first list colour.
        assertEquals(app.getColor(R.color.list_item_background_color_1), secondCardColour());

        Settings settings = start(Settings.class, null);
        Switch showAllColor = settings.findViewById(R.id.switchShowAllColor);
        assertTrue(showAllColor.isChecked());
        showAllColor.setChecked(false);
        // With the switch off, the second card turns white.
        assertEquals(app.getColor(R.color.list_item_background_color_white), secondCardColour());
    }

    private int secondCardColour() {
        ListView list = home().findViewById(R.id.listView);
        // Opens a new home screen each time, so the colour reflects the current setting.
        return ((CardView) list.getChildAt(1).findViewById(R.id.cardView)).getCardBackgroundColor().getDefaultColor();
    }
}
