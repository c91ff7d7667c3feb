/*
 * Saves a switch's state into the System preferences, writing the same value to both Show and
 * refresh.
 */
package app.appshare;

import android.widget.CompoundButton;

import com.velribex.app.allappsharer.setting;

public class ShowToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final setting settings;

    public ShowToggleListener(setting s) {
        settings = s;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {

        // MainActivity.onStart treats both keys matching as a change: it reloads the app list
        // once, then flips refresh so later starts skip the reload.
        if (isChecked) {
            settings.preferences.putBoolean(settings, "System", "Show", true);
            settings.preferences.putBoolean(settings, "System", "refresh", true);
        } else {
            settings.preferences.putBoolean(settings, "System", "Show", false);
            settings.preferences.putBoolean(settings, "System", "refresh", false);
        }

    }

}
