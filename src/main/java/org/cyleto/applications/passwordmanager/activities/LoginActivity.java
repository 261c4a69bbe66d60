/*
 * Gates entry to the app. It loads the stored user record, then lets the person in by typed
 * password, by the answer to their secret question, or by fingerprint, and on success opens
 * Homescreen and finishes itself. onCreate only wires up the views. onStart reads the record
 * through DBAdapter and sends the user to sign-up when there is none, and onResume decides whether
 * fingerprint login is offered. The loaded userInfo is shared state that the password, hint and
 * recovery checks all read, so they rely on onStart having run first. The forgot-password links
 * either text the stored password to the saved mobile number or ask the secret question in a
 * dialog.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.InvalidAlgorithmParameterException;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.Constants;
import org.cyleto.applications.passwordmanager.utilities.FingerPrintManager;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

/**
 * LoginActivity
 * Here User can login by entering the password, by fingerprint or by answering the secret question.
 * Fingerprint authentication is only offered when it has been enabled in the preferences.
 *
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView tvHint, tvSecurityQuestion;
    private TextView tvUsername;
    private CheckBox showHint;

    private EditText etSecurityAnswer;
    private EditText etPassword;
    private Button btnLogin;
    private Toolbar toolbar;
    /**
     * Created in onCreate but opened only for the single read in onStart, and closed straight
     * after it.
     */
    private DBAdapter dbAdapter;
    /**
     * Stored user record loaded in onStart; it is null until then, and the hint, password and
     * recovery methods all dereference it.
     */
    private UserInfoDAO userInfo;
    /**
     * llExtraLoginOption holds the secret-question row and answer field; llFingerPrintAuth is made
     * visible only when fingerprint login is started in onResume.
     */
    private LinearLayout llExtraLoginOption, llFingerPrintAuth;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        btnLogin = (Button) findViewById(R.id.login);
        btnLogin.setText(R.string.login);
        btnLogin.setOnClickListener(this);

        // Below Lollipop the button's background is set explicitly to the primary colour resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            btnLogin.setBackgroundResource(R.color.primary);
        }

        tvUsername = (TextView) findViewById(R.id.username);
        etPassword = (EditText) findViewById(R.id.password);
        etPassword.requestFocus();

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Returning true consumes the Go action even when the check fails; any other
                // action returns false so the platform handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (matchUsernameAndPassword()) {
                        login();
                    }
                    return true;
                }
                return false;
            }
        });

        tvHint = (TextView) findViewById(R.id.hint);
        showHint = (CheckBox) findViewById(R.id.showHint);
        showHint.setOnCheckedChangeListener(this);

        llExtraLoginOption = (LinearLayout) findViewById(R.id.llExtraLoginOption);
        tvSecurityQuestion = (TextView) findViewById(R.id.tvSecurityQuestion);
        etSecurityAnswer = (EditText) findViewById(R.id.etSecurityAnswer);
        // Go on the answer field runs the same check as the password field, so a correct answer
        // here logs in even with an empty password.
        etSecurityAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (matchUsernameAndPassword()) {
                        login();
                    }
                    return true;
                }
                return false;
            }
        });

        llFingerPrintAuth = (LinearLayout) findViewById(R.id.llFingerPrintAuth);
        findViewById(R.id.forgotPassword).setOnClickListener(this);
        findViewById(R.id.forgotPasswordAnswer).setOnClickListener(this);
        // Only constructed here; the database is read in onStart, so the record is reloaded each
        // time the activity becomes visible.
        dbAdapter = new DBAdapter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        dbAdapter.open();
        userInfo = dbAdapter.getUsernameAndPassword();
        dbAdapter.close();

        // No record means no account yet, so the sign-up screen is opened with FROM set to SIGN_UP
        // and this activity finishes. The early return keeps the view setup below from touching a
        // null record.
        if (userInfo == null) {
            Intent signUpIntent = new Intent(this, UserInfo.class);
            signUpIntent.putExtra(Constants.FROM, Constants.SIGN_UP);
            startActivity(signUpIntent);
            finish();
            return;
        }

        tvUsername.setText(String.format(getResources().getString(R.string.welcome_message), userInfo.getFullName()));

        String strSecurityQuestion = userInfo.getSecretQuestion();
        String strSecurityAnswer = userInfo.getSecretAnswer();
        // The secret-question row is hidden if either the question or the answer is empty, which
        // matches matchUsernameAndPassword skipping the answer path when no answer is stored.
        if (TextUtils.isEmpty(strSecurityQuestion) || TextUtils.isEmpty(strSecurityAnswer)) {
            llExtraLoginOption.setVisibility(View.GONE);
        } else {
            tvSecurityQuestion.setText(userInfo.getSecretQuestion());
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fingerprint login needs Marshmallow or later, the FingerPrintAuthenticationEnabled
        // preference, and a sensor that canUseFingerPrint accepts. In every branch the soft
        // keyboard is kept hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SharedPrefManager pref = new SharedPrefManager(this);
            if (pref.getBoolean("FingerPrintAuthenticationEnabled")) {
                final FingerPrintManager fingerPrintManager = new FingerPrintManager(this);
                if (fingerPrintManager.canUseFingerPrint()) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    llFingerPrintAuth.setVisibility(View.VISIBLE);

                    try {
                        // Success goes straight to login with no password check. Errors, help
                        // messages and failed matches only show a toast, so the user can still
                        // type the password instead.
                        fingerPrintManager.authenticate(new FingerprintManager.AuthenticationCallback() {

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                super.onAuthenticationError(errMsgId, errString);
                                ToastUtil.showToast(LoginActivity.this, "Fingerprint Authentication failed. Please try again!", Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                super.onAuthenticationHelp(helpMsgId, helpString);
                                ToastUtil.showToast(LoginActivity.this, "Fingerprint Authentication failed.\n" + helpString, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                login();
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                ToastUtil.showToast(LoginActivity.this, "Fingerprint Authentication failed. Please try again!", Toast.LENGTH_SHORT);
                            }
                        });
                    } catch (InvalidAlgorithmParameterException e) {
                        // The fingerprint row was already made visible above, so when setup throws
                        // it stays shown and a toast reports that fingerprint login is
                        // unavailable.
                        e.printStackTrace();
                        ToastUtil.showToast(this, "Fingerprint Authentication is not available",
                                Toast.LENGTH_SHORT);
                    }
                } else {
                    llFingerPrintAuth.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            } else {
                llFingerPrintAuth.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } else {
            llFingerPrintAuth.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    @Override
    public void onClick(final View v) {
        // The login button, the forgot-password link and the forgot-answer link share this handler
        // and are told apart by view id.
        if (v.getId() == R.id.login) {
            if (matchUsernameAndPassword()) {
                login();
            }
        } else if (v.getId() == R.id.forgotPassword) {
            checkMobileNumber();
        } else if (v.getId() == R.id.forgotPasswordAnswer) {
            checkSecurityAnswer();
        }
    }

    private void login() {
        // Cleared so that activities which check wasScreenOff in onResume, such as
        // PasswordGenerator and SelectIcon, do not call autoLogout right after a fresh login.
        MyApplication.wasScreenOff = false;
        Intent loginIntent = new Intent(LoginActivity.this, Homescreen.class);
        startActivity(loginIntent);
        // Finishing removes the login screen from the back stack, so Back from Homescreen does not
        // return here.
        finish();
    }


    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The hint text is filled in each time the box is checked. On uncheck it is hidden with
        // INVISIBLE, which keeps its space in the layout.
        if (isChecked) {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(userInfo.getHint());
        } else {
            tvHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Accepts either credential. The trimmed typed password must equal the stored one exactly;
     * failing that, when a secret answer is stored, the trimmed answer field is compared ignoring
     * case. For example, a stored answer of Blue accepts " blue " even with a wrong password. Any
     * failure shows the same mismatch toast and returns false.
     */
    private boolean matchUsernameAndPassword() {
        String strSecurityAnswer = userInfo.getSecretAnswer();
        if (etPassword.getText().toString().trim().equals(userInfo.getPassword())) {
            return true;
        } else if (!TextUtils.isEmpty(strSecurityAnswer)) {
            if (etSecurityAnswer != null && !TextUtils.isEmpty(etSecurityAnswer.getText().toString())
                    && etSecurityAnswer.getText().toString().trim().equalsIgnoreCase(strSecurityAnswer)) {
                return true;
            } else {
                ToastUtil.showToast(LoginActivity.this, getString(R.string.username_or_password_doesn_t_match),
                        Toast.LENGTH_LONG);
                return false;
            }
        } else {
            ToastUtil.showToast(LoginActivity.this, getString(R.string.username_or_password_doesn_t_match),
                    Toast.LENGTH_LONG);
            return false;
        }
    }

    private void checkMobileNumber() {
        // A blank or whitespace-only mobile number counts as missing, so the SMS dialog is only
        // offered when there is a number to send to.
        if (!userInfo.getMobileNumber().trim().equals("")) {
            new ForgotPasswordDialog().show(getSupportFragmentManager(), "dialog");
        } else {
            ToastUtil.showToast(LoginActivity.this, getString(R.string.mobile_number_not_found_),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Texts the stored password to the stored mobile number through the default SmsManager. The
     * sent and delivery intents are null, so the outcome is not reported back.
     */
    public void doPositiveClick() {
        String mobileNumber = userInfo.getMobileNumber();
        String message = "Hey, Please do not send this back to me unless I call and ask for it.\n" + "Password is : "
                + userInfo.getPassword() + "\n\n" + "Download Password Manager for Android " + "http://app.example/download";

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(mobileNumber, null, message, null, null);
    }

    /**
     * Declining does nothing.
     */
    public void doNegativeClick() {
    }

    private void checkSecurityAnswer() {
        // Question-based recovery is offered only when an answer is stored; otherwise the same
        // not-found toast as the mobile-number path is shown.
        if (!userInfo.getSecretAnswer().trim().equals("")) {
            FragmentForgotPassword fragmentForgotPassword = new FragmentForgotPassword();
            fragmentForgotPassword.mListener = new FragmentForgotPassword.onSubmitListener() {
                @Override
                public void onSubmit(final String input) {
                    // The dialog's input is copied into the answer field so that the shared
                    // matchUsernameAndPassword check can be reused. That check still tries the
                    // typed password first.
                    etSecurityAnswer.setText(input);
                    if (matchUsernameAndPassword()) {
                        login();
                    }
                }
            };
            fragmentForgotPassword.show(getSupportFragmentManager(), "dialog");
        } else {
            ToastUtil.showToast(LoginActivity.this, getString(R.string.mobile_number_not_found_),
                    Toast.LENGTH_LONG);
        }
    }

}
