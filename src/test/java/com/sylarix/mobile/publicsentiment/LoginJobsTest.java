/*
 * Tests the first-run and login path: the privacy dialog and what agreeing initialises, the login
 * form's checks and remembered login, and the login screen's skin toggle and links. It also covers
 * company selection for a user with several companies and the main screen's tabs and back
 * handling. Activities start through TestSupport.start and are checked through the texts on screen
 * and the next intent started. TestSupport.settle or run follows each action so replies land
 * first. Each test sets up consent and login itself through TestSupport.
 */
package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarix.mobile.base.http.HttpClientDelegate;
import com.sylarix.mobile.publicsentiment.activity.CorpSelectActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;
import com.sylarix.mobile.publicsentiment.fragment.AnalysisFragment;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.fragment.MeFragment;
import com.sylarix.mobile.publicsentiment.fragment.ReportTabFragment;
import com.sylarix.mobile.publicsentiment.fragment.WarningFragment;
import com.sylarix.mobile.publicsentiment.utils.AgreementUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.ThemeUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.widget.LoginEditLinear;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 5 of jobs.md: privacy dialog, login, login screen extras, company selection, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * job1 finds the DialogPlus container with the activity's findViewById, so that dialog's texts
     * appear in this list too.
     */
    private static List<String> shown(Activity activity) {
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    /**
     * Each call takes one intent off the queue; it is null when none was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills both fields of LoginEditLinear and presses login, then settles so the answer is on
     * screen before the caller checks.
     */
    private static void submit(Activity login, String name, String password) {
        LoginEditLinear edit = login.findViewById(R.id.loginLinear);
        edit.getNameET().setText(name);
        edit.getPassWordET().setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        TestSupport.settle();
    }


    /**
     * Checks that init does nothing before consent and that the dialog ignores outside taps.
     * Refusing finishes the screen. Agreeing replaces the HTTP delegate and loads the saved read
     * marks.
     */
    @Test
    public void job1_privacyDialog() {
        App app = (App) RuntimeEnvironment.getApplication();
        HttpClientDelegate before = App.getHttpClientDelegate();
        // Before consent, init must keep the same HttpClientDelegate.
        app.init(app);
        assertSame(before, App.getHttpClientDelegate());

        Activity refused = TestSupport.start(UserLoginActivity.class, null);
        assertTrue(shown(refused).contains("同意"));
        // a tap outside does not close it: only an answer does
        refused.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestSupport.settle();
        assertTrue(shown(refused).contains("不同意"));
        refused.getWindow().getDecorView().findViewById(R.id.negativeBtn).performClick();
        assertTrue(refused.isFinishing());
        assertFalse(AgreementUtils.isAgreePrivacy(app));

        // The read mark is written straight into the read_marks preferences before agreeing, so
        // hasRead can only be true if agreeing loads them.
        app.getSharedPreferences("read_marks", Context.MODE_PRIVATE).edit()
                .putStringSet("read", Collections.singleton("job1-mark")).commit();
        Activity agreed = TestSupport.start(UserLoginActivity.class, null);
        agreed.getWindow().getDecorView().findViewById(R.id.positiveBtn).performClick();
        TestSupport.settle();
        assertTrue(AgreementUtils.isAgreePrivacy(app));
        // A new delegate shows the init deferred until consent has now run.
        assertNotSame(before, App.getHttpClientDelegate());
        assertTrue(ReadUtils.hasRead("job1-mark"));
        assertFalse(agreed.isFinishing());
        assertFalse(shown(agreed).contains("不同意"));
    }

    /**
     * The analyst account goes to company selection. The form then checks in order: the agreement
     * box first, then an empty name, then the server's wrong-password message, none of which
     * starts a screen. A correct login with save-info opens MainActivity with company 103, and a
     * second start skips the form and forwards push extras.
     */
    @Test
    public void job2_login() throws Exception {
        TestSupport.agree();
        assertEquals(CorpSelectActivity.class.getName(),
                next(TestSupport.login(TestSupport.ANALYST)).getComponent().getClassName());

        Activity login = TestSupport.start(UserLoginActivity.class, null);
        submit(login, TestSupport.USER[0], TestSupport.USER[1]);
        // With the agreement box unticked, the first submit stops at the agreement message.
        assertTrue(shown(login).contains(login.getString(R.string.agreement_first)));
        login.findViewById(R.id.agreementCb).performClick();
        submit(login, "", "x");
        assertTrue(shown(login).contains(login.getString(R.string.err_empty_user_name)));
        submit(login, TestSupport.USER[0], "wrong");
        assertTrue(shown(login).contains("用户名或密码错误"));
        assertNull(next(login));

        login.findViewById(R.id.saveInfoCB).performClick();
        submit(login, TestSupport.USER[0], TestSupport.USER[1]);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(UserUtil.isUserLogin());
        assertEquals("user", UserUtil.getUserName());
        assertEquals("103", UserUtil.getUserSetCompid());
        // Calls the server through the delegate's shared OkHttp client; errno "0" shows the client
        // now carries what a logged-in request needs.
        String body = App.getHttpClientDelegate().getOkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.serverUrl() + "apis/po-list").build()).execute().body().string();
        assertTrue(body, body.contains("\"errno\":\"0\""));

        // 记住的用户已选公司：跳过登录表单，带上启动参数
        Intent push = new Intent().putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":\"1001\"}");
        Activity again = TestSupport.start(UserLoginActivity.class, push);
        Intent main = next(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"id\":\"1001\"}", main.getStringExtra(JPushInterface.EXTRA_EXTRA));
        assertTrue(again.isFinishing());
    }

    /**
     * Toggling the skin from the toolbar menu switches the background, menu icon and title, and
     * the remember-checkbox colour to the light set, then back. The contact link's dialog dials
     * the service number, and both agreement links open the web screen with their URLs.
     */
    @Test
    public void job3_loginScreenExtras() {
        TestSupport.agree();
        Activity login = TestSupport.start(UserLoginActivity.class, null);
        Toolbar toolbar = login.findViewById(R.id.toolbar);
        // The content frame's first child is the screen root whose background the skin changes.
        View screen = ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        TextView remember = login.findViewById(R.id.saveInfoCB);
        assertTrue(ThemeUtils.isDefaultSkin());
        assertEquals(login.getColor(R.color.colorBackground), TestSupport.backgroundColor(screen));
        toolbar.getMenu().performIdentifierAction(R.id.menu_skin, 0);
        TestSupport.settle();
        assertFalse(ThemeUtils.isDefaultSkin());
        MenuItem skin = toolbar.getMenu().findItem(R.id.menu_skin);
        // Compares the resource id the menu icon was created from.
        assertEquals(R.mipmap.ic_skin_night, shadowOf(skin.getIcon()).getCreatedFromResId());
        assertEquals("夜间模式", skin.getTitle().toString());
        assertEquals(login.getColor(R.color.colorBackground_light), TestSupport.backgroundColor(screen));
        assertEquals(login.getColor(R.color.text_secondary_light), remember.getCurrentTextColor());

        login.findViewById(R.id.contactUsTV).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        Intent dial = next(login);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + login.getString(R.string.service_num), dial.getDataString());

        login.findViewById(R.id.yhxyTv).performClick();
        Intent web = next(login);
        assertEquals(SentimentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(login.getString(R.string.yhxy_url, ""), web.getStringExtra("url"));
        login.findViewById(R.id.ystkTv).performClick();
        assertEquals(login.getString(R.string.ystk_url, ""), next(login).getStringExtra("url"));

        // A second toggle restores the default colours.
        toolbar.getMenu().performIdentifierAction(R.id.menu_skin, 0);
        assertEquals(login.getColor(R.color.colorBackground), TestSupport.backgroundColor(screen));
        assertEquals(login.getColor(R.color.text_secondary), remember.getCurrentTextColor());
    }

    /**
     * After the analyst's login no company is set, and the list shows two companies. Confirming
     * without the User-Token header gives the expired-login message and no navigation. With the
     * header restored, choosing row 1 sets company 102 and opens MainActivity.
     */
    @Test
    public void job4_companySelection() {
        TestSupport.agree();
        Intent intent = next(TestSupport.login(TestSupport.ANALYST));
        assertEquals("", UserUtil.getUserSetCompid());
        Activity corp = TestSupport.start(CorpSelectActivity.class, intent);
        RecyclerView list = corp.findViewById(R.id.corp_select_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // Removing the token header makes the confirm request fail as an expired login.
        App.getHttpClientDelegate().removeHeader("User-Token");
        corp.findViewById(R.id.corp_select_confirm_btn).performClick();
        TestSupport.settle();
        assertTrue(shown(corp).contains("登录已失效，请重新登录"));
        assertNull(next(corp));

        App.getHttpClientDelegate().addHeader("User-Token", UserUtil.getUserToken());
        // Row 1 must already be laid out, since it is read without scrolling.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("远航物流", ((TextView) second.itemView.findViewById(R.id.corpName)).getText().toString());
        second.itemView.performClick();
        corp.findViewById(R.id.corp_select_confirm_btn).performClick();
        TestSupport.settle();
        assertEquals("102", UserUtil.getUserSetCompid());
        assertEquals(MainActivity.class.getName(), next(corp).getComponent().getClassName());
        assertTrue(corp.isFinishing());
    }

    /**
     * Clicks the five tabs from last to first and checks that only the matching fragment is
     * visible. Then back is pressed twice: the first press only prompts and the second finishes.
     * Pausing writes read marks to preferences.
     */
    @Test
    public void job5_mainScreen() {
        TestSupport.agree();
        Intent intent = next(TestSupport.login(TestSupport.USER));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestSupport.run();
        MainActivity main = controller.get();
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_layout);
        Class<?>[] pages = {BrowseFragment.class, AnalysisFragment.class, WarningFragment.class,
                ReportTabFragment.class, MeFragment.class};
        assertEquals(5, tabs.getChildCount());
        // Starting at the last tab leaves the first page at once. The check requires every other
        // added fragment to be hidden, not merely absent.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            TestSupport.run();
            List<Class<?>> visible = new ArrayList<>();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (!fragment.isHidden()) {
                    visible.add(fragment.getClass());
                }
            }
            assertEquals(Collections.<Class<?>>singletonList(pages[i]), visible);
        }

        main.onBackPressed();
        assertTrue(shown(main).contains("再按一次退出程序"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // The mark saved in memory must reach the read_marks preferences when the screen pauses.
        ReadUtils.saveRead("job5-mark");
        controller.pause();
        assertTrue(main.getSharedPreferences("read_marks", Context.MODE_PRIVATE)
                .getStringSet("read", Collections.<String>emptySet()).contains("job5-mark"));
    }
}
