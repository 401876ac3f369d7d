/*
 * Reacts to connectivity broadcasts forwarded by AdSdk.handleBroadcast. onConnectivityChanged
 * first rebuilds AppContext when it holds no context, stopping if no app id and key can be read
 * back. On a mobile or wifi connection, it reruns InitTask while the persisted init flag is false,
 * or else replays the stored init result to the registered callback. It then asks AlarmTask to
 * retry pending install uploads. The init flag lives in AppContext under STATUS_KEY and is
 * accessed through setInitComplete and isInitComplete.
 */
package net.cyneza.ad.sprite.adpower.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.request.InitTask;

public class ConnectivityTask {

	private static final String LOG_TAG = "----->";
	private final String STATUS_KEY = "taskInitCompleteStatus";
	
	private static ConnectivityTask instance = null;
	 
    public static final synchronized ConnectivityTask getInstance() {
        if (instance == null) {
            instance = new ConnectivityTask();
        }
        return instance;
    }
    
    /**
     * Does nothing unless both credentials are non-empty. InitTask runs only while the init flag
     * reads false. Once it is true, the callback gets the stored result, provided AppContext
     * reports ready.
     */
    private void onNetworkConnected(Context context){
        String appId = AppContext.getInstance().getAppId();
        String appKey = AppContext.getInstance().getAppKey();
        if (appId!=null&&appId.length()>0&&appKey!=null&&appKey.length()>0){
            if (!this.isInitComplete(context)){
                new InitTask(context, null).execute(false);
            }else if (AppContext.getInstance().initCallback != null
                    && AppContext.getInstance().isReady(context)) {
                AppContext.getInstance().initCallback.onResult(AppContext.getInstance().initResult);
            }
        }
    }

    // 0: no network, 1: mobile, 2: wifi
    private int getNetworkType(Context context) {
        // Same mapping as AdSdk.getNetworkType: the first connected mobile or wifi entry wins, and
        // no active network gives 0.
        int result = 0;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetworkAvailable = cm.getActiveNetworkInfo() != null ? cm
                .getActiveNetworkInfo().isAvailable() : false;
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

    public void onConnectivityChanged(Context context) {
        // init(context) runs first so the id, key and test mode can be read back. The full init is
        // then repeated with them, and missing credentials stop here before any network work.
        if (AppContext.getInstance().getContext() == null) {
            AppContext.getInstance().init(context);
            String appId = AppContext.getInstance().getAppId();
            String appKey = AppContext.getInstance().getAppKey();
            boolean isTest = AppContext.getInstance().isTestMode();
            if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
                return;
            }
            AppContext.getInstance().init(context, appId, appKey, isTest);
        }
        switch (getNetworkType(context)) {
            case 0:
                Logger.debug(LOG_TAG, "[MyConnectivityAction] net disconected notify! ");
                break;
            case 1:
            // Mobile and wifi are treated alike here, unlike ConnectivityReceiver, which
            // prefetches only on a change into wifi.
            case 2:
                Logger.debug(LOG_TAG, "[MyConnectivityAction] net connect notify ");
                this.onNetworkConnected(context);
                AlarmTask.getInstance().retryPendingUploads(context);
                break;
        }
    }
	
	public void setInitComplete(Context context, boolean flag) {
		AppContext.getInstance().writeFlag(context, STATUS_KEY, flag);
	}
	
	public boolean isInitComplete(Context context) {
		return AppContext.getInstance().readFlag(context, this.STATUS_KEY, true);
	}
}
