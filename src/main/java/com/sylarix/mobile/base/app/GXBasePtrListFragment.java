/*
 * Fragment counterpart of the pull-to-refresh list base, built on GXBaseRequestFragment with the
 * gx_base_ptr_list layout. initViews sets up the refresh frame, then the ListView with idle-scroll
 * reporting, header-adjusted item clicks and optional header and footer views built with the host
 * activity as context. The adapter from createAdapter is attached last. A pull passes
 * initRequest's result to sendRequest, and onRefreshComplete stops the animation.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.utils.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Locale;

/**
 * APP基于PtrClassicFrameLayout的下拉刷新加载列表页面(Fragment)基类
 */
@SuppressWarnings({"unchecked"})
public abstract class GXBasePtrListFragment<T extends BaseAdapter> extends GXBaseRequestFragment implements PtrHandler {

    // Null until initListView assigns it; both list listeners check for that.
    protected T mAdapter;
    protected ListView mListView;
    protected PtrClassicFrameLayout mPtrFrame;

    @Override
    public int layoutResId() {
        return R.layout.gx_base_ptr_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        initPtrFrame();
        // The adapter is attached at the end of initListView, after the frame is ready.
        initListView();
    }

    public void initPtrFrame() {
        mPtrFrame = $(R.id.ptr_frame);
        mPtrFrame.setEnabled(isSupportPtr());
        // The horizontal-drag guard is tied to isSupportPtr too, so it is off whenever pulling is
        // off.
        mPtrFrame.disableWhenHorizontalMove(isSupportPtr());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
    }

    public void onRefreshComplete(boolean isSuccess) {
        // Completes only a refresh in progress; isSuccess does not change what happens.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // A pull starts only when the content is at its top, per the library's default check.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        // Whatever initRequest returns, null by default here, goes straight to sendRequest on each
        // pull.
        sendRequest(initRequest());
    }

    /**
     * 请求接口定义
     */
    @Override
    public List<GXRequest> initRequest() {
        return null;
    }

    public boolean isSupportPtr() {
        return true;
    }

    public boolean isSupportItemClick() {
        return true;
    }

    public void initListView() {
        mListView = $(R.id.list_view);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling settles, and only while the adapter has rows.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && mAdapter != null && mAdapter.getCount() > 0) {
                    int itemCount = view.getCount();
                    int firstItemPos = view.getFirstVisiblePosition();
                    int lastItemPos = view.getLastVisiblePosition();
                    // Positions include header rows: with 2 headers and 10 rows, itemCount is 12,
                    // so isEnd needs lastItemPos 11.
                    boolean isEnd = lastItemPos >= itemCount - 1;
                    onItemScroll(firstItemPos, lastItemPos, itemCount, isEnd);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        if (isSupportItemClick()) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mAdapter != null && mAdapter.getCount() > 0) {
                        // 需要减去header数
                        position -= mListView.getHeaderViewsCount();
                        if (mAdapter.isEnabled(position)) {
                            GXBasePtrListFragment.this.onItemClick(position);
                        }
                    }
                }
            });
        }
        // 创建header
        View header = createListHeaderView(getActivity());
        if (header != null) {
            // Added as non-selectable without data, before the adapter is set, so header taps
            // yield no item click.
            mListView.addHeaderView(header, null, false);
        }
        // 创建footer
        View footer = createListFooterView(getActivity());
        if (footer != null) {
            mListView.addFooterView(footer, null, false);
        }

        // The adapter is created and attached only after headers and footers are in place.
        mListView.setAdapter(mAdapter = createAdapter());
    }

    /**
     * Scroll 可见第一条item position
     * @param firstItemPos
     * Scroll 可见最后一条item position
     * @param lastItemPos
     * item 数量
     * @param itemCount
     * @param isEnd
     */
    public void onItemScroll(int firstItemPos, int lastItemPos, int itemCount, boolean isEnd) {
        // Default only logs the positions.
        L.i(TAG, String.format(Locale.CHINESE, "onItemScroll: firstItemPos=%d lastItemPos=%d itemCount=%d, isEnd=%s",
                firstItemPos, lastItemPos, itemCount, String.valueOf(isEnd)));
    }

    /**
     * ListView ItemClick Listener
     * @param position
     */
    public void onItemClick(int position) {
        // The position is already header-adjusted; the default only logs it.
        L.i(TAG, String.format(Locale.CHINESE, "onListItemClick: position=%d", position));
    }

    /**
     * 创建适配器, 用于子类实现
     * @return  自定义Adapter
     */
    public abstract T createAdapter();

    /**
     * 创建ListView Header, 子类可复写扩展
     * @param cxt  Context
     * @return  header view
     */
    public View createListHeaderView(Context cxt) {
        // Returning null skips the header.
        return null;
    }

    /**
     * 创建ListView footer, 子类可复写扩展
     * @param cxt   Context
     * @return  footer view
     */
    public View createListFooterView(Context cxt) {
        // Returning null skips the footer.
        return null;
    }

}
