/*
 * Handles JPush broadcasts for the registration id, received notifications and opened
 * notifications. Received notifications are handed to PushUtils.handlePush only while the app is
 * in the foreground, after which all shown notifications are cleared. Opened notifications always
 * go to PushUtils.openPush, along with the current foreground state.
 */
package com.sylarix.mobile.publicsentiment.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.sylarix.mobile.base.utils.AppUtils;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.utils.PushUtils;

public class MyPushReceiver extends BroadcastReceiver {

    private static final String TAG = "MyPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // In debug mode every broadcast's extras are logged as JSON before the action is
            // checked.
            if (JCoreInterface.getDebugMode()) {
                L.json(TAG, BundleUtils.toJson(intent.getExtras()));
            }
            // A null action matches none of the branches, so such a broadcast is only logged.
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                L.i(TAG, "接收Registration Id: " + intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                //收到通知
                L.i(TAG, "收到通知: " + intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                // In the background this branch does nothing more, so the notification stays in
                // the notification bar until it is opened.
                if(AppUtils.isAppForeground()){
                    PushUtils.handlePush(
                            context,
                            intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                            intent.getStringExtra(JPushInterface.EXTRA_ALERT),
                            intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                    //在前台时自行处理推送，并清除通知栏中的通知
                    JPushInterface.clearAllNotifications(context);//清除所有通知
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                //用户点击通知栏中的通知
                L.i(TAG, "打开通知: " + intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                // The title, alert and extra strings may be null if the broadcast lacks them; they
                // are passed on unchecked.
                PushUtils.openPush(
                        context,
                        intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                        intent.getStringExtra(JPushInterface.EXTRA_ALERT),
                        intent.getStringExtra(JPushInterface.EXTRA_EXTRA),
                        AppUtils.isAppForeground());
            }
        } catch (Exception e) {
            // Any exception from the branches above is printed and swallowed, so onReceive always
            // returns normally.
            e.printStackTrace();
        }
    }
}
