/*
 * Static image helpers: dp-to-pixel conversion, bitmap loading from assets or external storage
 * with an in-memory cache, and wrapping bitmaps as density-scaled drawables. loadDrawable chains
 * loading and wrapping.
 */
package net.cyneza.ad.sprite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageUtils {
	protected static int dpToPx(Context ctx, int dp) {
		float density = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 50 dp at density 1.5 gives 75.5, which becomes
		// 75.
		return (int) (dp * density + 0.5f);
	}

	protected static Bitmap loadBitmap(Context context, String bitmapResName,
			boolean isAssets) {
		Bitmap bitmap = null;

		// The cache key is the name alone, so the same name loaded from assets and from storage
		// shares one entry. A null decode result is cached too, so later calls return null without
		// retrying.
		if (bitmapCache.containsKey(bitmapResName)) {
			bitmap = bitmapCache.get(bitmapResName);
		} else {
			if (isAssets) {
				InputStream bais = null;
				try {
					bais = context.getAssets().open(bitmapResName);
					bitmap = BitmapFactory.decodeStream(bais);
					bitmapCache.put(bitmapResName, bitmap);
				} catch (OutOfMemoryError om) {
					om.printStackTrace();
				} catch (IOException ioio) {
					// missing asset: fall back to a blank placeholder
					bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
				} finally {
					if (bais != null)
						try {
							bais.close();
						} catch (IOException ioioio) {
							ioioio.printStackTrace();
						}
				}
			} else {
				String filePath = AppEnvUtils.getStorageRoot(context)
						+ bitmapResName;
				File file = new File(filePath);
				// A missing file returns null and is not cached, so the next call checks the file
				// again.
				if (file.exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
					bitmapCache.put(bitmapResName, bitmap);
				}
			}
		}

		return bitmap;
	}

	protected static Drawable toDrawable(Context context, Bitmap bitmap) {
		// The density is read once and kept in a static field for all later calls.
		if (screenDensityDpi == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			display.getMetrics(metrics);
			screenDensityDpi = metrics.densityDpi;
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// scale relative to a 240 dpi baseline
		float rate = 1.0F * screenDensityDpi / 240;
		drawable.setTargetDensity((int) (screenDensityDpi * rate));
		return drawable;
	}

	protected static Drawable loadDrawable(Context context,
			String drawableResName, boolean isAssets) {
		Bitmap bitmap = loadBitmap(context, drawableResName, isAssets);
		return toDrawable(context, bitmap);
	}
	
	private static int screenDensityDpi;
	
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	private static Map resourceCache = new HashMap();

}
