/*
 * Application subclass that remembers the activity most recently created, started or resumed,
 * supplies the app id and debug flag to its base class, and gates SDK setup on privacy consent.
 * onCreate registers the lifecycle callbacks that feed the static weak reference read by
 * getTopActivity, then sets up theming. init returns before doing anything until the user has
 * agreed to the privacy terms; only after consent does it run the base init and then push, share
 * and read setup.
 */
package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sylarix.mobile.base.app.GXApplication;
import com.sylarix.mobile.publicsentiment.utils.AgreementUtils;
import com.sylarix.mobile.publicsentiment.utils.AppUpdateUtils;
import com.sylarix.mobile.publicsentiment.utils.PushUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.ShareUtils;
import com.sylarix.mobile.publicsentiment.utils.ThemeUtils;

import java.lang.ref.WeakReference;

/**
 * 应用
 *
 */
public class App extends GXApplication {
    /**
     * Weak so that tracking never keeps a finished activity alive; its referent can become null
     * after collection.
     */
    private static WeakReference<Activity> sTopActivityWeakRef;

    /**
     * Returns null both before any activity has been recorded and after the recorded one has been
     * garbage collected.
     */
    public static Activity getTopActivity() {
        if (sTopActivityWeakRef != null) {
            return sTopActivityWeakRef.get();
        }
        return null;
    }

    private static void setTopActivityWeakRef(Activity topActivity) {
        // A new reference is made only when the activity differs from the current referent, so
        // repeated start and resume of one activity reuse it.
        if (sTopActivityWeakRef == null || !topActivity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(topActivity);
        }
    }

    /**
     * Pause, stop and destroy do nothing, so the reference keeps the last activity entered until
     * another is created, started or resumed.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivityWeakRef(activity);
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

        }
    };

    @Override
    public String getAppId() {
        return AppUpdateUtils.APP_ID;
    }

    @Override
    public boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before any activity exists, so the first screen is recorded.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        ThemeUtils.init(this);
    }

    @Override
    public void init(Context context) {
        // 未同意获取隐私权限时，以下不进行初始化
        if (!AgreementUtils.isAgreePrivacy(context)) {
            return;
        }

        // Base init and the SDKs below run only once consent is given.
        super.init(context);

        PushUtils.init(this, isDebug());
        ShareUtils.init(this);
        ReadUtils.init(this);
    }
}
