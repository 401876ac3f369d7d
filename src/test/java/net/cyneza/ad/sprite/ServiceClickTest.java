package net.cyneza.ad.sprite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Tapping the sprite shows the stand-in's ads, or the error text when the server fails. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClickTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	MiService service;

	private void tapSprite() throws InterruptedException {
		// A tap within 2.5 s of the last one is ignored
		Thread.sleep(2600);
		FloatingSprite sprite = FloatingSprite.getInstance(service);
		long now = SystemClock.uptimeMillis();
		sprite.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
		sprite.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 300, 0));
	}

	/** The close button that CloseDialog adds in a window of its own, the last window added. */
	private void pressCloseButton() {
		WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		views.get(views.size() - 1).performClick();
	}

	private static String text(Dialog dialog) {
		return text(dialog.getWindow().getDecorView());
	}

	private static String text(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	@Test
	public void tapShowsAdsAndTheirDialogsClose() throws Exception {
		AdServerRule.ownTaskOnTop(org.robolectric.RuntimeEnvironment.getApplication());
		service = Robolectric.buildService(MiService.class).create().get();

		adServer.stop();
		tapSprite();
		assertTrue(service.loadingDialog.isShowing());
		AdServerRule.until(() -> !service.loading);
		assertTrue(text(service.loadingDialog).contains("加载数据失败"));
		pressCloseButton();
		assertNull(service.loadingDialog);

		adServer.before();
		tapSprite();
		AdServerRule.until(() -> service.listDialog != null);
		assertNull(service.loadingDialog);
		assertTrue(text(service.listDialog).contains("示例应用一"));
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) service.listDialog.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(service.detailDialog.isShowing());
		assertTrue(text(service.detailDialog).contains("示例应用一"));
		assertTrue(text(service.detailDialog).contains("示例工作室"));

		pressCloseButton();
		assertNull(service.detailDialog);
		assertTrue(service.listDialog.isShowing());
		Dialog listDialog = service.listDialog;
		listDialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(listDialog.isShowing());
		assertNull(service.listDialog);
	}
}
