package com.zeus.ads.api.entity;

/**
 * What an ad plugin is initialised with.
 */
public class AdInitParams {

    private String appId;

    public AdInitParams(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
