package com.drarero.mbs.ChengyuGuessPic;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Set on the success dialog; returns true only for the search key, so other keys behave normally.
 */
final class ResultDialogKeyBlocker implements DialogInterface.OnKeyListener {
	private GameActivityNew activity;

	ResultDialogKeyBlocker(GameActivityNew activity) {
		this.activity = activity;
	}

	// Consumes the search key so it has no effect on the dialog.
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
