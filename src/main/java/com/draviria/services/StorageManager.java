/*
 * Runs storage work on one background thread. onStartCommand queues each start intent on a
 * single-thread executor, and handle tells download tasks apart from storage tasks. A download
 * goes to the on-demand or the batch CommonDownloadManager. Success removes its pending entry, and
 * every batch download, whether it succeeded or not, lets the subclass start the next batch. A
 * count of unfinished tasks decides when the service stops.
 */
package com.draviria.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The service that does the game's storage work off the main thread: storage tasks and asset
 * downloads, one at a time in the order they arrive. The game decides what happens to its
 * pending-download rows.
 */
public abstract class StorageManager extends Service {
	private static final String TAG = "StorageManager";

	private ExecutorService worker;
	/**
	 * Tasks queued but not yet finished. The service stops itself only when this count drops to
	 * zero.
	 */
	private final AtomicInteger openTasks = new AtomicInteger();

	protected abstract void removePendingDownloadEntry(int downloadId);

	protected abstract void flushAndRemoveDownloadedEntries();

	protected abstract void checkAndInitiateNextDownloadBatch(int downloadId);

	@Override
	public void onCreate() {
		super.onCreate();
		// A single worker thread runs the tasks one after another, in arrival order.
		worker = Executors.newSingleThreadExecutor();
	}

	@Override
	public void onDestroy() {
		// shutdown lets queued tasks finish but accepts no new ones.
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		// A null intent is neither counted nor queued.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		openTasks.incrementAndGet();
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					handle(intent);
				} catch (Exception e) {
					Log.e(TAG, "Storage task failed: " + intent, e);
				} finally {
					// Stopping only at zero keeps queued tasks from being dropped. With one
					// worker, the task that empties the count is the latest one queued, so its
					// startId is the newest.
					if (openTasks.decrementAndGet() == 0) {
						stopSelf(startId);
					}
				}
			}
		});
		return START_NOT_STICKY;
	}

	private void handle(Intent intent) {
		if (DownloadTask.isDownloadTask(intent)) {
			DownloadTask task = new DownloadTask(intent);
			DownloadManager.DownloadStatus status = CommonDownloadManager.getDownloadManager(task.isOnDemand()).download(task);
			if (status == DownloadManager.DownloadStatus.SUCCESS) {
				removePendingDownloadEntry(task.getDownloadId());
			}
			if (!task.isOnDemand()) {
				// Called after failures too, so one failed item in a batch does not stall the next
				// batch.
				checkAndInitiateNextDownloadBatch(task.getDownloadId());
			}
			return;
		}
		// An intent with neither marker gives null and does nothing.
		StorageTask.STORAGE_OPERATION operation = StorageTask.getOperation(intent);
		if (operation == StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER) {
			if (!CommonStorageManager.initializeAssetsFolder()) {
				Log.e(TAG, "Could not make the assets folders");
			}
		} else if (operation == StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES) {
			flushAndRemoveDownloadedEntries();
		}
	}
}
