/*
 * Drives the app under Robolectric the way a user would. installApps registers fake packages, each
 * with an APK file on disk. startMain walks Splash, the first-use policy and MainActivity by
 * replaying each recorded start through follow. The other helpers find rows, tick boxes and
 * chooser payloads. All shared state lives in Robolectric's shadow package manager, the
 * application's preferences and the main looper. Tests must therefore call installApps before
 * starting activities, and idle the looper before reading list rows.
 */
package com.velribex.app.allappsharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: installs apps through Robolectric's package manager and walks the app from its
 * launcher activity as a user would.
 */
final class AppFlow {
    /**
     * Gamma gets no launcher entry, so the main list shows it only once system apps are switched
     * on.
     */
    static final String ALPHA = "com.example.alpha", BETA = "com.example.beta", GAMMA = "com.example.gamma";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every task already queued on the main looper, so posted work such as row creation has
     * finished before the caller inspects views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two launchable apps and one without a launcher entry, each with a real APK file. */
    static void installApps() throws IOException {
        install(ALPHA, "Alpha Camera", true);
        install(BETA, "Beta Notes", true);
        install(GAMMA, "Gamma Service", false);
    }

    static void install(String pkg, String label, boolean launchable) throws IOException {
        // Each call makes a new temp file, so two installs never share an APK path; with
        // "com.example.alpha " at 18 bytes, the 200 repeats give 3600 bytes, which takes four
        // reads of a 1024-byte buffer.
        File apk = File.createTempFile(pkg, ".apk");
        // Longer than AppSharer's 1024-byte buffer, so the copy takes several reads.
        Files.write(apk.toPath(), (pkg + " ").repeat(200).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        // A fixed millisecond value that the share and main screen tests expect back verbatim as
        // text.
        info.lastUpdateTime = 1700000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        PackageManager pm = app().getPackageManager();
        shadowOf(pm).installPackage(info);
        // Only launchable packages get a MAIN/LAUNCHER resolve entry scoped to their own package;
        // the default list and the open-app option both depend on it.
        if (launchable) {
            ResolveInfo launcher = new ResolveInfo();
            launcher.activityInfo = new ActivityInfo();
            launcher.activityInfo.packageName = pkg;
            launcher.activityInfo.name = pkg + ".Main";
            launcher.activityInfo.applicationInfo = info.applicationInfo;
            shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        }
    }

    /** Starts the activity that {@code from} started last, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so following twice from one
        // activity needs two separate starts, and a missing start fails with a null intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs the full create-to-visible lifecycle with the recorded intent, so the new
        // activity sees whatever extras its caller put in.
        return Robolectric.buildActivity(type, next).setup();
    }

    static Activity startFromSplash() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // One second of looper time is enough for Splash to start its next screen and finish
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        return splash;
    }

    /** Splash, after its second the policy screen on first use, then the main screen. */
    static ActivityController<MainActivity> startMain(boolean readGranted) {
        // Granting before the splash means MainActivity finds read access already present and
        // fills the list at once instead of asking.
        if (readGranted) shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity from = startFromSplash();
        // peek leaves the intent in place for follow; the policy screen appears only until it has
        // been accepted, after which the splash goes straight to MainActivity.
        if (shadowOf(from).peekNextStartedActivity().getComponent().getClassName().equals(PrivacyPolicy.class.getName())) {
            PrivacyPolicy policy = follow(from, PrivacyPolicy.class).get();
            // Accepting starts MainActivity from the policy screen, so the next hop is followed
            // from it rather than from the splash.
            policy.acceptButton.performClick();
            from = policy;
        }
        return follow(from, MainActivity.class);
    }

    static ActivityController<MainActivity> startMain() {
        return startMain(true);
    }

    /** Position of the app with this label in the list as shown. */
    static int row(MainActivity main, String label) {
        // Reads visibleApps at each list position, so it depends on the list and visibleApps
        // keeping the same order.
        for (int i = 0; i < main.appsListView.getCount(); i++) {
            if (label.equals(main.visibleApps.get(i).loadLabel(app().getPackageManager()).toString())) return i;
        }
        throw new AssertionError(label + " is not listed");
    }

    static CheckBox tickBox(MainActivity main, String label) {
        // Idling first lets the ListView lay out its rows; getChildAt indexes laid-out children,
        // so this finds only rows that are on screen without scrolling.
        idle();
        return main.appsListView.getChildAt(row(main, label)).findViewById(R.id.AppCheck);
    }

    /** The intent inside the chooser that the activity started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Fails the assertion, rather than returning null, when the last start was not a chooser.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and pumps the looper each round so
        // results posted to the main thread are delivered; the final assert fails the test on
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
