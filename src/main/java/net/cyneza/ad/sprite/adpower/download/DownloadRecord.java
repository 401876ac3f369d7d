/*
 * Describes a downloaded APK on disk, identified by package name and app key. These two values
 * give fixed file names in the download directory: a data file for the APK and an info file for
 * the fields written by writeTo. save writes the info file. isCached counts a record as present
 * when both files exist, and RecordStore and DownloadQueue use that to decide whether a download
 * can be skipped.
 */
package net.cyneza.ad.sprite.adpower.download;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.FileUtils;

/**
 * <p>
 * 下载记录, RecordStore的元素类型
 * </p>
 * 
 */
public class DownloadRecord extends RecordSerializer {
    private static final String TAG = "----->";

    // 下载的应用id
    public String appId;

    // 下载的应用id加密
    public String encodedAppId;

    // 下载的应用包名
    public String packageName;

    // 下载的APPKEY
    public String appKey;

    // 文件开始下载的时间
    public Date startTime;

    // 文件结束下载的时间
    public Date endTime;

    // 下载的地址
    public String downloadUrl;

    // 下载文件大小
    public Integer fileSize = 0;

    // 其它扩展字段
    public String extra = "";

    /**
     * Only packageName and appKey are used; the contents of the files are not checked.
     */
    public static boolean isCached(String pn, String appKey) {
        DownloadRecord rec = new DownloadRecord();
        rec.packageName = pn;
        rec.appKey = appKey;

        File infoFile = rec.infoFile();
        File dataFile = rec.dataFile();
        return infoFile.isFile() && dataFile.isFile();
    }

    private String tempDataFileName() {
        String tmpFileName;
        // When either key is null, all such records share the same fixed file name.
        if (packageName == null || appKey == null) {
            tmpFileName = "cmmy_temp_data__1.tmp";
        } else {
            // The name is built from the hash codes of the package name and app key, such as
            // "cm<hash>_<hash>_1.tmp"; hash codes can be negative, so the name can contain a minus
            // sign.
            tmpFileName = "cm" + packageName.hashCode() + "_" + appKey.hashCode()
                    + "_1.tmp";
        }
        return tmpFileName;
    }

    private String tempInfoFileName() {
        String tmpFileName;
        if (packageName == null || appKey == null) {
            tmpFileName = "cmmy_temp_info__2.info";
        } else {
            tmpFileName = "cm" + packageName.hashCode() + "_"
                    + appKey.hashCode() + "_2.info";
        }
        return tmpFileName;
    }

    /**
     * This order defines the file format, so a reader must read the fields in exactly this order
     * with the matching read methods. The file argument is not used.
     */
    public void writeTo(File file, DataOutputStream out) throws IOException {
        writeString(out, packageName);
        writeString(out, appKey);

        writeString(out, downloadUrl);
        writeDate(out, startTime); // 下载开始时间
        writeDate(out, endTime); // 下载结束时间
        writeString(out, appId);
        writeString(out, encodedAppId);
        writeInteger(out, fileSize);
        writeString(out, extra);
    }

    /**
     * Always false, so RecordStore's completeness check depends only on whether the files exist.
     */
    public boolean isInvalid() {
        return false;
    }

    /**
     * An existing info file is deleted and written again in full; an IOException is passed to the
     * caller.
     */
    public void save() throws IOException {
        // Update temp info file
        File infoFile = infoFile();
        if (infoFile.exists()) {
            infoFile.delete();
        }

        FileOutputStream fos = new FileOutputStream(infoFile);
        DataOutputStream dos = new DataOutputStream(fos);
        try {
            writeTo(infoFile, dos);
            dos.flush();
        } finally {
            dos.close();
            fos.close();
        }
    }

    public File dataFile() {
        return new File(FileUtils.getDownloadDir(), tempDataFileName());
    }

    public File infoFile() {
        return new File(FileUtils.getDownloadDir(), tempInfoFileName());
    }

    @Override
    public boolean equals(Object o) {
        DownloadRecord r = (DownloadRecord) o;
        // Compares case-insensitively; a record whose packageName or appKey is null never equals
        // another record.
        boolean isEquals = packageName != null
                && packageName.equalsIgnoreCase(r.packageName) && appKey != null
                && appKey.equalsIgnoreCase(r.appKey);
        return isEquals;
    }
}
