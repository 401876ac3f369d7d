package net.cyneza.ad.sprite;

import android.view.View;

/**
 * Shows closeLayout, then posts HideCloseLayoutTask to run 15 seconds later.
 */
final class ShowCloseLayoutTask implements Runnable {
	public final void run() {
		service.closeLayout.setVisibility(View.VISIBLE);
		service.closeLayout.postDelayed(new HideCloseLayoutTask(this), 15000L);
	}

	final FloatingSprite service;

	ShowCloseLayoutTask(FloatingSprite service) {
		this.service = service;
	}
}
