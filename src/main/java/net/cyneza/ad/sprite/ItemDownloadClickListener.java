/*
 * Starts an app's download through AdSdk when one of its items is clicked, provided the network is
 * up. On success it shows a toast, closes the service's dialog 1 if it is showing, and dispatches
 * a message to the FloatingSprite. Without a network it shows a warning toast and does nothing
 * else.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.AppInfo;

final class ItemDownloadClickListener implements View.OnClickListener {
	public final void onClick(View v) {
		if (!AppEnvUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前网络已断开，请检查网络！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The name here comes from item.getName(), whereas ItemDownloadListener reads the name
			// field directly.
			AdSdk.openApp(item.getName());
			Toast.makeText(context, item.packageName + " 已进入后台下载中", Toast.LENGTH_SHORT).show();
			if (service.detailDialog != null && service.detailDialog.isShowing())
				service.dismissDialog(1);
			FloatingSprite.getInstance(service).dispatchMessage(30, 2,
					5000L, false);
		}
	}

	ItemDownloadClickListener(MiService service, Context context, AppInfo item) {
		this.service = service;
		this.context = context;
		this.item = item;
	}

	private MiService service;

	private final Context context;

	private final AppInfo item;
}
