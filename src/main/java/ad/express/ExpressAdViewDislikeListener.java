/*
 * Dislike callback for an ExpressAdView that clears the owner's container when the user picks a
 * dislike reason; cancel and show do nothing.
 */
package ad.express;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class ExpressAdViewDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    public final ExpressAdView owner;

    public ExpressAdViewDislikeListener(ExpressAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // Read at selection time, since destroy may already have set the container to null.
        ViewGroup container = owner.container;
        if (container != null) {
            container.removeAllViews();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }
}
