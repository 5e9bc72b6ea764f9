package com.draviria.backend;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain HTTP calls to the game server.
 */
public class GameServer {
	private static final String TAG = "GameServer";
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;

	/**
	 * Asks the server for a new user id. Returns the answer's JSON text
	 * ({"itemId":"&lt;user id&gt;","parameters":[{"key":..,"value":..}]}), or null when the request failed.
	 */
	public static String generateUserId(String url) {
		try {
			return httpGet(url);
		} catch (IOException e) {
			Log.e(TAG, "New user id request failed", e);
			return null;
		}
	}

	public static String httpGet(String url) throws IOException {
		return execute(new HttpGet(encodeUrl(url)));
	}

	/**
	 * Posts form, given as name, value pairs in turn, url-encoded.
	 */
	public static String httpPost(String url, String[] form) throws IOException {
		HttpPost post = new HttpPost(encodeUrl(url));
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		return execute(post);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
			int code = response.getStatusLine().getStatusCode();
			if (code != 200) {
				throw new IOException("HTTP " + code + " from " + request.getURI());
			}
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * The game builds its urls by joining strings, so values may hold spaces and other characters a
	 * url may not carry; those are percent-encoded here and the rest is kept as it is.
	 */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			boolean escapeStart = c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (escapeStart || (c > 32 && c < 127 && "\"<>{}|\\^`#[] %".indexOf(c) < 0)) {
				sb.append((char) c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			}
		}
		return sb.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}
}
