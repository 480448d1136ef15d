package ad.express;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Dislike callback for an ExpressAdLoader. It reads the owner's activity but takes no action on
 * any choice.
 */
public class ExpressAdDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    public final ExpressAdLoader owner;

    public ExpressAdDislikeListener(ExpressAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        final Activity act = owner.activity;
    }

    @Override
    public void onCancel() {
        final Activity act = owner.activity;
    }

    @Override
    public void onShow() {
    }
}
