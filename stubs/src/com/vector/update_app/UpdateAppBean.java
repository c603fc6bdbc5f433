// Stand-in for update_app (com.vector.update_app, not served by any registry): the new version's
// details.
package com.vector.update_app;

/**
 * Holds the new version, change log and APK URL; isUpdate is true only for the exact string "Yes".
 */
public class UpdateAppBean {

    private String mUpdate;
    private String mNewVersion;
    private String mUpdateLog;
    private String mApkFileUrl;

    /** "Yes"时有更新 */
    public boolean isUpdate() {
        return "Yes".equals(mUpdate);
    }

    public void setUpdate(String update) {
        mUpdate = update;
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    public void setNewVersion(String newVersion) {
        mNewVersion = newVersion;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }

    public void setUpdateLog(String updateLog) {
        mUpdateLog = updateLog;
    }

    public String getApkFileUrl() {
        return mApkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        mApkFileUrl = apkFileUrl;
    }
}
