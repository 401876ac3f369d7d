/*
 * Hides the sprite's top and bottom bubbles and, if the sprite is docked, snaps it to whichever
 * horizontal edge is nearer. An undocked sprite only loses its bubbles.
 */
package net.cyneza.ad.sprite;

import android.view.View;

final class HideAndSnapTask implements Runnable {
	public final void run() {
		service.topBubble.setVisibility(View.GONE);
		service.bottomBubble.setVisibility(View.GONE);
		service.screenWidth = FloatingSprite.windowManager
				.getDefaultDisplay().getWidth();
		// Only positions strictly past the middle go right: with a width of 720, x = 400 snaps to
		// 720, while x = 360 snaps to 0.
		if (service.docked&&FloatingSprite.windowParams.x > service.screenWidth / 2) {
			FloatingSprite.windowParams.x = service.screenWidth;
			FloatingSprite.windowManager.updateViewLayout(service,
					FloatingSprite.windowParams);
		} else if (service.docked){
			FloatingSprite.windowParams.x = 0;
			FloatingSprite.windowManager.updateViewLayout(service,
					FloatingSprite.windowParams);
		}
	}

	private FloatingSprite service;

	HideAndSnapTask(FloatingSprite service) {
		this.service = service;
	}
}
