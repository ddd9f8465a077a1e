package com.zeus.core.impl.base.lifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * A lifecycle listener of the SDK's; override what you need. Added through
 * ActivityLifecycleManager, it hears each activity's creation and the results and intents that
 * ZeusPlatform.Lifecycle hands on.
 */
public class ActivityLifecycleAdapter {

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
