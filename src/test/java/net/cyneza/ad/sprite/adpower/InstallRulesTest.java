package net.cyneza.ad.sprite.adpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Date;

import net.cyneza.ad.sprite.AdServerRule;
import net.cyneza.ad.sprite.MiReceiver;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.install.DownloadReport;
import net.cyneza.ad.sprite.adpower.install.InstallSession;
import net.cyneza.ad.sprite.adpower.request.EngineUtils;
import net.cyneza.ad.sprite.adpower.store.InstallRecord;
import net.cyneza.ad.sprite.adpower.store.InstallRecordStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Installs: only the watched package counts, a replace drops it, a record is sent once. */
@RunWith(RobolectricTestRunner.class)
public class InstallRulesTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	private static void broadcast(Application app, Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void watchesOnePackageAndSendsEachRecordOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AdSdk.setAlarmReceiver(app, "net.cyneza.ad.sprite.MiReceiver");
		AppContext.getInstance().init(app, "app1", "key1", false);
		DownloadReport report = new DownloadReport();
		report.session = new InstallSession();
		report.session.packageName = "com.example.adapp3";
		report.session.appKey = "key1";
		AppContext.getInstance().pendingInstalls.put("com.example.adapp3", report);
		EngineUtils.registerInstallReceiver(app, "com.example.adapp3");

		broadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		assertTrue(AppContext.getInstance().pendingInstalls.containsKey("com.example.adapp3"));
		broadcast(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.adapp3")));
		assertFalse(AppContext.getInstance().pendingInstalls.containsKey("com.example.adapp3"));
		assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.getBroadcastReceiver() instanceof InstallReceiver).count());

		InstallRecord record = new InstallRecord("com.example.adapp3", "示例应用三", "http://downloads.example/apk/ad3.apk");
		record.endTime = new Date();
		new InstallRecordStore().addRecord(record);
		Intent alarm = new Intent(app, MiReceiver.class).setAction(AlarmAction.getAction());
		broadcast(app, alarm);
		broadcast(app, alarm);
		assertEquals(1, adServer.received().size());
		assertTrue(adServer.received().get(0).startsWith("/log/record?appId=app1&packageName=com.example.adapp3&"));
	}
}
