/*
 * Carries the result of an update check: whether to update, whether the update is forced, the
 * version code and notes, a download path and a separate H5 version number. All values, the flags
 * included, are Strings, so callers compare text. The class is Serializable, so it can be written
 * whole and read back.
 */
package com.cyvanex.entity;

import java.io.Serializable;

public class UpdateVersionBean implements Serializable {
    private String isUpdate;
    private String isForceUpdate;
    /**
     * A String here, so comparing it with a numeric version code needs a parse first.
     */
    private String versionCode;
    private String versionInfo;
    private String path;
    private String h5VersionNum;

    public String getH5VersionNum() {
        return h5VersionNum;
    }

    public void setH5VersionNum(String h5VersionNum) {
        this.h5VersionNum = h5VersionNum;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public String getPath() {
        return path;
    }
}
