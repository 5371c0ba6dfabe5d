// Stand-in for the Baidu auto-update SDK: an update package that is already downloaded.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
    private final String installPath;

    public AppUpdateInfoForInstall(String installPath) { this.installPath = installPath; }

    public String getInstallPath() { return installPath; }
}
