/*
 * Runs one ApkDownloadTask at a time for the whole process and is the listener for every task it
 * starts. enqueue checks items with canEnqueue, puts visible items at the front of pending and
 * silent ones at the back, then calls startNext. startNext takes index 0 and skips it when its
 * files are already on disk; otherwise it launches a task. onFinished removes the finished item,
 * clears busy and currentTask and starts the next one. busy and currentTask are shared by these
 * calls, and only the list changes in enqueue and onFinished are guarded by lock.
 */
package net.cyneza.ad.sprite.adpower.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.FileUtils;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.request.EngineUtils;
import net.cyneza.ad.sprite.adpower.request.NetworkUtils;

/**
 * <p/>
 * 下载队列类
 * </p>
 */
public class DownloadQueue implements DownloadListener {
    private static final String TAG = "----->";

    private static DownloadQueue instance = null;

    // Note that we used 0 as the index
    private ArrayList<DownloadItem> pending = new ArrayList<DownloadItem>();

    /**
     * True from the moment startNext claims an item until onFinished runs, which keeps at most one
     * task running.
     */
    private boolean busy = false;

    private ApkDownloadTask currentTask = null;

    private Object lock = new Object();

    private DownloadQueue() {
    }

    public static final synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }

        return instance;
    }

    private void showPreparing(Context context, DownloadItem item) {
        FileUtils.showNotification(context, item.getNotificationId(),
                android.R.drawable.stat_sys_download, item.title, item.title,
                "准备下载中 ........", null, Notification.FLAG_AUTO_CANCEL);
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher activity; the
     * exception that follows is caught, so nothing happens in that case.
     */
    private void launchApp(Context context, DownloadItem item) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(item.packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Just ignore
        }
    }

    private boolean canEnqueue(DownloadItem item) {
        boolean can = true;

        // Silent downloads only over wifi
        if (item.displayMode == 0 && !FileUtils.isWifiConnected()) {
            // Silent items are refused unless wifi is connected.
            can = false;
        }

        // Only pending is searched; the item being downloaded stays in pending until onFinished,
        // so it counts as well.
        if (can && isDuplicate(item)) {
            can = false;
        }

        return can;
    }

    /**
     * Returns index 0 without removing it; returns null when the list is empty or no network is
     * available.
     */
    private DownloadItem peekNext() {
        DownloadItem item = null;

        // Do not start if no items pending
        if (pending.size() != 0) {
            // Do not start if network is not available
            boolean ok = NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext());
            if (ok) {
                item = pending.get(0);
            }
        }

        return item;
    }

    private boolean isDuplicate(DownloadItem item) {
        if (item == null) {
            return false;
        }
        try {
            for (Iterator<DownloadItem> iterator = pending.iterator(); iterator.hasNext();) {
                DownloadItem i = iterator.next();

                // If any item equals to it, return dup
                // Equals:
                // Same package name + same app key + same display mode
                if (item.packageName.compareToIgnoreCase(i.packageName) == 0
                        && item.appKey.compareToIgnoreCase(i.appKey) == 0 &&
                        item.displayMode == i.displayMode) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A null packageName or appKey on either side throws inside the loop; the exception is
            // logged and the item is treated as not a duplicate.
            Logger.error(TAG, "[MyTaskApkDownload] reduplicate() failed!" + e);
        }

        return false;
    }

    /**
     * Called from ApkDownloadTask.onPostExecute. The result notification is shown before the item
     * leaves pending, and the next item starts only if one is ready and the network is up.
     */
    @Override
    public void onFinished(Boolean success, DownloadItem item) {
        synchronized (lock) {
            if (item != null) {
                item.notifyResult(success);
                pending.remove(item);
            }
        }

        this.currentTask = null;
        this.busy = false;

        DownloadItem next = peekNext();
        if (next != null) {
            startNext();
        }
    }

    /**
     * Lets a running download switch between silent and visible; only later progress and result
     * callbacks follow the new mode.
     */
    public void updateDisplayMode(String packageName, String appKey, int displayMode) {
        if (isDownloading(packageName, appKey)) {
            currentTask.getItem().displayMode = displayMode;
        }
    }

    @Override
    public void onProgress(DownloadItem item, int percent) {
        if (item != null) {
            item.updateProgress(percent);
        }
    }


    /**
     * Looks only at the running task and compares case-insensitively; an item that is queued but
     * not started gives false.
     */
    public boolean isDownloading(String packageName, String appKey) {
        boolean downloading = false;
        if (currentTask != null && currentTask.getItem() != null) {
            DownloadItem item = currentTask.getItem();

            // Check both package name and app key
            if (item.packageName.equalsIgnoreCase(packageName) &&
                    item.appKey.equalsIgnoreCase(appKey)) {
                downloading = true;
            }
        }
        return downloading;
    }

    /**
     * Returns what startNext returns, which means some item is pending and the network is up, not
     * that this item started. A visible item whose app is already installed is launched instead of
     * being queued, and the result can still be true.
     */
    public boolean enqueue(DownloadItem item) {
        boolean queued = false;

        if (canEnqueue(item)) {
            synchronized (lock) {
                if (item.displayMode == 0) {
                    pending.add(item);
                } else {
                    Context context = AppContext.getInstance().getContext();
                    if (EngineUtils.isPackageInstalled(context, item.packageName)) {
                        launchApp(context, item);
                    } else {
                        // Visible items go to index 0 so the user's request runs next; silent ones
                        // wait at the end.
                        this.pending.add(0, item);
                        this.showPreparing(context, item);
                    }
                }
            }

            queued = this.startNext();
        }

        return queued;
    }

    /**
     * Returns true whenever an item is ready, even when a task is already running and nothing new
     * starts.
     */
    public boolean startNext() {
        boolean started = false;

        DownloadItem item = peekNext();
        if (item != null) {
            if (!busy) {
                busy = true;

                // Check again, because network may be changed
                item = peekNext();
                if (item == null) {
                    busy = false;
                    return started;
                }

                // Check record completeness before execute it
                RecordStore store = new RecordStore();
                // When both the info and data files already exist, the item is reported as a
                // success without a download. busy is cleared before the recursive call so that
                // call can claim the following item.
                boolean isComplete = store.isRecordComplete(item.toRecord());
                if (isComplete) {
                    pending.remove(item);
                    item.notifyResult(true);

                    busy = false;
                    startNext();
                } else {
                    Context context = AppContext.getInstance().getContext();
                    currentTask = new ApkDownloadTask(context, item, this);
                    currentTask.execute(new Void[] { null });
                }
            }

            started = true;
        }

        return started;
    }
}
