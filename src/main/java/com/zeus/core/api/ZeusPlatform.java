/*
 * A singleton that gives callers the activity ActivityLifecycleManager last saw created or
 * resumed. The nested Lifecycle class holds static relays that an activity calls from its own
 * onNewIntent, onActivityResult and onRequestPermissionsResult; each relay passes the arguments
 * unchanged to every listener added to ActivityLifecycleManager, in the order they were added.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.Intent;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

/**
 * The SDK's platform API: the current activity, and Lifecycle, through which the app's activities
 * hand their results and new intents on to the SDK's lifecycle listeners.
 */
public class ZeusPlatform {

    private static final ZeusPlatform sInstance = new ZeusPlatform();

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        // Null before any activity has been created, after the current one has been destroyed, or
        // once the weakly held activity is collected.
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    public static class Lifecycle {

        public static void onNewIntent(Intent intent) {
            // The listener list is copy-on-write, so this loop walks a snapshot and a listener
            // added during the loop is not called until the next event.
            for (ActivityLifecycleAdapter listener : ActivityLifecycleManager.getInstance().getActivityLifecycleListeners()) {
                listener.onNewIntent(intent);
            }
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (ActivityLifecycleAdapter listener : ActivityLifecycleManager.getInstance().getActivityLifecycleListeners()) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (ActivityLifecycleAdapter listener : ActivityLifecycleManager.getInstance().getActivityLifecycleListeners()) {
                listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
