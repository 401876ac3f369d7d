/*
 * Describes one APK download request and turns its result into what the user sees. ApkDownloadTask
 * and DownloadQueue read its fields, and toRecord copies them onto a DownloadRecord, which also
 * decides the APK file path. For visible items, updateProgress and notifyResult post notifications
 * under one id per app. A successful result also registers the pending install with the app
 * context and then starts the system installer. Silent items (displayMode 0) get no notifications
 * and no install.
 */
package net.cyneza.ad.sprite.adpower.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.FileUtils;
import net.cyneza.ad.sprite.adpower.install.DownloadReport;
import net.cyneza.ad.sprite.adpower.install.InstallSession;
import net.cyneza.ad.sprite.adpower.request.EngineUtils;

public class DownloadItem {

    // Display mode, 0-silent, otherwise with notification
    public int displayMode = 0;

    // Download event listener
    public DownloadListener listener;

    // title
    public String title = "";

    // Downloading app id
    public String appId;

    // Encoded downloading app id
    public String encodedAppId;

    // (Desired)package name
    public String packageName;

    // App key for current package name
    public String appKey;

    // Url
    public String downloadUrl;

    /**
     * Expected size in bytes. ApkDownloadTask uses it when the server sends no length, and it is
     * copied into the record and the install session.
     */
    public int downloadSize;

    public DownloadItem(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Both times are set to now; ApkDownloadTask replaces them with the real times before it saves
     * the record.
     */
    public DownloadRecord toRecord() {
        DownloadRecord rec = new DownloadRecord();
        rec.appId = appId;
        rec.packageName = packageName;
        rec.appKey = appKey;

        // Download ad file
        rec.downloadUrl = downloadUrl;
        rec.startTime = new Date();
        rec.endTime = new Date();
        rec.encodedAppId = encodedAppId;

        rec.fileSize = downloadSize;

        rec.extra = title;
        return rec;
    }

    /**
     * Does nothing for silent items. On success the data file must exist; otherwise a failure
     * notification is shown even though success was passed in.
     */
    public void notifyResult(Boolean success) {
        if (displayMode != 0) {
            Context context = AppContext.getInstance().getContext();
            if (success) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);

                DownloadRecord rec = toRecord();

                File file = rec.dataFile();
                if (file != null && file.isFile()) {
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");

                    // While the app is in the background the notification cannot be swiped away;
                    // in the foreground it clears itself when tapped.
                    int flag = !AppContext.getInstance().foreground ? Notification.FLAG_NO_CLEAR
                            : Notification.FLAG_AUTO_CANCEL;
                    FileUtils.showNotification(context, getNotificationId(),
                            android.R.drawable.stat_sys_download_done, "下载完毕", title,
                            "下载完毕,点击安装", intent, flag);

                    installApk(context, file, rec.packageName);
                } else {
                    FileUtils.showNotification(context, getNotificationId(),
                            android.R.drawable.stat_sys_download_done, title, "下载失败");
                }
            } else {
                FileUtils.showNotification(context, getNotificationId(),
                        android.R.drawable.stat_sys_download_done, title, "下载失败");
            }
        }
    }

    /**
     * The receiver is registered and the report stored under packageName before the installer
     * starts, so the install broadcast can be matched to this download.
     */
    private void installApk(Context context, File file, String packageName) {
        // set install receiver
        EngineUtils.registerInstallReceiver(context, packageName);

        Intent intent2install = new Intent();
        intent2install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2install.setAction(android.content.Intent.ACTION_VIEW);
        intent2install.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        DownloadReport report = new DownloadReport();
        report.session = new InstallSession();
        report.session.downloadUrl = downloadUrl;
        report.session.fileSize = downloadSize;
        report.session.packageName = this.packageName;
        report.session.appKey = appKey;
        report.session.encodedAppId = encodedAppId;
        report.session.appId = appId;
        report.session.appName = title;
        report.startTime = new Date();
        report.file = file;

        // The map is keyed by package name, so a second install of the same package replaces the
        // earlier report.
        AppContext.getInstance().pendingInstalls.put(this.packageName, report);

        // start install processing
        context.startActivity(intent2install);
    }

    public void updateProgress(int percent) {
        if (displayMode != 0) {

            FileUtils.showNotification(AppContext.getInstance().getContext(),
                    getNotificationId(), android.R.drawable.stat_sys_download, title, title,
                    "当前下载：" + percent + "%", null, Notification.FLAG_AUTO_CANCEL);
        }
    }

    public File getApkFile() {
        return toRecord().dataFile();
    }

    /**
     * Using one id for the preparing, progress and result notifications makes each replace the
     * previous one; the appId hash is used when packageName is null or empty.
     */
    public int getNotificationId() {
        return packageName != null && packageName.length() > 0 ? packageName.hashCode() : appId
                .hashCode();
    }
}
