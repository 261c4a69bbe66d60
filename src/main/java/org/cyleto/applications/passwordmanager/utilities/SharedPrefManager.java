/*
 * Wraps one app-private SharedPreferences file, "password_manager", holding string, long and
 * boolean values keyed by tag. Setters write with apply() and do nothing if no preferences object
 * exists. Getters return null, 0 or true for a missing tag.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private SharedPreferences pref;

    public SharedPrefManager(Context con) {
        pref = con.getSharedPreferences("password_manager", Context.MODE_PRIVATE);
    }

    public void setString(String tag, String value) {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(tag, value);
            // apply() stores asynchronously, but later reads through pref see the new value at
            // once.
            editor.apply();
            BitmapManager.background = null;
        }
    }

    public String getString(String tag) {
        return pref.getString(tag, null);
    }

    public void setLong(String tag, long value) {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(tag, value);
            editor.apply();
        }
    }

    public long getLong(String tag) {
        return pref.getLong(tag, 0);
    }

    public void setBoolean(String tag, boolean bool) {
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean(tag, bool);
            editor.apply();
        }
    }

    public Boolean getBoolean(String tag) {
        // An unset flag reads as true, so a missing setting counts as enabled.
        return pref.getBoolean(tag, true);
    }
}
