/*
 * Handles a single connectivity broadcast. It records the type in AdSdk.networkState and calls
 * AdSdk.start only on a change into wifi, then unregisters itself. networkState is static, so the
 * previous type carries over to the receiver that the next init registers.
 */
package net.cyneza.ad.sprite.adpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		int currentNetType = AdSdk.getNetworkType(context);
		switch (currentNetType) {
			case 0:
				AdSdk.networkState = 0;
				break;
			case 1:
				AdSdk.networkState = 1;
				break;
			case 2:
				// prefetch only when switching to wifi
				if (AdSdk.networkState != 2) {
					AdSdk.start();
					AdSdk.networkState = 2;
				}
				break;
		}
		context.unregisterReceiver(this);
		AdSdk.connectivityReceiver = null;
	}
}
