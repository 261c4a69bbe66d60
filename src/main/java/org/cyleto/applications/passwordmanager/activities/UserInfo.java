/*
 * Edits the app user's own account in two modes, chosen by the FROM extra. With SIGN_UP it starts
 * from an empty UserInfoDAO, offers a backup restore through ImportExportDatabase, inserts the new
 * row and then opens LoginActivity. In the other mode it hides the import button, loads the stored
 * row into the fields (DBAdapter has already decrypted the password), updates that row and closes.
 * In both modes save encrypts the password again before writing.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.EncryptData;
import org.cyleto.applications.passwordmanager.utilities.ImportExportDatabase;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

/**
 * UserInfo
 * On first run the user signs up here or restores a backup; later it shows and updates the account.
 */
public class UserInfo extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText etFullName, etUsername, etPassword, etHint, etSecretQuestion, etSecretAnswer,
            etMobileNumber;
    private Button btnSave, btnImport;
    private DBAdapter dbAdapter;
    private UserInfoDAO userInfo;
    /**
     * True only when FROM equals SIGN_UP; it decides between insert and update and where save goes
     * afterwards.
     */
    private boolean isSignUp;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        etFullName = (EditText) findViewById(R.id.etFullName);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etHint = (EditText) findViewById(R.id.etHint);
        etSecretQuestion = (EditText) findViewById(R.id.etSecretQuestion);
        etSecretAnswer = (EditText) findViewById(R.id.etSecretAnswer);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnImport = (Button) findViewById(R.id.btnImport);
        btnImport.setOnClickListener(this);

        dbAdapter = new DBAdapter(this);
        isSignUp = Constants.SIGN_UP.equals(getIntent().getStringExtra(Constants.FROM));
        if (isSignUp) {
            // The id stays unset; userInfoValues never writes the id column, so the database
            // assigns it on insert.
            userInfo = new UserInfoDAO();
        } else {
            // A backup restore is only offered while signing up.
            btnImport.setVisibility(View.GONE);
            dbAdapter.open();
            // The password comes back decrypted and is shown in plain text for editing; the id
            // kept in this DAO is what updateUserInfo matches on.
            userInfo = dbAdapter.getUsernameAndPassword();
            dbAdapter.close();

            etFullName.setText(userInfo.getFullName());
            etUsername.setText(userInfo.getUsername());
            etPassword.setText(userInfo.getPassword());
            etHint.setText(userInfo.getHint());
            etSecretQuestion.setText(userInfo.getSecretQuestion());
            etSecretAnswer.setText(userInfo.getSecretAnswer());
            etMobileNumber.setText(userInfo.getMobileNumber());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnSave) {
            save();
        } else if (v.getId() == R.id.btnImport) {
            // On success login follows, so sign-in uses the restored database; any other result is
            // reported as a missing database file.
            if (new ImportExportDatabase(this).importCompleteDatabase()) {
                goToLogin();
            } else {
                ToastUtil.showToast(this, getString(R.string.database_file_not_found_), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Full name and password are required, and the other fields may be empty. The password is
     * encrypted on every save because the value loaded for editing was decrypted, so ciphertext is
     * written in both modes.
     */
    private void save() {
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(etFullName.getText().toString().trim()) || TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.please_enter_full_name_and_password), Toast.LENGTH_LONG);
            return;
        }

        userInfo.setFullName(etFullName.getText().toString().trim());
        userInfo.setUsername(etUsername.getText().toString().trim());
        userInfo.setPassword(new EncryptData().encrypt(password));
        userInfo.setHint(etHint.getText().toString().trim());
        userInfo.setSecretQuestion(etSecretQuestion.getText().toString().trim());
        userInfo.setSecretAnswer(etSecretAnswer.getText().toString().trim());
        userInfo.setMobileNumber(etMobileNumber.getText().toString().trim());

        dbAdapter.open();
        if (isSignUp) {
            dbAdapter.insertUserInfo(userInfo);
        } else {
            dbAdapter.updateUserInfo(userInfo);
        }
        dbAdapter.close();

        // A new user goes on to login, while an edit only returns to the calling screen.
        if (isSignUp) {
            goToLogin();
        } else {
            finish();
        }
    }

    /**
     * finish removes this screen, so Back from login does not reopen the form.
     */
    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
