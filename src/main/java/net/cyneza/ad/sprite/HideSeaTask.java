package net.cyneza.ad.sprite;

import android.view.View;

final class HideSeaTask implements Runnable {
	private ShowTask2 owner;

	HideSeaTask(ShowTask2 test) {
		this.owner = test;
	}

	public final void run() {
		this.owner.service.closeLayout.setVisibility(View.GONE);
	}
}
