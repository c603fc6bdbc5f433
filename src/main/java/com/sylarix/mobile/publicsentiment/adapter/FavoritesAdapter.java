/*
 * Shows favorite items with an edit mode in which rows can be checked for deletion, keeping the
 * checked rows as a list of item ids. Selection changes arrive through the
 * FavoritesEditUtils.FavoritesEditListener methods. The select-all flag is kept in step with that
 * id list and reported to an optional OnSelectAllListener. When a delete finishes, onDelFavBack
 * removes the checked rows and, if every row had been checked, posts an event on the default
 * EventBus. Replacing or appending data adjusts the selection so it does not point at rows that
 * are gone.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.fragment.FavoritesFragment;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.utils.FavoritesEditUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FavoritesAdapter extends BaseQuickAdapter<PublicSentimentItem, BaseViewHolder> implements FavoritesEditUtils.FavoritesEditListener {
    /**
     * Ids rather than positions are stored, so the selection stays correct when removing rows
     * shifts the positions after them.
     */
    private final List<String> mSelectItems = new ArrayList<>();
    private boolean mIsInEditMode;
    private boolean mIsSelectAll;
    private FavoritesEditUtils.OnSelectAllListener mListener;

    public FavoritesAdapter(int layoutResId) {
        super(layoutResId);
    }

    public boolean hasData() {
        return mData.size() > 0;
    }

    public PublicSentimentItem getLastItem() {
        return ListUtils.getLastItem(mData);
    }

    public ArrayList<CharSequence> getIds() {
        ArrayList<CharSequence> list = new ArrayList<>();
        for (PublicSentimentItem publicSentimentItem : mData) {
            list.add(publicSentimentItem.id);
        }
        return list;
    }

    private void deselectAll(boolean clear) {
        mIsSelectAll = false;
        if (clear) {
            mSelectItems.clear();
        }
        if (mListener != null) {
            mListener.onSelectAll(mIsSelectAll);
        }
    }

    /**
     * Linear search by id, returning -1 when no row has that id; onDelFavBack calls it afresh for
     * every id because each removal shifts later positions.
     */
    private int findItemIndex(String id) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replacing the data while everything is selected would leave ids of rows that are gone, so
     * the selection is wiped first. A partial selection keeps only the rows that are still there.
     */
    @Override
    public void setNewData(List<PublicSentimentItem> data) {
        if (mIsSelectAll) {
            deselectAll(true);
        }
        super.setNewData(data);
        mSelectItems.retainAll(getIds());
    }

    @Override
    public void addData(Collection<? extends PublicSentimentItem> newData) {
        if (newData.isEmpty()) {
            return;
        }

        // Rows appended after a select-all are not checked, so the flag drops and the listener
        // hears false, while the ids already checked are kept.
        if (mIsSelectAll) {
            deselectAll(false);
        }
        super.addData(newData);
    }

    @Override
    public boolean isInEditMode() {
        return mIsInEditMode;
    }

    @Override
    public void setInEditMode(boolean isInEditMode) {
        mIsInEditMode = isInEditMode;
        notifyDataSetChanged();
    }

    @Override
    public boolean isSelectAll() {
        return mIsSelectAll;
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        mIsSelectAll = isSelectAll;
        mSelectItems.clear();
        if (mIsSelectAll) {
            for (PublicSentimentItem item : mData) {
                mSelectItems.add(item.id);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void toggleSelectItem(String id) {
        if (mSelectItems.contains(id)) {
            mSelectItems.remove(id);
        } else {
            mSelectItems.add(id);
        }
        // For example, with 3 rows and 2 checked, checking the third gives 3 == 3 and turns
        // select-all on; unchecking any one of them turns it off again.
        mIsSelectAll = mSelectItems.size() == mData.size();
        if (mListener != null) {
            mListener.onSelectAll(mIsSelectAll);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<String> getSelectItems() {
        return mSelectItems;
    }

    @Override
    public void setOnSelectAllListener(FavoritesEditUtils.OnSelectAllListener listener) {
        mListener = listener;
    }

    @Override
    public void onDelFavBack(boolean isSucc) {
        if (!isSucc) {
            return;
        }

        // Each id leaves the selection whether or not its row is still present, so the selection
        // ends empty.
        Iterator<String> iterator = mSelectItems.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            int index = findItemIndex(id);
            iterator.remove();
            if (index >= 0) {
                remove(index);
            }
        }

        // The loop leaves the flag untouched, so here it still tells whether the whole list was
        // checked before the deletion.
        if (mIsSelectAll) {
            deselectAll(false);
            EventBus.getDefault().post(new FavoritesFragment.OnAllFavoritesDelEvent());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, PublicSentimentItem item) {
        helper.setText(R.id.item_favorites_title_tv, item.title);
        helper.setText(R.id.item_favorites_source_tv, item.source);
        helper.setText(R.id.item_favorites_date_tv, item.publishtime);
        helper.setText(R.id.item_favorites_keywords_tv, String.format("关键字: %s", StringUtils.checkNull(item.keywords)));
        // Titles of items already read are drawn in the secondary text colour, and unread ones in
        // the primary colour.
        helper.setTextColor(R.id.item_favorites_title_tv, SkinUtils.getColor(ReadUtils.hasRead(item.id) ? R.color.text_secondary : R.color.text_primary));
        // The checkbox is shown only in edit mode, and ticked only when edit mode is on and this
        // row's id is selected.
        helper.setGone(R.id.item_favorites_cb, mIsInEditMode);
        helper.setChecked(R.id.item_favorites_cb, mIsInEditMode && mSelectItems.contains(item.id));
    }
}
