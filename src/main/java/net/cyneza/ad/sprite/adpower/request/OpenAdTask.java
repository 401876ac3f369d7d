package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.os.AsyncTask;

import net.cyneza.ad.sprite.adpower.cache.AdCell;
import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.common.StringHasher;
import net.cyneza.ad.sprite.adpower.download.DownloadItem;
import net.cyneza.ad.sprite.adpower.download.DownloadQueue;

/**
 * Sends ad/open for the cell's ad and enqueues the download of its package.
 */
public class OpenAdTask extends AsyncTask<Void, Void, ApiResult> {

	private static final String TAG = "----->";
	private final AdCell cell;
	// true: a download with notification and installer; false: a silent one
	private boolean display;

	public OpenAdTask(Context context, AdCell cell) {
		this.cell = cell;
	}

	public void execute(boolean display) {
		this.display = display;
		execute();
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return ApiResult.get("ad/open", "appId", AppContext.getInstance().getAppId(), "adId", cell.adId);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		if (result == null || result.code != 0) {
			Logger.error(TAG, "[OpenAdTask] no package for ad " + cell.adId);
			return;
		}
		DownloadItem item = new DownloadItem(display ? 1 : 0);
		item.appId = cell.adId;
		item.encodedAppId = StringHasher.hash(cell.adId);
		item.packageName = cell.packageName;
		item.title = cell.title;
		item.appKey = AppContext.getInstance().getAppKey();
		item.downloadUrl = result.json.optString("url");
		item.downloadSize = result.json.optInt("size");
		DownloadQueue.getInstance().enqueue(item);
	}
}
