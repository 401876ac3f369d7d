/*
 * Runs ResourceDownloadTask against AdServer twice. The first run fetches the default sprite zip
 * and checks that it is unpacked under the storage root, that the zip is deleted, and that
 * SpriteFactory's animations load with their frame counts. The second run points adserver.dir at a
 * temp directory holding two small files and checks that they come out byte for byte. Each run is
 * awaited with get(), so the checks see finished work.
 */
package net.cyneza.ad.sprite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sprite's resource zip is downloaded and unpacked, after which the animations load. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadTaskTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	@Test
	public void downloadsAndUnpacksTheSpriteResources() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The task's fixed host is the stand-in's, here at its own address
		new ResourceDownloadTask(app, false).execute("http://127.0.0.1:" + adServer.port() + "/sprite/mi_res.zip").get();

		String root = AppEnvUtils.getStorageRoot(app);
		assertTrue(new File(root + "mi_res/start15.png").isFile());
		// The zip is deleted after extraction.
		assertTrue(!new File(root + "mi_res.zip").exists());
		// Frame counts per animation id, as loaded from the unpacked files.
		assertEquals(16, SpriteFactory.getInstance(app).getAnimation(1001).getNumberOfFrames());
		assertEquals(40, SpriteFactory.getInstance(app).getAnimation(53).getNumberOfFrames());
		assertEquals(4, SpriteFactory.getInstance(app).getAnimation(1005).getNumberOfFrames());

		// A frame set of our own whose zip fits in the task's write buffer: unpacked whole
		File served = Files.createTempDirectory("adserver").toFile();
		new File(served, "mi_res").mkdir();
		byte[] blink = "blink frame".getBytes(), wave = "wave frame".getBytes();
		Files.write(new File(served, "mi_res/blink1.png").toPath(), blink);
		Files.write(new File(served, "mi_res/wave2.png").toPath(), wave);
		// Set only around this run and cleared right after, so later requests get the default zip
		// again.
		System.setProperty("adserver.dir", served.getPath());
		new ResourceDownloadTask(app, false).execute("http://127.0.0.1:" + adServer.port() + "/sprite/mi_res.zip").get();
		System.clearProperty("adserver.dir");
		// A byte-for-byte comparison, so extraction must neither cut nor pad the files.
		assertArrayEquals(blink, Files.readAllBytes(new File(root + "mi_res/blink1.png").toPath()));
		assertArrayEquals(wave, Files.readAllBytes(new File(root + "mi_res/wave2.png").toPath()));
		assertTrue(!new File(root + "mi_res.zip").exists());
	}
}
