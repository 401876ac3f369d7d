/*
 * Exercises the older GameActivity, where the answer is typed into an EditText. A wrong entry
 * gives the iswrong toast, while the right one gives isright, moves the class label to 2 and saves
 * progress. The find-answer button then shows the next answer and saves again. waitForPicture must
 * follow each class change, because a new picture loads in the background and input stays locked
 * until it arrives.
 */
package com.drarero.mbs.ChengyuGuessPic;

import static net.cyneza.ad.sprite.AdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older typed-answer screen GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	GameActivity game;

	@Test
	public void checksTypedAnswersAdvancesAndFindsTheAnswer() throws Exception {
		MainActivity main = MainActivityTest.launch().get();
		// The class is set directly with curClassId 1 instead of through the start button.
		game = Robolectric.buildActivity(GameActivity.class,
				new Intent(main, GameActivity.class).putExtra("curClassId", 1)).setup().get();
		waitForPicture();

		EditText input = game.findViewById(R.id.edtInputAnswer);
		input.setText("不对不对");
		game.findViewById(R.id.btnToAnswer).performClick();
		assertEquals(game.getString(R.string.iswrong), ShadowToast.getTextOfLatestToast());

		input.setText(IdiomStore.idioms[0]);
		game.findViewById(R.id.btnToAnswer).performClick();
		assertEquals(game.getString(R.string.isright), ShadowToast.getTextOfLatestToast());
		// curclass formatted with 2 shows that a right answer moved on to the next class.
		assertEquals(game.getString(R.string.curclass, 2),
				((TextView) game.findViewById(R.id.tvClass)).getText().toString());
		// The saved id is 1, the class just solved, not the class 2 now shown.
		assertEquals(1, IdiomStore.getSavedClassId(game));
		waitForPicture();

		// Revealing class 2's answer counts as finishing it, so saved progress rises to 2.
		game.findViewById(R.id.btnFindAnswer).performClick();
		assertEquals(IdiomStore.idioms[1], ShadowToast.getTextOfLatestToast());
		assertEquals(2, IdiomStore.getSavedClassId(game));
	}

	private void waitForPicture() throws Exception {
		// A hidden loading dialog marks the end of the picture load, after which the view must
		// hold the activity's photo and inputLocked must be cleared.
		until(() -> !game.loadingDialog.isShowing());
		assertSame(game.photo, ((BitmapDrawable) game.photoView.getDrawable()).getBitmap());
		assertFalse(game.inputLocked);
	}
}
