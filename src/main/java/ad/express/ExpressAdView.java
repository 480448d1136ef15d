/*
 * Loads a native express ad, renders it to a View and places that View into a container the caller
 * supplies through show. Loading and showing can happen in either order: show stores the container
 * and sets showRequested, and either onRenderSuccess or show itself calls attachView once the
 * state is Loaded and a view exists. Instances made by the static load reload on each attach, so
 * the next ad for the code id is fetched while the current one is displayed. Errors and render
 * failures destroy the instance without reloading. An optional LoadCallback receives 1 when
 * rendering succeeds and 0 on failure.
 */
package ad.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import common.util.AdSdkManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ExpressAdView implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener {
    public Activity activity;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;

    public View adView;
    public ViewGroup container;

    public String codeId;
    public int width;
    public int height;
    public String placementId;
    public JSONObject extra;
    public Boolean showRequested = false;
    public long loadTime = 0;
    public boolean downloading = false;

    public LoadState state = LoadState.UnLoad;
    public Boolean autoReload = false;
    public LoadCallback callback;
    /**
     * Set to 15 minutes after a successful render (15 * 60 * 1000 = 900000 ms) and cleared to 0 by
     * destroy.
     */
    public long expireTime = 0;

    /**
     * Latest view per code id; each new load for an id replaces the entry.
     */
    public static HashMap<String, ExpressAdView> instances = new HashMap<>();

    public ExpressAdView(Activity activity, String codeId, int width, int height, String placementId, JSONObject extra) {
        this.activity = activity;
        this.codeId = codeId;
        this.placementId = placementId;
        adNative = AdSdkManager.getAdManager().createAdNative(activity);
        this.width = width;
        this.height = height;
        this.extra = extra;
    }

    public static void load(Activity activity, String codeId, int width, int height, String placementId, JSONObject extra) {
        ExpressAdView loader = new ExpressAdView(activity, codeId, width, height, placementId, extra);
        loader.autoReload = true;
        loader.requestLoad();
        instances.put(codeId, loader);
    }

    /**
     * Stays Loading through the SDK load and render; only onRenderSuccess moves it to Loaded.
     */
    public void requestLoad() {
        state = LoadState.Loading;

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        adNative.loadNativeExpressAd(adSlot, this);
    }

    public void show(ViewGroup container) {
        this.container = container;
        showRequested = true;
        // UnLoad starts a request; Loading just waits, since onRenderSuccess attaches when
        // showRequested is set; Destroyed ignores the call.
        switch (state) {
            case UnLoad:
                requestLoad();
                break;
            case Destroyed:
                break;
            case Loading:
                break;
            case Loaded:
                attachView();
                break;
        }
    }

    public void destroy() {

        // Empties the container first so the old ad View leaves the screen before the SDK ad is
        // destroyed.
        if (container != null)
            container.removeAllViews();
        container = null;
        adView = null;
        if (expressAd != null)
            expressAd.destroy();
        expireTime = 0;
        state = LoadState.Destroyed;
    }

    public final void attachView() {
        // Returns quietly until a render has supplied adView; the SDK ad alone is not enough.
        if (expressAd == null || adView == null)
            return;
        if (showRequested && state == LoadState.Loaded) {
            // The container is changed inside runOnUiThread, so attachView can be called from any
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    container.addView(adView);
                    if (autoReload) {
                        // Each attach starts a fresh instance that takes over the code id in
                        // instances, so the next ad is loading while this one is on screen. The
                        // new instance has no container until show is called on it.
                        load(activity, codeId, width, height, placementId, extra);
                    }
                }
            });
        }
    }

    //TTAdNative.NativeExpressAdListener
    @Override
    public void onError(int code, String message) {
        if (callback != null)
            callback.onResult(0);
        // Reports 0 only for a failed request; destroy follows either way, and no replacement is
        // loaded here.
        if (state == LoadState.Loading)
            ReportManager.addAdRequest(extra, autoReload, 0);
        destroy();
    }

    //TTAdNative.NativeExpressAdListener
    // 广告请求回调
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result is a failed request.
        if (ads == null || ads.size() == 0) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extra, autoReload, 1);
        expressAd = ads.get(0);
        //设置广告交互监听回调
        expressAd.setExpressInteractionListener(this);
        //设置当前广告的dislike回调
        ExpressAdViewDislikeListener listener = new ExpressAdViewDislikeListener(this);
        expressAd.setDislikeCallback(activity, listener);
        //下载类广告（交互类型4）设置下载监听
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(this);
        }
        loadTime = System.currentTimeMillis();
        // The state is left at Loading here; render success or failure decides the outcome.
        if (expressAd != null)
            expressAd.render();
    }


    //TTNativeExpressAd.ExpressAdInteractionListener
    //广告的曝光回调
    @Override
    public void onAdShow(View view, int type) {
        ShowInfoDao.getInstance().insertShow(placementId);
        ReportManager.addAdShow(extra);
    }

    //TTNativeExpressAd.ExpressAdInteractionListener
    //广告点击回调
    @Override
    public void onAdClicked(View view, int type) {
        ClickInfoDao.getInstance().insertClick(placementId);
        ReportManager.addAdClick(extra);
    }

    //TTNativeExpressAd.ExpressAdInteractionListener
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        state = LoadState.Loaded;
        adView = view;
        if (showRequested) {
            attachView();
        }
        if (callback != null)
            callback.onResult(1);
        // Example: a render at time T ms gives expireTime T + 900000; destroy resets it to 0.
        expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
    }

    //TTNativeExpressAd.ExpressAdInteractionListener
    @Override
    public void onRenderFail(View view, String msg, int code) {

        // A render failure fails the load for the callback and destroys this instance with no
        // reload.
        if (callback != null)
            callback.onResult(0);
        destroy();
    }


    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloading) {
            downloading = true;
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

    }
}
