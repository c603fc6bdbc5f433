/*
 * Drives the analysis, report and me tabs of the main screen under Robolectric. Each test logs in
 * through TestSupport, starts MainActivity with the intent the login started, taps a bottom tab,
 * and then asserts on the views of the fragment shown there. The helpers find a tab's page among
 * the activity's fragments and their child fragments, read chart data, tap a chart's range row,
 * and capture the activity or dialog that a tap opens. A TestSupport.run call follows each action
 * so the work it triggers has finished before the asserts. Some steps remove the User-Token header
 * so that the requests after them fail.
 */
package com.sylarix.mobile.publicsentiment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.sylarix.mobile.base.app.GXApplication;
import com.sylarix.mobile.publicsentiment.activity.FavoritesActivity;
import com.sylarix.mobile.publicsentiment.activity.FeedbackActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.activity.UserLoginActivity;
import com.sylarix.mobile.publicsentiment.activity.WkeyListActivity;
import com.sylarix.mobile.publicsentiment.fragment.AnalysisFragment;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.fragment.MeFragment;
import com.sylarix.mobile.publicsentiment.fragment.ReportFragment;
import com.sylarix.mobile.publicsentiment.fragment.ReportTabFragment;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.DayList;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.PushUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.ThemeUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (analysis tab), 14 (report tab) and 15 (me tab), started from the login as the app does. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisReportMeJobsTest {

    /** Logs in and taps the bottom tab (1 analysis, 3 report, 4 me) of the main screen. */
    private static MainActivity openTab(String[] user, int tab) {
        TestSupport.agree();
        // MainActivity is started with the exact intent the login activity started, so whatever
        // the login put into that intent reaches the main screen.
        Intent next = shadowOf(TestSupport.login(user)).getNextStartedActivity();
        MainActivity main = TestSupport.start(MainActivity.class, next);
        ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(tab).performClick();
        // Runs the loads started by the tab switch, so the page holds its data when it is
        // returned.
        TestSupport.run();
        return main;
    }


    /**
     * Counts the fragments of type cls in this order: for each top-level fragment, its child
     * fragments first, then the fragment itself. It returns the view of the match numbered index.
     * With too few matches it fails with an AssertionError. For example, ReportFragment index 1 is
     * the second report list found, which job14 uses as the week list.
     */
    private static View page(MainActivity main, Class<? extends Fragment> cls, int index) {
        int i = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // Because && short-circuits, i is increased only on a match. It therefore counts
                // matching fragments, not all fragments.
                if (cls.isInstance(child) && i++ == index) {
                    return child.getView();
                }
            }
            if (cls.isInstance(f) && i++ == index) {
                return f.getView();
            }
        }
        throw new AssertionError(cls + " not shown");
    }

    private static ChartData<?> data(View page, int chartId) {
        // Returns null while the chart holds no data. The pull-to-refresh check below relies on
        // this.
        return ((Chart<?>) page.findViewById(chartId)).getData();
    }

    /** Taps "日", "周" or "月" (0, 1, 2) in the row of the chart. */
    private static void range(View page, int chartId, int index) {
        // The range buttons are found from the chart's grandparent. This taps the radio group of
        // that chart's own row, not the first rg_browse_time on the page, because all three charts
        // use the same id.
        View row = (View) page.findViewById(chartId).getParent().getParent();
        ((ViewGroup) row.findViewById(R.id.rg_browse_time)).getChildAt(index).performClick();
        TestSupport.run();
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void job12_analysisTab_threeChartsWithOwnRangesAndPullToRefresh() {
        View page = page(openTab(TestSupport.USER, 1), AnalysisFragment.class, 0);
        LineChart line = page.findViewById(R.id.browse_media_volume_chart);
        // day: one line per media type with 24 hourly points, labels cut to " HH:mm"
        assertEquals(24, line.getData().getDataSetByIndex(5).getEntryCount());
        // x = 23, the last hourly point, must format as a space, two digits and ":00".
        assertTrue(line.getXAxis().getValueFormatter().getFormattedValue(23, null).matches(" \\d\\d:00"));
        // the user's company has 4 media types and 4 sources in a day: bars padded to 10
        assertEquals(4, data(page, R.id.browse_media_type_cover_chart).getDataSetByIndex(0).getEntryCount());
        ChartData<?> bars = data(page, R.id.browse_media_source_rank_chart);
        // Ten bars are kept with only four real sources. Entry 4, the first entry after the real
        // ones, carries empty data, which marks the padding.
        assertEquals(10, bars.getDataSetByIndex(0).getEntryCount());
        assertEquals("", bars.getDataSetByIndex(0).getEntryForIndex(4).getData());

        // The pie and bar data objects are kept so the later assertSame calls can show that
        // changing the volume chart's range does not reload the other two charts.
        ChartData<?> pie = data(page, R.id.browse_media_type_cover_chart);
        // Index 1 switches the volume chart to week: 7 points, with labels of the form two digits,
        // slash, two digits.
        range(page, R.id.browse_media_volume_chart, 1);
        assertEquals(7, data(page, R.id.browse_media_volume_chart).getDataSetByIndex(0).getEntryCount());
        assertTrue(line.getXAxis().getValueFormatter().getFormattedValue(0, null).matches("\\d\\d/\\d\\d"));
        assertSame(pie, data(page, R.id.browse_media_type_cover_chart));
        assertSame(bars, data(page, R.id.browse_media_source_rank_chart));
        // Month range on the pie gives 6 media-type entries.
        range(page, R.id.browse_media_type_cover_chart, 2);
        assertEquals(6, data(page, R.id.browse_media_type_cover_chart).getDataSetByIndex(0).getEntryCount());
        range(page, R.id.browse_media_source_rank_chart, 2);
        // On the month range, the tenth bar carries real data, so ten sources fill every slot and
        // no padding is left.
        assertFalse("".equals(data(page, R.id.browse_media_source_rank_chart)
                .getDataSetByIndex(0).getEntryForIndex(9).getData()));

        // a pull reloads all three; with the session gone each keeps its loading view
        GXApplication.getHttpClientDelegate().removeHeader("User-Token");
        PtrFrameLayout ptr = page.findViewById(R.id.ptr_frame);
        // autoRefresh starts the pull without a touch gesture. run then lets all three reloads
        // fail, since the header has been removed.
        ptr.autoRefresh();
        TestSupport.run();
        for (int id : new int[]{R.id.browse_media_volume_chart, R.id.browse_media_type_cover_chart,
                R.id.browse_media_source_rank_chart}) {
            assertNull(data(page, id));
            // browse_loading is looked up under the chart's direct parent. The range buttons were
            // found one level higher.
            View row = (View) page.findViewById(id).getParent();
            assertEquals(View.VISIBLE, row.findViewById(R.id.browse_loading).getVisibility());
        }
        // The refresh indicator must end even though every reload failed.
        assertFalse(ptr.isRefreshing());
    }

    private static ListView list(MainActivity main, int index) {
        // For this test, index 0 is the day list and 1 is the week list under ReportTabFragment.
        return (ListView) page(main, ReportFragment.class, index).findViewById(R.id.list_view);
    }

    private static void setCompany(String compid) {
        // Sends a company change through YQRequest. An invalid body or a failure callback fails
        // the test. run afterwards lets the follow-up work finish.
        YQRequest.set_subcomp(compid, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
                assertTrue(BaseResp.isValid(response.body()));
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                throw new AssertionError(t);
            }
        }).execute();
        TestSupport.run();
    }

    @Test
    public void job14_reportTab_dayWeekPagingTapAndCompanyChange() throws Exception {
        MainActivity main = openTab(TestSupport.VIP, 3);
        ListView day = list(main, 0);
        // 30 daily reports, 20 a page: the footer shows loading until the second page is in
        assertEquals(20, day.getAdapter().getCount() - 1);
        assertTrue(((TextView) day.getChildAt(0).findViewById(R.id.item_report_title_tv)).getText()
                .toString().startsWith("远航物流舆情日报"));
        assertEquals(View.VISIBLE, day.findViewById(R.id.loading_more_layout).getVisibility());
        // Scrolling to the end requests the next page. After run, all 30 are loaded and the footer
        // shows its end text instead of loading.
        TestSupport.scrollToEnd(day);
        TestSupport.run();
        assertEquals(30, day.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, day.findViewById(R.id.loading_more_end_tv).getVisibility());

        ((ViewGroup) page(main, ReportTabFragment.class, 0).findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        TestSupport.run();
        ListView week = list(main, 1);
        assertEquals(12, week.getAdapter().getCount() - 1);

        // tap: read mark, user-token cookie for the report's address, the report page
        DayList.DayItem item = (DayList.DayItem) week.getAdapter().getItem(2);
        assertTrue(item.title.startsWith("远航物流舆情周报"));
        assertFalse(ReadUtils.hasRead(item.title));
        // Taps position 2, the item read above, so the read mark, cookie and intent checks all
        // refer to the same report.
        week.performItemClick(week.getChildAt(2), 2, 0);
        assertTrue(ReadUtils.hasRead(item.title));
        // The cookie for the report's url must carry the logged-in user's token in the form
        // user-token=<token>.
        assertEquals("user-token=" + UserUtil.getUserToken(), CookieManager.getInstance().getCookie(item.url));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(SentimentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(item.url, web.getStringExtra("url"));

        // a company change (as browse posts it) reloads the report list when it is next shown
        setCompany("101");
        EventBus.getDefault().post(new BrowseFragment.OnCorpItemChangeEvent());
        ViewGroup bottom = main.findViewById(R.id.bottom_tab_layout);
        // Switching to the me tab and back makes the report tab show again, which is when the
        // posted company change takes effect.
        bottom.getChildAt(4).performClick();
        bottom.getChildAt(3).performClick();
        TestSupport.run();
        // Week list row 0 now starts with the report title of the company set to 101.
        assertTrue(((DayList.DayItem) week.getAdapter().getItem(0)).title.startsWith("星河科技舆情周报"));
        // Sets company 102 again, the company whose reports this test started with.
        setCompany("102");
    }

    @Test
    public void job14_reportNextPageFails_footerOffersReload() throws Exception {
        MainActivity main = openTab(TestSupport.USER, 3);
        ListView day = list(main, 0);
        // the page request fails, as when the network goes away
        TestSupport.offline(() -> TestSupport.scrollToEnd(day));
        assertEquals(20, day.getAdapter().getCount() - 1);
        View error = day.findViewById(R.id.loading_more_err_tv);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Tapping the error text retries the page while online, which fills the list to 30 and
        // shows the end text.
        error.performClick();
        TestSupport.run();
        assertEquals(30, day.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, day.findViewById(R.id.loading_more_end_tv).getVisibility());
    }

    /**
     * Taps the view and returns the started activity's class name, followed by a space and the url
     * extra if there is one. This lets one string check both.
     */
    private static String started(MainActivity main, View me, int id) {
        me.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        String url = intent.getStringExtra("url");
        return intent.getComponent().getClassName() + (url == null ? "" : " " + url);
    }

    private static AlertDialog dialog(View me, int id) {
        me.findViewById(id).performClick();
        // The dialog opened by the tap is taken as the latest dialog. It must be showing, and it
        // is cast to AlertDialog for the button lookups.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    @Test
    public void job15_meTab_entriesSwitchesAndLogOutAfterConfirm() throws Exception {
        MainActivity main = openTab(TestSupport.USER, 4);
        View me = page(main, MeFragment.class, 0);
        List<String> texts = TestSupport.texts(me);
        // The me page shows the logged-in user name and the version string.
        assertTrue(texts.contains("user"));
        assertTrue(texts.contains("1.7.5"));

        // The first tap turns push off, both in PushUtils and in JPush. The second tap resumes
        // JPush.
        me.findViewById(R.id.pushSwitch).performClick();
        assertFalse(PushUtils.isPushOpen());
        assertTrue(JPushInterface.isPushStopped(main));
        me.findViewById(R.id.pushSwitch).performClick();
        assertFalse(JPushInterface.isPushStopped(main));
        // the night switch reskins the open screens: the me page and the hidden browse page
        View browse = page(main, BrowseFragment.class, 0);
        me.findViewById(R.id.nightSwitch).performClick();
        assertFalse(ThemeUtils.isDefaultSkin());
        assertEquals(main.getColor(R.color.colorBackground_light), TestSupport.backgroundColor(me));
        assertEquals(main.getColor(R.color.colorBackground_light), TestSupport.backgroundColor(browse));
        me.findViewById(R.id.nightSwitch).performClick();
        assertTrue(ThemeUtils.isDefaultSkin());
        assertEquals(main.getColor(R.color.colorBackground), TestSupport.backgroundColor(me));
        assertEquals(main.getColor(R.color.colorBackground), TestSupport.backgroundColor(browse));

        assertEquals(WkeyListActivity.class.getName(), started(main, me, R.id.wkeyRel));
        assertEquals(FavoritesActivity.class.getName(), started(main, me, R.id.favoriteRel));
        assertEquals(FeedbackActivity.class.getName(), started(main, me, R.id.feedbackRel));
        // The url must end in a slash followed by the named page.
        assertTrue(started(main, me, R.id.yhxyRel).matches(SentimentWebActivity.class.getName() + " \\S+/yhxy-dark\\.html"));
        assertTrue(started(main, me, R.id.yszcRel).matches(SentimentWebActivity.class.getName() + " \\S+/ystk-dark\\.html"));
        me.findViewById(R.id.cleanCookieRel).performClick();
        // The clean-cookie result is checked as text anywhere in the window's view tree.
        assertTrue(TestSupport.texts(main.getWindow().getDecorView()).contains("清除缓存成功"));
        AlertDialog del = dialog(me, R.id.userDelRel);
        assertEquals(main.getString(R.string.user_del_msg),
                ((TextView) del.findViewById(android.R.id.message)).getText().toString());
        // Cancels the user-delete dialog, so the session is still there for the logout steps.
        del.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // log out: cancel keeps the session, confirm drops the header and the user
        dialog(me, R.id.userExitRel).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.run();
        assertFalse(UserUtil.getUserToken().isEmpty());
        // Confirming clears the token, starts the login screen and finishes MainActivity.
        dialog(me, R.id.userExitRel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertTrue(UserUtil.getUserToken().isEmpty());
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sends a request straight through the app's own OkHttp client after logout. With the
        // header dropped, the stub's answer must carry errno 1002.
        String body = GXApplication.getHttpClientDelegate().getOkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.serverUrl() + "apis/wkey-list").build()).execute().body().string();
        assertTrue(body, body.contains("\"errno\":\"1002\""));
    }
}
