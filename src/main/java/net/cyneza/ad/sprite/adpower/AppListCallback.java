package net.cyneza.ad.sprite.adpower;

import java.util.List;

/**
 * Receives the result of requestAppList or loadAppList: an untyped List on success, or a message
 * on error.
 */
public interface AppListCallback {

	void onSuccess(List apps);
	
	void onError(String message);
}
