// Stand-in for the GDT ad SDK's native express view (com.qq.e): a placeholder, exposed once attached.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.PlaceholderAds;

import java.util.HashMap;
import java.util.Map;

public final class NativeExpressADView extends FrameLayout {
    public final Map<String, String> ext = new HashMap<>();

    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData data;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        addView(PlaceholderAds.view(context, posId, () -> listener.onADClicked(this)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PlaceholderAds.onAttach(this, () -> listener.onADExposure(this));
        data = new AdData() {
            @Override
            public String getTitle() {
                return posId;
            }

            @Override
            public String getDesc() {
                return "";
            }

            @Override
            public int getAdPatternType() {
                return PlaceholderAds.PATTERN;
            }

            @Override
            public int getECPMLevel() {
                return -1;
            }

            @Override
            public int getVideoDuration() {
                return 0;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    /** Render success comes later on the main looper. */
    public void render() {
        // This stub reports success without rendering anything; the real view renders the ad's
        // template and can call onRenderFail instead.
        PlaceholderAds.post(() -> listener.onRenderSuccess(this));
    }

    public AdData getBoundData() {
        return data;
    }

    public void setMediaListener(NativeExpressMediaListener listener) {
    }

    public void preloadVideo() {
    }

    /**
     * Empty in this stub; the real view releases its ad resources here.
     */
    public void destroy() {
    }
}
