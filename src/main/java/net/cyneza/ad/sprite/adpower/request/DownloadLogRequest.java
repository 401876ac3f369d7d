package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.os.Bundle;

import net.cyneza.ad.sprite.adpower.common.AppContext;

/**
 * Sends log/download with the bundle's values, on the calling thread.
 */
public class DownloadLogRequest {

	private final Bundle bundle;

	public DownloadLogRequest(Context context, Bundle bundle) {
		this.bundle = bundle;
	}

	// Null when the request fails
	public ApiResult execute() {
		return ApiResult.get("log/download", "appId", AppContext.getInstance().getAppId(),
				"downAppId", bundle.getString("downAppId"), "downAppIdEncode", bundle.getString("downAppIdEncode"),
				"startTime", String.valueOf(bundle.getLong("startTime")),
				"endTime", String.valueOf(bundle.getLong("endTime")));
	}
}
