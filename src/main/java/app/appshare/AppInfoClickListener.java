/*
 * Opens an info dialog on click: it inflates the uygulama_bilgisi layout into an AlertDialog and
 * keeps the view, builder and dialog in the setting activity's own fields.
 */
package app.appshare;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.velribex.app.allappsharer.R;
import com.velribex.app.allappsharer.setting;

public class AppInfoClickListener implements View.OnClickListener {

    public final setting settings;

    public AppInfoClickListener(setting s) {
        settings = s;
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {

        settings.view = settings.getLayoutInflater().inflate(R.layout.uygulama_bilgisi, null);
        settings.dialogBuilder = new AlertDialog.Builder(settings);
        settings.dialogBuilder.setView(settings.view);
        settings.dialog = settings.dialogBuilder.create();

        // The dialog is shown only while the activity is not finishing, so no window gets attached
        // to an activity that is closing.
        if (!settings.isFinishing()) settings.dialog.show();

    }

}
