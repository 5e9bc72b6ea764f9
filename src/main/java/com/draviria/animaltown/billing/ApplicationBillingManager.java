/*
 * Routes in-app purchase and subscription requests to the base billing manager and handles its
 * callbacks. A successful plan purchase goes to Plan.onPlanPurchaseSuccess. A successful
 * subscription whose developer payload matches the current user id sets Config.isSubscribed and
 * goes to Plan.onSubscriptionPlanPurchaseSuccess. A failure is reported to the server as
 * PURCHASE_PLAN_FAILURE. Every callback runs the superclass handler first, and both success
 * callbacks stop without granting anything while AndroidGame reports that user data is not
 * initialized. One lazily created instance is shared through getInstance and dropped in
 * onActivityDestroy, so the next getInstance call builds a fresh manager.
 */
package com.draviria.animaltown.billing;

import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.billing.android.Purchase;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.events.EventManager;
import com.draviria.monsterplanet.AndroidGame;

import java.util.List;

public class ApplicationBillingManager extends BaseAppBillingManager
{
	/**
	 * Prefix shared by every Log call and breadcrumb from this class, so billing traces can be
	 * filtered together.
	 */
	private final String TAG = "IAP_V3 - " + ApplicationBillingManager.class.toString();
	/**
	 * Shared instance; it is null before the first getInstance call and again after
	 * onActivityDestroy.
	 */
	private static ApplicationBillingManager applicationBillingManager;

	/**
	 * Builds a new manager when none exists, including after onActivityDestroy cleared the
	 * previous one; otherwise returns the existing object.
	 */
	public static ApplicationBillingManager getInstance()
	{
		if (applicationBillingManager == null)
		{
			applicationBillingManager = new ApplicationBillingManager();
		}
		return applicationBillingManager;
	}

	@Override
	public boolean isSubscriptionSupported()
	{
		return super.isSubscriptionSupported();
	}

	@Override
	public boolean requestPurchase(String productId, String devPayload)
	{
		// A null product id is replaced by "-1" before logging and before the base request, so
		// neither ever receives null.
		productId = productId == null ? "-1" : productId;
		Log.d(TAG, "Product: " + productId +"; devPayload: " + devPayload);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG+ " Product: " + productId +"; devPayload: " + devPayload);
		boolean result = false;
		// A NullPointerException from the base request is logged as a non-fatal event with the
		// player's XP level and shown as a Market toast; the method then returns false.
		try
		{
			result = super.requestPurchase(productId, devPayload);
		}
		catch ( NullPointerException npe)
		{
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		}
		return result;
	}
	
	@Override
	public boolean requestSubscription(String subscriptionId, String devPayload)
	{
		// Same null-to-"-1" substitution and NullPointerException handling as requestPurchase,
		// applied to subscriptions.
		subscriptionId = subscriptionId == null ? "-1" : subscriptionId;
		Log.d(TAG, "Subscription: " + subscriptionId +"; devPayload: " + devPayload);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG+ " Subscription: " + subscriptionId +"; devPayload: " + devPayload);
		boolean result = false;
		try
		{
			result = super.requestSubscription(subscriptionId, devPayload);
		}
		catch (NullPointerException npe)
		{
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		}
		return result;
	}
	
	@Override
	public void onPurchaseSuccessful(String product_id, String orderId, String devPayload, 
			String packagename, String purchasetoken, String notificationId, long purchasetime, long purchaseNonce)
	{
		// The superclass handler runs before the user-data check, so its handling happens even
		// when the game-level grant below is skipped.
		super.onPurchaseSuccessful(product_id,orderId,devPayload,packagename,purchasetoken,notificationId,purchasetime,purchaseNonce);
		Log.d(TAG, "PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + product_id + ", orderId= " + orderId + "  devPayload= " + devPayload);
		// Without loaded user data, the purchase is only recorded in the custom logger, the
		// breadcrumbs and the handled-exception log, and Plan is never notified.
		if (!AndroidGame.isUserDataInitialized())
		{
			Log.e(TAG, "AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
			String message = "AndroidGame.isUserDataInitialized=false for productId=" + product_id
					+ ". Return before Plan.onPurchaseSuccess.";
			AndroidCustomLogger.getInstance().log(TAG + message);
			AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
			KiwiGame.deviceApp.leaveBreadCrumbs(TAG+ message);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("user data not initialized"));
			return;
		}
		Plan.onPlanPurchaseSuccess(orderId, product_id, devPayload, packagename, purchasetoken, notificationId, purchasetime, purchaseNonce);
	}
	
	@Override
	public void onSubscriptionPurchaseSuccessful(String product_id, String orderId, String devPayload, 
			String packagename, String purchasetoken, String notificationId, long purchasetime, long purchaseNonce)
	{
		super.onSubscriptionPurchaseSuccessful(product_id,orderId,devPayload,packagename,purchasetoken,notificationId,purchasetime,purchaseNonce);
		Log.d(TAG, "PLAN PURCHASE SUCCESSFUL - PRODUCT_ID = " + product_id + ", orderId= " + orderId + "  devPayload= " + devPayload);
		if (!AndroidGame.isUserDataInitialized())
		{
			Log.e(TAG, "AndroidGame.isUserDataInitialized = false. Return before calling Plan.onPurchaseSuccess.");
			String message = "AndroidGame.isUserDataInitialized=false for productId=" + product_id
					+ ". Return before Plan.onPurchaseSuccess.";
			AndroidCustomLogger.getInstance().log(TAG + message);
			AndroidCustomLogger.getInstance().handleException(null, LogEventType.IN_APP_PURCHASE);
			KiwiGame.deviceApp.leaveBreadCrumbs(TAG+ message);
			KiwiGame.deviceApp.logHandledExceptions(new Exception("user data not initialized"));
			return;
		}
		// A subscription bought under another user's payload is not granted. For example, payload
		// "u42" with current user "u7" marks the stored transaction for that order id as
		// processed, if one exists, and leaves Config.isSubscribed untouched.
		if(!devPayload.equals(User.getUserId()))
		{
			PlanPurchaseTransaction transactionItem = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orderId);
			if(transactionItem != null)
			{
				transactionItem.isProcessed = true;
				PlanPurchaseTransaction.updateTransactionEntry(transactionItem);
			}
			return;
		}
		// The flag is raised before the Plan handler runs, so that handler already sees the
		// subscribed state.
		Config.isSubscribed = true;
		Plan.onSubscriptionPlanPurchaseSuccess(orderId, product_id, devPayload, packagename, purchasetoken, notificationId, purchasetime, purchaseNonce);
	}
	
	@Override
	public void onPurchaseFailed(String product_id, String orderId, String failureReason)
	{
		super.onPurchaseFailed(product_id,orderId,failureReason);
		// Defaults are applied only after the superclass call, so the base class receives the raw
		// values and only the logs and the server report get "-1" or "".
		product_id = product_id == null ? "-1" : product_id;
		failureReason = failureReason == null ? "" : failureReason;
		Log.d(TAG, "PLAN PURCHASE FAILED - PRODUCT_ID = " + product_id + ", orderId= " + orderId + "  failureReason= " + failureReason);
		KiwiGame.deviceApp.leaveBreadCrumbs(TAG+ " PLAN PURCHASE FAILED - PRODUCT_ID = " + product_id + ", orderId= " + orderId + "  failureReason= " + failureReason);
		// The plan is looked up by product id and sent with the order id, the lower-cased reason
		// and the billing API version tag.
		Plan plan = AssetHelper.getPlansWithProductId(product_id);
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, Utility.toLowerCase(failureReason), null, KiwiGame.appBillingManager.getBillingApiVersionTag(), true);
	}

	@Override
	public void onActivityDestroy()
	{
		super.onActivityDestroy();
		// Clearing the static reference makes the next getInstance call create a new manager.
		applicationBillingManager = null;
	}

	@Override
	public void onSubscriptionInventoryQuery(List<Purchase> subsPurchaseList) {
		super.onSubscriptionInventoryQuery(subsPurchaseList);
		// Stops at the first purchase whose payload equals the user id, ignoring case; if none
		// matches, the flag is never cleared here.
		for (Purchase subsPurchase : subsPurchaseList)
		{
			if(subsPurchase.getDeveloperPayload().equalsIgnoreCase(User.getUserId()))
			{
				Config.isSubscribed = true;
				break;
			}
		}
	}
}
