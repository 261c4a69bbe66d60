/*
 * Shows a full-screen, untitled dialog with a transparent background where the user types a
 * security answer. Pressing done passes the answer text, untrimmed, to the onSubmitListener held
 * in mListener and then closes the fragment. The caller must assign mListener before the button is
 * pressed, because the click handler calls it without a null check.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.cyleto.applications.passwordmanager.R;

public class FragmentForgotPassword extends DialogFragment {

    /**
     * Public so the host can set it directly after creating the fragment; when the fragment is
     * recreated through the empty constructor, it starts out null.
     */
    public onSubmitListener mListener;
    private Button btnDone;
    private TextView tvSecurityQuestion;
    private EditText etSecurityAnswer;

    public FragmentForgotPassword() {
        // Empty constructor required for DialogFragment
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, because Android rejects feature requests
        // once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_forgot_password);
        // Replaces the default window background, so only what the layout itself draws is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvSecurityQuestion = (TextView) dialog.findViewById(R.id.tvSecurityQuestion);
        btnDone = (Button) dialog.findViewById(R.id.btnDone);
        etSecurityAnswer = (EditText) dialog.findViewById(R.id.etSecurityAnswer);

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The raw text is passed on, so leading or trailing spaces reach the listener
                // unchanged.
                mListener.onSubmit(etSecurityAnswer.getText().toString());

                dismiss();
            }
        });

        return dialog;
    }

    /**
     * Callback through which the entered answer leaves the dialog.
     */
    public interface onSubmitListener {

        void onSubmit(String input);
    }
}
