/*
 * Loads one splash ad through TTAdNative and puts its view into a container once both the ad and a
 * show request exist, in either order. The instance moves from UnLoad to Loading, Loaded and
 * Destroyed, and showRequested with container carry a show request across a load that has not
 * finished. The SDK callbacks report request results, shows and clicks. A skip, a timeout or a
 * load error ends the instance through destroy, which with autoReload puts a replacement into the
 * shared instances map.
 */
package ad.express;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.HashMap;

import org.json.JSONObject;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;
import common.util.AdSdkManager;

/**
 * Drives one splash ad slot. The ad is loaded first and shown into an attached container later.
 */
public class NativeFeedPlan implements TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {

    /**
     * Keyed by code id; destroy replaces the entry with a fresh instance when autoReload is on.
     */
    public static HashMap<String, NativeFeedPlan> instances = new HashMap<>();

    public Activity activity;
    public TTAdNative adNative;
    public TTSplashAd splashAd;
    public String codeId;
    public String planName;
    public JSONObject plan;
    /**
     * showIfReady acts only in Loaded, and attachContainer loads only from UnLoad, so a Loading or
     * Destroyed instance ignores a second attach.
     */
    public LoadState state = LoadState.UnLoad;
    public Boolean showRequested = false;
    public Boolean autoReload = false;
    public ViewGroup container;
    public LoadCallback callback;
    /**
     * Milliseconds since the epoch; 0 means no loaded ad is currently valid.
     */
    public long expireTime = 0;

    public NativeFeedPlan(Activity activity, String codeId, String planName, JSONObject plan) {
        this.activity = activity;
        this.adNative = AdSdkManager.getAdManager().createAdNative(activity);
        this.codeId = codeId;
        this.planName = planName;
        this.plan = plan;
    }

    public void loadAd() {
        state = LoadState.Loading;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .build();
        adNative.loadSplashAd(adSlot, this);
    }

    /**
     * A load that finishes later shows into the container, because showRequested is set.
     */
    public void attachContainer(ViewGroup container) {
        this.container = container;
        showRequested = true;
        // Loading needs nothing here, since onSplashAdLoad sees showRequested; a Destroyed
        // instance stays empty.
        switch (state) {
            case UnLoad:
                loadAd();
                break;
            case Loaded:
                showIfReady();
                break;
        }
    }

    public final void showIfReady() {
        if (splashAd != null && container != null && showRequested && state == LoadState.Loaded) {
            // The view work is posted to the UI thread, and removeAllViews leaves the splash view
            // as the container's only child.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                    container.addView(splashAd.getSplashView());
                }
            });
        }
    }

    /**
     * With autoReload, a fresh instance takes this one's place under the code id, loading at once
     * unless this one failed to load.
     */
    public final void destroy() {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        // Clears the validity window that onSplashAdLoad set.
        expireTime = 0;
        if (autoReload) {
            NativeFeedPlan handler = new NativeFeedPlan(activity, codeId, planName, plan);
            handler.autoReload = true;
            // This reads the old state, before Destroyed is set below, so a failure during loading
            // leaves the replacement unloaded.
            if (state != LoadState.Loading) {
                handler.loadAd();
            }
            instances.put(codeId, handler);
        }
        state = LoadState.Destroyed;
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onResult(0);
        }
        // Only a failure during a load counts as a failed request; the callback hears 0 either
        // way.
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(plan, autoReload, 0);
        }
        destroy();
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        ReportManager.addAdRequest(plan, autoReload, 1);
        splashAd = ad;
        // The listener is set before the ad can be shown, so the show, click, skip and timeout
        // events reach this instance.
        splashAd.setSplashInteractionListener(this);
        // Loaded must be set first, because showIfReady checks it.
        state = LoadState.Loaded;
        if (showRequested) {
            showIfReady();
        }
        if (callback != null) {
            callback.onResult(1);
        }
        // a loaded ad is considered valid for 15 minutes
        expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
    }

    @Override
    public void onAdShow(View view, int type) {
        // Each show and click is stored locally under planName and also reported with the plan
        // JSON.
        ShowInfoDao.getInstance().insertShow(planName);
        ReportManager.addAdShow(plan);
    }

    @Override
    public void onAdClicked(View view, int type) {
        ClickInfoDao.getInstance().insertClick(planName);
        ReportManager.addAdClick(plan);
    }

    @Override
    public void onAdSkip() {
        // Skip and timeout both end the splash: destroy empties and hides the container.
        destroy();
    }

    @Override
    public void onAdTimeOver() {
        destroy();
    }
}
