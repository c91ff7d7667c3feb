/*
 * Forwards a click on the share-all button to MainActivity.startSharing with the activity it was
 * built with.
 */
package app.appshare;

import android.view.View;

import com.velribex.app.allappsharer.MainActivity;

public class ShareAllClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShareAllClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.startSharing(activity);
    }

}
