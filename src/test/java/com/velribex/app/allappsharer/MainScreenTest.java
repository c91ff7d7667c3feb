/*
 * Exercises MainActivity through real user paths. Each test installs the three fake apps and
 * reaches the main screen through AppFlow.startMain. It then clicks, ticks or types, and checks
 * the list, the visible layouts, the stored preferences and the intents the activity starts. Work
 * that finishes later, such as filtering and APK copying, is awaited with AppFlow.waitFor, while
 * plain UI changes only need the looper idled. Robolectric resets the application between tests,
 * so preferences such as the accepted policy or the share type start empty in every test.
 */
package com.velribex.app.allappsharer;

import static com.velribex.app.allappsharer.AppFlow.ALPHA;
import static com.velribex.app.allappsharer.AppFlow.BETA;
import static com.velribex.app.allappsharer.AppFlow.GAMMA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void install() throws Exception {
        AppFlow.installApps();
    }

    /**
     * Reads packages through the adapter items, so the result reflects what the list shows now,
     * including any search filter.
     */
    static List<String> listed(MainActivity main) {
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < main.appsListView.getCount(); i++) {
            packages.add(((ApplicationInfo) main.appsListView.getItemAtPosition(i)).packageName);
        }
        return packages;
    }

    /**
     * Checks only the view's own visibility flag, not whether a parent is hidden.
     */
    static boolean shown(MainActivity main, int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void readPermissionDeniedClosesGrantedLoads() {
        // Without read access, MainActivity asks for it and keeps the list empty until the result
        // arrives.
        MainActivity denied = AppFlow.startMain(false).get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, denied.appsListView.getCount());
        // Delivering a denial by hand with the activity's own request code must make the screen
        // finish.
        denied.onRequestPermissionsResult(denied.readStorageRequestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());

        // Built directly, skipping splash and policy; a granted result delivered to it keeps it
        // open and fills the list.
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        granted.onRequestPermissionsResult(granted.readStorageRequestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(granted.isFinishing());
        assertTrue(listed(granted).contains(ALPHA));
    }

    @Test
    public void listsOnlyLaunchableAppsByDefault() {
        MainActivity main = AppFlow.startMain().get();
        List<String> packages = listed(main);
        assertTrue(packages.contains(ALPHA) && packages.contains(BETA));
        // Gamma has no launcher entry, so it stays out while system apps are hidden, which is the
        // default.
        assertFalse(packages.contains(GAMMA));
        assertEquals("Alpha Camera", ((android.widget.TextView) main.appsListView
                .getChildAt(AppFlow.row(main, "Alpha Camera")).findViewById(R.id.AppName)).getText().toString());
        // The loading dialog must be gone once the list is filled.
        assertFalse(main.progressDialog.isShowing());
    }

    @Test
    public void searchFiltersByLabelIgnoringCaseAndCloseRestores() throws Exception {
        MainActivity main = AppFlow.startMain().get();
        // The full count is kept so that closing the search can be checked against it.
        int all = main.appsListView.getCount();
        main.searchButton.performClick();
        assertTrue(shown(main, R.id.search_layout));
        assertFalse(shown(main, R.id.normal));

        // Mixed case proves that matching ignores case; the list changes only after the query is
        // applied, hence polling with waitFor.
        main.searchView.setQuery("aLPHA", false);
        AppFlow.waitFor(() -> main.appsListView.getCount() == 1);
        assertEquals(ALPHA, listed(main).get(0));

        // Closing the search drops the filter and brings back the normal toolbar.
        main.closeSearchButton.performClick();
        AppFlow.waitFor(() -> main.appsListView.getCount() == all);
        assertTrue(shown(main, R.id.normal));
        assertFalse(shown(main, R.id.search_layout));
    }

    @Test
    public void tickingSwitchesSelectionModeAndSelectAllTicksEveryRow() {
        MainActivity main = AppFlow.startMain().get();
        // Ticking any row switches to selection mode and reveals the share-all button.
        AppFlow.tickBox(main, "Alpha Camera").setChecked(true);
        AppFlow.tickBox(main, "Beta Notes").setChecked(true);
        assertTrue(shown(main, R.id.select_layout));
        assertEquals(View.VISIBLE, main.shareAllButton.getVisibility());

        // Selection mode stays while one row is still ticked.
        AppFlow.tickBox(main, "Alpha Camera").setChecked(false);
        assertTrue(shown(main, R.id.select_layout));
        AppFlow.tickBox(main, "Beta Notes").setChecked(false);
        assertTrue(shown(main, R.id.normal));
        assertFalse(shown(main, R.id.select_layout));
        assertEquals(View.GONE, main.shareAllButton.getVisibility());

        // Select all must tick every row; the looper is idled before each row so that its child
        // view exists before it is read.
        main.selectAllBox.setChecked(true);
        for (int i = 0; i < main.appsListView.getCount(); i++) {
            AppFlow.idle();
            assertTrue(((CheckBox) main.appsListView.getChildAt(i).findViewById(R.id.AppCheck)).isChecked());
        }
        // Unticking select all must clear every stored tick in the "check" preferences, and with
        // nothing ticked the normal toolbar returns.
        main.selectAllBox.setChecked(false);
        AppFlow.idle();
        assertTrue(main.getSharedPreferences("check", Context.MODE_PRIVATE).getAll().values().stream()
                .noneMatch(Boolean.TRUE::equals));
        assertTrue(shown(main, R.id.normal));
    }

    @Test
    public void shareTypeIsStoredAndRestored() {
        MainActivity main = AppFlow.startMain().get();
        // APK sharing is the default choice.
        assertTrue(main.apkRadio.isChecked());
        // The click persists the link choice, so a freshly created MainActivity restores link as
        // checked and APK as unchecked.
        main.linkRadio.performClick();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(next.linkRadio.isChecked());
        assertFalse(next.apkRadio.isChecked());
    }

    @Test
    public void sharesTickedApksAfterWritePermission() throws Exception {
        MainActivity main = AppFlow.startMain().get();
        AppFlow.tickBox(main, "Alpha Camera").setChecked(true);
        AppFlow.tickBox(main, "Beta Notes").setChecked(true);
        // Without write access, share-all asks for it first.
        main.shareAllButton.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request is itself recorded as a started activity, so it is consumed here
        // before checking that nothing else follows.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // A second of looper time with no grant must still start no chooser.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The shadow grant is set before the result is delivered, so a permission check made in
        // the callback agrees with it.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(main.writeStorageRequestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The copy finishes after the callback returns, so the chooser is awaited.
        AppFlow.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent send = AppFlow.chosen(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // Copies go into AllAppSharer under the app's external files folder, named after the
        // package.
        File folder = new File(main.getExternalFilesDir(null), "AllAppSharer");
        PackageManager pm = main.getPackageManager();
        for (String pkg : new String[]{ALPHA, BETA}) {
            File copy = new File(folder, pkg + ".apk");
            assertTrue(streams.contains(Uri.fromFile(copy)));
            // Byte-for-byte equality shows that the multi-read copy kept the whole 3600-byte file.
            assertArrayEquals(Files.readAllBytes(new File(pm.getApplicationInfo(pkg, 0).sourceDir).toPath()),
                    Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void apkCopyLeavesTheScreenFree() throws Exception {
        // Granting write access up front lets the share click start the copy at once.
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppFlow.startMain().get();
        AppFlow.tickBox(main, "Alpha Camera").setChecked(true);
        // A pipe stands in for a large APK: its copy lasts until the test writes into it.
        String source = main.getPackageManager().getApplicationInfo(ALPHA, 0).sourceDir;
        assertTrue(new File(source).delete());
        // mkfifo turns the APK path into a named pipe, and opening it for reading blocks until the
        // writer thread opens it, so the copy cannot finish before the latch is released; exit
        // code 0 means the pipe was created.
        assertEquals(0, new ProcessBuilder("mkfifo", source).start().waitFor());
        CountDownLatch screenFree = new CountDownLatch(1);
        Thread writer = new Thread(() -> {
            try {
                // Waits for the screen checks, or five seconds at most, before writing, which
                // keeps the copy blocked while the UI is sampled.
                screenFree.await(5, TimeUnit.SECONDS);
                Files.write(Paths.get(source), "apk".getBytes());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Marked as a daemon so a stuck writer cannot keep the JVM running.
        writer.setDaemon(true);
        writer.start();

        main.shareAllButton.performClick();
        // The state is sampled while the pipe is still empty and asserted only after the latch is
        // released, so a failed check does not leave the writer waiting out its timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        boolean dialogShown = main.appSharer.progressDialog.isShowing();
        Intent startedEarly = shadowOf(main).peekNextStartedActivity();
        screenFree.countDown();
        assertTrue(dialogShown);
        assertNull(startedEarly);

        AppFlow.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        List<Uri> streams = AppFlow.chosen(main).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The copy holds exactly the three bytes written into the pipe.
        assertEquals("apk", new String(Files.readAllBytes(new File(streams.get(0).getPath()).toPath())));
        // The progress dialog must be dismissed once the chooser has started.
        assertFalse(main.appSharer.progressDialog.isShowing());
    }

    @Test
    public void sharesTickedAppsAsStoreLinks() {
        shadowOf(AppFlow.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppFlow.startMain().get();
        // Link mode sends text and copies no file, so the chooser is present right after the
        // click.
        main.linkRadio.performClick();
        AppFlow.tickBox(main, "Alpha Camera").setChecked(true);
        main.shareAllButton.performClick();

        Intent send = AppFlow.chosen(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each ticked app adds its label, a blank line, its store link and a blank line; the share
        // text comes last, followed by another blank line.
        assertEquals("Alpha Camera\n\nhttps://play.google.com/store/apps/details?id=" + ALPHA + "\n\n"
                + main.getString(R.string.ShareText) + "\n\n", text);
    }

    @Test
    public void backLeavesSearchAndSelectionBeforeClosing() {
        MainActivity main = AppFlow.startMain().get();
        main.searchButton.performClick();
        // Back first leaves search, then selection mode, and only when neither is active does it
        // close the screen.
        main.onBackPressed();
        assertTrue(shown(main, R.id.normal));
        AppFlow.tickBox(main, "Alpha Camera").setChecked(true);
        main.onBackPressed();
        assertTrue(shown(main, R.id.normal));
        assertFalse(shown(main, R.id.select_layout));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsButtonsOpenSettingsAndShowSystemAppsReloadsOnReturn() {
        ActivityController<MainActivity> controller = AppFlow.startMain();
        MainActivity main = controller.get();
        // All three settings buttons must open the same settings screen; each follow consumes its
        // own start.
        main.settingsButton.performClick();
        AppFlow.follow(main, setting.class);
        main.settingsButton2.performClick();
        AppFlow.follow(main, setting.class);
        main.settingsButton3.performClick();
        setting settings = AppFlow.follow(main, setting.class).get();

        // Stopping and restarting MainActivity around the checkbox click imitates leaving and
        // returning, and the list is reloaded on that return.
        controller.pause().stop();
        settings.systemAppCheckBox.performClick();
        controller.restart().resume();
        assertTrue(listed(main).contains(GAMMA));

        controller.pause().stop();
        settings.systemAppCheckBox.performClick();
        // Unticking hides the launcher-less app again on the next return.
        controller.restart().resume();
        assertFalse(listed(main).contains(GAMMA));
    }

    @Test
    public void tappingARowStoresItsDetailsAndOpensShareActivity() {
        MainActivity main = AppFlow.startMain().get();
        int position = AppFlow.row(main, "Beta Notes");
        // The row view, position and id are all passed as the same index.
        main.appsListView.performItemClick(main.appsListView.getChildAt(position), position, position);
        AppFlow.follow(main, ShareActivity.class);

        // The details are stored as strings in the "UygulamaInfos" preferences, with the update
        // time as its decimal digits.
        SharedPreferences info = main.getSharedPreferences("UygulamaInfos", Context.MODE_PRIVATE);
        assertEquals("Beta Notes", info.getString("name", null));
        assertEquals(BETA, info.getString("packageName", null));
        assertEquals("2.1", info.getString("versionName", null));
        assertEquals("1700000000000", info.getString("LastUpdateTime", null));
        assertEquals(main.visibleApps.get(position).sourceDir, info.getString("sourceDir", null));
    }
}
