package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;

import java.util.ArrayList;

import net.cyneza.ad.sprite.adpower.cache.AdCell;
import net.cyneza.ad.sprite.adpower.cache.AdCellStore;

/**
 * Drops the expired and installed ads from AdCellStore and saves it.
 */
public class CacheCleaner {

	private static CacheCleaner instance = null;

	public static final synchronized CacheCleaner getInstance() {
		if (instance == null) {
			instance = new CacheCleaner();
		}
		return instance;
	}

	public void clean(Context context) {
		AdCellStore store = AdCellStore.getInstance();
		ArrayList<AdCell> cells = store.getCells();
		synchronized (cells) {
			for (int i = cells.size() - 1; i >= 0; i--) {
				AdCell ad = cells.get(i);
				if (ad.isExpired() || ad.installState != 0) {
					cells.remove(i);
				}
			}
		}
		store.save();
	}
}
