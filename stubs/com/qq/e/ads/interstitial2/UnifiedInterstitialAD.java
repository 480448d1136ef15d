// Stand-in for the GDT ad SDK's interstitial (com.qq.e): a placeholder with "Close" over the activity.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.PlaceholderAds;

import java.util.Map;

public final class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean loaded;
    private boolean shown;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAds.answer(posId, () -> listener.onNoAD(PlaceholderAds.noAd()), () -> {
            loaded = true;
            listener.onADReceive();
        });
    }

    /** Loaded and not yet shown. */
    public boolean isValid() {
        return loaded && !shown;
    }

    /** Close removes the placeholder and fires onADClosed. */
    public void show() {
        shown = true;
        PlaceholderAds.overlay(activity, posId, listener::onADClicked, listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    /** The stand-in shows the popup like the full-screen ad. */
    public void showAsPopupWindow() {
        show();
    }

    public int getAdPatternType() {
        return PlaceholderAds.PATTERN;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener listener) {
    }

    public int getECPMLevel() {
        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }

    public Map<String, String> getExt() {
        return null;
    }

    public void destroy() {
    }
}
