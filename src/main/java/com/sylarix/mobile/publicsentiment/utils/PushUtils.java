/*
 * Wraps JPush for this app. It starts the SDK, keeps an on/off switch under the PushOpen
 * preference, and turns received or tapped pushes into the sentiment detail screen. Every route
 * reads the sentiment id from the JSON extra with getPushId. A push that arrives in the foreground
 * shows a dialog on the top activity. A tapped notification starts UserLoginActivity with the push
 * fields in its intent, and that intent is later passed to openPush(Activity, Intent) to open the
 * detail.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送
 * 推送的附加字段(extra)为JSON：{"id":"舆情id"}
 */
public class PushUtils {
    private static final String SP_NAME = "publicsentiment_pref";
    private static final String K_PUSH_OPEN = "PushOpen";
    /** 附加字段中舆情id的key */
    private static final String K_EXTRA_ID = "id";

    /**
     * 初始化推送，用户关闭过的推送保持关闭
     */
    public static void init(Context context, boolean debug) {
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(context);
        // The SDK is always initialised first, then stopped only if the user had switched pushes
        // off.
        if (!isPushOpen()) {
            JPushInterface.stopPush(context);
        }
    }

    public static boolean isPushOpen() {
        // The default is true, so a fresh install receives pushes until setPushOpen(false) has
        // been stored.
        return App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(K_PUSH_OPEN, true);
    }

    /**
     * 打开或关闭推送，并保存
     */
    public static void setPushOpen(boolean open) {
        Context context = App.getContext();
        // commit writes synchronously, so the flag is on disk before the SDK is resumed or
        // stopped.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(K_PUSH_OPEN, open).commit();
        if (open) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * 前台收到推送：在当前界面弹框，可查看该舆情
     */
    public static void handlePush(Context context, String title, String alert, String extra) {
        final Activity activity = App.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String id = getPushId(extra);
        // Without an id the positive text is null, so the dialog shows only 忽略 and cannot open a
        // detail. id and activity are final so the listener can capture them.
        DialogUtil.showDialog(activity, title, alert, "忽略", TextUtils.isEmpty(id) ? null : "查看", new DialogUtil.DialogClickListener() {
            @Override
            public void onClickPositive() {
                PublicSentimentDetailActivity.openClass(activity, id, null);
            }
        });
    }

    /**
     * 点击通知栏中的推送：从启动页进入应用，推送放在Intent中，登录后由MainActivity打开
     */
    public static void openPush(Context context, String title, String alert, String extra, boolean isForeground) {
        Bundle bundle = new Bundle();
        bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(JPushInterface.EXTRA_ALERT, alert);
        bundle.putString(JPushInterface.EXTRA_EXTRA, extra);
        Intent intent = new Intent(context, UserLoginActivity.class);
        intent.putExtras(bundle);
        // The given context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Intent中带有推送时，打开该舆情详情
     */
    public static void openPush(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        String id = getPushId(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
        if (!TextUtils.isEmpty(id)) {
            PublicSentimentDetailActivity.openClass(activity, id, null);
        }
    }

    private static String getPushId(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            // A missing key yields the null fallback and malformed JSON is caught, so both give
            // null. For example, "{}" returns null and "{\"id\":\"12\"}" returns "12". Callers
            // therefore only need an isEmpty check.
            return new JSONObject(extra).optString(K_EXTRA_ID, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
