/*
 * Lists installed apps and lets the user tick, search and share them as APK files or store links,
 * or open settings. Loading the list and wiring the listeners wait for the read-storage
 * permission, either in onCreate or after the grant in onRequestPermissionsResult. visibleApps is
 * the one list object shared with the adapter and AppSharer, while allApps keeps every loaded app
 * for the search filter to draw from. onStart reloads the list when the System Show and refresh
 * preferences mark a change, and sharing requests write-storage permission first.
 */
package com.velribex.app.allappsharer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.appshare.AppItemClickListener;
import app.appshare.AppListAdapter;
import app.appshare.AppSharer;
import app.appshare.PrefStore;
import app.appshare.SelectAllCheckListener;
import app.appshare.ShareAllClickListener;
import app.appshare.ShareTypeCheckListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public Button settingsButton, settingsButton2, settingsButton3, shareAllButton, searchButton, closeSearchButton;
    public ListView appsListView;
    public RadioGroup shareTypeGroup;
    public CheckBox selectAllBox;
    public RadioButton linkRadio, apkRadio;
    public AppListAdapter appAdapter;
    /**
     * These request codes are passed to requestPermissions and matched again in
     * onRequestPermissionsResult to tell the two requests apart.
     */
    public int readStorageRequestCode = 65481, writeStorageRequestCode = 56365;
    public PrefStore prefs;
    /**
     * visibleApps is what the list shows and what check indices refer to; allApps holds every
     * loaded app so that filtering can bring entries back.
     */
    public List<ApplicationInfo> visibleApps, allApps;
    public SearchView searchView;
    /**
     * currentLayout only holds whichever section the last hide or show call looked up.
     */
    public ConstraintLayout currentLayout, selectLayout, searchLayout;
    public AppSharer appSharer;
    public AlertDialog progressDialog;

    /**
     * Shares the ticked apps once write-storage permission is held; otherwise it requests the
     * permission, and onRequestPermissionsResult repeats this choice on grant. The share type
     * defaults to APK (Apk true, Link false), and APK wins when both flags are true.
     */
    public static void startSharing(MainActivity mainActivity) {

        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, mainActivity.writeStorageRequestCode);
        } else {

            boolean checkApk = mainActivity.prefs.getBoolean(mainActivity, "ShareType", "Apk", true);
            boolean checkLink = mainActivity.prefs.getBoolean(mainActivity, "ShareType", "Link", false);

            if (checkApk) {
                mainActivity.appSharer.shareApks();
            } else if (checkLink) {
                mainActivity.appSharer.shareLinks();
            }

        }

    }

    public static void hideLayout(MainActivity mainActivity, int id) {
        mainActivity.currentLayout = mainActivity.findViewById(id);
        mainActivity.currentLayout.setVisibility(View.GONE);
    }

    public static void showLayout(MainActivity mainActivity, int id) {
        mainActivity.currentLayout = mainActivity.findViewById(id);
        mainActivity.currentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {

        // Back first closes the search or select section and returns to the normal one, clearing
        // the query, which refilters with an empty string and restores allApps. Only when neither
        // section is open does it call SelectAllCheckListener.release() and finish.
        if (searchLayout.getVisibility() == View.VISIBLE || selectLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            selectLayout.setVisibility(View.GONE);
            currentLayout = findViewById(R.id.normal);
            currentLayout.setVisibility(View.VISIBLE);
            searchView.setQuery("", false);
            searchView.clearFocus();
        } else {
            SelectAllCheckListener.release();
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        shareTypeGroup = findViewById(R.id.linkorapk);
        linkRadio = findViewById(R.id.link_check);
        apkRadio = findViewById(R.id.apk_check);
        selectAllBox = findViewById(R.id.select_all);
        shareAllButton = findViewById(R.id.all_share);
        searchView = findViewById(R.id.UygulamaAra);
        settingsButton = findViewById(R.id.ayarlar_button);
        settingsButton2 = findViewById(R.id.ayarlar_button2);
        settingsButton3 = findViewById(R.id.ayarlar_button3);
        selectLayout = findViewById(R.id.select_layout);
        searchLayout = findViewById(R.id.search_layout);
        searchButton = findViewById(R.id.button);
        closeSearchButton = findViewById(R.id.close_search);
        appsListView = findViewById(R.id.uygulamlar_list);
        prefs = new PrefStore();
        visibleApps = new ArrayList<>();
        allApps = new ArrayList<>();

        // The share-all button, the search section and the select section start hidden, leaving
        // the normal section in view.
        shareAllButton.setVisibility(View.GONE);
        hideSection(R.id.search_layout);
        hideSection(R.id.select_layout);

        // The radio buttons show the saved share type, which is APK by default.
        boolean checkApk = prefs.getBoolean(this, "ShareType", "Apk", true);
        boolean checkLink = prefs.getBoolean(this, "ShareType", "Link", false);

        linkRadio.setChecked(checkLink);
        apkRadio.setChecked(checkApk);

        // Without read permission nothing is loaded yet: onStrat/if7354 is set false so onStart
        // skips its reload until the grant path sets it true.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readStorageRequestCode);
            prefs.putBoolean(this, "onStrat", "if7354", false);
        } else {
            prefs.putBoolean(this, "onStrat", "if7354", true);
            // loadInstalledApps must run before showProgressAndLoad, because the runnable builds
            // the adapter and AppSharer on whichever list visibleApps holds at that moment.
            loadInstalledApps();
            showProgressAndLoad();
            shareTypeGroup.setOnCheckedChangeListener(new ShareTypeCheckListener(this));
            appsListView.setOnItemClickListener(new AppItemClickListener(this));
            selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
            setupSettingsButtons();
            setupSearch();
            shareAllButton.setOnClickListener(new ShareAllClickListener(this));
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {

        // A grant repeats onCreate's loading and wiring; a denial, or a cancelled request with
        // empty grantResults, closes the activity.
        if (requestCode == readStorageRequestCode) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                loadInstalledApps();
                showProgressAndLoad();
                shareTypeGroup.setOnCheckedChangeListener(new ShareTypeCheckListener(this));
                appsListView.setOnItemClickListener(new AppItemClickListener(this));
                selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
                setupSettingsButtons();
                setupSearch();
                shareAllButton.setVisibility(View.GONE);
                shareAllButton.setOnClickListener(new ShareAllClickListener(this));
                prefs.putBoolean(this, "onStrat", "if7354", true);
            } else {
                this.finish();
            }
        }

        // A grant repeats startSharing's choice of share type; a denial does nothing.
        if (requestCode == writeStorageRequestCode) {

            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                boolean checkApk = prefs.getBoolean(this, "ShareType", "Apk", true);
                boolean checkLink = prefs.getBoolean(this, "ShareType", "Link", false);

                if (checkApk) {
                    appSharer.shareApks();
                } else if (checkLink) {
                    appSharer.shareLinks();
                }

            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs only after loading has happened (onStrat/if7354 true). Because ShowToggleListener
        // writes Show and refresh together, turning Show on gives true/true, so the list reloads
        // and refresh becomes false. Turning it off gives false/false, so the list reloads and
        // refresh becomes true. On the first start both default to false, so the list reloads once
        // more after onCreate. Later starts see one true and one false and skip.
        if (prefs.getBoolean(this, "onStrat", "if7354", false)) {

            boolean checkShow = prefs.getBoolean(this, "System", "Show", false);
            boolean checkRefresh = prefs.getBoolean(this, "System", "refresh", false);

            if (checkShow && checkRefresh) {

                // Both lists are emptied first, because loadInstalledApps appends to allApps.
                visibleApps.clear();
                allApps.clear();

                loadInstalledApps();
                showProgressAndLoad();

                shareAllButton.setVisibility(View.GONE);
                prefs.putBoolean(this, "System", "refresh", false);

            } else if (checkShow || checkRefresh) {
                // list is already up to date
            } else {

                visibleApps.clear();
                allApps.clear();

                loadInstalledApps();
                showProgressAndLoad();

                shareAllButton.setVisibility(View.GONE);
                prefs.putBoolean(this, "System", "refresh", true);

            }
        }

    }

    /**
     * Shows a non-cancelable progress dialog, then runs loadAppsRunnable directly on this thread;
     * the runnable dismisses the dialog at its end.
     */
    @SuppressLint("InflateParams")
    public void showProgressAndLoad() {

        View view = getLayoutInflater().inflate(R.layout.my_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setView(view);
        builder.setCancelable(false);
        progressDialog = builder.create();

        if (!isFinishing()) progressDialog.show();

        shareAllButton.setVisibility(View.GONE);
        loadAppsRunnable.run();

    }

    /**
     * Builds a new adapter and AppSharer on the current visibleApps object, so both see later
     * in-place changes such as filtering.
     */
    public Runnable loadAppsRunnable = new Runnable() {
        @Override
        public void run() {

            appAdapter = new AppListAdapter(MainActivity.this, visibleApps);
            appSharer = new AppSharer(MainActivity.this, visibleApps);

            appsListView.setAdapter(appAdapter);

            // Removes check keys 0 to count-1 so that no selection from an earlier list stays
            // attached to whichever app now sits at that position; each key gets its own editor
            // and apply.
            for (int i = 0; i < appAdapter.getCount(); i++) {
                SharedPreferences.Editor editor = getSharedPreferences("check", MODE_PRIVATE).edit();
                editor.remove(String.valueOf(i));
                editor.apply();
            }

            progressDialog.dismiss();

        }
    };

    public final void hideSection(int id) {
        currentLayout = findViewById(id);
        currentLayout.setVisibility(View.GONE);
    }

    /**
     * With Show true, the whole installed list becomes visibleApps as a new list object; otherwise
     * only packages with a launch intent are kept and added to both lists. allApps is only ever
     * appended to here, so callers clear it before reloading.
     */
    public final void loadInstalledApps() {

        if (prefs.getBoolean(this, "System", "Show", false)) {

            visibleApps = getPackageManager().getInstalledApplications(0);
            allApps.addAll(visibleApps);

        } else {

            List<ApplicationInfo> installedApps = getPackageManager().getInstalledApplications(0);
            PackageManager packageManager = getPackageManager();
            visibleApps.clear();

            for (ApplicationInfo applicationInfo : installedApps) {
                if (packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                    visibleApps.add(applicationInfo);
                    allApps.add(applicationInfo);
                }
            }

        }

    }

    /**
     * The search button swaps to the search section; the close button returns to the normal
     * section and clears the query.
     */
    public void setupSearch() {

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLayout(MainActivity.this, R.id.select_layout);
                hideLayout(MainActivity.this, R.id.normal);
                showLayout(MainActivity.this, R.id.search_layout);
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideLayout(MainActivity.this, R.id.select_layout);
                hideLayout(MainActivity.this, R.id.search_layout);
                showLayout(MainActivity.this, R.id.normal);
                searchView.setQuery("", false);
                searchView.clearFocus();
            }
        });

        // The field stays expanded, each text change goes to onQueryTextChange, and no submit
        // button is shown.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setQueryHint(getResources().getString(R.string.SearchAppHint));

        // Links the SearchView to the searchable configuration declared for this activity's
        // component, if there is one.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

    }

    /**
     * All three settings buttons open the setting activity the same way, with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void setupSettingsButtons() {
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, setting.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        settingsButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, setting.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        settingsButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, setting.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * Filters by app label. As android.widget.Filter does, performFiltering runs on the filter's
     * worker thread and publishResults runs on the main thread. A null or empty query returns all
     * of allApps; otherwise the lowercased, trimmed query is matched as a substring of each
     * lowercased label, so "cal" matches "Calculator".
     */
    public Filter appFilter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<ApplicationInfo> filteredApps = new ArrayList<>();

            if (constraint == null || constraint.length() == 0) {
                filteredApps.clear();
                filteredApps.addAll(allApps);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                PackageManager packageManager = getPackageManager();
                for (ApplicationInfo appInfo : allApps) {
                    String appName = appInfo.loadLabel(packageManager).toString().toLowerCase();
                    if (appName.contains(filterPattern)) {
                        filteredApps.add(appInfo);
                    }
                }
            }

            filterResults.count = filteredApps.size();
            filterResults.values = filteredApps;
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the contents of visibleApps in place rather than its reference, so the
            // adapter and AppSharer that hold this list see the filtered apps.
            visibleApps.clear();
            visibleApps.addAll((List<ApplicationInfo>) results.values);
            appAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behaviour.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke refilters the list; returning true marks the change as handled.
        appFilter.filter(newText);
        return true;
    }

}
