/*
 * Covers ShareActivity, which opens when an app in the main list is tapped. Before starting it,
 * MainActivity stores that app's details in the "UygulamaInfos" preferences. The screen shows the
 * app's icon, name, version and update time above a four-row option list. choose taps a row by
 * position: 0 shares the APK, 1 the link, 2 opens the app and 3 opens its details page. APK
 * sharing asks for write access and copies the file into AllAppSharer before any chooser starts.
 */
package com.velribex.app.allappsharer;

import static com.velribex.app.allappsharer.AppFlow.ALPHA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    @Before
    public void install() throws Exception {
        AppFlow.installApps();
    }

    /** Taps the app in the main list and opens ShareActivity as Android would. */
    static ShareActivity open(String label) {
        MainActivity main = AppFlow.startMain().get();
        int position = AppFlow.row(main, label);
        main.appsListView.performItemClick(main.appsListView.getChildAt(position), position, position);
        // Returns the ShareActivity built from the intent that MainActivity recorded.
        return AppFlow.follow(main, ShareActivity.class).get();
    }

    static void choose(ShareActivity share, int position) {
        // Clicks through the list's item listener, with the view, position and id all set to the
        // same index.
        share.optionList.performItemClick(share.optionList.getChildAt(position), position, position);
    }

    @Test
    public void showsTheTappedAppAndFourOptions() {
        ShareActivity share = open("Alpha Camera");
        assertNotNull(share.appIcon.getDrawable());
        assertEquals("Alpha Camera", share.appNameText.getText().toString());
        // Both labels join their resource prefix to the value with two spaces.
        assertEquals(share.getString(R.string.version) + "  2.1", share.versionText.getText().toString());
        assertEquals(share.getString(R.string.last_update_time) + "  1700000000000", share.lastUpdateText.getText().toString());

        int[] labels = {R.string.share_app, R.string.share_link, R.string.open_appliction, R.string.info_app};
        assertEquals(4, share.optionList.getCount());
        for (int i = 0; i < 4; i++) {
            // Rows are built straight from the adapter, so all four are checked even if fewer have
            // been laid out.
            View row = share.optionList.getAdapter().getView(i, null, share.optionList);
            assertEquals(share.getString(labels[i]), ((TextView) row.findViewById(R.id.TypeText)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.uygulama_activity_icon)).getDrawable());
        }
    }

    @Test
    public void uninstalledAppLeavesIconEmptyButShowsNameAndVersion() {
        MainActivity main = AppFlow.startMain().get();
        int position = AppFlow.row(main, "Alpha Camera");
        main.appsListView.performItemClick(main.appsListView.getChildAt(position), position, position);
        // The package is removed after its details are stored but before ShareActivity starts: the
        // icon stays empty, while name and version still come from the stored details.
        shadowOf(main.getPackageManager()).deletePackage(ALPHA);
        ShareActivity share = AppFlow.follow(main, ShareActivity.class).get();
        assertNull(share.appIcon.getDrawable());
        assertEquals("Alpha Camera", share.appNameText.getText().toString());
        assertTrue(share.versionText.getText().toString().endsWith("2.1"));
    }

    @Test
    public void sharesItsApkAfterWritePermission() throws Exception {
        ShareActivity share = open("Alpha Camera");
        choose(share, 0);
        // Choosing the APK without write access only requests it, and nothing else starts until
        // the result arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(share).getNextStartedActivity().getAction());
        assertNull(shadowOf(share).getNextStartedActivity());

        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering the result with ShareActivity's own request code makes it copy the file and
        // start the chooser.
        share.onRequestPermissionsResult(share.permissionRequestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent send = AppFlow.chosen(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File copy = new File(new File(share.getExternalFilesDir(null), "AllAppSharer"), ALPHA + ".apk");
        // A single APK is sent as one EXTRA_STREAM Uri pointing at the copy, named after the
        // package.
        assertEquals(Uri.fromFile(copy), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String source = share.getPackageManager().getApplicationInfo(ALPHA, 0).sourceDir;
        assertArrayEquals(Files.readAllBytes(new File(source).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void missingApkFileSharesNothing() {
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareActivity share = open("Alpha Camera");
        // commit writes synchronously, so the very next choose reads the bad path.
        share.getSharedPreferences("UygulamaInfos", Context.MODE_PRIVATE).edit()
                .putString("sourceDir", "/nonexistent/base.apk").commit();
        choose(share, 0);
        // With the source file missing, no chooser is started.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void sharesItsStoreLink() {
        ShareActivity share = open("Alpha Camera");
        choose(share, 1);
        Intent send = AppFlow.chosen(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text holds only the store link, without the label and share text that the main
        // screen adds.
        assertEquals("https://play.google.com/store/apps/details?id=" + ALPHA, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void opensTheAppOnlyWhenItHasALauncher() {
        ShareActivity share = open("Alpha Camera");
        choose(share, 2);
        // The launch intent targets a component in ALPHA's package, taken from its launcher entry.
        Intent launch = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(ALPHA, launch.getComponent().getPackageName());

        // Showing system apps lets the launcher-less Gamma appear in the main list so it can be
        // tapped.
        share.getSharedPreferences("System", Context.MODE_PRIVATE).edit().putBoolean("Show", true).commit();
        ShareActivity gamma = open("Gamma Service");
        choose(gamma, 2);
        // Gamma has no launcher entry, so nothing is started.
        assertNull(shadowOf(gamma).getNextStartedActivity());
    }

    @Test
    public void opensItsAppDetailsPage() {
        ShareActivity share = open("Alpha Camera");
        choose(share, 3);
        Intent details = shadowOf(share).getNextStartedActivity();
        // The details page is opened directly with a package: Uri, not through a chooser.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals(Uri.parse("package:" + ALPHA), details.getData());
    }
}
