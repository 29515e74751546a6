/*
 * Holds update info: an int versionCode, a mustUpdate string such as the sample 2, an update log
 * and a download URL.
 */
package com.valvora.xjh.bean;

public class UpdateInfoBean {

    /**
     * versionCode : 1
     * mustUpdate : 2
     * updateLog : 新增AI聊天客服功能
     */

    public int versionCode;
    public String mustUpdate;
    /**
     * updateLog and downloadUrl start as empty strings, so they stay non-null unless set to null.
     * versionCode starts at 0 and mustUpdate at null.
     */
    public String updateLog = "";
    public String downloadUrl = "";


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
