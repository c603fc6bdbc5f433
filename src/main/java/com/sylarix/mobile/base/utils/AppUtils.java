/*
 * Reads the app's label and version name and checks which process is running. All of it goes
 * through the context from GXApplication.getContext(), so that context must be available before
 * these methods are called.
 */
package com.sylarix.mobile.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sylarix.mobile.base.app.GXApplication;

import java.util.List;

public class AppUtils {

    private AppUtils() {

    }

    /**
     * 获得App应用名称
     */
    public static String getAppName() {
        Context context = GXApplication.getContext();
        String appName = null;
        try {
            // 获得App应用名称
            PackageManager pm = context.getPackageManager();
            // Looks up the app's own package. On NameNotFoundException the stack trace is printed
            // and null is returned.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appName = info!=null ? info.applicationInfo.loadLabel(pm).toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 获得App版本号
     */
    public static String getAppVersion() {
        Context context = GXApplication.getContext();
        String versionName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo!=null ? packageInfo.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean isMainProcess() {
        Context context = GXApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the entry for this process by pid and compares its name with the package name,
        // ignoring case. The default process carries the package name, while a process declared
        // with a suffix such as "pkg:push" does not match. If no entry has this pid, the result is
        // false.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return context.getPackageName().equalsIgnoreCase(info.processName);
            }
        }
        return false;
    }

    /**
     * 判断当前app是否在前台 （不包括后台service）
     */
    public static boolean isAppForeground() {
        Context context = GXApplication.getContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() == 0)
            return false;
        // Only the first process marked IMPORTANCE_FOREGROUND decides the result. It gives true if
        // that process has this app's package name in exact case and false otherwise, even if a
        // later entry would match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return appProcess.processName.equals(context.getPackageName());
            }
        }
        return false;
    }

}
