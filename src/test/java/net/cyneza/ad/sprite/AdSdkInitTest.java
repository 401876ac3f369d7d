/*
 * Checks that AdSdk.init's server answer reaches a running MiService by setting showToggle, and
 * that a connectivity broadcast announcing wifi fills AdCellStore. A second AdSpriteManager.init
 * leaves two receivers registered, and the wifi broadcast then reaches both. Shadow network state
 * is set before the broadcast, since the receiver reads it when the broadcast arrives.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The init answer reaches MiService; a change to wifi prefetches ads. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkInitTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void initAnswerReachesMiServiceAndWifiPrefetches() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AdServerRule.ownTaskOnTop(app);
		// MiService is created before init, so the init answer has a running service to reach.
		MiService service = Robolectric.buildService(MiService.class).create().get();
		AdSdk.init(app, "app1", "key1", false);
		AdServerRule.until(() -> service.showToggle);
		// Inited again, as the sprite alarm's AdSpriteManager.init does after MiService's: two receivers
		AdSpriteManager.init(app, "app1", "key1", false);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is set disconnected and wifi connected and active, so wifi is the only live
		// network the receiver sees.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// The cache starts empty, so the 4 ads afterwards come from the prefetch.
		assertEquals(0, AdCellStore.getInstance().countAvailable());
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The prefetch finishes asynchronously, hence the polling.
		AdServerRule.until(() -> AdCellStore.getInstance().countAvailable() == 4);
	}
}
