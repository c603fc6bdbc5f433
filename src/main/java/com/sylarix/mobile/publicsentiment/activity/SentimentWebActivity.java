/*
 * Loads a caller-supplied url in the base web activity and hands links with non-network schemes to
 * other apps through ACTION_VIEW.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.sylarix.mobile.base.app.GXBaseWebActivity;
import com.sylarix.mobile.base.utils.ActivityUtils;
import com.sylarix.mobile.base.utils.BundleUtils;

/**
 * 类 : 舆情详情webView
 */
public class SentimentWebActivity extends GXBaseWebActivity {
    private static final String KEY_URL = "url";

    private String mUrl;

    public static void openClass(Activity activity, String url) {
        ActivityUtils.launch(activity, SentimentWebActivity.class, BundleUtils.forPair(KEY_URL, url));
    }

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        if (bundle != null) {
            mUrl = bundle.getString(KEY_URL);
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * 支持scheme，比如tel、mailto等协议
     */
    @Override
    public boolean onInterceptUrlLoading(WebView view, String url) {
        // Any url that URLUtil.isNetworkUrl rejects goes to an ACTION_VIEW intent. If no app takes
        // it, the exception is printed and swallowed, and because true is returned the web view
        // still does not load it.
        if (!URLUtil.isNetworkUrl(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onInterceptUrlLoading(view, url);
    }
}
