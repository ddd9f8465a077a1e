/*
 * A plugin's full-screen video: loaded with a one-off listener, checked with isReady, then shown
 * with a scene name.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.OnAdLoadListener;

public interface IFullScreenVideoAd {

    void setAdListener(IFullScreenVideoAdListener listener);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(String scene);

    void destroy();
}
