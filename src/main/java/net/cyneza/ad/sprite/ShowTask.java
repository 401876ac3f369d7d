package net.cyneza.ad.sprite;

final class ShowTask implements Runnable {
	private FloatingSprite owner;

	ShowTask(FloatingSprite test) {
		this.owner = test;
	}

	public final void run() {
		if (!this.owner.docked) FloatingSprite.showFrame(this.owner, this.owner.anchorX);
	}
}
