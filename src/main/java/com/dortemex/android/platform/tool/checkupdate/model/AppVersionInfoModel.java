/*
 * A Serializable bean that carries an app version's number, code, type, update type, notes,
 * download URL and MD5. It also holds an optional patch description and a parallel set of
 * cpt-prefixed fields. Everything is set and read through plain accessors with no validation, so
 * unset strings are null and unset ints are 0.
 */
package com.dortemex.android.platform.tool.checkupdate.model;

import java.io.Serializable;

public class AppVersionInfoModel implements Serializable{

    private String versionNo;
    /**
     * The meanings of the versionType and updateType values are not defined here, and both default
     * to 0 when never set.
     */
    private int versionType;
    private int updateType;
    private int versionCode;
    private String content;
    private String downloadUrl;
    private String md5;
    /**
     * Null unless setPatchInfo was called, so readers must check it before use.
     */
    private PatchInfo patchInfo;
    /**
     * Mirrors versionNo, versionCode, downloadUrl and md5, except that the code is kept as a
     * String rather than an int.
     */
    private String cptVersionNo;
    private String cptVersionCode;
    private String cptDownloadUrl;
    private String cptVersionMD5;


    /**
     * Non-static inner class: each instance holds a reference to an enclosing AppVersionInfoModel,
     * so code outside must create it as model.new PatchInfo(). Serializing a PatchInfo also
     * serializes that outer model.
     */
    public class PatchInfo implements Serializable{

        private String md5;
        private String patchUrl;
        private String baseVersion;
        /**
         * Kept as a String, unlike the outer int versionCode.
         */
        private String baseVersionCode;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public void setPatchUrl(String patchUrl) {
            this.patchUrl = patchUrl;
        }

        public String getBaseVersion() {
            return baseVersion;
        }

        public void setBaseVersion(String baseVersion) {
            this.baseVersion = baseVersion;
        }

        public String getBaseVersionCode() {
            return baseVersionCode;
        }

        public void setBaseVersionCode(String baseVersionCode) {
            this.baseVersionCode = baseVersionCode;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public PatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    public String getCptVersionNo() {
        return cptVersionNo;
    }

    public void setCptVersionNo(String cptVersionNo) {
        this.cptVersionNo = cptVersionNo;
    }

    public String getCptVersionCode() {
        return cptVersionCode;
    }

    public void setCptVersionCode(String cptVersionCode) {
        this.cptVersionCode = cptVersionCode;
    }

    public String getCptDownloadUrl() {
        return cptDownloadUrl;
    }

    public void setCptDownloadUrl(String cptDownloadUrl) {
        this.cptDownloadUrl = cptDownloadUrl;
    }

    public String getCptVersionMD5() {
        return cptVersionMD5;
    }

    public void setCptVersionMD5(String cptVersionMD5) {
        this.cptVersionMD5 = cptVersionMD5;
    }
}
