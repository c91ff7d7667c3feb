/*
 * Handles a tap on an app row by copying that app's label, version name, package name, last update
 * time and APK path into the "UygulamaInfos" preferences, then opening ShareActivity.
 */
package app.appshare;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;

import com.velribex.app.allappsharer.MainActivity;
import com.velribex.app.allappsharer.ShareActivity;

public class AppItemClickListener implements AdapterView.OnItemClickListener {

    public final MainActivity activity;

    public AppItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        try {
            // The position indexes visibleApps, so that list must be in the same order as the list
            // shown. If the package is gone, ShareActivity is not opened.
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.visibleApps.get(position).packageName, 0);

            // All five values go under fixed keys in one file, so each tap overwrites the previous
            // app's values and only the last pick is kept.
            activity.prefs.putString(activity, "UygulamaInfos", "name",
                    activity.visibleApps.get(position).loadLabel(activity.getPackageManager()).toString());

            activity.prefs.putString(activity, "UygulamaInfos",
                    "versionName", info.versionName);

            activity.prefs.putString(activity, "UygulamaInfos",
                    "packageName", activity.visibleApps.get(position).packageName);

            // lastUpdateTime is epoch milliseconds, stored as a decimal string that a reader must
            // parse back to a long.
            activity.prefs.putString(activity, "UygulamaInfos",
                    "LastUpdateTime", String.valueOf(info.lastUpdateTime));

            activity.prefs.putString(activity, "UygulamaInfos",
                    "sourceDir", activity.visibleApps.get(position).sourceDir);

            activity.startActivity(new Intent(activity, ShareActivity.class));

        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws before any write, so a failure stores nothing.
            e.printStackTrace();
        }

    }
}
