// Stand-in for the Baidu auto-update SDK: the newer version the update service offers.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
    private final int versionCode;
    private final String versionName, url, changeLog;
    private final long size;
    private final int forceUpdate;

    public AppUpdateInfo(int versionCode, String versionName, String url, long size, String changeLog, int forceUpdate) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.size = size;
        this.changeLog = changeLog;
        this.forceUpdate = forceUpdate;
    }

    public int getAppVersionCode() { return versionCode; }

    public String getAppVersionName() { return versionName; }

    public String getAppUrl() { return url; }

    public long getAppSize() { return size; }

    /** Size of an incremental patch; this service offers whole packages only. */
    public long getAppPathSize() { return 0; }

    public String getAppChangeLog() { return changeLog; }

    public int getForceUpdate() { return forceUpdate; }
}
