package net.cyneza.ad.sprite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Arrays;
import java.util.List;

public class DeviceInfo {
	public String imsi;
	public String imei;
	public String phoneNumber;
	public String simOperator;
	public String model;
	public int screenWidth;
	public int screenHeight;
	public int sdkVersion;
	public String systemVersion;
	public String manufacturer;
	public Location location;
	public float density = 1.0f;
	private static DeviceInfo instance = null;

	private DeviceInfo() {
		this.imsi = "123456789";
		this.imei = "123456789";
		this.phoneNumber = "10000000000";
		this.simOperator = null;
		this.sdkVersion = 4;
		this.location = null;
	}

	public final static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}

	private Location findLastKnownLocation(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			List<String> list = Arrays.asList(info.requestedPermissions);
			if (list.contains("android.permission.ACCESS_FINE_LOCATION")) {
				LocationManager lmanager = (LocationManager) ctx
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				String provider = lmanager.getBestProvider(criteria, true);
				Location location = null;
				if (provider != null) {
					location = lmanager.getLastKnownLocation(provider);
				}
				return location;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
		return null;
	}

	public void init(Context ctx) {
		collectDeviceInfo(ctx);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void collectDeviceInfo(Context ctx) {
		try {

			this.model = android.os.Build.MODEL;
			if (this.model == null || this.model.length() == 0) {
				this.model = "unknown";
			}

			DisplayMetrics dm = ctx.getApplicationContext().getResources()
					.getDisplayMetrics();
			this.screenWidth = dm.widthPixels;
			this.screenHeight = dm.heightPixels;
			this.density = dm.density;

			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			simOperator = tm.getSimOperator();

			String szImei = tm.getDeviceId();

			if (szImei != null && szImei.length() > 0) {
				imei = szImei.toLowerCase();
			} else {
				WifiManager mwm = (WifiManager) ctx
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = mwm.getConnectionInfo();
				String mac = info.getMacAddress();
				if (mac != null && mac.length() > 0) {
					imei = mac.toLowerCase();
					if (imei.indexOf("_") >= 0) {
						imei = imei.replace("_", "1");
					}
				}
			}

			String szImsi = tm.getSubscriberId();
			if (szImsi != null && szImsi.length() > 0) {
				imsi = szImsi.toLowerCase();
			}

			phoneNumber = tm.getLine1Number();

			this.sdkVersion = android.os.Build.VERSION.SDK_INT;

			String systemVersion = Build.VERSION.RELEASE;
			if (systemVersion == null || systemVersion.length() == 0) {
				systemVersion = "100.100";
			}

			byte[] conversionArray = systemVersion.getBytes();
			boolean isValidVersion = true;
			for (int i = 0; i < conversionArray.length; ++i) {
				if (conversionArray[i] >= 0x30 && conversionArray[i] <= 0x39) {
					// do nothing
				} else if (conversionArray[i] >= 0x61
						&& conversionArray[i] <= 0x7A) {
					// do nothing
				} else if (conversionArray[i] >= 0x41
						&& conversionArray[i] <= 0x5A) {
					// do nothing
				} else if (conversionArray[i] == '.') {
					// do nothing
				} else if (conversionArray[i] != '_'
						&& conversionArray[i] != '-') {
					isValidVersion = false;
					break;
				}
			}

			if (!isValidVersion) {
				systemVersion = "100.100";
			}

			this.systemVersion = "Android " + systemVersion;

			this.manufacturer = android.os.Build.MANUFACTURER;

			this.location = findLastKnownLocation(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	// 0: wifi, 1: mobile, 2: not connected or other
	public int getNetworkType(Context ctx) {
		int netType = 2;
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isConnected()) {
			int type = info.getType();
			if (type == ConnectivityManager.TYPE_MOBILE)
				netType = 1;
			else if (type == ConnectivityManager.TYPE_WIFI)
				netType = 0;
			else
				netType = 2;
		}
		return netType;
	}
}
