/*
 * Lists the saved search history strings of one search type, each with a delete icon that removes
 * the entry through SearchUtils and then from the list.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.view.View;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.utils.SearchUtils;

public class SearchHistoryAdapter extends GXSimpleAdapter<String> {
    private int mSearchType;
    private OnDelListener mListener;

    public SearchHistoryAdapter(int searchType, OnDelListener listener) {
        mSearchType = searchType;
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(GXViewHolder holder, int position, final String item) {
        holder.setText(R.id.item_search_history_title_tv, item);
        // A new listener is set on every bind, capturing this row's text. The row is removed, and
        // the listener told whether the list is now empty, only when SearchUtils.delHistory
        // returns true.
        holder.getView(R.id.item_search_history_del_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchUtils.delHistory(mSearchType, item)) {
                    removeItem(item);
                    if (mListener != null) {
                        mListener.onDel(item, isEmpty());
                    }
                }
            }
        });
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_search_history;
    }

    public interface OnDelListener {
        void onDel(String item, boolean isAllDel);
    }
}
