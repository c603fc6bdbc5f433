package com.sylarix.mobile.publicsentiment.adapter;

import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.fragment.FavoritesFragment;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.utils.FavoritesEditUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** FavoritesAdapter's rules: selection by id across pages, replaced data and deletes. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAdapterTest {
    private final FavoritesAdapter mAdapter = new FavoritesAdapter(R.layout.item_favorites);
    private final List<Boolean> mSelectAll = new ArrayList<>();
    private int mAllDeleted;

    @Before
    public void setUp() {
        mAdapter.setOnSelectAllListener(new FavoritesEditUtils.OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean selectAll) {
                mSelectAll.add(selectAll);
            }
        });
        mAdapter.setNewData(items("a", "b", "c"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAllDeleted(FavoritesFragment.OnAllFavoritesDelEvent event) {
        mAllDeleted++;
    }

    private static List<PublicSentimentItem> items(String... ids) {
        List<PublicSentimentItem> list = new ArrayList<>();
        for (String id : ids) {
            PublicSentimentItem item = new PublicSentimentItem();
            item.id = id;
            list.add(item);
        }
        return list;
    }

    @Test
    public void selectAllFollowsTheSelectedCountAndReplacedDataDropsIt() {
        mAdapter.toggleSelectItem("a");
        mAdapter.toggleSelectItem("c");
        mAdapter.toggleSelectItem("b");
        assertTrue(mAdapter.isSelectAll());
        mAdapter.toggleSelectItem("c");
        assertFalse(mAdapter.isSelectAll());
        assertEquals(Arrays.asList(false, false, true, false), mSelectAll);
        assertEquals(Arrays.asList("a", "b"), mAdapter.getSelectItems());

        // A partial selection keeps the rows still there through new data; a full one is wiped with it.
        mAdapter.setNewData(items("a", "d"));
        assertEquals(Arrays.asList("a"), mAdapter.getSelectItems());
        mAdapter.toggleSelectItem("d");
        assertTrue(mAdapter.isSelectAll());
        mAdapter.setNewData(items("a", "b", "d"));
        mAdapter.setSelectAll(true);
        assertEquals(Arrays.asList("a", "b", "d"), mAdapter.getSelectItems());
        mAdapter.setNewData(items("e"));
        assertFalse(mAdapter.isSelectAll());
        assertTrue(mAdapter.getSelectItems().isEmpty());
    }

    @Test
    public void nextPageDropsSelectAllButKeepsTheChosenIdsAndMovesTheCursor() {
        mAdapter.setSelectAll(true);
        mAdapter.addData(Collections.<PublicSentimentItem>emptyList());
        assertTrue(mAdapter.isSelectAll());
        assertEquals("c", mAdapter.getLastItem().id);

        mAdapter.addData(items("d", "e"));
        assertFalse(mAdapter.isSelectAll());
        assertEquals(Arrays.asList("a", "b", "c"), mAdapter.getSelectItems());
        assertEquals("e", mAdapter.getLastItem().id);
        assertEquals(Arrays.<CharSequence>asList("a", "b", "c", "d", "e"), mAdapter.getIds());
    }

    @Test
    public void deleteRemovesTheSelectedRowsOnlyOnSuccessAndAllOfThemPostsTheEvent() {
        mAdapter.addData(items("d", "e"));
        mAdapter.toggleSelectItem("d");
        mAdapter.toggleSelectItem("a");
        mAdapter.onDelFavBack(false);
        assertEquals(5, mAdapter.getIds().size());

        mAdapter.onDelFavBack(true);
        assertEquals(Arrays.<CharSequence>asList("b", "c", "e"), mAdapter.getIds());
        assertEquals(0, mAllDeleted);

        mAdapter.setSelectAll(true);
        mAdapter.onDelFavBack(true);
        assertFalse(mAdapter.hasData());
        assertFalse(mAdapter.isSelectAll());
        assertEquals(1, mAllDeleted);
    }
}
