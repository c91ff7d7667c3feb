/*
 * Shows the policy layout and gives its accept button an AcceptPolicyListener built with this
 * activity; the tests expect a click to store the acceptance, finish this screen and open
 * MainActivity.
 */
package com.velribex.app.allappsharer;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.appshare.AcceptPolicyListener;
import app.appshare.PrefStore;

/**
 * Shown on first use, before the main screen. Accepting it is handled by AcceptPolicyListener.
 */
public class PrivacyPolicy extends AppCompatActivity {
    /**
     * A fresh PrefStore is assigned on every onCreate.
     */
    public PrefStore prefs;
    public Button acceptButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        prefs = new PrefStore();
        acceptButton = findViewById(R.id.accept_button);
        acceptButton.setOnClickListener(new AcceptPolicyListener(this));
    }
}
