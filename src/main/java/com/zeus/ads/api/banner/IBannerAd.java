package com.zeus.ads.api.banner;

/**
 * A banner: show loads it and shows it in the caller's container as soon as it is ready.
 */
public interface IBannerAd {

    void setAdListener(IBannerAdListener adListener);

    void show(String scene);

    void hide();

    void destroy();
}
