/*
 * Drives one SDK interstitial for a placement, with the same request, show and report flow as the
 * banner, but shown full screen or as a popup instead of in a container. Video ads finish loading
 * in onVideoCached rather than onADReceive, and both paths set Loaded, show any requested mode,
 * notify the listener and set the expiry. The static instances map is keyed by placement. Its
 * entry is replaced with a loading successor when a preloading ad is destroyed on close or on
 * render failure, and removed on a load or video failure.
 */
package app.ads;

import android.app.Activity;

import app.adstore.ClickInfoDao;
import app.adstore.ShowInfoDao;
import app.report.ReportManager;
import c.e.a.state.LoadCallback;
import c.e.a.state.LoadState;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class InterstitialAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {

    /**
     * Keyed by placementId; a put for an existing placement replaces the earlier instance.
     */
    public static final HashMap<String, InterstitialAd> instances = new HashMap<>();

    /**
     * When true at load completion, a popup is also requested. Both show methods also require
     * showRequested, so a popup request alone displays nothing.
     */
    public Boolean popupRequested = false;
    public UnifiedInterstitialAD interstitialAD;
    public Boolean showRequested = false;
    public Activity activity;
    public Boolean preload;
    public JSONObject reportJson;
    public String placementId;
    public LoadCallback listener;

    public String adId;
    public LoadState state = LoadState.UnLoad;
    /**
     * 0 means no live ad; it is set to load time plus 900000 ms and reset on destroy.
     */
    public long expireTime;

    public InterstitialAd(Activity activity, String placementId, String adId, JSONObject reportJson) {
        this.expireTime = 0;
        this.preload = false;
        this.activity = activity;
        this.placementId = placementId;
        this.adId = adId;
        this.interstitialAD = new UnifiedInterstitialAD(activity, placementId, this);
        this.reportJson = reportJson;
    }

    /**
     * The SDK object is destroyed but the field is not cleared. The Destroyed state set at the end
     * is what stops later show calls, because both require Loaded.
     */
    public void destroyAd() {
        UnifiedInterstitialAD interstitialAD = this.interstitialAD;
        if (interstitialAD != null) {
            interstitialAD.destroy();
        }
        this.expireTime = 0;
        // The successor is created and starts loading before it replaces the map entry, so the
        // placement always maps to an ad that is loading.
        if (this.preload) {
            InterstitialAd interstitialAd = new InterstitialAd(this.activity, this.placementId, this.adId, this.reportJson);
            interstitialAd.preload = true;
            interstitialAd.loadAd();
            instances.put(this.placementId, interstitialAd);
        }
        this.state = LoadState.Destroyed;
    }

    public final void showFullScreen() {
        // isValid is checked along with Loaded, so an ad the SDK no longer treats as valid is
        // never shown even after a successful load.
        if (this.interstitialAD != null && this.interstitialAD.isValid() && this.showRequested && this.state == LoadState.Loaded) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.this.interstitialAD.show();
                }
            });
        }
    }

    public final void showPopup() {
        // Uses the same checks as showFullScreen. If both request flags are set at load
        // completion, both show calls are posted to the UI thread.
        if (this.interstitialAD != null && this.interstitialAD.isValid() && this.showRequested && this.state == LoadState.Loaded) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd.this.interstitialAD.showAsPopupWindow();
                }
            });
        }
    }

    public void loadAd() {
        // Loading is set even when there is no SDK object, so a later onNoAD would still report a
        // failure.
        this.state = LoadState.Loading;
        UnifiedInterstitialAD interstitialAD = this.interstitialAD;
        if (interstitialAD != null) {
            interstitialAD.loadAD();
        }
    }

    public void showWhenReady() {
        // Only the full-screen request is recorded here; popups depend on popupRequested as well.
        this.showRequested = true;
        LoadState state = this.state;
        // UnLoad starts a load and Loaded shows at once; in other states only the request is
        // recorded.
        if (state == LoadState.UnLoad) {
            loadAd();
        } else if (state == LoadState.Loaded) {
            showFullScreen();
        }
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADReceive() {
        // A video ad stays in Loading. Registering the media listener defers the report, the show
        // and the listener result until onVideoCached, or until onVideoError fails the load.
        if (this.interstitialAD.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            this.interstitialAD.setMediaListener(this);
        } else {
            ReportManager.addAdRequest(this.reportJson, this.preload, 1);
            this.state = LoadState.Loaded;
            if (this.showRequested) {
                showFullScreen();
            }
            if (this.popupRequested) {
                showPopup();
            }
            LoadCallback loadCallback = this.listener;
            if (loadCallback != null) {
                loadCallback.onResult(1);
            }
            this.expireTime = System.currentTimeMillis() + 900000L; // 15 minutes
        }
        this.interstitialAD.getECPMLevel();
        this.interstitialAD.getVideoDuration();
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onNoAD(AdError adError) {
        String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg());
        // The entry is removed before the listener runs, so a callback that checks the map already
        // sees the placement empty.
        instances.remove(this.placementId);
        LoadCallback loadCallback = this.listener;
        if (loadCallback != null) {
            loadCallback.onResult(0);
        }
        // The report is sent only while a request is pending, as in the banner; the listener gets
        // 0 whatever the state.
        if (this.state == LoadState.Loading) {
            ReportManager.addAdRequest(this.reportJson, this.preload, 0);
        }
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADOpened() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADExposure() {
        // Every exposure is recorded under adId locally as well as reported.
        ShowInfoDao.getInstance().insertShow(this.adId);
        ReportManager.addAdShow(this.reportJson);
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADClicked() {
        String.format("onADClicked : %s", (this.interstitialAD.getExt() != null ? this.interstitialAD.getExt().get("clickUrl") : ""));
        ClickInfoDao.getInstance().insertClick(this.adId);
        ReportManager.addAdClick(this.reportJson);
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADLeftApplication() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onADClosed() {
        // Closing goes through destroyAd, so a preloading ad starts its successor as soon as it is
        // closed.
        destroyAd();
    }

    /**
     * Completion point of a video ad's load. It mirrors the non-video branch of onADReceive,
     * which also reports the successful request.
     */
    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoCached() {
        ReportManager.addAdRequest(this.reportJson, this.preload, 1);
        this.state = LoadState.Loaded;
        if (this.showRequested) {
            showFullScreen();
        }
        if (this.popupRequested) {
            showPopup();
        }
        LoadCallback loadCallback = this.listener;
        if (loadCallback != null) {
            loadCallback.onResult(1);
        }
        this.expireTime = System.currentTimeMillis() + 900000L; // 15 minutes
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoInit() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoLoading() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoReady(long duration) {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoStart() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPause() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoComplete() {
    }

    /**
     * A video that fails fails the load as onNoAD does: the entry is dropped and the listener
     * gets 0.
     */
    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoError(AdError adError) {
        adError.getErrorCode();
        adError.getErrorMsg();
        onNoAD(adError);
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPageOpen() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener
    public void onVideoPageClose() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onRenderSuccess() {
    }

    @Override // com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
    public void onRenderFail() {
        // A render failure is handled like a close: the ad is destroyed and a successor may be
        // loaded, but the listener gets no result.
        destroyAd();
    }
}
