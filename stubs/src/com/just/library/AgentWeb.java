// Stand-in for AgentWeb 1.x (not served by any registry): puts a WebView with a progress bar into a parent and loads a URL.
package com.just.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private static final int REQUEST_FILE_CHOOSER = 0x5f1;

    public enum SecurityType {
        /** 禁止页面访问本地文件 */
        strict
    }

    private final Activity mActivity;
    private final Builder mBuilder;
    private final WebView mWebView;
    private final ProgressBar mProgressBar;
    private final WebLifeCycle mWebLifeCycle;
    private ValueCallback<Uri[]> mFileCallback;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder builder) {
        mActivity = builder.mActivity;
        mBuilder = builder;
        FrameLayout container = new FrameLayout(mActivity);
        if (builder.mWebLayout != null) {
            mWebView = builder.mWebLayout.getWeb();
            container.addView(builder.mWebLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
        } else {
            mWebView = new WebView(mActivity);
            container.addView(mWebView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (builder.mUseIndicator) {
            mProgressBar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(100);
            int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
            container.addView(mProgressBar, new FrameLayout.LayoutParams(-1, height));
        } else {
            mProgressBar = null;
        }
        builder.mParent.addView(container, builder.mLayoutParams);
        mWebLifeCycle = new WebLifeCycle(mWebView);
    }

    /** 设置WebView: 开启JavaScript，strict时禁止访问本地文件，并设置两个client */
    public AgentWeb ready() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (mBuilder.mSecurityType == SecurityType.strict) {
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        mWebView.setWebViewClient(mBuilder.mWebViewClient != null ? mBuilder.mWebViewClient : new WebViewClient());
        mWebView.setWebChromeClient(new ChromeClient(mBuilder.mWebChromeClient != null
                ? mBuilder.mWebChromeClient : new WebChromeClient()));
        return this;
    }

    public AgentWeb go(String url) {
        mWebView.loadUrl(url);
        return this;
    }

    /** 返回键: 网页能后退时后退并消费 */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }

    /** 把选择文件的结果交给网页 */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFileCallback != null) {
            mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFileCallback = null;
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mUseIndicator;
        private ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback;
        private WebChromeClient mWebChromeClient;
        private WebViewClient mWebViewClient;
        private SecurityType mSecurityType;
        private IWebLayout mWebLayout;

        private Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** 页面顶部显示加载进度条 */
        public Builder useDefaultIndicator() {
            mUseIndicator = true;
            return this;
        }

        /** 进度条用默认颜色 */
        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            mTitleCallback = callback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public Builder setSecutityType(SecurityType securityType) {
            mSecurityType = securityType;
            return this;
        }

        public Builder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        /** 把网页布局放入父布局 */
        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }

    /** WebView随activity暂停、恢复、销毁 */
    public static class WebLifeCycle {
        private final WebView mWebView;

        private WebLifeCycle(WebView webView) {
            mWebView = webView;
        }

        /**
         * Only the WebView's own onPause is called here, unlike AgentWeb, whose lifecycle also
         * calls pauseTimers; those timers are shared by every WebView in the process, so in this
         * stub JavaScript timers elsewhere keep running while the activity is paused.
         */
        public void onPause() {
            mWebView.onPause();
        }

        /**
         * Only the WebView's own onResume is called here, unlike AgentWeb, whose lifecycle also
         * calls resumeTimers to undo the pause.
         */
        public void onResume() {
            mWebView.onResume();
        }

        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }

    /** 先交给调用方的WebChromeClient，再更新进度条、回调标题、打开文件选择 */
    private class ChromeClient extends WebChromeClient {
        private final WebChromeClient mDelegate;

        ChromeClient(WebChromeClient delegate) {
            mDelegate = delegate;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mDelegate.onProgressChanged(view, newProgress);
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mDelegate.onReceivedTitle(view, title);
            if (mBuilder.mTitleCallback != null) {
                mBuilder.mTitleCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (mDelegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            try {
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
                mFileCallback = filePathCallback;
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
