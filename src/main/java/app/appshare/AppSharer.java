/*
 * Shares installed apps based on a selection kept in preferences. shareApks copies the ticked APKs
 * to an AllAppSharer folder and sends them together, and shareLinks sends store links as text.
 * shareStoredApk copies and sends the single APK recorded under UygulamaInfos. Selection is read
 * from the "check" preference file, keyed by each app's position in appsList written as a string.
 * The buffer, files, streams and intent are fields reused by each call, and a caught exception
 * ends in a toast showing its message.
 */
package app.appshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.velribex.app.allappsharer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppSharer {

    public Context context;
    public PrefStore prefs;
    /**
     * One 1024-byte buffer serves every copy loop; bytesRead holds how many bytes of it the last
     * read filled.
     */
    public byte[] buffer = new byte[1024];
    public File sourceFile, targetFile;
    public InputStream inputStream;
    public OutputStream outputStream;
    public Intent shareIntent;
    public int bytesRead;
    public String chooserTitle = "Share App:";
    /**
     * Must be set through the second constructor before shareApks or shareLinks run; positions in
     * this list are the keys of the check preferences.
     */
    public List<ApplicationInfo> appsList;
    public AlertDialog progressDialog;

    /**
     * Leaves appsList null, so an instance built this way can only use getStoredPackageName and
     * shareStoredApk, which read UygulamaInfos.
     */
    public AppSharer(Context context) {
        this.context = context;
        prefs = new PrefStore();
    }

    /**
     * Keeps the list by reference, so later changes to its contents, such as MainActivity's search
     * filter, change which app a check index points to.
     */
    public AppSharer(Context context, List<ApplicationInfo> apps) {
        this.context = context;
        appsList = apps;
        prefs = new PrefStore();
    }

    /**
     * Copies each ticked APK into an AllAppSharer folder and offers all copies in one
     * ACTION_SEND_MULTIPLE chooser. The copy runs on a background thread behind a non-cancelable
     * dialog, and the chooser, toast and dialog cancel are posted back to the main thread.
     */
    @SuppressLint("InflateParams")
    public void shareApks() {

        // The context must be an Activity, because it supplies the inflater and runOnUiThread; a
        // plain Context fails this cast with ClassCastException.
        Activity activity = (Activity) context;

        View view = activity.getLayoutInflater().inflate(R.layout.my_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);

        if (!activity.isFinishing()) progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                // leaving this block skips sharing when a copy target can't be created
                share:
                try {

                    prefs = new PrefStore();
                    // sourceFiles and indices grow in step, so indices.get(i) gives the appsList
                    // position of sourceFiles.get(i); with positions 2 and 5 ticked, sourceFiles
                    // holds those two sourceDir paths and indices is [2, 5].
                    List<String> sourceFiles = new ArrayList<>();
                    ArrayList<Uri> destinationPaths = new ArrayList<>();
                    List<Integer> indices = new ArrayList<>();

                    for (int i = 0; i < appsList.size(); i++) {
                        // A position counts as selected only when its check key is true; a missing
                        // key reads as false.
                        if (prefs.getBoolean(context, "check", String.valueOf(i), false)) {
                            sourceFiles.add(appsList.get(i).sourceDir);
                            indices.add(i);
                        }
                    }

                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");

                    // default policy lets file:// URIs be passed to other apps
                    StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
                    StrictMode.setVmPolicy(policy);

                    for (int i = 0; i < sourceFiles.size(); i++) {

                        sourceFile = new File(sourceFiles.get(i));

                        // From Android Q on, the folder is made in the app's own external files
                        // directory; on older versions it sits at the root of external storage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            targetFile = new File(context.getExternalFilesDir(null), "AllAppSharer");
                        } else {
                            targetFile = new File(Environment.getExternalStorageDirectory() + "/AllAppSharer");
                        }

                        boolean success = true;

                        // mkdirs runs only when the folder is absent, so an existing folder leaves
                        // success true.
                        if (!targetFile.isDirectory()) {
                            success = targetFile.mkdirs();
                        }

                        if (success) {
                            // Each copy is named after its package, so a package a.b becomes
                            // AllAppSharer/a.b.apk; an existing file of that name is reused and
                            // overwritten by the output stream below.
                            targetFile = new File(targetFile.getPath() + "/" + appsList.get(indices.get(i)).packageName + ".apk");
                            if (!targetFile.exists()) {
                                success = targetFile.createNewFile();
                            }
                        }

                        if (success) {

                            // Both streams close when the block ends, even on an exception; the
                            // loop stops once read returns -1 at end of file.
                            try (InputStream in = inputStream = new FileInputStream(sourceFile);
                                 OutputStream out = outputStream = new FileOutputStream(targetFile)) {
                                while ((bytesRead = inputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                            }
                            // Only copies that finished are added, in selection order.
                            destinationPaths.add(Uri.fromFile(targetFile));

                        } else {
                            break share;
                        }

                    }

                    // With nothing ticked the list is empty and the chooser still opens with no
                    // attachments.
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, destinationPaths);
                    activity.runOnUiThread(() -> context.startActivity(Intent.createChooser(shareIntent, chooserTitle)));

                } catch (Exception e) {
                    // Reached on any exception, including an IO error partway through a copy; e is
                    // effectively final, so the lambda can capture it.
                    activity.runOnUiThread(() -> Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show());
                }

                // Runs after success, after the labeled break and after a caught exception alike,
                // so in each of these cases the progress dialog closes.
                activity.runOnUiThread(() -> progressDialog.cancel());
            }
        }).start();

    }

    /**
     * Builds one plain-text message covering every ticked app and opens a single ACTION_SEND
     * chooser on the calling thread. Each entry is the app label, a blank line, its store link, a
     * blank line, the ShareText string and a blank line, so two ticked apps give two such blocks
     * back to back. Labels are loaded through the PackageManager.
     */
    public void shareLinks() {

        try {

            prefs = new PrefStore();
            List<String> links = new ArrayList<>();
            List<String> labels = new ArrayList<>();

            for (int i = 0; i < appsList.size(); i++) {
                if (prefs.getBoolean(context, "check", String.valueOf(i), false)) {
                    links.add("https://play.google.com/store/apps/details?id=" + appsList.get(i).packageName);
                    labels.add(appsList.get(i).loadLabel(context.getPackageManager()).toString());
                }
            }

            StringBuilder join = new StringBuilder();
            for (int i = 0; i < links.size(); i++) {
                join.append(labels.get(i)).append("\n").append("\n").append(links.get(i)).append("\n").append("\n").append(context.getResources().getString(R.string.ShareText)).append("\n").append("\n");
            }

            shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, join.toString());
            shareIntent.setType("text/plain");

            context.startActivity(Intent.createChooser(shareIntent, chooserTitle));

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the package name saved under UygulamaInfos, or null when none was saved.
     */
    public String getStoredPackageName() {
        return prefs.getString(context, "UygulamaInfos", "packageName", null);
    }

    /**
     * Copies the single APK whose path is stored under UygulamaInfos/sourceDir and sends it with
     * ACTION_SEND and one EXTRA_STREAM. It uses the same folder choice and copy loop as shareApks,
     * but runs on the calling thread and shows no progress dialog.
     */
    public void shareStoredApk() {

        try {

            String sourcePath = prefs.getString(context, "UygulamaInfos", "sourceDir", null);

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("*/*");

            // default policy lets file:// URIs be passed to other apps
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);

            // With no stored path, sourcePath is null, new File throws NullPointerException, and
            // the catch shows its message as a toast.
            sourceFile = new File(sourcePath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                targetFile = new File(context.getExternalFilesDir(null), "AllAppSharer");
            } else {
                targetFile = new File(Environment.getExternalStorageDirectory() + "/AllAppSharer");
            }

            boolean success = true;

            if (!targetFile.isDirectory()) {
                success = targetFile.mkdirs();
            }

            if (success) {
                targetFile = new File(targetFile.getPath() + "/" + prefs.getString(context, "UygulamaInfos", "packageName", null) + ".apk");
                if (!targetFile.exists()) {
                    success = targetFile.createNewFile();
                }
            }

            // If the folder or the file can't be created, the method returns without a chooser or
            // a toast.
            if (success) {

                try (InputStream in = inputStream = new FileInputStream(sourceFile);
                     OutputStream out = outputStream = new FileOutputStream(targetFile)) {
                    while ((bytesRead = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
                context.startActivity(Intent.createChooser(shareIntent, chooserTitle));
            }

        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

}
