/*
 * Settings screen with one checkbox and four buttons. The checkbox mirrors the stored boolean
 * "Show" in the "System" group, and ShowToggleListener handles its changes. Each button gets its
 * own listener, built with this activity, for sharing this app, rating, the privacy policy and app
 * info.
 */
package com.velribex.app.allappsharer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.appshare.AppInfoClickListener;
import app.appshare.PrefStore;
import app.appshare.PrivacyPolicyClickListener;
import app.appshare.RateClickListener;
import app.appshare.ShareAppClickListener;
import app.appshare.ShowToggleListener;

public class setting extends AppCompatActivity {
    public Intent intent;
public View view;
public AlertDialog dialog;
public AlertDialog.Builder dialogBuilder;
public PrefStore preferences;
public CheckBox systemAppCheckBox;
public Button privacyButton;
public Button shareButton;
public Button rateButton;
public Button aboutButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        systemAppCheckBox = findViewById(R.id.system_application_checkbox);
        privacyButton=findViewById(R.id.privace_button);
        shareButton=findViewById(R.id.ShareMyApplication);
        rateButton=findViewById(R.id.Rate_Button);
        aboutButton=findViewById(R.id.about_my_app);

        preferences = new PrefStore();
        // Defaults to false when nothing has been stored yet, so the checkbox starts unchecked on
        // first run.
        boolean show = preferences.getBoolean(this, "System", "Show", false);
        // Set before the listener is attached below, so loading the saved state does not trigger
        // ShowToggleListener.
        systemAppCheckBox.setChecked(show);

        systemAppCheckBox.setOnCheckedChangeListener(new ShowToggleListener(this));
        shareButton.setOnClickListener(new ShareAppClickListener(this));
        rateButton.setOnClickListener(new RateClickListener(this));
        privacyButton.setOnClickListener(new PrivacyPolicyClickListener(this));
        aboutButton.setOnClickListener(new AppInfoClickListener(this));
    }
}
