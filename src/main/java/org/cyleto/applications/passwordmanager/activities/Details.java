/*
 * Loads one row of the sites table by the ID extra and shows its fields, decrypting the first
 * ENCRYPTED_COLUMNS of them. showSite is package-visible so that AddUsernameAndPassword can fill
 * its edit form from the same row; this works only because both layouts use the ids in VIEW_IDS.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.DecryptData;
import org.cyleto.applications.passwordmanager.utilities.IconData;

/**
 * Details
 * Shows the fields of one saved account, decrypted.
 */
public class Details extends AppCompatActivity {

    /**
     * The stored columns and the views that show them; the first ENCRYPTED_COLUMNS are stored encrypted.
     */
    private static final String[] COLUMNS = {Constants.ACCOUNT_NAME, Constants.USERNAME, Constants.PASSWORD,
            Constants.SECONDARY_PASSWORD, Constants.SECRET_QUESTION, Constants.SECRET_ANSWER, Constants.TAGS,
            Constants.URL, Constants.NOTES};
    /**
     * Paired by index with COLUMNS, so VIEW_IDS[i] shows COLUMNS[i]; both arrays must keep the
     * same length and order, with the encrypted columns first.
     */
    private static final int[] VIEW_IDS = {R.id.accountName, R.id.username, R.id.password, R.id.secondaryPassword,
            R.id.secretQuestion, R.id.secretAnswer, R.id.tags, R.id.url, R.id.notes};
    /**
     * The first four entries of COLUMNS (account name, username, password, secondary password) are
     * decrypted; the rest are shown as stored.
     */
    private static final int ENCRYPTED_COLUMNS = 4;

    private Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        // A missing extra gives -1, which getSiteDetails reads as every row.
        Cursor cursor = dbAdapter.getSiteDetails(getIntent().getIntExtra(Constants.ID, -1));
        // An id with no row leaves the views as the layout sets them, with no icon set here.
        if (cursor.moveToFirst()) {
            showSite(this, cursor);
            ((ImageView) findViewById(R.id.ivIcon)).setImageResource(
                    new IconData().getIconID(cursor.getString(cursor.getColumnIndex(Constants.ICON_NAME))));
        }
        cursor.close();
        dbAdapter.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen-off since the last resume sends the user to login instead of showing the
        // decrypted fields.
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    /**
     * Puts the cursor's current row into the activity's views of VIEW_IDS, decrypting where needed.
     */
    static void showSite(final Activity activity, final Cursor cursor) {
        DecryptData decryptData = new DecryptData();
        for (int i = 0; i < COLUMNS.length; i++) {
            String value = cursor.getString(cursor.getColumnIndex(COLUMNS[i]));
            if (i < ENCRYPTED_COLUMNS) {
                try {
                    // If decryption throws, the stack trace is logged and the value is shown still
                    // encrypted, because the assignment never happens.
                    value = decryptData.decrypt(value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            ((TextView) activity.findViewById(VIEW_IDS[i])).setText(value);
        }
    }
}
