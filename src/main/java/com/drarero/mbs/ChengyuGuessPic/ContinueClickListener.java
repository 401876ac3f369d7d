package com.drarero.mbs.ChengyuGuessPic;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

/**
 * Runs after a correct answer; classIndex has already been advanced by GameActivityNew.
 */
final class ContinueClickListener implements View.OnClickListener {
	private GameActivityNew activity;

	ContinueClickListener(GameActivityNew activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	private final Dialog dialog;

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		// After the last class there is no next one: the screen closes, as 返回 closes it.
		if (activity.classIndex >= IdiomStore.idioms.length) {
			activity.finish();
			return;
		}
		activity.currentAnswer = IdiomStore.idioms[activity.classIndex];
		// Progress is only raised. Here the stored value is the index of the class now being
		// entered.
		if (activity.classIndex >= IdiomStore.getSavedClassId(activity)) {
			IdiomStore.saveClassId(activity, activity.classIndex);
		}
		
		for(int i=0; i<23; i++){
			activity.letterViews.get(i).setText("");
		}
		((ImageView)activity.findViewById(R.id.imageView1)).setImageResource(R.drawable.aaa);
		
		// A placeholder image is shown first so the old picture is not visible while the next one
		// loads.
		activity.loadPicture();
	}
}
