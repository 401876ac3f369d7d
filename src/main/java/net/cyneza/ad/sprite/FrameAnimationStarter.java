package net.cyneza.ad.sprite;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the animation from a queued runnable instead of calling start() directly.
 */
final class FrameAnimationStarter implements Runnable {
	public final void run() {
		animation.start();
	}

	private final AnimationDrawable animation;

	FrameAnimationStarter(FloatingSprite service, AnimationDrawable animation) {
		this.service = service;
		this.animation = animation;
	}

	private FloatingSprite service;
}
