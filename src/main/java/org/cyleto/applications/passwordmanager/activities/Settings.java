/*
 * Lets the user change the stored mobile number through a DialogBox and switch three boolean
 * preferences kept by SharedPrefManager. Each switch writes its preference key as soon as it is
 * toggled. The entered number reaches doPositiveClick, which reads the user row, encrypts its
 * password again and writes the whole row back. As on the other screens, onResume logs out after
 * the screen has been off.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.EncryptData;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;

/**
 * Settings
 * Changes the mobile number that a forgotten password is sent to, and switches the preferences.
 */
public class Settings extends AppCompatActivity {

    private Toolbar toolbar;
    private SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        findViewById(R.id.changeMobileNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The fragment is shown under the tag "dialog" in the support fragment manager.
                new DialogBox(Settings.this, getString(R.string.new_mobile_number), getString(R.string.new_mobile_number),
                        getString(R.string.change_mobile_number), getString(R.string.done), getString(R.string.cancel))
                        .show(getSupportFragmentManager(), "dialog");
            }
        });

        sharedPrefManager = new SharedPrefManager(this);
        bindSwitch(R.id.switchFingerPrint, Constants.FINGERPRINT_AUTHENTICATION_ENABLED);
        bindSwitch(R.id.switchShowAllColor, Constants.SHOW_ALL_COLOR);
        bindSwitch(R.id.switchAutoBackup, Constants.AUTO_BACKUP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    /**
     * The switch gets its saved value before the listener is attached, so this initial setChecked
     * does not write the preference back; after that each toggle is saved at once.
     */
    private void bindSwitch(final int id, final String pref) {
        Switch prefSwitch = (Switch) findViewById(id);
        prefSwitch.setChecked(sharedPrefManager.getBoolean(pref));
        prefSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                sharedPrefManager.setBoolean(pref, isChecked);
            }
        });
    }

    /**
     * Called by DialogBox with the new mobile number.
     */
    public void doPositiveClick(final String mobileNumber) {
        // getUsernameAndPassword returns the password decrypted, and updateUserInfo stores values
        // as given. The password is therefore encrypted again before the whole row is written;
        // without that step it would be saved in plain text.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        UserInfoDAO userInfo = dbAdapter.getUsernameAndPassword();
        userInfo.setPassword(new EncryptData().encrypt(userInfo.getPassword()));
        // Stored as typed, with no format check here.
        userInfo.setMobileNumber(mobileNumber);
        dbAdapter.updateUserInfo(userInfo);
        dbAdapter.close();
    }
}
