package app.appshare;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes that use the same file name share one preferences file in the process.
 */
public class PrefStore {

    public boolean getBoolean(Context context, String preferences, String key, boolean defaultValue) { // Shared Pref Okumak
        return context.getApplicationContext().getSharedPreferences(preferences, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * The defaultValue argument is ignored, and a missing key returns null.
     */
    public String getString(Context context, String preferences, String key, String defaultValue) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(preferences, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    public void putString(Context context, String preferences, String key, String value) { // Shared Pref Yazmak
        SharedPreferences.Editor editor = context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public void putBoolean(Context context, String preferences, String key, boolean value) { // Shared Pref Yazmak
        SharedPreferences.Editor editor = context.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}
