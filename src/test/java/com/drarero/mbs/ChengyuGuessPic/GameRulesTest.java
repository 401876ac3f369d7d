/*
 * Checks edge rules of both game screens in one test. GameActivityNew ignores delete on an empty
 * answer and keeps at most four letters. GameActivity never lowers saved progress when a lower
 * class is replayed, and on the last class a right answer keeps the class at 110. startGame builds
 * a GameActivity for one class and waits until its picture has loaded and input is unlocked, so
 * the typed answers that follow are not dropped.
 */
package com.drarero.mbs.ChengyuGuessPic;

import static net.cyneza.ad.sprite.AdServerRule.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rules of the game screens: the 4-letter answer, the last class, and progress only raised. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	@Test
	public void answerLimitLastClassAndSavedProgressOnlyRaised() throws Exception {
		MainActivity main = MainActivityTest.launch().get();

		// GameActivityNew: delete on an empty answer does nothing, a 5th letter is ignored
		GameActivityNew letters = Robolectric.buildActivity(GameActivityNew.class,
				new Intent(main, GameActivityNew.class).putExtra("curClassId", 1)).setup().get();
		// The same readiness sign as in GameActivityNewTest: every tile holds one character.
		until(() -> letters.letterViews.stream().allMatch(v -> ((TextView) v).length() == 1));
		TextView tvAnswer = letters.findViewById(R.id.tvAnswer);
		letters.findViewById(R.id.ivLetterDelete).performClick();
		assertEquals("", tvAnswer.getText().toString());
		String firstFour = "";
		// Five tiles are tapped, but firstFour collects only the first four texts, so the answer
		// must equal those four and the fifth tap must change nothing.
		for (int i = 0; i < 5; i++) {
			TextView letter = (TextView) letters.letterViews.get(i);
			firstFour += i < 4 ? letter.getText() : "";
			letter.performClick();
		}
		assertEquals(firstFour, tvAnswer.getText().toString());

		// GameActivity: replaying class 3 with 50 saved keeps 50, on a right answer and on 找答案
		IdiomStore.saveClassId(main, 50);
		// Class 3's answer is idioms[2], and the saved 50 lies above it.
		GameActivity replay = startGame(main, 3);
		((EditText) replay.findViewById(R.id.edtInputAnswer)).setText(IdiomStore.idioms[2]);
		replay.findViewById(R.id.btnToAnswer).performClick();
		assertEquals(replay.getString(R.string.isright), ShadowToast.getTextOfLatestToast());
		// The right answer moves on to class 4, yet the saved value stays 50 because saving only
		// raises it.
		assertEquals(4, replay.currentClassId);
		assertEquals(50, IdiomStore.getSavedClassId(main));
		// The find-answer button is pressed only after class 4's picture has loaded.
		until(() -> !replay.loadingDialog.isShowing());
		replay.findViewById(R.id.btnFindAnswer).performClick();
		// Find-answer on class 4 shows idioms[3] and also leaves the saved 50 in place.
		assertEquals(IdiomStore.idioms[3], ShadowToast.getTextOfLatestToast());
		assertEquals(50, IdiomStore.getSavedClassId(main));

		// GameActivity on the last class: a right answer stays on class 110
		assertEquals(110, IdiomStore.getIdiomCount());
		GameActivity last = startGame(main, 110);
		((EditText) last.findViewById(R.id.edtInputAnswer)).setText(IdiomStore.idioms[109]);
		last.findViewById(R.id.btnToAnswer).performClick();
		// Work posted by the answer check is run before the toast and class are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(last.getString(R.string.isright), ShadowToast.getTextOfLatestToast());
		assertEquals(110, last.currentClassId);
		assertEquals(last.getString(R.string.curclass, 110),
				((TextView) last.findViewById(R.id.tvClass)).getText().toString());
	}

	private static GameActivity startGame(MainActivity main, int classId) throws Exception {
		GameActivity game = Robolectric.buildActivity(GameActivity.class,
				new Intent(main, GameActivity.class).putExtra("curClassId", classId)).setup().get();
		// Both conditions are needed: the dialog can close before inputLocked is cleared, or the
		// other way round.
		until(() -> !game.loadingDialog.isShowing() && !game.inputLocked);
		return game;
	}
}
