/*
 * Stand-in for the ad service SDK (cn.sirius.nga), which can't be had here; it is not that SDK.
 * The base of the controllers that loadAd hands to onReadyAd. A plain ad here is a coloured view
 * with the ad's text, which clicks through (tag "nga_ad"), and a close control (tag "nga_close").
 */
package cn.sirius.nga.properties;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class NGAdController {

    final NGAProperties mProperties;

    NGAdController(NGAProperties properties) {
        mProperties = properties;
    }

    /**
     * Called by the SDK after onReadyAd; an ad that shows itself starts here.
     */
    void onReady() {
    }

    NGAdListener getListener() {
        return mProperties.getListener();
    }

    View createAdView(String text, String closeText, View.OnClickListener onClose) {
        FrameLayout adView = new FrameLayout(mProperties.mActivity);
        adView.setBackgroundColor(Color.rgb(0x0D, 0x47, 0xA1));

        TextView content = new TextView(mProperties.mActivity);
        content.setTag("nga_ad");
        content.setText(text + " " + mProperties.mPosId);
        content.setTextColor(Color.WHITE);
        content.setGravity(Gravity.CENTER);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().onClickAd();
            }
        });
        adView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(mProperties.mActivity);
        close.setTag("nga_close");
        close.setText(closeText);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(onClose);
        adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return adView;
    }

    Dialog showInDialog(View adView) {
        Dialog dialog = new Dialog(mProperties.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
