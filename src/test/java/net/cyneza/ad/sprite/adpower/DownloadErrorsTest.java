package net.cyneza.ad.sprite.adpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;

import net.cyneza.ad.sprite.AdServerRule;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;
import net.cyneza.ad.sprite.adpower.download.DownloadItem;
import net.cyneza.ad.sprite.adpower.download.DownloadQueue;
import net.cyneza.ad.sprite.adpower.request.OpenAdTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Downloads that can't be done: no package for the ad, a missing file, a silent one off wifi. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorsTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void failedDownloadsShowNoInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AdSdk.init(app, "app1", "key1", false);
		assertEquals(4, AdServerRule.requestAds().size());

		// ad4 has no package: the server answers code 1 and nothing is downloaded
		final OpenAdTask open = new OpenAdTask(app, AdCellStore.getInstance().findByAdId("ad4"));
		open.execute(true);
		AdServerRule.until(() -> open.getStatus() == AsyncTask.Status.FINISHED);
		assertNull(shadowOf(nm).getNotification("com.example.adapp4".hashCode()));

		// A file the server does not have ends in a failure notification, and no installer
		DownloadItem missing = new DownloadItem(1);
		missing.appId = "ad9";
		missing.encodedAppId = "x";
		missing.packageName = "com.example.adapp9";
		missing.appKey = "key1";
		missing.title = "缺失";
		missing.downloadUrl = "http://downloads.example/apk/ad9.apk";
		DownloadQueue.getInstance().enqueue(missing);
		AdServerRule.until(() -> "下载失败".equals(shadowOf(nm).getNotification("com.example.adapp9".hashCode())
				.extras.getString(Notification.EXTRA_TEXT)));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, adServer.received().size());

		// A silent download waits for wifi
		DownloadItem silent = new DownloadItem(0);
		silent.packageName = "com.example.adapp1";
		silent.appKey = "key1";
		assertFalse(DownloadQueue.getInstance().enqueue(silent));
	}
}
