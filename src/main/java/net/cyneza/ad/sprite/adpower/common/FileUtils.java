package net.cyneza.ad.sprite.adpower.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Notifications and the files of install sessions.
 */
public class FileUtils {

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
		File[] files = FileUtils2.getDownloadDir().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith(sessionId + "_")) {
				files[i].delete();
			}
		}
	}
}
