package com.drarero.mbs.ChengyuGuessPic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Leaving the main menu schedules three alarms, each reaching its receiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {

	@Test
	public void destroyingTheMenuSchedulesThreeAlarmsThatReachTheirReceivers() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivityTest.launch().pause().stop().destroy();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(3, scheduled.size());
		String prefix = "com.drarero.mbs.ChengyuGuessPic.ALARM_ALERT_";
		assertEquals(prefix + "PUSH_MD", fire(alarms, scheduled.get(0)));
		Notification pushAd = shadowOf(notifications).getAllNotifications().get(0);
		List<Integer> adIcons = Arrays.asList(R.drawable.ad_icon1, R.drawable.ad_icon2, R.drawable.ad_icon3,
				R.drawable.ad_icon4, R.drawable.ad_icon5);
		assertTrue(adIcons.contains(pushAd.getSmallIcon().getResId()));

		assertEquals(prefix + "PUSH_BOX", fire(alarms, scheduled.get(1)));
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());

		assertEquals(prefix + "SPRITE_MD", fire(alarms, scheduled.get(2)));
		assertEquals("net.cyneza.ad.sprite.MiService",
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private String fire(AlarmManager alarms, ScheduledAlarm alarm) {
		shadowOf(alarms).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(alarm.operation).getSavedIntent().getAction();
	}
}
