/*
 * On a click, stores a true flag in the policy activity's preferences, starts MainActivity and
 * closes the policy screen.
 */
package app.appshare;

import android.content.Intent;
import android.view.View;

import com.velribex.app.allappsharer.MainActivity;
import com.velribex.app.allappsharer.PrivacyPolicy;

public class AcceptPolicyListener implements View.OnClickListener {

    public final PrivacyPolicy policy;

    public AcceptPolicyListener(PrivacyPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void onClick(View view) {
        policy.prefs.putBoolean(policy, "p", "p", true);
        policy.startActivity(new Intent(policy, MainActivity.class));
        // Finishing keeps Back from MainActivity from returning here.
        policy.finish();
    }
}
