/*
 * Receives loaded bitmaps and posts the view update through service.handler, so the ImageView is
 * changed on that handler's thread.
 */
package net.cyneza.ad.sprite;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.cyneza.ad.sprite.adpower.ImageLoadCallback;

final class ImageCallback implements ImageLoadCallback {

	@Override
	public final void onImageLoaded(Boolean internal, String url, Bitmap bitmap) {
		// The field is overwritten even when bitmap is null; a null bitmap posts nothing.
		this.bitmap=bitmap;
		try {
			if (bitmap != null) {
				this.service.handler.post(new ImageSetTask(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read by ImageSetTask when it runs, so a later callback replaces the bitmap it will see.
	 */
	Bitmap bitmap;

	final MiService service;

	public ImageCallback(MiService service, ImageView imageView) {
		this.service = service;
		this.imageView = imageView;
	}

	ImageView imageView;
}
