/*
 * Shows a brief on-screen message; time is passed to Toast as its duration, such as
 * Toast.LENGTH_SHORT.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String message, int time){
        Toast.makeText(context, message, time).show();
    }

}
