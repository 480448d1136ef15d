/*
 * Shows the owner's loaded full-screen video ad under the game gift bonus scene, then drops the
 * owner's reference to that ad.
 */
package ad.express;

import com.bytedance.sdk.openadsdk.TTAdConstant;

public class ShowVideoTask implements Runnable {
    public final FullScreenVideoAd owner;

    public ShowVideoTask(FullScreenVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 展示广告
        owner.fullScreenAd.showFullScreenVideoAd(owner.activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        owner.fullScreenAd = null;
    }
}
