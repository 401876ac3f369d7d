package net.cyneza.ad.sprite;

import android.view.View;

final class HideCloseLayoutTask implements Runnable {
	private ShowCloseLayoutTask owner;

	HideCloseLayoutTask(ShowCloseLayoutTask owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.service.closeLayout.setVisibility(View.GONE);
	}
}
