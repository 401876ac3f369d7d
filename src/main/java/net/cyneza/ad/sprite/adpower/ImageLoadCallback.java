/*
 * Receives a load result: success flag, requested URL and bitmap.
 */
package net.cyneza.ad.sprite.adpower;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

	void onImageLoaded(Boolean succ, String url, Bitmap bmp);
}
