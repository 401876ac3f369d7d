package net.cyneza.ad.sprite;

final class ShowTask implements Runnable {
	private FloatingSprite owner;

	ShowTask(FloatingSprite test) {
		this.owner = test;
	}

	public final void run() {
		if (!this.owner.docked) this.owner.snapToNearestSide(this.owner.anchorX);
	}
}
