/*
 * Stores queued file downloads as ORMLite rows in the pending_downloads table, keyed by a
 * generated id and kept unique by urlTail. Static helpers insert, look up and delete rows through
 * one shared Dao, which initialize must set before any of them is called. Instance methods count
 * retry attempts and change the minimum level on a loaded row. When an insert clashes with an
 * existing urlTail, the existing row is reused and its minimum level can only go down.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {

    @DatabaseField(columnName = "download_id", generatedId = true)
    public int id;

    @DatabaseField
    public int downloadAttempts;

    @DatabaseField
    public String subFolderName;

    @DatabaseField
    public String finalFileName;

    /**
     * The unique index makes a second insert with the same urlTail fail with an SQLException, and
     * pushDownloadIntoDb treats that failure as a duplicate.
     */
    @DatabaseField(uniqueIndex = true)
    public String urlTail;

    @DatabaseField
    public long updateTime;

    @DatabaseField
    public int minLevel;

    /**
     * No columnName is given for urlTail, so its column takes the field's name, and getEntry
     * filters on this value.
     */
    public static final String URL_TAIL_COLUMN = "urlTail";

    public static final int MAX_DOWNLOAD_ATTEMPTS = 3;

    private static Dao<PendingDownload, Integer> downloadDao;

    public PendingDownload() {
        super();
    }

    public PendingDownload(String subFolder, String _fileName, String subUrl, int minLevel) {
        super();
        this.subFolderName = subFolder;
        this.finalFileName = _fileName;
        this.urlTail = subUrl;
        this.minLevel = minLevel;
    }

    /**
     * On a failed insert, the existing row for the same urlTail is loaded and its minLevel is
     * lowered if higher. For example, 10 becomes 5 when the new request asks for 5, while a
     * request for 12 leaves it at 10. The caller's object then takes the existing row's id, so a
     * later removeDownloadFromDb deletes that row.
     */
    public static void pushDownloadIntoDb(PendingDownload download) {
        try {
            Log.i("PENDING_DOWNLOAD", "Creating pending download from " + download.urlTail + " to " + download.finalFileName);
            downloadDao.createIfNotExists(download);
        } catch (SQLException e) {
            Log.d(Config.DOWNLOAD_TAG, "Insert Pending Download Failed : " + download.urlTail);
            PendingDownload entry = null;
            try {
                entry = getEntry(download.urlTail);
                if(entry != null && entry.minLevel > download.minLevel) {
                    Log.w(Config.DOWNLOAD_TAG, "Updating min level for " + download.urlTail + " to " + download.minLevel);
                    entry.minLevel = download.minLevel;
                    entry.update();
                }
                if(entry != null)
                    download.id = entry.id;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first row whose urlTail matches, or null when none matches or the query throws.
     */
    public static PendingDownload getEntry(String urlTail) {
        QueryBuilder<PendingDownload, Integer> queryBuilder = downloadDao.queryBuilder();
        Where<PendingDownload, Integer> where = queryBuilder.where();
        PendingDownload entry = null;
        try {
            where.eq(URL_TAIL_COLUMN, urlTail);
            List<PendingDownload> entries = queryBuilder.query();
            if (!entries.isEmpty())
                entry = entries.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entry;
    }

    public synchronized static void removeDownloadFromDb(final int downloadID) {
        Log.i(Config.DOWNLOAD_TAG, "Removing Pending Download Entry: " + downloadID);
        try {
            downloadDao.deleteById(downloadID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initialize(Dao<PendingDownload, Integer> _downloadDao) {
        downloadDao = _downloadDao;
    }

    /**
     * Records the time, then either saves one more attempt or deletes the row. Starting from zero
     * attempts, calls one to four raise the count to 4, and the fifth call sees 4 > 3 and deletes.
     */
    public void update(long modificationTimeInMillis) {
        this.updateTime = modificationTimeInMillis;

        try {
            if (this.downloadAttempts > MAX_DOWNLOAD_ATTEMPTS) {
                this.delete();
            } else {
                this.downloadAttempts += 1;
                this.update();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    public void updateMinLevel(int minLevel) {
        this.minLevel = minLevel;
        try {
            this.update();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Hash and equality use only the id, so two unsaved objects, both with id 0, compare equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result;
        result = prime + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass())
            result = false;
        else {
            PendingDownload other = (PendingDownload) obj;
            if (id != other.id)
                result = false;
        }
        return result;
    }
}
