package net.cyneza.ad.sprite.adpower.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.cyneza.ad.sprite.adpower.request.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads and saves the SDK's images.
 */
public class BitmapIO {

	/**
	 * Returns null when the server does not answer 200 or the data is no image.
	 */
	public static Bitmap download(String url) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		NetworkUtils.applyProxy(client);
		HttpResponse response = client.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			return null;
		}
		InputStream in = response.getEntity().getContent();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	public static boolean save(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
