/*
 * Base for the Robolectric tests. It seeds the app's database the way the screens write it, reads
 * values back either through DBAdapter or raw, and drives activities by starting them, clicking
 * views and menu items, and idling the main looper so posted work completes before each assertion.
 * Subclasses chain these helpers: start or home opens a screen, click or menu acts on it, and next
 * follows the intent that the screen started.
 */
package org.cyleto.applications.passwordmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyleto.applications.passwordmanager.activities.Homescreen;
import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.EncryptData;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: stored data as the screens store it, and the ways a user drives a screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetStaticState() {
        // The flag is static, so a screen-off set by one test would otherwise carry into the next
        // test's activities.
        MyApplication.wasScreenOff = false;
    }

    /** The account, stored as sign-up stores it: password "secret1", answer "Rex". */
    protected void storeAccount(String mobileNumber) {
        UserInfoDAO user = new UserInfoDAO();
        user.setFullName("Ann Lee");
        user.setUsername("ann");
        // The password is encrypted before storing, so account() and the login screen see it as if
        // sign-up had saved it.
        user.setPassword(new EncryptData().encrypt("secret1"));
        user.setHint("my hint");
        user.setSecretQuestion("Pet?");
        user.setSecretAnswer("Rex");
        user.setMobileNumber(mobileNumber);
        DBAdapter db = new DBAdapter(app).open();
        db.insertUserInfo(user);
        db.close();
    }

    protected UserInfoDAO account() {
        DBAdapter db = new DBAdapter(app).open();
        // Tests compare the result's password with the plain text, so it comes back decrypted.
        UserInfoDAO user = db.getUsernameAndPassword();
        db.close();
        return user;
    }

    /** An entry, stored as the add form stores it; its password is "pw-" + name. */
    protected int addEntry(String name, String username, String tags, boolean fav) {
        EncryptData encrypt = new EncryptData();
        UsernamePasswordDAO entry = new UsernamePasswordDAO();
        entry.setName(encrypt.encrypt(name));
        entry.setUsername(encrypt.encrypt(username));
        entry.setPassword(encrypt.encrypt("pw-" + name));
        entry.setSecondaryPassword(encrypt.encrypt(""));
        entry.setIconName("No Image");
        entry.setTags(tags);
        entry.setFav(fav);
        DBAdapter db = new DBAdapter(app).open();
        // The insert's row id is narrowed to int for use by callers.
        int id = (int) db.insertSiteDetails(entry);
        db.close();
        return id;
    }

    /** The first row's value of a column, as stored. */
    protected String stored(String table, String column) {
        // Opens the file directly, bypassing DBAdapter, so tests can check raw column values such
        // as encrypted text.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(Constants.DATABASE_NAME).getPath(), null, 0);
        Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        db.close();
        return value;
    }

    protected int storedEntries() {
        DBAdapter db = new DBAdapter(app).open();
        // The same -1 argument that the import uses to read the local entries.
        int count = db.getSiteDetails(-1).getCount();
        db.close();
        return count;
    }

    protected File backupFile() {
        // The same folder and file layout that the export writes to.
        return new File(Environment.getExternalStorageDirectory(), "Password Manager/password_manager.db");
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through creation to resumed and visible. The idle afterwards
        // runs anything the screen posted while starting.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected Homescreen home() {
        return start(Homescreen.class, null);
    }

    /** Starts the screen that the given one asked for, checking which it is. */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the screen started a different activity than expected.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the click handler's posted work, such as toasts or started screens, happen
        // before the test checks them.
        idle();
    }

    protected void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected List<String> names(Activity home) {
        ListView list = home.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the adapter's items, so the names are what the list holds after sorting and
            // filtering.
            names.add(((UsernamePasswordDAO) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Picks an item of a list row's popup menu. */
    protected void rowMenu(Activity home, int row, int item) {
        ListView list = home.findViewById(R.id.listView);
        list.getChildAt(row).findViewById(R.id.ivOptions).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the chosen item, since the shadow popup is never
        // actually shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }
}
