package com.zeus.ads.api.plugin;

/**
 * The ad platforms that an ad plugin can stand for.
 */
public enum AdPlatform {
    UC_AD,
    XIAOMI_AD,
    TT_AD,
    HUAWEI_AD
}
