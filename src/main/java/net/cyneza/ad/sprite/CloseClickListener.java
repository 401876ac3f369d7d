/*
 * Dismisses the service's dialog 1, but only when detailDialog exists and is currently showing.
 */
package net.cyneza.ad.sprite;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	public final void onClick(View view) {
		if (service.detailDialog != null && service.detailDialog.isShowing()) {
			service.dismissDialog(1);
		}
	}
	CloseClickListener(MiService service) {
		this.service = service;
	}
	private MiService service;
}
