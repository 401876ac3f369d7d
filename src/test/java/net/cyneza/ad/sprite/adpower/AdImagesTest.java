package net.cyneza.ad.sprite.adpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import net.cyneza.ad.sprite.AdServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** An image is downloaded once and then read from the disk cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdImagesTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void downloadsOnceThenReadsFromDisk() throws Exception {
		AdSdk.init(RuntimeEnvironment.getApplication(), "app1", "key1", false);
		String url = "http://downloads.example/img/icon1.png";
		assertNull(AdSdk.getCachedBitmap(url));

		final Bitmap[] loaded = new Bitmap[2];
		AdSdk.loadImage(url, (ok, u, bitmap) -> loaded[0] = bitmap);
		AdServerRule.until(() -> loaded[0] != null);
		assertEquals(48, loaded[0].getWidth());

		adServer.stop();
		assertNotNull(AdSdk.getCachedBitmap(url));
		AdSdk.loadImage(url, (ok, u, bitmap) -> loaded[1] = ok ? bitmap : null);
		assertNotNull(loaded[1]);
		assertNull(AdSdk.getCachedBitmap("http://downloads.example/img/icon2.png"));
	}
}
