/*
 * Shows a confirmation alert for a forgotten password and reports the user's choice to the hosting
 * activity. Both buttons cast getActivity() to LoginActivity, so this fragment must only be shown
 * from that activity. The positive button calls doPositiveClick, and the negative one dismisses
 * and then calls doNegativeClick.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import org.cyleto.applications.passwordmanager.R;

public class ForgotPasswordDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(getResources().getDrawable(R.drawable.ic_launcher))
                .setTitle(getResources().getString(R.string.forgot_password))
                .setMessage(getResources().getString(R.string.auto_generated_message))
                .setPositiveButton(getResources().getString(R.string.send_message), new DialogInterface.OnClickListener() {

                    // No explicit dismiss is needed here, because an AlertDialog closes itself
                    // after a button click.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ((LoginActivity) getActivity()).doPositiveClick();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    // dismiss runs before the callback, so the activity's handler runs after the
                    // dialog has been asked to close.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        ((LoginActivity) getActivity()).doNegativeClick();
                    }
                }).create();
    }
}
