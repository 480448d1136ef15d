// Stand-in for the GDT ad SDK's reward video (com.qq.e): a placeholder with "Close" over the activity.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.util.PlaceholderAds;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

public final class RewardVideoAD {
    private final Activity activity;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAds.answer(posId, () -> listener.onError(PlaceholderAds.noAd()), () -> {
            loaded = true;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public VideoAdValidity checkValidity() {
        return loaded && !shown ? VideoAdValidity.VALID : VideoAdValidity.INVALID;
    }

    /** Close fires complete, reward and close in that order. */
    public void showAD() {
        shown = true;
        // Complete and reward fire only when Close is pressed; the real ad fires them as its video
        // plays to the end, before the user closes it.
        PlaceholderAds.overlay(activity, posId, listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward(new HashMap<>());
            listener.onADClose();
        });
        listener.onADShow();
        listener.onADExpose();
    }

    public long getExpireTimestamp() {
        return PlaceholderAds.expireTimestamp();
    }

    /** 0: a video. */
    public int getRewardAdType() {
        return 0;
    }

    public int getECPMLevel() {
        return -1;
    }

    public int getVideoDuration() {
        return 0;
    }
}
