/*
 * Opens the privacy policy web page through a chooser titled with the privacy_policy string; the
 * ACTION_VIEW intent is kept in the setting activity's intent field before it starts.
 */
package app.appshare;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velribex.app.allappsharer.R;
import com.velribex.app.allappsharer.setting;

public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final setting settings;

    public PrivacyPolicyClickListener(setting s) {
        settings = s;
    }

    @Override
    public void onClick(View v) {
        settings.intent = new Intent(Intent.ACTION_VIEW);
        settings.intent.setData(Uri.parse("https://docs.example/document/privacy-policy"));
        settings.startActivity(Intent.createChooser(settings.intent, settings.getResources().getString(R.string.privacy_policy)));
    }

}
