/*
 * Static entry point of the ad SDK. init stores the app credentials in AppContext, starts InitTask
 * and registers a connectivity receiver. The other methods hand ad lists to AdFetcher, images to
 * ImageCache or ImageLoadTask, and app launches to an AdCellStore lookup plus OpenAdTask.
 * handleBroadcast routes broadcasts that a host receiver forwards: the alarm action goes to
 * AlarmTask and connectivity changes go to ConnectivityTask. The package-private fields
 * connectivityReceiver and networkState are shared with ConnectivityReceiver, which updates them.
 * setAlarmReceiver has to run before any alarm can be scheduled, because AlarmTask skips
 * scheduling while the receiver class is unset.
 */
package net.cyneza.ad.sprite.adpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.cyneza.ad.sprite.adpower.action.AlarmTask;
import net.cyneza.ad.sprite.adpower.action.ConnectivityTask;
import net.cyneza.ad.sprite.adpower.cache.AdCell;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;
import net.cyneza.ad.sprite.adpower.cache.AdFetcher;
import net.cyneza.ad.sprite.adpower.cache.ImageCache;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.request.EngineUtils;
import net.cyneza.ad.sprite.adpower.request.InitTask;
import net.cyneza.ad.sprite.adpower.request.OpenAdTask;

public class AdSdk {

    static BroadcastReceiver connectivityReceiver = null;
    private static IntentFilter connectivityFilter = null;
    static int networkState = 0;

    /**
     * Resolves a class by name. A null or empty name and a name that cannot be found both throw
     * IllegalArgumentException with the same message, so a bad receiver setup fails at this call.
     */
    private static Class loadClass(Class classObj, String classStr) {
        try {
            if (classStr == null || classStr.equals("")) {
                throw new IllegalArgumentException("错误：在AndroidManifest.xml文件中注册您定义的activity,service和receiver!");
            }
            classObj = Class.forName(classStr);
        } catch (ClassNotFoundException e1) {
            throw new IllegalArgumentException("错误：在AndroidManifest.xml文件中注册您定义的activity,service和receiver!");
        }
        return classObj;
    }

    public static void start() {
        new AdFetcher().prefetchIfLow();
    }

    /**
     * Matching is case-insensitive. A null action, or any action other than the alarm and
     * connectivity ones, is ignored.
     */
    public static void handleBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase(AlarmAction.getAction())) {
                AlarmTask.getInstance().onAlarmTriggered(context);
            } else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityTask.getInstance().onConnectivityChanged(context);
            }
        }
    }

    public static void setAlarmReceiver(Context context, String className) {
        AppContext.getInstance().alarmReceiverClass = loadClass(AppContext.getInstance().alarmReceiverClass, className);
    }

    /**
     * Credentials go into AppContext before InitTask runs and the receiver is registered. Each
     * call registers a new connectivity receiver.
     */
    public static void init(Context context, String appId, String appKey, boolean isTest) {
        AppContext.getInstance().init(context, appId, appKey, isTest);
        new InitTask(context, null).execute(false);
        registerConnectivityReceiver(context);
    }

    public static void setInitCallback(Context context, ResultCallback initCallback) {
        AppContext.getInstance().initCallback = initCallback;
        // If AppContext already reports ready, the callback fires at once with the stored result,
        // so a callback set after init finished still gets it. Otherwise it waits in AppContext
        // for ConnectivityTask to call it.
        if (initCallback != null && AppContext.getInstance().isReady(context)) {
            initCallback.onResult(AppContext.getInstance().initResult);
        }
    }

    public static void loadImage(String imageUrl, ImageLoadCallback callback) {
        Bitmap cachedBmp = ImageCache.getInstance().getCachedBitmap(imageUrl);
        // A cache hit calls back synchronously on the caller's thread. A miss starts
        // ImageLoadTask, which calls back on the main thread after the background fetch.
        if (cachedBmp != null) {
            if (callback != null) {
                callback.onImageLoaded(true, imageUrl, cachedBmp);
            }
        } else {
            new ImageLoadTask(imageUrl, callback).execute((Void[]) null);
        }
    }

    public static void requestAppList(AppListCallback callback) {
        new AdFetcher().fetchAds(callback);
    }

    /**
     * Returns false only when no AdCell matches adId, and true otherwise, whether or not a launch
     * happens. An ad with installState 1 whose package is present is launched directly.
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context need not be an Activity. Any
     * other ad goes to OpenAdTask.
     */
    public static boolean openApp(String adId) {
        Context context = AppContext.getInstance().getContext();
        boolean result = true;
        AdCell cell = AdCellStore.getInstance().findByAdId(adId);
        if (cell == null) {
            result = false;
        } else {
            if (cell.installState == 1 && EngineUtils.isPackageInstalled(context, cell.packageName)) {
                try {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(cell.packageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            } else {
                new OpenAdTask(context, cell).execute(true);
            }
        }
        return result;
    }

    public static Bitmap getCachedBitmap(String imageUrl) {
        return ImageCache.getInstance().getCachedBitmap(imageUrl);
    }

    private static void registerConnectivityReceiver(Context context) {
        // Overwrites any earlier filter and receiver references. ConnectivityReceiver unregisters
        // itself after its first broadcast and nulls connectivityReceiver.
        connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, connectivityFilter);
    }

    public static void loadAppList(AppListCallback callback) {
        new AdFetcher().fetchOneAd(callback);
    }


    // 0: no network, 1: mobile, 2: wifi
    static int getNetworkType(Context context) {
        // Returns on the first CONNECTED entry that is mobile or wifi, so when both are up the
        // array order decides. No active available network gives 0, and connected entries of other
        // types are skipped.
        int result = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkAvailable = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isAvailable() : false;
        if (isNetworkAvailable) {
            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return 1;
                    }
                    if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return 2;
                    }
                }
            }
        }
        return result;
    }
}
