/*
 * Collects free-text feedback from one field and posts it through YQRequest.feedback when the send
 * button is tapped. initViews sets the title and wires the field and button. onClick trims the
 * text and refuses blank input with a toast. It then hands the request to the inherited
 * sendRequest, whose callback toasts the server message and closes the screen on a valid reply, or
 * toasts an error and leaves the screen open.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.publicsentiment.App;
import com.sylarix.mobile.publicsentiment.R;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.sylarix.mobile.publicsentiment.model.MsgResult;
import com.sylarix.mobile.publicsentiment.request.YQRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedbackActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private EditText mContentEt;

    @Override
    public int layoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(R.string.feedback_title);
        mContentEt = $(R.id.feedback_content_et);
        $(R.id.feedback_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty: "   " becomes "", so the user gets
        // a toast and no request is sent.
        String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            App.showToast(this, "请输入反馈内容");
            return;
        }

        sendRequest(YQRequest.feedback(content, new Callback<BaseResp<MsgResult>>() {
            @Override
            public void onResponse(Call<BaseResp<MsgResult>> call, Response<BaseResp<MsgResult>> response) {
                BaseResp<MsgResult> data = response.body();
                // Only a reply that BaseResp.isValid accepts closes the screen; every other
                // outcome keeps the typed text so it can be sent again.
                if (BaseResp.isValid(data)) {
                    App.showToast(FeedbackActivity.this, data.result.msg);
                    finish();
                } else {
                    // Retrofit gives a null body for non-2xx replies, so the fixed failure text
                    // stands in instead of reading errmsg from null.
                    App.showToast(FeedbackActivity.this, data != null ? data.errmsg : "提交失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResp<MsgResult>> call, Throwable t) {
                App.showToast(FeedbackActivity.this, "提交失败");
            }
        }));
    }
}
