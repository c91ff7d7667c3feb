/*
 * Acts on the tapped row of ShareActivity's option list by its position. Position 0 checks storage
 * permission, and 1 shares a store link as plain text through a chooser. Position 2 launches the
 * app, and any other position opens the system details page for it.
 */
package app.appshare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velribex.app.allappsharer.ShareActivity;

public class ShareOptionListener implements AdapterView.OnItemClickListener {

    public final ShareActivity activity;

    public ShareOptionListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (position == 0) {
            ShareActivity.checkStoragePermission(activity);

        } else if (position == 1) { // Share Link
            // The package name is the one AppItemClickListener saved when the app was picked.
            String packageName = activity.sharer.prefs.getString(activity.sharer.context, "UygulamaInfos", "packageName", null);
            activity.sharer.shareIntent = new Intent(Intent.ACTION_SEND);
            activity.sharer.shareIntent.setType("text/plain");
            // The link is the store details address with the package name as its id, so package
            // a.b gives a link ending in id=a.b.
            String link = "https://play.google.com/store/apps/details?id=" + packageName;
            activity.sharer.shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            // The chooser asks for a target app on each share and is started from the sharer's
            // context.
            activity.sharer.context.startActivity(Intent.createChooser(activity.sharer.shareIntent, activity.sharer.chooserTitle));

        } else if (position == 2) { // Open
            PackageManager manager = activity.getPackageManager();
            try {
                // getLaunchIntentForPackage returns null for a package with no launcher activity,
                // and then the tap does nothing.
                activity.shareIntent = manager.getLaunchIntentForPackage(activity.sharer.getStoredPackageName());
                if (activity.shareIntent != null) {
                    activity.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    activity.startActivity(activity.shareIntent);
                }
            } catch (ActivityNotFoundException e) {
                // Only ActivityNotFoundException is caught, and its message is shown in a short
                // toast.
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else { // App details settings
            // Every position above 2 lands here, and the package URI names the app whose settings
            // page opens.
            activity.shareIntent = new Intent();
            activity.shareIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.sharer.getStoredPackageName(), null);
            activity.shareIntent.setData(uri);
            activity.startActivity(activity.shareIntent);
        }

    }
}
