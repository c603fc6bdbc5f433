/*
 * Base Application that, in onCreate, stores the application context in a static field and then
 * runs init. init sets up logging and builds one shared HttpClientDelegate from the default
 * headers and the debug flag. Subclasses must supply getAppId and may override isDebug,
 * createDefaultHeaders or init. The static getters return null until onCreate has run.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.sylarix.mobile.base.http.HttpClientDelegate;
import com.sylarix.mobile.base.utils.AppUtils;
import com.sylarix.mobile.base.utils.DeviceUtils;
import com.sylarix.mobile.base.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义应用入口
 */
public abstract class GXApplication extends Application {

    private static Context sContext;
    private static HttpClientDelegate sHttpClientDelegate;

    public static Context getContext() {
        return sContext;
    }

    public static HttpClientDelegate getHttpClientDelegate() {
        return sHttpClientDelegate;
    }

    /**
     * 使用SuperActivityToast显示提示
     */
    public static void showToast(Activity activity, int stringId) {
        showToast(activity, activity.getString(stringId));
    }

    public static void showToast(Activity activity, String showString) {
        // Cancels any toast still on screen so only the newest one shows.
        SuperActivityToast.cancelAllSuperToasts();
        new SuperActivityToast(activity)
                .setText(showString)
                .setTextColor(Color.parseColor("#333333"))
                .setColor(Color.parseColor("#d9d9e6"))
                .setDuration(2000)
                .setFrame(2)
                .show();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before init so anything init reaches can already use getContext.
        sContext = getApplicationContext();
        init(sContext);
    }

    /**
     * 用于子类实现
     * @param context   ApplicationContext
     */
    public void init(Context context) {
        // 初始化日志工具
        L.init(AppUtils.getAppName(), isDebug());
        // 初始化网络请求工具
        sHttpClientDelegate = HttpClientDelegate.create(createDefaultHeaders(), isDebug());
    }

    /**
     * 若需要则子类继承
     * @return  是否是调试模式
     */
    public boolean isDebug() {
        // Read by init for both the logger and the HTTP delegate.
        return false;
    }

    /**
     * 创建默认请求报头, 子类可继承扩展
     * @return  请求报头
     */
    public Map<String, String> createDefaultHeaders() {
        // A new map is built on each call, so an override can call super and add or replace
        // entries; getAppId is called here, during onCreate.
        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", getAppId());
        headers.put("App-Name", AppUtils.getAppName());
        headers.put("App-Version", AppUtils.getAppVersion());
        headers.put("Device-Id", DeviceUtils.getAndroidID());
        headers.put("Device-Info", DeviceUtils.getModel());
        // The SDK level number, sent as decimal text.
        headers.put("Device-System", String.valueOf(DeviceUtils.getSDKVersion()));
        return headers;
    }

    public abstract String getAppId();

}
