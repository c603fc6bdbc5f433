package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXApplication;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.SearchActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.adapter.WarningAdapter;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.fragment.WarningFragment;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.SearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Dispatcher;

import static com.sylarix.mobile.publicsentiment.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 (search), 11 (sentiment detail) and 13 (warning tab), as the user "user" (company 103,
 * which only analysts of other companies could change), and the search history rule.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailWarningJobsTest {
    private static final String FIRST = "青禾食品一批次产品抽检不合格";
    private static final String BREAD = "消费者称在青禾食品面包中发现异物";

    @Test
    public void job10_sentimentSearchFromBrowse() throws Exception {
        SearchActivity search = search(0);
        SearchView query = search.findViewById(R.id.search_view);
        assertTrue(texts(search.findViewById(R.id.search_history_layout)).isEmpty());
        query.setQuery("没有这个词", true);
        TestSupport.run();
        assertTrue(texts(search.getWindow().getDecorView()).contains("没有找到相关舆情"));

        query.setQuery("青禾食品", true);
        TestSupport.run();
        ListView list = search.findViewById(R.id.list_view);
        assertEquals(10, rows(list));
        Spanned title = (Spanned) ((TextView) list.getChildAt(0)
                .findViewById(R.id.item_browse_public_sentiment_list_title_tv)).getText();
        assertEquals(FIRST, title.toString());
        assertEquals(1, title.getSpans(0, 4, ForegroundColorSpan.class).length);
        assertTrue(footer(list, R.id.loading_more_layout));
        // 第二页失败: 底部显示重新加载，点击后补上第二页，没有更多
        offline(() -> scrollToEnd(list));
        assertTrue(footer(list, R.id.loading_more_err_tv));
        shadowOf(list).getFooterViews().get(0).findViewById(R.id.loading_more_err_tv).performClick();
        TestSupport.run();
        assertEquals(13, rows(list));
        assertTrue(footer(list, R.id.loading_more_end_tv));

        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PublicSentimentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(13, detail.getCharSequenceArrayListExtra("ids").size());

        // 输入框清空时显示本类型的历史，新的在前；点一条重新搜索
        query.setQuery("", false);
        TestSupport.run();
        assertEquals(0, rows(list));
        assertEquals(Arrays.asList("青禾食品", "没有这个词", "清除搜索记录"),
                texts(search.findViewById(R.id.search_history_layout)));
        ListView history = search.findViewById(R.id.search_history_layout).findViewById(R.id.list_view);
        shadowOf(history).performItemClick(0);
        TestSupport.run();
        assertEquals(10, rows(list));
        assertTrue(texts(search.findViewById(R.id.search_history_layout)).isEmpty());

        shadowOf(search).clickMenuItem(R.id.menu_cancel);
        assertTrue(search.isFinishing());
    }

    @Test
    public void job10_warningSearchHistory() {
        SearchActivity search = search(1);
        SearchView query = search.findViewById(R.id.search_view);
        query.setQuery("青禾食品 面包", true);
        TestSupport.run();
        ListView list = search.findViewById(R.id.list_view);
        assertEquals(1, rows(list));
        assertTrue(texts(list).contains(BREAD));
        // each word of the query is highlighted
        Spanned title = (Spanned) ((TextView) list.getChildAt(0)
                .findViewById(R.id.item_browse_public_sentiment_list_title_tv)).getText();
        for (String word : new String[]{"青禾食品", "面包"}) {
            int start = BREAD.indexOf(word);
            assertEquals(word, 1, title.getSpans(start, start + word.length(), ForegroundColorSpan.class).length);
        }
        assertTrue(footer(list, R.id.loading_more_end_tv));
        query.setQuery("异物", true);
        TestSupport.run();
        assertEquals(Collections.emptyList(), SearchUtils.getHistory(0));

        query.setQuery("", false);
        TestSupport.run();
        View history = search.findViewById(R.id.search_history_layout);
        assertEquals(Arrays.asList("异物", "青禾食品 面包", "清除搜索记录"), texts(history));
        ((ListView) history.findViewById(R.id.list_view)).getChildAt(1)
                .findViewById(R.id.item_search_history_del_iv).performClick();
        TestSupport.run();
        assertEquals(Arrays.asList("异物", "清除搜索记录"), texts(history));
        history.findViewById(R.id.footer_search_history_clear_tv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertTrue(texts(history).isEmpty());
        assertTrue(SearchUtils.isEmpty(1));
    }

    @Test
    public void job11_sentimentDetail() {
        SearchActivity search = search(0);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("青禾食品", true);
        TestSupport.run();
        shadowOf((ListView) search.findViewById(R.id.list_view)).performItemClick(0);
        PublicSentimentDetailActivity detail = TestSupport.start(PublicSentimentDetailActivity.class,
                shadowOf(search).getNextStartedActivity());
        View decor = detail.getWindow().getDecorView();
        assertTrue(texts(decor).containsAll(Arrays.asList(FIRST, "新浪新闻", "敏感")));
        Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.contentTV)).getText();
        assertEquals(2, content.getSpans(0, content.length(), ForegroundColorSpan.class).length);
        assertTrue(ReadUtils.hasRead("3001"));

        // 收藏切换两次回到原状态
        View fav = detail.findViewById(R.id.collectPageRel);
        boolean faved = fav.isSelected();
        fav.performClick();
        TestSupport.run();
        assertEquals(!faved, fav.isSelected());
        fav.performClick();
        TestSupport.run();
        assertEquals(faved, fav.isSelected());

        detail.findViewById(R.id.copyLink).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/article?id=3001"));
        detail.findViewById(R.id.openSource).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(SentimentWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/article?id=3001"));
        detail.findViewById(R.id.sharePageRel).performClick();
        decor.findViewById(R.id.shareCancel).performClick();
        assertTrue(texts(decor).contains("取消分享"));

        // 下一条直到一条未预警的，确认后加入预警，再点提示已预警
        View warn = detail.findViewById(R.id.addWarnRel);
        for (int i = 0; i < 10 && warn.isSelected(); i++) {
            detail.findViewById(R.id.nextPageRel).performClick();
            TestSupport.run();
        }
        assertFalse(warn.isSelected());
        warn.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertTrue(warn.isSelected());
        assertTrue(texts(decor).contains("添加预警成功"));
        warn.performClick();
        assertTrue(texts(decor).contains("已预警"));

        for (int i = 0; i < 10 && !texts(decor).contains("已是最后一条数据"); i++) {
            detail.findViewById(R.id.nextPageRel).performClick();
            TestSupport.run();
        }
        assertTrue(texts(decor).containsAll(Arrays.asList("已是最后一条数据", "青禾食品被指宣传零添加剂不实")));
    }

    @Test
    public void job13_warningTab() throws Exception {
        MainActivity main = main(TestSupport.USER);
        WarningFragment warning = warningTab(main);
        RecyclerView list = warning.getView().findViewById(R.id.recycler_view);
        WarningAdapter adapter = (WarningAdapter) list.getAdapter();
        assertTrue(adapter.getIds().contains("3002"));
        assertEquals("相关预警舆情 共" + adapter.getIds().size() + "条", info(warning));
        assertTrue(shown(list, R.id.loading_more_end_tv));

        // 预警打开的详情不显示加入预警（非VIP）
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isWarn", false));
        Activity detail = TestSupport.start(PublicSentimentDetailActivity.class, intent);
        assertEquals(View.GONE, detail.findViewById(R.id.addWarnRel).getVisibility());

        warning.getView().findViewById(R.id.warning_filter_time_btn).performClick();
        pick(main, 1);
        List<String> recent = Arrays.asList("3001", "3002", "3003", "3004");
        assertTrue(adapter.getIds().contains("3002"));
        assertTrue(recent.containsAll(adapter.getIds()));
        assertEquals("相关预警舆情 共" + adapter.getIds().size() + "条", info(warning));

        // 首页失败显示加载失败，点击重新加载后到底
        offline(() -> {
            warning.getView().findViewById(R.id.warning_filter_type_btn).performClick();
            pick(main, 6);
        });
        assertTrue(shown(list, R.id.loading_more_err_tv));
        ((View) last(list, R.id.loading_more_err_tv).getParent()).performClick();
        TestSupport.run();
        assertTrue(shown(list, R.id.loading_more_end_tv));

        warning.getView().findViewById(R.id.warning_filter_type_btn).performClick();
        pick(main, 1);
        assertFalse(adapter.getIds().contains("3002"));
    }

    @Test
    public void job11_vipSeesAddWarningFromWarnings() {
        MainActivity main = main(TestSupport.VIP);
        RecyclerView list = warningTab(main).getView().findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = TestSupport.start(PublicSentimentDetailActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.addWarnRel).getVisibility());
    }

    @Test
    public void searchUtils_historyNewestFirstNoRepeatsPerType() {
        SearchUtils.saveHistory(0, "a");
        SearchUtils.saveHistory(0, "b");
        SearchUtils.saveHistory(0, "a");
        SearchUtils.saveHistory(0, "");
        SearchUtils.saveHistory(1, "c");
        assertEquals(Arrays.asList("a", "b"), SearchUtils.getHistory(0));
        assertEquals(Collections.singletonList("c"), SearchUtils.getHistory(1));
        assertTrue(SearchUtils.delHistory(0, "b"));
        assertFalse(SearchUtils.delHistory(0, "b"));
        assertEquals(Collections.singletonList("a"), SearchUtils.getHistory(0));
        assertTrue(SearchUtils.clear(0));
        assertFalse(SearchUtils.clear(0));
        assertTrue(SearchUtils.isEmpty(0));
        assertFalse(SearchUtils.isEmpty(1));
    }

    private static MainActivity main(String[] user) {
        TestSupport.agree();
        MainActivity main = TestSupport.start(MainActivity.class, shadowOf(TestSupport.login(user)).getNextStartedActivity());
        TestSupport.run();
        return main;
    }


    /** 0: 浏览页的搜索图标，1: 预警页的搜索图标 */
    private static SearchActivity search(int type) {
        MainActivity main = main(TestSupport.USER);
        Fragment tab = type == 0 ? fragment(main, BrowseFragment.class) : warningTab(main);
        ViewGroup bar = tab.getView().findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        return TestSupport.start(SearchActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static WarningFragment warningTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.bottom_tab_layout)).getChildAt(2).performClick();
        TestSupport.run();
        return fragment(main, WarningFragment.class);
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls);
    }

    /** 点对话框列表中的第position项 */
    private static void pick(Activity activity, int position) {
        TestSupport.run();
        shadowOf((ListView) last(activity.getWindow().getDecorView(), com.orhanobut.dialogplus.R.id.dialogplus_list))
                .performItemClick(position);
        TestSupport.run();
    }

    private static String info(WarningFragment warning) {
        return ((TextView) warning.getView().findViewById(R.id.warning_filter_info_tv)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 2);
        TestSupport.run();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** 搜索列表底部的加载中、失败、没有更多 */
    private static boolean footer(ListView list, int id) {
        return shadowOf(list).getFooterViews().get(0).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View root, int id) {
        View view = last(root, id);
        return view != null && view.isShown();
    }

    /** 树中最后一个带此id的view */
    private static View last(View view, int id) {
        View found = view.getId() == id ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = last(((ViewGroup) view).getChildAt(i), id);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** 断网: 应用的请求都发不出去，回调走失败 */
    private static void offline(Runnable action) throws Exception {
        Dispatcher dispatcher = GXApplication.getHttpClientDelegate().getOkHttpClient().dispatcher();
        Field field = Dispatcher.class.getDeclaredField("executorService");
        field.setAccessible(true);
        Object live = dispatcher.executorService();
        ExecutorService dead = Executors.newSingleThreadExecutor();
        dead.shutdown();
        field.set(dispatcher, dead);
        try {
            action.run();
        } finally {
            field.set(dispatcher, live);
        }
        TestSupport.run();
    }
}
