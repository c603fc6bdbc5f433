/*
 * Shows a paged, pull-to-refresh list of warning items fetched with YQRequest.warn_list, filtered
 * by a time value (mTType) and a media value (mMType) that the user picks in two DialogPlus
 * pop-ups. Paging is cursor based: mLastId is the id of the last row already shown, and it is
 * reset to EMPTY_ID by a pull-to-refresh or a filter change. Refresh, filter changes and load-more
 * all send through the shared mCallback. mCallback trusts an answer only if the request's "last"
 * query parameter still equals mLastId, then replaces or appends rows and sets the load-more
 * footer state. The first refresh is started automatically when the fragment first becomes
 * visible.
 */
package com.sylarix.mobile.publicsentiment.fragment;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.sylarix.mobile.base.adapter.GXSimpleAdapter;
import com.sylarix.mobile.base.app.GXBasePtrRvFragment;
import com.sylarix.mobile.base.app.GXToolbarDelegate;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.activity.PublicSentimentDetailActivity;
import com.sylarix.mobile.publicsentiment.activity.SearchActivity;
import com.sylarix.mobile.publicsentiment.adapter.WarningAdapter;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.PoList;
import com.sylarix.mobile.publicsentiment.model.PublicSentimentItem;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarningFragment extends GXBasePtrRvFragment<WarningAdapter> {

    private GXToolbarDelegate mToolbar;
    private TextView mInfoTv;

    /**
     * Time filter value, compared with equals against each DateItem.value; starts as the first
     * entry of YQUtils.getDateItems().
     */
    private String mTType;
    /**
     * Media filter value, compared with == against each MediaItem.value; starts as the first entry
     * of YQUtils.getMediaItems().
     */
    private int mMType;
    /**
     * "0" marks a first-page request: "0" replaces the list and any other value appends to it.
     * mCallback drops a response whose request was sent with another cursor.
     */
    private String mLastId = PublicSentimentItem.EMPTY_ID;

    @Override
    public int layoutResId() {
        return R.layout.fragment_warning;
    }

    @Override
    public void initViews() {
        super.initViews();
        initToolbar();
        initFilter();
    }

    private void initToolbar() {
        mToolbar = new GXToolbarDelegate($(R.id.toolbar_layout));
        mToolbar.setTitle("舆情预警");
        mToolbar.setNavigationIcon(R.mipmap.ic_menu_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.openClass(getActivity(), 1);
            }
        });
    }

    private void initFilter() {
        // get(0) needs a non-empty list: an empty one throws IndexOutOfBoundsException during
        // initViews.
        final List<LoginResult.DateItem> dateItems = YQUtils.getDateItems();
        mTType = dateItems.get(0).value;//默认选第一个
        $(R.id.warning_filter_time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built anew on each tap, so rows always reflect the current mTType; onItemClick
                // below calls notifyDataSetChanged on this instance so the check mark moves to the
                // new choice.
                final GXSimpleAdapter adapter = new GXSimpleAdapter<LoginResult.DateItem>(dateItems) {
                    @Override
                    public void onBindViewHolder(GXViewHolder holder, int position, LoginResult.DateItem item) {
                        boolean checked = mTType.equals(item.value);
                        holder.setText(R.id.item_browse_dialog_plus_checkbox, item.name);
                        holder.setChecked(R.id.item_browse_dialog_plus_checkbox, checked);
                        // Only the first row gets the _top background; every other row uses the
                        // plain one.
                        holder.setBackgroundResource(R.id.item_browse_dialog_plus_layout, position == 0 ?
                                R.drawable.bg_item_browse_dialog_plus_top : R.drawable.bg_item_browse_dialog_plus);
                        holder.setSelected(R.id.item_browse_dialog_plus_layout, checked);
                    }

                    @Override
                    public int getItemLayoutRes(int viewType) {
                        return R.layout.item_browse_dialog_plus;
                    }
                };
                DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(android.R.color.transparent)
                        .setFooter(R.layout.footer_browse_dialog_plus)
                        .setOnClickListener(new OnClickListener() {
                            // Clicks delivered to this listener only close the dialog; they leave
                            // the filter and the list unchanged.
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        })
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                if (item instanceof LoginResult.DateItem) {
                                    String type = ((LoginResult.DateItem) item).value;
                                    // Picking the value already in force just closes the dialog,
                                    // with no new request.
                                    if (!mTType.equals(type)) {
                                        mTType = type;
                                        // Resetting the cursor before sending makes the answer
                                        // count as a first page, so mCallback replaces the list,
                                        // and any answer still pending for the old filter fails
                                        // isStale and is dropped.
                                        mLastId = PublicSentimentItem.EMPTY_ID;
                                        adapter.notifyDataSetChanged();
                                        sendRequest(YQRequest.warn_list(mTType, mMType, mLastId, mCallback));
                                    }
                                }
                                // Runs for every item click, changed or not.
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });

        final List<LoginResult.MediaItem> mediaItems = YQUtils.getMediaItems();
        mMType = mediaItems.get(0).value;//默认选第一个
        $(R.id.warning_filter_type_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GXSimpleAdapter adapter = new GXSimpleAdapter<LoginResult.MediaItem>(mediaItems) {
                    @Override
                    public void onBindViewHolder(GXViewHolder holder, int position, LoginResult.MediaItem item) {
                        // Same flow as the time dialog above, but the value is an int, so it is
                        // compared with == rather than equals.
                        boolean checked = mMType == item.value;
                        holder.setText(R.id.item_browse_dialog_plus_checkbox, item.name);
                        holder.setChecked(R.id.item_browse_dialog_plus_checkbox, checked);
                        holder.setBackgroundResource(R.id.item_browse_dialog_plus_layout, position == 0 ?
                                R.drawable.bg_item_browse_dialog_plus_top : R.drawable.bg_item_browse_dialog_plus);
                        holder.setSelected(R.id.item_browse_dialog_plus_layout, checked);
                    }

                    @Override
                    public int getItemLayoutRes(int viewType) {
                        return R.layout.item_browse_dialog_plus;
                    }
                };
                DialogPlus.newDialog(getActivity())
                        .setContentBackgroundResource(android.R.color.transparent)
                        .setFooter(R.layout.footer_browse_dialog_plus)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                dialog.dismiss();
                            }
                        })
                        .setAdapter(adapter)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                if (item instanceof LoginResult.MediaItem) {
                                    int type = ((LoginResult.MediaItem) item).value;
                                    if (mMType != type) {
                                        mMType = type;
                                        mLastId = PublicSentimentItem.EMPTY_ID;
                                        adapter.notifyDataSetChanged();
                                        sendRequest(YQRequest.warn_list(mTType, mMType, mLastId, mCallback));
                                    }
                                }
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
        // Receives the total count text after each valid answer.
        mInfoTv = $(R.id.warning_filter_info_tv);
    }

    /**
     * True for the answer to a request sent with a cursor that a later refresh, filter or page has
     * replaced.
     */
    private boolean isStale(Call<?> call) {
        // Requires warn_list to put the cursor in the "last" query parameter; a missing parameter
        // gives null, which never equals mLastId, so that answer would be dropped. Example: page
        // one is shown, load-more sets mLastId to "57", then a pull-to-refresh sets it to "0";
        // when the "57" answer arrives, "57" differs from "0" and it is ignored.
        return !mLastId.equals(call.request().url().queryParameter("last"));
    }

    private Callback<BaseResp<PoList>> mCallback = new Callback<BaseResp<PoList>>() {
        @Override
        public void onResponse(Call<BaseResp<PoList>> call, Response<BaseResp<PoList>> response) {
            // Drops the answer without ending the refresh; the request that replaced it will end
            // it.
            if (isStale(call)) {
                return;
            }
            // Ends the pull-to-refresh header before the body is checked, so it also stops for an
            // invalid body.
            onRefreshComplete(true);
            // The adapter's empty view is enabled only once an answer has come, so no empty view
            // shows before the first load.
            mAdapter.isUseEmpty(true);
            BaseResp<PoList> resp = response.body();
            if (BaseResp.isValid(resp)) {
                // A first page replaces the list even when its data is empty, which clears old
                // rows; a later page is appended only if it has rows.
                if (PublicSentimentItem.EMPTY_ID.equals(mLastId)) {
                    mAdapter.setNewData(resp.result.data);
                } else if (!resp.result.isEmpty()) {
                    mAdapter.addData(resp.result.data);
                }
                // loadMoreComplete lets the adapter ask for another page on scroll; loadMoreEnd
                // switches the footer to the end view.
                if (resp.result.hasMore()) {
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                // Shows the server's total, not the number of rows loaded so far.
                mInfoTv.setText(String.format("相关预警舆情 共%s条", resp.result.total));
            } else {
                // An answer with an invalid body shows the failure footer, the same as a network
                // failure.
                mAdapter.loadMoreFail();
            }
        }

        @Override
        public void onFailure(Call<BaseResp<PoList>> call, Throwable t) {
            if (isStale(call)) {
                return;
            }
            // Passes false here, where a received answer passes true.
            onRefreshComplete(false);
            // A failed first or later page switches the footer to the failure view, whose tap
            // asks for more again.
            mAdapter.loadMoreFail();
        }
    };

    @Override
    public WarningAdapter createAdapter() {
        // Row clicks open the detail screen; reaching the end of the list requests the next page.
        final WarningAdapter listAdapter = new WarningAdapter(R.layout.item_browse_public_sentiment_list);
        // Maps the adapter's loading, failed and ended footer states to the three views inside
        // gx_base_loading_more.
        listAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.gx_base_loading_more;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.loading_more_layout;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.loading_more_err_tv;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.loading_more_end_tv;
            }
        });
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no rows there is no cursor, so no request is sent; the first page can only
                // come from a refresh or a filter change.
                PublicSentimentItem lastItem = mAdapter.getLastItem();
                if (lastItem != null) {
                    // The cursor is set before the request is sent, so this page's answer passes
                    // isStale and is appended rather than replacing the list.
                    mLastId = lastItem.id;
                    sendRequest(YQRequest.warn_list(mTType, mMType, mLastId, mCallback));
                }
            }
        }, mRecyclerView);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item ends the click without opening anything.
                PublicSentimentItem item = listAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Passes the clicked id together with the ids of all loaded rows from getIds().
                PublicSentimentDetailActivity.openClass(getActivity(), item.id, listAdapter.getIds(), true);
            }
        });
        return listAdapter;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Any page request still in flight becomes stale because its "last" value no longer
        // matches.
        mLastId = PublicSentimentItem.EMPTY_ID;
        sendRequest(YQRequest.warn_list(mTType, mMType, mLastId, mCallback));
    }

    @Override
    public void onFirstVisibleToUser() {
        super.onFirstVisibleToUser();
        // autoRefresh runs through onRefreshBegin, which loads page one; it is posted on the frame
        // with a 100 ms delay.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    @Override
    public void onVisibleToUser(boolean isVisible) {
        super.onVisibleToUser(isVisible);
        if (isVisible) {
            mPtrFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rebinds every loaded row when the fragment becomes visible again; with no
                    // rows it does nothing.
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 100);
        }
    }
}
