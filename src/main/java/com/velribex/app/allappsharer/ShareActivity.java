/*
 * Shows the details of one stored app package (icon, name, version and last update time, read from
 * the "UygulamaInfos" preference group) and lists four actions for it, whose clicks go to
 * ShareOptionListener. Sharing the stored APK goes through checkStoragePermission, which shares at
 * once when write-storage permission is already held and otherwise asks for it. In that case
 * onRequestPermissionsResult finishes the share. Both paths use the sharer field, which is only
 * set in onCreate, so neither may run before it.
 */
package com.velribex.app.allappsharer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.appshare.AppSharer;
import app.appshare.IndexedLabel;
import app.appshare.ShareOptionListener;
import app.appshare.ShareTypeAdapter;

import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity {
public TextView appNameText;
public ImageView appIcon;
public TextView lastUpdateText;
public TextView versionText;
public ListView optionList;
public Intent shareIntent;
/**
 * The same code is sent with the permission request and checked in onRequestPermissionsResult, so
 * the result can be matched to this request.
 */
public int permissionRequestCode = 56365;
public AppSharer sharer;
/**
 * Static and given the activity, so callers outside the activity can start a share; it uses that
 * activity's sharer and request code.
 */
public  static void checkStoragePermission(ShareActivity activity) {
 if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
     // The request is asynchronous, so nothing is shared here; the share happens later in
     // onRequestPermissionsResult if the user grants it.
     ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},activity.permissionRequestCode);
 }else{
     activity.sharer.shareStoredApk();
 }
}
    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        appIcon =   findViewById(R.id.UygulamaIcon);
        appNameText =   findViewById(R.id.UygulamaNameText);
        versionText =  findViewById(R.id.UygulamaVersion);
        optionList = findViewById(R.id.UygulamaList);
        lastUpdateText =  findViewById(R.id.LastUpdateTime);

        sharer=new AppSharer(this);
        // Any exception other than NameNotFoundException is shown as a long toast, and onCreate
        // goes on, so the option list below is still built.
        try {
            // Icon of the stored package; none if that package is not installed
            Drawable icon;
            try {
                icon = sharer.context.getPackageManager()
                        .getPackageInfo(sharer.prefs.getString(sharer.context, "UygulamaInfos", "packageName", null), 0).applicationInfo
                        .loadIcon(sharer.context.getPackageManager());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A null drawable leaves the icon view empty when the stored package is not
                // installed.
                icon = null;
            }
        appIcon.setImageDrawable(icon);
            appNameText.setText(sharer.prefs.getString(sharer.context, "UygulamaInfos", "name", null));
         versionText.setText(getResources().getString(R.string.version)+"  "+ sharer.prefs.getString(sharer.context, "UygulamaInfos", "versionName", null));
        lastUpdateText.setText(getResources().getString(R.string.last_update_time)+"  "+ sharer.prefs.getString(sharer.context, "UygulamaInfos", "LastUpdateTime", null));

         }catch (Exception ex){Toast.makeText(this, ex.getMessage(),Toast.LENGTH_LONG).show();}

        // Rows appear in this order (share app, share link, open, info), and the click listener
        // receives a row's position, so reordering changes which action each position means.
        ArrayList<IndexedLabel> options = new ArrayList<>();
        options.add(new IndexedLabel(R.drawable.ic_android_black_24dp,  getResources().getString(R.string.share_app)));
        options.add(new IndexedLabel(R.drawable.ic_link_black_24dp,  getResources().getString(R.string.share_link)));
        options.add(new IndexedLabel(R.drawable.ic_play_circle_filled_black_24dp, getResources().getString( R.string.open_appliction)));
        options.add(new IndexedLabel(R.drawable.ic_priority_high_black_24dp, getResources().getString(   R.string.info_app)));
        ShareTypeAdapter adapter=new ShareTypeAdapter(this,options);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener( new  ShareOptionListener( this));


    }
@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

    // Only the first result is checked because only one permission is requested; the length check
    // covers an empty result array, which Android can deliver when a request is interrupted.
    if (requestCode == permissionRequestCode && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED

    ) {
       sharer.shareStoredApk();
    }


}
}
