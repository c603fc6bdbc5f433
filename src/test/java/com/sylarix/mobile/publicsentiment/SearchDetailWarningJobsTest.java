package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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

import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.SearchActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.adapter.WarningAdapter;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.fragment.WarningFragment;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.SearchUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Callback;
import retrofit2.Response;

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
        TestSupport.offline(() -> TestSupport.scrollToEnd(list));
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

        // 第二页的应答在新的搜索之后才到: 丢弃，列表只有新搜索的结果
        list.setSelection(list.getCount() - 2);
        TestSupport.run();
        List<Runnable> held = TestSupport.hold(() -> {
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            query.setQuery("面包", true);
        });
        assertEquals(2, held.size());
        held.get(1).run();
        held.get(0).run();
        TestSupport.run();
        assertEquals(1, rows(list));
        assertTrue(texts(list).contains(BREAD));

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

        // 服务器出错或应答为空只提示；关键词里的正则符号按文字高亮
        Response<Object> error = Response.error(500, ResponseBody.create(null, ""));
        ReflectionHelpers.<Callback<Object>>getField(detail, "addCollect").onResponse(null, error);
        assertTrue(texts(decor).contains("添加收藏失败"));
        ReflectionHelpers.<Callback<Object>>getField(detail, "delCollect").onResponse(null, error);
        assertTrue(texts(decor).contains("取消收藏失败"));
        Callback<Object> detailBack = ReflectionHelpers.getField(detail, "detailCallBack");
        detailBack.onResponse(null, Response.success(null));
        assertTrue(texts(decor).contains("舆情详情获取失败"));
        BaseResp<Map<String, Object>> body = new BaseResp<>();
        body.errno = "0";
        body.result = new HashMap<>();
        body.result.put("content", "C++ 与 [括号 C++");
        body.result.put("keywords", Arrays.asList("C++", "[括号"));
        detailBack.onResponse(null, Response.success(body));
        content = (Spanned) ((TextView) detail.findViewById(R.id.contentTV)).getText();
        assertEquals(3, content.getSpans(0, content.length(), ForegroundColorSpan.class).length);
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

        // 一条24小时之前的预警，全部时间才列出
        YQRequest.add_warn(Collections.singletonList("3005"), TestSupport.<BaseResp<MsgResult>>ignore()).execute();
        TestSupport.settle();

        // 首页失败显示加载失败，之后的页失败也是；点击重新加载
        TestSupport.offline(() -> {
            warning.getView().findViewById(R.id.warning_filter_time_btn).performClick();
            pick(main, 0);
        });
        assertTrue(shown(list, R.id.loading_more_err_tv));
        TestSupport.offline(() -> {
            ((View) TestSupport.last(list, R.id.loading_more_err_tv).getParent()).performClick();
            TestSupport.run();
        });
        assertTrue(shown(list, R.id.loading_more_err_tv));

        // 加载更多的应答在换了筛选之后才到: 丢弃，列表只有新筛选的结果
        List<Runnable> held = TestSupport.hold(() -> {
            ((View) TestSupport.last(list, R.id.loading_more_err_tv).getParent()).performClick();
            warning.getView().findViewById(R.id.warning_filter_type_btn).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shadowOf((ListView) TestSupport.last(main.getWindow().getDecorView(), com.orhanobut.dialogplus.R.id.dialogplus_list))
                    .performItemClick(1);
        });
        assertEquals(2, held.size());
        held.get(1).run();
        held.get(0).run();
        TestSupport.run();
        List<CharSequence> filtered = adapter.getIds();
        assertFalse(filtered.contains("3002"));
        warning.onRefreshBegin(null);
        TestSupport.run();
        assertEquals(adapter.getIds(), filtered);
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
        shadowOf((ListView) TestSupport.last(activity.getWindow().getDecorView(), com.orhanobut.dialogplus.R.id.dialogplus_list))
                .performItemClick(position);
        TestSupport.run();
    }

    private static String info(WarningFragment warning) {
        return ((TextView) warning.getView().findViewById(R.id.warning_filter_info_tv)).getText().toString();
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount();
    }

    /** 搜索列表底部的加载中、失败、没有更多 */
    private static boolean footer(ListView list, int id) {
        return shadowOf(list).getFooterViews().get(0).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(View root, int id) {
        View view = TestSupport.last(root, id);
        return view != null && view.isShown();
    }}
