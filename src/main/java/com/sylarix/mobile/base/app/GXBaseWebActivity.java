/*
 * Hosts an AgentWeb page in the container view below the toolbar and loads the subclass's getUrl
 * during initViews. Page titles update the toolbar title, each link goes first to
 * onInterceptUrlLoading, and a finished page notifies the WebLayout. Key presses, pause, resume,
 * destroy and activity results are passed to AgentWeb so the web view follows this activity's
 * lifecycle.
 */
package com.sylarix.mobile.base.app;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.R;
import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;

/**
 * 封装基础WebView、加载url
 */
public abstract class GXBaseWebActivity extends GXBaseToolbarActivity {

    protected AgentWeb mAgentWeb;

    @Override
    public int layoutResId() {
        return R.layout.activity_gxbase_web;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Kept so that a finished page can end a pull-to-refresh before its timeout.
        final WebLayout webLayout = new WebLayout(this);
        // Built after super.initViews, so the toolbar delegate already exists when the title
        // callback calls setTitle.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent($(R.id.container), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(new ChromeClientCallbackManager.ReceivedTitleCallback() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // Goes through the overridden setTitle, which writes to the toolbar
                        // delegate.
                        setTitle(title);
                    }
                })
                .setWebChromeClient(new WebChromeClient())
                .setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A true from the hook stops the WebView from loading the link; otherwise
                        // the default client answers false and the WebView loads it.
                        return onInterceptUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Tells the WebLayout that the page has finished, after the default
                        // handling.
                        webLayout.onpageFinished();
                    }
                })
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(webLayout)
                .createAgentWeb()
                .ready()
                .go(getUrl());
    }

    /**
     * 获取要加载的url
     */
    public abstract String getUrl();

    /**
     * Subclass hook for handling a link in the app; the default returns false, so every link loads
     * in the page.
     */
    public boolean onInterceptUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that AgentWeb consumes don't reach the activity; all other keys get the normal
        // activity handling.
        return mAgentWeb.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Pauses the page before the activity's own onPause; onResume below likewise resumes it
        // before super.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to AgentWeb first, then to the normal handling.
        mAgentWeb.uploadFileResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after super.onDestroy, as the last of the calls passed to AgentWeb.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }
}
