/*
 * A JUnit rule around each ad test. before starts AdServer on a free port, logs its requests to a
 * temp file and sets http.proxyHost and http.proxyPort so the SDK's HTTP traffic reaches it; after
 * stops the server and clears the proxy. stop, and before from tests in this package, let a test
 * take the server down and bring it back mid-test. The static helpers until, requestAds and
 * ownTaskOnTop are shared by the tests of both packages.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.AppInfo;
import net.cyneza.ad.sprite.adpower.AppListCallback;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowStatFs;

import adserver.AdServer;

/**
 * Starts the ad server stand-in on a free port and points the system's HTTP proxy at it, as a
 * device's proxy setting would. The device's storage has room for what it serves.
 */
public class AdServerRule extends ExternalResource {

	/**
	 * Null after stop, so the stop that after calls does nothing when a test already stopped the
	 * server.
	 */
	HttpServer server;
	File log;

	@Override
	protected void before() throws Exception {
		log = File.createTempFile("adserver", ".log");
		// Set before AdServer.start; received() reads the same file.
		System.setProperty("adserver.log", log.getPath());
		// Port 0 lets the system choose a free port, which port() and the proxy setting then read.
		server = AdServer.start(0);
		ShadowStatFs.registerStats("/", 262144, 262144, 262144);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@Override
	protected void after() {
		stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The log lines (path and query) that arrived at the stand-in. */
	public List<String> received() throws Exception {
		// Reads the whole file on each call, so the list grows as requests arrive, in arrival
		// order.
		return Files.readAllLines(log.toPath());
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 1000 tries with 20 ms sleeps gives the 20 s limit, plus idle time; idling before each
		// check runs main-thread callbacks posted by background work.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// Failing through assertTrue gives the message "timed out".
		assertTrue("timed out", false);
	}

	/** The ads that AdSdk.requestAppList answers, once it has. */
	public static List<AppInfo> requestAds() throws InterruptedException {
		final List<AppInfo> ads = new ArrayList<AppInfo>();
		// onError adds nothing, so a failed request makes until time out.
		AdSdk.requestAppList(new AppListCallback() {
			public void onSuccess(List<AppInfo> apps) {
				ads.addAll(apps);
			}

			public void onError(String message) {
			}
		});
		until(() -> !ads.isEmpty());
		return ads;
	}

	/** The app's own task on top, as a device reports it to an app holding GET_TASKS. */
	public static void ownTaskOnTop(Context context) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The top activity is this game's MainActivity, and setTasks replaces the shadow's task
		// list with this single task.
		task.topActivity = new ComponentName(context, "com.drarero.mbs.ChengyuGuessPic.MainActivity");
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>(Collections.singletonList(task)));
	}
}
