/*
 * Registers the WeChat and QQ app credentials with UmengShareUtils in one static call, reading
 * them from string resources through the given context.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.content.Context;

import com.sylarix.mobile.base.share.util.UmengShareUtils;
import com.sylarix.mobile.publicsentiment.R;

/**
 * 分享
 */
public class ShareUtils {

    /**
     * 注册微信、QQ的id
     */
    public static void init(Context context) {
        UmengShareUtils.registWXID(context.getString(R.string.wx_app_id), context.getString(R.string.wx_app_secret));
        UmengShareUtils.registQQID(context.getString(R.string.qq_app_id), context.getString(R.string.qq_app_key));
    }
}
