package com.sylarix.mobile.publicsentiment.jpush;

import cn.jpush.android.service.JCommonService;

/**
 *极光推送自定义长连接服务
 */
public class MyService extends JCommonService {
}
