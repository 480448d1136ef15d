// Stand-in for the Kuaishou ad SDK's loader (com.kwad.sdk.api): answers each load later on the main looper.
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public final class KsLoadManager {
    KsLoadManager() {
    }

    /**
     * In this stub only a posid listed in KsAdSDK.emptyPosIds gets onError, and onRequestResult is
     * never called; the real loader requests ads over the network, where a load can fail for other
     * reasons.
     */
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        PlaceholderAds.answer(scene.posId, () -> listener.onError(KsAdSDK.NO_AD_CODE, KsAdSDK.NO_AD_MESSAGE),
                () -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene.posId))));
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        PlaceholderAds.answer(scene.posId, () -> listener.onError(KsAdSDK.NO_AD_CODE, KsAdSDK.NO_AD_MESSAGE),
                () -> listener.onFullScreenVideoAdLoad(Collections.singletonList(new KsFullScreenVideoAd(scene.posId))));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        PlaceholderAds.answer(scene.posId, () -> listener.onError(KsAdSDK.NO_AD_CODE, KsAdSDK.NO_AD_MESSAGE),
                () -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene.posId))));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        PlaceholderAds.answer(scene.posId, () -> listener.onError(KsAdSDK.NO_AD_CODE, KsAdSDK.NO_AD_MESSAGE),
                () -> listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene.posId))));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        PlaceholderAds.answer(scene.posId, () -> listener.onError(KsAdSDK.NO_AD_CODE, KsAdSDK.NO_AD_MESSAGE),
                () -> listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene.posId)));
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int count);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
