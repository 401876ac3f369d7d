package net.cyneza.ad.sprite.adpower.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtils {

	private static NetworkInfo activeNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = activeNetwork(ctx);
		return info != null && info.isAvailable();
	}

	/**
	 * Routes the client through the system's HTTP proxy when one is set.
	 */
	public static void applyProxy(DefaultHttpClient client) {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		if (host != null && port > 0) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
	}
}
