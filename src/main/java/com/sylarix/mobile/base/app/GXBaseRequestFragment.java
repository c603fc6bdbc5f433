/*
 * Base fragment that sends requests through its own GXRequestUtils and starts and stops that
 * helper with the fragment's visibility rather than the activity lifecycle. The subclass's
 * initRequest list is sent once, on the first visibility callback, so loading waits until the user
 * sees the fragment. A loading dialog is created on first use and reused.
 */
package com.sylarix.mobile.base.app;

import com.sylarix.mobile.base.http.GXRequest;
import com.sylarix.mobile.base.http.GXRequestUtils;
import com.sylarix.mobile.base.utils.SpinKitUtils;
import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

/**
 * 自定义base实体类
 * 处理http请求
 */
public abstract class GXBaseRequestFragment extends GXBaseFragment {

    protected GXRequestUtils mRequestUtils = new GXRequestUtils();

    protected DialogPlus mLoadingView;

    public void showLoading() {
        if(mLoadingView == null) {
            // Uses the host activity as the dialog's context, so this has to run while the
            // fragment is attached.
            mLoadingView = SpinKitUtils.create(getActivity());
        }
        mLoadingView.show();
    }

    public void dismissLoading() {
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

    @Override
    public void onVisibleToUser(boolean visible) {
        super.onVisibleToUser(visible);

        // Becoming visible maps to onStart on the request helper, and becoming hidden maps to
        // onStop.
        if(visible) { //显示到前台
            mRequestUtils.onStart();
        }else { //不显示到前台
            mRequestUtils.onStop();
        }
    }

    @Override
    public void onFirstVisibleToUser() {
        super.onFirstVisibleToUser();
        // Runs once, from the base class's first-visibility callback, not on every show.
        sendRequest(initRequest());
    }

    public abstract List<GXRequest> initRequest();
}
