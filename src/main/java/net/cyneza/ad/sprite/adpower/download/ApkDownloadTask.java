/*
 * Downloads the APK for one DownloadItem over HTTP on an AsyncTask worker thread and reports the
 * result to the item's listener. On the UI thread, onPreExecute creates the HTTP client and sets
 * startTime. doInBackground sends the GET and stores the final URL after redirects in the item. It
 * then streams the body into the item's APK file through writeStreamToFile, sets endTime and posts
 * a download log through commitLog. Progress goes through publishProgress to onProgressUpdate and
 * the listener; onPostExecute saves a DownloadRecord on success and always calls the listener's
 * onFinished.
 */
package net.cyneza.ad.sprite.adpower.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import net.cyneza.ad.sprite.adpower.common.FileUtils;
import net.cyneza.ad.sprite.adpower.common.Logger;
import net.cyneza.ad.sprite.adpower.request.ApiResult;
import net.cyneza.ad.sprite.adpower.request.DownloadLogRequest;
import net.cyneza.ad.sprite.adpower.request.NetworkUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * <p>
 * APK文件下载Task,继承AsyncTask
 * </p>
 * 
 */
public class ApkDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "----->";
    private Context context;

    private DownloadItem item;

    /**
     * Both times are copied into the saved record in onPostExecute and sent by commitLog, so both
     * must be set before those run; endTime is set only after the body has been read.
     */
    public Date startTime;
    public Date endTime;

    /**
     * Created in onPreExecute and set to null in onPostExecute, so it exists only for one execute
     * call.
     */
    private DefaultHttpClient httpClient;

    public ApkDownloadTask(Context context, DownloadItem item, DownloadListener listener) {
        this.context = context;
        this.item = item;
        // The listener is stored on the item, so it travels with the item; the other methods
        // dereference item, so a task with a null item cannot run.
        if (this.item != null) {
            this.item.listener = listener;
        }
    }

    /**
     * Returns true only when the copy finished without an exception and at least totalSize bytes
     * arrived. A totalSize of zero or less turns off the length check, so any stream that reads to
     * its end counts as success.
     */
    private boolean writeStreamToFile(InputStream inputStream, long totalSize) {
        boolean ok = true;

        try {
            // The path depends only on the item's packageName and appKey, so a repeat download of
            // the same app replaces the same file.
            File tempFile = item.getApkFile();
            if (tempFile.isFile()) {
                tempFile.delete();
            }

            // Mode 604 gives the owner read-write access and makes the file world-readable, so a
            // process outside the app, such as the installer that DownloadItem starts, can open
            // it.
            tempFile.createNewFile();
            FileUtils.runCommand(new String[] {
                    "chmod", "604", tempFile.getPath()
            });

            FileOutputStream outStream = new FileOutputStream(tempFile);
            BufferedOutputStream bufferedOut = new BufferedOutputStream(
                    outStream);
            byte[] buffer = new byte[1024];
            int length = 0;
            int length2report = 0; // 长度到此才能更新进度
            int bytesRead = 0;
            int percent = 0;
            // A report is sent only after more than one percent of the expected size has arrived
            // since the last one. For totalSize 1,000,000, percentBytes is 10,000, so there is at
            // most about one callback per 10 KB; below 100 bytes it is 0 and every read reports.
            long percentBytes = totalSize / 100;
            try {
                while ((length = inputStream.read(buffer)) != -1) {
                    bufferedOut.write(buffer, 0, length);

                    bytesRead += length;
                    length2report += length;

                    // 只有当 bytesRead 小于 totalSize 才进行事件回调处理
                    if (bytesRead < totalSize && length2report > percentBytes) {
                        // For example, 250,000 of 1,000,000 bytes gives 25; the product is
                        // computed as a long, so bytesRead * 100 does not overflow an int.
                        percent = (int) (bytesRead * 100L / totalSize);
                        publishProgress(percent);

                        // Counting restarts from this read, so the next report waits for another
                        // full percent.
                        length2report = 0;
                    }
                }
            } finally {
                // Closing the buffered stream flushes its last partial buffer and also closes the
                // underlying FileOutputStream.
                bufferedOut.close();
            }
            // A body shorter than expected, such as a stream that ends early, marks the download
            // as failed while the partial file stays on disk.
            if (bytesRead < totalSize) {
                ok = false;
            }
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
        }
        return ok;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        httpClient = new DefaultHttpClient();
        startTime = new Date();

        Logger.debug(TAG, "-----------------------------------[MyTaskApkDownload] onPreExecute(),download start! Url = "
                + item.downloadUrl);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean success = false;
        try {
            Logger.debug(TAG, "[MyTaskApkDownload] doInBackground() , appDownloadUrl:"
                    + item.downloadUrl);

            HttpGet httpGet = new HttpGet(item.downloadUrl);
            // The connect timeout is 180000 ms (three minutes) and the read timeout is 60000 ms
            // (one minute), set through the client's parameter names.
            httpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(180000));
            httpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(60000));

            HttpContext localContext = new BasicHttpContext();
            // The proxy must be applied before execute so that this request uses it.
            NetworkUtils.applyProxy(httpClient);

            HttpResponse response = httpClient.execute(httpGet, localContext);

            final int code = response.getStatusLine().getStatusCode();
            switch (code) {
                case HttpStatus.SC_OK:
                    // After execute, the context holds the last request and target host the client
                    // actually used, which can differ from the original URL after redirects. A
                    // relative URI is made absolute by putting the host in front of it.
                    HttpUriRequest currentReq = (HttpUriRequest) localContext
                            .getAttribute(ExecutionContext.HTTP_REQUEST);
                    HttpHost currentHost = (HttpHost) localContext
                            .getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                    String currentUrl = (currentReq.getURI().isAbsolute()) ? currentReq.getURI()
                            .toString() : (currentHost.toURI() + currentReq.getURI());

                    Logger.debug(TAG, "[MyTaskApkDownload] doInBackground():" + currentUrl);

                    // 重定向的实际地址
                    item.downloadUrl = currentUrl;

                    InputStream inputStream = response.getEntity().getContent();
                    // A length of -1 means the server sent none, so the item's expected size is
                    // used instead; that size can be 0, which turns off both progress reports and
                    // the size check.
                    long contentLength = response.getEntity().getContentLength();

                    if (contentLength < 0) {
                        contentLength = item.downloadSize;
                    }

                    success = writeStreamToFile(inputStream, contentLength);
                    endTime = new Date();

                    inputStream.close();

                    // A file that was fully written still gives false when the log request fails,
                    // so no record is saved and the listener sees a failure.
                    if (success) {
                        success = commitLog();
                    }

                    break;

                // Any status other than 200 returns false without reading the body.
                default:
                    Logger.error(TAG, "[MyTaskApkDownload] doInBackground(),download failed! Url = "
                            + item.downloadUrl + " !resp code = " + code);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "[MyTaskApkDownload] doInBackground(),download failed! e=" + e);
            success = false;
        }

        return success;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        if (values != null && values.length > 0) {
            int percent = values[0];

            if (item.listener != null) {
                item.listener.onProgress(item, percent);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);

        // The info file saved here is what RecordStore checks later, so a saved record lets
        // DownloadQueue skip downloading the same app again.
        if (success) {
            DownloadRecord rec = item.toRecord();
            rec.startTime = startTime;
            rec.endTime = endTime;

            RecordStore store = new RecordStore();
            store.saveRecord(rec);
            Logger.debug(TAG, "[MyTaskApkDownload] download and save file success :"
                    + item.getApkFile().getAbsolutePath());
        }

        // The listener is called for success and failure alike, after any record has been saved.
        if (item.listener != null) {
            item.listener.onFinished(success, item);
        }

        httpClient = null;
    }

    public DownloadItem getItem() {
        return item;
    }

    /**
     * Runs on the worker thread after endTime is set. It sends the app ids and the start and end
     * times in milliseconds, and succeeds only when the result is not null and its code is 0.
     */
    private boolean commitLog() {
        Bundle bundle = new Bundle();
        bundle.putString("downAppId", item.appId);
        bundle.putString("downAppIdEncode", item.encodedAppId);
        bundle.putLong("startTime", startTime.getTime());
        bundle.putLong("endTime", endTime.getTime());
        DownloadLogRequest logRequest = new DownloadLogRequest(context, bundle);
        ApiResult result = logRequest.execute();
        boolean ok = result != null && result.code == 0;
        if (!ok) {
            Logger.error(TAG, "[MyTaskApkDownload]commitLog() commit download log failed! appid ="
                    + item.appId);
        }

        return ok;
    }
}
