/*
 * A plugin's interstitial ad: loaded with a one-off listener, checked with isReady, then shown
 * with a scene name and a flag for the reward-type showing.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IInterstitialAd {

    void setAdListener(IInterstitialAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(String scene, boolean isReward);

    void destroy();
}
