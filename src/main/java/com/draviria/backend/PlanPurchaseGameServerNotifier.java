package com.draviria.backend;

import android.util.Log;

import com.draviria.db.PlanPurchaseTransaction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the server's answer to an in-app plan purchase. The answer's itemId holds
 * {"data":[{"orderId":"..."}, ...]}, the orders the server has credited; their local transactions
 * are marked processed, so they are not replayed on the next start.
 */
public class PlanPurchaseGameServerNotifier implements GameServerNotifier {
	private static final String TAG = "IAP_V3 - PlanPurchaseGameServerNotifier";
	public static PlanPurchaseGameServerNotifier planPurchaseGameServerNotifier = new PlanPurchaseGameServerNotifier();

	@Override
	public void onGameServerResponse(GameResponse response) {
		Log.d(TAG, "Game response of plan purchase call successfully received");
		String itemId = response.itemId;
		if (itemId == null || itemId.equals("")) {
			return;
		}
		try {
			JSONArray orders = new JSONObject(itemId).getJSONArray("data");
			for (int i = 0; i < orders.length(); i++) {
				PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(orders.getJSONObject(i).getString("orderId"));
				if (transaction != null) {
					transaction.isProcessed = true;
					PlanPurchaseTransaction.updateTransactionEntry(transaction);
				} else {
					Log.d(TAG, "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Improper plan purchase response: " + itemId, e);
		}
	}

	@Override
	public void onGameServerRequestFailure() {
		Log.d(TAG, "Game response of plan purchase call failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
