/*
 * Builds a random password from a chosen length and any mix of lower case, upper case, digits and
 * symbols, and lets the user copy it. A single button has two modes, read from its own label: it
 * generates while the label is the generate string and copies once a password has been produced.
 * Each edit to the length and each toggle of a character set resets the label to generate, so copy
 * mode only follows a generation from the current inputs. Input is validated here, and the
 * characters themselves come from PasswordData.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.utilities.PasswordData;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

/**
 * PasswordGenerator
 * User can generate a password of a chosen length.
 * The password can be built from lower case, upper case, numbers and symbols.
 * @see PasswordData
 *
 */
public class PasswordGenerator extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private EditText passwordLength;
    private TextView generatedPassword;
    private CheckBox cbLowercase, cbUppercase, cbNumbers, cbSymbols;
    /**
     * Each row is a tap target that flips its checkbox, so tapping anywhere on the row toggles
     * that character set.
     */
    private RelativeLayout relativeLayoutLowerCase, relativeLayoutUpperCase, relativeLayoutNumbers,
            relativeLayoutSymbols;
    /**
     * Its label doubles as the generate/copy state that onClick checks.
     */
    private Button btnUsePassword;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_generator);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    onBackPressed();
                }
            });
        }

        relativeLayoutLowerCase = (RelativeLayout) findViewById(R.id.relativeLayoutLowerCase);
        relativeLayoutLowerCase.setOnClickListener(this);

        relativeLayoutUpperCase = (RelativeLayout) findViewById(R.id.relativeLayoutUpperCase);
        relativeLayoutUpperCase.setOnClickListener(this);

        relativeLayoutNumbers = (RelativeLayout) findViewById(R.id.relativeLayoutNumbers);
        relativeLayoutNumbers.setOnClickListener(this);


        relativeLayoutSymbols = (RelativeLayout) findViewById(R.id.relativeLayoutSymbols);
        relativeLayoutSymbols.setOnClickListener(this);

        cbLowercase = (CheckBox) findViewById(R.id.cbLowercase);
        cbUppercase = (CheckBox) findViewById(R.id.cbUppercase);
        cbNumbers = (CheckBox) findViewById(R.id.cbNumbers);
        cbSymbols = (CheckBox) findViewById(R.id.cbSymbols);

        passwordLength = (EditText) findViewById(R.id.passwordLength);
        // Any change to the length, even retyping the same value, switches the button back to
        // generate mode.
        passwordLength.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                btnUsePassword.setText(getResources().getString(R.string.generate_password));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        generatedPassword = (TextView) findViewById(R.id.generatedPassword);
        btnUsePassword = (Button) findViewById(R.id.btnUsePassword);
        btnUsePassword.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginActivity.login clears wasScreenOff; while it is set, coming back to this screen
        // triggers autoLogout.
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutLowerCase:
                toggleSelection(cbLowercase);
                break;

            case R.id.relativeLayoutUpperCase:
                toggleSelection(cbUppercase);
                break;

            case R.id.relativeLayoutNumbers:
                toggleSelection(cbNumbers);
                break;

            case R.id.relativeLayoutSymbols:
                toggleSelection(cbSymbols);
                break;

            case R.id.btnUsePassword:
                // The mode is chosen by comparing the label with the generate string: a match
                // generates, and any other label copies the password shown.
                if (btnUsePassword.getText().toString().equals(getResources().getString(R.string.generate_password))) {
                    generatePasswordAndSetItInTextView();
                } else {
                    copyToClipBoard();
                }
                break;

            default:
                break;

        }
    }

    private void toggleSelection(final CheckBox checkBox) {
        // Flipping a set makes the last password stale, so the button goes back to generate mode.
        checkBox.setChecked(!checkBox.isChecked());
        btnUsePassword.setText(getResources().getString(R.string.generate_password));
    }

    private void generatePasswordAndSetItInTextView() {
        // An empty or whitespace-only length is rejected before parsing and gets its own toast.
        if (!TextUtils.isEmpty(passwordLength.getText().toString().trim())) {
            int length;
            try {
                length = Integer.parseInt(passwordLength.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Too many digits for an int: out of range, like any length above 20.
                length = Integer.MAX_VALUE;
            }

            // Only lengths 4 to 20 are accepted. For example, 3 or 21 gets the length toast, while
            // 12 passes on to the character-set check.
            if (length < 4 || length > 20) {
                ToastUtil.showToast(PasswordGenerator.this,
                        getString(R.string.password_length_has_be_minimum_1_and_maximum_20_characters),
                        Toast.LENGTH_LONG);
            } else if (!cbLowercase.isChecked() && !cbUppercase.isChecked() && !cbNumbers.isChecked()
                    && !cbSymbols.isChecked()) {
                ToastUtil.showToast(PasswordGenerator.this, getString(R.string.please_select_one_of_the_filters),
                        Toast.LENGTH_LONG);
            } else {
                // Reached only with a valid length and at least one set ticked. The four flags and
                // the length go to PasswordData, the result is shown, and the button switches to
                // copy mode.
                generatedPassword.setText(new PasswordData().getGeneratedPassword(cbLowercase.isChecked(),
                        cbUppercase.isChecked(), cbNumbers.isChecked(), cbSymbols.isChecked(), length));
                btnUsePassword.setText(getResources().getString(R.string.copy_password));
            }
        } else {
            ToastUtil.showToast(PasswordGenerator.this,
                    getString(R.string.please_enter_password_length_it_has_be_minimum_1_and_maximum_20_characters),
                    Toast.LENGTH_LONG);
        }
    }

    private void copyToClipBoard() {
        // Uses android.text.ClipboardManager, which takes plain text through setText; the toast
        // then echoes back what the clipboard now holds.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(generatedPassword.getText().toString());
        ToastUtil.showToast(PasswordGenerator.this, "Text Copied to clipboard : " + clipboard.getText(),
                Toast.LENGTH_LONG);
    }
}
