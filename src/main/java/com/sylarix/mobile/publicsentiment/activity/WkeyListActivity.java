/*
 * Pull-to-refresh list of web keywords with a header showing a count and a remaining figure.
 * initRequest builds one wkey_list request that shares mCallback. The callback ends the refresh,
 * turns on the empty view and replaces the list data with the response. The add menu item opens
 * EditWkeyActivity empty, and an item's child view opens it with that item. An OnWkeyChangeEvent
 * arriving on the main thread sends the request again.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.base.app.GXBasePtrRvActivity;
import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.BundleUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.adapter.WkeyListAdapter;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.WkeyList;
import com.sylarix.mobile.publicsentiment.request.YQRequest;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * web关键字
 */

public class WkeyListActivity extends GXBasePtrRvActivity<WkeyListAdapter> {

    private TextView mInfoTv;

    /**
     * A single callback serves every load. A failure only ends the refresh with false and leaves
     * the list and header as they were.
     */
    private retrofit2.Callback<BaseResp<WkeyList>> mCallback = new retrofit2.Callback<BaseResp<WkeyList>>() {
        @Override
        public void onResponse(Call<BaseResp<WkeyList>> call, Response<BaseResp<WkeyList>> response) {
            onRefreshComplete(true);
            // The empty view is turned off in createAdapter and turned on here, so it cannot
            // appear before the first response arrives.
            mAdapter.isUseEmpty(true);
            BaseResp<WkeyList> result = response.body();
            if (BaseResp.isValid(result)) {
                mInfoTv.setText(getString(R.string.header_wkey_list, result.result.count, result.result.lave));
                mAdapter.setNewData(result.result.data);
            } else if (result != null) {
                App.showToast(WkeyListActivity.this, result.errmsg);
            }
        }

        @Override
        public void onFailure(Call<BaseResp<WkeyList>> call, Throwable t) {
            onRefreshComplete(false);
        }
    };

    @Override
    public int layoutResId() {
        return R.layout.activity_wkey_list;
    }

    @Override
    public List<GXRequest> initRequest() {
        // The event handler below also uses this single-element list to reload the page.
        return Collections.singletonList(YQRequest.wkey_list(mCallback));
    }

    @Override
    public void initViews() {
        super.initViews();

        mInfoTv = $(R.id.header_wkey_list_info_tv);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setTitle(R.string.wkey);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.wkey_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_add) {
            ActivityUtils.launch(this, EditWkeyActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public WkeyListAdapter createAdapter() {
        WkeyListAdapter adapter = new WkeyListAdapter(R.layout.item_wkey);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setEmptyView(R.layout.empty_wkey_list);
        adapter.isUseEmpty(false);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can give null for a position outside the data, and then the click is
                // ignored.
                WkeyList.WkeyItem item = mAdapter.getItem(position);
                if (item == null)
                    return;

                // The item is passed under the key "WkeyItem", so the edit screen opens in edit
                // mode for it instead of as a new entry.
                ActivityUtils.launch(WkeyListActivity.this, EditWkeyActivity.class, BundleUtils.forPair("WkeyItem", item));
            }
        });
        return adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while the activity lives, and EventBus rejects a second
        // register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only in onDestroy keeps the list subscribed while stopped, so edits made
        // on another screen refresh it before the user returns.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWkeyChangeEvent(OnWkeyChangeEvent event) {
        sendRequest(initRequest());
    }

    @Override
    public boolean isSupportItemClick() {
        // Whole-row clicks are turned off; only child-view clicks open the editor.
        return false;
    }


    /**
     * An event with no fields that only signals that the keyword list changed.
     */
    public static class OnWkeyChangeEvent {

    }
}
