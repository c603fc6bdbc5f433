/*
 * Drives the browse tab of the main screen through its list, filter dialog, company switch and
 * edit mode. open logs in, passes through company selection when the login leads there, starts
 * MainActivity, and stores the activity, its BrowseFragment and that fragment's RecyclerView in
 * fields that every helper reads. open must therefore run first in each test. Rows are addressed
 * by item index, shifted by one adapter position. The helpers scroll a row into view before
 * reading it and search the window's views, including dialogs, by id. Failures are produced by
 * removing the User-Token header before a request.
 */
package com.sylarix.mobile.publicsentiment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.publicsentiment.activity.CorpSelectActivity;
import com.sylarix.mobile.publicsentiment.fragment.BrowseFragment;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 to 9: the browse tab of the main screen, after a login as the app does it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BrowseJobsTest {
    /**
     * Set by open and read by all the helpers.
     */
    private MainActivity mMain;
    private BrowseFragment mBrowse;
    private RecyclerView mList;

    /** Logs in; an analyst confirms company corp (0: 101, 24 items; 1: 102) on the selection screen. */
    private void open(String[] user, int corp) {
        TestSupport.agree();
        Intent next = shadowOf(TestSupport.login(user)).getNextStartedActivity();
        // Only a login that leads to CorpSelectActivity takes this branch. Otherwise the started
        // intent goes straight to MainActivity.
        if (next.getComponent().getClassName().equals(CorpSelectActivity.class.getName())) {
            CorpSelectActivity select = TestSupport.start(CorpSelectActivity.class, next);
            ((RecyclerView) select.findViewById(R.id.corp_select_rv)).findViewHolderForAdapterPosition(corp)
                    .itemView.performClick();
            select.findViewById(R.id.corp_select_confirm_btn).performClick();
            TestSupport.settle();
            // The selection screen's started intent replaces the login's, so MainActivity starts
            // with what the selection passed on.
            next = shadowOf(select).getNextStartedActivity();
        }
        mMain = TestSupport.start(MainActivity.class, next);
        // Keeps the last BrowseFragment found among the top-level fragments.
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowseFragment) {
                mBrowse = (BrowseFragment) f;
            }
        }
        mList = mBrowse.getView().findViewById(R.id.recycler_view);
        TestSupport.run();
    }


    private void menu(int id) {
        ((Toolbar) mBrowse.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        TestSupport.run();
    }

    private int rows() {
        // Two adapter positions are not items: one before them and one after. With an adapter
        // count of 22, there are 20 rows.
        return mList.getAdapter().getItemCount() - 2;
    }

    /** The row of the list item (0 first), scrolled into view. */
    private View row(int item) {
        // Item 0 sits at adapter position 1, so the index is shifted by one. The view holder
        // exists only once the row is laid out, hence the scroll and run.
        mList.scrollToPosition(item + 1);
        TestSupport.run();
        return mList.findViewHolderForAdapterPosition(item + 1).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row) {
        // The title's text color shows whether an item has been read.
        return ((TextView) row.findViewById(R.id.item_browse_public_sentiment_list_title_tv)).getCurrentTextColor();
    }

    private List<String> shown() {
        return TestSupport.texts(mMain.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth-first, adding the view itself and then each matching descendant to out.
     * It returns out so that calls can be chained.
     */
    private static List<View> find(View view, int id, List<View> out) {
        if (view.getId() == id) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    /** The last view with this id on screen, i.e. in the latest dialog. */
    private View last(int id) {
        // Because the latest dialog's views come last, this resolves ids that the page and the
        // dialog could share.
        return TestSupport.last(mMain.getWindow().getDecorView(), id);
    }

    private static void pick(View adapterView, int position) {
        ((AdapterView<?>) adapterView).performItemClick(null, position, position);
    }

    @Test
    public void job6_browseList_headerRowsReadDimmedMoreRefreshDetailAndFailedLoad() {
        open(TestSupport.ANALYST, 0);
        assertTrue(shown().contains("相关舆情 共24条"));
        // Company 101 has 24 items, and the first page holds 20 of them.
        assertEquals(20, rows());
        View first = row(0);
        assertEquals("网友吐槽星河科技新机玩游戏发热严重", text(first, R.id.item_browse_public_sentiment_list_title_tv));
        assertEquals("新浪微博 负面", text(first, R.id.item_browse_public_sentiment_list_source_tv));
        assertEquals("关键词: 星河科技 发热", text(first, R.id.item_browse_public_sentiment_list_keywords_tv));

        // tap opens the detail with the list's ids; its read mark dims the title once the page shows again
        int item = 0;
        // Finds the first row whose title still has the primary color, meaning it is not yet read.
        while (color(row(item)) != SkinUtils.getColor(R.color.text_primary)) {
            item++;
        }
        row(item).performClick();
        Intent detail = shadowOf(mMain).getNextStartedActivity();
        // The detail intent carries the ids of all 20 loaded rows.
        assertEquals(20, detail.getCharSequenceArrayListExtra("ids").size());
        // The detail activity is only captured, not run, so the read mark is saved here directly.
        ReadUtils.saveRead(detail.getStringExtra("id"));
        ViewGroup tabs = mMain.findViewById(R.id.bottom_tab_layout);
        // Leaving the tab and coming back makes the page show again, which refreshes the title
        // colors.
        tabs.getChildAt(1).performClick();
        TestSupport.run();
        tabs.getChildAt(0).performClick();
        TestSupport.run();
        assertEquals(SkinUtils.getColor(R.color.text_secondary), color(row(item)));

        // near the end the next page is appended; a pull reloads from the top
        mList.smoothScrollToPosition(21);
        TestSupport.run();
        assertEquals(24, rows());
        PtrFrameLayout ptr = mBrowse.getView().findViewById(R.id.ptr_frame);
        ptr.autoRefresh();
        TestSupport.run();
        // The pull reloads from the first page, so only 20 rows remain.
        assertEquals(20, rows());

        // a failed top load empties the list and shows the placeholder
        App.getHttpClientDelegate().removeHeader("User-Token");
        ptr.autoRefresh();
        TestSupport.run();
        // The failed load leaves no rows and a count of 0 in the header.
        assertEquals(0, rows());
        assertTrue(shown().contains("相关舆情 共0条"));
        assertTrue(mBrowse.getView().findViewById(R.id.footer_browse_public_sentiment_list_place).isShown());
    }

    @Test
    public void job7_browseFilterDialog_confirmReloadsWithFiltersAndResetClears() {
        open(TestSupport.ANALYST, 0);
        // 视频, 负面, 24小时, 未读: nothing in the seed of company 101
        menu(R.id.menu_menu);
        // The filter grids are searched inside the dialog's list. Their order gives the four
        // groups picked below.
        List<View> grids = find(last(com.orhanobut.dialogplus.R.id.dialogplus_list), R.id.browse_filter_item_gv,
                new ArrayList<View>());
        pick(grids.get(0), 6);
        pick(grids.get(1), 1);
        pick(grids.get(2), 1);
        pick(grids.get(3), 2);
        last(R.id.browse_filter_footer_btn_confirm).performClick();
        TestSupport.run();
        assertEquals(0, rows());
        assertTrue(shown().contains("相关舆情 共0条"));
        assertTrue(mBrowse.getView().findViewById(R.id.footer_browse_public_sentiment_list_place).isShown());

        // reset, then 负面 only: the seed's six negative items of company 101
        menu(R.id.menu_menu);
        // Reset is tapped in the newly opened dialog. The grids are then looked up again because
        // that dialog's views replaced the earlier ones.
        last(R.id.browse_filter_footer_btn_reset).performClick();
        TestSupport.run();
        grids = find(last(com.orhanobut.dialogplus.R.id.dialogplus_list), R.id.browse_filter_item_gv,
                new ArrayList<View>());
        pick(grids.get(1), 1);
        // the chosen option shows as selected once the grid is laid out again
        TestSupport.run();
        View grid = grids.get(1);
        // Only the picked option is selected. The option at position 0 is not.
        assertTrue(((ViewGroup) grid).getChildAt(1).findViewById(R.id.browse_filter_gv_item_tv).isSelected());
        assertFalse(((ViewGroup) grid).getChildAt(0).findViewById(R.id.browse_filter_gv_item_tv).isSelected());
        last(R.id.browse_filter_footer_btn_confirm).performClick();
        TestSupport.run();
        assertTrue(shown().contains("相关舆情 共6条"));
        assertEquals(6, rows());
        // Every one of the six rows has a source text ending in the negative label.
        for (int i = 0; i < 6; i++) {
            assertTrue(text(row(i), R.id.item_browse_public_sentiment_list_source_tv).endsWith(" 负面"));
        }
    }

    @Test
    public void job8_companySwitchInBrowse_pickReloadsAndFailureToasts() {
        open(TestSupport.ANALYST, 0);
        TextView title = mBrowse.getView().findViewById(R.id.toolbar_title_tv);
        // Tapping the toolbar title opens the company list. Position 1 picks company 102.
        title.performClick();
        TestSupport.run();
        pick(last(com.orhanobut.dialogplus.R.id.dialogplus_list), 1);
        TestSupport.run();
        assertEquals("102", UserUtil.getUserSetCompid());
        assertTrue(rows() > 0);
        for (int i = 0; i < rows(); i++) {
            // Each reloaded title must contain the name asserted.
            assertTrue(text(row(i), R.id.item_browse_public_sentiment_list_title_tv).contains("远航物流"));
        }

        // With the header removed, choosing company 101 fails. The failure toast shows and the
        // stored company stays 102.
        App.getHttpClientDelegate().removeHeader("User-Token");
        title.performClick();
        TestSupport.run();
        pick(last(com.orhanobut.dialogplus.R.id.dialogplus_list), 0);
        TestSupport.run();
        assertTrue(shown().contains("设置失败"));
        assertEquals("102", UserUtil.getUserSetCompid());
    }

    @Test
    public void job9_browseEditMode_selectChangeSentimentWarnDelete() {
        // Company 102 is chosen, so edit mode works on that company's items.
        open(TestSupport.ANALYST, 1);
        View bottomTabs = mMain.findViewById(R.id.bottom_tab_layout);
        ViewGroup bar = mBrowse.getView().findViewById(R.id.browse_edit_tab);
        menu(R.id.menu_edit);
        // Edit mode hides the bottom tabs and shows the edit bar in their place.
        assertFalse(bottomTabs.isShown());
        assertTrue(bar.isShown());

        // The delete button with nothing selected only shows a prompt to choose items.
        bar.getChildAt(3).performClick();
        assertTrue(shown().contains("选择要删除的舆情"));
        // The first bar button toggles the selection: the first tap checks row 0, the second
        // unchecks it.
        bar.getChildAt(0).performClick();
        TestSupport.run();
        assertTrue(((CheckBox) row(0).findViewById(R.id.item_browse_public_sentiment_list_cb)).isChecked());
        bar.getChildAt(0).performClick();
        TestSupport.run();
        assertFalse(((CheckBox) row(0).findViewById(R.id.item_browse_public_sentiment_list_cb)).isChecked());

        // the last two rows become 敏感
        int count = rows();
        // In edit mode a row tap selects the row instead of opening it.
        row(count - 2).performClick();
        row(count - 1).performClick();
        bar.getChildAt(1).performClick();
        TestSupport.run();
        // Entry 4 of the popup is the sentiment applied to both selected rows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(4);
        TestSupport.run();
        assertTrue(shown().contains("修改成功"));
        assertTrue(text(row(count - 2), R.id.item_browse_public_sentiment_list_source_tv).endsWith(" 敏感"));
        assertTrue(text(row(count - 1), R.id.item_browse_public_sentiment_list_source_tv).endsWith(" 敏感"));

        row(count - 2).performClick();
        bar.getChildAt(2).performClick();
        TestSupport.run();
        assertTrue(shown().contains("添加预警成功"));

        // The titles are read before the delete so the refreshed list can show which row stayed
        // and which one is gone.
        String kept = text(row(count - 2), R.id.item_browse_public_sentiment_list_title_tv);
        String gone = text(row(count - 1), R.id.item_browse_public_sentiment_list_title_tv);
        row(count - 1).performClick();
        bar.getChildAt(3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
        assertEquals(count - 1, rows());

        // what the server now holds, after leaving edit mode
        menu(R.id.menu_confirm);
        assertTrue(bottomTabs.isShown());
        assertFalse(bar.isShown());
        ((PtrFrameLayout) mBrowse.getView().findViewById(R.id.ptr_frame)).autoRefresh();
        TestSupport.run();
        assertEquals(count - 1, rows());
        assertEquals(kept, text(row(count - 2), R.id.item_browse_public_sentiment_list_title_tv));
        assertTrue(text(row(count - 2), R.id.item_browse_public_sentiment_list_source_tv).endsWith(" 敏感"));
        assertFalse(TestSupport.texts(mList).contains(gone));
    }
}
