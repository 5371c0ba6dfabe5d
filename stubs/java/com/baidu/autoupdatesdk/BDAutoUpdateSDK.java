// Stand-in for the Baidu auto-update SDK: offers the version set by setLatest, downloads it from its URL and installs it.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class BDAutoUpdateSDK {
    private static AppUpdateInfo latest;
    private static int downloadedVersionCode = -1;

    /** The newest version the update service knows of; null means none. */
    public static void setLatest(AppUpdateInfo info) { latest = info; }

    /**
     * The check asks no server: it compares the version given to setLatest with this package's
     * version code, while the Baidu SDK queries its update service.
     */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        final Context app = context.getApplicationContext();
        post(() -> {
            AppUpdateInfo info = latest;
            if (info == null || info.getAppVersionCode() <= versionCode(app)) {
                callback.onCheckUpdateCallback(null, null);
                return;
            }
            File apk = apkFile(app);
            boolean ready = apk.isFile() && downloadedVersionCode == info.getAppVersionCode();
            callback.onCheckUpdateCallback(info, ready ? new AppUpdateInfoForInstall(apk.getAbsolutePath()) : null);
        });
    }

    public static void cpUpdateDownload(Context context, final AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        final File apk = apkFile(context.getApplicationContext());
        post(callback::onStart);
        new Thread(() -> {
            File part = new File(apk.getPath() + ".part");
            try {
                apk.getParentFile().mkdirs();
                URLConnection conn = new URL(info.getAppUrl()).openConnection();
                long total = conn.getContentLengthLong() > 0 ? conn.getContentLengthLong() : info.getAppSize();
                long got = 0;
                int shown = -1;
                byte[] buf = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        got += n;
                        final int percent = total > 0 ? (int) Math.min(100, got * 100 / total) : 0;
                        if (percent != shown) {
                            shown = percent;
                            final long rcv = got, size = total;
                            post(() -> callback.onPercent(percent, rcv, size));
                        }
                    }
                }
                if (!part.renameTo(apk)) throw new java.io.IOException("cannot write " + apk);
                downloadedVersionCode = info.getAppVersionCode();
                post(() -> callback.onDownloadComplete(apk.getAbsolutePath()));
            } catch (final Exception e) {
                part.delete();
                post(() -> callback.onFail(e, e.toString()));
            }
        }).start();
    }

    public static void cpUpdateInstall(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static File apkFile(Context app) {
        File dir = app.getExternalFilesDir(null);
        return new File(dir != null ? dir : app.getFilesDir(), "autoupdatecache/waitingforinstall.apk");
    }

    private static int versionCode(Context app) {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
