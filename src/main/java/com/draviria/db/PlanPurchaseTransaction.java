/*
 * Persists in-app purchase records in the plan_purchase_transactions table, keyed by order id,
 * through one static Dao that initializeWithDao installs. Most static helpers check the Dao for
 * null and then return null or do nothing, so callers must handle null results. A purchase is
 * created once with createIfNotExists, and its isProcessed and isConsumed flags are later saved
 * through updateTransactionEntry. An "inapp" record is deleted once both flags are true. SQL
 * errors are printed and swallowed rather than thrown.
 */
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.Log.Log;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Config;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {

    public PlanPurchaseTransaction() {
        super();
    }

    /**
     * The order id becomes the primary key, so two records built with the same order id map to one
     * row.
     */
    public PlanPurchaseTransaction(String itemType, String orderId, String productId, String developerPayload,
            boolean isProcessed, boolean isConsumed, String packageName, String purchaseToken, String notificationId,
            long purchaseTime, long nonce) {
        super();
        this.itemType = itemType;
        this.id = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.isProcessed = isProcessed;
        this.isConsumed = isConsumed;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.notificationId = notificationId;
        this.purchaseTime = purchaseTime;
        this.nonce = nonce;
    }

    /**
     * Leaves itemType null in the object, so the "inapp" test in updateTransactionEntry fails for
     * it unless itemType is set or the row is reloaded.
     */
    public PlanPurchaseTransaction(String orderId, String productId, String developerPayload, boolean isProcessed,
            boolean isConsumed, String packageName, String purchaseToken, String notificationId, long purchaseTime,
            long nonce) {
        super();
        this.id = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.isProcessed = isProcessed;
        this.isConsumed = isConsumed;
        this.packageName = packageName;
        this.purchaseToken = purchaseToken;
        this.notificationId = notificationId;
        this.purchaseTime = purchaseTime;
        this.nonce = nonce;
    }

    @DatabaseField(columnName = "is_processed")
    public boolean isProcessed = false;

    @DatabaseField(columnName = "is_consumed")
    public boolean isConsumed = false;

    /**
     * The column default is "inapp", and updateTransactionEntry deletes only rows of this type
     * once they are consumed and processed.
     */
    @DatabaseField(columnName = "item_type", defaultValue = "inapp")
    public String itemType;

    @DatabaseField(columnName = "order_id", id = true)
    public String id;

    @DatabaseField(columnName = "product_id")
    public String productId;

    @DatabaseField(columnName = "developer_payload")
    public String developerPayload;

    @DatabaseField(columnName = "package_name")
    public String packageName;

    @DatabaseField(columnName = "purchase_token")
    public String purchaseToken;

    @DatabaseField(columnName = "notification_id")
    public String notificationId;

    @DatabaseField(columnName = "purchase_time")
    public long purchaseTime;

    @DatabaseField(columnName = "nonce")
    public long nonce;

    /**
     * Shared by all instances and static helpers, and null until initializeWithDao is called.
     */
    private static Dao<PlanPurchaseTransaction, String> planPurchaseTransactionDao = null;

    public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> _planPurchaseTxDao) {
        planPurchaseTransactionDao = _planPurchaseTxDao;
    }

    /**
     * Lets callers confirm that initializeWithDao ran before relying on helpers that return null
     * when the Dao is absent.
     */
    public static boolean isPlanPurchaseTxDaoInitialized() {
        return (planPurchaseTransactionDao != null);
    }

    public static PlanPurchaseTransaction getPlanPurchaseTransactionFromId(String orderId) {
        PlanPurchaseTransaction entry = null;
        try {
            if (planPurchaseTransactionDao != null) {
                entry = planPurchaseTransactionDao.queryForId(orderId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entry;
    }

    /**
     * Returns every row whose item_type column equals the argument, or null when the Dao is
     * missing or the query fails.
     */
    public static List<PlanPurchaseTransaction> getPlanPurchaseTransactionFromType(String type) {
        List<PlanPurchaseTransaction> entries = null;
        try {
            if (planPurchaseTransactionDao != null) {
                entries = planPurchaseTransactionDao.queryForEq("item_type", type);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * ORMLite's createIfNotExists looks up the order id first and returns the stored row if it
     * exists; otherwise it inserts the given object and returns it. A null result means either an
     * SQL error, which is reported to the crash logger, or a missing Dao, which is logged and
     * reported as an in-app purchase failure.
     */
    public static PlanPurchaseTransaction createNewTransactionOrderIfNotExists(
            PlanPurchaseTransaction transactionOrder) {
        PlanPurchaseTransaction persistedEntry = null;
        try {
            Log.i("IAP_V3 - PlanPurchaseTransaction", "Creating new transaction order for product item "
                    + transactionOrder.productId + ", with orderId " + transactionOrder.id + "\n" + "isConsumed="
                    + transactionOrder.isConsumed + ", isProcessed=" + transactionOrder.isProcessed);

            if (planPurchaseTransactionDao != null) {
                persistedEntry = planPurchaseTransactionDao.createIfNotExists(transactionOrder);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.i("IAP_V3 - PlanPurchaseTransaction",
                    "Exception in creating new planpurchasetransaction for productId=" + transactionOrder.productId
                            + " , orderId=" + transactionOrder.id);
            AndroidCustomLogger.getInstance().handleException(e);
        }
        // A null Dao skips the insert without any exception, so this separate check is what
        // records that the purchase was not saved.
        if (planPurchaseTransactionDao == null) {
            Log.i("IAP_V3 - PlanPurchaseTransaction", "\nPlan purchase transaction couldn't " +
                    "be created as its DAO is null. \n" +
                    "For productId= " + transactionOrder.productId + ", orderId= " + transactionOrder.id);
            AndroidCustomLogger.getInstance().log(
                    "Android Market Responded but Plan purchase dao is null" +
                            Config.USER_ID + "\nFor productId= " + transactionOrder.productId +
                            ", orderId= " + transactionOrder.id);

            AndroidCustomLogger.getInstance().handleException(new Exception("IN-APP PURCHASE FAILED"),
                    LogEventType.IN_APP_PURCHASE);
        }
        return persistedEntry;
    }

    /**
     * Synchronized on the class, so it shares one lock with updateTransactionEntry, which calls it
     * while already holding that lock.
     */
    public static synchronized void removeTransactionOrderFromDb(final String orderId) {
        try {
            Log.d("PlanPurchaseTransaction", "Removing transaction order for orderId " + orderId);
            planPurchaseTransactionDao.deleteById(orderId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void updateTransactionEntry(PlanPurchaseTransaction planPurchTx) {
        try {
            if (planPurchaseTransactionDao != null) {
                // For example, an "inapp" record with isConsumed and isProcessed both true is
                // deleted. A record with isConsumed false, or one of another type, is updated in
                // place. A null itemType fails the equals check and goes to update.
                if ("inapp".equals(planPurchTx.itemType) && planPurchTx.isConsumed && planPurchTx.isProcessed) {
                    Log.d("IAP_V3 - PlanPurchaseTransaction", "\n\n Removing the transaction from db: " + "productId="
                            + planPurchTx.productId + "orderId=" + planPurchTx.id);
                    removeTransactionOrderFromDb(planPurchTx.id);
                } else {
                    planPurchaseTransactionDao.update(planPurchTx);
                    Log.d("IAP_V3 - PlanPurchaseTransaction", "\n\n Updating the transaction from db: " + "productId="
                            + planPurchTx.productId + "orderId=" + planPurchTx.id + "\n" + "isConsumed="
                            + planPurchTx.isConsumed + ", isProcessed=" + planPurchTx.isProcessed);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored row, with no filter on the flags. An empty table yields null rather
     * than an empty list, as does a missing Dao or a failed query.
     */
    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        List<PlanPurchaseTransaction> planPurchaseTransactions = null;
        try {
            if (planPurchaseTransactionDao != null) {
                QueryBuilder<PlanPurchaseTransaction, String> queryBuilder = planPurchaseTransactionDao
                        .queryBuilder();
                planPurchaseTransactions = queryBuilder.query();
                if (planPurchaseTransactions.isEmpty()) {
                    return null;
                }
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        return planPurchaseTransactions;
    }

}
