/*
 * Fetches one image through ImageCache.getBitmap off the main thread, then reports on the main
 * thread. A null bitmap is reported as a failure, still with the requested URL, and a null
 * callback simply skips the report.
 */
package net.cyneza.ad.sprite.adpower;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import net.cyneza.ad.sprite.adpower.cache.ImageCache;

final class ImageLoadTask extends AsyncTask {

	private final ImageLoadCallback callback;
	private final String url;

	ImageLoadTask(String url, ImageLoadCallback callback) {
		super();
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Bitmap bmp = ImageCache.getInstance().getBitmap(url);
		return bmp;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bmp = (Bitmap) result;
		super.onPostExecute(bmp);
		if (callback != null) {
			callback.onImageLoaded(bmp != null, url, bmp);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
