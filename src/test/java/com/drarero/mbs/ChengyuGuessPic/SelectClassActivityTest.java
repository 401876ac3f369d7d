/*
 * Checks SelectClassActivity's grid of 110 classes against saved progress 2. Classes 1 to 3 show
 * the unlocked icon and open GameActivityNew, while later classes show the lock and only toast.
 * Progress is saved on the application before MainActivity and the grid are built, so the adapter
 * sees it when it creates rows.
 */
package com.drarero.mbs.ChengyuGuessPic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The class grid of SelectClassActivity. */
@RunWith(RobolectricTestRunner.class)
public class SelectClassActivityTest {

	@Test
	public void opensClassesUpToTheSavedOneAndToastsLockedOnes() {
		IdiomStore.saveClassId(RuntimeEnvironment.getApplication(), 2);
		MainActivity main = MainActivityTest.launch().get();
		main.findViewById(R.id.btnSelect).performClick();
		SelectClassActivity select = Robolectric
				.buildActivity(SelectClassActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = select.findViewById(R.id.gridView1);
		// One cell per idiom.
		assertEquals(110, grid.getAdapter().getCount());

		View[] rows = new View[4];
		// With 2 saved, positions 0 to 2 (classes 1 to 3) are unlocked, so the class after the
		// saved one is playable; position 3 (class 4) is locked.
		for (int i = 0; i < 4; i++) {
			rows[i] = grid.getAdapter().getView(i, null, grid);
			ImageView icon = rows[i].findViewById(R.id.imageView1);
			assertEquals(i <= 2 ? R.drawable.chooselevel_unlock : R.drawable.chooselevel_lock,
					shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		grid.performItemClick(rows[3], 3, 3);
		assertEquals(select.getString(R.string.class_not_open), ShadowToast.getTextOfLatestToast());
		// A null next intent proves the locked cell started nothing.
		assertEquals(null, shadowOf(select).getNextStartedActivity());

		grid.performItemClick(rows[2], 2, 2);
		Intent game = shadowOf(select).getNextStartedActivity();
		assertEquals(GameActivityNew.class.getName(), game.getComponent().getClassName());
		// The class id is the position plus one: position 2 opens class 3.
		assertEquals(3, game.getIntExtra("curClassId", 0));
	}
}
