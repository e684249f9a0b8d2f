package com.pelmevex.appstore.update;

/**
 * The self-update server's answer, as AppUpdateChecker.getUpdateInfo reads it: flag is "none",
 * "normal" or "force"; the rest describes the new APK and is set only when flag is not "none".
 */
public class UpdateInfo {

    public String flag;
    private String filesize;
    private String info;
    private String md5;
    private String name;
    private String url;
    private int versionCode;
    private String versionName;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /** The new version's versionCode, compared with the installed one. */
    public int getVersion() {
        return versionCode;
    }
}
