package app.appshare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mode 0 is Context.MODE_PRIVATE. Reads and writes that use the same file name share one
 * preferences file in the process.
 */
public class PrefStore {

    public boolean getBoolean(Context context, String preferences, String key, boolean defaultValue) { // Shared Pref Okumak
        return context.getApplicationContext().getSharedPreferences(preferences, 0).getBoolean(key, defaultValue);
    }

    /**
     * The defaultValue argument is ignored, and a missing key returns null.
     */
    public String getString(Context context, String preferences, String key, String defaultValue) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(preferences, 0);
        return prefs.getString(key, null);
    }

    public void putString(Context context, String preferences, String key, String value) { // Shared Pref Yazmak
        SharedPreferences.Editor editor = context.getSharedPreferences(preferences, 0).edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public void putBoolean(Context context, String preferences, String key, boolean value) { // Shared Pref Yazmak
        SharedPreferences.Editor editor = context.getSharedPreferences(preferences, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
