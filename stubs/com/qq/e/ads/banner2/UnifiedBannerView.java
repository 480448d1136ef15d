// Stand-in for the GDT ad SDK's banner (com.qq.e): a placeholder view, exposed once attached.
package com.qq.e.ads.banner2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlaceholderAds;

import java.util.Map;

public final class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Context context, String posId, UnifiedBannerADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        addView(PlaceholderAds.view(context, posId, listener::onADClicked), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PlaceholderAds.onAttach(this, listener::onADExposure);
    }

    public void loadAD() {
        PlaceholderAds.answer(posId, () -> listener.onNoAD(PlaceholderAds.noAd()), listener::onADReceive);
    }

    /**
     * Does nothing in this stub; the real banner releases its ad resources on destroy.
     */
    public void destroy() {
    }

    public Map<String, String> getExt() {
        return null;
    }
}
