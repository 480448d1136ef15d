// Stand-in for the Pangle ad SDK's loader (com.bytedance.sdk.openadsdk): answers each load later on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener) {
        PlaceholderAds.answer(slot.codeId, () -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE),
                () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot))));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        PlaceholderAds.answer(slot.codeId, () -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE), () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        PlaceholderAds.answer(slot.codeId, () -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE), () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.codeId);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        PlaceholderAds.answer(slot.codeId, () -> listener.onError(TTAdSdk.NO_AD_CODE, TTAdSdk.NO_AD_MESSAGE),
                () -> listener.onSplashAdLoad(new PlaceholderSplashAd(context, slot.codeId)));
    }

    /** Its view shows the code id with a "Skip" button; placed in a container it counts as shown. */
    private static final class PlaceholderSplashAd implements TTSplashAd {
        private final View view;
        private TTSplashAd.AdInteractionListener listener;

        /**
         * The placeholder has no countdown, so onAdTimeOver never fires; Pangle ends its splash
         * with onAdTimeOver once the countdown runs out unskipped.
         */
        PlaceholderSplashAd(Context context, String codeId) {
            view = PlaceholderAds.withButton(context, codeId, "Skip",
                    () -> listener.onAdClicked(getSplashView(), PlaceholderAds.TYPE), () -> listener.onAdSkip());
            PlaceholderAds.onAttach(view, () -> listener.onAdShow(view, PlaceholderAds.TYPE));
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(TTSplashAd.AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }
}
