/*
 * Loads one interstitial-style express ad per code id, renders it and shows it over the activity
 * as soon as rendering succeeds. The static load builds a loader with autoReload set, asks the SDK
 * for one ad of the given size and files the loader in instances, replacing any earlier loader for
 * that code id. The SDK then calls back onNativeExpressAdLoad, onRenderSuccess or onRenderFail,
 * and onAdDismiss. Error, render failure and dismissal all end in release, which may start the
 * next load. Shows and clicks are counted per placementId, and load results go to ReportManager.
 */
package ad.express;

import android.app.Activity;
import android.util.Log;
import android.view.View;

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

public class ExpressAdLoader implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener, TTAppDownloadListener {
    public Activity activity;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    public String codeId;
    public int width;
    public int height;
    public String placementId;
    public JSONObject extra;
    /**
     * Millisecond timestamp of the last successful load; both render callbacks log the time
     * elapsed since it.
     */
    public long loadTime = 0;
    public boolean downloading = false;

    /**
     * Moves through UnLoad, Loading, Loaded and Destroyed; release reads it to tell a failed
     * request (still Loading) from the end of a loaded ad.
     */
    public LoadState state = LoadState.UnLoad;
    public Boolean autoReload = false;


    /**
     * Latest loader per code id; a later load for the same id overwrites the entry without
     * releasing the old loader.
     */
    public static HashMap<String, ExpressAdLoader> instances = new HashMap<>();

    public ExpressAdLoader(Activity activity, String codeId, int width, int height, String placementId, JSONObject extra, Boolean autoReload) {
        this.activity = activity;
        adNative = AdSdkManager.getAdManager().createAdNative(activity);
        this.codeId = codeId;
        this.width = width;
        this.height = height;
        this.placementId = placementId;
        this.extra = extra;
        this.autoReload = autoReload;
    }

    /**
     * Always built with autoReload true, so a release() after a load starts the next load for
     * the same code id.
     */
    public static void load(Activity activity, String codeId, int width, int height, String placementId, JSONObject extra) {
        ExpressAdLoader loader = new ExpressAdLoader(activity, codeId, width, height, placementId, extra, true);
        // Set before the request so that onError can tell a failed request from a later failure.
        loader.state = LoadState.Loading;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(loader.codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(loader.width, loader.height)
                .build();
        loader.adNative.loadInteractionExpressAd(adSlot, loader);
        instances.put(codeId, loader);
    }

    /**
     * Destroys the SDK ad, then starts a replacement loader when autoReload is set and this
     * one did not fail to load. It is called on error, render failure and dismissal.
     */
    public void release() {
        if (expressAd != null)
            expressAd.destroy();
        // The check reads the state before it becomes Destroyed below; swapping the two steps
        // would let failed loads start new loads too. Example: an empty ad list goes to onError
        // while Loading, so nothing reloads; a dismissal while Loaded starts a new load.
        if (autoReload && state != LoadState.Loading) {
            load(activity, codeId, width, height, placementId, extra);
        }
        state = LoadState.Destroyed;
    }

    @Override
    public void onError(int code, String message) {
        // Only a failure during the request is reported, passing 0; errors after loading skip the
        // report.
        if (state == LoadState.Loading)
            ReportManager.addAdRequest(extra, autoReload, 0);

        release();
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // An empty list is a failed request.
        if (ads == null || ads.size() == 0) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extra, autoReload, 1);
        // Only the first ad is used, since the slot asks for a count of 1.
        expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(this);
        ExpressAdDislikeListener listener = new ExpressAdDislikeListener(this);
        expressAd.setDislikeCallback(activity, listener);
        // 4: 下载类广告
        if (expressAd.getInteractionType() == 4) {
            expressAd.setDownloadListener(this); //注册下载监听器
        }
        loadTime = System.currentTimeMillis();
        // Loaded is set before render so that a later render failure or dismissal counts as the
        // end of a good load and triggers a reload.
        state = LoadState.Loaded;
        expressAd.render();

    }


    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onAdClicked(View view, int type) {
        ClickInfoDao.getInstance().insertClick(placementId);
    }

    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onAdShow(View view, int type) {
        ShowInfoDao.getInstance().insertShow(placementId);
    }

    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onRenderFail(View view, String msg, int code) {
        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadTime));

        release();
    }

    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadTime));
        // The ad is shown as soon as it renders; this class has no separate show call.
        expressAd.showInteractionExpressAd(activity);
    }


    //TTNativeExpressAd.AdInteractionListener
    @Override
    public void onAdDismiss() {
        release();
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
