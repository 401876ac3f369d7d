package net.cyneza.ad.sprite.adpower.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import net.cyneza.ad.sprite.adpower.ResultCallback;
import net.cyneza.ad.sprite.adpower.install.DownloadReport;

/**
 * The SDK's process-wide state. The app id, key and test mode are saved, so that init(Context)
 * restores them in a later process.
 */
public class AppContext {

	private static final String PREFS = "adpower";

	private static AppContext instance = null;

	private Context context;
	private String appId;
	private String appKey;
	private boolean testMode;

	// The init answer, null until one is held
	public Boolean initResult;
	public ResultCallback initCallback;
	public Class alarmReceiverClass;
	public boolean foreground;
	// package name -> the report of its install, while the install is pending
	public final Map<String, DownloadReport> pendingInstalls = new HashMap<String, DownloadReport>();

	public static final synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	public void init(Context ctx) {
		context = ctx.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		appId = prefs.getString("appId", null);
		appKey = prefs.getString("appKey", null);
		testMode = prefs.getBoolean("testMode", false);
	}

	public void init(Context ctx, String appId, String appKey, boolean isTest) {
		context = ctx.getApplicationContext();
		this.appId = appId;
		this.appKey = appKey;
		this.testMode = isTest;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("appId", appId)
				.putString("appKey", appKey).putBoolean("testMode", isTest).commit();
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isTestMode() {
		return testMode;
	}

	public boolean isReady(Context ctx) {
		return initResult != null;
	}

	public boolean readFlag(Context ctx, String key, boolean defValue) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public void writeFlag(Context ctx, String key, boolean value) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
