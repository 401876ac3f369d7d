/*
 * Drives GameActivityNew's letter-tile answer flow from MainActivity's start button. A decoy
 * letter is rejected and deleted, two classes are then solved in a row, and the show-answer
 * button, the back button and the last class are each checked. The helpers waitForPicture,
 * letterNotIn and solve all read the game field's letterViews and photo, so they must run only
 * after game has been rebuilt. Each answer is the four-character entry of IdiomStore.idioms at
 * index class id minus one.
 */
package com.drarero.mbs.ChengyuGuessPic;

import static net.cyneza.ad.sprite.AdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Playing a class in GameActivityNew. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityNewTest {

	GameActivityNew game;

	@Test
	public void solvesTwoClassesInARowAndShowsTheAnswer() throws Exception {
		MainActivity main = MainActivityTest.launch().get();
		main.findViewById(R.id.btnStart).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		// Nothing is saved in a fresh environment, so the start button opens the class after saved
		// progress 0, which is class 1.
		assertEquals(1, start.getIntExtra("curClassId", 0));
		game = Robolectric.buildActivity(GameActivityNew.class, start).setup().get();
		// Class ids start at 1, so class 1's answer is entry 0.
		String answer = IdiomStore.idioms[0];
		waitForPicture(answer);

		TextView tvAnswer = game.findViewById(R.id.tvAnswer);
		// A decoy tile puts one character into tvAnswer, finishing with it brings the wrong-answer
		// toast, and delete empties the box again.
		letterNotIn(answer).performClick();
		assertEquals(1, tvAnswer.length());
		game.findViewById(R.id.tvFinish).performClick();
		assertEquals("答错了，再想想...", ShadowToast.getTextOfLatestToast());
		game.findViewById(R.id.ivLetterDelete).performClick();
		assertEquals("", tvAnswer.getText().toString());

		Dialog dialog = solve(answer);
		dialog.findViewById(R.id.btnContinue).performClick();
		// Continuing from class 1 leaves saved progress at 1, the solved class, while class 2 with
		// answer idioms[1] loads.
		assertEquals(1, IdiomStore.getSavedClassId(game));
		String answer2 = IdiomStore.idioms[1];
		waitForPicture(answer2);

		// A second tap while the first wait runs shows the same waiting dialog again
		game.findViewById(R.id.btnShowAnswer).performClick();
		game.findViewById(R.id.btnShowAnswer).performClick();
		// The answer toast comes only after an asynchronous wait, so this polls; String.valueOf
		// keeps a null latest toast from throwing.
		until(() -> ("答案是：" + answer2).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		// Back on the success dialog finishes the screen instead of moving to the next class.
		solve(answer2).findViewById(R.id.btnBack).performClick();
		assertTrue(game.isFinishing());

		// The last class has no next one: 继续 closes the screen
		game = Robolectric.buildActivity(GameActivityNew.class, start.putExtra("curClassId", 110)).setup().get();
		// Class 110 reads idioms[109], the last entry.
		waitForPicture(IdiomStore.idioms[109]);
		solve(IdiomStore.idioms[109]).findViewById(R.id.btnContinue).performClick();
		assertTrue(game.isFinishing());
	}

	private void waitForPicture(String answer) throws Exception {
		// Every tile holding exactly one character is the sign that the picture and its letters
		// have loaded.
		until(() -> game.letterViews.stream().allMatch(v -> ((TextView) v).length() == 1));
		String letters = "";
		for (Object v : game.letterViews) {
			letters += ((TextView) v).getText();
		}
		// Each character of the four-character answer must be on some tile, or solve could not
		// enter it.
		for (int i = 0; i < 4; i++) {
			assertTrue(letters.indexOf(answer.charAt(i)) >= 0);
		}
		ImageView picture = game.findViewById(R.id.imageView1);
		// assertSame requires the view to show the very bitmap object held in photo.
		assertSame(game.photo, ((BitmapDrawable) picture.getDrawable()).getBitmap());
	}

	private TextView letterNotIn(String answer) {
		for (Object v : game.letterViews) {
			// The first tile whose character is not in the answer is returned; if every tile
			// belongs to the answer the AssertionError fails the test.
			if (answer.indexOf(((TextView) v).getText().charAt(0)) < 0) {
				return (TextView) v;
			}
		}
		throw new AssertionError("no decoy");
	}

	private Dialog solve(String answer) {
		// For each answer position in order, the first tile showing that character is tapped;
		// break stops a second matching tile from being tapped for the same position.
		for (int i = 0; i < 4; i++) {
			for (Object v : game.letterViews) {
				if (((TextView) v).getText().charAt(0) == answer.charAt(i)) {
					((TextView) v).performClick();
					break;
				}
			}
		}
		game.findViewById(R.id.tvFinish).performClick();
		// Idling the main looper lets the posted success dialog show before ShadowDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The message puts the answer and the congratulation on separate lines.
		assertEquals("答案：" + answer + "\n恭喜您答对了！",
				((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString());
		return dialog;
	}
}
