// Stand-in for the cross-promotion library's XpromoServerApi: posts what it is given to the server base URL it was handed.
package com.kiwiup.promotion;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XpromoServerApi {
	private static final String TAG = "XpromoServerApi";
	static final String INSTALLED_APPS_PATH = "xpromoservice/installed_apps";
	static final String POPUP_SHOWN_PATH = "xpromoservice/trigger_xpromo_impression";

	private static volatile String serverBaseUrl;
	private static final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "xpromo-sender");
		thread.setDaemon(true);
		return thread;
	});

	static void setServerBaseUrl(String baseUrl) {
		serverBaseUrl = baseUrl;
	}

	/** Reports the player's answer (accepted = Play, else Play later) to the promotion shown to them. */
	public static void xpromoAfterPopupShown(String gameId, Object promotedGame, String userId, String emailId,
			String deviceId, long level, int payerFlag, String language, boolean accepted, boolean isQA,
			boolean inBackground) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("game_id", gameId);
		params.put(XpromoUtil.getXpromoUserIdKey(), userId);
		params.put(XpromoUtil.getXpromoEmailIdKey(), emailId);
		params.put(XpromoUtil.getXpromoDeviceIdKey(), deviceId);
		params.put("level", String.valueOf(level));
		params.put("payer_flag", String.valueOf(payerFlag));
		params.put("lang", language);
		params.put("accepted", String.valueOf(accepted));
		params.put("is_qa", String.valueOf(isQA));
		params.put("promoted_game", new Gson().toJson(promotedGame));
		if (inBackground) {
			postInBackground(POPUP_SHOWN_PATH, params, null);
		} else {
			post(POPUP_SHOWN_PATH, params);
		}
	}

	/** Posts on the sender thread; onSuccess, if any, runs there after a 2xx answer. */
	static void postInBackground(final String path, final Map<String, String> params, final Runnable onSuccess) {
		sender.execute(new Runnable() {
			public void run() {
				if (post(path, params) && onSuccess != null) {
					onSuccess.run();
				}
			}
		});
	}

	/** A form POST to the server base URL + path; true on a 2xx answer. */
	static boolean post(String path, Map<String, String> params) {
		String baseUrl = serverBaseUrl;
		if (baseUrl == null) {
			Log.w(TAG, "no server base URL handed yet, not sent: " + path);
			return false;
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), StandardCharsets.UTF_8));
		}
		String url = baseUrl.endsWith("/") ? baseUrl + path : baseUrl + "/" + path;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			Log.i(TAG, "POST " + url + " -> " + status);
			return status >= 200 && status < 300;
		} catch (IOException e) {
			Log.w(TAG, "POST " + url + " failed: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
