// Stand-in for update_app (com.vector.update_app, not served by any registry): checks the version
// and downloads the APK through the app's HttpManager, then hands it to the system installer.
package com.vector.update_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {

    private final Activity mActivity;
    private final String mUpdateUrl;
    private final HttpManager mHttpManager;
    private final boolean mOnlyWifi;
    private UpdateAppBean mUpdateApp;

    private UpdateAppManager(Builder builder) {
        mActivity = builder.mActivity;
        mUpdateUrl = builder.mUpdateUrl;
        mHttpManager = builder.mHttpManager;
        mOnlyWifi = builder.mOnlyWifi;
    }

    /**
     * 检查新版本；仅WiFi时，当前网络不是WiFi则不检查
     */
    public void checkNewApp(final UpdateCallback callback) {
        if (mOnlyWifi && !isWifi()) {
            return;
        }
        mHttpManager.asyncGet(mUpdateUrl, new HashMap<String, String>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = callback.parseJson(result);
                // A missing or unchanged version calls nothing back, whereas update_app's callback
                // also has noNewApp for that case.
                if (bean != null && bean.isUpdate()) {
                    mUpdateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                }
            }
        });
    }

    /**
     * 下载新版本的APK到应用的缓存目录, 下载完成后交给系统安装程序
     */
    public void download() {
        String folder = new File(mActivity.getCacheDir(), "update").getAbsolutePath();
        String fileName = "update_" + mUpdateApp.getNewVersion() + ".apk";
        mHttpManager.download(mUpdateApp.getApkFileUrl(), folder, fileName, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onBefore() {
            }

            @Override
            public void onResponse(File file) {
                Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mActivity.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static class Builder {
        private Activity mActivity;
        private String mUpdateUrl;
        private HttpManager mHttpManager;
        private boolean mOnlyWifi;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            mHttpManager = httpManager;
            return this;
        }

        /** 只在WiFi下检查更新 */
        public Builder setOnlyWifi() {
            mOnlyWifi = true;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
