/*
 * Pixel and screen-size lookups through the application's Resources, read fresh on each call.
 */
package com.sylarix.mobile.base.utils;

import android.content.res.Resources;

import com.sylarix.mobile.base.app.GXApplication;

/**
 * 尺寸与屏幕工具
 */
public class UIUtils {

    private UIUtils() {
    }

    private static Resources getResources() {
        return GXApplication.getContext().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 1.5dp at density 2 gives 3, and 1dp at
        // density 1.5 gives 1.5 + 0.5 = 2.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 获取dimen资源的像素值
     */
    public static int getDimension(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取状态栏高度, 取不到时为0
     */
    public static int getStatusBarHeight() {
        Resources resources = getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, hence the fallback.
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
