/*
 * Handles acceptance of the user agreement. It stores true under the AGREEMENT_SHOW preference,
 * hides the agreement layout, then asks the main activity to request permissions.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;

import common.util.AdSdkManager;

import com.huozun.haixiaochu.activity.MainActivity;

public class AgreementAcceptListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RelativeLayout layout;

    public AgreementAcceptListener(MainActivity mainActivity, RelativeLayout layout) {
        this.activity = mainActivity;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        AdSdkManager.savePreference(this.activity, "AGREEMENT_SHOW", Boolean.TRUE);
        this.layout.setVisibility(View.GONE);
        // Permissions are requested only after the agreement has been accepted and dismissed.
        this.activity.requestPermissions();
    }
}
