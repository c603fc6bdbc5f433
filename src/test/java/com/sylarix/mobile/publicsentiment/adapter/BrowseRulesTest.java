package com.sylarix.mobile.publicsentiment.adapter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.TestSupport;
import com.sylarix.mobile.publicsentiment.activity.CorpSelectActivity;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.PoList;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.request.PoListLoader;
import com.sylarix.mobile.publicsentiment.utils.BrowseEditUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the browse list: PoList.hasMore, PoListLoader's cursor and BrowseAdapter's selection and paging. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /** The analyst logged in with company 101 (24 items in the seed) confirmed. */
    private static Activity login() {
        TestSupport.agree();
        Intent next = shadowOf(TestSupport.login(TestSupport.ANALYST)).getNextStartedActivity();
        Activity select = TestSupport.start(CorpSelectActivity.class, next);
        select.findViewById(R.id.corp_select_confirm_btn).performClick();
        TestSupport.settle();
        return select;
    }

    @Test
    public void poListHasMoreOnlyOnAFullPage() {
        PoList page = new PoList();
        assertFalse(page.hasMore());
        page.data = new ArrayList<>(Collections.nCopies(20, new PublicSentimentItem()));
        assertTrue(page.hasMore());
        page.data.remove(0);
        assertFalse(page.hasMore());
    }

    @Test
    public void loaderResetsCursorOnEachFilterAndSendsOneRequestAtATime() {
        login();
        PoListLoader loader = new PoListLoader();
        loader.setLastId("1010");
        loader.setSType(1);
        assertTrue(loader.isTop());
        loader.setLastId("1010");
        loader.setRType(2);
        assertTrue(loader.isTop());
        assertEquals("0", loader.getLastId());
        loader.setLastId("1010");
        loader.setTType("1day");
        assertTrue(loader.isTop());
        loader.setLastId("1010");
        loader.setMType(3);
        assertTrue(loader.isTop());

        final List<Boolean> answers = new ArrayList<>();
        loader.addLoaderListener(new PoListLoader.IPoListLoaderListener() {
            @Override
            public void onRevPoList(boolean isSuccess, BaseResp<PoList> baseResp) {
                answers.add(BaseResp.isValid(baseResp));
            }
        });
        loader.execute();
        loader.execute();
        TestSupport.settle();
        assertEquals(Collections.singletonList(true), answers);
        loader.execute();
        TestSupport.settle();
        assertEquals(2, answers.size());
    }

    @Test
    public void adapterKeepsSelectionAcrossPagesAndDropsItOnTopLoads() {
        Activity activity = login();
        BrowseAdapter adapter = new BrowseAdapter(activity, new VirtualLayoutManager(activity), null);
        BrowseEditUtils.BrowseEditListener edit = adapter.getEditListener();
        final List<Boolean> selectAll = new ArrayList<>();
        edit.setOnSelectAllListener(new BrowseEditUtils.OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean all) {
                selectAll.add(all);
            }
        });
        // header + 20 rows + footer
        adapter.onRefresh();
        TestSupport.settle();
        assertEquals(22, adapter.getItemCount());
        edit.setSelectAll(true);
        assertEquals(20, edit.getSelectItems().size());

        // the next page continues after the last row; chosen ids stay, select-all is cleared
        adapter.onLoadMore();
        TestSupport.settle();
        assertEquals(26, adapter.getItemCount());
        assertEquals(20, edit.getSelectItems().size());
        assertFalse(edit.isSelectAll());
        assertFalse(selectAll.get(selectAll.size() - 1));

        edit.onPoDeleteBack(true);
        assertEquals(6, adapter.getItemCount());
        assertTrue(edit.getSelectItems().isEmpty());

        // a top load replaces the rows and the selection
        edit.setSelectAll(true);
        adapter.onRefresh();
        TestSupport.settle();
        assertEquals(22, adapter.getItemCount());
        assertTrue(edit.getSelectItems().isEmpty());

        // failed loads: a page keeps the rows, the top empties them
        App.getHttpClientDelegate().removeHeader("User-Token");
        adapter.onLoadMore();
        TestSupport.settle();
        assertEquals(22, adapter.getItemCount());
        adapter.onRefresh();
        TestSupport.settle();
        assertEquals(2, adapter.getItemCount());
    }
}
