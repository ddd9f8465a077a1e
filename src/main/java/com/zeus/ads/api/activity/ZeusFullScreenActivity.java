package com.zeus.ads.api.activity;

import android.app.Activity;

/**
 * Base of the SDK's full-screen activities; each one sets its own window flags.
 */
public class ZeusFullScreenActivity extends Activity {
}
