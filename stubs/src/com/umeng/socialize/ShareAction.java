// Stand-in for Umeng share (com.umeng.socialize, an outside service): hands the title and link to
// the system's ACTION_SEND whatever the platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity mActivity;
    private UMWeb mWeb;
    private String mText;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 交给系统分享；没有能接收的应用时回调onError
     */
    public void share() {
        mListener.onStart(mPlatform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, (mText != null ? mText : mWeb.getTitle()) + "\n" + mWeb.getUrl());
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            mListener.onError(mPlatform, new IllegalStateException("没有可分享的应用"));
            return;
        }
        mActivity.startActivity(Intent.createChooser(intent, null));
        // onResult fires as soon as the chooser opens, whether or not anything gets shared; Umeng
        // calls it only when the platform reports a finished share.
        mListener.onResult(mPlatform);
    }
}
