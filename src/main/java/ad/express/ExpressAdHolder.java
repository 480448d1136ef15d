/*
 * Loads, renders and shows one express banner ad through the ad SDK, acting as its load,
 * interaction and download listener. loadAd moves state to Loading, onNativeExpressAdLoad keeps
 * the first ad and starts rendering, and onRenderSuccess stores the rendered view and marks it
 * Loaded; an error or render failure ends in destroy and the Destroyed state. attachContainer and
 * showIfReady put the view into a container only once it is loaded, a container is set and visible
 * is true, whichever happens last. Preloaded holders sit in the static map keyed by code id, and
 * with autoReload each display preloads a fresh replacement.
 */
package ad.express;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import common.util.AdSdkManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

public class ExpressAdHolder implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener, TTAppDownloadListener {

    public Activity activity;
    public LoadState state = LoadState.UnLoad;
    public TTAdNative adNative;
    public String codeId;
    public int adWidth;
    public int adHeight;
    public String planName;
    public JSONObject planJson;

    /**
     * When true, each time showIfReady places the view a new holder for the same code id is
     * preloaded; preload sets it on every holder it makes.
     */
    public Boolean autoReload = false;

    public Boolean visible = false; // 广告位是否显示
    /**
     * Told 1 after a successful render and 0 after a load error or render failure; when null
     * nobody is told.
     */
    public LoadCallback loadCallback;

    public TTNativeExpressAd expressAd;
    public ViewGroup container;
    public View adView;
    /**
     * Set from render success and put back to 0 by destroy.
     */
    public long expireAtMs = 0;

    /**
     * Preloaded holders by code id; a later preload for the same id replaces the earlier entry.
     */
    public static HashMap<String, ExpressAdHolder> instances = new HashMap<>();

    /**
     * Creates a holder with autoReload on, starts its load at once and registers it under codeId,
     * so it can already be Loaded before any container is attached.
     */
    public static void preload(
            Activity activity,
            String codeId,
            int adWidth,
            int adHeight,
            String planName,
            JSONObject planJson
    ) {
        ExpressAdHolder instance = new ExpressAdHolder(
                activity, codeId, adWidth, adHeight, planName, planJson
        );
        instance.autoReload = true;
        instance.loadAd();
        instances.put(codeId, instance);
    }

    public ExpressAdHolder(
            Activity activity,
            String codeId,
            int adWidth,
            int adHeight,
            String planName,
            JSONObject planJson
    ) {
        this.activity = activity;
        // Each holder gets its own native loader from the shared SDK manager, created against the
        // given activity.
        this.adNative = AdSdkManager.getAdManager().createAdNative(activity);
        this.codeId = codeId;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.planName = planName;
        this.planJson = planJson;
    }

    public void loadAd() {
        // Set before the request so onError can tell a failed request, reported as such, from a
        // failure after destroy.
        state = LoadState.Loading;
        // Asks for a single ad at the configured size; only the first returned ad is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adWidth, adHeight)
                .build();
        adNative.loadBannerExpressAd(adSlot, this);

    }

    public void attachContainer(ViewGroup container) {
        this.container = container;
        this.visible = true;
        // Loading needs nothing here, because onRenderSuccess shows the view once visible is true;
        // a Destroyed holder shows nothing.
        switch (state) {
            case UnLoad:
                loadAd();
                break;
            case Loaded:
                showIfReady();
                break;
        }
    }

    /**
     * Nothing happens unless the ad, its view and a container all exist, the slot is visible and
     * the state is Loaded; the view change is then posted to the UI thread, since Android views
     * may only be changed there.
     */
    public final void showIfReady() {
        if (expressAd != null && container != null && adView != null && visible) {
            if (state == LoadState.Loaded) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first keeps a single ad view in the container when it is shown
                        // again.
                        container.removeAllViews();
                        container.addView(adView);
                        if (autoReload) {
                            // The new holder replaces this one in instances, so a lookup by this
                            // code id then finds the fresh holder.
                            preload(activity, codeId, adWidth, adHeight, planName, planJson);
                        }
                    }
                });
            }
        }
    }

    /**
     * Releases the container's views and the SDK ad and marks the holder Destroyed, after which
     * attachContainer does nothing for it.
     */
    public void destroy() {
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        adView = null;
        if (expressAd != null) {
            expressAd.destroy();
        }
        expireAtMs = 0;
        state = LoadState.Destroyed;
    }

    // 加载失败
    @Override
    public void onError(int code, String message) {
        if (loadCallback != null) {
            loadCallback.onResult(0);
        }
        // A failure while still Loading counts as a failed request; once destroy has run the state
        // is Destroyed, so a repeat call is not reported again.
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(planJson, autoReload, 0);
        }
        destroy();
    }

    // 加载完成
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty result is a failed request.
        if (ads == null || ads.size() == 0) {
            // The state is still Loading here, so onError reports this as a failed request with 0
            // before destroying the holder.
            onError(0, "empty ad list");
            return;
        }
        // The request counts as successful once an ad arrives, even if rendering later fails.
        ReportManager.addAdRequest(planJson, autoReload, 1);
        expressAd = ads.get(0);
        // 30 * 1000 gives a slide interval of 30000 ms.
        expressAd.setSlideIntervalTime(30 * 1000);
        expressAd.setExpressInteractionListener(this);
        //dislike设置
        expressAd.setDislikeCallback(activity, new DislikeCallback(this));
        //可选，下载监听设置
        if (expressAd.getInteractionType() == 4) {
            // Only ads whose interaction type is 4 get this holder as download listener.
            expressAd.setDownloadListener(this);
        }
        //开始渲染
        renderStartMs = System.currentTimeMillis();
        expressAd.render();
    }

    public long renderStartMs = 0;

    // 渲染失败
    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Render time in ms is logged; this failure goes to loadCallback but not to ReportManager.
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - renderStartMs));
        if (loadCallback != null) {
            loadCallback.onResult(0);
        }
        destroy();
    }

    // 渲染成功
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - renderStartMs));
        adView = view;
        // Loaded must be set before showIfReady, which checks it.
        state = LoadState.Loaded;
        if (visible) {
            showIfReady();
        }
        if (loadCallback != null) {
            loadCallback.onResult(1);
        }
        // The view is shown and loadCallback told before expiry is set; 900 * 1000 gives 900000
        // ms, 15 minutes after render success.
        expireAtMs = System.currentTimeMillis() + 900 * 1000;
    }

    // 展示
    @Override
    public void onAdShow(View view, int type) {
        // Each show is stored locally under planName and reported with the plan's JSON; clicks
        // below do the same.
        ShowInfoDao.getInstance().insertShow(planName);
        ReportManager.addAdShow(planJson);
    }

    // 点击
    @Override
    public void onAdClicked(View view, int type) {
        ClickInfoDao.getInstance().insertClick(planName);
        ReportManager.addAdClick(planJson);
    }

    /**
     * Set on the first active-download progress event and not reset by this holder.
     */
    public boolean downloadStarted = false;

    @Override
    public void onIdle() {
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!downloadStarted) {
            downloadStarted = true;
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

}
