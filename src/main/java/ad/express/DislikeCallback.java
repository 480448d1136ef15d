/*
 * Clears the owning ExpressAdHolder's container when a dislike reason is chosen; cancel and show
 * events need no action.
 */
package ad.express;

import com.bytedance.sdk.openadsdk.TTAdDislike;

// Banner广告，不喜欢关闭的回调
public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {
    public final ExpressAdHolder owner;

    public DislikeCallback(ExpressAdHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        // Only the view is removed here; the holder itself is not destroyed and keeps its state.
        owner.container.removeAllViews();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onShow() {

    }
}
