/*
 * Checks the cold start. Splash shows an image animated over 1000 ms, then starts PrivacyPolicy
 * and finishes. Accepting the policy stores true under "p" in the "p" preferences, finishes the
 * policy screen and opens MainActivity. Later splashes then go straight to MainActivity.
 */
package com.velribex.app.allappsharer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start, as a tap on the launcher icon: Splash, then the policy on first use. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashAnimatesThenOpensPolicyOnFirstUse() {
        // Only create is run at first, so the image and its animation are checked before the
        // activity is started and resumed.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
        Splash splash = controller.get();
        assertNotNull(splash.splashImage.getDrawable());
        assertEquals(1000, splash.splashImage.getAnimation().getDuration());
        controller.start().resume().visible();
        // One second of looper time is enough for Splash to start the policy screen and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(PrivacyPolicy.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void acceptingThePolicyOpensMainNowAndAtLaterStarts() {
        PrivacyPolicy policy = AppFlow.follow(AppFlow.startFromSplash(), PrivacyPolicy.class).get();
        policy.acceptButton.performClick();

        assertTrue(policy.getSharedPreferences("p", Context.MODE_PRIVATE).getBoolean("p", false));
        assertTrue(policy.isFinishing());
        AppFlow.follow(policy, MainActivity.class);

        // The stored acceptance lasts for the rest of the test, so a second splash skips the
        // policy.
        Activity again = AppFlow.startFromSplash();
        AppFlow.follow(again, MainActivity.class);
    }
}
