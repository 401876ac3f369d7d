/*
 * Starts the AnimationDrawable it was given when it is run, so the start can be posted to a view
 * or handler and happen later.
 */
package net.cyneza.ad.sprite;

import android.graphics.drawable.AnimationDrawable;

public class AnimationStarter implements Runnable {

	AnimationDrawable drawable;

	public AnimationStarter(AnimationDrawable ad) {
		drawable = ad;
	}

	@Override
	public void run() {
		drawable.start();

	}

}
