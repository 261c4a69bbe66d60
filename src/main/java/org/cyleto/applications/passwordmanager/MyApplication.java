/*
 * Registers a screen-off receiver for the life of the application and offers a logout that
 * restarts LoginActivity in a fresh task; each screen checks wasScreenOff in onResume and calls
 * autoLogout when it is set.
 */
package org.cyleto.applications.passwordmanager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.cyleto.applications.passwordmanager.activities.LoginActivity;

/**
 * MyApplication
 * Watches for the screen turning off, so that the next screen to resume logs the user out.
 */
public class MyApplication extends Application {

    /**
     * Set by the screen-off receiver; static so any activity can read it without a reference to
     * the application.
     */
    public static boolean wasScreenOff;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                wasScreenOff = true;
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void autoLogout(final Activity activity) {
        logout(activity);
    }

    public static void logout(final Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to the screen being left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
