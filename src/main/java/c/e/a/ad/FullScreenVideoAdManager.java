/*
 * Loads and plays one full-screen video ad per numeric position id through the ad SDK. showOrLoad
 * either plays a ready ad or starts a load, and onFullScreenVideoAdLoad plays the ad as soon as it
 * arrives if a show was asked for. Each end of an ad, whether by dismissal, play error or load
 * error, reports a result through resultListener. It then goes through reset, which marks this
 * instance Destroyed and, with autoReload, puts a replacement into the static managers map.
 */
package c.e.a.ad;

import android.app.Activity;

import app.game.web.AdCallbackAdapter;
import c.e.a.state.AdCloseCallback;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FullScreenVideoAdManager implements KsLoadManager.FullScreenVideoAdListener, KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    /**
     * One manager per posId; reset swaps in a new instance when autoReload is set.
     */
    public static HashMap<String, FullScreenVideoAdManager> managers = new HashMap<>();

    public String posId;
    public String reportKey;
    public Activity activity;
    public LoadState state = LoadState.UnLoad;
    public long expireTime = 0;

    public KsFullScreenVideoAd ad;
    public LoadCallback callback;
    /**
     * Cast to AdCallbackAdapter wherever it is used, so it must be one. It must also be set before
     * playback, because onPageDismiss and onVideoPlayError call it directly.
     */
    public AdCloseCallback resultListener;
    public JSONObject extras;
    public Boolean showRequested = false;
    public Boolean autoReload = false;

    public FullScreenVideoAdManager(Activity act, String posId, String reportKey, JSONObject extras) {
        this.activity = act;
        this.posId = posId;
        this.reportKey = reportKey;
        this.extras = extras;
    }

    public void showOrLoad() {
        showRequested = true;
        // isAdEnable is checked as well as the state, so a Loaded manager whose ad is no longer
        // enabled loads a new one instead.
        if (ad != null && ad.isAdEnable() && state == LoadState.Loaded) {
            showAd();
        } else if (state != LoadState.Loading) {
            loadAd();
        }
    }

    /**
     * Ends this instance. With autoReload, the map entry for posId points to a new manager
     * afterwards (loading unless this one failed to load), so callers should look it up again.
     */
    public void reset() {
        ad = null;
        if (autoReload) {
            // replace this manager with a fresh one that preloads the next ad, unless this one
            // failed to load: then it waits for the next request
            FullScreenVideoAdManager m = new FullScreenVideoAdManager(activity, posId, reportKey, extras);
            m.autoReload = true;
            if (state != LoadState.Loading) {
                m.loadAd();
            }
            managers.put(posId, m);
        }
        expireTime = 0;
        // Set last because the autoReload check above needs the state this instance had when reset
        // was called.
        state = LoadState.Destroyed;
    }

    public final void showAd() {
        if (ad == null || !ad.isAdEnable()) {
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
                // Registered just before showing, so start, click, dismiss and error callbacks
                // reach this manager.
                ad.setFullScreenVideoAdInteractionListener(FullScreenVideoAdManager.this);
                ad.showFullScreenVideoAd(activity, null);
            }
        });
    }

    public void loadAd() {
        state = LoadState.Loading;
        // Cleared so showOrLoad cannot play a previous ad while this load is pending.
        ad = null;
        KsScene segScene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(segScene, this);
    }

    @Override
    public void onError(int code, String msg) {
        AdCallbackAdapter adapter = (AdCallbackAdapter) resultListener;
        if (adapter != null) {
            // The show requester learns of the failure with 0 before the load callback does.
            adapter.onAdFinished(0);
        }
        if (callback != null) {
            callback.onResult(0);
        }
        // Only a pending load counts as a failed request; reset, called next, checks the same
        // state.
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(extras, autoReload, 0);
        }
        reset();
    }

    @Override
    public void onRequestResult(int count) {
    }

    @Override
    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
        // An empty list is a failed request.
        if (list == null || list.isEmpty()) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extras, autoReload, 1);
        if (list != null && list.size() > 0) {
            ad = list.get(0);
            state = LoadState.Loaded;
            if (showRequested) {
                showAd();
            }
            // Example: with a load at 1,000,000 ms, expireTime becomes 1,000,000 + 900,000 =
            // 1,900,000 ms.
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
    public void onPageDismiss() {
        AdCallbackAdapter adapter = (AdCallbackAdapter) resultListener;
        // Reports 1 on any dismissal, including after onSkippedVideo, which records nothing
        // itself.
        adapter.onAdFinished(1);
        reset();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        AdCallbackAdapter adapter = (AdCallbackAdapter) resultListener;
        adapter.onAdFinished(0);
        reset();
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
        // An impression is recorded when the video starts playing, not when the page opens.
        ShowInfoDao.getInstance().insertShow(reportKey);
        ReportManager.addAdShow(extras);
    }

    @Override
    public void onSkippedVideo() {
    }
}
