package net.cyneza.ad.sprite;

final class SnapToSideTask implements Runnable {
	private FloatingSprite owner;

	SnapToSideTask(FloatingSprite owner) {
		this.owner = owner;
	}

	public final void run() {
		if (!this.owner.docked) this.owner.snapToNearestSide(this.owner.anchorX);
	}
}
