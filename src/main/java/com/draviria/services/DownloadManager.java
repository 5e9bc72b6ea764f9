package com.draviria.services;

/**
 * Fetches one download task's file and puts it in place.
 */
public interface DownloadManager {
	public static enum DownloadStatus {
		SUCCESS,
		NETWORK_ERROR,
		SERVER_ERROR,
		STORAGE_ERROR,
		UNZIP_ERROR
	}

	public DownloadStatus download(DownloadTask task);
}
