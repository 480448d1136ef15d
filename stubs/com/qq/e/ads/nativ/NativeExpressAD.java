// Stand-in for the GDT ad SDK's native express loader (com.qq.e).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAds;

import java.util.Collections;
import java.util.List;

public final class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    /**
     * The size is ignored here; the real SDK lays out the express ad to the given ADSize.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** The stand-in answers one ad whatever the count. */
    public void loadAD(int count) {
        PlaceholderAds.answer(posId, () -> listener.onNoAD(PlaceholderAds.noAd()),
                () -> listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, posId, listener))));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
