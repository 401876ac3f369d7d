/*
 * Handles a tap on the service's view and ignores taps within 2.5 s of the last accepted one.
 */
package net.cyneza.ad.sprite;

import android.view.View;

import java.util.Random;

import net.cyneza.ad.sprite.adpower.AdSdk;

final class ServiceClickListener implements View.OnClickListener {
	private MiService service;

	ServiceClickListener(MiService service) {
		this.service = service;
	}

	@Override
	public final void onClick(View view) {
		if (System.currentTimeMillis() - service.timestamp > 2500L) {
			// The time is recorded before the dialog checks, so even a tap that only closes a
			// dialog starts the 2.5 s wait.
			service.timestamp = System.currentTimeMillis();
			// An open list dialog is closed together with any open detail dialog, and an open
			// detail dialog alone is closed; either way the tap ends there.
			if ((this.service.listDialog != null)
					&& (this.service.listDialog.isShowing())) {
				service.dismissDialog(2);
				if ((this.service.detailDialog != null)
						&& (this.service.detailDialog.isShowing()))
					service.dismissDialog(1);
				return;
			}
			if ((this.service.detailDialog != null)
					&& (this.service.detailDialog.isShowing())) {
				service.dismissDialog(1);
				return;
			}
			FloatingSprite.getInstance(service).dispatchMessage(52, 4, 2000L,
					false);
			// loading keeps a second load from starting while one is running; each load picks one
			// of the two AdSdk calls with equal chance.
			if (service.loading)
				return;
			service.loading = true;
			service.showLoadingDialog(service.getApplicationContext());
			if (new Random().nextInt(2) == 0)
				AdSdk.requestAppList(service);
			else
				AdSdk.loadAppList(service);
		}
	}

}
