/*
 * Static helpers for the cross promotion: blocking and background HTTP GETs, device and account
 * details, package checks, and reading or writing game_state.json. Network and file failures come
 * back as null or false instead of exceptions, so callers must check the result. Every read goes
 * through one helper that drains a stream into a UTF-8 string and closes it.
 */
package com.draviria.xpromo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Device details, server reads and the shared game state files of the cross promotion. Each game
 * keeps its player's state in its own data folder on external storage, where the other games
 * read it.
 */
public class Utility {

	public static final String GAME_STATE_FILE = "game_state.json";

	/**
	 * The response body of a GET, or null when the request fails.
	 */
	public static String readFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Each phase is capped at 10 s; a timeout is an IOException, so a slow server also
			// ends in null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			return read(connection.getInputStream());
		} catch (IOException e) {
			if (Config.DEBUG_ENABLED) {
				System.err.println("CENTRALXPROMO:: Unable to read " + url + " : " + e);
			}
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * A GET whose answer is not needed, made in the background.
	 */
	public static void readAsyncFromUrl(final String url) {
		new Thread(new Runnable() {
			public void run() {
				// The body is discarded; a failure is printed only when Config.DEBUG_ENABLED is
				// set.
				readFromUrl(url);
			}
		}, "XpromoRequest").start();
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// The loop stops at -1, the end of the stream; with a 4096-byte buffer a read cannot
			// return 0.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			return out.toString("UTF-8");
		} finally {
			// Closing here means callers hand the stream over and never close it themselves, even
			// when reading fails.
			in.close();
		}
	}

	public static String getPrimaryEmailAccount(Context context) {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			// The first Google account is taken; no accounts, or a missing permission
			// (SecurityException), both give "unknown".
			return accounts.length > 0 ? accounts[0].name : "unknown";
		} catch (SecurityException e) {
			return "unknown";
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static float deviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float deviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	private static File gameStateFile(String packageName) {
		// For package com.example.game this is <external
		// storage>/Android/data/com.example.game/game_state.json.
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/" + GAME_STATE_FILE);
	}

	/**
	 * Another game's shared state, or null when it has none.
	 */
	public static String getGameStateJsonData(Context context, String packageName) {
		File file = gameStateFile(packageName);
		if (!file.exists()) {
			return null;
		}
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean writeGameStateJsonData(Context context, String json) {
		File file = gameStateFile(context.getPackageName());
		// The data folder may not exist yet; the mkdirs result is ignored, and a folder that
		// cannot be made makes the open below fail, returning false.
		file.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(json.getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
