/*
 * Base activity that owns one GXRequestUtils for its requests and ties it to onStart and onStop.
 * It sends the subclass's initRequest list once, in onPostCreate. It also keeps a single loading
 * dialog, built on first show and reused after that.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;

import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.http.GXRequestUtils;
import com.sylarix.mobile.base.utils.SpinKitUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

/**
 * 自定义http请求实体类
 */
public abstract class GXBaseRequestActivity extends GXBaseActivity {

    /**
     * Created with the activity and shared by both sendRequest overloads and the lifecycle calls
     * below.
     */
    protected GXRequestUtils mRequestUtils = new GXRequestUtils();

    protected DialogPlus mLoadingView;

    public void showLoading() {
        if(mLoadingView == null) {
            // Built only once; later calls show the same dialog again.
            mLoadingView = SpinKitUtils.create(this);
        }
        mLoadingView.show();
    }

    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if(mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    public void sendRequest(GXRequest request) {
        mRequestUtils.excuteRequest(request);
    }

    public void sendRequest(List<GXRequest> requests) {
        mRequestUtils.excuteRequest(requests);
    }
    /**
     * 子类复写初始化发送request请求
     */
    public abstract List<GXRequest> initRequest();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate and onStart, so mRequestUtils.onStart has already been
        // called when the first requests go out.
        sendRequest(initRequest());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mRequestUtils.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRequestUtils.onStop();
    }
}
