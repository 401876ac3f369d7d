package com.drarero.mbs.ChengyuGuessPic;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses before finishing so the dialog is not left attached to a finishing activity.
 */
final class DismissAndFinishListener implements View.OnClickListener {
	DismissAndFinishListener(GameActivityNew activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	private GameActivityNew activity;
	private final Dialog dialog;

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
