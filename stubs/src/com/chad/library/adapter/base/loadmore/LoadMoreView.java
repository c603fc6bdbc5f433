// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): the load-more footer's layout and its three states.
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_END = 3;

    /** footer布局 */
    public abstract int getLayoutId();

    /** 加载中显示的view */
    protected abstract int getLoadingViewId();

    /** 加载失败显示的view，点击重新加载 */
    protected abstract int getLoadFailViewId();

    /** 没有更多时显示的view */
    protected abstract int getLoadEndViewId();

    /** 只显示status对应的view */
    public void convert(BaseViewHolder holder, int status) {
        holder.setGone(getLoadingViewId(), status == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), status == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), status == STATUS_END);
    }
}
