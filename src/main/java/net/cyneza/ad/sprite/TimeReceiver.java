package net.cyneza.ad.sprite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the sprite's handler that the time moved (TIME_TICK, TIMEZONE_CHANGED, TIME_CHANGED):
 * message 1 makes SpriteHandler re-pick the time slot.
 */
final class TimeReceiver extends BroadcastReceiver {
	private final Handler handler;

	TimeReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		handler.sendEmptyMessage(1);
	}
}
