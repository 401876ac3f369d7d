package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.cyneza.ad.sprite.adpower.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Rules of the sprite: time slots, the zip's target folder, the page chosen by the ad count, the
 * bubble's lines and the task on top.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {

	@Test
	public void timeSlotsUnzipTargetAndPageByAdCount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AdServerRule.ownTaskOnTop(app);
		MiService service = Robolectric.buildService(MiService.class).create().get();
		FloatingSprite sprite = FloatingSprite.getInstance(service);

		// a time tick re-picks the slot of the hour, but keeps a held slot 30
		int hourSlot = sprite.getTimeSlot(sprite.getCurrentHour());
		sprite.timeSlot = hourSlot == 10 ? 1 : 10;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(hourSlot, sprite.timeSlot);
		sprite.timeSlot = 30;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, sprite.timeSlot);
		int[][] hourToSlot = { { 4, 9 }, { 5, 10 }, { 6, 1 }, { 8, 2 }, { 11, 3 }, { 12, 4 }, { 13, 5 },
				{ 17, 6 }, { 18, 7 }, { 22, 8 }, { 23, 9 } };
		for (int[] pair : hourToSlot) {
			assertEquals("hour " + pair[0], pair[1], sprite.getTimeSlot(pair[0]));
		}

		// unzip writes entries inside the target folder and skips one that would leave it
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = new File(dir, "res.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "mi_res/a.png", "../escape.png" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(new byte[] { 1, 2, 3 });
				out.closeEntry();
			}
		}
		File target = new File(dir, "out");
		assertTrue(AppEnvUtils.unzip(zip.getPath(), target.getPath() + File.separator));
		assertTrue(new File(target, "mi_res/a.png").exists());
		assertFalse(new File(dir, "escape.png").exists());

		// one ad: detail with 更多; two ads: detail without; three: the list
		service.onSuccess(ads(1));
		assertEquals("下载|取消|更多|", buttons(service));
		service.onClose();
		assertNull(service.detailDialog);
		service.onSuccess(ads(2));
		assertEquals("下载|取消|", buttons(service));
		service.onClose();
		service.onSuccess(ads(3));
		assertNull(service.detailDialog);
		assertNotNull(service.listDialog);
		assertTrue(service.listDialog.isShowing());
		service.onClose();
		assertNull(service.listDialog);
		// no ads: the list page with its message
		service.onSuccess(ads(0));
		assertNull(service.detailDialog);
		assertTrue(service.listDialog.isShowing());
		service.onClose();

		// a phrase that ends in a line break is measured by its first line
		new BubbleLayout(app).setBubbleText("早上好！\n");

		// no task reported, or another app on top with no launcher known: the sprite stays hidden
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		assertFalse(AppEnvUtils.isOwnOrLauncherOnTop(app));
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>(Collections.singletonList(other)));
		assertFalse(AppEnvUtils.isOwnOrLauncherOnTop(app));
	}

	private static List<AppInfo> ads(int count) {
		List<AppInfo> ads = new ArrayList<AppInfo>();
		for (int i = 0; i < count; i++) {
			AppInfo ad = new AppInfo();
			ad.name = "应用" + i;
			ad.packageName = "com.example.app" + i;
			ad.downloadUrl = "1.0";
			ad.version = 1048576;
			ad.summary = "下载";
			ad.description = "说明";
			ad.category = "示例工作室";
			ad.iconUrl = "介绍";
			ad.screenshots = new String[0];
			ads.add(ad);
		}
		return ads;
	}

	/** The texts of the detail page's bottom row of buttons. */
	private static String buttons(MiService service) {
		assertTrue(service.detailDialog.isShowing());
		ViewGroup page = (ViewGroup) ((ViewGroup) service.detailDialog.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup row = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
		String text = "";
		for (int i = 0; i < row.getChildCount(); i++) {
			text += ((TextView) row.getChildAt(i)).getText() + "|";
		}
		return text;
	}
}
