/*
 * Shows a short toast through the SDK's application context, so ZeusSDK.init has to have run
 * first.
 */
package com.zeus.core.impl.utils;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(ZeusSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
