/*
 * Download-button handler for AdListAdapter rows. It works like ItemDownloadClickListener but does
 * not dismiss any dialog, and it gets its context and service through the adapter's fields.
 */
package net.cyneza.ad.sprite;

import android.view.View;
import android.widget.Toast;

import net.cyneza.ad.sprite.adpower.AdSdk;
import net.cyneza.ad.sprite.adpower.AppInfo;

final class ItemDownloadListener implements View.OnClickListener {

	public final void onClick(View view) {
		if (!AppEnvUtils.isNetworkAvailable(adapter.context)) {
			Toast.makeText(adapter.context, "当前网络已断开，请检查网络！", Toast.LENGTH_SHORT)
					.show();
		} else {
			AdSdk.openApp(item.name);
			Toast.makeText(adapter.context,
					item.packageName + " 已进入后台下载中",
					Toast.LENGTH_SHORT).show();
			FloatingSprite.getInstance(adapter.service).dispatchMessage(30, 2,
					5000L, false);
		}
	}

	ItemDownloadListener(AdListAdapter adapter, AppInfo item) {
		this.adapter = adapter;
		this.item = item;
	}

	private AdListAdapter adapter;

	private final AppInfo item;
}
