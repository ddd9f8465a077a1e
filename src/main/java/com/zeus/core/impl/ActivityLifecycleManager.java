/*
 * A single instance that ZeusSDK.init registers with the Application. It keeps a weak reference to
 * the activity most recently created or resumed, and calls onCreate on each added listener
 * whenever an activity is created; no other lifecycle event reaches the listeners.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fed by the Application's activity lifecycle callbacks: keeps the current activity and tells the
 * SDK's lifecycle listeners of each activity's creation.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();

    /**
     * Copy-on-write, so adding a listener while this class or ZeusPlatform.Lifecycle is iterating
     * does not throw; the same listener added twice is called twice.
     */
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Held weakly so that tracking an activity never keeps it alive after it has finished.
     */
    private WeakReference<Activity> mCurrentActivity;

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        mListeners.add(listener);
    }

    /**
     * Returns the live list itself, not a copy, so changes made through it affect later
     * dispatches.
     */
    public List<ActivityLifecycleAdapter> getActivityLifecycleListeners() {
        return mListeners;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set before the listeners run, so a listener that asks for the current activity already
        // gets the one being created.
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Makes an earlier activity current again when the user comes back to it. Example: B
        // created over A makes B current; finishing B resumes A before B is destroyed, so A is
        // current by the time B's destroy arrives.
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the current one, so destroying
        // a background activity leaves the current one in place.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
