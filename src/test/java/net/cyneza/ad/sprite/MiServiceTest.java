/*
 * Drives the floating sprite with synthesized touch events. Dragged toward the left edge it docks
 * at x 0, and dropped near the bottom centre it plays a sequence that ends in a toast at one
 * screen edge. Its close button hides it. setUp first downloads and unpacks the sprite resources,
 * then creates MiService, which adds the FloatingSprite singleton to the window manager. The
 * screen size read there places the drops relative to the display.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating sprite of MiService. */
@RunWith(RobolectricTestRunner.class)
public class MiServiceTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	Application app;
	FloatingSprite sprite;
	int screenWidth;
	int screenHeight;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AdServerRule.ownTaskOnTop(app);
		shadowOf(app).grantPermissions("android.permission.RESTART_PACKAGES");
		// get() blocks until the resources are unpacked, so the service finds them when it is
		// created.
		new ResourceDownloadTask(app, false).execute("http://127.0.0.1:" + adServer.port() + "/sprite/mi_res.zip").get();
		Robolectric.buildService(MiService.class).create();
		sprite = FloatingSprite.getInstance(app);
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().contains(sprite));
	}

	/**
	 * downTime and eventTime are both now; idling after each event runs what the sprite posted
	 * before the next touch.
	 */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		sprite.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void spriteDocksDropsOnTheSeaAndCloses() {
		// A drag from x 200 to x 10 heads for the left edge; 3 s of looper time lets the sprite
		// dock there at x 0.
		touch(MotionEvent.ACTION_DOWN, 200, 300);
		touch(MotionEvent.ACTION_MOVE, 100, 300);
		touch(MotionEvent.ACTION_UP, 10, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(sprite.docked);
		assertEquals(0, FloatingSprite.windowParams.x);

		touch(MotionEvent.ACTION_DOWN, 10, 300);
		// The drop lands at mid-width, 20 px above the bottom; 15 s of looper time lets the
		// sequence finish at an edge, x 0 or screenWidth.
		touch(MotionEvent.ACTION_MOVE, screenWidth / 2, screenHeight - 20);
		touch(MotionEvent.ACTION_UP, screenWidth / 2, screenHeight - 20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("米逗变身成功"));
		assertTrue(FloatingSprite.windowParams.x == 0 || FloatingSprite.windowParams.x == screenWidth);

		((ViewGroup) sprite.closeLayout).getChildAt(0).performClick();
		assertEquals(View.GONE, sprite.getVisibility());
	}
}
