/*
 * Deletes pending-download rows from the database as downloads finish, and asks UserDownloads for
 * a new batch of pending downloads once enough downloads have started. A row whose deletion throws
 * is kept in downloadEntriesRemovalList and retried when flushAndRemoveDownloadedEntries runs. The
 * user-tables database helper is held from onCreate to onDestroy.
 */
package com.draviria.animaltown.downloads;

import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.DbManager;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.db.PendingDownload;
import com.draviria.services.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class ATStorageManager extends StorageManager {

    /**
     * Static, so the count is shared by every instance; it is reset to zero each time a new batch
     * is requested.
     */
    private static int sessionDownloadInitiatedCount = 0;

    /**
     * Ids whose deletion threw, each kept once; the list is cleared only after every id in it
     * deletes without an exception.
     */
    private List<Integer> downloadEntriesRemovalList = new ArrayList<Integer>();;

    @Override
    public void onCreate() {
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).getHelper(this, ATStorageManager.class);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        DbManager.get(GenericDbHelper.DbType.USER_TABLES_DB).releaseHelper(ATStorageManager.class);
        super.onDestroy();
    }

    /**
     * Only logs and deletes the row; the next batch is started by
     * checkAndInitiateNextDownloadBatch.
     */
    private void removePendingDownloadsAndStartNextBatch(int downloadEntryId) {
        EventLogger.DOWNLOADS.debug("Removing pending download entry after successful download : " + downloadEntryId);
        PendingDownload.removeDownloadFromDb(downloadEntryId);
    }

    @Override
    protected void removePendingDownloadEntry(final int downloadId) {
        try {
            removePendingDownloadsAndStartNextBatch(downloadId);
        } catch (Exception e) {
            EventLogger.DOWNLOADS.error("Error while removing pending download entry", e);
            if(!downloadEntriesRemovalList.contains(downloadId)) {
                downloadEntriesRemovalList.add(downloadId);
            }
        }
    }

    @Override
    protected void flushAndRemoveDownloadedEntries() {
        try {
            if(!downloadEntriesRemovalList.isEmpty()) {
                for(Integer dwEntryId: downloadEntriesRemovalList) {
                    PendingDownload.removeDownloadFromDb(dwEntryId);
                }
                // If any delete throws, the loop stops before this clear, so every id stays queued
                // for the next flush, including ids already deleted.
                downloadEntriesRemovalList.clear();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void checkAndInitiateNextDownloadBatch(int downloadId) {
        sessionDownloadInitiatedCount++;
        // The threshold is three quarters of the batch size, using integer division: a batch size
        // of 20 gives 60/4 = 15, so the fifteenth call requests the next batch; a size of 10 gives
        // 30/4 = 7.
        if(sessionDownloadInitiatedCount >= (3L*Config.DOWNLOAD_BATCH_SIZE)/4L) {
            Log.d(com.draviria.util.Config.DOWNLOAD_TAG, "ReInitiating Next Download Batch");
            UserDownloads.initPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            sessionDownloadInitiatedCount = 0;
        }
    }
}
