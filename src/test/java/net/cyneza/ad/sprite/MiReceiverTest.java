/*
 * Sends MiReceiver's broadcasts in sequence, with AdServer down and then up. An alarm while
 * offline leaves the install-record task incomplete, and a connectivity change once back online
 * reruns init and uploads the stored record. User-present starts MiService, and screen off and on
 * hide and show the sprite. Each wait reads an AppContext flag with a default opposite to the
 * awaited value, so it holds only once the flag has been written.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.store.InstallRecord;
import net.cyneza.ad.sprite.adpower.store.InstallRecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's broadcasts through MiReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MiReceiverTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void alarmConnectivityUserPresentAndScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the original network can be restored after going offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		InstallRecord record = new InstallRecord("com.example.adapp2", "示例应用二", "http://downloads.example/apk/ad2.apk");
		// The record gets an endTime before it is stored.
		record.endTime = new Date();

		// Init fails while the server is down, and the alarm comes while offline
		adServer.stop();
		AdSpriteManager.init(app, "app1", "key1", false);
		new InstallRecordStore().addRecord(record);
		// With default true, this passes only once init has written the flag as false.
		AdServerRule.until(() -> !AppContext.getInstance().readFlag(app, "taskInitCompleteStatus", true));
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(app, MiReceiver.class).setAction("game_alarm_openapp"));
		AdServerRule.until(() -> !AppContext.getInstance().readFlag(app, "alarmServiceTaskComplete", true));

		// Back online: the connectivity change runs init again and uploads the record
		adServer.before();
		shadowOf(cm).setActiveNetworkInfo(network);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AdServerRule.until(() -> AppContext.getInstance().initResult != null);
		// The first request after the restart is the upload of the stored record.
		assertTrue(adServer.received().get(0).startsWith("/log/record?appId=app1&packageName=com.example.adapp2&"));
		// The default is false here, so the flag must have been written true.
		assertTrue(AppContext.getInstance().readFlag(app, "alarmServiceTaskComplete", false));

		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Idling delivers the broadcast before the started service is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(MiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The sprite's service listens for the screen
		AdServerRule.ownTaskOnTop(app);
		Robolectric.buildService(MiService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(FloatingSprite.isVisible);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(FloatingSprite.isVisible);
	}
}
