// Stand-in for Umeng analytics (com.umeng.analytics, an outside service): keeps and sends nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
