package com.draviria.db;

import java.util.List;

/**
 * A row whose art must be on the device before it can be shown.
 */
public interface IDownloadable {

	/**
	 * Paths of the art the row shows, or null when it names none of its own.
	 */
	public List<String> requiredAssetPaths();

	/**
	 * Downloads still needed for the row, or null when none.
	 */
	public List<PendingDownload> requiredDownloads();
}
