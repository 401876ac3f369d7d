/*
 * Walks AdSpriteManager's entry points in order. Showing the sprite before init starts nothing,
 * and a second init keeps the first app id. After init, showing starts MiService whether or not a
 * network is active. Once MiService is listed as running, show and remove only toggle
 * FloatingSprite.isVisible. The order matters: each getNextStartedService call consumes the
 * shadow's queue, and the running-service list is set only for the last step.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Collections;

import net.cyneza.ad.sprite.adpower.common.AppContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sprite SDK's entry: init once, show the sprite, remove it. */
@RunWith(RobolectricTestRunner.class)
public class AdSpriteManagerTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void initsOnceShowsAndRemovesTheSprite() {
		Application app = RuntimeEnvironment.getApplication();
		AdSpriteManager.showCynezaSprite();
		// Before init, showing the sprite starts no service.
		assertNull(shadowOf(app).getNextStartedService());

		AdSpriteManager.init(app, "app1", "key1", false);
		AdSpriteManager.init(app, "app2", "key2", true);
		// The second init with app2 is ignored, and the first app id remains.
		assertEquals("app1", AppContext.getInstance().getAppId());

		// The resource cache is short: the download starts and starts MiService
		AdSpriteManager.showCynezaSprite();
		assertEquals(MiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// No network: MiService starts straight away
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AdSpriteManager.showCynezaSprite();
		assertEquals(MiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// MiService running: show and remove set the sprite's visibility
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, MiService.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setServices(Collections.singletonList(running));
		// isVisible is reset to false, so a true value afterward proves show set it.
		FloatingSprite.isVisible = false;
		AdSpriteManager.showCynezaSprite();
		assertTrue(FloatingSprite.isVisible);
		AdSpriteManager.removeCynezaSprite();
		assertFalse(FloatingSprite.isVisible);
		// Show and remove while the service runs start no new service.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
