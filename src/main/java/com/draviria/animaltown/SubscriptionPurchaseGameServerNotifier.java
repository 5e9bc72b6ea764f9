/*
 * Handles the game server's reply to a subscription purchase call. It matches each reported order
 * to a stored PlanPurchaseTransaction and marks that transaction processed. It then grants the
 * plan's resource items, shows them in a reward popup and optionally adds a configured bonus. When
 * the reply carries no data, every stored "subs" transaction is simply marked processed.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.sale.SubscriptionRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionPurchaseGameServerNotifier implements GameServerNotifier 
{
	/**
	 * Shared instance that callers hand to the backend as the notifier for this call.
	 */
	public static SubscriptionPurchaseGameServerNotifier subscriptionPurchaseGameServerNotifier = new SubscriptionPurchaseGameServerNotifier();
	
	@Override
	public void onGameServerResponse(GameResponse response) 
	{
		Log.d("IAP_V3 - SubscriptionPurchaseGameServerNotifier", "Game response of plan purchase call successfully received");
		
		// The response's itemId field carries the JSON body; an empty string means there is no
		// subscription data to apply.
		String itemId =  response.itemId;
		try {
			if(!itemId.equals(""))
			{
				
				// The body must be an object whose "data" array holds entries, each with an
				// "orderId" string and a "planId" int.
				JSONObject responseObj = new JSONObject(itemId);
				JSONArray user_subscription_info = responseObj.getJSONArray("data");
				
				for (int i = 0 ; i <user_subscription_info.length() ;i++)
				{
					JSONObject object = user_subscription_info.getJSONObject(i);
				
					PlanPurchaseTransaction transaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(object.getString("orderId"));
					
					if(transaction != null) 
					{
						// The transaction is marked processed and saved before any rewards are
						// granted.
						transaction.isProcessed = true;
						PlanPurchaseTransaction.updateTransactionEntry(transaction);
						
						Plan plan = AssetHelper.getPlan(object.getInt("planId"));						
						
						int size = plan.getPlanItems().size();
						PlanItem planItems[] = new PlanItem[size];
						planItems = plan.getPlanItems().toArray(planItems);
						// Only DbResource items are collected. Because put replaces an existing
						// key, a plan listing the same resource twice grants only the last
						// quantity.
						Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
						
						for (int j = 0 ; j < size ; j++)
						{
							Object item =planItems[j].getItem();
							if (item instanceof DbResource)
							{
								resourcesDifference.put(planItems[j].getDBResource().getResource(), planItems[j].getQuantity());
							}
						}
						
						ArrayList args = new ArrayList();
						
						args.add(resourcesDifference);
						
						// The popup receives the same map that is granted on the next line,
						// wrapped as its single argument.
						PopupGroup.getInstance().schedulePopUp(SubscriptionRewardPopup.class, args);
						User.updateResourceCount(resourcesDifference);
						
						
					} else {
						Log.d("IAP_V3 - PlanPurchaseGameServerNotifier", "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
					}
				}	

				// The bonus is applied once per response, not per entry, and only needs a
				// non-empty data array, even if no entry matched a stored transaction.
				if(user_subscription_info.length() > 0 && GameParameter.giveSubsBonus)
				{
					// subsBonus is read as "resourceId:amount"; for example "id:50" adds 50 of the
					// resource found by "id".
					String[] bonusInfo = GameParameter.subsBonus.split(":");
					User.updateResourceCount(DbResource.findById(bonusInfo[0]).getResource(), Integer.parseInt(bonusInfo[1]));
				}
			}else{
				// No data returned: every stored "subs" transaction is marked processed without
				// granting anything.
				List<PlanPurchaseTransaction> SubsPlanPurchaseTransactionList = PlanPurchaseTransaction.getPlanPurchaseTransactionFromType("subs");
				for(PlanPurchaseTransaction planPurchaseTransaction : SubsPlanPurchaseTransactionList)
				{
					planPurchaseTransaction.isProcessed = true;
					PlanPurchaseTransaction.updateTransactionEntry(planPurchaseTransaction);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only logs, so the transactions keep their current processed flag and get no rewards from
	 * this call.
	 */
	@Override
	public void onGameServerRequestFailure() {
		Log.d("PlanPurchaseGameServerNotifier", "Game response of plan purchase call failed");

		
	}

	/**
	 * The request URL is passed through unchanged.
	 */
	@Override
	public String updateUserAssetIdInUrl(String url) {
		return url;
	}
}
