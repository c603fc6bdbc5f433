/*
 * Company picker: it lists the companies from YQUtils, tracks the single chosen one in
 * mCurCorpItem, and on confirm sends its compid to the server through set_subcomp. showLoading
 * runs before the request and dismissLoading in both callbacks. A valid reply stores the id
 * through UserUtil and launches MainActivity, while any other outcome shows a toast and leaves the
 * screen open for another try.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.ListUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.MainActivity;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.adapter.CorpSelectAdapter;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.LoginResult;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.UserUtil;
import com.sylarix.mobile.publicsentiment.utils.YQUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择项目
 * Shown after login to analysts with two or more companies. The first company is picked at first,
 * as in the adapter.
 */
public class CorpSelectActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private CorpSelectAdapter mAdapter;
    /**
     * Null only when there are no companies, in which case the confirm button does nothing.
     */
    private LoginResult.CorpItem mCurCorpItem;

    @Override
    public int layoutResId() {
        return R.layout.activity_corp_select;
    }

    @Override
    public boolean isShowHomeAsUp() {
        // The login screen is closed already, so there is nothing to go back to.
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.corp_select_title);

        List<LoginResult.CorpItem> corpItems = YQUtils.getCorpItems();
        mCurCorpItem = ListUtils.getFirstItem(corpItems);
        mAdapter = new CorpSelectAdapter(R.layout.item_corp_select, corpItems);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter by the tapped position, then passed back to it so the
                // adapter holds the same pick.
                mCurCorpItem = mAdapter.getItem(position);
                mAdapter.setCurCorpItem(mCurCorpItem);
            }
        });
        RecyclerView recyclerView = $(R.id.corp_select_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

        $(R.id.corp_select_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mCurCorpItem == null) {
            return;
        }
        // Copied before the request, so the id saved on success is the one that was sent, even if
        // another row is tapped while waiting.
        final String compid = mCurCorpItem.compid;
        showLoading();
        sendRequest(YQRequest.set_subcomp(compid, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
                // Dismissed first in both callbacks, so the loading dialog is closed after a reply
                // and after a failure.
                dismissLoading();
                // Retrofit leaves the body null for an unsuccessful HTTP status; the toast then
                // falls back to its fixed text.
                BaseResp<MsgResult> data = response.body();
                if (BaseResp.isValid(data)) {
                    UserUtil.saveUserSetCompid(compid);
                    ActivityUtils.launch(CorpSelectActivity.this, MainActivity.class, null, true);
                } else {
                    App.showToast(CorpSelectActivity.this, data != null ? data.errmsg : "设置失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                dismissLoading();
                App.showToast(CorpSelectActivity.this, "设置失败");
            }
        }));
    }
}
