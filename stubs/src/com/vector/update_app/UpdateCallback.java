// Stand-in for update_app (com.vector.update_app, not served by any registry): the version check's
// parsing and answer.
package com.vector.update_app;

public abstract class UpdateCallback {

    /** 把服务器返回的json解析为UpdateAppBean */
    protected abstract UpdateAppBean parseJson(String json);

    /** 有新版本 */
    protected abstract void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager);
}
