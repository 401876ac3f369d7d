/*
 * Scales the callback's bitmap to the detail dialog's display width minus 60 px and sets it on the
 * target ImageView. Any exception, including a null detailDialog, is caught and printed.
 */
package net.cyneza.ad.sprite;

final class ImageSetTask implements Runnable {

	public final void run() {
		try {
			this.owner.imageView
					.setImageBitmap(AppEnvUtils
							.scaleBitmap(
									this.owner.bitmap,
									this.owner.service.detailDialog
											.getWindow()
											.getWindowManager()
											.getDefaultDisplay()
											.getWidth() - 60));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	ImageSetTask(ImageCallback callback) {
		this.owner = callback;
	}

	private ImageCallback owner;

}
