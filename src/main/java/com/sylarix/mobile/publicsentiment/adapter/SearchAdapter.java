/*
 * Runs a paged keyword search and fills the list with the results, leaving the request itself to a
 * subclass through requestData. onQueryTextSubmit starts page one of a new query, onLoadMore asks
 * for the next page, and reload asks again after a failure. All three hand over one shared
 * callback, which drops answers whose page and keywords no longer match, updates the page counters
 * and loading flag, and reports to OnSearchFinishListener.
 */
package com.sylarix.mobile.publicsentiment.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.utils.SkinUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.model.SearchResult;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SearchAdapter extends GXSimpleAdapter<PublicSentimentItem> {
    private static final int DEFAULT_FRIST_PAGE = 1;

    /**
     * Must be an Activity, since both callback methods cast it to one to show a toast.
     */
    private Context mContext;
    private OnSearchFinishListener mListener;
    private String mKeywords;
    private int mCurPage = DEFAULT_FRIST_PAGE;
    /**
     * The last page number reported by the server; until a first page arrives it stays at 1, so
     * hasMorePage is false.
     */
    private int mPageCount = 1;
    private boolean mIsLoading;
    private Callback<BaseResp<SearchResult>> mCallback = new Callback<BaseResp<SearchResult>>() {
        @Override
        public void onResponse(Call<BaseResp<SearchResult>> call, Response<BaseResp<SearchResult>> response) {
            if (!isCurrent(call)) {
                return;
            }
            BaseResp<SearchResult> resp = response.body();
            if (BaseResp.isValid(resp)) {
                if (!resp.result.isEmpty()) {
                    // max_page from each non-empty answer sets how far onLoadMore may go; an empty
                    // first page shows a toast, and an empty later page adds nothing.
                    mPageCount = resp.result.max_page;
                    addItems(resp.result.list, mCurPage == DEFAULT_FRIST_PAGE);
                } else if (mCurPage == DEFAULT_FRIST_PAGE) {
                    App.showToast((Activity) mContext, R.string.msg_search_not_find);
                }
            } else if (mCurPage > DEFAULT_FRIST_PAGE) {
                mCurPage--;
            }
            mIsLoading = false;
            if (mListener != null) {
                // noMore is worked out after any step back; for example, once page 3 of a max_page
                // of 3 has loaded, 3 < 3 is false, so noMore is true.
                mListener.onSearchFinish(BaseResp.isValid(resp), isEmpty(), !hasMorePage());
            }
        }

        @Override
        public void onFailure(Call<BaseResp<SearchResult>> call, Throwable t) {
            if (!isCurrent(call)) {
                return;
            }
            // A failure on a later page stays silent, and the rows already loaded remain. The page
            // counter steps back, so the failed page is the one asked for next.
            if (mCurPage == DEFAULT_FRIST_PAGE) {
                App.showToast((Activity) mContext, R.string.msg_search_not_find);
            } else {
                mCurPage--;
            }
            mIsLoading = false;
            if (mListener != null) {
                mListener.onSearchFinish(false, isEmpty(), !hasMorePage());
            }
        }
    };

    public SearchAdapter(Context context, OnSearchFinishListener listener) {
        mContext = context;
        mListener = listener;
    }

    public ArrayList<CharSequence> getIds() {
        ArrayList<CharSequence> list = new ArrayList<>();
        for (PublicSentimentItem publicSentimentItem : mItems) {
            list.add(publicSentimentItem.id);
        }
        return list;
    }

    /**
     * The request URL must carry "page" and "keywords" query parameters, because isCurrent reads
     * them back to match each answer to the adapter's state.
     */
    public abstract void requestData(String keywords, int page, Callback<BaseResp<SearchResult>> callback);

    /**
     * clearAll resets the keywords and page counters first, so an answer still in flight for the
     * previous query fails isCurrent.
     */
    public void onQueryTextSubmit(String keywords) {
        clearAll();
        mKeywords = keywords;
        requestData(mKeywords, mCurPage, mCallback);
    }

    /**
     * Asks again for the page that failed, keeping the same keywords: the first page while nothing
     * is loaded, else the one after the current page.
     */
    public void reload() {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        // Example: page 2 failed and the counter fell back to 1 while rows are shown, so
        // ++mCurPage asks for page 2 again.
        requestData(mKeywords, isEmpty() ? mCurPage : ++mCurPage, mCallback);
    }

    /**
     * False for the answer to an earlier query or page, which a newer request has replaced.
     */
    private boolean isCurrent(Call<?> call) {
        HttpUrl url = call.request().url();
        // The page number is compared as text, and TextUtils.equals treats two nulls as equal.
        return String.valueOf(mCurPage).equals(url.queryParameter("page"))
                && TextUtils.equals(mKeywords, url.queryParameter("keywords"));
    }

    public void onLoadMore() {
        // mIsLoading keeps a second request from starting until the callback for the first has
        // cleared it.
        if (mIsLoading || !hasMorePage()) {
            return;
        }

        mIsLoading = true;
        requestData(mKeywords, ++mCurPage, mCallback);
    }

    private boolean hasMorePage() {
        return mCurPage < mPageCount;
    }

    @Override
    public void clearAll() {
        super.clearAll();
        mKeywords = null;
        mPageCount = DEFAULT_FRIST_PAGE;
        mCurPage = DEFAULT_FRIST_PAGE;
    }

    @Override
    public void onBindViewHolder(GXSimpleAdapter.GXViewHolder holder, int position, PublicSentimentItem item) {
        holder.setText(R.id.item_browse_public_sentiment_list_title_tv, StringUtils.spannString(item.title,
                mKeywords, SkinUtils.getColor(R.color.colorAccent)));
        holder.setText(R.id.item_browse_public_sentiment_list_source_tv,
                String.format("%s %s", StringUtils.checkNull(item.source),
                        StringUtils.checkNull(item.sentiment)));
        holder.setText(R.id.item_browse_public_sentiment_list_date_tv, item.publishtime);
        holder.setText(R.id.item_browse_public_sentiment_list_keywords_tv,
                String.format("关键词: %s", StringUtils.checkNull(item.keywords)));
    }

    @Override
    public int getItemLayoutRes(int viewType) {
        return R.layout.item_browse_public_sentiment_list;
    }

    public interface OnSearchFinishListener {
        void onSearchFinish(boolean isSucc, boolean isEmpty, boolean noMore);
    }
}
