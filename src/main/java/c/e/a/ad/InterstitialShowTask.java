/*
 * A Runnable that InterstitialAdManager posts to the UI thread. It makes the manager the ad's
 * listener and shows the interstitial with sound on.
 */
package c.e.a.ad;

import com.kwad.sdk.api.KsVideoPlayConfig;

public class InterstitialShowTask implements Runnable{
    public final InterstitialAdManager owner;

    public InterstitialShowTask(InterstitialAdManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        owner.ad.setAdInteractionListener(owner);
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .videoSoundEnable(true).build();
        owner.ad.showInterstitialAd(owner.activity, config);
    }
}
