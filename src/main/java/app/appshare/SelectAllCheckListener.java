/*
 * When the select-all box changes, sets or clears the tick for every position in the "check"
 * preferences. It then redraws the list so rows reread their ticks, and switches the layouts
 * between selection mode and normal mode.
 */
package app.appshare;

import android.widget.Button;
import android.widget.CompoundButton;

import com.velribex.app.allappsharer.MainActivity;
import com.velribex.app.allappsharer.R;

public class SelectAllCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final MainActivity activity;

    public SelectAllCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean allCheck) {
        if (allCheck) {
            // Keys 0 to getCount()-1 match the position keys that AppListAdapter reads and writes.
            for (int i = 0; i < activity.appAdapter.getCount(); i++) {
                activity.prefs.putBoolean(activity, "check", String.valueOf(i), true);
            }
            // Redrawing must follow the writes, because getView sets each box from preferences.
            activity.appAdapter.notifyDataSetChanged();
            activity.shareAllButton.setVisibility(Button.VISIBLE);

            MainActivity.hideLayout(activity, R.id.search_layout);
            MainActivity.hideLayout(activity, R.id.normal);
            MainActivity.showLayout(activity, R.id.select_layout);
        } else {
            for (int i = 0; i < activity.appAdapter.getCount(); i++) {
                activity.prefs.putBoolean(activity, "check", String.valueOf(i), false);
            }
            activity.appAdapter.notifyDataSetChanged();
            // Ticks are cleared first, so the layouts end in normal mode with the share-all button
            // gone.
            activity.shareAllButton.setVisibility(Button.GONE);

            MainActivity.hideLayout(activity, R.id.search_layout);
            MainActivity.hideLayout(activity, R.id.select_layout);
            MainActivity.showLayout(activity, R.id.normal);
        }
    }

    // Nothing to release: this class keeps no static state and every list load clears the ticks.
    public static void release() {
    }
}
