package net.cyneza.ad.sprite.adpower.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * The SDK's folders in the app's private storage, the wifi state and shell commands.
 */
public class FileUtils2 {

	private static final String TAG = "----->";

	private static File dir(File parent, String name) {
		File dir = new File(parent, name);
		dir.mkdirs();
		return dir;
	}

	// The image cache
	public static File getCacheDir() {
		return dir(AppContext.getInstance().getContext().getCacheDir(), "images");
	}

	// Downloaded packages
	public static File getDownloadDir() {
		return dir(AppContext.getInstance().getContext().getFilesDir(), "downloads");
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static void runCommand(String[] command) {
		try {
			Runtime.getRuntime().exec(command).waitFor();
		} catch (Exception e) {
			Logger.error(TAG, "runCommand " + e);
		}
	}
}
