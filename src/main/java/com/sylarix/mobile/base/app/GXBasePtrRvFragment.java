/*
 * Fragment version of the pull-to-refresh list: a refresh frame wraps a RecyclerView, and both are
 * set up in initViews after the parent's own setup. The subclass supplies the adapter and may
 * replace the layout manager; both are created in initRecyclerView. A pull calls
 * sendRequest(initRequest()), the same call GXBaseRequestFragment makes on first visibility, and
 * onRefreshComplete closes the header. When the list comes to rest, the visible positions and an
 * end flag go to onItemScroll, and item taps go to onItemClick.
 */
package com.sylarix.mobile.base.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.adapter.GXSimpleOnItemTouchListener;
import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.utils.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Locale;

/**
 * 自定义base实体类
 * 添加ptr上拉下拉刷新控件、添加recycler-view基本处理逻辑
 */
public abstract class GXBasePtrRvFragment<T extends RecyclerView.Adapter> extends GXBaseRequestFragment implements PtrHandler {

    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    /**
     * Null until the last line of initRecyclerView assigns createAdapter's result; both listeners
     * below check for that.
     */
    protected T mAdapter;

    @Override
    public int layoutResId() {
        return R.layout.gx_base_ptr_rv;
    }

    @Override
    public void initViews() {
        super.initViews();
        initPtrFrame();
        initRecyclerView();
    }

    public void initPtrFrame() {
        mPtrFrame = $(R.id.ptr_frame);

        //设置下拉刷新
        mPtrFrame.setEnabled(isSupportPtr());
        // The same flag both enables the frame and keeps horizontal moves from starting a pull.
        mPtrFrame.disableWhenHorizontalMove(isSupportPtr());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
    }

    /**
     * 判断是否可以刷新列表
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // isSupportPtr is checked on every pull as well as at setup, so a subclass whose answer
        // changes over time still blocks refreshes.
        return isSupportPtr() && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no subclass override, initRequest below returns null, and that null is what a pull
        // passes to sendRequest.
        sendRequest(initRequest());
    }

    public void onRefreshComplete(boolean isSuccess) {
        // Only acts while a refresh is running, so it can be called after any load, including the
        // first one on first visibility.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    public void initRecyclerView() {
        mRecyclerView = $(R.id.recycler_view);
        // Tells the RecyclerView that its own size doesn't depend on its items, so adapter changes
        // don't trigger a relayout of it.
        mRecyclerView.setHasFixedSize(true);
        //列表停止滚动时回调滚动位置
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires once per stop, not per scroll step, and only for LinearLayoutManager or a
                // subclass of it.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(mAdapter != null &&
                            mAdapter.getItemCount() > 0 &&
                            recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisPos = layoutManager.findFirstVisibleItemPosition();
                        int lastVisPos = layoutManager.findLastVisibleItemPosition();

                        // With 15 items, a last visible position of 14 sets isEnd true, while 13
                        // leaves it false.
                        boolean isEnd = lastVisPos >= totalItemCount-1;
                        onItemScroll(firstVisPos, lastVisPos, totalItemCount, isEnd);
                    }
                }
            }
        });
        // Read once during setup; the touch listener is either added now or never.
        if(isSupportItemClick()) {
            //item点击事件
            mRecyclerView.addOnItemTouchListener(new GXSimpleOnItemTouchListener(mRecyclerView) {
                @Override
                public void onItemClick(RecyclerView recyclerView, View childView, int pos) {
                    // Taps are ignored while the adapter is missing or empty.
                    if(mAdapter != null && mAdapter.getItemCount() > 0) {
                        GXBasePtrRvFragment.this.onItemClick(pos);
                    }
                }
            });
        }
        mRecyclerView.setLayoutManager(createLayoutManager());
        // Set last, after both listeners, and mAdapter is assigned here at the same time.
        mRecyclerView.setAdapter(mAdapter = createAdapter());
    }

    /**
     * Subclass hook; the default only logs the positions, item count and end flag.
     */
    public void onItemScroll(int firstItemPos, int lastItemPos, int itemCount, boolean isEnd) {
        L.i(TAG, String.format(Locale.CHINESE,
                "onItemScroll: firstItemPos=%d lastItemPos=%d itemCount=%d, isEnd=%s",
                firstItemPos, lastItemPos, itemCount, String.valueOf(isEnd)));
    }

    public void onItemClick(int pos) {
        L.i(TAG, String.format(Locale.CHINESE, "onItemClick: position=%d", pos));
    }

    /**
     * 是否支持下拉刷新
     */
    public boolean isSupportPtr() {
        return true;
    }

    /**
     * 是否支持item点击事件
     */
    public boolean isSupportItemClick() {
        return true;
    }

    /**
     * 子类复写定义LayoutManager
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        // Uses getContext because a fragment is not itself a Context.
        return new LinearLayoutManager(getContext());
    }

    /**
     * 子类复写定义adapter
     */
    public abstract T createAdapter();

    @Override
    public List<GXRequest> initRequest() {
        // Returns null by default; subclasses override it to give the requests sent on first
        // visibility and on each pull.
        return null;
    }
}
