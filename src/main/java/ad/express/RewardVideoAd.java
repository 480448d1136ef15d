/*
 * Loads a rewarded video ad for one code id, plays it when it is cached and a show has been
 * requested, and reports the outcome to an AdCloseCallback listener. requestShow records the
 * request and loads if nothing has started. onRewardVideoAdLoad stores the ad and wires its
 * listeners, and onRewardVideoCached marks it Loaded, plays it if requested and reports 1 to the
 * LoadCallback. onRewardVerify records whether the reward was granted, which onAdClose passes on.
 * Close, load error and playback error all end in reset.
 */
package ad.express;

import android.app.Activity;

import app.game.web.AdCallbackAdapter;
import c.e.a.state.AdCloseCallback;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import common.util.AdSdkManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.HashMap;

import org.json.JSONObject;

public class RewardVideoAd implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {

    public Activity activity;
    public String codeId;
    public String placementId;
    public JSONObject extra;

    public TTRewardVideoAd rewardAd;
    public Boolean showRequested = false;
    public LoadState state = LoadState.UnLoad;
    public LoadCallback callback;
    public long expireTime = 0;
    /**
     * When set, reset files a replacement instance under the same code id; it defaults to false
     * and is copied to that replacement.
     */
    public Boolean autoReload = false;
    /**
     * Holds the last onRewardVerify result; a replacement made by reset starts again at false.
     */
    public boolean rewardVerified = false;

    public TTAdNative adNative;

    public static HashMap<String, RewardVideoAd> instances = new HashMap<>();

    public RewardVideoAd(Activity activity, String codeId, String placementId, JSONObject extra) {
        this.activity = activity;
        this.codeId = codeId;
        this.placementId = placementId;
        this.extra = extra;
        adNative = AdSdkManager.getAdManager().createAdNative(activity);
    }

    public void requestShow() {
        showRequested = true;
        // Loading waits, since onRewardVideoCached calls showIfReady when showRequested is set;
        // Destroyed ignores the call.
        switch (state) {
            case UnLoad:
                load();
                break;

            case Destroyed:
                break;

            case Loading:
                break;

            case Loaded:
                showIfReady();
                break;
        }

    }

    public final void showIfReady() {
        // All three must hold: an ad, a pending request and the Loaded state, which only the cache
        // callback sets.
        if (rewardAd != null && showRequested && state == LoadState.Loaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test");
                    // Cleared once shown, so a later showIfReady call finds no ad and posts
                    // nothing; the state stays Loaded.
                    rewardAd = null;
                }
            });
        }
        else
        {
            activity.getApplicationContext();
        }
    }

    public boolean hasShowDownloadActive = false;

    public void load() {
        // Set before the request so onError and reset can tell a failed load from a later failure.
        state = LoadState.Loading;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
        adNative.loadRewardVideoAd(adSlot, this);
    }

    //激励视频广告加载完成回调
    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        //“type”值为0时代表普通激励视频；
        //“type”值为1时代表Playable激励视频；
        //“type”值为2时代表纯Playable激励视频；
        //”type“值为其他代表未知类型。
        String msg = "type=";
        int type = ad.getRewardVideoAdType();
        switch (type) {
            case 0:
                msg = "普通激励视频，type=" + type;
                break;
            case 1:
                msg = "Playable激励视频，type=" + type;
                break;
            case 2:
                msg = "纯Playable，type=" + type;
                break;
            default:
                msg = "未知类型+type=" + type;
                break;
        }

        // Reports the request as successful on load; the LoadCallback waits for caching.
        ReportManager.addAdRequest(extra, autoReload, 1);

        rewardAd = ad;
        rewardAd.setRewardAdInteractionListener(RewardVideoAd.this);
        rewardAd.setDownloadListener(RewardVideoAd.this);
        // Example: a load at T gives expireTime T + 900000 (15 minutes); reset puts it back to 0.
        expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
    }

    //激励视频广告加载失败回调
    @Override
    public void onError(int code, String message) {
        if (callback != null)
            callback.onResult(0);
        // Only a failure during the request is reported, passing 0.
        if (state == LoadState.Loading)
            ReportManager.addAdRequest(extra, autoReload, 0);
        reset();
    }

    //激励视频广告缓存完成
    @Override
    public void onRewardVideoCached() {

    }

    //激励视频广告缓存完成（带TTRewardVideoAd参数）
    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        // Loaded is set before showIfReady, which requires it.
        state = LoadState.Loaded;
        if (showRequested) {
            showIfReady();
        }
        // callback receives 1 after the show attempt here, and 0 from onError.
        if (callback != null)
            callback.onResult(1);
    }

    //激励视频广告Activity显示
    @Override
    public void onAdShow() {
        ShowInfoDao.getInstance().insertShow(placementId);
        ReportManager.addAdShow(extra);
    }

    //激励视频广告点击
    @Override
    public void onAdVideoBarClick() {
        ClickInfoDao.getInstance().insertClick(placementId);
    }

    //激励视频广告关闭
    @Override
    public void onAdClose() {
        String msg = "Callback --> " + "rewardVideoAd close  " + listener;
        // listener gets 1 on close after the reward was verified, and 0 on an earlier close or a
        // playback error. It must be an AdCallbackAdapter for the cast.
        if (listener != null) {
            ((AdCallbackAdapter) listener).onAdFinished(rewardVerified ? 1 : 0);
        }
        reset();
    }

    //视频广告播放完成
    @Override
    public void onVideoComplete() {
    }

    //视频播放出错
    @Override
    public void onVideoError() {
        // A playback error reports 0 regardless of rewardVerified, then ends this instance like a
        // close.
        if (listener != null) {
            ((AdCallbackAdapter) listener).onAdFinished(0);
        }
        reset();
    }

    //奖励效验回调
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        // Overwritten on every verify callback; onAdClose reads the latest value.
        rewardVerified = rewardVerify;
        String msg = "verify:" + rewardVerify + " " + "amount:" + rewardAmount +
                " " + "name:" + rewardName + " " + "errorCode:" + errorCode + " " +
                "errorMsg:" + errorMsg;
    }

    //视频广告被跳过回调
    @Override
    public void onSkippedVideo() {
    }

    //下载相关状态回调
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Set on the first active download; onIdle clears it.
        if (!hasShowDownloadActive) {
            hasShowDownloadActive = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {

    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }

    @Override
    public void onIdle() {
        hasShowDownloadActive = false;
    }

    public AdCloseCallback listener;

    /**
     * Shared end of life for close, load error and playback error. It clears the ad and expiry,
     * and optionally puts a fresh instance under the same code id, which loads at once unless
     * this one failed to load. It then marks this instance Destroyed.
     */
    public final void reset() {

        rewardAd = null;
        expireTime = 0;
        if (autoReload) {
            RewardVideoAd loader = new RewardVideoAd(activity, codeId, placementId, extra);
            loader.autoReload = autoReload;
            // A replacement for a failed load stays UnLoad, so the next requestShow on it starts
            // the load.
            if (state != LoadState.Loading)
                loader.load();
            instances.put(codeId, loader);
        }
        // Set last because the check above must still see Loading to detect a failed load.
        state = LoadState.Destroyed;
    }


}
