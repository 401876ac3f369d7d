package com.drarero.mbs.ChengyuGuessPic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter-picking game screen. classIndex is 0-based into IdiomStore.idioms, and currentAnswer
 * always mirrors idioms[classIndex].
 */
public class GameActivityNew extends Activity implements View.OnClickListener {

	
	int classIndex;
	Bitmap photo = null;
	String currentAnswer;
	private TextView answerView;
	private List<String> selectedLetters = new ArrayList<String>();
	List<TextView> letterViews = new ArrayList<TextView>();
	Handler handler = null;

	Dialog waitingDialog = null;

	/**
	 * Message 100 is sent right after start(), so its handling does not wait for PicLoader, which
	 * sends 99 when done.
	 */
	public final void loadPicture() {
		new Thread(new PicLoader(this)).start();
		handler.sendEmptyMessage(100);
	}

	/**
	 * Clears the field, so a second call is a no-op.
	 */
	public final void dismissDialog() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			this.finish();
			break;
		case R.id.ivLetterDelete:
			if (selectedLetters.size() > 0) {
				// Drops the last picked letter and rebuilds the shown answer from the remaining
				// ones.
				selectedLetters.remove(selectedLetters.size() - 1);
				String b = "";
				for (int i = 0; i < selectedLetters.size(); i++) {
					b += selectedLetters.get(i);
				}
				answerView.setText(b);
			}
			break;
		case R.id.tvFinish:
			String result = answerView.getText().toString();
			// The target is upper-cased before comparing, so the letter texts must be upper case
			// to match.
			if (currentAnswer.toUpperCase().equals(result) == true) {
				// classIndex advances before the dialog is shown; ContinueClickListener relies on
				// it already pointing at the next idiom.
				classIndex++;

				// Kept because ContinueClickListener overwrites currentAnswer before the dialog
				// text could be rebuilt.
				String oldAnswer=currentAnswer;

				// A dialog of its own, so dismissDialog() never touches the success dialog.
				final Dialog dialog = new Dialog(this);
				Window window = dialog.getWindow();
				window.setBackgroundDrawableResource(R.drawable.bg_transparent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.success_dlg);
				// Not cancelable: back does not close it; only its two buttons do.
				dialog.setCancelable(false);
				dialog.setOnKeyListener(new ResultDialogKeyBlocker(this));

				((Button) window.findViewById(R.id.btnBack))
						.setOnClickListener(new DismissAndFinishListener(this,
								dialog));

				((Button) window.findViewById(R.id.btnContinue))
						.setOnClickListener(new ContinueClickListener(this,
								dialog));

				((ImageView) window.findViewById(R.id.ivMain))
						.setImageBitmap(photo);
				((TextView) window.findViewById(R.id.tvMsg)).setText("答案：" + oldAnswer
						+ "\n恭喜您答对了！");

				dialog.show();

				// Cleared right away, so no input carries over into the next class.
				selectedLetters.clear();
				answerView.setText("");
			} else {
				Toast.makeText(this, "答错了，再想想...",
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			String letter = ((TextView) v).getText().toString().trim();
			// At most 4 letters are kept; further taps are ignored.
			if (selectedLetters.size() < 4) {
				selectedLetters.add(letter);
				
				String b = "";
				for(int i = 0; i < selectedLetters.size(); i++)
				{
					b += selectedLetters.get(i);
				}
				answerView.setText(b);
			}
			break;
		// Reached only for btnShowAnswer even though it comes after default; Java matches case
		// labels regardless of order.
		case R.id.btnShowAnswer:
			new Thread(new ShowAnswerDelayTask(this)).start();
			handler.sendEmptyMessage(100);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_activity_new);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(this);
		((Button) findViewById(R.id.btnShowAnswer)).setOnClickListener(this);
		((TextView) findViewById(R.id.tvFinish)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterDelete)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterDelete)).setText("<--");


		((TextView) findViewById(R.id.ivLetterA)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterB)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterC)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterD)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterE)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterF)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterG)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterH)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterJ)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterK)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterL)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterM)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterN)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterO)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterP)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterQ)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterR)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterS)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterT)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterW)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterX)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterY)).setOnClickListener(this);
		((TextView) findViewById(R.id.ivLetterZ)).setOnClickListener(this);

		letterViews.add((TextView) findViewById(R.id.ivLetterA));
		letterViews.add((TextView) findViewById(R.id.ivLetterB));
		letterViews.add((TextView) findViewById(R.id.ivLetterC));
		letterViews.add((TextView) findViewById(R.id.ivLetterD));
		letterViews.add((TextView) findViewById(R.id.ivLetterE));
		letterViews.add((TextView) findViewById(R.id.ivLetterF));
		letterViews.add((TextView) findViewById(R.id.ivLetterG));
		letterViews.add((TextView) findViewById(R.id.ivLetterH));
		letterViews.add((TextView) findViewById(R.id.ivLetterJ));
		letterViews.add((TextView) findViewById(R.id.ivLetterK));
		letterViews.add((TextView) findViewById(R.id.ivLetterL));
		letterViews.add((TextView) findViewById(R.id.ivLetterM));
		letterViews.add((TextView) findViewById(R.id.ivLetterN));
		letterViews.add((TextView) findViewById(R.id.ivLetterO));
		letterViews.add((TextView) findViewById(R.id.ivLetterP));
		letterViews.add((TextView) findViewById(R.id.ivLetterQ));
		letterViews.add((TextView) findViewById(R.id.ivLetterR));
		letterViews.add((TextView) findViewById(R.id.ivLetterS));
		letterViews.add((TextView) findViewById(R.id.ivLetterT));
		letterViews.add((TextView) findViewById(R.id.ivLetterW));
		letterViews.add((TextView) findViewById(R.id.ivLetterX));
		letterViews.add((TextView) findViewById(R.id.ivLetterY));
		letterViews.add((TextView) findViewById(R.id.ivLetterZ));

		// Callers pass a 1-based id, defaulting to 1. Example: saved id 3 gives extra 4, so
		// classIndex 3 and idioms[3].
		classIndex = getIntent().getIntExtra("curClassId", 1);
		classIndex--;

		answerView = ((TextView) findViewById(R.id.tvAnswer));
		answerView.setText("");
		// 23 matches the number of views added to letterViews above (A-Z without I, U and V).
		for (int i = 0; i < 23; i++) {
			letterViews.get(i).setText("");
		}

		currentAnswer = IdiomStore.idioms[classIndex];

		// The handler must exist before loadPicture, which sends to it at once.
		handler = new GameMessageHandler(this);

		loadPicture();
	}

}
