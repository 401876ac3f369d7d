package net.cyneza.ad.sprite.adpower.store;

import android.content.Context;

import java.io.Serializable;
import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.request.ApiResult;

/**
 * An installed ad's package, kept by InstallRecordStore until log/record has been sent once.
 */
public class InstallRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	public String packageName;
	public String appName;
	public String downloadUrl;
	public String source;
	public Date endTime;
	private boolean uploaded = false;

	public InstallRecord(String packageName, String appName, String downloadUrl) {
		this.packageName = packageName;
		this.appName = appName;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * True when log/record was sent now; false when it was sent before or the request failed.
	 */
	public boolean upload(Context context) {
		if (uploaded) {
			return false;
		}
		ApiResult result = ApiResult.get("log/record", "appId", AppContext.getInstance().getAppId(),
				"packageName", packageName, "appName", appName, "downloadUrl", downloadUrl, "source", source,
				"endTime", endTime == null ? "" : String.valueOf(endTime.getTime()));
		uploaded = result != null && result.code == 0;
		return uploaded;
	}
}
