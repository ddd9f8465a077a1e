/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * A load request: the activity, the app and position ids, the container where the ad shows
 * itself, and the listener.
 */
package cn.sirius.nga.properties;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

public abstract class NGAProperties {

    final Activity mActivity;
    final String mAppId;
    final String mPosId;
    final ViewGroup mContainer;
    private NGAdListener mListener;

    NGAProperties(Activity activity, String appId, String posId, ViewGroup container) {
        mActivity = activity;
        mAppId = appId;
        mPosId = posId;
        mContainer = container;
    }

    public void setListener(NGAdListener listener) {
        mListener = listener;
    }

    public NGAdListener getListener() {
        return mListener;
    }

    abstract NGAdController createController();

    /**
     * The answer to the load: an error for an empty app id or position id, else a ready controller.
     */
    public void answer() {
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPosId)) {
            mListener.onErrorAd(4001, "appId or posId is empty");
            return;
        }
        NGAdController controller = createController();
        mListener.onReadyAd(controller);
        controller.onReady();
    }
}
