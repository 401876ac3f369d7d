package net.cyneza.ad.sprite.adpower.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Notifications, the files of install sessions, the SDK's folders in the app's private storage,
 * the wifi state and shell commands.
 */
public class FileUtils {

	private static final String TAG = "----->";

	/**
	 * A null intent gives a notification that opens nothing. flags are added to the
	 * notification's own, e.g. Notification.FLAG_AUTO_CANCEL.
	 */
	public static void showNotification(Context ctx, int id, int icon, String ticker, String title,
			String text, Intent intent, int flags) {
		Notification.Builder builder = new Notification.Builder(ctx).setSmallIcon(icon)
				.setTicker(ticker).setContentTitle(title).setContentText(text)
				.setWhen(System.currentTimeMillis());
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(ctx, id, intent, 0));
		}
		Notification notification = builder.getNotification();
		notification.flags |= flags;
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
				notification);
	}

	public static void showNotification(Context ctx, int id, int icon, String title, String text) {
		showNotification(ctx, id, icon, title, title, text, null, Notification.FLAG_AUTO_CANCEL);
	}

	/**
	 * Deletes the downloaded package and info file of one install session, named sessionId + "_".
	 */
	public static void removeSessionFiles(Context ctx, String sessionId) {
		File[] files = getDownloadDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(sessionId + "_")) {
				files[i].delete();
			}
		}
	}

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
