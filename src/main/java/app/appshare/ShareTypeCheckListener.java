package app.appshare;

import android.widget.RadioGroup;

import com.velribex.app.allappsharer.MainActivity;

public class ShareTypeCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final MainActivity activity;

    public ShareTypeCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Both flags are rewritten from the radio states on every change. The checkedId is
        // ignored.
        activity.prefs.putBoolean(activity, "ShareType", "Apk", activity.apkRadio.isChecked());
        activity.prefs.putBoolean(activity, "ShareType", "Link", activity.linkRadio.isChecked());
    }

}
