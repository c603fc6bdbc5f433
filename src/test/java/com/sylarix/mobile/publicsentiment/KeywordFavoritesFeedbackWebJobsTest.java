/*
 * Drives the keyword-group list and editor, the favourites list, the feedback form and the in-app
 * web page under Robolectric. Each test gives consent and logs in through TestSupport, then
 * asserts on views, started intents and what the server kept. Screens are built with open, which
 * records each ActivityController so tearDown can take every screen down after the test.
 * TestSupport.run follows each action so replies and posted work have landed before any check.
 * Helpers find keyword groups in the list adapter by name and parse the header count, so tests can
 * compare state before and after a server call.
 */
package com.sylarix.mobile.publicsentiment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.publicsentiment.activity.EditWkeyActivity;
import com.sylarix.mobile.publicsentiment.activity.FavoritesActivity;
import com.sylarix.mobile.publicsentiment.activity.FeedbackActivity;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.activity.WkeyListActivity;
import com.sylarix.mobile.publicsentiment.adapter.FavoritesAdapter;
import com.sylarix.mobile.publicsentiment.adapter.WkeyListAdapter;
import com.sylarix.mobile.publicsentiment.fragment.FavoritesFragment;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.model.WkeyList;
import com.sylarix.mobile.publicsentiment.request.YQRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-20: keyword groups, their editor, favourites, feedback and the web page. */
@RunWith(RobolectricTestRunner.class)
public class KeywordFavoritesFeedbackWebJobsTest {
    /**
     * Every controller created through open, in creation order; job18 reads index 0 as its
     * favourites screen, so open must stay the only place screens are added.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();
    /**
     * The current test's login activity, used as the Context for the intents that start later
     * screens.
     */
    private Activity mLogin;

    /** Destroyed so that no screen of this test stays subscribed to EventBus. */
    @After
    public void tearDown() {
        // Screens are paused, stopped and destroyed in the order they were opened; @After runs
        // even when a test failed partway.
        for (ActivityController<?> c : mControllers) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Runs the full setup lifecycle with the given intent and records the controller for tearDown.
     * It then drains pending work, so the screen's first load has answered before the caller
     * inspects it.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(c);
        TestSupport.run();
        return c.get();
    }

    /** Consent, login as the user, then the screen with the intent MeFragment's launch builds. */
    private <T extends Activity> T login(String[] user, Class<T> cls) {
        // Consent has to be given before logging in, because otherwise the login screen stops at
        // the privacy dialog.
        TestSupport.agree();
        mLogin = TestSupport.login(user);
        return open(cls, new Intent(mLogin, cls));
    }

    /**
     * Matches whole strings among all texts under the decor view, not substrings.
     */
    private static boolean shows(Activity a, String text) {
        return TestSupport.texts(a.getWindow().getDecorView()).contains(text);
    }

    /**
     * Lets the requests and callbacks the click starts finish before returning.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.run();
    }

    /**
     * Presses the positive button of the most recently shown dialog, so it must directly follow
     * the action that opens the confirmation.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.run();
    }

    /**
     * Scrolling makes the RecyclerView lay out and bind the row, because
     * findViewHolderForAdapterPosition gives null for rows that are not laid out. Binding a row
     * can also start paging, which job18 relies on.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        TestSupport.run();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the named group, or -1. */
    private static int group(WkeyListActivity list, String name) {
        WkeyListAdapter adapter = (WkeyListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            if (name.equals(adapter.getItem(i).group_name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the adapter item at the row found by group, so the named group must be present.
     */
    private static WkeyList.WkeyItem item(WkeyListActivity list, String name) {
        return ((WkeyListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter()).getItem(group(list, name));
    }

    /**
     * The regex keeps only the first run of digits, which must be followed by a non-digit. For a
     * header that starts with text, then 3, then more text, count is 3, and the whole header must
     * equal the resource formatted with 3 and 7.
     */
    private static int groups(WkeyListActivity list) {
        String header = ((TextView) list.findViewById(R.id.header_wkey_list_info_tv)).getText().toString();
        int count = Integer.parseInt(header.replaceAll("^\\D*(\\d+)\\D.*$", "$1"));
        assertEquals(list.getString(R.string.header_wkey_list, count, 10 - count), header);
        return count;
    }

    /**
     * Adds a group straight through YQRequest, shows that the open list misses it until a pull
     * refresh, and checks the refreshed keywords. It then checks that the row's edit button opens
     * EditWkeyActivity with the item and the add menu opens it with no extras.
     */
    @Test
    public void job16_wkeyList_headerRowsPullRefreshAndEditorLaunches() {
        WkeyListActivity list = login(TestSupport.USER, WkeyListActivity.class);
        int before = groups(list);
        // The nanoTime suffix makes the name unique, so group finds only the one added here.
        String name = "job16-" + System.nanoTime();
        YQRequest.add_wkey(name, "甲 乙", TestSupport.<BaseResp<String>>ignore()).execute();
        TestSupport.run();
        // The list loaded before the add, so the new group is absent until a refresh.
        assertEquals(-1, group(list, name));

        ((PtrFrameLayout) list.findViewById(R.id.ptr_frame)).autoRefresh();
        TestSupport.run();
        assertEquals(before + 1, groups(list));
        WkeyList.WkeyItem item = item(list, name);
        assertEquals("甲 乙", item.keywords);
        row((RecyclerView) list.findViewById(R.id.recycler_view), group(list, name)).findViewById(R.id.item_wkey_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditWkeyActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the row's item as the Serializable extra "WkeyItem"; the test compares
        // ids.
        assertEquals(item.id, ((WkeyList.WkeyItem) edit.getSerializableExtra("WkeyItem")).id);

        assertTrue(shadowOf(list).clickMenuItem(R.id.menu_add));
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(EditWkeyActivity.class.getName(), add.getComponent().getClassName());
        assertNull(add.getExtras());
    }

    /**
     * Checks validation order (name before keywords), then add, edit and delete. Each success
     * finishes the editor, and the list's change event reloads the list. Finally the deleted item
     * is reopened to see the server's error kept on screen.
     */
    @Test
    public void job17_editWkey_addEditDeleteEmptyFieldsAndServerError() {
        WkeyListActivity list = login(TestSupport.USER, WkeyListActivity.class);
        int before = groups(list);
        String name = "job17-" + System.nanoTime();

        EditWkeyActivity add = open(EditWkeyActivity.class, new Intent(list, EditWkeyActivity.class));
        // With no item extra the editor is in add mode and hides delete.
        assertEquals(View.GONE, add.findViewById(R.id.edit_wkey_del_btn).getVisibility());
        click(add, R.id.edit_wkey_save_btn);
        assertTrue(shows(add, "请输入主题名称"));
        ((EditText) add.findViewById(R.id.edit_wkey_name_et)).setText(name);
        click(add, R.id.edit_wkey_save_btn);
        assertTrue(shows(add, "请输入关键词"));
        ((EditText) add.findViewById(R.id.edit_wkey_keywords_et)).setText("甲 乙");
        click(add, R.id.edit_wkey_save_btn);
        assertTrue(add.isFinishing());
        // The change event reloads the list behind the editor.
        assertEquals(before + 1, groups(list));
        WkeyList.WkeyItem item = item(list, name);

        // The same intent, carrying the item read before deletion, is reused for the edit, the
        // delete and the save after deletion.
        Intent editIntent = new Intent(list, EditWkeyActivity.class).putExtra("WkeyItem", item);
        EditWkeyActivity edit = open(EditWkeyActivity.class, editIntent);
        EditText keywords = edit.findViewById(R.id.edit_wkey_keywords_et);
        assertEquals("甲 乙", keywords.getText().toString());
        keywords.setText("丙");
        click(edit, R.id.edit_wkey_save_btn);
        assertTrue(edit.isFinishing());
        // item reads the reloaded list, so this shows the server kept the new keywords.
        assertEquals("丙", item(list, name).keywords);

        EditWkeyActivity del = open(EditWkeyActivity.class, editIntent);
        click(del, R.id.edit_wkey_del_btn);
        confirm();
        assertTrue(del.isFinishing());
        assertEquals(-1, group(list, name));
        // The count is back to its value before the add.
        assertEquals(before, groups(list));

        // The group is gone on the server: saving it again shows the server's message.
        EditWkeyActivity stale = open(EditWkeyActivity.class, editIntent);
        click(stale, R.id.edit_wkey_save_btn);
        assertTrue(shows(stale, "预警主题不存在"));
        // After a server error the editor stays open with the message.
        assertFalse(stale.isFinishing());
    }

    /**
     * Seeds thirteen favourites, ids 3001 to 3013. It checks a first page of ten, a failed next
     * page with a retry footer, and a late reply being dropped after a refresh. It then pages to
     * the end without duplicates, opens the detail with the full id list, removes one favourite
     * there, and deletes the rest in edit mode until the empty view shows.
     */
    @Test
    public void job18_favorites_pagesDetailReloadEditSelectDeleteAndEmptyView() throws Exception {
        TestSupport.agree();
        mLogin = TestSupport.login(TestSupport.USER);
        List<String> mine = new ArrayList<>();
        for (int id = 3001; id <= 3013; id++) {
            mine.add(String.valueOf(id));
        }
        YQRequest.add_fav(mine, TestSupport.<BaseResp<MsgResult>>ignore()).execute();
        FavoritesActivity a = open(FavoritesActivity.class, new Intent(mLogin, FavoritesActivity.class));
        // open has run once in this test, so index 0 is the favourites screen.
        ActivityController<?> controller = mControllers.get(0);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        FavoritesAdapter adapter = (FavoritesAdapter) rv.getAdapter();
        // The first page holds ten ids.
        assertEquals(10, adapter.getIds().size());
        // A failed next page shows the failure footer, and a tap on it asks again; when that page
        // answers after a refresh, it is dropped.
        TestSupport.offline(() -> row(rv, 9));
        // Row 10 is the footer after the ten items.
        View footer = row(rv, 10);
        assertEquals(Arrays.asList(a.getString(R.string.gx_base_loading_err)), TestSupport.texts(footer));
        FavoritesFragment fragment = (FavoritesFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The block leaves two held tasks: one from the footer retry and one from the refresh.
        List<Runnable> held = TestSupport.hold(() -> {
            footer.performClick();
            // Idles the main looper so the retry request is sent before the refresh begins.
            shadowOf(Looper.getMainLooper()).idle();
            fragment.onRefreshBegin(null);
        });
        assertEquals(2, held.size());
        // Running the second held task before the first makes the retried page answer after the
        // refresh; the uniqueness check below shows its rows were not appended.
        held.get(1).run();
        held.get(0).run();
        TestSupport.run();
        assertTrue(adapter.getIds().containsAll(mine));
        // Binding the last row asks for the next page until a short one ends paging.
        for (int n = 0; n != adapter.getIds().size(); ) {
            n = adapter.getIds().size();
            row(rv, n - 1);
        }
        List<CharSequence> ids = adapter.getIds();
        assertTrue(ids.containsAll(mine));
        assertEquals(ids.size(), new HashSet<>(ids).size());
        // The row after the last id is the footer with the end-of-list text.
        assertEquals(Arrays.asList(a.getString(R.string.gx_base_loading_end)), TestSupport.texts(row(rv, ids.size())));

        row(rv, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ids.get(0), detail.getStringExtra("id"));
        assertEquals(ids, detail.getCharSequenceArrayListExtra("ids"));
        // Dropped on the detail screen, the favourite leaves the list when it shows again.
        click(open(PublicSentimentDetailActivity.class, detail), R.id.collectPageRel);
        assertTrue(adapter.getIds().contains(ids.get(0)));
        // Pause then resume reloads the list. The expected result is ids at positions 1 through
        // 10: the first page once ids.get(0) is gone.
        controller.pause().resume();
        TestSupport.run();
        assertEquals(ids.subList(1, 11), adapter.getIds());

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        View bar = a.findViewById(R.id.favorites_edit_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Delete with nothing selected shows a prompt instead of a dialog.
        click(a, R.id.favorites_edit_del_tv);
        assertTrue(shows(a, "选择要删除的收藏"));
        // In edit mode a row tap toggles its checkbox. Row 1 is now ids.get(2), since ids.get(0)
        // was dropped, so ten rows become nine.
        row(rv, 1).performClick();
        assertTrue(((CompoundButton) row(rv, 1).findViewById(R.id.item_favorites_cb)).isChecked());
        click(a, R.id.favorites_edit_del_tv);
        confirm();
        assertTrue(shows(a, "取消收藏成功"));
        assertEquals(9, adapter.getIds().size());
        assertFalse(adapter.getIds().contains(ids.get(2)));
        // Deleting all loaded rows reloads the rest, until none is left.
        while (adapter.hasData()) {
            click(a, R.id.favorites_edit_select_all_cb);
            assertEquals(adapter.getIds(), new ArrayList<CharSequence>(adapter.getSelectItems()));
            click(a, R.id.favorites_edit_del_tv);
            confirm();
        }
        assertTrue(shows(a, "暂无收藏"));
        // With no data left, the edit bar hides.
        assertEquals(View.GONE, bar.getVisibility());
    }

    /**
     * An empty text shows a prompt and keeps the screen open; a sent text shows the server's
     * answer and finishes.
     */
    @Test
    public void job19_feedback_emptyTextToastsThenSendToastsTheAnswerAndCloses() {
        FeedbackActivity a = login(TestSupport.USER, FeedbackActivity.class);
        click(a, R.id.feedback_send_btn);
        assertTrue(shows(a, "请输入反馈内容"));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.feedback_content_et)).setText("希望增加导出功能");
        click(a, R.id.feedback_send_btn);
        assertTrue(shows(a, "感谢您的反馈，我们会尽快处理"));
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the web screen on the agreement URL and checks that the page title reaches the
     * toolbar. A tel: link is consumed and handed to an ACTION_VIEW intent, while an http link
     * stays in the WebView. Back with history goes back instead of finishing, and a pull refresh
     * reloads the page.
     */
    @Test
    public void job20_web_loadsTitleSchemesBackAndPullReload() {
        TestSupport.agree();
        mLogin = TestSupport.login(TestSupport.USER);
        // The resource is formatted with an empty argument, giving the same URL that LoginJobsTest
        // expects for the agreement link.
        String url = mLogin.getString(R.string.yhxy_url, "");
        SentimentWebActivity web = open(SentimentWebActivity.class, new Intent(mLogin, SentimentWebActivity.class).putExtra("url", url));
        WebView view = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(view);
        assertEquals(url, page.getLastLoadedUrl());
        // Calls the screen's WebChromeClient directly, since the shadow WebView loads no real
        // page.
        page.getWebChromeClient().onReceivedTitle(view, "用户协议");
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.toolbar_title_tv)).getText().toString());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086"));
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // false leaves the load to the WebView itself.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(view, url + "?p=2"));

        // Two history entries let the WebView go back, so back calls goBack once.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(url + "?p=2");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());

        ((PtrFrameLayout) view.getParent()).autoRefresh();
        TestSupport.run();
        assertEquals(1, page.getReloadInvocations());
    }
}
