/*
 * A plugin's reward video: loaded with a one-off listener, checked with isReady, then shown with a
 * scene name.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IRewardVideoAd {

    void setAdListener(IRewardVideoAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(String scene);

    void destroy();
}
