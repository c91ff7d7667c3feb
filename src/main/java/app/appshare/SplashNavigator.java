/*
 * Leaves the splash screen when run, going to MainActivity if the p flag is true and otherwise to
 * the PrivacyPolicy screen, which is also where it goes when the flag is unset.
 */
package app.appshare;

import android.content.Intent;

import com.velribex.app.allappsharer.MainActivity;
import com.velribex.app.allappsharer.PrivacyPolicy;
import com.velribex.app.allappsharer.Splash;

public class SplashNavigator implements Runnable {

    public final Splash splash;

    public SplashNavigator(Splash s) {
        splash = s;
    }

    @Override
    public void run() {

        if (splash.helper.getBoolean(splash, "p", "p", false)) {
            splash.startActivity(new Intent(splash, MainActivity.class));
        } else {
            splash.startActivity(new Intent(splash, PrivacyPolicy.class));
        }

        // Finishing the splash keeps it off the back stack, so Back from the next screen does not
        // return to it.
        splash.finish();

    }

}
