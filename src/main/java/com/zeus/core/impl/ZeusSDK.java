/*
 * A single instance that ZeusApplication.onCreate initialises; the other parts reach the context,
 * config and plugins through it, so a call before init sees a null context and config. init clears
 * and refills the plugin list with at most one plugin, so getAdPlugin returns either that plugin
 * or null. The privacy agreement is kept through ZeusStorageManager, which itself reads the
 * context stored here.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.entity.AdInitParams;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's core. init() reads the app's config from the manifest meta-data, tracks the activity
 * lifecycle, and creates and initialises the ad plugin named by "zeus_ad_plugin" with the app id
 * "zeus_ad_app_id". The privacy policy agreement is stored and handed to the plugins.
 */
public class ZeusSDK {

    private static final String TAG = ZeusSDK.class.getName();

    /**
     * Preference key for the agreement; it reads as false until Agree is tapped, and refusal never
     * writes it.
     */
    private static final String KEY_AGREE_PRIVACY_POLICY = "zeus_agree_privacy_policy";

    private static final ZeusSDK sInstance = new ZeusSDK();

    private Context mContext;
    private Bundle mConfig;
    /**
     * Filled only by init, with at most one plugin.
     */
    private final List<IAdPluginAdapter> mAdPlugins = new ArrayList<>();

    public static ZeusSDK getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        // Stored before anything else, because ZeusStorageManager and ToastUtils take their
        // context from here.
        mContext = application;
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and getConfig then returns null
            // for every key.
            mConfig = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "[read config failed] " + e.getMessage());
        }
        // Runs from Application.onCreate, before any activity is created, so even the first
        // activity is tracked.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());

        // Cleared first so that calling init again replaces the plugin instead of adding a second
        // one.
        mAdPlugins.clear();
        String pluginClass = getConfig("zeus_ad_plugin");
        try {
            // The class named in the config is created through its no-argument constructor. A
            // missing name, an unknown class, a class that is not a plugin, or a plugin whose init
            // throws all end up in the catch, and the list then stays empty.
            IAdPluginAdapter plugin = (IAdPluginAdapter) Class.forName(pluginClass).getDeclaredConstructor().newInstance();
            plugin.init(application, new AdInitParams(getConfig("zeus_ad_app_id")));
            // Added only after the plugin's init has returned, so a plugin whose init throws is
            // never registered.
            mAdPlugins.add(plugin);
            LogUtils.i(TAG, "[ad plugin registered] " + plugin.getAdPlatform());
        } catch (Exception e) {
            LogUtils.e(TAG, "[create ad plugin failed] " + pluginClass + ", " + e);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A value of the app's config (manifest meta-data), or null.
     */
    public String getConfig(String key) {
        // Meta-data values can come back as other types, such as Integer or Boolean, and
        // String.valueOf turns them into text; example: an integer 12345 becomes "12345".
        Object value = mConfig != null ? mConfig.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    public boolean isTestEnv() {
        // parseBoolean is true only for "true" in any letter case; a missing key or any other
        // value gives false.
        return Boolean.parseBoolean(getConfig("zeus_test_env"));
    }

    /**
     * The first registered plugin that supports the ad type, or null.
     */
    public IAdPluginAdapter getAdPlugin(AdType adType) {
        // Scans in registration order, so the first plugin that supports the type wins.
        for (IAdPluginAdapter plugin : mAdPlugins) {
            if (plugin.isSupport(adType)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isAgreePrivacyPolicy() {
        return ZeusStorageManager.getInstance().getBoolean(KEY_AGREE_PRIVACY_POLICY);
    }

    /**
     * Asks for the privacy policy with Agree and Refuse. Once agreed it is not asked again, unless
     * force is set, and the listener hears onAccept at once.
     */
    public void showPrivacyPolicy(Activity activity, boolean force, final OnPrivacyPolicyListener listener) {
        // When force is false and the agreement is already stored, the listener hears onAccept at
        // once and no dialog is shown.
        if (!force && isAgreePrivacyPolicy()) {
            listener.onAccept();
            return;
        }
        // Not cancelable, so back presses and outside touches leave it open until one of the two
        // buttons is tapped.
        new AlertDialog.Builder(activity)
                .setTitle(getString(activity, "zeus_privacy_policy_title"))
                .setMessage(getString(activity, "zeus_privacy_policy_message"))
                .setCancelable(false)
                .setPositiveButton(getString(activity, "zeus_privacy_policy_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.i(TAG, "[privacy policy agreed] ");
                        // Stored before the plugins and the listener are told, so
                        // isAgreePrivacyPolicy is already true inside their callbacks; apply
                        // updates the in-memory preferences at once and writes to disk in the
                        // background.
                        ZeusStorageManager.getInstance().putBoolean(KEY_AGREE_PRIVACY_POLICY, true);
                        for (IAdPluginAdapter plugin : mAdPlugins) {
                            // Only plugins that implement PrivatePolicyCallback are told about the
                            // agreement.
                            if (plugin instanceof PrivatePolicyCallback) {
                                ((PrivatePolicyCallback) plugin).onPrivacyPolicyAgree();
                            }
                        }
                        listener.onAccept();
                    }
                })
                .setNegativeButton(getString(activity, "zeus_privacy_policy_refuse"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.i(TAG, "[privacy policy refused] ");
                        // Refusal is not stored, so the next call asks again.
                        listener.onRefuse();
                    }
                })
                .show();
    }

    private static String getString(Activity activity, String name) {
        // Looks up the string resource by name at runtime; a missing name gives id 0, and
        // getString then throws Resources.NotFoundException.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        // Runs the runnable on the main thread after the delay in milliseconds, whatever thread
        // this is called from.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable, long delayMillis) {
        // Behaves exactly like runOnMainThread.
        runOnMainThread(runnable, delayMillis);
    }
}
