/*
 * Checks for a newer app build through an update library and, when the server reports a higher
 * version, offers a dialog that starts the download. check points the library at the version
 * endpoint with this app's id and plugs in UpdateHttpManager, so all HTTP traffic goes through
 * OkGo. It also supplies the callback that parses the server's BaseResp JSON, decides through
 * compareVersion whether an update is due, and shows the dialog.
 */
package com.sylarix.mobile.publicsentiment.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.base.utils.AppUtils;
import com.sylarix.mobile.publicsentiment.model.AppVersionResult;
import com.sylarix.mobile.publicsentiment.model.BaseResp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.vector.update_app.HttpManager;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

import java.io.File;
import java.util.Map;

public class AppUpdateUtils {
    /**
     * Sent as the appid query parameter of the version request.
     */
    public static final String APP_ID = "2004";

    public static void check(final Activity activity) {
        // The endpoint can be overridden with the yq.update.url system property; the built-in
        // default is used otherwise.
        new UpdateAppManager.Builder().setActivity(activity)
                .setUpdateUrl(System.getProperty("yq.update.url", "https://yqapi.sentiment.example/apis/app-version") + "?appid=" + APP_ID)
                .setHttpManager(new UpdateHttpManager())
                .setOnlyWifi()
                .build()
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // If the response is not valid or parsing throws, the bean is returned
                        // with none of its fields set.
                        UpdateAppBean bean = new UpdateAppBean();
                        try {
                            BaseResp<AppVersionResult> resp = new Gson().fromJson(json, new TypeToken<BaseResp<AppVersionResult>>() {
                            }.getType());
                            if (BaseResp.isValid(resp)) {
                                // Only a strictly higher server version sets "Yes". Equal
                                // versions, such as 1.2 on the server against 1.2.0 installed,
                                // give "No".
                                boolean update = compareVersion(resp.result.version, AppUtils.getAppVersion()) > 0;
                                // 设置是否显示更新对话框
                                bean.setUpdate(update ? "Yes" : "No");
                                // 设置最新版本号
                                bean.setNewVersion(resp.result.version);
                                // 设置更新对话框提示文字
                                bean.setUpdateLog(resp.result.desc);
                                // 设置下载链接
                                bean.setApkFileUrl(resp.result.get_url);
                            }
                        } catch (Exception e) {
                            // A version segment that is not a plain integer, for instance
                            // 1.2-beta, makes parseInt throw NumberFormatException, which also
                            // lands here.
                            e.printStackTrace();
                        }
                        return bean;
                    }

                    /**
                     * 有新版本
                     *
                     * @param updateApp        新版本信息
                     * @param updateAppManager app更新管理器
                     */
                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, final UpdateAppManager updateAppManager) {
                        // Shows the running version, the new version and the update log, all taken
                        // from the bean filled in by parseJson.
                        String msg = String.format("当前版本：%s，发现新版本：%s\n本次更新内容为：\n%s", AppUtils.getAppVersion(), updateApp.getNewVersion(), updateApp.getUpdateLog());
                        new AlertDialog.Builder(activity)
                                .setTitle("软件更新")
                                .setMessage(msg)
                                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download that follows goes through the manager,
                                        // which delegates to UpdateHttpManager.download.
                                        dialog.dismiss();
                                        // 开始下载
                                        updateAppManager.download();
                                    }
                                }).create().show();
                    }
                });
    }

    /**
     * Compares dot-separated numeric versions segment by segment and returns the sign of the first
     * difference, counting missing segments as 0. For example, 1.10 against 1.9 compares 1 with 1,
     * then 10 with 9, and gives a positive result. The pattern [.] matches a literal dot, because
     * a bare . regex would match every character.
     */
    private static int compareVersion(String version1, String version2) {
        String[] v1 = version1.split("[.]");
        String[] v2 = version2.split("[.]");
        int len = Math.max(v1.length, v2.length);
        for (int i = 0; i < len; i++) {
            Integer n1 = i < v1.length ? Integer.parseInt(v1[i]) : 0;
            Integer n2 = i < v2.length ? Integer.parseInt(v2[i]) : 0;
            int ret = n1.compareTo(n2);
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Adapts OkGo to the update library's HttpManager interface. asyncGet and asyncPost pass the
     * response body string to the library's callback on success.
     */
    private static class UpdateHttpManager implements HttpManager {

        @Override
        public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
            OkGo.<String>get(url).params(params).execute(new com.lzy.okgo.callback.StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    callBack.onResponse(response.body());
                }
            });
        }

        @Override
        public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
            OkGo.<String>post(url).params(params).execute(new com.lzy.okgo.callback.StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    callBack.onResponse(response.body());
                }
            });
        }

        @Override
        public void download(String url, String path, String fileName, final FileCallback callback) {
            // OkGo's FileCallback saves the download into path/fileName. Its start, progress,
            // error and success events are mapped onto the library's FileCallback, with progress
            // reported as OkGo's completed fraction and total size.
            OkGo.<File>get(url).execute(new com.lzy.okgo.callback.FileCallback(path, fileName) {
                @Override
                public void onSuccess(Response<File> response) {
                    callback.onResponse(response.body());
                }

                @Override
                public void onStart(Request<File, ? extends Request> request) {
                    callback.onBefore();
                }

                @Override
                public void onError(Response<File> response) {
                    callback.onError("下载失败");
                }

                @Override
                public void downloadProgress(Progress progress) {
                    callback.onProgress(progress.fraction, progress.totalSize);
                }
            });
        }
    }
}
