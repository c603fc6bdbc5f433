/*
 * Gives toolbar screens a one-call web-page share through UmengShareUtils. A single listener turns
 * each share result into a success or failure toast, and its onStart does nothing.
 */
package com.sylarix.mobile.publicsentiment.activity;

import android.graphics.Bitmap;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.share.util.UmengShareUtils;
import com.sylarix.mobile.publicsentiment.App;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 带分享的Toolbar界面
 */
public abstract class GXBaseShareToolBarActivity extends GXBaseToolbarActivity {

    /**
     * 分享网页
     */
    public void postShare(String title, String desc, Bitmap logo, String url, SHARE_MEDIA media) {
        UmengShareUtils.shareAction(this, title, desc, logo, url, media, mShareListener);
    }

    /**
     * One listener instance serves every share started from this activity, and its toasts are
     * shown against the activity.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            App.showToast(GXBaseShareToolBarActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.showToast(GXBaseShareToolBarActivity.this, "分享失败");
        }
    };
}
