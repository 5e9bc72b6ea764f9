/*
 * Fetches one DownloadTask's file over HTTP into its temp file, retrying network errors with
 * growing waits, and tries the backup url once if that fails. It then unzips the file into the
 * destination folder or moves it there under its final name. Two shared instances exist, one for
 * on-demand downloads and one for batches. download is synchronized per instance, so the two kinds
 * can run side by side while each kind runs one at a time. Retry settings and the listener are
 * static, shared by both instances; the listener hears every outcome and each successful unzip.
 */
package com.draviria.services;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads asset files over HTTP, retrying a failed fetch, then unzips or moves them into the
 * asset folders and tells the download listener. There is one manager for downloads the game is
 * waiting for (on demand) and one for the background batches.
 */
public class CommonDownloadManager implements DownloadManager {
	private static final String TAG = "CommonDownloadManager";
	/**
	 * Milliseconds: at most 15 s to connect and 60 s of silence between reads.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	private static CommonDownloadManager onDemandManager = null;
	private static CommonDownloadManager batchManager = null;

	/**
	 * Defaults until initDownloadManagerConfig is called. With 9 retries, fetch makes up to 10
	 * attempts per url.
	 */
	private static int retryInterval = 250;
	private static int maxRetries = 9;
	private static IDownloadListener downloadListener = null;

	/**
	 * Synchronized so that two threads cannot each create their own instance of the same kind.
	 */
	public static synchronized CommonDownloadManager getDownloadManager(boolean onDemand) {
		if (onDemand) {
			if (onDemandManager == null) {
				onDemandManager = new CommonDownloadManager();
			}
			return onDemandManager;
		}
		if (batchManager == null) {
			batchManager = new CommonDownloadManager();
		}
		return batchManager;
	}

	/**
	 * Leaves the listener as it is; only the three-argument form replaces it.
	 */
	public static void initDownloadManagerConfig(int retryIntervalMillis, int retryCount) {
		retryInterval = retryIntervalMillis;
		maxRetries = retryCount;
	}

	public static void initDownloadManagerConfig(int retryIntervalMillis, int retryCount, IDownloadListener listener) {
		initDownloadManagerConfig(retryIntervalMillis, retryCount);
		downloadListener = listener;
	}

	@Override
	public synchronized DownloadStatus download(DownloadTask task) {
		String urlTail = task.getUrlTail();
		File temp = new File(task.getTempFilePath());
		DownloadStatus status = fetch(task.getUrl(), temp);
		// Any non-success status from the primary url, including server and storage errors, leads
		// to the backup. The backup is skipped when it is null or identical to the primary.
		if (status != DownloadStatus.SUCCESS && task.getBackupUrl() != null && !task.getBackupUrl().equals(task.getUrl())) {
			status = fetch(task.getBackupUrl(), temp);
		}
		if (status == DownloadStatus.SUCCESS) {
			File destinationDir = new File(task.getDestinationDir());
			if (isZip(urlTail, task.getFinalFileName())) {
				// The temp zip is deleted whether or not unzip worked. On a failed unzip the
				// listener's onDownloadFailed gets UNZIP_ERROR below.
				status = CommonStorageManager.unzip(temp, destinationDir) ? DownloadStatus.SUCCESS : DownloadStatus.UNZIP_ERROR;
				temp.delete();
				if (status == DownloadStatus.SUCCESS && downloadListener != null) {
					downloadListener.onUnzip(destinationDir.getAbsolutePath());
				}
			} else if (!CommonStorageManager.moveFile(temp, new File(destinationDir, task.getFinalFileName()))) {
				// A failed move leaves the temp file in place.
				status = DownloadStatus.STORAGE_ERROR;
			}
		}
		Log.d(TAG, "Download of " + urlTail + " ended with " + status);
		// The listener hears the final status once, after the backup attempt, not after each url.
		if (downloadListener != null) {
			if (status == DownloadStatus.SUCCESS) {
				downloadListener.onDownloadComplete(urlTail);
			} else {
				downloadListener.onDownloadFailed(urlTail, status);
			}
		}
		return status;
	}

	/**
	 * A zip is unpacked where no final file name is given or the final name is itself the zip.
	 */
	private static boolean isZip(String urlTail, String finalFileName) {
		// For example, tail "pack.zip" is unzipped when the final name is null, "" or "pack.zip".
		// With the final name "pack.dat" it is moved whole.
		return urlTail != null && urlTail.endsWith(".zip") && (finalFileName == null || finalFileName.equals("") || finalFileName.endsWith(".zip"));
	}

	private DownloadStatus fetch(String url, File target) {
		DownloadStatus status = DownloadStatus.NETWORK_ERROR;
		// Only NETWORK_ERROR is retried; other statuses return at once. Each wait is retryInterval
		// times the attempt number. With 250 ms and 9 retries, the ten attempts wait 250, 500 …
		// 2500 ms, which is 13,750 ms in all.
		for (int attempt = 0; attempt <= maxRetries; attempt++) {
			status = fetchOnce(url, target);
			if (status != DownloadStatus.NETWORK_ERROR) {
				return status;
			}
			try {
				Thread.sleep((long) retryInterval * (attempt + 1));
			} catch (InterruptedException e) {
				// An interrupt ends the retries, and the last NETWORK_ERROR is returned.
				break;
			}
		}
		return status;
	}

	private DownloadStatus fetchOnce(String url, File target) {
		HttpURLConnection connection = null;
		try {
			// Only spaces are escaped; every other character is sent as given.
			connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			int code = connection.getResponseCode();
			// Any response other than 200 OK is a server error and is not retried.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + code + " for " + url);
				return DownloadStatus.SERVER_ERROR;
			}
			File parent = target.getParentFile();
			// Creates the temp file's folder if it is missing. If that fails, the result is a
			// storage error rather than a network error.
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				return DownloadStatus.STORAGE_ERROR;
			}
			InputStream in = connection.getInputStream();
			try {
				CommonStorageManager.copy(in, target);
			} finally {
				in.close();
			}
			return DownloadStatus.SUCCESS;
		} catch (IOException e) {
			Log.w(TAG, "Download failed for " + url + " : " + e);
			// Any IOException here, including timeouts, becomes NETWORK_ERROR, the one status
			// fetch retries.
			return DownloadStatus.NETWORK_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
