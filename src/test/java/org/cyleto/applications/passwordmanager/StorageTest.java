/*
 * Robolectric tests for the Homescreen's storage features: exporting a backup database, importing
 * it behind a password dialog, deleting rows with or without auto-backup, and the favorites tab.
 * Each test seeds entries, opens the screen and drives its menus through helpers inherited from
 * AppTest, then checks the toast text, the listed names and what is on disk.
 */
package org.cyleto.applications.passwordmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import java.io.File;
import java.util.Collections;

import org.cyleto.applications.passwordmanager.activities.Homescreen;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StorageTest extends AppTest {

    @Test
    public void exportWritesTheBackupFile() {
        storeAccount("");
        addEntry("Mail", "ann", "", false);
        addEntry("Bank", "bob", "", false);
        Homescreen home = home();
        menu(home, R.id.action_export);
        assertEquals(app.getString(R.string.database_exported_successfully_), toast());

        // The backup is opened as a plain SQLite file, so two rows in the sites table show that
        // both seeded entries were exported.
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(backupFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(2, backup.query(Constants.SITES_TABLE, null, null, null, null, null, null).getCount());
        backup.close();

        // No storage to make the backup folder in.
        ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "absent/storage").toPath());
        menu(home, R.id.action_export);
        assertEquals(app.getString(R.string.failed_to_export), toast());
    }

    @Test
    public void importAddsMissingEntriesOnlyWithTheBackupPassword() {
        storeAccount("");
        addEntry("Mail", "ann", "", false);
        int bank = addEntry("Bank", "bob", "", false);
        // A controller is kept instead of calling home() so that the activity can be recreated
        // later in this test.
        ActivityController<Homescreen> screen = Robolectric.buildActivity(Homescreen.class).setup();
        Homescreen home = screen.get();
        idle();
        menu(home, R.id.action_export);
        DBAdapter db = new DBAdapter(app).open();
        // Removing Bank after the export means that only a successful import can bring it back.
        db.deleteSite(bank);
        db.close();

        // secret2 is not the password the backup was made under, so the import is refused and the
        // list still shows only Mail.
        importWith(home, "secret2");
        assertEquals(app.getString(R.string.wrong_password), toast());
        assertEquals(asList("Mail"), names(home));

        importWith(home, "secret1");
        assertEquals(app.getString(R.string.database_imported_successfully), toast());
        // Mail is already present, so it is not added a second time, and Bank is restored.
        assertEquals(asList("Bank", "Mail"), names(home));

        // The screen is recreated, as on a rotation, while the password dialog is open.
        menu(home, R.id.action_import);
        screen.recreate();
        idle();
        // The dialog is fetched again after the recreate, and the wrong password must still be
        // rejected by the recreated screen.
        confirm(ShadowDialog.getLatestDialog(), "secret2");
        assertEquals(app.getString(R.string.wrong_password), toast());
    }

    private void importWith(Homescreen home, String password) {
        menu(home, R.id.action_import);
        confirm(ShadowDialog.getLatestDialog(), password);
    }

    /**
     * Types the password into the dialog's field and presses its second button, then idles so that
     * the import and its toast finish before the caller asserts.
     */
    private void confirm(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.editText)).setText(password);
        dialog.findViewById(R.id.btn2).performClick();
        idle();
    }

    @Test
    public void deleteRemovesTheEntryAndBacksUpWhenAutoBackupIsOn() {
        addEntry("Mail", "ann", "", false);
        addEntry("Bank", "bob", "", false);
        Homescreen home = home();
        rowMenu(home, 0, R.id.delete);
        assertEquals(asList("Mail"), names(home));
        assertEquals(1, storedEntries());
        // delete() returning true shows that auto-backup is on by default and wrote a backup on
        // the first delete.
        assertTrue(backupFile().delete());

        new SharedPrefManager(app).setBoolean(Constants.AUTO_BACKUP, false);
        rowMenu(home, 0, R.id.delete);
        assertEquals(0, storedEntries());
        // With auto-backup switched off, the second delete leaves no new backup file.
        assertFalse(backupFile().exists());
    }

    @Test
    public void favoriteTabFollowsFavoriteAndUnfavorite() {
        addEntry("Mail", "ann", "", false);
        Homescreen home = home();
        rowMenu(home, 0, R.id.favorite);
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 1 lists only favorites.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(asList("Mail"), names(home));

        rowMenu(home, 0, R.id.favorite);
        // Switching to tab 0 and back reloads the favorites list, which should be empty once the
        // entry is unfavorited.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        idle();
        assertEquals(Collections.emptyList(), names(home));
    }
}
