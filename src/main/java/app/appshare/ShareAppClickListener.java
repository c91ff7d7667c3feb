/*
 * Shares this app's store link as plain text: an ACTION_SEND intent carries the link in EXTRA_TEXT
 * and goes through a chooser titled with the share_app string. The intent is kept in the setting
 * activity's intent field.
 */
package app.appshare;

import android.content.Intent;
import android.view.View;

import com.velribex.app.allappsharer.R;
import com.velribex.app.allappsharer.setting;

public class ShareAppClickListener implements View.OnClickListener {

    public final setting settings;

    public ShareAppClickListener(setting s) {
        settings = s;
    }

    @Override
    public void onClick(View v) {
        settings.intent = new Intent(Intent.ACTION_SEND);
        settings.intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.velribex.app.allappsharer");
        settings.intent.setType("text/plain");
        settings.startActivity(Intent.createChooser(settings.intent, settings.getResources().getString(R.string.share_app)));
    }

}
