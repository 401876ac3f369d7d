package net.cyneza.ad.sprite.adpower.request;

import java.net.URLEncoder;

import net.cyneza.ad.sprite.adpower.common.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * An answer of the ad server: a JSON object whose code is 0 on success.
 */
public class ApiResult {

	private static final String TAG = "----->";
	static final String HOST = "http://downloads.example/";

	public int code = -1;
	public JSONObject json;

	/**
	 * Sends a GET for path with the URL-encoded name/value pairs. Returns null when the request
	 * fails or the answer is no JSON object.
	 */
	public static ApiResult get(String path, String... nameValues) {
		try {
			StringBuilder url = new StringBuilder(HOST).append(path);
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(nameValues[i]).append('=')
						.append(URLEncoder.encode(nameValues[i + 1] == null ? "" : nameValues[i + 1], "UTF-8"));
			}
			DefaultHttpClient client = new DefaultHttpClient();
			NetworkUtils.applyProxy(client);
			HttpResponse response = client.execute(new HttpGet(url.toString()));
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			ApiResult result = new ApiResult();
			result.json = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
			result.code = result.json.optInt("code", -1);
			return result;
		} catch (Exception e) {
			Logger.error(TAG, "[ApiResult] " + path + " failed: " + e);
			return null;
		}
	}
}
