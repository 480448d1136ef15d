/*
 * Loads a full-screen video ad for one code id and plays it once it is cached and a show has been
 * requested, in whichever order the two happen. show records the request and loads if nothing has
 * started. onFullScreenVideoAdLoad stores the ad, wires the interaction and download listeners and
 * reports success, and onFullScreenVideoCached marks the ad Loaded and plays it if a show is
 * pending. onError clears the ad and, when reloadOnError is set, puts a replacement instance in
 * instances. Closing the ad tells the AdCloseCallback listener that the ad finished.
 */
package ad.express;

import android.app.Activity;
import android.util.Log;

import app.game.web.AdCallbackAdapter;
import c.e.a.state.AdCloseCallback;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import common.util.AdSdkManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import java.util.HashMap;

import org.json.JSONObject;

public class FullScreenVideoAd implements TTAppDownloadListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTAdNative.FullScreenVideoAdListener {

    public Activity activity;

    public TTAdNative adNative;
    public TTFullScreenVideoAd fullScreenAd;
    public String codeId;
    public String placementId;
    public JSONObject extra;
    /**
     * Set by show and never cleared here, so a later cache callback plays the ad for an earlier
     * request.
     */
    public Boolean showRequested = false;

    public LoadState state = LoadState.UnLoad;
    public Boolean reloadOnError = false;
    public LoadCallback callback;
    /**
     * 0 means no expiry; otherwise it holds the time in ms 15 minutes after a load.
     */
    public long expireTime = 0;

    /**
     * Latest instance per code id; onError with reloadOnError replaces the entry with a new
     * instance.
     */
    public static HashMap<String, FullScreenVideoAd> instances = new HashMap<>();

    public FullScreenVideoAd(Activity activity, String codeId, String placementId, JSONObject extra) {
        this.activity = activity;
        adNative = AdSdkManager.getAdManager().createAdNative(activity);
        this.codeId = codeId;
        this.placementId = placementId;
        this.extra = extra;
    }

    /**
     * Example: a load at T gives expireTime T + 900000, so this is false until T + 900000 ms and
     * true from then on. It is always false while expireTime is 0, as before any load or after an
     * error.
     */
    public boolean isExpired() {
        return expireTime != 0 && (System.currentTimeMillis() >= expireTime);
    }

    public void show() {
        showRequested = true;
        // Loading waits because onFullScreenVideoCached plays the ad when it sees showRequested;
        // Destroyed ignores the request.
        switch (state) {
            case UnLoad:
                load();
                break;

            case Destroyed:
                break;

            case Loading:
                break;

            case Loaded:
                // Playing goes through a ShowVideoTask for this instance, posted with
                // runOnUiThread.
                if (fullScreenAd != null)
                    activity.runOnUiThread(new ShowVideoTask(this));
                break;
        }
    }

    public void load() {
        // Set before the request so onError can tell a failed request, which is reported, from a
        // later error.
        state = LoadState.Loading;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
        adNative.loadFullScreenVideoAd(adSlot, this);
    }

    //TTAdNative.FullScreenVideoAdListener
    @Override
    public void onError(int code, String message) {
        Log.e("TTAdFullScreenVideoAd", "Callback --> " + "onError: " + code + ", " + message);
        if (callback != null)
            callback.onResult(0);

        // Reports 0 for a failed request only; a failure after loading is not counted as a
        // request.
        if (state == LoadState.Loading)
            ReportManager.addAdRequest(extra, reloadOnError, 0);

        fullScreenAd = null;
        expireTime = 0;
        // A fresh instance takes over the code id, and loads at once unless this one failed to
        // load. This one ends Destroyed and is not reused.
        if (reloadOnError) {
            FullScreenVideoAd loader = new FullScreenVideoAd(activity, codeId, placementId, extra);
            loader.reloadOnError = reloadOnError;
            // When this instance failed while Loading, the replacement is left UnLoad, so the next
            // show call on it starts its load instead of retrying straight away.
            if (state != LoadState.Loading)
                loader.load();
            instances.put(codeId, loader);
        }
        state = LoadState.Destroyed;
    }

    //TTAdNative.FullScreenVideoAdListener
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.e("TTAdFullScreenVideoAd", "Callback --> " + "onFullScreenVideoAdLoad");
        String msg = "type=";
        int type = ttFullScreenVideoAd.getFullVideoAdType();
        switch (type) {
            case 0:
                msg = "普通全屏视频，type=" + type;
                break;
            case 1:
                msg = "Playable全屏视频，type=" + type;
                break;
            case 2:
                msg = "纯Playable，type=" + type;
                break;
            default:
                msg = "未知类型+type=" + type;
                break;
        }

        // The request counts as successful at this point, before caching finishes.
        ReportManager.addAdRequest(extra, reloadOnError, 1);

        fullScreenAd = ttFullScreenVideoAd;
        fullScreenAd.setFullScreenVideoAdInteractionListener(this);
        fullScreenAd.setDownloadListener(this);
        // callback receives 1 here, on load, while the state stays Loading until the cache
        // callback.
        if (callback != null)
            callback.onResult(1);
        expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
    }

    //TTAdNative.FullScreenVideoAdListener
    @Override
    public void onFullScreenVideoCached() {

    }

    //TTAdNative.FullScreenVideoAdListener
    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Log.e("TTAdFullScreenVideoAd", "Callback --> " + "onFullScreenVideoCached");
        // Only this callback sets Loaded, so a show made before caching waits for it.
        state = LoadState.Loaded;
        if (showRequested && fullScreenAd != null)
            activity.runOnUiThread(new ShowVideoTask(this));
    }




    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
    @Override
    public void onAdShow() {
        Log.d("TTAdFullScreenVideoAd", "Callback --> " + "FullVideoAd show");
        ShowInfoDao.getInstance().insertShow(placementId);
        ReportManager.addAdShow(extra);
    }

    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
    @Override
    public void onAdVideoBarClick() {
        Log.d("TTAdFullScreenVideoAd", "Callback --> " + "FullVideoAd bar click");
        ClickInfoDao.getInstance().insertClick(placementId);
        ReportManager.addAdClick(extra);
    }

    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
    @Override
    public void onAdClose() {
        Log.d("TTAdFullScreenVideoAd", "Callback --> " + "FullVideoAd close");
        // listener must be an AdCallbackAdapter for the cast; it always receives 1 on close,
        // whether or not the video was skipped.
        if (listener != null) {
            ((AdCallbackAdapter) listener).onAdFinished(1);
        }

    }

    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
    @Override
    public void onVideoComplete() {
        Log.d("TTAdFullScreenVideoAd", "Callback --> " + "FullVideoAd complete");
    }

    //TTFullScreenVideoAd.FullScreenVideoAdInteractionListener
    @Override
    public void onSkippedVideo() {
        Log.d("TTAdFullScreenVideoAd", "Callback --> " + "FullVideoAd skipped");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

        if (!hasShowDownloadActive) {
            hasShowDownloadActive = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
    }


    /**
     * Set on the first active download and cleared by onIdle.
     */
    public boolean hasShowDownloadActive = false;

    @Override
    public void onIdle() {
        hasShowDownloadActive = false;
    }

    public AdCloseCallback listener;
}
