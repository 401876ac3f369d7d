package net.cyneza.ad.sprite.adpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import net.cyneza.ad.sprite.AdServerRule;
import net.cyneza.ad.sprite.adpower.cache.AdCell;
import net.cyneza.ad.sprite.adpower.cache.AdFetcher;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad cache: one ad at a time by fewest shows, duplicates by package, capacity, install marks. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheRulesTest {

	@Rule
	public AdServerRule adServer = new AdServerRule();

	private static AppListCallback into(final List<List<AppInfo>> answers) {
		return new AppListCallback() {
			public void onSuccess(List<AppInfo> apps) {
				answers.add(apps);
			}

			public void onError(String message) {
			}
		};
	}

	@Test
	public void servesFewestShownFirstAndKeepsOneCellPerPackage() throws Exception {
		AdSdk.init(RuntimeEnvironment.getApplication(), "app1", "key1", false);
		assertEquals(4, AdServerRule.requestAds().size());
		final List<List<AppInfo>> answers = new ArrayList<List<AppInfo>>();

		// From the cache, one ad at a time, the least shown first
		AdSdk.loadAppList(into(answers));
		AdSdk.loadAppList(into(answers));
		assertEquals("ad1", answers.get(0).get(0).name);
		assertEquals("ad2", answers.get(1).get(0).name);
		// Each answer also starts a refill from the server: let them land before the cells change
		FutureTask<Void> refills = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(refills);
		refills.get();

		// Another id with a known package updates that cell and keeps its show count
		AdCellStore store = AdCellStore.getInstance();
		AdCell renamed = new AdCell();
		renamed.adId = "ad1b";
		renamed.packageName = "COM.EXAMPLE.ADAPP1";
		renamed.title = "新标题";
		ArrayList<AdCell> cells = new ArrayList<AdCell>();
		cells.add(renamed);
		assertTrue(store.addCells(cells));
		assertEquals(4, store.getCells().size());
		assertEquals(1, store.findByAdId("ad1b").showCount);

		// When full, installed ads make room; with none, the new ad is dropped
		store.setCapacity(4);
		AdCell extra = new AdCell();
		extra.adId = "ad5";
		extra.packageName = "com.example.adapp5";
		cells.set(0, extra);
		assertFalse(store.addCells(cells));
		store.findByAdId("ad2").setInstallState(1);
		assertTrue(store.addCells(cells));
		assertEquals(null, store.findByAdId("ad2"));
		assertEquals(4, store.countAvailable());

		// An ad without a package is passed over when an installed package is marked
		store.findByAdId("ad3").packageName = null;
		new AdFetcher().markAdInstalled("com.example.adapp5");
		assertEquals(1, store.findByAdId("ad5").installState);
	}
}
