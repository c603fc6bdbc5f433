/*
 * Gives a web library, through IWebLayout, a web view held inside a pull-to-refresh frame inflated
 * from a layout, and handles the frame's refresh callbacks itself. A pull starts only when the
 * content can be pulled down, and it then reloads the page. The refresh indicator is closed by a
 * fixed two-second timer, or earlier by onpageFinished if that is called while a refresh is
 * running.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sylarix.mobile.base.R;
import com.just.library.IWebLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WebLayout implements IWebLayout, PtrHandler {


    private Activity mActivity;
    private final PtrClassicFrameLayout mPtrFrame;
    private WebView mWebView = null ;

    public WebLayout(Activity activity) {
        this.mActivity = activity;
        // Inflating with a null parent returns the frame detached, to be placed by whoever calls
        // getLayout.
        mPtrFrame = (PtrClassicFrameLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_base_web,null);
        mPtrFrame.setEnabled(true);
        // Sideways drags are not taken as pulls, so horizontal swipes inside the page still reach
        // it.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(this);
        // The layout must contain a view with the webView id; otherwise getWeb returns null.
        mWebView = mPtrFrame.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return mPtrFrame;
    }

    @Override
    public WebView getWeb() {
        return mWebView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * The isRefreshing check means a page load that no pull started leaves the frame alone.
     */
    protected void onpageFinished(){
        if(mPtrFrame.isRefreshing()){
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        mWebView.reload();
        // 2000 ms after the reload is requested, the indicator closes even if the page has not
        // finished.
        frame.postDelayed(new Runnable() {
            @Override
            public void run() {
                frame.refreshComplete();
            }
        }, 2000);
    }
}
