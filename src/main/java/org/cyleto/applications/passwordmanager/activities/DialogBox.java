/*
 * Builds a reusable dialog from the texts given to the constructor, either as an input prompt or
 * as a plain message with a "never" checkbox. The hint decides the mode: a non-null hint shows the
 * text field and hides the checkbox, and a null hint does the reverse. The positive button passes
 * the trimmed input to doPositiveClick on the hosting Settings or Homescreen activity, or passes
 * null in message mode. The checkbox writes the show_later preference. The texts are kept in
 * the arguments, so the framework can rebuild the dialog after its activity is recreated.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

public class DialogBox extends DialogFragment {

    private String hint;
    private Context ctx;
    private String text;
    private String title;
    private EditText editText;
    private CheckBox cbNever;
    private TextView messageTextView;
    private Button negativeButton, positiveButton;
    private String positiveText;
    private String negativeText;

    /**
     * Used by the framework to rebuild the dialog; the texts then come from the arguments.
     */
    public DialogBox() {
    }

    /**
     * Only stores the arguments; views are looked up later in onCreateDialog, so nothing here
     * touches the layout. The context is kept both for building the dialog and for toasts.
     */
    public DialogBox(Context ctx, String text, String hint, String title, String positiveText, String negativeText) {

        this.ctx = ctx;
        Bundle args = new Bundle();
        args.putStringArray("texts", new String[]{text, hint, title, positiveText, negativeText});
        setArguments(args);
    }

    /**
     * Create a custom dialog
     */

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        if (ctx == null) {
            ctx = getActivity();
        }
        String[] texts = getArguments().getStringArray("texts");
        text = texts[0];
        hint = texts[1];
        title = texts[2];
        positiveText = texts[3];
        negativeText = texts[4];

        // The dialog is built on the context passed to the constructor, or on the activity when the
        // framework rebuilt the dialog, so that context must be able to host a window.
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.dialog);

        cbNever = (CheckBox) dialog.findViewById(R.id.cbNever);
        dialog.setTitle(title);

        editText = (EditText) dialog.findViewById(R.id.editText);
        // Example: Homescreen's import passes a password hint and gets an input dialog, while its
        // rate prompt passes null and gets a message dialog with the checkbox.
        if (hint != null) {

            editText.setHint(hint);

            // The comparison ignores case and checks against the localized new_mobile_number
            // string, so only that exact hint switches the keyboard to phone input.
            if (hint.equalsIgnoreCase(getActivity().getResources().getString(R.string.new_mobile_number))) {

                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }

            cbNever.setVisibility(View.GONE);
        } else {

            editText.setVisibility(View.GONE);
            cbNever.setVisibility(View.VISIBLE);
        }

        messageTextView = (TextView) dialog.findViewById(R.id.textView);
        messageTextView.setText(text);

        negativeButton = (Button) dialog.findViewById(R.id.btn1);
        negativeButton.setText(negativeText);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        positiveButton = (Button) dialog.findViewById(R.id.btn2);
        positiveButton.setText(positiveText);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isShown tells the two modes apart, because the text field is hidden only when no
                // hint was given.
                if (editText.isShown()) {

                    // Blank or whitespace-only input keeps the dialog open and shows a toast built
                    // from the message text; for example, text "Password" gives "Please Password".
                    if (editText.getText().toString().trim().equals("")) {
                        ToastUtil.showToast(ctx, "Please " + text, Toast.LENGTH_LONG);
                        return;
                    } else {

                        // Dispatch compares the exact runtime class, so a subclass of either
                        // activity, or any other host, receives no callback; in input mode the
                        // dialog is still dismissed.
                        if (getActivity().getClass() == Settings.class) {

                            ((Settings) getActivity()).doPositiveClick(editText.getText().toString().trim());
                        } else if (getActivity().getClass() == Homescreen.class) {

                            ((Homescreen) getActivity()).doPositiveClick(editText.getText().toString().trim());
                        }

                        dialog.dismiss();
                    }
                } else {

                    // In message mode the dialog is dismissed only when the host is one of the two
                    // known activities.
                    if (getActivity().getClass() == Settings.class) {

                        ((Settings) getActivity()).doPositiveClick(null);
                        dialog.dismiss();
                    } else if (getActivity().getClass() == Homescreen.class) {

                        ((Homescreen) getActivity()).doPositiveClick(null);
                        dialog.dismiss();
                    }
                }
            }
        });

        cbNever.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Only the checked state is written, which stores show_later as false; unchecking
                // the box again leaves the stored value as it is.
                if (isChecked) {

                    new SharedPrefManager(getActivity()).setBoolean("show_later", !isChecked);
                }
            }
        });

        return dialog;
    }
}
