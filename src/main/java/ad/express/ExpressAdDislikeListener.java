package ad.express;

import com.bytedance.sdk.openadsdk.TTAdDislike;

/**
 * Dislike callback for an ExpressAdLoader. It takes no action on any choice.
 */
public class ExpressAdDislikeListener implements TTAdDislike.DislikeInteractionCallback {

    public final ExpressAdLoader owner;

    public ExpressAdDislikeListener(ExpressAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {
    }
}
