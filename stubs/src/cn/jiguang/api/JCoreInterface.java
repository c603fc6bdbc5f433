// Stand-in for JPush's core (cn.jiguang, an outside push service): keeps the debug switch.
package cn.jiguang.api;

public class JCoreInterface {

    private static boolean sDebugMode;

    public static boolean getDebugMode() {
        return sDebugMode;
    }

    /** 由JPushInterface.setDebugMode设置 */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }
}
