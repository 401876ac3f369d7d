package net.cyneza.ad.sprite;

import android.view.View;

import net.cyneza.ad.sprite.adpower.AdSdk;

/**
 * The detail page's 更多 button: it closes an open detail dialog and requests the ad list.
 */
final class MoreClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View view) {

		if (service.detailDialog != null && service.detailDialog.isShowing()) {
			service.dismissDialog(1);
		}

		// The list is requested only while no list dialog exists, so repeated taps do not ask
		// again.
		if (service.listDialog == null)
			AdSdk.requestAppList(service);
	}

	MoreClickListener(MiService service) {
		this.service = service;
	}

	private MiService service;
}
