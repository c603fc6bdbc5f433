/*
 * Searches sentiment or warning items by keyword, with paged loading and a search-history panel.
 * mSearchType comes from the bundle and selects both the request that SearchAdapter's requestData
 * sends and the history list SearchUtils keeps. A submitted query resets the footer, goes to the
 * adapter and is saved to history. Clearing the text empties the results and brings back the
 * history panel when history exists. The adapter reports each page through mSearchFinishListener,
 * which sets the footer status. Scrolling to the end asks the adapter for more, and the footer's
 * reload calls mAdapter.reload.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.sylarix.mobile.base.app.GXBasePtrListActivity;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.base.widget.LoadingMoreFooterView;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.adapter.SearchAdapter;
import com.sylarix.mobile.publicsentiment.fragment.SearchHistoryFragment;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.model.SearchResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.SearchUtils;

/**
 * 类 : 搜索舆情预警
 */
public class SearchActivity extends GXBasePtrListActivity<SearchAdapter> {
    private static final String K_SEARCH_TYPE = "search_type";

    /**
     * Read with a default of 0 when absent; a value other than 0 or 1 makes requestData send
     * nothing, so no results arrive.
     */
    private int mSearchType;

    /**
     * Assigned in createListFooterView; the query listener and the finish listener both set its
     * status, so they assume it exists by then.
     */
    private LoadingMoreFooterView mFooterView;
    private SearchView mSearchView;
    private SearchHistoryFragment mHistoryFragment;

    public static void openClass(Activity activity, int searchType) {
        ActivityUtils.launch(activity, SearchActivity.class, BundleUtils.forPair(K_SEARCH_TYPE, searchType));
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            mSearchType = bundle.getInt(K_SEARCH_TYPE, 0);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public int menuResId() {
        return R.menu.search;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Clears focus from the search view before going back, so the back action runs with
        // nothing focused in the toolbar.
        if (id == R.id.menu_cancel) {
            mSearchView.clearFocus();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        super.initViews();
        initHistoryFragment();
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        mSearchView = $(R.id.search_view);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSearchView.clearFocus();
                // 重置到默认状态
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_NONE);
                mAdapter.onQueryTextSubmit(query);
                // 存储搜索记录
                SearchUtils.saveHistory(mSearchType, query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text clears the results and footer and shows history only if some is
                // stored for this type; any non-empty text hides the panel, including while typing
                // before a submit.
                if (TextUtils.isEmpty(newText)) {
                    mAdapter.clearAll();
                    // 重置到默认状态
                    mFooterView.setStatus(LoadingMoreFooterView.STATUS_NONE);
                    if (!SearchUtils.isEmpty(mSearchType)) {// 有历史记录
                        showHistoryFragment(true);
                    }
                } else {
                    showHistoryFragment(false);
                }
                return true;
            }
        });
    }

    /**
     * Pull-to-refresh is off; results arrive only through submitted queries and load-more.
     */
    @Override
    public boolean isSupportPtr() {
        return false;
    }

    @Override
    public boolean isShowHomeAsUp() {
        return false;
    }

    @Override
    public View createListFooterView(Context context) {
        mFooterView = new LoadingMoreFooterView(context);
        mFooterView.setOnReloadListener(new LoadingMoreFooterView.OnReloadListener() {
            @Override
            public void onReload() {
                mAdapter.reload();
            }
        });
        return mFooterView;
    }

    @Override
    public SearchAdapter createAdapter() {
        // The adapter supplies the keywords, page and callback; calling execute() on the built
        // request sends it, and no other request is sent for types other than 0 and 1.
        return new SearchAdapter(this, mSearchFinishListener) {
            @Override
            public void requestData(String keywords, int page, retrofit2.Callback<BaseResp<SearchResult>> callback) {
                // 0: 舆情搜索, 1: 预警搜索
                if (mSearchType == 0) {
                    YQRequest.po_search(keywords, page, callback).execute();
                } else if (mSearchType == 1) {
                    YQRequest.warn_search(keywords, page, callback).execute();
                }
            }
        };
    }

    @Override
    public void onItemClick(int position) {
        PublicSentimentItem item = mAdapter.getItem(position);
        // Passes every id the adapter holds, so the detail screen's next-page tab walks the
        // results in list order.
        PublicSentimentDetailActivity.openClass(SearchActivity.this, item.id, mAdapter.getIds());
    }

    @Override
    public void onItemScroll(int firstItemPos, int lastItemPos, int itemCount, boolean isEnd) {
        super.onItemScroll(firstItemPos, lastItemPos, itemCount, isEnd);
        // More data is loaded once the base list reports that its end is visible.
        if (isEnd) {
            mAdapter.onLoadMore();
        }
    }

    /**
     * Calls onRefreshComplete with the success flag, then sets the footer: ERROR on failure, which
     * lets the reload listener retry; NONE for no results; END on the last page; LOADING while
     * more pages remain.
     */
    private SearchAdapter.OnSearchFinishListener mSearchFinishListener = new SearchAdapter.OnSearchFinishListener() {
        @Override
        public void onSearchFinish(boolean isSuccess, boolean isEmpty, boolean isLastPage) {
            onRefreshComplete(isSuccess);
            if (isSuccess) {
                if (isEmpty) {
                    mFooterView.setStatus(LoadingMoreFooterView.STATUS_NONE);
                } else if (isLastPage) {
                    mFooterView.setStatus(LoadingMoreFooterView.STATUS_END);
                } else {
                    mFooterView.setStatus(LoadingMoreFooterView.STATUS_LOADING);
                }
            } else {
                mFooterView.setStatus(LoadingMoreFooterView.STATUS_ERROR);
            }
        }
    };

    /**
     * Adds the history fragment once and hides it when this type has no history. Clicking an entry
     * sets it as the query and submits it, which runs onQueryTextSubmit; clearing the history
     * hides the panel.
     */
    private void initHistoryFragment() {
        mHistoryFragment = SearchHistoryFragment.newInstance(mSearchType, new SearchHistoryFragment.ISearchHistoryListener() {
            @Override
            public void onHistoryClick(final String key) {
                mSearchView.setQuery(key, true);
            }

            @Override
            public void onHistoryClear() {
                showHistoryFragment(false);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.search_history_layout, mHistoryFragment);
        if (SearchUtils.isEmpty(mSearchType)) {// 没有历史记录
            ft.hide(mHistoryFragment);
        } else {// 有历史记录
            ft.show(mHistoryFragment);
        }
        ft.commit();
    }

    /**
     * Commits a transaction only when the state would change, so calls on every keystroke don't
     * queue redundant show or hide transactions.
     */
    private void showHistoryFragment(boolean isShow) {
        if (isShow) {
            if (mHistoryFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(mHistoryFragment).commit();
            }
        } else {
            if (mHistoryFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(mHistoryFragment).commit();
            }
        }
    }
}
