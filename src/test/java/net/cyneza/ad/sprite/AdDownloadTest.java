/*
 * Follows one ad from its detail dialog to a recorded install against AdServer. Download fetches
 * the APK, opens the package installer and posts a finished notification. A PACKAGE_ADDED
 * broadcast then logs the install with start and end times, drops the ad from AdCellStore, deletes
 * the APK and stores an InstallRecord. Firing the alarm that init scheduled uploads that record.
 * The helpers search the dialog's view tree and the request log that AdServerRule writes, one line
 * per request.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cyneza.ad.sprite.adpower.AppInfo;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;
import net.cyneza.ad.sprite.adpower.store.InstallRecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An ad's app is downloaded, the installer opened, and its install logged and recorded. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	/**
	 * Depth-first search for a Button whose text equals label, or null if there is none; for a
	 * view that is not a ViewGroup the loop condition fails at once.
	 */
	private static Button button(View view, String label) {
		if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Returns the first logged request starting with prefix, or null; an error reading the log is
	 * treated as no match, so until keeps polling.
	 */
	private String line(String prefix) {
		try {
			for (String line : adServer.received()) {
				if (line.startsWith(prefix)) {
					return line;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	private boolean received(String prefix) {
		return line(prefix) != null;
	}

	/**
	 * Takes the digits of one query parameter, for example "?a=1&startTime=42&b=2" with name
	 * startTime gives 42; a missing parameter fails with the whole line as the message.
	 */
	private static long time(String line, String name) {
		Matcher m = Pattern.compile("[?&]" + name + "=(\\d+)").matcher(line);
		assertTrue(line, m.find());
		return Long.parseLong(m.group(1));
	}

	@Test
	public void downloadsInstallsLogsAndRecords() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AdServerRule.ownTaskOnTop(app);
		AdSpriteManager.init(app, "app1", "key1", false);
		MiService service = Robolectric.buildService(MiService.class).create().get();
		AppInfo ad1 = AdServerRule.requestAds().get(0);
		service.showAdDetail(ad1, true);

		// clicked and opened bracket the moment the installer starts, and the install log's
		// startTime must fall between them.
		long clicked = new Date().getTime();
		button(service.detailDialog.getWindow().getDecorView(), "下载").performClick();
		AdServerRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		long opened = new Date().getTime();
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		// The file at the installer's data path must have the length AdServer serves.
		assertEquals(4178, apk.length());
		assertTrue(received("/log/download?appId=app1&downAppId=ad1&"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the package name's hashCode.
		Notification done = shadowOf(nm).getNotification("com.example.adapp1".hashCode());
		assertEquals("下载完毕,点击安装", done.extras.getString(Notification.EXTRA_TEXT));

		// The install takes a while: log/install spans it, from the installer's start
		Thread.sleep(100);
		// The 100 ms sleep above makes the install last at least that long, which the endTime
		// check below relies on.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp1")));
		AdServerRule.until(() -> received("/log/install?appId=app1&adId=ad1&"));
		String install = line("/log/install?");
		long start = time(install, "startTime");
		assertTrue(install, clicked <= start && start <= opened);
		assertTrue(install, start + 100 <= time(install, "endTime"));
		// Marked installed, the ad is cleaned from the cache after the install log
		assertNull(AdCellStore.getInstance().findByAdId("ad1"));
		// Removing ad1 leaves 3 available ads.
		assertEquals(3, AdCellStore.getInstance().countAvailable());
		assertFalse(apk.exists());
		assertEquals("com.example.adapp1", new InstallRecordStore().loadRecords().get(0).packageName);

		// The install-record alarm that init scheduled uploads the record
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			// Only alarms whose PendingIntent carries game_alarm_openapp are fired; any other
			// alarms init scheduled are left alone.
			if ("game_alarm_openapp".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				shadowOf(am).fireAlarm(alarm);
			}
		}
		// The app name travels URL-encoded as UTF-8, so the expected prefix is encoded the same
		// way.
		AdServerRule.until(() -> received("/log/record?appId=app1&packageName=com.example.adapp1&appName="
				+ URLEncoder.encode("示例应用一", StandardCharsets.UTF_8) + "&"));
	}
}
