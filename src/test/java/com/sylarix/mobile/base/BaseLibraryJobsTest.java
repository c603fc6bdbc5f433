/*
 * Robolectric tests for base-library behaviour that the app uses. They cover request batching and
 * auto refresh in GXRequestUtils and the header interceptor of the shared HttpClientDelegate. They
 * also cover toolbar and tab screens, fragment visibility callbacks, the view-pager and
 * pull-to-refresh list bases, the section adapter, GXFragmentHelper, and the bundle, launch and
 * app-info helpers. Network calls go through a small Retrofit Api to the version endpoint on
 * TestSupport's server, and timed behaviour is driven by idling the main looper. quiet() resets
 * logging, debug mode and the User-Token header after each test, because the delegate held by
 * GXApplication outlives a single test.
 */
package com.sylarix.mobile.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.sylarix.mobile.base.adapter.GXFragmentPagerAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleSectionAdapter;
import com.sylarix.mobile.base.adapter.GXSimpleSectionAdapter.SimpleSection;
import com.sylarix.mobile.base.app.GXApplication;
import com.sylarix.mobile.base.app.GXBaseFragment;
import com.sylarix.mobile.base.app.GXBasePtrListActivity;
import com.sylarix.mobile.base.app.GXBaseViewPagerFragment;
import com.sylarix.mobile.base.app.GXFragmentHelper;
import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.http.GXRequestUtils;
import com.sylarix.mobile.base.http.HttpClientDelegate;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.AppUtils;
import com.sylarix.mobile.base.utils.AutoRefreshUtils;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.publicsentiment.MainActivity;
import com.sylarix.mobile.publicsentiment.TestSupport;
import com.sylarix.mobile.publicsentiment.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.zakariya.stickyheaders.SectioningAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base library jobs 24-28 and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryJobsTest {

    /**
     * One endpoint is enough, and its appid query makes the request URL easy to find in the
     * debug-log assertion.
     */
    interface Api {
        @GET("apis/app-version")
        Call<ResponseBody> version(@Query("appid") String appid);
    }

    @After
    public void quiet() {
        L.init("test", false);
        // Some tests never call TestSupport.agree, so the delegate is checked for null before it
        // is reset.
        if (GXApplication.getHttpClientDelegate() != null) {
            GXApplication.getHttpClientDelegate().setDebug(false);
            GXApplication.getHttpClientDelegate().removeHeader("User-Token");
        }
    }

    private static Api api(OkHttpClient client) {
        return new Retrofit.Builder().baseUrl(TestSupport.serverUrl()).client(client).build().create(Api.class);
    }

    /**
     * Only responses are counted and failures are ignored, so a failed call shows up as a count
     * below the expected one. The one-element array is the mutable box the anonymous class can
     * write to.
     */
    private static Callback<ResponseBody> counter(final int[] count) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                count[0]++;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
    }

    /**
     * Advances the main looper by five seconds and then lets TestSupport finish pending work. The
     * first test expects each call to fire one auto-refresh round.
     */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.settle();
    }

    private static FragmentActivity host(Fragment fragment) {
        // setup() drives the activity to resumed, commitNow adds the fragment synchronously, and
        // the idle call runs anything the fragment posted.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void job24_requestsSendNowAutoRefreshStopAndCancel() {
        TestSupport.agree();
        Api api = api(GXApplication.getHttpClientDelegate().getOkHttpClient());
        GXRequestUtils utils = new GXRequestUtils();
        int[] once = {0};
        int[] auto = {0};
        int[] replaced = {0};
        // Both "v" requests share a tag, so the later one is expected to take over auto refresh
        // from the earlier one.
        utils.excuteRequest(Arrays.asList(
                new GXRequest.Builder("once").call(api.version("2004")).callback(counter(once)).build(),
                new GXRequest.Builder("v").call(api.version("2004")).callback(counter(replaced)).autoRefresh(true).build(),
                new GXRequest.Builder("v").call(api.version("2004")).callback(counter(auto)).autoRefresh(true).build()));
        TestSupport.settle();
        // Before onStart, advancing time triggers nothing, so each count stays at 1 from the
        // initial send.
        tick(); // not started yet
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(once[0], replaced[0], auto[0]));
        utils.onStart();
        tick();
        tick();
        // Each of the two ticks adds one refresh to auto: 1 + 1 + 1 = 3.
        assertEquals(3, auto[0]);
        // once and replaced each stay at 1, so their sum is 2.
        assertEquals("same tag replaces, others are not resent", 2, once[0] + replaced[0]);
        utils.onStop();
        tick();
        // After onStop the refresh no longer fires, so auto stays at 3.
        assertEquals(3, auto[0]);
        utils.onStart();
        // The first cancel finds the "v" request and removes it, so the second finds nothing.
        // After that, even a started utils sends no more refreshes.
        assertTrue(utils.cancelAutoRefreshRequest("v"));
        assertFalse(utils.cancelAutoRefreshRequest("v"));
        tick();
        assertEquals(3, auto[0]);

        // a listener that stops the timer in its tick ends the chain; a restart ticks once a period
        final int[] ticks = {0};
        final AutoRefreshUtils[] timer = {null};
        // The listener stops the timer on its first tick, so the first 2500 ms window ends with
        // one tick. After the restart, two more ticks fall within the second 2500 ms window at a
        // 1000 ms period, taking the count from 1 to 3.
        timer[0] = new AutoRefreshUtils(() -> {
            if (++ticks[0] == 1) {
                timer[0].stopRefresh();
            }
        }, 1000);
        timer[0].startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(1, ticks[0]);
        timer[0].startRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(3, ticks[0]);
    }

    @Test
    public void job24_headerInterceptorEncodesLiveHeadersAndDebugLogs() throws Exception {
        TestSupport.agree();
        HttpClientDelegate delegate = GXApplication.getHttpClientDelegate();
        final List<Request> seen = new ArrayList<>();
        // A network interceptor sees the request as it goes on the wire, after every application
        // interceptor, so the recorded headers are the final ones.
        OkHttpClient client = delegate.getOkHttpClient().newBuilder().addNetworkInterceptor(chain -> {
            seen.add(chain.request());
            return chain.proceed(chain.request());
        }).build();
        Api api = api(client);
        // The value mixes a space, a slash, a non-ASCII character and an ampersand. The expected
        // header has the space as '+', '/' as %2F, '&' as %26 and the character as UTF-8 percent
        // escapes.
        delegate.addHeader("User-Token", "a b/张&");
        delegate.setDebug(true);
        L.init("test", true);
        api.version("2004").execute();
        Request request = seen.get(0);
        assertEquals("a+b%2F%E5%BC%A0%26", request.header("User-Token"));
        assertEquals("%E8%88%86%E6%83%85%E7%9B%91%E6%B5%8B", request.header("App-Name"));
        String log = ShadowLog.getLogsForTag("test").toString();
        // With both debug and logging on, the lines logged under tag test must include the request
        // URL with its query.
        assertTrue(log, log.contains("app-version?appid=2004") && log.contains("1.8.0"));

        delegate.removeHeader("User-Token");
        delegate.setDebug(false);
        ShadowLog.clear();
        api.version("2004").execute();
        // Removing the header takes effect on the very next call without rebuilding the client, so
        // headers are read per request.
        assertNull(seen.get(1).header("User-Token"));
        // With debug off, nothing is logged under the tag.
        assertTrue(ShadowLog.getLogsForTag("test").isEmpty());
    }

    @Test
    public void job25_toolbarActivityTitleAndUpArrow() {
        TestSupport.agree();
        AppCompatActivity activity = TestSupport.start(FeedbackActivity.class, null);
        TextView title = activity.findViewById(R.id.toolbar_title_tv);
        assertEquals(activity.getString(com.sylarix.mobile.publicsentiment.R.string.feedback_title), title.getText().toString());
        // The DISPLAY_HOME_AS_UP bit is the up arrow, and clicking android.R.id.home must finish
        // the screen.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job25_bottomTabBadgeClearedOnSelect() {
        TestSupport.agree();
        Activity login = TestSupport.login(TestSupport.USER);
        // The intent the login screen started is given to MainActivity, so it starts as it would
        // after a real login.
        MainActivity main = TestSupport.start(MainActivity.class, shadowOf(login).getNextStartedActivity());
        // This puts a badge of 5 on the tab at index 2; selecting that tab must remove it.
        main.showTabBadge(2, 5);
        ViewGroup tabs = main.findViewById(R.id.bottom_tab_layout);
        assertTrue(TestSupport.texts(tabs.getChildAt(2)).contains("5"));
        tabs.getChildAt(2).performClick();
        TestSupport.settle();
        assertFalse(TestSupport.texts(tabs.getChildAt(2)).contains("5"));
    }

    /** Records its visibility callbacks. */
    public static class Probe extends GXBaseFragment {
        /**
         * mLog is package-visible so the test can read the callback order directly.
         */
        final List<String> mLog = new ArrayList<>();

        @Override
        public int layoutResId() {
            // The view comes from onCreateView instead of a layout. Giving the frame the
            // fragment_content id lets a child fragment be added into it.
            return 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.fragment_content);
            return frame;
        }

        @Override
        public void onFirstVisibleToUser() {
            mLog.add("first");
        }

        @Override
        public void onVisibleToUser(boolean visible) {
            // The base call comes first, so its own handling runs before the probe records the
            // value.
            super.onVisibleToUser(visible);
            mLog.add(String.valueOf(visible));
        }
    }

    @Test
    public void job25_fragmentVisibilityFirstOnceHideShowAndNested() {
        Probe parent = new Probe();
        FragmentActivity activity = host(parent);
        Probe child = new Probe();
        parent.getChildFragmentManager().beginTransaction().add(R.id.fragment_content, child).commitNow();
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().hide(parent).commitNow();
        fm.beginTransaction().show(parent).commitNow();
        // Adding the parent logs "first" and then "true", hiding it logs "false", and showing it
        // logs "true". "first" is not repeated.
        assertEquals(Arrays.asList("first", "true", "false", "true"), parent.mLog);
        // The nested child must record exactly the parent's sequence, so hiding and showing the
        // parent reaches the child.
        assertEquals(parent.mLog, child.mLog);
    }

    /** The view-pager base class has no user in the app. */
    public static class Pages extends GXBaseViewPagerFragment {
        @Override
        public int layoutResId() {
            return 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.addView(new SlidingTabLayout(inflater.getContext()));
            // The tabs and the pager get the ids tab_layout and view_pager, and the test reads
            // both back by these ids.
            root.getChildAt(0).setId(R.id.tab_layout);
            root.addView(new ViewPager(inflater.getContext()));
            root.getChildAt(1).setId(R.id.view_pager);
            return root;
        }

        @Override
        public List<GXFragmentPagerAdapter.Pager> createPagers() {
            // Both pages use the same Probe class, and their titles 甲 and 乙 are expected as the
            // tab texts.
            return Arrays.asList(new GXFragmentPagerAdapter.Pager.Builder("甲").fragment(Probe.class).build(),
                    new GXFragmentPagerAdapter.Pager.Builder("乙").fragment(Probe.class).build());
        }
    }

    @Test
    public void job25_viewPagerFragmentTabsFromPagers() {
        Pages pages = new Pages();
        host(pages);
        ViewGroup tabs = pages.getView().findViewById(R.id.tab_layout);
        assertEquals(Arrays.asList("甲", "乙"), TestSupport.texts(tabs));
        // Clicking the second tab must move the pager to item 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) pages.getView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The list header path has no user in the app. */
    public static class ListScreen extends GXBasePtrListActivity<ArrayAdapter<String>> {
        final List<Integer> mClicks = new ArrayList<>();
        final List<Boolean> mEnds = new ArrayList<>();

        @Override
        public ArrayAdapter<String> createAdapter() {
            // Three rows below the single header view created by createListHeaderView.
            return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c"));
        }

        @Override
        public View createListHeaderView(Context cxt) {
            return new TextView(cxt);
        }

        @Override
        public void onItemClick(int position) {
            mClicks.add(position);
        }

        @Override
        public void onItemScroll(int first, int last, int count, boolean isEnd) {
            mEnds.add(isEnd);
        }
    }

    @Test
    public void job25_ptrListItemClickLessHeadersAndEndCallback() {
        TestSupport.agree();
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        // The click is at list position 2, and the one header view is subtracted, so onItemClick
        // receives 1.
        list.performItemClick(null, 2, 2);
        assertEquals(Collections.singletonList(1), screen.mClicks);
        // ListView has no getter for its scroll listener, so the private field is read. An idle
        // state with all three rows on screen must report isEnd as true.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Collections.singletonList(true), screen.mEnds);
    }

    @Test
    public void job26_sectionAdapterHeadersCollapseAndChanges() {
        SimpleSection<String> a = new SimpleSection<>("A", Arrays.asList("a1", "a2"));
        SimpleSection<String> fixed = new SimpleSection<>("F", Arrays.asList("f1"));
        fixed.setSupportCollapsed(false);
        SimpleSection<String> untitled = new SimpleSection<>("", Arrays.asList("u1"));
        GXSimpleSectionAdapter<SimpleSection<String>> adapter = new GXSimpleSectionAdapter<>(Arrays.asList(a, fixed, untitled));
        // Counted per section: A has a header and 2 items (3), F has a header and 1 item (2), and
        // the untitled section has only its item (1), because an empty title gives no header.
        assertEquals(3 + 2 + 1, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 0 is A's header and position 3 is F's header. Clicking A collapses it, while F
        // has collapsing turned off and stays open.
        for (int position : new int[]{0, 3}) {
            SectioningAdapter.ViewHolder header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
            adapter.onBindViewHolder(header, position);
            header.itemView.performClick();
        }
        assertTrue(adapter.isSectionCollapsed(0));
        // With A collapsed to its header, the count is 1 for A, 2 for F and 1 for the untitled
        // section.
        assertEquals("only A collapsed", 2 + 1 + 1, adapter.getItemCount());
        adapter.addSectionAt(0, new SimpleSection<>("", Arrays.asList("n1")));
        adapter.addSection(new SimpleSection<String>("Z"));
        adapter.removeSection(untitled);
        adapter.addSectionItems(2, Arrays.asList("g1", "g2", "g3"));
        // Inserting at index 0 shifts A to index 1, and its collapsed state moves with it.
        assertSame(a, adapter.getSection(1));
        assertTrue(adapter.isSectionCollapsed(1));
        // The sections are now n (1), A collapsed (1), F with a header, f1 and three appended
        // items (5), and Z with a header only (1), for a total of 8.
        assertEquals("items appended", 1 + 1 + (1 + 1 + 3) + 1, adapter.getItemCount());
    }

    @Test
    public void job27_fragmentHelperAddsOnceShowsOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Fragment> fragments = Arrays.<Fragment>asList(new Probe(), new Probe());
        GXFragmentHelper helper = new GXFragmentHelper(activity.getSupportFragmentManager(), android.R.id.content, fragments);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The helper adds every fragment at construction and hides them all until one is chosen.
        assertTrue(fragments.get(0).isAdded() && fragments.get(0).isHidden() && fragments.get(1).isHidden());
        helper.setCurrentFragment(1);
        helper.setCurrentFragment(0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(fragments.get(0), helper.getCurrentFragment());
        assertFalse(fragments.get(0).isHidden());
        assertTrue(fragments.get(1).isHidden());
        // Switching to 1 and back to 0 shows only fragment 0 and adds nothing twice, so the
        // manager still holds two fragments.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void job28_bundleActivityAndAppUtils() {
        TestSupport.agree();
        // forPair builds a one-entry bundle, and toJson writes its string value quoted.
        assertEquals("{\"id\":\"7\"}", BundleUtils.toJson(BundleUtils.forPair("id", "7")));

        Activity activity = TestSupport.start(FeedbackActivity.class, null);
        // The trailing true makes the caller finish. The int extra must arrive intact and the
        // enter animation must be slide_right_in.
        ActivityUtils.launch(activity, FeedbackActivity.class, BundleUtils.forPair("k", 3), true);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("k", 0));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        assertEquals("舆情监测", AppUtils.getAppName());
        assertEquals("1.7.5", AppUtils.getAppVersion());
        assertTrue(AppUtils.isMainProcess());
        assertTrue(AppUtils.isAppForeground());
        // A single fake process on this pid is named with a :push suffix and marked foreground.
        // With it as the only listed process, neither the main-process check nor the foreground
        // check accepts it.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName() + ":push", android.os.Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
        assertFalse(AppUtils.isMainProcess());
        assertFalse(AppUtils.isAppForeground());
    }
}
