/*
 * A stateless singleton over one private SharedPreferences file. Every call fetches the file
 * through ZeusSDK's context, so it works only after ZeusSDK.init has stored that context; a key
 * that is missing reads as false.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * The SDK's key-value storage, in the app's SharedPreferences.
 */
public class ZeusStorageManager {

    private static final String PREFERENCES_NAME = "zeus_storage";

    private static final ZeusStorageManager sInstance = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return sInstance;
    }

    private SharedPreferences getPreferences() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes the in-memory value at once and writes it to disk in the background.
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
