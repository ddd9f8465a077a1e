/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * showAd shows the insert ad in a dialog; its close control dismisses it and reports onCloseAd.
 */
package cn.sirius.nga.properties;

import android.app.Dialog;
import android.view.View;

public class NGAInsertController extends NGAdController {

    private Dialog mDialog;

    NGAInsertController(NGAProperties properties) {
        super(properties);
    }

    public void showAd() {
        mDialog = showInDialog(createAdView("插屏广告", "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
                getListener().onCloseAd();
            }
        }));
        getListener().onShowAd();
    }

    public void cancelAd() {
        closeAd();
    }

    public void closeAd() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
