package net.cyneza.ad.sprite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

final class ResourceDownloadTask extends AsyncTask {

    private boolean serviceEnabled = false;
    private Context context;
    private String cachePath;

    public ResourceDownloadTask(Context context, boolean srvcEnabled) {
        this.context = context;
        this.serviceEnabled = srvcEnabled;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        String urlStr = (String) arg0[0];

        InputStream input = null;
        BufferedOutputStream output = null;

        SpriteFactory.downloadStarted = true;

        final HttpClient client = new DefaultHttpClient();
        try {
            final HttpGet getRequest = new HttpGet(urlStr);

            final int TIMEOUT_MILLISEC = 30000;
            final int SO_TIMEOUT_MILLISEC = 15000;
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MILLISEC);
            client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    SO_TIMEOUT_MILLISEC);

            HttpContext localContext = new BasicHttpContext();
            HttpResponse response = client.execute(getRequest, localContext);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }

            long contentLength = response.getEntity().getContentLength();

            // Not enough space: switch to the other storage location, and give up when it has
            // none either
            if (AppEnvUtils
                    .getAvailableStorage(SpriteSettings.enabled) < contentLength) {
                SpriteSettings.enabled = !SpriteSettings.enabled;
                if (AppEnvUtils
                        .getAvailableStorage(SpriteSettings.enabled) < contentLength) {
                    SpriteFactory.downloadStarted = false;
                    return null;
                }
            }

            cachePath = AppEnvUtils.getStorageRoot(context);
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File f = new File(cachePath + "mi_res.zip");
            if (!f.exists()) {
                f.createNewFile();
            }

            input = response.getEntity().getContent();
            output = new BufferedOutputStream(new FileOutputStream(f));
            byte[] buffer = new byte[4096];

            int len1 = 0;
            while ((len1 = input.read(buffer)) != -1) {
                output.write(buffer, 0, len1);
            }
            output.flush();

            if (AppEnvUtils.unzip(cachePath + "mi_res.zip",
                    cachePath)) {
                File zipFile = new File(cachePath + "mi_res.zip");
                if (zipFile.exists()) {
                    zipFile.delete();
                }
            }
        } catch (final Exception e) {
            SpriteFactory.downloadStarted = false;
        } finally {
            SpriteFactory.downloadStarted = false;
            if (output != null) {
                try {
                    output.close();
                } catch (final Exception e) {
                    // Swallow the exception.
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (final Exception e) {
                    // Swallow the exception.
                }
            }
            client.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected final void onPreExecute() {
        if (serviceEnabled) {
            Intent intent = new Intent();
            intent.setClass(context, MiService.class);
            context.startService(intent);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
    }

}
