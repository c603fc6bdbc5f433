// Stand-in for Umeng share (com.umeng.socialize, an outside service): the platforms' app ids,
// which the system share sheet does not need.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
