/*
 * Shows the saved search history for one search type as a plain list without pull-to-refresh, and
 * reloads it from SearchUtils each time it becomes visible. Taps and clears are reported to an
 * optional listener given at creation. A footer button clears all history after confirmation,
 * while single deletions are reported only when the list becomes empty.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.content.Context;
import android.view.View;

import com.sylarix.mobile.base.app.GXBasePtrListFragment;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.adapter.SearchHistoryAdapter;
import com.sylarix.mobile.publicsentiment.utils.DialogUtil;
import com.sylarix.mobile.publicsentiment.utils.SearchUtils;

public class SearchHistoryFragment extends GXBasePtrListFragment<SearchHistoryAdapter> {

    private int mSearchType;

    /**
     * The type and listener are set directly on the new instance rather than through arguments.
     * mListener may be null, so every callback checks it first.
     */
    public static SearchHistoryFragment newInstance(int searchType, ISearchHistoryListener listener) {
        SearchHistoryFragment historyFragment = new SearchHistoryFragment();
        historyFragment.mSearchType = searchType;
        historyFragment.mListener = listener;
        return historyFragment;
    }

    @Override
    public int layoutResId() {
        return R.layout.fragment_search_history;
    }

    @Override
    public boolean isSupportPtr() {
        return false;
    }

    @Override
    public View createListFooterView(Context context) {
        View footerView = View.inflate(context, R.layout.footer_search_history, null);
        footerView.findViewById(R.id.footer_search_history_clear_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showDialog(getActivity(), "是否清除搜索记录", null, "取消", "确定", new DialogUtil.DialogClickListener() {
                    @Override
                    public void onClickPositive() {
                        // The adapter is emptied only when the stored history was actually
                        // cleared, but the listener is told about the clear either way.
                        if (SearchUtils.clear(mSearchType)) {
                            mAdapter.clearAll();
                        }
                        if (mListener != null) {
                            mListener.onHistoryClear();
                        }
                    }
                });
            }
        });
        return footerView;
    }

    @Override
    public SearchHistoryAdapter createAdapter() {
        return new SearchHistoryAdapter(mSearchType, new SearchHistoryAdapter.OnDelListener() {
            @Override
            public void onDel(String historyItem, boolean isEmpty) {
                // Deleting one entry notifies the listener only when isEmpty reports that none
                // remain, which matches what the footer clear reports.
                if (mListener != null && isEmpty) {
                    mListener.onHistoryClear();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (mListener != null) {
            mListener.onHistoryClick(mAdapter.getItem(position));
        }
    }

    @Override
    public void onVisibleToUser(boolean isVisible) {
        super.onVisibleToUser(isVisible);
        if (isVisible) {
            // Re-reading on every visibility picks up searches saved while the fragment was
            // hidden.
            mAdapter.addItems(SearchUtils.getHistory(mSearchType), true);
        }
    }

    private ISearchHistoryListener mListener;

    public interface ISearchHistoryListener {
        void onHistoryClick(String history);

        void onHistoryClear();
    }
}
