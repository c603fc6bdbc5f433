/*
 * Receives JPush's results for alias set, tag set and tag check operations; each override first
 * runs the base handling, then logs the message only while JCore debug mode is on.
 */
package com.sylarix.mobile.publicsentiment.jpush;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageService;

import com.sylarix.mobile.base.utils.L;

public class MyPushMessageService extends JPushMessageService {

    private static final String TAG = "MyPushMessageService";

    /** 设置别名的结果回调 */
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        // Outside debug mode the result passes through silently, so nothing here reacts to a
        // failed operation.
        if (JCoreInterface.getDebugMode()) {
            L.d(TAG, "onAliasOperatorResult: " + jPushMessage.toString());
        }
    }

    /** 设置Tag的结果回调 */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        if (JCoreInterface.getDebugMode()) {
            L.d(TAG, "onTagOperatorResult: " + jPushMessage.toString());
        }
    }

    /** 校验Tag的结果回调 */
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        if (JCoreInterface.getDebugMode()) {
            L.d(TAG, "onCheckTagOperatorResult: " + jPushMessage.toString());
        }
    }
}
