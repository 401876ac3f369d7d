/*
 * Covers MainActivity's menu: start opens GameActivityNew at the class after the saved one, select
 * opens SelectClassActivity, and close finishes the screen. launch is shared by the other game
 * tests as the way to get a MainActivity in the state the launcher leaves it.
 */
package com.drarero.mbs.ChengyuGuessPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher's main menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** MainActivity started as the launcher starts it. */
	static ActivityController<MainActivity> launch() {
		// ACTION_MAIN with the LAUNCHER category and the app's package matches a home-screen tap;
		// setup runs create, start and resume.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.drarero.mbs.ChengyuGuessPic");
		return Robolectric.buildActivity(MainActivity.class, launch).setup();
	}

	@Test
	public void startsFromTheLauncherAndOpensTheClassAfterTheSavedOne() {
		MainActivity main = launch().get();
		assertEquals("开始", ((TextView) main.findViewById(R.id.btnStart)).getText().toString());
		// Progress is saved after the activity already exists, so getting class 7 from saved 6
		// shows the start button reads the saved value at click time.
		IdiomStore.saveClassId(main, 6);

		main.findViewById(R.id.btnStart).performClick();
		Intent game = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivityNew.class.getName(), game.getComponent().getClassName());
		assertEquals(7, game.getIntExtra("curClassId", 0));

		// getNextStartedActivity removes each intent it returns, so the next call yields the
		// select screen's intent and not the earlier game intent.
		main.findViewById(R.id.btnSelect).performClick();
		assertEquals(SelectClassActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.btnClose).performClick();
		assertTrue(main.isFinishing());
	}
}
