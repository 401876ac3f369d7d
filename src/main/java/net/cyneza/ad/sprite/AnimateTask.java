/*
 * Moves the floating sprite window upward one step per run until it reaches the top sixth of the
 * screen. On arrival it shows frame 1007, starts music, creates a MemoryCleaner, centres the
 * sprite horizontally and, after 2 s, hands off to RandomEdgeTask. Before that point it applies
 * the new position and reposts the service's rise runnable, so the climb proceeds as a chain of
 * delayed calls.
 */
package net.cyneza.ad.sprite;

import android.os.Handler;

final class AnimateTask implements Runnable {
	public final void run() {
		// Each step is 10 dp; at density 1.5 that is 15 px.
		int steps = ImageUtils.dpToPx(FloatingSprite.appContext, 10);
		FloatingSprite.windowParams.y = FloatingSprite.windowParams.y - steps;
		service.screenHeight = FloatingSprite.windowManager
				.getDefaultDisplay().getHeight();
		// With a screen height of 1280 the climb stops once y drops below 213.
		if (FloatingSprite.windowParams.y < service.screenHeight / 6) {
			int screenWidth = FloatingSprite.windowManager.getDefaultDisplay()
					.getWidth();
			service.showFrame(1007);
			AppEnvUtils.playMusic(FloatingSprite.appContext,
					SpriteSettings.paused);
			new MemoryCleaner(FloatingSprite.appContext);
			int spriteWidth = SpriteFactory.getInstance(
					FloatingSprite.appContext).getSpriteWidth(1007);
			// Centring happens only when the sprite fits; for a 720 px screen and a 200 px sprite,
			// x = 360 - 100 = 260. A wider sprite keeps its current x.
			if (screenWidth >= spriteWidth) {
				FloatingSprite.windowParams.x = FloatingSprite.windowManager
						.getDefaultDisplay().getWidth()
						/ 2
						- SpriteFactory.getInstance(FloatingSprite.appContext)
								.getSpriteWidth(1007) / 2;
				FloatingSprite.windowManager.updateViewLayout(service,
						FloatingSprite.windowParams);
			}
			// new Handler() binds to the calling thread's Looper, so this task has to run on a
			// looper thread.
			new Handler().postDelayed(new RandomEdgeTask(this), 2000);
		} else {
			FloatingSprite.windowManager.updateViewLayout(service,
					FloatingSprite.windowParams);
			// While still rising, posts service.riseRunnable after 70 ms.
			new Handler().postDelayed(service.riseRunnable, 70);
		}
	}

	final FloatingSprite service;

	AnimateTask(FloatingSprite service) {
		this.service = service;
	}
}
