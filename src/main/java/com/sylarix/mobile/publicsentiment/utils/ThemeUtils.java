/*
 * Switches between the default skin and the built-in light skin with SkinCompatManager, and
 * remembers the choice in the LightSkin preference. init must run first, because it creates both
 * the manager and sPreferences, which toggle uses. If the saved flag is true, init also reloads
 * the light skin.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import skin.support.SkinCompatManager;

/**
 * 皮肤切换: 默认为夜间(深色)皮肤，另有内置日间皮肤(资源名加"_light")，选择跨启动保存
 */
public class ThemeUtils {
    private static final String SP_NAME = "publicsentiment_pref";
    private static final String K_LIGHT_SKIN = "LightSkin";
    private static final String SKIN_LIGHT = "light";

    private static SharedPreferences sPreferences;

    /**
     * 初始化皮肤库并恢复上次选择的皮肤
     */
    public static void init(Application application) {
        sPreferences = application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SkinCompatManager manager = SkinCompatManager.init(application);
        if (sPreferences.getBoolean(K_LIGHT_SKIN, false)) {
            manager.loadSkin(SKIN_LIGHT);
        }
    }

    /**
     * 是否是默认(夜间)皮肤
     */
    public static boolean isDefaultSkin() {
        return SkinCompatManager.getInstance().isDefaultSkin();
    }

    /**
     * 在夜间和日间皮肤间切换并保存
     */
    public static void toggle() {
        // The current skin decides the direction: default means switching to light. The stored
        // flag is therefore true exactly when the light skin has just been loaded, and it is
        // committed synchronously.
        boolean toLight = isDefaultSkin();
        if (toLight) {
            SkinCompatManager.getInstance().loadSkin(SKIN_LIGHT);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
        }
        sPreferences.edit().putBoolean(K_LIGHT_SKIN, toLight).commit();
    }
}
