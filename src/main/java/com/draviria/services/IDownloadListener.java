package com.draviria.services;

/**
 * Hears how the downloads of game assets end. Downloads are named by their url tail.
 */
public interface IDownloadListener {
	public void onDownloadComplete(String urlTail);

	public void onDownloadFailed(String urlTail, DownloadManager.DownloadStatus status);

	public void onUnzip(String unzipFolder);

	public String getAssetsRootPath();

	public String getDownloadServerUrlPrefix();
}
