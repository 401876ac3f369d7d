package net.cyneza.ad.sprite.adpower;

import java.util.List;

/**
 * Receives the result of requestAppList or loadAppList: a List of AppInfo on success, or a message
 * on error.
 */
public interface AppListCallback {

	void onSuccess(List<AppInfo> apps);
	
	void onError(String message);
}
