/*
 * Loads one interstitial ad per numeric position id through the ad SDK and shows it on the UI
 * thread via InterstitialShowTask. requestShow acts on the current state, and onInterstitialAdLoad
 * shows the ad itself when a request was made during loading. Dismissal, a play error or a load
 * error ends the instance through reset. With autoReload, reset puts a replacement into the static
 * managers map. No result goes back to the show requester; only the load callback hears an
 * outcome.
 */
package c.e.a.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InterstitialAdManager implements KsLoadManager.InterstitialAdListener, KsInterstitialAd.AdInteractionListener {
    /**
     * One manager per posId; after reset with autoReload the entry is a different instance.
     */
    public static HashMap<String, InterstitialAdManager> managers = new HashMap<>();

    public String posId;
    public String reportKey;
    public Activity activity;
    public LoadState state = LoadState.UnLoad;
    public long expireTime = 0;

    public KsInterstitialAd ad;
    public LoadCallback callback;
    public JSONObject extras;
    public Boolean showRequested = false;
    public Boolean autoReload = false;

    public InterstitialAdManager(Activity act, String posId, String reportKey, JSONObject extras) {
        this.activity = act;
        this.posId = posId;
        this.reportKey = reportKey;
        this.extras = extras;
    }

    public void requestShow() {
        showRequested = true;
        switch (state) {
            case UnLoad:
                loadAd();
                break;
            case Loading: // just wait
                break;
            case Loaded:
                if (ad != null) {
                    // The show is posted to the UI thread, and the task reads the ad only when it
                    // runs.
                    activity.runOnUiThread(new InterstitialShowTask(this));
                }
                break;
            // A Destroyed manager ignores show requests.
            case Destroyed:
                break;
        }
    }

    /**
     * Ends this instance. With autoReload, the map entry for posId is replaced by a new manager
     * that is already loading, unless this one failed to load.
     */
    public void reset() {
        ad = null;
        expireTime = 0;
        if (autoReload) {
            // replace this manager with a fresh one that preloads the next ad, unless this one
            // failed to load: then it waits for the next request
            InterstitialAdManager m = new InterstitialAdManager(activity, posId, reportKey, extras);
            m.autoReload = true;
            if (state != LoadState.Loading) {
                m.loadAd();
            }
            managers.put(posId, m);
        }
        // Set last because the autoReload check above needs the state from before the reset.
        state = LoadState.Destroyed;
    }

    public void loadAd() {
        state = LoadState.Loading;
        ad = null;
        KsScene segScene = new KsScene.Builder(Long.parseLong(posId)).build();
        // Long.parseLong throws NumberFormatException for a non-numeric posId.
        KsAdSDK.getLoadManager().loadInterstitialAd(segScene, this);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        if (callback != null) {
            callback.onResult(0);
        }
        // Only a pending load counts as a failed request.
        if (state == LoadState.Loading) {
            ReportManager.addAdRequest(extras, autoReload, 0);
        }
        reset();
    }

    @Override
    public void onRequestResult(int resultCode) {
    }

    @Override
    public void onInterstitialAdLoad(@Nullable List<KsInterstitialAd> list) {
        // An empty list is a failed request.
        if (list == null || list.isEmpty()) {
            onError(0, "empty ad list");
            return;
        }
        ReportManager.addAdRequest(extras, autoReload, 1);
        if (list != null && list.size() > 0) {
            // Only the first ad in the list is used. The state becomes Loaded before a waiting
            // show is posted.
            ad = list.get(0);
            state = LoadState.Loaded;
            if (showRequested) {
                if (ad != null) {
                    activity.runOnUiThread(new InterstitialShowTask(this));
                }
            }
            // Example: a load at 1,000,000 ms gives expireTime 1,900,000 ms.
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
        // Closing the ad ends this instance; nothing is reported to the show requester.
        reset();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        reset();
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onSkippedAd() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdShow() {
        // The impression is counted here, when the ad is actually shown.
        ShowInfoDao.getInstance().insertShow(reportKey);
        ReportManager.addAdShow(extras);
    }
}
