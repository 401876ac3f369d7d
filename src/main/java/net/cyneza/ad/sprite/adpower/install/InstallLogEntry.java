package net.cyneza.ad.sprite.adpower.install;

import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.request.ApiResult;

/**
 * The install log of one ad, sent as log/install.
 */
public class InstallLogEntry {

	private final String adId;
	private final String adParams;
	private Date startTime;
	private Date endTime;

	public InstallLogEntry(String adId, String adParams) {
		this.adId = adId;
		this.adParams = adParams;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public boolean upload() {
		ApiResult result = ApiResult.get("log/install", "appId", AppContext.getInstance().getAppId(),
				"adId", adId, "adParams", adParams, "startTime", String.valueOf(startTime.getTime()),
				"endTime", String.valueOf(endTime.getTime()));
		return result != null && result.code == 0;
	}
}
