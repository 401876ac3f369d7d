/*
 * Completes tracking of an install that the SDK started, once the package appears. onPackageAdded
 * acts only for packages in AppContext.pendingInstalls. It marks the ad installed through
 * AdFetcher and takes the DownloadReport out of the pending map. It then stamps the end time,
 * uploads an install log, saves an InstallRecord for AlarmTask to upload later, and launches the
 * new app. Finally it deletes the session's files and unregisters the receiver that forwarded the
 * broadcast. Removing the map entry, which is shared with InstallReceiver, stops a repeated
 * broadcast from being processed again.
 */
package net.cyneza.ad.sprite.adpower.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import net.cyneza.ad.sprite.adpower.cache.AdFetcher;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.FileUtils;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.install.DownloadReport;
import net.cyneza.ad.sprite.adpower.install.InstallLogEntry;
import net.cyneza.ad.sprite.adpower.install.InstallSession;
import net.cyneza.ad.sprite.adpower.request.CacheCleaner;
import net.cyneza.ad.sprite.adpower.store.InstallRecord;
import net.cyneza.ad.sprite.adpower.store.InstallRecordStore;

public class InstallTracker {

	private static final String LOG_TAG = "----->";
	
	private static InstallTracker instance = null;
	 
    public static final synchronized InstallTracker getInstance() {
        if (instance == null) {
            instance = new InstallTracker();
        }
        return instance;
    }
	
    public void onPackageAdded(BroadcastReceiver owner, Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        // Packages that are not in the map fall through with no action.
        boolean pending = AppContext.getInstance().pendingInstalls.containsKey(packageName);

        try {
            if (pending) {
                Logger.debug(LOG_TAG, "[MyAddPackageAction] onReceive() ACTION_PACKAGE_ADDED packageName=" + packageName);

                AdFetcher fetcher = new AdFetcher();
                fetcher.markAdInstalled(packageName);

                DownloadReport installVo = AppContext.getInstance().pendingInstalls.get(packageName);
                // A key mapped to null returns before removal and unregistering, so the entry
                // stays pending.
                if(null == installVo){
                    Logger.debug(LOG_TAG, "[AdPushReceiver] onReceive() ACTION_PACKAGE_ADDED installVo is null !");
                    return;
                }

                AppContext.getInstance().pendingInstalls.remove(packageName);

                installVo.endTime = new Date();
                this.commitInstallLog(context, installVo);

                this.saveInstallRecord(context,  installVo);

                // A failed launch is caught here so that the session cleanup and unregistering
                // still run.
                try {
                    context.startActivity( context.getPackageManager().getLaunchIntentForPackage(packageName));
                    Logger.debug(LOG_TAG, "[MyAddPackageAction]commitInstallLogTask() start app :" + packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(LOG_TAG, "[MyAddPackageAction]commitInstallLogTask() failed! start app :" + packageName);
                }

                this.clearCache(context, installVo.session);

                context.unregisterReceiver(owner);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "[MyAddPackageAction] Intent.ACTION_PACKAGE_ADDED failed! packageName :" + packageName + " !e:"+e);
        }

    }
	
	private void clearCache(Context context, InstallSession installSession) {
        FileUtils.removeSessionFiles(context, installSession.getId());
	}
	
	/**
	 * Missing times default to now, so a report with no start time logs a duration near zero. The
	 * result is whatever uploadInstallLog returns, which is always true.
	 */
	private boolean commitInstallLog(Context context, DownloadReport installVo){
		
		if(null == installVo.startTime){
			installVo.startTime = new Date();
		}
		if(null == installVo.endTime){
			installVo.endTime = new Date();
		}	
		
		Logger.debug(LOG_TAG,String.format("[commit install log ] StartTime time long:%d",
				 installVo.startTime.getTime()));
		
		return this.uploadInstallLog(context, installVo);
	}

    private void saveInstallRecord(Context context, DownloadReport installVo) {
        // Copies the package, app name, download URL, source and end time into a record and
        // appends it to the store that AlarmTask uploads from.
        InstallRecord rd = new InstallRecord(installVo.session.packageName, installVo.session.appName, installVo.session.downloadUrl);
        rd.source = installVo.session.source;
        rd.endTime = installVo.endTime;
        new InstallRecordStore().addRecord(rd);
    }

    /**
     * Uploads the log, then runs CacheCleaner. Returns true whatever the upload does.
     */
    private boolean uploadInstallLog(Context context, DownloadReport report) {

		InstallLogEntry installLog = new InstallLogEntry(report.session.appId, report.session.adParams);
		installLog.setStartTime(report.startTime);
		installLog.setEndTime(report.endTime);
		installLog.upload();

        CacheCleaner.getInstance().clean(context);

		return true;
	}
}
