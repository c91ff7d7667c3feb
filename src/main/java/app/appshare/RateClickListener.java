/*
 * Opens this app's store page with ACTION_VIEW, wrapped in a chooser titled with the rate_it
 * string so the user picks the handling app; the intent is kept in the setting activity's intent
 * field.
 */
package app.appshare;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velribex.app.allappsharer.R;
import com.velribex.app.allappsharer.setting;

public class RateClickListener implements View.OnClickListener {

    public final setting settings;

    public RateClickListener(setting s) {
        settings = s;
    }

    @Override
    public void onClick(View v) {
        settings.intent = new Intent(Intent.ACTION_VIEW);
        settings.intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velribex.app.allappsharer"));
        settings.startActivity(Intent.createChooser(settings.intent, settings.getResources().getString(R.string.rate_it)));
    }

}
