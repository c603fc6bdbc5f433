/*
 * Static read-only lookups of device facts: the Android ID from the secure settings through the
 * application context, and the model name and SDK level from Build.
 */
package com.sylarix.mobile.base.utils;

import android.os.Build;
import android.provider.Settings;

import com.sylarix.mobile.base.app.GXApplication;

/**
 * 设备信息
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 获取Android ID, 取不到时为null
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(GXApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统SDK版本
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}
