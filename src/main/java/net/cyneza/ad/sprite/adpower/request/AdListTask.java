package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.cyneza.ad.sprite.adpower.AppInfo;
import net.cyneza.ad.sprite.adpower.AppListCallback;
import net.cyneza.ad.sprite.adpower.cache.AdCell;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;
import net.cyneza.ad.sprite.adpower.common.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends ad/list, adds the ads to AdCellStore and answers the listener, when there is one, on the
 * main thread.
 */
public class AdListTask extends AsyncTask<Void, Void, List<AppInfo>> {

	private final int type;
	private final AppListCallback listener;

	public AdListTask(Context context, int type, AppListCallback listener) {
		this.type = type;
		this.listener = listener;
	}

	// The list shows nothing by itself, whatever the display mode
	public void execute(boolean display) {
		execute();
	}

	@Override
	protected List<AppInfo> doInBackground(Void... params) {
		AppContext app = AppContext.getInstance();
		ApiResult result = ApiResult.get("ad/list", "appId", app.getAppId(), "appKey", app.getAppKey(),
				"type", String.valueOf(type));
		JSONArray ads = result == null || result.code != 0 ? null : result.json.optJSONArray("ads");
		if (ads == null) {
			return null;
		}
		ArrayList<AdCell> cells = new ArrayList<AdCell>();
		for (int i = 0; i < ads.length(); i++) {
			JSONObject ad = ads.optJSONObject(i);
			AdCell cell = new AdCell();
			cell.adId = ad.optString("adId");
			cell.title = ad.optString("title");
			cell.iconUrl = ad.optString("iconUrl");
			cell.imageKey = ad.optString("imageKey");
			cell.type = ad.optInt("type");
			cell.targetUrl = ad.optString("targetUrl");
			cell.description = ad.optString("description");
			cell.level = ad.optInt("level");
			cell.category = ad.optString("category");
			JSONArray tags = ad.optJSONArray("tags");
			cell.tags = new String[tags == null ? 0 : tags.length()];
			for (int j = 0; j < cell.tags.length; j++) {
				cell.tags[j] = tags.optString(j);
			}
			cell.packageName = ad.optString("packageName");
			cell.clickUrl = ad.optString("clickUrl");
			cells.add(cell);
		}
		AdCellStore.getInstance().addCells(cells);
		// Icons load here, off the main thread
		List<AppInfo> infos = new ArrayList<AppInfo>();
		for (int i = 0; listener != null && i < cells.size(); i++) {
			infos.add(cells.get(i).toAdInfo());
		}
		return infos;
	}

	@Override
	protected void onPostExecute(List<AppInfo> infos) {
		if (listener == null) {
			return;
		}
		if (infos == null || infos.isEmpty()) {
			listener.onError("error: not get any ads !");
		} else {
			listener.onSuccess(infos);
		}
	}
}
