/*
 * Builds a three-section browse list of sentiment items on one vlayout RecyclerView: a sticky
 * header with the total count, the item list, and a footer that shows either a full-height empty
 * placeholder or a loading-more indicator. One PoListLoader is shared by all three sections, and
 * each section registers itself with it to receive onRevPoList, so a single response updates all
 * of them. Pull-to-refresh and load-more enter through the outer adapter and reach the list
 * section, which sets the loader's last id and executes it. Edit-mode selection and the results of
 * batch actions (sentiment change, favorite, warn, delete) go through the list section's
 * BrowseEditListener.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.sylarix.mobile.base.adapter.GXSimpleRvAdapter.GXViewHolder;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.widget.LoadingMoreFooterView;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.PoList;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.request.PoListLoader;
import com.sylarix.mobile.publicsentiment.utils.BrowseEditUtils;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BrowseAdapter extends DelegateAdapter implements SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    private PoListLoader mPoListLoader;
    /**
     * Told after each top load whether more pages exist; may be null, and the list section checks
     * for that.
     */
    private OnRefreshCompleteListener mOnRefreshCompleteListener;

    public interface OnRefreshCompleteListener {
        void onRefreshComplete(boolean hasMore);
    }

    public BrowseAdapter(Context context, VirtualLayoutManager virtualLayoutManager, OnRefreshCompleteListener onRefreshCompleteListener) {
        super(virtualLayoutManager);
        mContext = context;
        mOnRefreshCompleteListener = onRefreshCompleteListener;
        mPoListLoader = new PoListLoader();
        // The order header, list, footer fixes both the on-screen order and the index that
        // getPublicSentimentListAdapter relies on.
        setAdapters(Arrays.asList(
                new PublicSentimentHeaderAdapter(),
                new PublicSentimentListAdapter(),
                new PublicSentimentFooterAdapter()
        ));
    }

    /**
     * Callers use this loader for its filter options and filter values, and it is the same
     * instance every section listens to.
     */
    public PoListLoader getPoListLoader() {
        return mPoListLoader;
    }

    public BrowseEditUtils.BrowseEditListener getEditListener() {
        return getPublicSentimentListAdapter();
    }

    private PublicSentimentListAdapter getPublicSentimentListAdapter() {
        // Index 1 only matches because of the order passed to setAdapters; reordering the sections
        // makes this cast fail.
        return (PublicSentimentListAdapter) findAdapterByIndex(1);
    }

    public void onRefresh() {
        // Forwards the refresh to every section that implements OnRefreshListener; of the three
        // shown, only the list section does, so this ends in one reload from the top.
        for (int i = 0; i < getAdaptersCount(); i++) {
            if (findAdapterByIndex(i) instanceof SwipeRefreshLayout.OnRefreshListener) {
                ((SwipeRefreshLayout.OnRefreshListener) findAdapterByIndex(i)).onRefresh();
            }
        }
    }

    public void onLoadMore() {
        getPublicSentimentListAdapter().onLoadMore();
    }

    /**
     * Rebinding the visible rows re-reads ReadUtils.hasRead, so titles of items opened elsewhere
     * change to the read color.
     */
    public void onResume() {
        PublicSentimentListAdapter publicSentimentListAdapter = getPublicSentimentListAdapter();
        if (publicSentimentListAdapter != null && publicSentimentListAdapter.getItemCount() > 0) {
            publicSentimentListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Holds the loaded items and the ids selected in edit mode, and reacts to both loader
     * responses and edit-action callbacks.
     */
    private class PublicSentimentListAdapter
            extends Adapter<GXViewHolder>
            implements SwipeRefreshLayout.OnRefreshListener, PoListLoader.IPoListLoaderListener, BrowseEditUtils.BrowseEditListener {
        List<PublicSentimentItem> mItems;
        /**
         * Holds item ids, not positions, so a selection still finds its rows after items are
         * inserted or removed.
         */
        List<String> mSelectItems;
        boolean mIsInEditMode, mIsSelectAll;
        /**
         * Must be set before any response or row click arrives, because deselectAll and the click
         * handler call it without a null check.
         */
        BrowseEditUtils.OnSelectAllListener mListener;
        LinearLayoutHelper mLayoutHelper;

        PublicSentimentListAdapter() {
            mLayoutHelper = new LinearLayoutHelper();
            mPoListLoader.addLoaderListener(this);
            mItems = new ArrayList<>();
            mSelectItems = new ArrayList<>();
        }

        /**
         * Passes the ids of every loaded item, in list order, to the detail screen.
         */
        ArrayList<CharSequence> getIds() {
            ArrayList<CharSequence> result = new ArrayList<>();
            for (PublicSentimentItem item : mItems) {
                result.add(item.id);
            }
            return result;
        }

        void onLoadMore() {
            // The next page is requested relative to the id of the last loaded item; with an empty
            // list it falls back to EMPTY_ID, the same value a refresh uses.
            PublicSentimentItem lastItem = ListUtils.getLastItem(mItems);
            mPoListLoader.setLastId(lastItem != null ? lastItem.id : PublicSentimentItem.EMPTY_ID);
            mPoListLoader.execute();
        }

        /**
         * Clearing the selection is optional, so appending a page can drop the select-all state
         * while keeping the rows already chosen.
         */
        void deselectAll(boolean needClearSelectItems) {
            mIsSelectAll = false;
            if (needClearSelectItems) {
                mSelectItems.clear();
            }
            mListener.onSelectAll(mIsSelectAll);
        }

        /**
         * Linear scan by id; it returns -1 when no loaded item has that id.
         */
        int findItemIndex(String id) {
            for (int i = 0; i < mItems.size(); i++) {
                if (mItems.get(i).id.equals(id)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onRefresh() {
            mPoListLoader.setLastId(PublicSentimentItem.EMPTY_ID);
            mPoListLoader.execute();
        }

        @Override
        public void onRevPoList(boolean success, BaseResp<PoList> respPoList) {
            // The list is only replaced when isTop() is true and items already exist; a top load
            // into an empty list takes the append path below.
            boolean needDeleteAll = mPoListLoader.isTop() && mItems.size() > 0;
            if (BaseResp.isValid(respPoList)) {
                if (needDeleteAll) {
                    mItems.clear();
                }
                mItems.addAll(respPoList.result.data);
                if (needDeleteAll) {
                    deselectAll(true);
                    notifyDataSetChanged();
                } else {
                    deselectAll(false);
                    int insertCount = respPoList.result.data.size();
                    // Only the new tail is announced, e.g. 20 items plus a page of 10 gives
                    // notifyItemRangeInserted(20, 10).
                    notifyItemRangeInserted(mItems.size() - insertCount, insertCount);
                }
            } else {
                // A failed top load empties a non-empty list; a failed load of a later page leaves
                // everything unchanged.
                if (needDeleteAll) {
                    mItems.clear();
                    deselectAll(true);
                    notifyDataSetChanged();
                }
            }
            // Fires on every top load, valid or not, with the response's has-more flag.
            if (mPoListLoader.isTop() && mOnRefreshCompleteListener != null) {
                mOnRefreshCompleteListener.onRefreshComplete(BaseResp.isValid(respPoList) && respPoList.result.hasMore());
            }
        }

        @Override
        public void setInEditMode(boolean isInEditMode) {
            mIsInEditMode = isInEditMode;
            // Entering or leaving edit mode always starts with nothing selected.
            setSelectAll(false);
            // The scroll only happens when the first visible position is below 4, so a list
            // already scrolled further keeps its place.
            if (mIsInEditMode && mLayoutManager.findFirstVisibleItemPosition() < 4) {
                mLayoutManager.scrollToPositionWithOffset(4, UIUtils.dp2px(84));
            }

        }

        @Override
        public boolean isSelectAll() {
            return mIsSelectAll;
        }

        @Override
        public void setSelectAll(boolean isSelectAll) {
            mIsSelectAll = isSelectAll;
            // The selection is rebuilt from scratch: it is emptied, then every loaded id is added
            // when selecting all; with no items nothing is redrawn.
            mSelectItems.clear();
            if (mItems.size() > 0) {
                if (mIsSelectAll) {
                    for (PublicSentimentItem item : mItems) {
                        mSelectItems.add(item.id);
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public List<String> getSelectItems() {
            // Returns the live list rather than a copy, so the action callbacks below see and
            // empty the same selection the caller used.
            return mSelectItems;
        }

        @Override
        public void setOnSelectAllListener(BrowseEditUtils.OnSelectAllListener listener) {
            mListener = listener;
        }

        @Override
        public void onChangeSentBack(boolean success, LoginResult.SenmentItem senment) {
            if (!success) {
                return;
            }
            // Each selected id is removed from the selection as it is handled, so after a
            // successful change the selection is empty; ids no longer in the list are simply
            // dropped.
            for (Iterator<String> iterator = mSelectItems.iterator(); iterator.hasNext(); ) {
                String id = iterator.next();
                int index = findItemIndex(id);
                iterator.remove();
                if (index >= 0) {
                    // Writing the new sentiment name into the item and rebinding the row shows it
                    // in the source line and also unchecks its box.
                    mItems.get(index).sentiment = senment.name;
                    notifyItemChanged(index);
                }
            }
            if (mIsSelectAll) {
                deselectAll(false);
            }
        }

        @Override
        public void onAddFavBack(boolean success) {
            if (!success) {
                return;
            }
            // Favoriting changes no item data here; rebinding only clears each row's checkbox now
            // that its id has left the selection.
            for (Iterator<String> iterator = mSelectItems.iterator(); iterator.hasNext(); ) {
                int index = findItemIndex(iterator.next());
                iterator.remove();
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
            if (mIsSelectAll) {
                deselectAll(false);
            }
        }

        @Override
        public void onAddWarnBack(boolean success) {
            if (!success) {
                return;
            }
            // Same clearing pass as for favorites: rows are rebound so their checkboxes reflect
            // the emptied selection.
            for (Iterator<String> iterator = mSelectItems.iterator(); iterator.hasNext(); ) {
                int index = findItemIndex(iterator.next());
                iterator.remove();
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
            if (mIsSelectAll) {
                deselectAll(false);
            }
        }

        @Override
        public void onPoDeleteBack(boolean success) {
            if (!success) {
                return;
            }
            for (Iterator<String> iterator = mSelectItems.iterator(); iterator.hasNext(); ) {
                // The index is looked up again after every removal, so shifted positions stay
                // correct, e.g. selected rows at 2 and 5: after removing 2 the other is found at
                // 4.
                int index = findItemIndex(iterator.next());
                iterator.remove();
                if (index >= 0) {
                    mItems.remove(index);
                    notifyItemRemoved(index);
                }
            }
            if (mIsSelectAll) {
                deselectAll(false);
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public GXViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GXViewHolder(inflater.inflate(R.layout.item_browse_public_sentiment_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final GXViewHolder holder, int position) {
            // The click listener captures this holder and item, so it is replaced on every bind
            // and always acts on the row currently shown.
            final PublicSentimentItem item = mItems.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsInEditMode) {
                        CheckBox cb = holder.getView(R.id.item_browse_public_sentiment_list_cb);
                        cb.toggle();
                        if (cb.isChecked()) {
                            mSelectItems.add(item.id);
                        } else {
                            mSelectItems.remove(item.id);
                        }
                        // Select-all is derived by count, e.g. 3 of 3 items checked gives true,
                        // and unchecking one makes it false again.
                        mIsSelectAll = mSelectItems.size() == mItems.size();
                        mListener.onSelectAll(mIsSelectAll);
                    } else {
                        // Outside edit mode the item opens in the detail screen; mContext must be
                        // an Activity for this cast.
                        PublicSentimentDetailActivity.openClass((Activity) mContext, item.id, getIds());
                    }
                }
            });
            holder.setText(R.id.item_browse_public_sentiment_list_title_tv, item.title);
            holder.setText(R.id.item_browse_public_sentiment_list_source_tv,
                    String.format("%s %s", StringUtils.checkNull(item.source), StringUtils.checkNull(item.sentiment)));
            holder.setText(R.id.item_browse_public_sentiment_list_date_tv, item.publishtime);
            holder.setText(R.id.item_browse_public_sentiment_list_keywords_tv,
                    String.format("关键词: %s", StringUtils.checkNull(item.keywords)));

            holder.setTextColor(R.id.item_browse_public_sentiment_list_title_tv,
                    SkinUtils.getColor((item.isRead() || ReadUtils.hasRead(item.id)) ? R.color.text_secondary : R.color.text_primary));
            holder.setVisibility(R.id.item_browse_public_sentiment_list_cb, mIsInEditMode ? View.VISIBLE : View.GONE);
            // The checkbox is only checked in edit mode, so leftover selection ids do not show
            // outside it.
            holder.setChecked(R.id.item_browse_public_sentiment_list_cb, mIsInEditMode && mSelectItems.contains(item.id));
        }
    }

    /**
     * Single sticky row that shows the result total reported by the last response.
     */
    private class PublicSentimentHeaderAdapter
            extends Adapter<GXViewHolder>
            implements PoListLoader.IPoListLoaderListener {
        String mTotal;
        StickyLayoutHelper mLayoutHelper;

        PublicSentimentHeaderAdapter() {
            // Starts at "0" so the header has a value before the first response arrives.
            mTotal = "0";
            mLayoutHelper = new StickyLayoutHelper();
            mPoListLoader.addLoaderListener(this);
        }

        @Override
        public void onRevPoList(boolean success, BaseResp<PoList> respPoList) {
            // A failed or invalid response also resets the total to "0".
            String total = BaseResp.isValid(respPoList) ? StringUtils.checkNull(respPoList.result.total, "0") : "0";
            // The header is redrawn only when the total text actually changes.
            if (!mTotal.equals(total)) {
                mTotal = total;
                notifyDataSetChanged();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public GXViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GXViewHolder(inflater.inflate(R.layout.header_browse_public_sentiment_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final GXViewHolder holder, int position) {
            holder.setText(R.id.header_browse_public_sentiment_list_info_tv, String.format("相关舆情 共%s条", mTotal));
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Single row below the list whose content is chosen from the latest response's page position
     * and has-more flag.
     */
    private class PublicSentimentFooterAdapter
            extends Adapter<GXViewHolder>
            implements PoListLoader.IPoListLoaderListener {
        SingleLayoutHelper mLayoutHelper;
        boolean mShowPlaceHolder, mShowLoadMore;
        int mPlaceHolderHeight;

        public PublicSentimentFooterAdapter() {
            mShowPlaceHolder = true;
            mShowLoadMore = false;
            mLayoutHelper = new SingleLayoutHelper();
            // Computed once in the constructor: the screen height minus the status bar, toolbar,
            // bottom navigation and two item heights.
            mPlaceHolderHeight = UIUtils.getScreenHeight() - UIUtils.getStatusBarHeight() - UIUtils.getDimension(R.dimen.toolbar_height)
                    - UIUtils.getDimension(R.dimen.bottom_nav_height)
                    - UIUtils.getDimension(R.dimen.item_height_m) - UIUtils.getDimension(R.dimen.item_height_s);
            mPoListLoader.addLoaderListener(this);
        }

        @Override
        public void onRevPoList(boolean success, BaseResp<PoList> respPoList) {
            if (BaseResp.isValid(respPoList)) {
                // The placeholder appears only when isTop() is true and the result is empty; later
                // pages never show it.
                mShowPlaceHolder = mPoListLoader.isTop() && respPoList.result.isEmpty();
                mShowLoadMore = respPoList.result.hasMore();
            } else {
                // Any failed top load shows the placeholder; a failed later page hides both the
                // placeholder and the loading indicator.
                mShowPlaceHolder = mPoListLoader.isTop();
                mShowLoadMore = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public GXViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new GXViewHolder(inflater.inflate(R.layout.footer_browse_public_sentiment_list, parent, false));
        }

        @Override
        public void onBindViewHolder(final GXViewHolder holder, int position) {
            View v = holder.getView(R.id.footer_browse_public_sentiment_list_place);
            // The height is applied on every bind because the view may come from a recycled
            // holder.
            v.getLayoutParams().height = mPlaceHolderHeight;
            v.setVisibility(mShowPlaceHolder ? View.VISIBLE : View.GONE);
            LoadingMoreFooterView footerView = holder.getView(R.id.footer_browse_public_sentiment_list_footer);
            footerView.setStatus(mShowLoadMore ? LoadingMoreFooterView.STATUS_LOADING : LoadingMoreFooterView.STATUS_NONE);
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }
}
