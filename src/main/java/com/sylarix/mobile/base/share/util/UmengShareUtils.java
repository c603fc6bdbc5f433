/*
 * Wraps the Umeng social SDK to register Weixin and QQ keys and to share a web link. Either
 * shareAction overload first checks that title and url are non-empty. It then builds a UMWeb with
 * title, description and an optional thumbnail taken from a URL or a Bitmap. toShare picks the
 * platform from the SHARE_MEDIA value and starts a ShareAction with the caller's listener. The
 * registered keys are also kept in public static fields that any code can read or overwrite.
 */
package com.sylarix.mobile.base.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 注册微信、QQID
 * 分享
 * 友盟分享封装类
 */
public class UmengShareUtils {

    /**
     * Hold the last values passed to registWXID and registQQID, and stay null until those are
     * called.
     */
    public static String WXAPPID;
    public static String WXAPSECRET;
    public static String QQAPPID;
    public static String QQSECRET;

    /**
     * 注册微信id
     */
    public static void registWXID(String wxappid, String wxapsecret) {
        WXAPPID = wxappid;
        WXAPSECRET = wxapsecret;
        // The same pair is stored above and handed to the SDK's PlatformConfig, so the two always
        // match after this call.
        PlatformConfig.setWeixin(wxappid, wxapsecret);
    }

    /**
     * 注册QQ id
     */
    public static void registQQID(String qqappid, String qqsecret) {
        QQAPPID = qqappid;
        QQSECRET = qqsecret;
        PlatformConfig.setQQZone(qqappid, qqsecret);
    }

    /**
     * Shares a link whose thumbnail comes from logoUrl. An empty or null title or url shows a
     * short toast and shares nothing, while desc and logoUrl are not checked here.
     */
    public static void shareAction(Activity context, String title, String desc, String logoUrl, String url, SHARE_MEDIA shareMedia, UMShareListener listener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toast.makeText(context.getApplicationContext(), "标题或链接不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UMWeb web = getShareMedia(context, url, logoUrl, title, desc);
        toShare(context, web, shareMedia, listener);
    }

    /**
     * Works like the URL overload, but the thumbnail is an in-memory Bitmap, and a null bitmap
     * gives a link with no thumbnail.
     */
    public static void shareAction(Activity context, String title, String desc, Bitmap logobitmap, String url, SHARE_MEDIA shareMedia, UMShareListener listener) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            Toast.makeText(context.getApplicationContext(), "标题或链接不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UMWeb web = getShareMedia(context, url, logobitmap, title, desc);
        toShare(context, web, shareMedia, listener);
    }

    /**
     * 默认的分享媒体源
     */
    private static UMWeb getShareMedia(Context context, String url, Bitmap bitmap, String title,
                                       String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        if (bitmap != null) {
            UMImage image = new UMImage(context, bitmap);
            web.setThumb(image);  //缩略图
        }
        web.setDescription(desc);//描述
        return web;
    }

    /**
     * 真正开始分享
     */
    private static void toShare(final Activity context, UMWeb web,
                                SHARE_MEDIA sharemedia, final UMShareListener listener) {
        // A missing listener stops the share with a toast, so every share that does start has a
        // callback.
        if (listener == null) {
            Toast.makeText(context, "缺少回调参数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only these five platforms are handled. Any other SHARE_MEDIA value, null included, falls
        // through, so nothing is shared and the listener is never called.
        if (SHARE_MEDIA.SINA == sharemedia) {
            // Sina is the only platform that also gets the title as the share text, in addition to
            // the web media.
            new ShareAction(context).withMedia(web)
                    .withText(web.getTitle())
                    .setPlatform(SHARE_MEDIA.SINA)
                    .setCallback(listener).share();
        } else if (SHARE_MEDIA.QQ == sharemedia) {
            new ShareAction(context).withMedia(web)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .setCallback(listener).share();
        } else if (SHARE_MEDIA.QZONE == sharemedia) {
            new ShareAction(context).withMedia(web)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .setCallback(listener).share();
        } else if (SHARE_MEDIA.WEIXIN == sharemedia) {
            new ShareAction(context).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(listener).share();
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE == sharemedia) {
            new ShareAction(context).withMedia(web)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(listener).share();
        }
    }

    /**
     * 默认的分享媒体源
     */
    private static UMWeb getShareMedia(Context context, String url, String logoUrl, String title,
                                       String desc) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // 非网络地址  不显示logo
        if (URLUtil.isNetworkUrl(logoUrl)) {
            UMImage image = new UMImage(context, logoUrl);
            web.setThumb(image);  //缩略图
        }
        web.setDescription(desc);//描述
        return web;
    }
}
