// Stand-in for JPush (cn.jpush.android, an outside push service): the broadcast names and the
// switches; nothing goes out and no push arrives but those the app is sent locally.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

import cn.jiguang.api.JCoreInterface;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean sPushStopped;

    public static void setDebugMode(boolean debugMode) {
        JCoreInterface.setDebugMode(debugMode);
    }

    /**
     * Unlike JPush, whose init starts its push service and registration, this stub connects to
     * nothing, so no registration ID or push ever comes from it.
     */
    public static void init(Context context) {
        // 替身不连接推送服务
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    /** 清除应用在通知栏中的所有通知 */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
