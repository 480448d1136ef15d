/*
 * Loads one feed ad for a numeric position id through the ad SDK and puts its view into a
 * container the caller supplies. A show can be asked for before, during or after loading.
 * attachAndShow stores the container and showRequested, and onFeedAdLoad displays the ad itself if
 * a request is already waiting. The static managers map keeps one manager per posId. With
 * autoReload, each display swaps in a new manager that is already loading the next ad.
 */
package c.e.a.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FeedAdManager implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    /**
     * Keyed by posId. reloadCached replaces any earlier entry, so a position should be looked up
     * again after each display.
     */
    public static HashMap<String, FeedAdManager> managers = new HashMap<>();

    public String posId;
    public String reportKey;
    public Activity activity;
    public int width;
    public int height;
    public LoadState state = LoadState.UnLoad;
    /**
     * Zero while no ad is held; otherwise the load time plus 900,000 ms.
     */
    public long expireTime = 0;

    public KsFeedAd ad;
    public ViewGroup container;
    public LoadCallback callback;
    public JSONObject extras;
    public Boolean showRequested = false;
    public Boolean autoReload = false;

    /**
     * Loading starts before the manager is stored, so a fresh entry is never found in the UnLoad
     * state.
     */
    public static void reloadCached(Activity act, String posId, int width, int height, String reportKey, JSONObject extras) {
        FeedAdManager m = new FeedAdManager(act, posId, width, height, reportKey, extras);
        m.autoReload = true;
        m.loadAd();
        managers.put(posId, m);
    }

    public FeedAdManager(Activity act, String posId, int width, int height, String reportKey, JSONObject extras) {
        this.activity = act;
        this.posId = posId;
        this.reportKey = reportKey;
        this.width = width;
        this.height = height;
        this.extras = extras;
    }

    public void attachAndShow(ViewGroup container) {
        this.container = container;
        showRequested = true;
        switch (state) {
            case UnLoad:
                loadAd();
                break;
            case Loading:
                // just wait
                break;
            case Loaded:
                showFeedView();
                break;
            // A manager that failed stays Destroyed, so later requests on it do nothing.
            case Destroyed:
                break;
        }
    }

    /**
     * Returns quietly unless an ad is held, a show was requested and the state is Loaded.
     * onFeedAdLoad calls it again once those conditions hold.
     */
    public final void showFeedView() {
        if (ad == null) {
            return;
        }
        if (!showRequested) {
            return;
        }
        if (state != LoadState.Loaded) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.setAdInteractionListener(FeedAdManager.this);
                View feedView = ad.getFeedView(activity);
                // An Android view can have only one parent. A feed view already attached somewhere
                // is left alone, and the container keeps its current content.
                if (feedView != null && feedView.getParent() == null) {
                    container.removeAllViews();
                    container.addView(feedView);
                }
                // This instance keeps its ad on screen; only the map entry moves on to a new
                // manager that preloads the next ad.
                if (autoReload) {
                    reloadCached(activity, posId, width, height, reportKey, extras);
                }
            }
        });
    }

    public void loadAd() {
        state = LoadState.Loading;
        // Long.parseLong throws NumberFormatException for a non-numeric posId.
        KsScene segScene = new KsScene.Builder(Long.parseLong(posId))
                .adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(segScene, this);
    }

    @Override
    public void onError(int code, String msg) {
        if (callback != null) {
            callback.onResult(0);
        }
        // Counted as a failed request only while a load was pending.
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(extras, autoReload, 0);
        }
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        ad = null;
        expireTime = 0;
        state = LoadState.Destroyed;
    }

    @Override
    public void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
        // An empty list is a failed request.
        if (ads == null || ads.isEmpty()) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extras, autoReload, 1);
        if (ads != null && !ads.isEmpty()) {
            ad = ads.get(0);
            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                    .videoSoundEnable(false).dataFlowAutoStart(false).build();
            ad.setVideoPlayConfig(config);
            // Set before showFeedView, which returns unless the state is Loaded.
            state = LoadState.Loaded;
            if (showRequested) {
                showFeedView();
            }
            // Example: an ad loaded at 1,000,000 ms gets expireTime 1,900,000 ms.
            if (callback != null) {
                callback.onResult(1);
            }
            // a loaded ad is considered valid for 15 minutes
            expireTime = System.currentTimeMillis() + 15 * 60 * 1000;
        }
    }

    @Override
    public void onAdClicked() {
        ClickInfoDao.getInstance().insertClick(reportKey);
        ReportManager.addAdClick(extras);
    }

    @Override
    public void onAdShow() {
        ShowInfoDao.getInstance().insertShow(reportKey);
        ReportManager.addAdShow(extras);
    }

    @Override
    public void onDislikeClicked() {
    }
}
