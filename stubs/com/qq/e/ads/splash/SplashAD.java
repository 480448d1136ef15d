// Stand-in for the GDT ad SDK's splash ad (com.qq.e): a placeholder with "Skip", shown in the caller's container.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.util.PlaceholderAds;

import java.util.Map;

public final class SplashAD {
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        PlaceholderAds.answer(posId, () -> listener.onNoAD(PlaceholderAds.noAd()),
                () -> listener.onADLoaded(PlaceholderAds.expireTimestamp()));
    }

    /** Skip removes the placeholder and fires onADDismissed. */
    public void showAd(ViewGroup container) {
        container.addView(PlaceholderAds.withButton(container.getContext(), posId, "Skip",
                listener::onADClicked, listener::onADDismissed));
        listener.onADPresent();
        listener.onADExposure();
    }

    public int getECPMLevel() {
        return -1;
    }

    public Map<String, String> getExt() {
        return null;
    }
}
