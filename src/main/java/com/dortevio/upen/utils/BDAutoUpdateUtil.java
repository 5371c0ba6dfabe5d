/*
 * Checks for an app update through the auto-update SDK, showing a progress spinner while the check
 * runs. It then either installs a package the SDK already holds or offers an update dialog.
 * Choosing to upgrade installs the APK cached at the fixed path when the stored version name
 * matches the offered one. Otherwise it starts a download, and the download's percent progress is
 * mirrored in a notification. A finished download records the offered version name in shared
 * preferences, so a later check can skip downloading. A bDAutoUpdate call must come first, because
 * it sets the context and preferences that the callbacks and helpers rely on.
 */
package com.dortevio.upen.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.core.app.NotificationCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.droidlover.xdroidbase.cache.SharedPref;
import cn.droidlover.xdroidbase.kit.Kits;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.dortevio.upen.R;
import com.dortevio.upen.view.ProgressView;

public class BDAutoUpdateUtil {
    private Context context;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * One id is shared by initNotification, updateNotification and cancelNotification, so each
     * progress update replaces the same notification instead of adding another.
     */
    private int NOTIFY_ID = 1;

    private SharedPref globalVariablesp;
    /**
     * Preference key holding the version name of the last completed download.
     */
    public static final String APK_VERSION_NAME = "VersionName";
    private ProgressView dialog;

    /**
     * Version name offered by the latest check. It is set when the update dialog is built, then
     * compared in CheckUpdateInstall and stored once a download completes.
     */
    private String VersionName = "";
    /**
     * Expected location of a previously downloaded package. CheckUpdateInstall tests that it
     * exists, and the upgrade button installs from it.
     */
    private String apkPath = "/storage/emulated/0/Android/data/com.dortevio.upen/files/autoupdatecache/waitingforinstall.apk";
    /**
     * When false, a check that finds no update shows no up-to-date toast.
     */
    private boolean isShowUpdateTips = true;

    /**
     * Starts a check with the up-to-date toast enabled. The spinner stays up until the check
     * callback hides it.
     */
    public void bDAutoUpdate(Context context) {

        this.context = context;
        globalVariablesp = SharedPref.getInstance(context);

        dialog = new ProgressView(context);
        dialog.show();

        BDAutoUpdateSDK.cpUpdateCheck(this.context, new MyCPCheckUpdateCallback());
    }

    /**
     * Same as the one-argument form, but lets the caller suppress the no-update toast.
     */
    public void bDAutoUpdate(Context context, boolean isShowUpdateTips) {

        this.context = context;
        this.isShowUpdateTips = isShowUpdateTips;
        globalVariablesp = SharedPref.getInstance(context);

        dialog = new ProgressView(context);
        dialog.show();
        BDAutoUpdateSDK.cpUpdateCheck(this.context, new MyCPCheckUpdateCallback());


    }

    /**
     * Posts a determinate notification at 0 of 100. It must run before updateNotification or
     * cancelNotification, which use the builder and manager it creates.
     */
    private void initNotification() {
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("0%")
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setProgress(100, 0, false);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * Takes the percent from the download callback; for example, 42 shows "42%" and a bar at 42 of
     * 100.
     */
    private void updateNotification(int progress) {
        builder.setContentText(progress + "%");
        builder.setProgress(100, progress, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }


    private void cancelNotification() {
        notificationManager.cancel(NOTIFY_ID);
    }


    /**
     * Returns null if the package lookup fails. CheckUpdateInstall then treats that null as
     * different from any stored name.
     */
    private String getVersionName() {
        String version = null;
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }


    /**
     * True only if a prior download recorded a name, that name differs from the installed version,
     * is the version now offered, and the cached APK exists. An empty stored name means no
     * download has completed yet.
     */
    private boolean CheckUpdateInstall() {

        Log.d("Download", "Kits.File.isFileExist(apkPath):" + Kits.File.isFileExist(apkPath));
        // Any one of the four conditions makes the cached package unusable, which forces a fresh
        // download.
        if (globalVariablesp.getString(APK_VERSION_NAME, "").isEmpty() || globalVariablesp.getString(APK_VERSION_NAME, "").equals(getVersionName()) || !globalVariablesp.getString(APK_VERSION_NAME, "").equals(VersionName) || !Kits.File.isFileExist(apkPath)) {
            return false;
        }
        return true;

    }

    private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

        /**
         * Divides by 1048576 as a float, so 5242880 bytes formats as "5.00MB".
         */
        private String byteToMb(long fileSize) {
            return String.format("%.2fMB", fileSize / (1024 * 1024.f));
        }


        @Override
        public void onCheckUpdateCallback(final AppUpdateInfo info, final AppUpdateInfoForInstall infoForInstall) {
            //如果infoForInstall不为null且路径不为空，说明apk文件已经存在，可以直接安装
            if (infoForInstall != null && !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
                BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), infoForInstall.getInstallPath());
            } else {
                //否则调用cpUpdateDownload方法需要自己调用cpUpdateInstall方法来进行安装
                if (info != null) {
                    Log.d("baiduUpdate", "百度更新info=" + info.getAppVersionCode() + "  " + info.getAppVersionName());

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    long size;
                    // Uses the patch size when the SDK reports one above zero, and otherwise falls
                    // back to the full package size.
                    if (info.getAppPathSize() > 0) {
                        size = info.getAppPathSize();
                    } else {
                        size = info.getAppSize();
                    }
                    String summary = "安装包大小:" + byteToMb(size) + "  " + getVersionName() + "→" + info.getAppVersionName();
                    // Must be recorded here, before any button click, because CheckUpdateInstall
                    // and onDownloadComplete read it.
                    VersionName = info.getAppVersionName();
                    // A forced update (getForceUpdate() == 1) makes the dialog non-cancelable. The
                    // neutral button gets its real listener only after the dialog is shown.
                    builder.setTitle("发现新版本")
                            .setMessage(summary + "\n" + Html.fromHtml(info.getAppChangeLog()))

                            .setNeutralButton("我要升级", null)
                            .setCancelable(info.getForceUpdate() != 1)
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Consuming the back key stops it from closing the dialog
                                    // even when it is cancelable.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    }
                                    return false;
                                }
                            });
                    // A forced update offers no way to decline.
                    if (info.getForceUpdate() != 1)
                        builder.setNegativeButton("暂不升级", null);

                    final AlertDialog dialog = builder.show();
                    dialog.setCanceledOnTouchOutside(false);
                    // The buttons exist only once the dialog is shown. Replacing the neutral
                    // button's click listener stops the dialog from dismissing itself, so it is
                    // hidden by hand instead.
                    dialog.getButton(dialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.hide();


                            // Reuses the cached package when it matches the offered version.
                            // Otherwise it downloads, creating the notification first so the
                            // progress callbacks have a builder to update.
                            if (CheckUpdateInstall()) {
                                BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), apkPath);
                            } else {
                                initNotification();
                                BDAutoUpdateSDK.cpUpdateDownload(context, info, new UpdateDownloadCallback());
                            }


                        }
                    });
                } else {
                    // Reached when the SDK reports no update info.
                    if (isShowUpdateTips)
                        AppKit.ShowToast(context, "已是最新版本");
                }

            }
            // This refers to the ProgressView field, not the local AlertDialog, so the checking
            // spinner closes on every path through the callback.
            dialog.hide();
        }
    }

    private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            // Each SDK progress report refreshes the same notification.
            updateNotification(percent);
        }


        @Override
        public void onDownloadComplete(String apkPath) {
            // Removes the progress notification before handing the downloaded file to the
            // installer.
            cancelNotification();
            // Uses the path the SDK reports; this parameter shadows the apkPath field.
            BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), apkPath);
            // Saving the offered name lets a later upgrade click install from the cache instead of
            // downloading again.
            globalVariablesp.putString(APK_VERSION_NAME, VersionName);

            Log.d("Download", "apkPath=" + apkPath);
        }

        @Override
        public void onFail(Throwable error, String content) {
            // Only clears the progress notification; the failure is reported nowhere else.
            cancelNotification();

        }

        @Override
        public void onStop() {

        }
    }
}
