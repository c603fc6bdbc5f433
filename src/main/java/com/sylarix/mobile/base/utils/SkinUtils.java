/*
 * Looks up colors and drawables through SkinCompatResources with the application context, so
 * callers get the resource of the active skin.
 */
package com.sylarix.mobile.base.utils;

import android.graphics.drawable.Drawable;

import com.sylarix.mobile.base.app.GXApplication;

import skin.support.SkinCompatResources;

/**
 * 按当前皮肤取资源，没有对应皮肤资源时取默认资源
 */
public class SkinUtils {

    private SkinUtils() {

    }

    /**
     * 获取当前皮肤的颜色
     */
    public static int getColor(int colorResId) {
        return SkinCompatResources.getColor(GXApplication.getContext(), colorResId);
    }

    /**
     * 获取当前皮肤的drawable
     */
    public static Drawable getDrawable(int drawableResId) {
        return SkinCompatResources.getDrawable(GXApplication.getContext(), drawableResId);
    }

    /**
     * 获取当前皮肤的mipmap
     */
    public static Drawable getMipmap(int mipmapResId) {
        // Mipmap ids go through the same drawable lookup as getDrawable.
        return SkinCompatResources.getDrawable(GXApplication.getContext(), mipmapResId);
    }
}
