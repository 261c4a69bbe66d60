/*
 * Checks the login flows. A first run leads to sign-up, and sign-up stores an encrypted password
 * or restores the external backup. The tests then cover login by password, by secret answer, by
 * fingerprint and through the forgot-password dialogs, SMS recovery to the stored number, and
 * logout by menu or by screen-off. Most tests store the account first and then start the login
 * screen on it.
 */
package org.cyleto.applications.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.cyleto.applications.passwordmanager.activities.Homescreen;
import org.cyleto.applications.passwordmanager.activities.LoginActivity;
import org.cyleto.applications.passwordmanager.activities.UserInfo;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.ImportExportDatabase;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSmsManager;

public class LoginTest extends AppTest {

    @Test
    public void firstRunSignsUpWithEncryptedPasswordThenShowsLogin() {
        LoginActivity login = start(LoginActivity.class, null);
        // With no stored account, the login screen closes itself at once and hands over to
        // sign-up.
        assertTrue(login.isFinishing());
        UserInfo signUp = next(login, UserInfo.class);
        assertEquals(Constants.SIGN_UP, signUp.getIntent().getStringExtra(Constants.FROM));

        type(signUp, R.id.etFullName, "Ann Lee");
        click(signUp, R.id.btnSave);
        // A full name without a password is rejected and nothing is stored.
        assertEquals(app.getString(R.string.please_enter_full_name_and_password), toast());
        assertNull(account());

        type(signUp, R.id.etPassword, "secret1");
        click(signUp, R.id.btnSave);
        next(signUp, LoginActivity.class);
        // The stored column holds ciphertext, while account() gives back the original password.
        assertNotEquals("secret1", stored(Constants.USERINFO_TABLE, Constants.PASSWORD));
        assertEquals("secret1", account().getPassword());
    }

    @Test
    public void signUpRestoresTheBackup() {
        UserInfo signUp = start(UserInfo.class, new Intent().putExtra(Constants.FROM, Constants.SIGN_UP));
        click(signUp, R.id.btnImport);
        // Before any export there is no backup file, so the import reports it.
        assertEquals(app.getString(R.string.database_file_not_found_), toast());

        storeAccount("555");
        addEntry("Mail", "ann", "", false);
        assertTrue(new ImportExportDatabase(app).exportDatabase());
        // The local database is removed, so the later assertions can only pass through the
        // restore.
        app.deleteDatabase(Constants.DATABASE_NAME);

        click(signUp, R.id.btnImport);
        next(signUp, LoginActivity.class);
        assertEquals("secret1", account().getPassword());
        // The one exported entry comes back along with the account.
        assertEquals(1, storedEntries());
    }

    @Test
    public void passwordLogsInAndAWrongOneDoesNot() {
        storeAccount("");
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("Welcome, Ann Lee", ((TextView) login.findViewById(R.id.username)).getText().toString());

        type(login, R.id.password, "secret2");
        click(login, R.id.login);
        assertEquals(app.getString(R.string.username_or_password_doesn_t_match), toast());
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret1");
        click(login, R.id.login);
        next(login, Homescreen.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void secretAnswerUnderTheQuestionLogsIn() {
        storeAccount("");
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("Pet?", ((TextView) login.findViewById(R.id.tvSecurityQuestion)).getText().toString());
        // Lower-case "rex" matches the stored "Rex", so the answer comparison ignores case.
        type(login, R.id.etSecurityAnswer, "rex");
        ((EditText) login.findViewById(R.id.etSecurityAnswer)).onEditorAction(EditorInfo.IME_ACTION_GO);
        next(login, Homescreen.class);
    }

    @Test
    public void showHintShowsTheHint() {
        storeAccount("");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.showHint);
        TextView hint = login.findViewById(R.id.hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("my hint", hint.getText().toString());
    }

    @Test
    public void fingerprintLogsIn() {
        storeAccount("");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create();
        // The sensor is set up after create but before the later lifecycle steps, so the screen's
        // checks see hardware present with one enrolled fingerprint.
        ShadowFingerprintManager sensor = Shadow.extract(controller.get().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LoginActivity login = controller.start().postCreate(null).resume().visible().get();
        // The fingerprint panel is shown only when those checks pass.
        assertEquals(View.VISIBLE, login.findViewById(R.id.llFingerPrintAuth).getVisibility());

        sensor.authenticationSucceeds();
        idle();
        next(login, Homescreen.class);
    }

    @Test
    public void forgotPasswordSendsItBySms() {
        storeAccount("5551234");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forgotPassword);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", sms.getDestinationAddress());
        // The text sent by SMS carries the decrypted password to the stored mobile number.
        assertTrue(sms.getText().contains("secret1"));
    }

    @Test
    public void forgotPasswordAnswerDialogLogsIn() {
        storeAccount("");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forgotPasswordAnswer);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSecurityAnswer)).setText("Rex");
        dialog.findViewById(R.id.btnDone).performClick();
        idle();
        next(login, Homescreen.class);
    }

    @Test
    public void logoutReturnsToLogin() {
        Homescreen home = home();
        menu(home, R.id.action_logout);
        assertTrue(home.isFinishing());
        next(home, LoginActivity.class);
    }

    @Test
    public void screenOffLogsOutOnNextResume() {
        ActivityController<Homescreen> controller = Robolectric.buildActivity(Homescreen.class).setup();
        // A screen-off broadcast alone does not close the screen. The logout happens on the next
        // pause and resume.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
        next(controller.get(), LoginActivity.class);
    }
}
