/*
 * Loads one splash-screen ad per numeric position id through the ad SDK and shows its view in a
 * container the caller supplies. attachAndShow stores the container and showRequested, and
 * onSplashScreenAdLoad shows the view itself when a request is waiting. Load errors, show errors,
 * the end of the ad, a skip and a click all go through reset. reset clears and hides the
 * container, marks this instance Destroyed and, with autoReload, puts a replacement in the static
 * managers map.
 */
package c.e.a.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.HashMap;

import org.json.JSONObject;

public class SplashAdManager implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    /**
     * One manager per posId; reset replaces the entry when autoReload is set.
     */
    public static HashMap<String, SplashAdManager> managers = new HashMap<>();

    public String posId;
    public String reportKey;
    public Activity activity;
    public ViewGroup container;
    public LoadState state = LoadState.UnLoad;
    public long expireTime = 0;

    public KsSplashScreenAd ad;
    public LoadCallback callback;
    public JSONObject extras;
    public Boolean showRequested = false;
    public Boolean autoReload = false;

    public SplashAdManager(Activity activity, String posId, String reportKey, JSONObject extras) {
        this.activity = activity;
        this.posId = posId;
        this.reportKey = reportKey;
        this.extras = extras;
    }

    public void attachAndShow(ViewGroup container) {
        this.container = container;
        showRequested = true;
        switch (state) {
            case UnLoad:
                loadAd();
                break;
            case Loading: // just wait
                break;
            case Loaded:
                showSplash();
                break;
            case Destroyed:
                break;
        }
    }

    public final void reset() {
        // The container is emptied and set to GONE; showSplash sets it VISIBLE again before adding
        // a view.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
        expireTime = 0;
        if (autoReload) {
            // replace this manager with a fresh one that preloads the next ad, unless this one
            // failed to load: then it waits for the next request
            SplashAdManager m = new SplashAdManager(activity, posId, reportKey, extras);
            m.autoReload = true;
            if (state != LoadState.Loading) {
                m.loadAd();
            }
            managers.put(posId, m);
        }
        // Set last because the autoReload check above needs the state from before the reset.
        state = LoadState.Destroyed;
    }

    public final void showSplash() {
        // ad must be set before this is called. getView also registers this manager for the
        // interaction callbacks below.
        View view = ad.getView(activity, this);
        if (view == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // A finishing activity gets no view added.
        if (activity.isFinishing()) {
            return;
        }
        if (!showRequested) {
            return;
        }
        if (state != LoadState.Loaded) {
            return;
        }
        // The view is obtained on the calling thread and only attached on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(view);
            }
        });
    }

    public void loadAd() {
        state = LoadState.Loading;
        KsScene segScene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(segScene, this);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (callback != null) {
            callback.onResult(0);
        }
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(extras, autoReload, 0);
        }
        reset();
    }

    @Override
    public void onRequestResult(int resultCode) {
    }

    @Override
    public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ad) {
        // The SDK hands over a single ad here, not a list.
        this.ad = ad;
        // Loaded is set before showSplash, which returns unless the state is Loaded.
        state = LoadState.Loaded;
        if (showRequested) {
            showSplash();
        }
        if (callback != null) {
            callback.onResult(1);
        }
        // Unlike the other managers, request success is reported only after the load callback has
        // run.
        ReportManager.addAdRequest(extras, autoReload, 1);
        // a loaded ad is considered valid for 15 minutes
        expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }

    @Override
    public void onDownloadTipsDialogCancel() {
    }

    @Override
    public void onAdShowError(int code, String msg) {
        reset();
    }

    @Override
    public void onAdShowStart() {
        ShowInfoDao.getInstance().insertShow(reportKey);
        ReportManager.addAdShow(extras);
    }

    @Override
    public void onAdShowEnd() {
        reset();
    }

    @Override
    public void onAdClicked() {
        // reset leaves reportKey and extras in place, so the click is still recorded after the
        // view is removed.
        reset();
        ClickInfoDao.getInstance().insertClick(reportKey);
        ReportManager.addAdClick(extras);
    }

    @Override
    public void onSkippedAd() {
        reset();
    }
}
