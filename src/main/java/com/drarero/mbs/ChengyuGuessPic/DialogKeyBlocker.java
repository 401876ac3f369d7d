package com.drarero.mbs.ChengyuGuessPic;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Returns true only for the search key; every other key goes to the dialog's normal handling.
 */
final class DialogKeyBlocker implements DialogInterface.OnKeyListener {
	private GameActivityNew activity;

	DialogKeyBlocker(GameActivityNew activity) {
		this.activity = activity;
	}

	// Consumes the search key so it has no effect on the dialog.
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
