/*
 * Stores one login in the user_info preferences as strings, with the nested parts of the result
 * serialised to JSON by YQUtils.toJson. Small getters read the values back and return "" for
 * missing keys. saveUserInfo writes a whole login at once, and exitUser wipes it but keeps the
 * user name and remember flag. The company id can also be updated on its own through
 * saveUserSetCompid, and the identity checks compare the stored identity with the three constants.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylarix.mobile.base.app.GXApplication;
import com.sylarix.mobile.publicsentiment.model.LoginResult;

/**
 * 用户信息存储
 * The user name and the remember choice outlive a logout, so the login form can be refilled.
 * Everything else belongs to one login and goes with exitUser().
 */
public class UserUtil {

    /** 分析师 */
    public static final String IDENTITY_ANALYSTS = "analysts";
    /** VIP用户 */
    public static final String IDENTITY_VIP = "vip";
    /** 普通用户 */
    public static final String IDENTITY_USER = "user";

    private static final String PREF_NAME = "user_info";
    private static final String KEY_NAME = "name";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_IDENTITY = "identity";
    private static final String KEY_USER = "user";
    private static final String KEY_SUBCOMP = "subcomp";
    private static final String KEY_SENMENT = "senment";
    private static final String KEY_DATE = "date";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_COMPID = "compid";

    private UserUtil() {
    }

    private static SharedPreferences getPrefs() {
        return GXApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        // Missing keys read as "" rather than null, so callers such as isUserLogin can call
        // isEmpty or equals without a null check.
        return getPrefs().getString(key, "");
    }

    /**
     * 保存登录信息。The password is not kept; the form always asks for it again.
     */
    public static void saveUserInfo(String name, String password, boolean remember, LoginResult result) {
        // Every key goes into one editor, so a single apply replaces the previous login's values
        // together.
        SharedPreferences.Editor editor = getPrefs().edit()
                .putString(KEY_NAME, name)
                .putBoolean(KEY_REMEMBER, remember)
                .putString(KEY_TOKEN, result.token)
                .putString(KEY_IDENTITY, result.identity)
                .putString(KEY_USER, YQUtils.toJson(result.user))
                .putString(KEY_SUBCOMP, YQUtils.toJson(result.subcomp))
                .putString(KEY_SENMENT, YQUtils.toJson(result.senment))
                .putString(KEY_DATE, YQUtils.toJson(result.date))
                .putString(KEY_MEDIA, YQUtils.toJson(result.media));
        // A company picked in an earlier login does not carry over; the selection screen sets it.
        editor.putString(KEY_COMPID, YQUtils.needShowCorpSelect(result) ? "" : YQUtils.getDefaultCorpItemId(result));
        // apply writes to disk in the background, but the getters see the new values at once.
        editor.apply();
    }

    /**
     * 是否已登录：保存了token且用户选择了记住
     */
    public static boolean isUserLogin() {
        // Both conditions must hold: a token saved with remember off still counts as not logged
        // in.
        return isSave() && !getUserToken().isEmpty();
    }

    public static String getUserToken() {
        return getString(KEY_TOKEN);
    }

    public static String getUserName() {
        return getString(KEY_NAME);
    }

    public static boolean isSave() {
        return getPrefs().getBoolean(KEY_REMEMBER, false);
    }

    public static String getUserSetCompid() {
        return getString(KEY_COMPID);
    }

    public static void saveUserSetCompid(String compid) {
        getPrefs().edit().putString(KEY_COMPID, compid).apply();
    }

    /**
     * 退出登录：只保留用户名和记住的选择
     */
    public static void exitUser() {
        SharedPreferences prefs = getPrefs();
        String name = prefs.getString(KEY_NAME, "");
        boolean remember = prefs.getBoolean(KEY_REMEMBER, false);
        // SharedPreferences runs clear() before the puts of the same editor whatever the call
        // order, so only name and remember survive. Token, identity, compid and all the other keys
        // are removed.
        prefs.edit().clear()
                .putString(KEY_NAME, name)
                .putBoolean(KEY_REMEMBER, remember)
                .apply();
    }

    public static boolean isVip() {
        // A missing identity reads as "", so isVip and isAnalysts both return false for it.
        return IDENTITY_VIP.equals(getString(KEY_IDENTITY));
    }

    public static boolean isAnalysts() {
        return isAnalysts(getString(KEY_IDENTITY));
    }

    public static boolean isAnalysts(String identity) {
        return IDENTITY_ANALYSTS.equals(identity);
    }

    public static String getUserDate() {
        return getString(KEY_DATE);
    }

    public static String getUserMedia() {
        return getString(KEY_MEDIA);
    }

    public static String getUserSenment() {
        return getString(KEY_SENMENT);
    }

    public static String getUserSubcomp() {
        return getString(KEY_SUBCOMP);
    }

    public static String getUserItem() {
        return getString(KEY_USER);
    }
}
