/*
 * Stand-in for the ad service SDK's init config (cn.sirius.nga.shell); it is not that SDK.
 */
package cn.sirius.nga.shell;

public class AdConfig {

    private String mAppId;
    private boolean mDebug;
    private boolean mShowNotification;
    private boolean mPersonalizedAd;

    public String getAppId() {
        return mAppId;
    }

    @Override
    public String toString() {
        return "AdConfig{appId=" + mAppId + ", debug=" + mDebug + ", showNotification=" + mShowNotification
                + ", personalizedAd=" + mPersonalizedAd + "}";
    }

    public static class Builder {

        private final AdConfig mConfig = new AdConfig();

        public Builder setAppId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public Builder showNotification(boolean show) {
            mConfig.mShowNotification = show;
            return this;
        }

        public Builder supportPersonalizedAd(boolean support) {
            mConfig.mPersonalizedAd = support;
            return this;
        }

        public AdConfig build() {
            return mConfig;
        }
    }
}
