/*
 * Shows a paged list of day or week reports, chosen by the type in the arguments, with
 * pull-to-refresh and load-more driven by mCurPage, mPageCount and mIsLoading. A refresh resets
 * paging and fetches page 1, and reaching the end of the list requests the next page. One shared
 * callback merges the results and sets the footer to none, end, loading or error. Tapping a report
 * marks it read, which switches its title to the secondary color, then opens it in a web view with
 * the user token set as a cookie.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.app.GXBasePtrListFragment;
import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.widget.LoadingMoreFooterView;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.SentimentWebActivity;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.DayList;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.ReadUtils;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportFragment extends GXBasePtrListFragment<GXSimpleAdapter<DayList.DayItem>> {

    public static final int TYPE_DAY = 0;   // 日报
    public static final int TYPE_WEEK = 1;  // 周报

    public static final String K_REPORT_TYPE = "ReportType";

    private int mType;

    private int mCurPage;
    private int mPageCount;
    /**
     * Guards load-more so that scroll events fired while a page is in flight do not request it
     * again.
     */
    private boolean mIsLoading;
    private LoadingMoreFooterView mFooterView;
    private boolean mIsNeedRefresh;

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);

        // Missing arguments or a missing key both fall back to TYPE_DAY.
        mType = bundle != null ? bundle.getInt(K_REPORT_TYPE, TYPE_DAY) : TYPE_DAY;
    }

    @Override
    public int layoutResId() {
        return R.layout.fragment_report;
    }

    GXRequest buildRequest(int page, Callback<BaseResp<DayList>> callback) {
        GXRequest request = null;
        if (mType == TYPE_DAY)
            request = YQRequest.rep_day_list(page, callback);
        else if (mType == TYPE_WEEK)
            request = YQRequest.rep_week_list(page, callback);
        return request;
    }

    private Callback<BaseResp<DayList>> mCallback = new Callback<BaseResp<DayList>>() {
        @Override
        public void onResponse(Call<BaseResp<DayList>> call, Response<BaseResp<DayList>> response) {
            BaseResp<DayList> resp = response.body();
            boolean result = BaseResp.isValid(resp);
            if (result) {
                // max_page is refreshed from every valid reply, and isFirstPage is passed along so
                // a page-1 reply can be handled differently from an appended page.
                mPageCount = resp.result.max_page;
                if (!resp.result.isEmpty()) {
                    mAdapter.addItems(resp.result.data, resp.result.isFirstPage());
                }
            }
            onRefreshComplete(true);
            mIsLoading = false;
            // Footer example: with max_page 3, pages 1 and 2 leave the footer loading, and the
            // reply for page 3 makes mCurPage >= mPageCount, so the footer shows the end state. An
            // invalid reply after a refresh keeps mPageCount at 1, which also shows the end state.
            if (mAdapter.isEmpty()) {
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_NONE);
            } else if (mCurPage >= mPageCount) {
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_END);
            } else {
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_LOADING);
            }
        }

        @Override
        public void onFailure(Call<BaseResp<DayList>> call, Throwable t) {
            onRefreshComplete(false);
            mIsLoading = false;
            if (!mAdapter.isEmpty()) {
                // The error footer offers a reload.
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_ERROR);
            }
        }
    };


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Both counters return to 1, so a refresh always restarts from the first page and the end
        // check treats the list as a single page until a reply supplies max_page.
        mCurPage = mPageCount = 1;
        sendRequest(buildRequest(mCurPage, mCallback));
    }

    @Override
    public View createListFooterView(Context context) {
        mFooterView = new LoadingMoreFooterView(context);
        mFooterView.setOnReloadListener(new LoadingMoreFooterView.OnReloadListener() {
            @Override
            public void onReload() {
                // mCurPage was already advanced when the failed load-more was sent, so a reload
                // retries that same page.
                sendRequest(buildRequest(mCurPage, mCallback));
            }
        });
        return mFooterView;
    }

    @Override
    public GXSimpleAdapter<DayList.DayItem> createAdapter() {
        return new GXSimpleAdapter<DayList.DayItem>() {
            @Override
            public void onBindViewHolder(GXViewHolder viewHolder, int position, DayList.DayItem item) {
                viewHolder.setText(R.id.item_report_title_tv, item.title);
                viewHolder.setTextColor(R.id.item_report_title_tv, SkinUtils.getColor(ReadUtils.hasRead(item.title) ? R.color.text_secondary : R.color.text_primary));
            }

            @Override
            public int getItemLayoutRes(int type) {
                return R.layout.item_report;
            }
        };
    }

    @Override
    public void onItemScroll(int firstItemPos, int lastItemPos, int itemCount, boolean isEnd) {
        super.onItemScroll(firstItemPos, lastItemPos, itemCount, isEnd);
        // Example: on page 2 of 3 with nothing in flight, reaching the end moves mCurPage to 3 and
        // sends that request, and the callback later clears mIsLoading.
        if (isEnd && !mIsLoading && mCurPage < mPageCount) {
            mCurPage++;
            mIsLoading = true;
            sendRequest(buildRequest(mCurPage, mCallback));
        }
    }

    @Override
    public void onItemClick(int position) {
        DayList.DayItem item = mAdapter.getItem(position);
        ReadUtils.saveRead(item.title);
        try {
            // CookieSyncManager.getInstance throws unless createInstance has run first, so the
            // instance is created before syncing. Any cookie failure is only logged, and the
            // report still opens.
            CookieSyncManager.createInstance(App.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(item.url, "user-token=" + UserUtil.getUserToken());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SentimentWebActivity.openClass(getActivity(), item.url);
    }

    @Override
    public void onVisibleToUser(boolean isVisible) {
        super.onVisibleToUser(isVisible);
        if (isVisible) {
            // If the list is empty or an event has marked it stale, it jumps to the top and
            // auto-refreshes after a short delay. Otherwise a rebind is enough to show read colors
            // that changed while the fragment was away.
            if(mAdapter.isEmpty() || mIsNeedRefresh){
                mIsNeedRefresh = false;
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.setSelection(0);
                        mPtrFrame.autoRefresh();
                    }
                }, 100);
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCorpItemChangeEvent(BrowseFragment.OnCorpItemChangeEvent event) {
        // This only sets a flag; the refresh itself waits until onVisibleToUser reports the
        // fragment as visible.
        mIsNeedRefresh = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, so registration is checked first to avoid registering twice.
        // Unregistering waits until onDestroy, so events that arrive while the fragment is stopped
        // still mark the list stale.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
