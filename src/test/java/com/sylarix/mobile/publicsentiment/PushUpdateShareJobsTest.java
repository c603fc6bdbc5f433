/*
 * Covers JPush handling, the update check and sharing. main logs in and starts MainActivity with
 * optional extras. job21 sends JPush broadcasts and inspects logs, the notification manager,
 * dialogs and started intents, moving the app to the background through the ActivityManager
 * shadow. job22 sets a Wi-Fi network, waits on OkGo's own client, and checks the update dialog and
 * the download handed to the installer, and that no dialog appears for versions that are not
 * older. job23 calls UmengShareUtils.shareAction with bad arguments and with every SHARE_MEDIA
 * value against a registered ACTION_SEND target.
 */
package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.share.util.UmengShareUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.activity.FeedbackActivity;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;
import com.sylarix.mobile.publicsentiment.jpush.MyPushMessageService;
import com.sylarix.mobile.publicsentiment.utils.AppUpdateUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 21 (push), 22 (app update) and 23 (share). */
@RunWith(RobolectricTestRunner.class)
public class PushUpdateShareJobsTest {

    @After
    public void quiet() {
        // Turns L logging and JPush debug mode back off after each test; job21 turns both on
        // through static calls.
        L.init("test", false);
        JPushInterface.setDebugMode(false);
    }

    /** Logs in the seed user and starts the main screen with the given extras. */
    private static MainActivity main(Intent extras) {
        TestSupport.agree();
        Activity login = TestSupport.login(TestSupport.USER);
        // The intent the login started; the extras are merged onto it, so MainActivity sees them
        // as launch extras.
        Intent intent = shadowOf(login).getNextStartedActivity();
        if (extras != null) {
            intent.putExtras(extras);
        }
        return TestSupport.start(MainActivity.class, intent);
    }

    private static boolean logged(String tag, String part) {
        // Reads Robolectric's captured log items for the tag and matches part as a substring of
        // each message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the update stand-in's requests, which go through OkGo's own client. */
    private static void settleUpdate() {
        // OkGo's client sits in the static field CLIENT and is read by reflection. Waiting until
        // its dispatcher has no running calls, then settling, lets the main-thread callbacks of
        // those replies run before the caller checks.
        OkHttpClient okGo = ReflectionHelpers.getStaticField(com.lzy.okgo.request.base.Request.class, "CLIENT");
        TestSupport.waitFor(() -> okGo.dispatcher().runningCallsCount() == 0);
        TestSupport.settle();
    }

    private static String message(Dialog dialog) {
        // AlertDialog shows its message in the view with id android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A launch with a push payload opens that item's detail, and a registration broadcast logs the
     * id. In the foreground, a received notification clears the tray and shows a dialog whose
     * positive button opens the item. In the background the tray stays and no dialog appears. An
     * opened notification starts UserLoginActivity in a new task with the payload.
     */
    @Test
    public void job21_pushBroadcastsOpenDetailAndLogs() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = main(new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3001\"}"));
        // MainActivity opens the pushed item's detail
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PublicSentimentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("id"));
        // From here logging and JPush debug mode are on so the receivers' log lines can be
        // checked.
        L.init("test", true);
        JPushInterface.setDebugMode(true);

        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        TestSupport.settle();
        assertTrue(logged("MyPushReceiver", "reg-42"));

        // in the foreground: shown in the app, tray cleared; "查看" opens the detail
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification posted first shows whether handling the broadcast clears the tray.
        nm.notify(1, new Notification());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新预警")
                .putExtra(JPushInterface.EXTRA_ALERT, "青禾食品抽检")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3002\"}"));
        TestSupport.settle();
        assertEquals(0, shadowOf(nm).size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("青禾食品抽检", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("3002", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

        // in the background nothing is shown and the tray stays
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // The only reported process is this app's, marked background, so the app no longer counts
        // as in the foreground.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        nm.notify(2, new Notification());
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3003\"}"));
        TestSupport.settle();
        assertEquals(1, shadowOf(nm).size());
        // The latest dialog is still the foreground one, so no new dialog appeared.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // an opened notification starts the app with the push
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"3003\"}"));
        TestSupport.settle();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("{\"id\":\"3003\"}", start.getStringExtra(JPushInterface.EXTRA_EXTRA));
        // The start comes from the application, not an activity, so FLAG_ACTIVITY_NEW_TASK must be
        // set.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MyPushMessageService service = Robolectric.setupService(MyPushMessageService.class);
        service.onAliasOperatorResult(app, new JPushMessage());
        assertTrue(logged("MyPushMessageService", "onAliasOperatorResult"));
    }

    @Test
    public void job21_pushSwitchStopsAndResumes() {
        MainActivity main = main(null);
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_layout);
        // Tab 4 is the Me page holding the push switch. A tap stops JPush, calling agree again
        // must not restart it, and a second tap resumes it.
        tabs.getChildAt(4).performClick();
        TestSupport.settle();
        TextView pushSwitch = main.findViewById(R.id.pushSwitch);
        pushSwitch.performClick();
        assertTrue(JPushInterface.isPushStopped(main));
        // a closed push stays closed at the next start
        TestSupport.agree();
        assertTrue(JPushInterface.isPushStopped(main));
        pushSwitch.performClick();
        assertFalse(JPushInterface.isPushStopped(main));
    }

    /**
     * With Wi-Fi active, starting MainActivity runs the update check, and the dialog shows the
     * current version, the new version and the notes. The positive button downloads the APK into
     * the cache's update folder and starts an install through a FileProvider URI with read
     * permission. Versions 1.10 and 1.8 then show no dialog.
     */
    @Test
    public void job22_updateDialogOnlyWhenNewerAndDownload() {
        Application app = RuntimeEnvironment.getApplication();
        // A connected Wi-Fi network made active before MainActivity starts and the check runs.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        MainActivity main = main(null);
        settleUpdate();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String msg = message(dialog);
        assertTrue(msg, msg.contains("当前版本：1.7.5，发现新版本：1.8.0") && msg.contains("分析图表加载更快"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the finished download goes to the system installer through the FileProvider
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.sylarix.mobile.publicsentiment.fileprovider/update/update_1.8.0.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(main.getCacheDir(), "update/update_1.8.0.apk").length() > 0);

        // the versions compare by number and missing parts count as 0: no dialog
        for (String version : new String[]{"1.10", "1.8"}) {
            // Edits versionName in the package manager's record so the next check compares against
            // it. 1.10 is above 1.8.0 by number though below it as text, and 1.8 equals 1.8.0 once
            // the missing part counts as 0.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
            AppUpdateUtils.check(main);
            settleUpdate();
            // The same dialog object as before means neither version produced a dialog.
            assertSame(dialog, ShadowDialog.getLatestDialog());
        }
    }

    /**
     * An empty title and a null listener each give a toast and start nothing. With a text
     * ACTION_SEND target registered, every SHARE_MEDIA value starts a chooser wrapping title and
     * URL on two lines. A null platform starts nothing.
     */
    @Test
    public void job23_shareActionChecksAndPlatforms() throws Exception {
        TestSupport.agree();
        Activity activity = TestSupport.start(FeedbackActivity.class, null);
        final List<SHARE_MEDIA> results = new ArrayList<>();
        UMShareListener listener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                results.add(platform);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }
        };
        // The cast picks the shareAction overload whose image argument is a String.
        UmengShareUtils.shareAction(activity, "", "d", (String) null, "http://a.example/1", SHARE_MEDIA.QQ, listener);
        assertEquals("标题或链接不能为空", ShadowToast.getTextOfLatestToast());
        UmengShareUtils.shareAction(activity, "标题", "d", "http://a.example/logo.png", "http://a.example/1", SHARE_MEDIA.QQ, null);
        assertEquals("缺少回调参数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName target = new ComponentName(activity, "share.Target");
        // Registers an activity that accepts ACTION_SEND with text/plain, so the share intent
        // resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            UmengShareUtils.shareAction(activity, "标题", "d", (String) null, "http://a.example/1", media, listener);
            // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("标题\nhttp://a.example/1", send.getStringExtra(Intent.EXTRA_TEXT));
        }
        UmengShareUtils.shareAction(activity, "标题", "d", (String) null, "http://a.example/1", null, listener);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the loop's calls reached onResult, once per platform in values() order; the calls
        // with a missing argument or no platform added nothing.
        assertEquals(java.util.Arrays.asList(SHARE_MEDIA.values()), results);
    }
}
