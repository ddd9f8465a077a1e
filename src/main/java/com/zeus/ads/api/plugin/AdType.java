package com.zeus.ads.api.plugin;

/**
 * The ad types; VIDEO is the reward video.
 */
public enum AdType {
    SPLASH,
    BANNER,
    INTERSTITIAL,
    FULLSCREEN_VIDEO,
    NATIVE,
    VIDEO
}
