package net.cyneza.ad.sprite;

/**
 * Hides the SpriteView singleton when run, typically from a posted runnable.
 */
final class HideSpriteViewTask implements Runnable {
	public final void run() {
		SpriteView.getInstance(FloatingSprite.appContext).hide();
	}

	private FloatingSprite service;

	HideSpriteViewTask(FloatingSprite service) {
		this.service = service;
	}
}
