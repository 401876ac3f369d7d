// Stand-in for the AvoDciAD push-ad SDK, an outside ad service that can't be had here. It keeps
// what it is given and shows it as one notification, with the icon it was set; nothing more.
package com.iswhzm.and;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class AvoDciAD {

	private static Context context;
	private static String appId;
	private static String appSecret;
	private static boolean testMode;
	private static int icon = android.R.drawable.stat_notify_more;

	public static void init(Context ctx, String id, String secret, boolean isTest) {
		context = ctx.getApplicationContext();
		appId = id;
		appSecret = secret;
		testMode = isTest;
	}

	public static void setPushAdIcon(int resId) {
		icon = resId;
	}

	public static void getPushAd() {
		Notification notification = new Notification.Builder(context).setSmallIcon(icon)
				.setContentTitle("AvoDciAD " + appId).setContentText(testMode ? "test" : "push ad")
				.getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(AvoDciAD.class.hashCode(), notification);
	}
}
