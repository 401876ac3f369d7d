package net.cyneza.ad.sprite;

import android.view.View;

/**
 * Shows closeLayout, then posts HideSeaTask to run 15 seconds later.
 */
final class ShowTask2 implements Runnable {
	public final void run() {
		service.closeLayout.setVisibility(View.VISIBLE);
		service.closeLayout.postDelayed(new HideSeaTask(this), 15000L);
	}

	final FloatingSprite service;

	ShowTask2(FloatingSprite service) {
		this.service = service;
	}
}
