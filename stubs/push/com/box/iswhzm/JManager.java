// Stand-in for the JManager push-box SDK, an outside ad service that can't be had here. It keeps
// the JID it is given and shows it as one notification; nothing more.
package com.box.iswhzm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class JManager {

	private static JManager instance;
	private String jid;

	public static synchronized JManager getInstance(Context context) {
		if (instance == null) {
			instance = new JManager();
		}
		return instance;
	}

	public void setJID(Context context, String jid) {
		this.jid = jid;
	}

	public void getMessage(Context context, boolean show) {
		if (!show) {
			return;
		}
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("JManager")
				.setContentText(jid).getNotification();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(JManager.class.hashCode(), notification);
	}
}
