package com.drarero.mbs.ChengyuGuessPic;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Runs on a worker thread. Example: classIndex 3 reads asset "img/pic3.jpg".
 */
final class PicLoader implements Runnable {
	private GameActivityNew activity;

	PicLoader(GameActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			String p = "pic" + activity.classIndex + ".jpg";
			p = "img/" + p;
			InputStream is = activity.getAssets().open(p);

			// Every load reuses the single file "temp" in the files directory, overwriting the
			// previous picture.
			File file = new File(activity.getFilesDir().getAbsolutePath()
					+ "/temp");
			if (!file.exists()) {
				file.createNewFile();
			}

			FileUtils.copyDecrypted(file, is);

			activity.photo = BitmapFactory.decodeFile(file.getAbsolutePath());

			// Message 99 is sent only after photo is set; any exception, including a missing
			// asset, skips it.
			activity.handler.sendEmptyMessage(99);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
