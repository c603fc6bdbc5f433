/*
 * Base activity that wraps a RecyclerView in a pull-to-refresh frame, placed under the toolbar
 * that its parent class sets up. initViews runs the parent setup first, then the refresh frame,
 * then the list. The list step calls the subclass's createLayoutManager and createAdapter. A pull
 * sends the requests from initRequest again, and subclasses close the header with
 * onRefreshComplete. When scrolling stops, the visible positions and an end-of-list flag go to
 * onItemScroll, and taps go to onItemClick; both only log unless a subclass overrides them.
 */
package com.sylarix.mobile.base.app;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylarix.mobile.base.R;
import com.sylarix.mobile.base.adapter.GXSimpleOnItemTouchListener;
import com.sylarix.mobile.base.utils.L;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.Locale;

/**
 * 自定义基类
 * 添加ptr上拉下拉刷新控件、添加recycler-view
 * 简单处理recycler-view滚动到底部
 */
public abstract class GXBasePtrRvActivity<T extends RecyclerView.Adapter>
        extends GXBaseToolbarActivity implements PtrHandler {

    protected PtrClassicFrameLayout mPtrFrame;
    protected RecyclerView mRecyclerView;
    /**
     * Holds the adapter from createAdapter. It stays null until the last step of initRecyclerView,
     * which is why both list listeners test it.
     */
    protected T mAdapter;

    @Override
    public int layoutResId() {
        return R.layout.activity_ptr_rv;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Runs after super.initViews, so the toolbar built there is in place before the frame and
        // list are set up.
        initPtrFrame();
        initRecyclerView();
    }

    public void initPtrFrame() {
        mPtrFrame = $(R.id.ptr_frame);

        //设置下拉刷新
        mPtrFrame.setEnabled(isSupportPtr());
        // isSupportPtr is read twice: once for setEnabled above, and once here, where true keeps
        // horizontal moves from starting a pull.
        mPtrFrame.disableWhenHorizontalMove(isSupportPtr());
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // This activity is the handler, so the frame calls checkCanDoRefresh and onRefreshBegin
        // below.
        mPtrFrame.setPtrHandler(this);
    }

    /**
     * 判断是否可以刷新列表
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the content can't scroll further up, using the library's default
        // check; isSupportPtr is not consulted here, only through setEnabled at setup.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A pull sends the same requests initRequest gives for the first load;
        // GXBaseToolbarActivity returns null for it unless a subclass overrides it.
        sendRequest(initRequest());
    }

    public void onRefreshComplete(boolean isSuccess) {
        // Collapses the header only when a refresh is running, so it can also be called after
        // loads that didn't start from a pull, such as the first one sent from onPostCreate.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    public void initRecyclerView() {
        mRecyclerView = $(R.id.recycler_view);
        // Tells the RecyclerView that its own size doesn't depend on the adapter contents, so item
        // changes don't trigger a relayout of it.
        mRecyclerView.setHasFixedSize(true);
        //列表停止滚动时回调滚动位置
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reports only once scrolling has fully stopped, not on every step. It also
                // reports only for a LinearLayoutManager or a subclass such as GridLayoutManager;
                // any other manager returned by createLayoutManager never reaches onItemScroll.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if(mAdapter != null &&
                            mAdapter.getItemCount() > 0 &&
                            recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int totalItemCount = layoutManager.getItemCount();
                        int firstVisPos = layoutManager.findFirstVisibleItemPosition();
                        int lastVisPos = layoutManager.findLastVisibleItemPosition();

                        // End means the last visible position is the final index: with 20 items,
                        // lastVisPos 19 gives true and 18 gives false.
                        boolean isEnd = lastVisPos >= totalItemCount-1;
                        onItemScroll(firstVisPos, lastVisPos, totalItemCount, isEnd);
                    }
                }
            }
        });
        // isSupportItemClick is read once here; changing its result later doesn't add or remove
        // the listener.
        if(isSupportItemClick()) {
            //item点击事件
            mRecyclerView.addOnItemTouchListener(new GXSimpleOnItemTouchListener(mRecyclerView) {
                @Override
                public void onItemClick(RecyclerView recyclerView, View childView, int pos) {
                    // Clicks are dropped while the adapter is null or has no items.
                    if(mAdapter != null && mAdapter.getItemCount() > 0) {
                        GXBasePtrRvActivity.this.onItemClick(pos);
                    }
                }
            });
        }
        // The layout manager and adapter are set after the listeners, and mAdapter is assigned in
        // the same step, so the listeners start acting only from this point.
        mRecyclerView.setLayoutManager(createLayoutManager());
        mRecyclerView.setAdapter(mAdapter = createAdapter());
    }

    /**
     * Hook for subclasses, called with the values computed in the scroll listener; the default
     * only logs them.
     */
    public void onItemScroll(int firstItemPos, int lastItemPos, int itemCount, boolean isEnd) {
        L.i(TAG, String.format(Locale.CHINESE,
                "onItemScroll: firstItemPos=%d lastItemPos=%d itemCount=%d, isEnd=%s",
                firstItemPos, lastItemPos, itemCount, String.valueOf(isEnd)));
    }

    /**
     * Receives the position reported by GXSimpleOnItemTouchListener; the default only logs it.
     */
    public void onItemClick(int pos) {
        L.i(TAG, String.format(Locale.CHINESE, "onItemClick: position=%d", pos));
    }

    /**
     * 是否支持下拉刷新
     */
    public boolean isSupportPtr() {
        // Returning false turns the frame off in initPtrFrame; the value is read only at setup.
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
        // Default is a vertical list; returning a manager that isn't a LinearLayoutManager stops
        // all onItemScroll calls.
        return new LinearLayoutManager(this);
    }

    /**
     * 子类复写定义adapter
     */
    public abstract T createAdapter();
}
