/*
 * Saves a record's info file and reports whether both of a record's files exist; DownloadQueue
 * uses the check to skip downloads already on disk.
 */
package net.cyneza.ad.sprite.adpower.download;

/**
 * <p>
 * 文件类型， 只能添加和查找，不能删除操作。 RecordStore中的每一个元素为DownloadRecord类型
 * </p>
 * 
 */
public class RecordStore {
    private static final String TAG = "----->";


    /**
     * 将DownloadRecord对象写入tempfile中区
     * 
     * @param rec
     *            添加到tempfile中的DownloadRecord对象
     * @return true设置成功，若出现异常则返回false
     */
    public boolean saveRecord(DownloadRecord rec) {
        boolean saved = false;
        if (rec != null) {
            try {
                // Any exception from save is swallowed and shows only as a false return.
                rec.save();
                saved = true;
            } catch (Exception e) {

            }
        }

        return saved;
    }

    public boolean isFileComplete(DownloadRecord rec) {
        // isInvalid is always false in DownloadRecord, so this is the same as isCached for the
        // record's package name and app key.
        return rec.isInvalid() ? false : DownloadRecord.isCached(rec.packageName, rec.appKey);
    }

    public boolean isRecordComplete(DownloadRecord rec) {
        return isFileComplete(rec);
    }
}
