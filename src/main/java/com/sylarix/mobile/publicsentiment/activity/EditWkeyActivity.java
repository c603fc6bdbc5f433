/*
 * Add, edit or delete one warning topic group, a name plus its keywords, depending on the item
 * read in initBundle. Save checks both trimmed fields, then sends edit_wkey with the item id or
 * add_wkey; delete asks for confirmation first. All three requests share one callback that, on a
 * valid reply, posts WkeyListActivity.OnWkeyChangeEvent and closes the screen, and otherwise shows
 * a toast.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.WkeyList;
import com.sylarix.mobile.publicsentiment.request.YQRequest;
import com.sylarix.mobile.publicsentiment.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 预警主题编辑
 * With a "WkeyItem" extra the group is edited and can be deleted; without one a group is added.
 */
public class EditWkeyActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    /**
     * Callers must store a Serializable WkeyList.WkeyItem under this key to open the screen in
     * edit mode.
     */
    private static final String KEY_WKEY_ITEM = "WkeyItem";

    private WkeyList.WkeyItem mWkeyItem;
    private EditText mNameEt;
    private EditText mKeywordsEt;

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            // Anything else stored under the key fails the cast with ClassCastException.
            mWkeyItem = (WkeyList.WkeyItem) bundle.getSerializable(KEY_WKEY_ITEM);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_edit_wkey;
    }

    @Override
    public void initViews() {
        super.initViews();
        mNameEt = $(R.id.edit_wkey_name_et);
        mKeywordsEt = $(R.id.edit_wkey_keywords_et);
        $(R.id.edit_wkey_save_btn).setOnClickListener(this);
        View delBtn = $(R.id.edit_wkey_del_btn);
        delBtn.setOnClickListener(this);

        if (mWkeyItem != null) {
            setTitle(R.string.edit_wkey_edit_title);
            mNameEt.setText(mWkeyItem.group_name);
            mKeywordsEt.setText(mWkeyItem.keywords);
        } else {
            setTitle(R.string.edit_wkey_add_title);
            // Hidden in add mode, so the delete dialog, which reads mWkeyItem.id, is reached only
            // when an item exists.
            delBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_wkey_save_btn:
                onSaveAction();
                break;
            case R.id.edit_wkey_del_btn:
                DialogUtil.showDialog(this, null, "确定要删除该预警主题", "取消", "确定",
                        new DialogUtil.DialogClickListener() {
                            @Override
                            public void onClickPositive() {
                                // Sent only from onClickPositive, so nothing is deleted unless the
                                // user confirms.
                                sendRequest(YQRequest.del_wkey(mWkeyItem.id, createCallback("删除失败")));
                            }
                        });
                break;
        }
    }

    private void onSaveAction() {
        // Input is trimmed, so a name of only spaces counts as empty; the name is checked first,
        // so with both fields empty only its prompt shows.
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            App.showToast(this, "请输入主题名称");
            return;
        }
        String keywords = mKeywordsEt.getText().toString().trim();
        if (TextUtils.isEmpty(keywords)) {
            App.showToast(this, "请输入关键词");
            return;
        }

        if (mWkeyItem != null) {
            sendRequest(YQRequest.edit_wkey(mWkeyItem.id, name, keywords, createCallback("保存失败")));
        } else {
            sendRequest(YQRequest.add_wkey(name, keywords, createCallback("保存失败")));
        }
    }

    /**
     * On success the list screen is told to reload and this screen closes.
     */
    private Callback<BaseResp<String>> createCallback(final String errMsg) {
        return new Callback<BaseResp<String>>() {
            @Override
            public void onResponse(Call<BaseResp<String>> call, Response<BaseResp<String>> response) {
                BaseResp<String> data = response.body();
                if (BaseResp.isValid(data)) {
                    EventBus.getDefault().post(new WkeyListActivity.OnWkeyChangeEvent());
                    finish();
                } else {
                    // errMsg ("保存失败" or "删除失败") is shown when the body is missing; a body that
                    // fails the check shows its own errmsg.
                    App.showToast(EditWkeyActivity.this, data != null ? data.errmsg : errMsg);
                }
            }

            @Override
            public void onFailure(Call<BaseResp<String>> call, Throwable t) {
                // Network failures show errMsg too, and the screen stays open so the user can try
                // again.
                App.showToast(EditWkeyActivity.this, errMsg);
            }
        };
    }
}
