/*
 * Checks the settings screen reached through MainActivity's first settings button. The system-apps
 * checkbox writes matching Show and refresh flags to the "System" preferences. The share, rate and
 * privacy buttons each start a chooser that wraps the expected intent, and about shows a dialog
 * with the about text.
 */
package com.velribex.app.allappsharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * No apps are installed in these tests, so the main list is empty; only the settings button is
     * used.
     */
    static setting open() {
        MainActivity main = AppFlow.startMain().get();
        main.settingsButton.performClick();
        return AppFlow.follow(main, setting.class).get();
    }

    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.velribex.app.allappsharer";

    @Test
    public void showSystemAppsBoxShowsAndStoresShowAndRefresh() {
        setting settings = open();
        assertFalse(settings.systemAppCheckBox.isChecked());
        SharedPreferences system = settings.getSharedPreferences("System", Context.MODE_PRIVATE);
        settings.systemAppCheckBox.performClick();
        // Checking sets both flags to true and unchecking sets both to false; the opposite
        // defaults given to getBoolean make each assertion fail if a key is missing.
        assertTrue(system.getBoolean("Show", false) && system.getBoolean("refresh", false));
        settings.systemAppCheckBox.performClick();
        assertFalse(system.getBoolean("Show", true) || system.getBoolean("refresh", true));

        // A new settings screen reads Show back, so its box opens already ticked.
        settings.systemAppCheckBox.performClick();
        assertTrue(open().systemAppCheckBox.isChecked());
    }

    @Test
    public void sharesThisAppsStoreLink() {
        setting settings = open();
        settings.shareButton.performClick();
        Intent send = AppFlow.chosen(settings);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePage() {
        setting settings = open();
        settings.rateButton.performClick();
        // Rate is also wrapped in a chooser, so the view intent is read from inside it.
        Intent view = AppFlow.chosen(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE_PAGE, view.getDataString());
    }

    @Test
    public void privacyButtonOpensThePolicyPage() {
        setting settings = open();
        settings.privacyButton.performClick();
        Intent view = AppFlow.chosen(settings);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://docs.example/document/privacy-policy", view.getDataString());
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        setting settings = open();
        settings.aboutButton.performClick();
        AppFlow.idle();
        // settings.view is the dialog's content; being attached shows it is on screen, and it must
        // carry the about text.
        assertTrue(settings.dialog.isShowing());
        assertTrue(settings.view.isAttachedToWindow());
        assertEquals(settings.getString(R.string.about_text), ((TextView) settings.view).getText().toString());
    }
}
