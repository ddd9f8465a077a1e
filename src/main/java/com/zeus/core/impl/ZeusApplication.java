package com.zeus.core.impl;

import android.app.Application;

/**
 * The app's Application, named in the manifest: it starts the SDK.
 */
public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
