package net.cyneza.ad.sprite;

/**
 * Sets the sprite's enabled flag to true when run.
 */
final class FlagSetTask implements Runnable {
	public final void run() {
		service.enabled = true;
	}

	private FloatingSprite service;

	FlagSetTask(FloatingSprite service) {
		this.service = service;
	}
}
