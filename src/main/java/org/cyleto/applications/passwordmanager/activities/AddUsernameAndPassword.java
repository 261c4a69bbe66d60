/*
 * Collects one saved account's fields in a form and writes them to the sites table, inserting a
 * new row or updating an existing one. When the FROM extra equals FROM_DETAILS, the ID extra picks
 * the row, and fillForm loads it through Details.showSite, which fills the same view ids with
 * decrypted values. The icon comes back from SelectIcon through onActivityResult, and the tag
 * field suggests the tags from TagsUtil with comma-separated completion. save checks the input,
 * encrypts the account name, username and both passwords, writes the row and closes the screen.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.EncryptData;
import org.cyleto.applications.passwordmanager.utilities.IconData;
import org.cyleto.applications.passwordmanager.utilities.StringUtil;
import org.cyleto.applications.passwordmanager.utilities.TagsUtil;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

/**
 * AddUsernameAndPassword
 * Adds a new account, or edits the one whose id comes with from = details.
 * Account name, username and both passwords are stored encrypted.
 */
public class AddUsernameAndPassword extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the SelectIcon result to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int SELECT_ICON = 1;

    private Toolbar toolbar;
    private ImageView ivIcon;
    private EditText etAccountName, etUsername, etPassword, etSecondaryPassword, etSecretQuestion,
            etSecretAnswer, etUrl, etNotes;
    private MultiAutoCompleteTextView etTags;
    private DBAdapter dbAdapter;
    private UsernamePasswordDAO usernamePasswordDAO;
    /**
     * Stored as the row's icon name when no icon is picked; setIcon replaces it from the stored
     * row or from the picker.
     */
    private String iconName = "No Image";
    /**
     * True when editing; save then updates the row with the DAO's id instead of inserting.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_username_password);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        ivIcon.setOnClickListener(this);
        etAccountName = (EditText) findViewById(R.id.accountName);
        etUsername = (EditText) findViewById(R.id.username);
        etPassword = (EditText) findViewById(R.id.password);
        etSecondaryPassword = (EditText) findViewById(R.id.secondaryPassword);
        etSecretQuestion = (EditText) findViewById(R.id.secretQuestion);
        etSecretAnswer = (EditText) findViewById(R.id.secretAnswer);
        etUrl = (EditText) findViewById(R.id.url);
        etNotes = (EditText) findViewById(R.id.notes);
        etTags = (MultiAutoCompleteTextView) findViewById(R.id.tags);
        // The suggestion list is built once here, so a tag typed during this session is not
        // offered until the activity is created again.
        etTags.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                new TagsUtil(this).getTags()));
        // CommaTokenizer lets several tags be chosen, each completion followed by a comma; save
        // hands the trailing comma to StringUtil before storing.
        etTags.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        findViewById(R.id.btnGeneratePassword).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);

        dbAdapter = new DBAdapter(this);
        usernamePasswordDAO = new UsernamePasswordDAO();
        isEdit = Constants.FROM_DETAILS.equals(getIntent().getStringExtra(Constants.FROM));
        if (isEdit) {
            // A missing extra gives -1, the value getSiteDetails reads as every row.
            usernamePasswordDAO.setId(getIntent().getIntExtra(Constants.ID, -1));
            // fillForm reads the id set on the line above, so the two must stay in this order.
            fillForm();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the screen has been off, resuming sends the user back to login instead of showing
        // the form.
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    /**
     * Details.showSite fills the text fields and decrypts the first four columns; the favourite
     * flag and icon have no text field, so they are kept on this activity. The flag must be
     * carried into the DAO because save writes every column, and without it an update would reset
     * the favourite to 0.
     */
    private void fillForm() {
        dbAdapter.open();
        Cursor cursor = dbAdapter.getSiteDetails(usernamePasswordDAO.getId());
        // An id with no row leaves the form empty and the default icon name in place.
        if (cursor.moveToFirst()) {
            Details.showSite(this, cursor);
            usernamePasswordDAO.setFav(cursor.getInt(cursor.getColumnIndex(Constants.FAVORITE)) == 1);
            setIcon(cursor.getString(cursor.getColumnIndex(Constants.ICON_NAME)));
        }
        cursor.close();
        dbAdapter.close();
    }

    private void setIcon(final String name) {
        iconName = name;
        // IconData maps the stored name to a drawable id.
        ivIcon.setImageResource(new IconData().getIconID(name));
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.ivIcon) {
            startActivityForResult(new Intent(this, SelectIcon.class), SELECT_ICON);
        } else if (v.getId() == R.id.btnGeneratePassword) {
            // Started without a result, so a generated password is not put into this form.
            startActivity(new Intent(this, PasswordGenerator.class));
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the current icon.
        if (requestCode == SELECT_ICON && resultCode == RESULT_OK && data != null) {
            setIcon(data.getStringExtra(Constants.ICON_NAME));
        }
    }

    /**
     * Only the account name is required, and every field is trimmed. The account name, username
     * and both passwords are encrypted, matching the four columns Details.showSite decrypts; the
     * other fields are stored as typed. When editing, the DAO keeps its id and favourite flag from
     * fillForm.
     */
    private void save() {
        if (TextUtils.isEmpty(etAccountName.getText().toString().trim())) {
            ToastUtil.showToast(this, getString(R.string.please_enter_account_name), Toast.LENGTH_LONG);
            return;
        }

        EncryptData encryptData = new EncryptData();
        usernamePasswordDAO.setName(encryptData.encrypt(etAccountName.getText().toString().trim()));
        usernamePasswordDAO.setUsername(encryptData.encrypt(etUsername.getText().toString().trim()));
        usernamePasswordDAO.setPassword(encryptData.encrypt(etPassword.getText().toString().trim()));
        usernamePasswordDAO.setSecondaryPassword(encryptData.encrypt(etSecondaryPassword.getText().toString().trim()));
        usernamePasswordDAO.setIconName(iconName);
        usernamePasswordDAO.setSecretQuestion(etSecretQuestion.getText().toString().trim());
        usernamePasswordDAO.setSecretAnswer(etSecretAnswer.getText().toString().trim());
        usernamePasswordDAO.setTags(new StringUtil().removeLastCommaFromString(etTags.getText().toString().trim()));
        usernamePasswordDAO.setUrl(etUrl.getText().toString().trim());
        usernamePasswordDAO.setNotes(etNotes.getText().toString().trim());

        dbAdapter.open();
        if (isEdit) {
            dbAdapter.updateSiteDetails(usernamePasswordDAO);
        } else {
            dbAdapter.insertSiteDetails(usernamePasswordDAO);
        }
        dbAdapter.close();
        // Returns to the previous screen once the write is done.
        finish();
    }
}
