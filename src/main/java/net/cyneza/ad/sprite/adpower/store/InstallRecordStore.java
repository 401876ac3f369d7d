package net.cyneza.ad.sprite.adpower.store;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cyneza.ad.sprite.adpower.common.AppContext;
import net.cyneza.ad.sprite.adpower.common.Logger;

/**
 * The install records, kept by Java serialization in one private file.
 */
public class InstallRecordStore {

	private static final String TAG = "----->";
	private static final String FILE_NAME = "MyInstallRecordStore_1.dat";

	/**
	 * An empty list when nothing is stored or the file can't be read.
	 */
	public List<InstallRecord> loadRecords() {
		try {
			ObjectInputStream in = new ObjectInputStream(AppContext.getInstance().getContext().openFileInput(FILE_NAME));
			try {
				return (List<InstallRecord>) in.readObject();
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			Logger.error(TAG, "[InstallRecordStore] load failed: " + e);
		}
		return new ArrayList<InstallRecord>();
	}

	public void saveRecords(List<InstallRecord> records) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(AppContext.getInstance().getContext()
					.openFileOutput(FILE_NAME, Context.MODE_PRIVATE));
			out.writeObject(new ArrayList<InstallRecord>(records));
			out.close();
		} catch (Exception e) {
			Logger.error(TAG, "[InstallRecordStore] save failed: " + e);
		}
	}

	public void addRecord(InstallRecord record) {
		List<InstallRecord> records = loadRecords();
		records.add(record);
		saveRecords(records);
	}
}
