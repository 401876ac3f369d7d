/*
 * Stops the music and docks the sprite at the left or right edge, chosen at random.
 */
package net.cyneza.ad.sprite;

import java.util.Random;

final class RandomEdgeTask implements Runnable {
	public final void run() {
		AppEnvUtils.stopMusic();
		float x = 0;
		host.service.screenWidth = FloatingSprite.windowManager
				.getDefaultDisplay().getWidth();
		int j = (new Random()).nextInt(10);
		// Five of the ten values 0..9 are even, so each edge is equally likely: even values give
		// 0, odd ones give the full screen width.
		if (j % 2 == 0) {
			x = 0;
		} else {
			x = host.service.screenWidth;
		}
		FloatingSprite.windowParams.x = (int) x;
		host.service.dockToEdge(x);
	}

	RandomEdgeTask(AnimateTask task) {
		host = task;
	}

	private AnimateTask host;
}
