/*
 * Carries a download request as extras on an Intent addressed to the given service class, so it
 * can be sent as a service start and read back by the receiving service. The public constructors
 * write every field. The package-private Intent constructor wraps a received intent so the same
 * getters work on it. isDownloadTask recognizes such intents by the task-type extra alone.
 */
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

/**
 * A request to the storage service to download one file: fetched from url (or backupUrl) into
 * tempFilePath, then unzipped into destinationDir when it is a zip, else moved there as
 * finalFileName.
 */
public class DownloadTask extends Intent {
	/**
	 * Its name is stored in the task-type extra. The receiving side only checks that this extra is
	 * present.
	 */
	public static enum DownloadTaskType {
		DOWNLOAD_REQUEST
	}

	/**
	 * Package-visible because its presence is what marks an intent as a download task.
	 */
	static final String EXTRA_TASK_TYPE = "download_task_type";
	private static final String EXTRA_ID = "download_id";
	private static final String EXTRA_URL = "download_url";
	private static final String EXTRA_BACKUP_URL = "download_backup_url";
	private static final String EXTRA_TEMP_FILE = "download_temp_file";
	private static final String EXTRA_DEST_DIR = "download_dest_dir";
	private static final String EXTRA_FINAL_FILE = "download_final_file";
	private static final String EXTRA_SUB_FOLDER = "download_sub_folder";
	private static final String EXTRA_URL_TAIL = "download_url_tail";
	private static final String EXTRA_PRIORITY = "download_priority";
	private static final String EXTRA_ON_DEMAND = "download_on_demand";

	public DownloadTask(Context context, int downloadId, String url, String backupUrl, String tempFilePath, String destinationDir,
			String finalFileName, String subFolder, String urlTail, int priority, Class<?> serviceClass, DownloadTaskType type, boolean onDemand) {
		// Makes the intent explicit, aimed at serviceClass.
		super(context, serviceClass);
		putExtra(EXTRA_TASK_TYPE, type.name());
		putExtra(EXTRA_ID, downloadId);
		putExtra(EXTRA_URL, url);
		// A null backup url is stored as null. getBackupUrl then returns null, and the download
		// manager makes no backup fetch.
		putExtra(EXTRA_BACKUP_URL, backupUrl);
		putExtra(EXTRA_TEMP_FILE, tempFilePath);
		putExtra(EXTRA_DEST_DIR, destinationDir);
		putExtra(EXTRA_FINAL_FILE, finalFileName);
		putExtra(EXTRA_SUB_FOLDER, subFolder);
		putExtra(EXTRA_URL_TAIL, urlTail);
		putExtra(EXTRA_PRIORITY, priority);
		putExtra(EXTRA_ON_DEMAND, onDemand);
	}

	/**
	 * Without a backup url: the url itself is the only source.
	 */
	public DownloadTask(Context context, int downloadId, String url, String tempFilePath, String destinationDir,
			String finalFileName, String subFolder, String urlTail, int priority, Class<?> serviceClass, DownloadTaskType type, boolean onDemand) {
		this(context, downloadId, url, null, tempFilePath, destinationDir, finalFileName, subFolder, urlTail, priority, serviceClass, type, onDemand);
	}

	/**
	 * The task as received by the service.
	 */
	DownloadTask(Intent intent) {
		// Copies the received intent's action, component and extras, so the getters read the
		// sender's values.
		super(intent);
	}

	static boolean isDownloadTask(Intent intent) {
		// A storage task lacks this extra, so it is not taken for a download.
		return intent != null && intent.hasExtra(EXTRA_TASK_TYPE);
	}

	/**
	 * When an extra is missing, the defaults are id and priority 0, onDemand false, and null for
	 * every string.
	 */
	public int getDownloadId() {
		return getIntExtra(EXTRA_ID, 0);
	}

	public String getUrl() {
		return getStringExtra(EXTRA_URL);
	}

	public String getBackupUrl() {
		return getStringExtra(EXTRA_BACKUP_URL);
	}

	public String getTempFilePath() {
		return getStringExtra(EXTRA_TEMP_FILE);
	}

	public String getDestinationDir() {
		return getStringExtra(EXTRA_DEST_DIR);
	}

	public String getFinalFileName() {
		return getStringExtra(EXTRA_FINAL_FILE);
	}

	public String getSubFolder() {
		return getStringExtra(EXTRA_SUB_FOLDER);
	}

	public String getUrlTail() {
		return getStringExtra(EXTRA_URL_TAIL);
	}

	public int getPriority() {
		return getIntExtra(EXTRA_PRIORITY, 0);
	}

	public boolean isOnDemand() {
		return getBooleanExtra(EXTRA_ON_DEMAND, false);
	}
}
