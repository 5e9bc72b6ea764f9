/*
 * Builds query-string URLs for game events and hands each one to the server sync layer. The events
 * cover asset placement and activities, quests, purchases, land expansion, helpers, collectables,
 * mini-games, sales timing and social features. Public takeAction overloads and the nested API
 * classes check ServerConfig.SEND_ACTION_TO_SERVER and assemble a URL through a private builder,
 * which often ends in finalUrlWithResourcesAndTimestamp. They usually send it through
 * makeCallToServer, which drops calls made on a neighbor's behalf, then either enqueues an async
 * ServerTask on syncManager or runs a blocking ServerTask call. Static state is shared across the
 * builders: a lazily loaded referrer cache, a call counter and a disable counter that decide when
 * absolute resource totals are resent, and a lock that keeps single-URL mode toggles paired.
 * setSyncManager must run before async calls, which are otherwise logged and lost.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.SubscriptionPurchaseGameServerNotifier;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.NeighborGiftActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.MarketVersion;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.contract.Contractitem;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDailyBonus;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.PlanPurchaseGameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerRequestParam;
import com.draviria.backend.ServerSyncManager;
import com.draviria.backend.ServerTask;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so the referrer cache, the counters and the sync manager reference are
 * process-wide and shared by every caller and by the nested classes below.
 */
public class ServerApi {
	/**
	 * Queue used for async calls, filled by setSyncManager. makeAsyncCallToServer checks it for
	 * null, but getPendingActions does not. Single-URL mode is toggled on
	 * KiwiGame.serverSyncManager instead, which is a separate reference.
	 */
	private static ServerSyncManager syncManager;

	/**
	 * Guards the lazy load in initializeReferrerDetails. resetReferrerDetails clears it, so the
	 * next builder that loads referrer data reads the preferences again.
	 */
	private static boolean isInitialised = false;
	/**
	 * Campaign utm values, appended unescaped to many URLs. They stay "" until
	 * initializeReferrerDetails runs. A builder that does not call it itself sends whatever is
	 * cached at that moment.
	 */
	private static String utmSource = "";
	private static String utmCampaign = "";
	private static String utmMedium = "";
	private static String utmContent = "";
	private static String utmOther = "";
	/**
	 * Written both by initializeReferrerDetails and by newUserIdURL. The latter overwrites it even
	 * when the referrer cache is already loaded.
	 */
	private static String fbAttributionId;

	private static boolean sendAbsResourceOnce = true;

	// number of server calls made since the absolute resources were last sent
	private static int serverCallCount = 0;
	/**
	 * Nesting count of disableSendingAbsResources calls not yet matched by
	 * enableSendingAbsResources. Absolute totals may be sent only while it is 0. Example: two
	 * disables and one enable leave 1, so canSendAbsResources stays false.
	 */
	private static int sendAbsResourcesDisableCount = 0;

	/**
	 * Cleared by the first sendAbsResourcesToServerURL call that sees a first-time play, so
	 * collect_install is true for at most one build per process.
	 */
	private static boolean sendCollectInstall = true;
	/**
	 * Held while single-URL mode is switched on, one call is issued and the mode is switched off.
	 * Two threads therefore cannot interleave those three steps and leave another call in the
	 * wrong mode.
	 */
	private static Object changeBatchModeLock = new Object();

	/**
	 * Actions that makeCallToServer discards while the player is in a neighbor's village. The list
	 * is fixed-size (Arrays.asList) and is tested with contains, which compares the enum
	 * constants.
	 */
	private static List<ServerAction> ignoreActionsOnVisit = Arrays.asList(new ServerAction[] {ServerAction.DRAG, ServerAction.FLIP});
	/**
	 * Must be called before any async call. Until then makeAsyncCallToServer logs and discards
	 * requests, and getPendingActions throws on the null reference.
	 */
	public static void setSyncManager(ServerSyncManager _syncManager) {
		syncManager = _syncManager;
	}

	/**
	 * On first use, copies the five utm_* referrer preferences and the attribution id into the
	 * static fields. Later calls do nothing until resetReferrerDetails, so preference changes made
	 * in between do not reach URLs.
	 */
	public static void initializeReferrerDetails() {
		// Lazy loading of referrer info from user preferences
		if (!isInitialised) {
			isInitialised = true;
			utmSource = User.getReferrerPreference("utm_source");
			utmCampaign = User.getReferrerPreference("utm_campaign");			
			utmMedium = User.getReferrerPreference("utm_medium");
			utmContent = User.getReferrerPreference("utm_content");
			utmOther = User.getReferrerPreference("utm_other");
			fbAttributionId = User.getUserPreferences().getFBAttributionId();
		}
	}

	/**
	 * Only clears the flag. The cached values stay in the fields and keep being appended until the
	 * next initializeReferrerDetails call reloads them.
	 */
	public static void resetReferrerDetails() {
		isInitialised = false;
	}
	
	/**
	 * Sends a RESOURCES_DIFF request stamped with the server-clock epoch time, in single-URL mode.
	 * It calls makeAsyncCallToServer directly, so it skips the neighbor-visit filter and does not
	 * add to serverCallCount. Example: "...?user_id=5" is sent as "...?user_id=5&timestamp=<server
	 * epoch time>".
	 */
	public static void diffCall(String url, GameServerNotifier notifier) {
		String s = url + "&timestamp=" + Utility.getCurrentEpochTimeOnServer();
		// Mode on, enqueue and mode off all happen under changeBatchModeLock. This stops
		// singleOutUrlInBatch on another thread from switching the mode between these steps.
		synchronized (changeBatchModeLock) {
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			makeAsyncCallToServer(ServerAction.RESOURCES_DIFF, s, notifier);
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}

	/**
	 * Common gate for most requests in this class. It filters calls made while visiting a
	 * neighbor, dispatches the rest async through syncManager or synchronously through ServerTask,
	 * and counts each dispatched call toward the abs-resource resend threshold. batchUrlData
	 * reaches only the synchronous path.
	 */
	private static void makeCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async) {
		
		// Either flag means the current scene is someone else's village. visitingNeighbor must
		// then be non-null, because its userId is read without a check.
		if( (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) ){
			
			// Moves and flips made while visiting end here. Nothing is queued and serverCallCount
			// is not incremented.
			if(ignoreActionsOnVisit.contains(action)){
				return;
			}
			
			String neighborUserId = Long.toString((KiwiGame.visitingNeighbor.userId));
			// A URL that names the neighbor in its user_id parameter is dropped. Only the
			// "?user_id=" and "&user_id=" forms match, so the friend_id parameter that actionURL
			// appends does not. Example: with neighbor 42, "...?user_id=42&x=1" returns here,
			// while "...&friend_id=42" is sent.
			if (url.contains("?user_id="+neighborUserId) || url.contains("&user_id="+neighborUserId)) {
				return;
			}
		}
		
		if (async) {
			makeAsyncCallToServer(action, url, notifier);			
		} else {
			makeSyncCallToServer(action, url, notifier, batchUrlData);
		}
		
		// Incremented after dispatch for every call that passed the filter, sync or async.
		// takeAction(ServerAction, boolean) resets it to 0 when it pushes absolute totals.
		serverCallCount++;

	}
	
	/**
	 * Resends absolute resource totals at most once per 20 counted calls. It needs no outstanding
	 * disable, no doobers on the UI stage and a serverCallCount of at least 20. Example: after the
	 * 20th counted call this sends asynchronously and the counter returns to 0; after calls 1 to
	 * 19 it sends nothing.
	 */
	public static void sendAbsResourcesToServer() {
		if (ServerApi.canSendAbsResources() && serverCallCount >= 20) {
			takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
		}
	}

	/**
	 * making async + notifiable server call
	 */
	private static void makeAsyncCallToServer(ServerAction action, String url, GameServerNotifier notifier) {
		// t1 and t2 bracket only the enqueue on syncManager, so the logged duration excludes
		// network time.
		long t1 = System.nanoTime();
		if(syncManager != null)
		{
			// Wraps action, URL and notifier in one ServerTask. This method returns as soon as the
			// task is handed to the sync manager.
			syncManager.execute(new ServerTask(new ServerRequestParam(action, url, notifier)));
		}
		else{
			// Without a sync manager the request is lost. It is logged at debug level and reported
			// as a handled exception, and the void return gives the caller no signal.
			Gdx.app.debug(ServerApi.class.getName(), "ERROR: syncManager is NULL. Can't make the call to the server");
			KiwiGame.deviceApp.logHandledExceptions(new Exception("syncManager is Null"));
		}
		long t2 = System.nanoTime();
		Gdx.app.debug("AT_PROFILER", "url: " + url + " async execute took "
				+ (t2 - t1) + " nanoseconds");
	}

	/**
	 * making a sync call + notifiable server call. note: sync execution, so do
	 * it only if required. if that's the case, try making is async. (there's
	 * also warning printed on logs that this call is sync, be sure to avoid this
	 * warning)
	 * 
	 * @param action
	 * @param url
	 * @param notifier
	 */
	private static void makeSyncCallToServer(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
		// The warning prints only in ServerConfig.DEBUG_MODE, then the request is delegated to the
		// blocking ServerTask path.
		warnSyncCall();
		takeActionWithURL(action, url, notifier, batchUrlData);
	}

	/**
	 * Sends an asset action for a placed actor, and the actor itself is passed as the notifier.
	 * Returns true when sending is switched off or the call was issued. Returns false only when
	 * the actor has no base primary tile, because that tile supplies the x/y written into the URL.
	 */
	@Deprecated
	public static boolean takeAction(ServerAction action, PlaceableActor actor,
			Map<Resource, Integer> resourceDifferences, boolean async) {
		boolean sent = true;
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return true;
		}

		TileActor basePrimaryTile = actor.getBasePrimaryTile();
		if (basePrimaryTile == null) {
			Gdx.app.error("ServerApi", "Base primary tile is null : " + action + " " + actor);
			return false;
		}
				
		Contractitem craftitem = null;
		//some asset exactly know what it is currently doing,
		//so this allow it to provide that information.
		if(actor instanceof GeneratorActor){
			// The craft item's id is stored on the user asset. actionURL adds the item as
			// craftitem and craftitem_name for ACTIVITY_START, ACTIVITY_CANCEL and SPEED_UP.
			craftitem = ((GeneratorActor)actor).getCraftitem();
			if(craftitem != null){
				actor.userAsset.setCraftitem(craftitem.id);
			}
		}
		if (actor instanceof LostCargoActor && action.equals(ServerAction.ACTIVITY_START)) {
			if(actor.userAsset.getState().getActivity().isBreak()){
				int num_assets_inuse = 0; 
				for(UserAsset userAsset : UserAssetRenderer.lostCargoAssetList){
					if((userAsset.getState().getActivity().isBreak() &&
							userAsset.isInTransition()) || userAsset.getState().isLastState()){
						num_assets_inuse++;
					}
				}
				num_assets_inuse++;
			}
		}
		
		// Position comes from the actor's base tile, not from userAsset.x/y. The actor's elapsed
		// time becomes time_taken for SPEED_UP.
		String url = actionURL(action, User.getUserId(), actor.userAsset, basePrimaryTile.isoX, basePrimaryTile.isoY, resourceDifferences,
				actor.getElapsedTime(), craftitem);
		// Gift actors and speed-ups go out in single-URL mode, and every other action uses the
		// normal path. Both still pass through the neighbor filter.
		if (actor instanceof NeighborGiftActor || action.equals(ServerAction.SPEED_UP)) {
			singleOutUrlInBatch(action, url, actor, null, async);
		} else {
			makeCallToServer(action, url, actor, null, async);
		}
		sent = true;
		return sent;
	}

	/**
	 * Only QUEST_TASK_UPDATE and QUEST_TASK_SKIP build a URL here. This skip variant carries no
	 * coin data, unlike the overload that takes coin_type and coins.
	 */
	public static void takeAction(ServerAction action, QuestTask questTask, Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = "";
			if (action == ServerAction.QUEST_TASK_UPDATE) {
				url = questTaskUpdateURL(action, User.getUserId(), questTask, resourceDifferences);
			} else if (action == ServerAction.QUEST_TASK_SKIP) {
				url = questTaskSkipURL(action, User.getUserId(), questTask, resourceDifferences);
			}	

			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Loads referrer data first because the utm values are part of the URL. quest_type is read
	 * through qTask.getQuest(), so the task must be linked to its quest.
	 */
	private static String questTaskSkipURL(ServerAction action, String userId, QuestTask qTask,
			Map<Resource, Integer> resourceDifferences) {
		initializeReferrerDetails();
		String url = ServerConfig.ServerUrl.QUEST_TASK_SKIP_URL.getURL() + "user_id=" + userId + "&quest_id=" + qTask.getQuestId()
				+ "&quest_task_id=" + qTask.getId() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&quest_type=" + qTask.getQuest().getType() + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	/**
	 * Unlike the actor overload, this sends the stored userAsset.x/y as the position, 0 as the
	 * elapsed time and no craft item. Returns false when sending is disabled, and true once the
	 * call is handed on, even if the neighbor filter then drops it.
	 */
	public static boolean takeAction(ServerAction action, UserAsset userAsset, Map<Resource, Integer> resourceDifference, boolean async) {
		if (!ServerConfig.SEND_ACTION_TO_SERVER) {
			return false;
		}
		String url = actionURL(action, User.getUserId(), userAsset, userAsset.x, userAsset.y, resourceDifference, 0, null);
		makeCallToServer(action, url, null, null, async);
		return true;
	}

	/**
	 * Expansion described by border actors, with the primary actor as the notifier. Both lists
	 * must be non-null, because expansionActionURL iterates them directly.
	 */
	public static void takeAction(ServerAction action, BorderActor primaryActor, List<BorderActor> addedList,
			List<BorderActor> deletedList, Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = expansionActionURL(action, User.getUserId(), primaryActor, addedList, deletedList, resourceDifferences);
			makeCallToServer(action, url, primaryActor, null, async);
		}
	}

	/**
	 * Expansion described by grid coordinates. Null lists are allowed here, and the optional
	 * border actor adds its tile to the URL.
	 */
	public static void takeAction(ServerAction action, String existingUserExpansionsString, List<UserExpansion> addedList,
			List<UserExpansion> deletedList, Map<Resource, Integer> resourceDifferences, boolean async, BorderActor actorInExpansion) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = userExpansionActionURL(action, User.getUserId(), existingUserExpansionsString, addedList, deletedList, resourceDifferences, actorInExpansion);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Sends the registration id together with device id, android id and app version. It needs both
	 * Config.GCM_ENABLED and SEND_ACTION_TO_SERVER, and it is always async.
	 */
	public static void takeAction(ServerAction action, String registrationId) {
		if (Config.GCM_ENABLED && ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.GCM_REGISTRATION_URL.getURL() + "user_id=" + User.getUserId() + "&registration_id="
					+ registrationId + "&is_gcm=1&device_id="+ User.userPreferences.getDeviceId() 
					+ "&android_id="+ User.userPreferences.getAndroidId() + "&app_version="+ User.userPreferences.getAppVersion();
			makeCallToServer(action, url, null, null, true);
		}
	}

	/**
	 * Batch move or flip of several actors in one URL. The first actor the set's iterator returns
	 * becomes the notifier, so with an unordered set the notified actor is not fixed. Empty sets
	 * and other actions send nothing.
	 */
	public static void takeAction(ServerAction action, Set<PlaceableActor> actors, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = "";
			if (ServerAction.DRAG.equals(action) && actors.size() > 0) {
				PlaceableActor primaryActor = actors.iterator().next();
				// dragActionURL also writes each actor's base tile back into userAsset.x/y. The
				// local model is therefore updated even when makeCallToServer later drops DRAG
				// during a visit.
				url = dragActionURL(action, User.getUserId(), actors);
				makeCallToServer(action, url, primaryActor, null, async);
			} else if (ServerAction.FLIP.equals(action) && actors.size() > 0) {
				PlaceableActor primaryActor = actors.iterator().next();
				url = flipActionURL(action, User.getUserId(), actors);
				makeCallToServer(action, url, primaryActor, null, async);
			}
		}
	}

	/**
	 * Purchase with a store receipt. Item_type "subs", in any case, selects the subscription URL
	 * and notifier; anything else, null included, is a one-time plan purchase. The receipt fields
	 * are appended unescaped after the timestamp suffix, and the request goes out in single-URL
	 * mode.
	 */
	public static void takeAction(ServerAction action, Plan plan, String orderId, String origin, String assetId, String questId,
			String activityId, Map<Resource, Integer> resourceDifferences, String packageName, String purchaseToken, String notificationId, String developerPayload, long purchaseTime, long nonce, String iapVersion, String Item_type, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			GameServerNotifier notifier;
			String url;
			if (Item_type !=null && Item_type.equalsIgnoreCase("subs")) {
				url = subsPlanPurchaseURL(action, User.getUserId(), plan, orderId, origin, assetId, questId, activityId, resourceDifferences);
				notifier = SubscriptionPurchaseGameServerNotifier.subscriptionPurchaseGameServerNotifier;
			}else{
				url = planPurchaseURL(action, User.getUserId(), plan, orderId, origin, assetId, questId, activityId, resourceDifferences);
				notifier = PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier;
				
			}
			url += "&packageName="+packageName+"&purchaseToken="+purchaseToken+"&nonce="+nonce+"&notificationId="+notificationId+"&purchaseTime="+purchaseTime+"&devPayload="+developerPayload+"&iap_version="+iapVersion;
			singleOutUrlInBatch(action, url, notifier, null, async);
		}
	}

	/**
	 * Purchase without a store receipt. A key made of the current millisecond time plus the user
	 * id prefixes the order id and forms the purchase token. Example: time 1000 and user "u7" give
	 * order_id "1000u7orId" followed by orderId, and purchaseToken "1000u7pt". Sent through the
	 * normal path, not single-URL mode.
	 */
	public static void takeAction(ServerAction action, Plan plan, String orderId, String origin, String assetId, String questId,
			String activityId, Map<Resource, Integer> resourceDifferences, String Item_type, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			GameServerNotifier notifier;
			String url;
			String epochString = Long.toString(System.currentTimeMillis());
			String uniqueString = epochString + User.getUserId();
			if (Item_type !=null && Item_type.equalsIgnoreCase("subs")) {
				url = subsPlanPurchaseURL(action, User.getUserId(), plan, uniqueString+"orId"+orderId, origin, assetId, questId, activityId, resourceDifferences);
				notifier = SubscriptionPurchaseGameServerNotifier.subscriptionPurchaseGameServerNotifier;
			}else{
				url = planPurchaseURL(action, User.getUserId(), plan, uniqueString+"orId"+orderId, origin, assetId, questId, activityId, resourceDifferences);
				notifier = PlanPurchaseGameServerNotifier.planPurchaseGameServerNotifier;
				
			}
			url += "&purchaseToken="+uniqueString+"pt";
			makeCallToServer(action, url, notifier, null, async);
		}
	}

	/**
	 * Outfit change for a helper. Only the two outfit actions build a URL, the call is always
	 * async, and no resource diff or timestamp is added.
	 */
	public static void takeAction(ServerAction action, long helperNumericId, String outfitId) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = null;
			if (action == ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE) {
				url = purchaseAndUpdateOutfitURL(action, User.getUserId(), helperNumericId, outfitId);
			} else if (action == ServerAction.HELPER_OUTFIT_UPDATE) {
				url = updateOutfitURL(action, User.getUserId(), helperNumericId, outfitId);
			}
			makeCallToServer(action, url, null, null, true);
		}
	}
	
	/**
	 * BOGO purchase summary. It adds no referrer data, and no resource diff because null is passed
	 * as the map.
	 */
	private static String bogoPurchaseURL(ServerAction action, String userId, int level, int ratio, String category, String asset1, String asset2, int cost) {

		String url = ServerConfig.ServerUrl.PURCHASE_BOGO_ITEMS.getURL() + "user_id=" + userId + "&level=" + level + 
		 "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&assetcategory=" + category+"&asset1="+asset1+"&asset2="+asset2+"&ratio="+ratio+"&cost="+cost;
		String finalurl = finalUrlWithResourcesAndTimestamp(url, action, null);
		
		
		return finalurl;
	}


	/**
	 * Level is read from the current XP resource level at call time, and the call is always async.
	 */
	public static void takeAction(ServerAction action, int cost, String asset1, String asset2, String category, int ratio) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = bogoPurchaseURL(action, User.getUserId(), User.getLevel(DbResource.Resource.XP), ratio, category, asset1, asset2, cost );
			makeCallToServer(action, url, null, null, true);
		}
	}

	/**
	 * Legacy purchase by product id. Resource items become entries in a fresh diff map, keyed by
	 * resource with the item's quantity. Any non-resource item triggers plan.assetPlansPurchase
	 * before the purchase itself is reported.
	 */
	@Deprecated
	public static void takeAction(ServerAction action, String planProductId, String orderId, String developerPayload, boolean async) {
		if (action == ServerAction.PURCHASE_PLAN) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				Plan plan = AssetHelper.getPlansWithProductId(planProductId);
				int size = plan.getPlanItems().size();
				PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);

				Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				boolean nonresourceItems = false;
				for (int i = 0; i < size; i++) {
					Object item = planItems[i].getItem();

					if (item instanceof DbResource) {
						resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].getQuantity());
					}
					else {
						nonresourceItems = true;
					}
				}
				if (nonresourceItems) {
					plan.assetPlansPurchase(nonresourceItems, false, async);
				}
				
				// payload is expected as four comma separated fields
				String [] devPayload = developerPayload.split(",",-1);
				// The split limit of -1 keeps empty trailing fields, so "src,a1,,act" gives four
				// values with an empty quest id. Any other count, such as "src,a1", is replaced by
				// four blanks. The four fields become origin, assetId, questId and activityId.
				if(devPayload.length!=4){
					devPayload = new String[]{"","","",""};
				}
				takeAction(action, plan, orderId, devPayload[0], devPayload[1], devPayload[2], devPayload[3], resourcesDifference, "inapp", async);
			}
		}
	}
	
	
	/**
	 * Reports a failed purchase. A null plan is sent as plan_id -1, cost -1.0 and plan_name
	 * "unknown", so the failure report still has every field.
	 */
	public static void takeAction(ServerAction action, Plan plan, String orderId, String failureReason,
			Map<Resource, Integer> resourceDifferences, String iapVersion, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			int planId = -1;
			double planCost = -1d;
			String planName = "unknown";
			if (plan != null) {
				planId = plan.id;
				planCost = plan.getActualCost();
				planName = plan.name;
			}
			String url = planPurchaseFailureURL(action, User.getUserId(), planId, orderId, planCost, planName, failureReason, iapVersion,
					resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * For QUEST_TASK_SKIP two calls are issued. The skip, with its coin type and count, is queued
	 * first; the final makeCallToServer then sends a task update marked completed with no resource
	 * diff. For QUEST_TASK_UPDATE only the final call is made.
	 */
	public static void takeAction(ServerAction action, QuestTask questTask, Map<Resource, Integer> resourceDifferences,
			String coin_type, int coins, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = "";
			if (action == ServerAction.QUEST_TASK_UPDATE) {
				url = questTaskUpdateURL(action, User.getUserId(), questTask, resourceDifferences);
			} else if (action == ServerAction.QUEST_TASK_SKIP) {
				url = questTaskSkipURL(action, User.getUserId(), questTask, resourceDifferences, coin_type, coins);
				makeCallToServer(action, url, null, null, async);
				url = questTaskCompleteOnSkipURL(action, User.getUserId(), questTask, null);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Only QUEST_UPDATE builds a URL. dependentQuests must be non-null, because questUpdateURL
	 * iterates it.
	 */
	public static void takeAction(ServerAction action, Quest quest, List<Quest> dependentQuests, Map<Resource, Integer> resourcesDifference,
			boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = null;
			if (action == ServerAction.QUEST_UPDATE) {
				url = questUpdateURL(action, User.getUserId(), quest, dependentQuests, resourcesDifference);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * QUEST_SKIP and QUEST_FORCE_UPDATE_STATE each have their own builder. Both carry referrer
	 * fields, but only the skip builder loads them itself.
	 */
	public static void takeAction(ServerAction action, Quest quest, Map<Resource, Integer> resourcesDifference, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = null;
			if (action == ServerAction.QUEST_SKIP) {
				url = questSkipURL(action, User.getUserId(), quest, resourcesDifference);
			} else if(action == ServerAction.QUEST_FORCE_UPDATE_STATE){
				url = leQuestForceUpdateState(action, User.getUserId(), quest, resourcesDifference);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Generic action whose extraParams alternate key and value. Example: ("asset_id", "a1",
	 * "count", 3) gives "&asset_id=a1&count=3". A resource diff is never added here, since null is
	 * passed as the map.
	 */
	public static void takeAction(ServerAction action, boolean async, Object... extraParams) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = getUrl(action, extraParams);
			if (url != null) {
				url = finalUrlWithResourcesAndTimestamp(url, action, null);
				makeCallToServer(action, url, null, null, async);
			}
		}
	}

	/**
	 * Mini-game resource update. Extra parameters are appended unescaped in the map's iteration
	 * order. They are followed by the visited neighbor's id when one is set, and by is_nbr_village
	 * as 1 or 0.
	 */
	public static void takeAction(ServerAction action, Map<Resource, Integer> resourcesDifference, String activity, Map<String, String> extraParams,
			boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.MINI_GAME_RESOURCE_UPDATE.getURL() + "user_id=" + User.getUserId()
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+ Config.getHDFlagExt()+ "&level_xp="+User.getLevel(DbResource.Resource.XP)+"&activity_type="+activity;

			if(extraParams != null && extraParams.size() > 0){
				for(Map.Entry<String, String> entry : extraParams.entrySet()){
					url += "&"+entry.getKey()+"="+entry.getValue();
				}
			}

			if(KiwiGame.visitingNeighbor != null){
				url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
			}
			url += "&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);
			url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
			makeCallToServer(action, url, null, null, async);
		}
	}
	
	/**
	 * Jackpot request. jAction picks the FETCH, REWARD or USER_DATA endpoint, and FETCH's URL is
	 * also the starting value. It is sent in single-URL mode with the caller's notifier, and no
	 * resource diff or timestamp is appended.
	 */
	public static void takeAction(ServerAction action, Map<String, String> extraParams, GameServerNotifier notifier, boolean async, JackpotPopup.JackpotAction jAction) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.JACKPOT_DATA_URL.getURL();
			switch (jAction){
				case FETCH:
					url = ServerConfig.ServerUrl.JACKPOT_DATA_URL.getURL();
					break;
				case REWARD:
					url = ServerConfig.ServerUrl.JACKPOT_CALCULATE_REWARDS.getURL();
					break;
				case USER_DATA:
					url = ServerConfig.ServerUrl.JACKPOT_USER_DATA.getURL();
					break;
			}
		
			url = url + "user_id=" + User.getUserId()
			+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+ Config.getHDFlagExt()+ "&level_xp="+User.getLevel(DbResource.Resource.XP);

			if(extraParams != null && extraParams.size() > 0){
				for(Map.Entry<String, String> entry : extraParams.entrySet()){
					url += "&"+entry.getKey()+"="+entry.getValue();
				}
			}

			if(KiwiGame.visitingNeighbor != null){
				url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
			}
			
			url += "&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);

			singleOutUrlInBatch(action, url, notifier, null, async);
		}
	}

	/**
	 * Feature resource update with the same parameter layout as the mini-game variant minus
	 * activity_type. Diffs are added only when the action requires resource sync.
	 */
	public static void takeAction(ServerAction action, Map<Resource, Integer> resourcesDifference, Map<String, String> extraParams, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.FEATURE_RESOURCE_UPDATE.getURL() + "user_id=" + User.getUserId()
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+ Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP);

			if(extraParams != null && extraParams.size() > 0){
				for(Map.Entry<String, String> entry : extraParams.entrySet()){
					url +="&"+entry.getKey()+"="+entry.getValue();
				}
			}

			if(KiwiGame.visitingNeighbor != null){
				url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
			}
			url += "&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);

			url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * QUEST_UPDATE_STATE ignores expiryTime, while QUEST_ACTUAL_EXPIRY_TIME sends it. Neither URL
	 * carries a resource diff or timestamp.
	 */
	public static void takeAction(ServerAction action, Quest quest, long expiryTime, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = null;
			if (action == ServerAction.QUEST_UPDATE_STATE) {
				url = questUpdateStateURL(action, User.getUserId(), quest);
			}else if(action == ServerAction.QUEST_ACTUAL_EXPIRY_TIME){
				url = questSetActualExpiryTime(action, User.getUserId(), quest, expiryTime);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Helper purchase, placement, move, act or finish, with the helper actor as the notifier.
	 */
	public static void takeAction(ServerAction action, HelperActor helper, PlaceableActor workActor,
			Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = animalHelperURL(action, helper, workActor, resourceDifferences);
			makeCallToServer(action, url, helper, null, async);
		}
	}


	/**
	 * Level-up report carrying referrer, device, adid, tracking-limit and play services fields.
	 * The social profile stored under SocialNetworkName.KIWI, when present, is appended after the
	 * timestamp suffix, so it follows url_timestamp in the query.
	 */
	public static void takeAction(ServerAction action, String levelString, String level_type, int newLevel,
			Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			initializeReferrerDetails();
			UserPreference prefs = KiwiGame.deviceApp.getPreference();
			String googleId = prefs.getADID();
			String googlePlayServicesVersion = prefs.getGooglePlayServicesVersion();
			boolean isLimitTrackingEnabled = prefs.getIsLimitTrackingEnabled();

			String url = ServerConfig.ServerUrl.UPDATE_LEVEL_URL.getURL() + "user_id=" + User.getUserId() + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007") + "&level_id=" + levelString + Config.getHDFlagExt()
					+ "&level_xp="+User.getLevel(DbResource.Resource.XP)+ "&level_type=" + level_type
					+ "&new_level=" + newLevel + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
					+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&is_first_time="
					+ KiwiGame.deviceApp.isFirstTimePlay() + "&device_id="+ prefs.getDeviceId()
					+ "&android_id="+ prefs.getAndroidId() + "&app_version="+ prefs.getAppVersion()
					+ "&adid="+ googleId + "&is_limit_track_enabled="+ isLimitTrackingEnabled
					+ "&play_services_version="+ googlePlayServicesVersion;
			url = finalUrlWithResourcesAndTimestamp(url, action,  resourceDifferences);
			
			SocialUser socialUser = User.socialProfiles.get(SocialNetworkName.KIWI);
			if(socialUser != null) {
				url += "&kiwi_user_id=" + socialUser.networkUserId  + "&kiwi_user_name=" + socialUser.getNetworkUserName() + "&picture=" + socialUser.picture;
			}
			makeCallToServer(action, url, null, null, async);
		}
	}


	/**
	 * Daily bonus state (last played time, last shown time, mini-game odds) plus resource diffs.
	 */
	public static void takeAction(ServerAction action, UserDailyBonus bonus, Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = dailyBonusUpdateURL(action, User.getUserId(), bonus, resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Only CITIZEN_UNLOCKED builds a URL, with referrer fields loaded first.
	 */
	public static void takeAction(ServerAction action, Citizen animalCitizen, Map<Resource, Integer> resourceDifferences, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = "";
			if (action == ServerAction.CITIZEN_UNLOCKED) {
				initializeReferrerDetails();
				url = ServerConfig.ServerUrl.UNLOCKED_CITIZEN_URL.getURL() + "user_id=" + User.getUserId() + "&payer_flag="
						+ User.getPreference("kiwi_payer_flag_007") + "&animal_citizen_id=" + animalCitizen.id + Config.getHDFlagExt()
						+ "&level_xp="+User.getLevel(DbResource.Resource.XP)+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium="
						+ utmMedium + "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
				url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
			}
			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * COLLECTABLE_UPDATE and MINIGAME_COLLECTABLE_UPDATE pick the endpoint, and any other action
	 * returns without sending. count and diff_count are sent as given, followed by extra
	 * parameters in map order and the neighbor fields.
	 */
	public static void takeAction(ServerAction action, String collectableId, int diffCount, int count, Map<Resource, Integer> resourceDifferences, boolean async, Map<String, String> extraParams) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {			
			String url;
			if(action == ServerAction.COLLECTABLE_UPDATE){
				url = ServerConfig.ServerUrl.COLLECTABLE_UPDATE_URL.getURL();
			} else if(action == ServerAction.MINIGAME_COLLECTABLE_UPDATE){
				url = ServerConfig.ServerUrl.MINIGAME_COLLECTABLE_UPDATE_URL.getURL();
			} else{
				return;
			}
			
			url +=	"user_id=" + User.getUserId() + "&collectable_id=" + collectableId + "&payer_flag="
					+ User.getPreference("kiwi_payer_flag_007")+"&count="+count+"&diff_count="+diffCount + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);

			if(extraParams != null && extraParams.size() > 0){
				for(Map.Entry<String, String> entry : extraParams.entrySet()){
					url +="&"+entry.getKey()+"="+entry.getValue();
				}
			}

			if(KiwiGame.visitingNeighbor != null){
				url += "&visiting_nbr_user_id="+KiwiGame.visitingNeighbor.userId;
			}
			url += "&is_nbr_village="+(KiwiGame.isNeighborVillage?1:0);

			url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}
	}
	
	/**
	 * Sends the first plan item's quantity as the asset's new max_regenerate_count, so the plan
	 * must have at least one item. Always async.
	 */
	public static void takeAction(ServerAction action, Plan plan, String origin, UserAsset userAsset, Map<Resource, Integer> resourceDifferences) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.UPDATE_MAX_REGENERATE_COUNT_URL.getURL() + "user_id=" + User.getUserId() + "&user_asset_id="+ userAsset.id
					+ "&max_regenerate_count="+plan.getPlanItems().get(0).getQuantity() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&asset_id=" + userAsset.getAsset().id;
			String finalurl = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
			makeCallToServer(action, finalurl, null, null, true);
		}
	}

	/**
	 * A null location omits the parameter; otherwise it is appended unescaped.
	 */
	public static void takeResetExpansionAction(ServerAction action ,boolean async, String location) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url;
			if(location == null){
				url = ServerConfig.ServerUrl.RESET_USER_EXPANSION_URL.getURL() + "user_id=" + User.getUserId();
			}else{
				url = ServerConfig.ServerUrl.RESET_USER_EXPANSION_URL.getURL() + "user_id=" + User.getUserId() + "&location=" + location;
			}

			makeCallToServer(action, url, null, null, async);
		}
	}

	/**
	 * Slot machine spin result, always sent async.
	 */
	public static void takeAction(ServerAction action, SlotMachine slotMachine, int wager, Resource reward, int rewardQuantity, Map<Resource, Integer> resourceDifferences) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = mgSlotsSpinActionURL(action, slotMachine, wager, reward, rewardQuantity, resourceDifferences);
			makeCallToServer(action, url, null, null, true);
		}
	}
	
	/**
	 * Builds base URL, then action.path, then user_id, then the extra pairs, then url_timestamp.
	 * The loop stops at length-1, so an odd trailing key is ignored: ("a", 1, "b") gives "&a=1"
	 * only. Values are stringified by concatenation, which is why CommaList overrides toString. A
	 * user_id pair in params is appended a second time.
	 */
	private static String getUrl(ServerAction action, Object... params) {
		String url = ServerConfig.SERVER_BASE_URL + action.path + "user_id=" + User.getUserId();
		for (int i = 0; i < params.length-1; i += 2) {
			url += "&"+params[i]+"="+params[i+1];
		}
		url += "&url_timestamp=" + System.nanoTime();
		return url;
	}

	/**
	 * Java picks this overload when a Map or a literal null follows the action, and the nested API
	 * classes pass null to reach it. It adds the HD flag, level_xp and payer_flag after the
	 * timestamp, which the plain overload leaves out.
	 */
	private static String getUrl(ServerAction action, Map<Resource, Integer> resourceDifferences, Object... params) {
		String url = getUrl(action, params);
		url += Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007");
		// Diffs are sent only for actions that require resource sync, and a null map adds nothing.
		if (ServerAction.requireResourceSync(action)) {
			if(resourceDifferences != null)
				url += "&"+resourceString(resourceDifferences);
		}	
		return url;
	}

	/**
	 * Adds resource diffs when the action requires resource sync and a map is given, then
	 * url_timestamp from System.nanoTime, a relative clock value rather than wall time. Example:
	 * {COINS=-50, XP=10} gives "&coins=-50&xp=10&url_timestamp=...", with keys in the map's
	 * iteration order.
	 */
	public static String finalUrlWithResourcesAndTimestamp(String url, ServerAction action, Map<Resource, Integer> resourceDifferences) {
		if(ServerAction.requireResourceSync(action)){
			if(resourceDifferences != null)
				url += "&"+resourceString(resourceDifferences);
		}

		url += "&url_timestamp=" + System.nanoTime();
		return url;
	}

	/**
	 * Like the resource variant but with no action check. Any non-null map is numbered into
	 * collectable_id_i and collectable_quantity_i pairs before the timestamp.
	 */
	public static String finalUrlWithCollectablesAndTimestamp(String url, ServerAction action,
			Map<Collectable, Integer> collectableDifferences) {
		if(collectableDifferences != null)
			url += "&"+collectableString(collectableDifferences);
		
		url += "&url_timestamp=" + System.nanoTime();
		return url;
	}
	
	public static void takeAction(ServerAction action, Map<Resource, Integer> resourceDifferences, String communityNetwork,
			List<String> friendsList, List<String> giftsList, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = socialActionUrl(action, communityNetwork, friendsList, giftsList);
			url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
			makeCallToServer(action, url, null, null, async);
		}

	}

	/**
	 * Session and resource refresh. It sends the market version and the newSession flag but no
	 * diff, and the caller's notifier receives the result.
	 */
	public static void takeAction(ServerAction action, GameServerNotifier notifier, boolean newSession, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = resourceUpdateURL(action, newSession);
			makeCallToServer(action, url, notifier, null, async);
		}
	}

	/**
	 * Absolute resource push, gated by Config.SEND_ABS_RESOURCES_TO_SERVER instead of
	 * ServerConfig.SEND_ACTION_TO_SERVER. The counter resets before any other check. The call
	 * skips makeCallToServer, so it is not counted and runs its own neighbor check, which matches
	 * "user_id=" anywhere in the URL. The sync path still requires SEND_ACTION_TO_SERVER inside
	 * takeActionWithURL.
	 */
	public static void takeAction(ServerAction action, boolean async) {
		if (Config.SEND_ABS_RESOURCES_TO_SERVER) {
			//make server call for abs
			serverCallCount = 0;

			String url = sendAbsResourcesToServerURL();
			if( (KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor)){
				String neighborUserId = Long.toString((KiwiGame.visitingNeighbor.userId));
				if (url.contains("user_id="+neighborUserId)) {
					return;
				}
			}
			if (async) {
				makeAsyncCallToServer(action, url, null);
			} else {
				makeSyncCallToServer(action, url, null, null);
			}
		}
	}
	
	/**
	 * XPROMO actions. Only email is URL-encoded, using the one-argument URLEncoder.encode and so
	 * the platform default charset. The XPROMO_SOURCE_UPDATE URL carries user_id twice. Other
	 * actions return without sending.
	 */
	public static void takeAction(ServerAction action, String email, String deviceId, int targetGame, String gameAction, String rewards) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			
			String user_id = User.getUserId();
			String url = "";
			if(action == ServerAction.XPROMO_SOURCE_UPDATE){
				url =  ServerConfig.SERVER_BASE_URL+ "/xapppromo/trigger_action?user_id="+ user_id 
						+ "&email=" + URLEncoder.encode(email) + "&device_id=" + deviceId + "&target_game_id=" + targetGame 
						+ "&action=" + gameAction + "&resources=" + rewards + "&user_id=" + user_id 
						+"&payer_flag=" +User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt()
						+"&level_xp="+User.getLevel(DbResource.Resource.XP);
			} 
			else if (action == ServerAction.XPROMO_CREDIT_SOURCE) {
				url =  ServerConfig.SERVER_BASE_URL+ "/kiwirewards/give_incentive_to_source?"+ "email=" + URLEncoder.encode(email) 
						+ "&device_id=" + deviceId + "&action=" + gameAction + "&user_id=" + user_id 
						+"&payer_flag=" +User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt()
						+"&level_xp="+User.getLevel(DbResource.Resource.XP);
			}
			else {
				return;
			}
			makeCallToServer(action, url, null, null, true);
		}
	}

	/**
	 * just a proxy method to server-task.
	 * 
	 * @param action
	 * @param url
	 * @param notifier
	 */
	private static void takeActionWithURL(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			ServerTask.takeActionWithURL(action, notifier, url, batchUrlData);
		}
	}

	/**
	 * Builds the per-asset URL for the given action and returns null for actions it does not
	 * handle. The thicket/bgs fallbacks and the empty state name protect only the cases that use
	 * those variables. ADD, PURCHASE, CHANGE_ASSET_STATE, HARVEST_AND_REMOVE and others call
	 * getAsset() or getState() directly and need them non-null.
	 */
	private static String actionURL(ServerAction action, String userId, UserAsset userAsset, int xPos, int yPos,
			Map<Resource, Integer> resourceDifferences, long elapsedTime, Contractitem craftitem) {
		initializeReferrerDetails();

		String assetId;
		if (userAsset.getAsset() != null)
			assetId = userAsset.getAsset().id;
		else
			//If asset is null fall back to thicket
			assetId = "thicket";			

		String category_id;
		if (userAsset.getAsset() != null)
			category_id = userAsset.getAsset().getAssetCategory().id;
		else
			category_id = "bgs";		

		if (userAsset.getAsset() != null)
			userAsset.getAsset().getAssetType();

		String url = "";
		String asset_state_name;
		if (userAsset.getState() != null) 
			asset_state_name = userAsset.getState().name;
		else
			asset_state_name = "";

		switch (action) {
		case ADD:
			// epic_debris is the negation of the CLUTTER category check, and inventory_flag is "1"
			// or "0".
			url = ServerConfig.ServerUrl.ADD_ASSET_URL.getURL() + "user_id=" + userId + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAsset.id + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ userAsset.getState().id + "&epic_debris="
					+ !userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.CLUTTER, false) 
					+ "&xpos=" + xPos + "&ypos=" + yPos + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
			break;		

		case PURCHASE:
			// flip_status needs the asset's associated actor, and sale_source is always MARKET
			// here.
			url = ServerConfig.ServerUrl.PURCHASE_ASSET_URL.getURL() + "user_id=" + userId + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") 
					+ "&asset_state_id=" + userAsset.getState().id + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount 
					+ "&xpos=" + xPos + "&ypos=" + yPos + "&flip_status=" + (userAsset.getAssociatedActor().isFlipped() ? 1:0) + Config.getHDFlagExt()
					+"&level_xp="+User.getLevel(DbResource.Resource.XP)
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent 
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + category_id + "&sale_source="+ Asset.SaleSource.MARKET.getName();
			break;
		case SELL:
			url = ServerConfig.ServerUrl.SELL_ASSET_URL.getURL() + "user_id=" + userId
					+ "&payer_flag="+ User.getPreference("kiwi_payer_flag_007") + "&level="+userAsset.getLevel()
					+ "&asset_id="+ assetId + "&user_asset_id=" + userAsset.id
					+ Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + category_id;
			break;
		case INVENTORY:
			url = ServerConfig.ServerUrl.INVENTORY_ASSET_URL.getURL() + "user_id=" + userId
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_id=" + assetId
					+ "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0") + "&xpos=" + xPos
					+ "&ypos=" + yPos + "&isFlipped="+(userAsset.getFlipStatus() ? "1" : "0")+ "&user_asset_id=" + userAsset.id
					+ Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;

		case DRAG:
			// Single-asset form of the id_x_y drag format; batch drags use dragActionURL instead.
			url = ServerConfig.ServerUrl.DRAG_ASSET_URL.getURL() + "user_id=" + userId + "&user_asset_x_y=" + userAsset.id + "_" + xPos + "_" + yPos
					+ Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);
			break;

		case CHANGE_ASSET_STATE:
			// Sends both the state row id and its state value, plus the previous activity's id and
			// time.
			url = ServerConfig.ServerUrl.UPDATE_ASSET_URL.getURL() + "user_id=" + userId + "&asset_id=" + assetId + "&user_asset_id="
					+ userAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ userAsset.getState().id + "&state_id=" + userAsset.getState().state
					+ "&level="+userAsset.getLevel() + "&prev_activity_id="+userAsset.getPreviousActivityId()+"&prev_time_taken="+userAsset.getPreviousActivityTime()+"&xpos=" + xPos
					+ "&ypos=" + yPos + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) +"&asset_category=" + category_id;

			break;

		case ACTIVITY_START:
			// activity_id is the name of the current state's activity.
			url = ServerConfig.ServerUrl.UPDATE_ASSET_ACTIVITY_URL.getURL() + "user_id=" + userId + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAsset.id + "&xpos=" + xPos + "&ypos=" + yPos
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&activity_id="
					+ userAsset.getAssetStateActivityName() + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&level=" + userAsset.getLevel()
					+ "&asset_category=" + category_id;
			if(craftitem != null){
				url +="&craftitem="+craftitem.id+"&craftitem_name="+craftitem.item;
			}
			break;

		case ACTIVITY_CANCEL:
			url = ServerConfig.ServerUrl.CANCEL_ASSET_ACTIVITY_URL.getURL() + "user_id=" + userId + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAsset.id + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&activity_id="
					+ userAsset.getAssetStateActivityName()+ Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)+ "&level=" + userAsset.getLevel()
					+ "&asset_category=" + category_id;
			if(craftitem != null){
				url +="&craftitem="+craftitem.id+"&craftitem_name="+craftitem.item;
			}
			break;
		
		// Delete Asset
		case DELETE:
			url = ServerConfig.ServerUrl.DELETE_ASSET_URL.getURL() + "user_id=" + userId 
					+ "&user_asset_id="+ userAsset.id + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);
			break;

		case HARVEST_AND_REMOVE:
			// Reuses the delete endpoint but adds asset id, category and payer flag.
			url = ServerConfig.ServerUrl.DELETE_ASSET_URL.getURL() + "user_id=" + userId 
				+ "&user_asset_id="+ userAsset.id + "&asset_id=" + assetId + "&asset_category=" + userAsset.getAsset().getAssetCategory().id 
				+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt()
				+ "&level_xp="+User.getLevel(DbResource.Resource.XP);
			break;

		case AUTO_GENERATED_ACTOR_CLEAR:
			url = ServerConfig.ServerUrl.AUTO_GENERATED_ACTOR_CLEAR_URL.getURL() + "user_id=" + userId
					+ "&user_asset_id="+ userAsset.id + "&asset_id=" + assetId + "&asset_category=" + userAsset.getAsset().getAssetCategory().id
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt()
					+ "&level_xp="+User.getLevel(DbResource.Resource.XP);
			break;
			
		// Add Happiness
		case ADD_HAPPINESS:
			url = ServerConfig.ServerUrl.ADD_HAPPINESS_ASSET_URL.getURL() + "user_id=" + userId 
					+ "&user_asset_id="+ userAsset.id + "&happiness=" + userAsset.getHappinessCount() + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);
				break;

		// Speed-up activity
		case SPEED_UP:
			// time_taken is the elapsedTime argument, which the UserAsset overload passes as 0.
			// state is asset_state_name, which is "" when the asset has no state.
			url = ServerConfig.ServerUrl.SPEED_UP_ASSET_URL.getURL() + "user_id=" + userId 
					+ "&asset_id="+ assetId + "&user_asset_id="+ userAsset.id + "&asset_category="+ category_id 
					+ "&level="+ userAsset.getLevel() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
					+ "&activity_id=" + userAsset.getAssetStateActivityName() + "&time_taken=" + elapsedTime + Config.getHDFlagExt()
					+"&level_xp="+User.getLevel(DbResource.Resource.XP) 
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent 
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&state=" + asset_state_name;			
			if(craftitem != null){
				url +="&craftitem="+craftitem.id+"&craftitem_name="+craftitem.item;
			}
				break;
			
		case ADD_SALE_ASSET:
			url = ServerConfig.ServerUrl.ADD_SALE_ASSET.getURL() + "user_id=" + userId + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAsset.id + "&inventory_flag=" + (userAsset.isInventoryItem() ? "1" : "0")
					+ "&happiness=" + userAsset.getHappinessCount()
					+ "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ userAsset.getState().id + "&epic_debris="
					+ !userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.CLUTTER, false) 
					+ "&xpos=" + xPos + "&ypos=" + yPos + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&max_regenerate_count=" + userAsset.getAsset().maxRegenerateCount;
			break;


		default:
			// Unknown actions print to stderr and return null before the neighbor and resource
			// suffixes are added.
			System.err.println("Undefined Action - " + action);
			return null;
		}

		// While visiting, the neighbor is sent as friend_id, which the user_id filter in
		// makeCallToServer does not match, so these calls still go out.
		if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage){
			url += "&friend_id="+ KiwiGame.visitingNeighbor.userId;
		}
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * Outfit URLs get no timestamp, resource diff or referrer data.
	 */
	private static String purchaseAndUpdateOutfitURL(ServerAction action, String userId, long helperNumericId,
			String purchasedOutfitId) {
		String url = ServerConfig.ServerUrl.PURCHASE_AND_UPDATE_ANIMAL_HELPER_OUTFIT.getURL() + "user_id=" + userId + "&user_animal_helper_id="
				+ helperNumericId + "&outfit_id=" + purchasedOutfitId;
		return url;
	}

	private static String updateOutfitURL(ServerAction action, String userId, long helperNumericId, String updatedOutfitId) {
		String url = ServerConfig.ServerUrl.UPDATE_ANIMAL_HELPER_OUTFIT.getURL() + "user_id=" + userId + "&user_animal_helper_id="
				+ helperNumericId + "&outfit_id=" + updatedOutfitId;
		return url;
	}

	/**
	 * Dimension "2*2" and 4 tiles are fixed for every expansion, and asset_id is sent empty.
	 * Deleted ids and added entries are each joined with ':' after the leading separator is
	 * stripped. Example: deleting ids 11 and 12 gives "&deleted=11:12"; adding asset "fence" in
	 * state 3 at (10,4) with id 55 gives "&added=fence_3_10_4_55".
	 */
	private static String expansionActionURL(ServerAction action, String userId, BorderActor primaryActor, List<BorderActor> addedList,
			List<BorderActor> deletedList, Map<Resource, Integer> resourcesDiff) {

		String dimension = "2*2";
		int tilesUnlocked = 4;

		// Location is the current location enum name in lower case.
		String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());

		String url = ServerConfig.ServerUrl.EXPANSION_URL.getURL() + "user_id=" + userId + "&asset_id="+ "" + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP) + "&dimension=" + dimension + "&tiles_unlocked=" + tilesUnlocked 
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + currentLocation;
		String deletedAssetsUrl = "";
		for (Iterator<BorderActor> deletedIt = deletedList.iterator(); deletedIt.hasNext();) {
			BorderActor borderActor = deletedIt.next();
			deletedAssetsUrl += ":" + borderActor.userAsset.id;
		}
		if(deletedAssetsUrl.length() >= 1) {
			url += "&deleted=" + deletedAssetsUrl.substring(1);
		}

		String addedAssetsUrl = "";
		for (Iterator<BorderActor> addedIt = addedList.iterator(); addedIt.hasNext();) {
			BorderActor borderActor = addedIt.next();
			addedAssetsUrl += ":" + borderActor.userAsset.getAsset().id + "_" + borderActor.userAsset.getState().id + "_"
					+ borderActor.getBasePrimaryTile().isoX + "_" + borderActor.getBasePrimaryTile().isoY+ "_" + borderActor.userAsset.id;
		}
		if(addedAssetsUrl.length() >= 1) {
			url += "&added=" + addedAssetsUrl.substring(1);
		}
		url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);

		return url;
	}
	
	/**
	 * Grid-based expansion. Deleted and added cells are x_y pairs joined by ':'; for example,
	 * added cells (3,4) and (3,5) give "&added=3_4:3_5". Null lists are treated as empty.
	 */
	private static String userExpansionActionURL(ServerAction action, String userId, String existingString, List<UserExpansion> addedList,
			List<UserExpansion> deletedList, Map<Resource, Integer> resourcesDiff, BorderActor actorInExpansion) {

		String dimension = "2*2";
		int tilesUnlocked = 4;
		
		if(actorInExpansion != null && actorInExpansion.userAsset != null && actorInExpansion.userAsset.getAsset() != null ){
			actorInExpansion.userAsset.getAsset().getAssetType();
		}

		String currentLocation = Utility.toLowerCase(Config.CURRENT_LOCATION.name());
		String url = ServerConfig.ServerUrl.USER_EXPANSION_URL.getURL() + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP) + "&dimension=" + dimension + "&tiles_unlocked=" + tilesUnlocked 
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&location=" + currentLocation;
		
		// existing is appended unescaped as given, and max_integer_value is Integer.MAX_VALUE.
		url += "&existing="+existingString;
		url += "&max_integer_value=2147483647";
		
		String deletedUserExpansionsUrl = "";
		String deletedAdded="";
		if(deletedList !=null){
			for (UserExpansion userexpansion : deletedList) {
				deletedUserExpansionsUrl += ":" + userexpansion.x +"_"+ userexpansion.y;
			}
		}
		if(deletedUserExpansionsUrl.length() >= 1) {
			url += "&deleted=" + deletedUserExpansionsUrl.substring(1);
			deletedAdded=deletedUserExpansionsUrl.substring(1);
		}

		String addedUserExpansionsUrl = "";
		if(addedList !=null)
		{
			for (UserExpansion userexpansion : addedList) {
				addedUserExpansionsUrl += ":" + userexpansion.x +"_"+ userexpansion.y;
			}
		}
		String expansionParams="";
		if(addedUserExpansionsUrl.length() >= 1) {
			url += "&added=" + addedUserExpansionsUrl.substring(1);
			expansionParams=deletedAdded+"&added="+addedUserExpansionsUrl.substring(1)+"$";
		}
		else
		{
			expansionParams=deletedAdded+"$";
		}
		if(actorInExpansion!= null && actorInExpansion.getBasePrimaryTile()!= null)
		{
			// The border actor's tile is joined with '$' rather than '&', for example
			// "$borderactor=(10,4)", so it follows the previous parameter's value directly.
			url+="$borderactor=("+actorInExpansion.getBasePrimaryTile().isoX +","+actorInExpansion.getBasePrimaryTile().isoY+")";
		}
		url = finalUrlWithResourcesAndTimestamp(url, action, resourcesDiff);

		return url;
	}

	/**
	 * Encodes each actor as id_isoX_isoY joined by ':', for example "7_3_9:8_4_9", and copies the
	 * tile into userAsset.x/y. An empty set would make substring(1) throw; takeAction calls this
	 * only for non-empty sets.
	 */
	private static String dragActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {
		String userAssetXY = "";
		for (PlaceableActor actor : actors) {
			userAssetXY += ":" + actor.userAsset.id + "_" + actor.getBasePrimaryTile().isoX + "_" + actor.getBasePrimaryTile().isoY;
			// Update the userAsset position
			actor.userAsset.x = actor.getBasePrimaryTile().isoX;
			actor.userAsset.y = actor.getBasePrimaryTile().isoY;
		}
		String url = ServerConfig.ServerUrl.DRAG_ASSET_URL.getURL() + "user_id=" + User.getUserId() + "&user_asset_x_y=" + userAssetXY.substring(1) ;
		return finalUrlWithResourcesAndTimestamp(url, action, null);
	}

	/**
	 * Each actor becomes id_flag, with flag 1 when flipped, for example "7_1:8_0". The same
	 * non-empty requirement as dragActionURL applies.
	 */
	private static String flipActionURL(ServerAction action, String userId, Set<PlaceableActor> actors) {
		String userAssetFlipStatus = "";
		for (PlaceableActor actor : actors) {
			userAssetFlipStatus += ":" + actor.userAsset.id + "_" + (actor.isFlipped() ? 1 : 0);
		}
		String url = ServerConfig.ServerUrl.BULK_FLIP_ASSET_URL.getURL() + "user_id=" + User.getUserId() + "&user_asset_flip_status="
				+ userAssetFlipStatus.substring(1);
		return finalUrlWithResourcesAndTimestamp(url, action, null);
	}

	/**
	 * One-time purchase URL. It carries the plan id, cost and name, the given order id, source and
	 * context ids, referrer data and device identifiers, and purchase_mode is always "inapp".
	 */
	private static String planPurchaseURL(ServerAction action, String userId, Plan plan, String orderId, String source, String assetId, String questId, String activityId, Map<Resource, Integer> resourceDifferences) {
		initializeReferrerDetails();
		String url = ServerConfig.ServerUrl.PURCHASE_PLAN_URL.getURL() + "user_id=" + User.getUserId() + "&plan_id=" + plan.id
				+ "&cost=" + plan.getActualCost() + "&plan_name=" + plan.name + "&order_id=" + orderId
				+ "&source="+source+"&asset_id="+assetId+"&quest_id="+questId+"&activity_id="+activityId+Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&apk_version="+ User.getUserPreferences().getAppVersion()
				+ "&android_id="+ User.getUserPreferences().getAndroidId() + "&device_id=" + User.getUserPreferences().getDeviceId()
				+ "&plan_type=" + plan.getType() + "&purchase_mode=" + "inapp"
				+ "&product_id="+ plan.productIdentificationNumber + "&adid=" + KiwiGame.deviceApp.getPreference().getADID()
				+ "&is_limit_track_enabled="+ KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
				+ "&play_services_version="+ KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}
	
	/**
	 * Same layout as planPurchaseURL, but source is always "subscription" whatever is passed, and
	 * is_cron=0 is added.
	 */
	private static String subsPlanPurchaseURL(ServerAction action, String userId, Plan plan, String orderId, String source, String assetId, String questId, String activityId, Map<Resource, Integer> resourceDifferences) {
		initializeReferrerDetails();
		String url = ServerConfig.ServerUrl.SUBS_PURCHASE_PLAN_URL.getURL() + "user_id=" + User.getUserId() + "&plan_id=" + plan.id
				+ "&cost=" + plan.getActualCost() + "&plan_name=" + plan.name + "&order_id=" + orderId
				+ "&source="+"subscription"+"&asset_id="+assetId+"&quest_id="+questId+"&activity_id="+activityId+Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&apk_version="+ User.getUserPreferences().getAppVersion()
				+ "&android_id="+ User.getUserPreferences().getAndroidId() + "&device_id=" + User.getUserPreferences().getDeviceId()
				+ "&plan_type=" + plan.getType() + "&purchase_mode=" + "inapp"
				+ "&product_id="+ plan.productIdentificationNumber + "&is_cron=0"
				+ "&adid=" + KiwiGame.deviceApp.getPreference().getADID() + "&is_limit_track_enabled="
				+ KiwiGame.deviceApp.getPreference().getIsLimitTrackingEnabled()
				+ "&play_services_version="+ KiwiGame.deviceApp.getPreference().getGooglePlayServicesVersion();

		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * Adds no referrer data; failure_reason and iap_version are appended unescaped.
	 */
	private static String planPurchaseFailureURL(ServerAction action, String userId, int planId, String orderId, double cost,
			String planName, String failureReason, String iapVersion, Map<Resource, Integer> resourceDifferences) {
		String url = ServerConfig.ServerUrl.PURCHASE_PLAN_FAILURE_URL.getURL() + "user_id=" + User.getUserId() + "&plan_id=" + planId
				+ "&cost=" + cost + "&plan_name=" + planName + "&order_id=" + orderId
				+ "&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&failure_reason="
				+ failureReason + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&apk_version="+ User.getUserPreferences().getAppVersion()
				+ "&android_id="+ User.getUserPreferences().getAndroidId() + "&device_id=" + User.getUserPreferences().getDeviceId()
				+"&iap_version=" + iapVersion;
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * completed is 1 when the task reports itself completed and 0 otherwise. Current and required
	 * counts are sent as they are.
	 */
	public static String questTaskUpdateURL(ServerAction action, String userId, QuestTask qTask,
			Map<Resource, Integer> resourceDifferences) {
		String url = ServerConfig.ServerUrl.QUEST_TASK_UPDATE_URL.getURL() + "user_id=" + userId + "&quest_task_id=" + qTask.getId()
				+ "&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&required_count=" + qTask.requiredQuantity
				+ "&current_count=" + qTask.currentQuantity + "&completed=" + (qTask.isCompleted() ? 1 : 0) + "&quest_id="
				+ qTask.getQuestId() + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);

		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	/**
	 * Forces completed=1 regardless of current_count and leaves out the HD flag. It is used after
	 * a skip, with no resource diff.
	 */
	public static String questTaskCompleteOnSkipURL(ServerAction action, String userId, QuestTask qTask,
			Map<Resource, Integer> resourceDifferences) {
		String url = ServerConfig.ServerUrl.QUEST_TASK_UPDATE_URL.getURL() + "user_id=" + userId + "&quest_task_id=" + qTask.getId()
				+ "&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&required_count=" + qTask.requiredQuantity
				+ "&current_count=" + qTask.currentQuantity + "&completed=" + 1 + "&quest_id="
				+ qTask.getQuestId() + "&level_xp="+User.getLevel(DbResource.Resource.XP);

		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	private static String questTaskSkipURL(ServerAction action, String userId, QuestTask qTask,
			Map<Resource, Integer> resourceDifferences, String coin_type, int coins) {
		initializeReferrerDetails();
		String url = ServerConfig.ServerUrl.QUEST_TASK_SKIP_URL.getURL() + "user_id=" + userId + "&quest_id=" + qTask.getQuestId()
				+ "&quest_task_id=" + qTask.getId() + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + Config.getHDFlagExt() + "&level_xp="
				+ User.getLevel(DbResource.Resource.XP) + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&quest_type=" + qTask.getQuest().getType() + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&coin_type=" + coin_type  + "&coins=" + coins;
		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	/**
	 * Packs the quest and its dependents into one quests parameter. The main quest gives
	 * id;status;dependsCompleted;, and each dependent adds ':' plus the same triple and its task
	 * ids joined by ','. Example: q1 active with 2, then dependent q2 locked with 0 and tasks
	 * t1,t2, gives "&quests=q1;active;2;:q2;locked;0;t1,t2".
	 */
	private static String questUpdateURL(ServerAction action, String userId, Quest quest, List<Quest> dependentQuests,
			Map<Resource, Integer> resourcesDifference) {
		String questStatusString = "&quests=";
		questStatusString += quest.id + ";" + Utility.toLowerCase(quest.getStatus().toString()) + ";"
				+ quest.getNumDependsOnQuestCompleted() + ";";
		for (Quest dependentQuest : dependentQuests) {
			questStatusString += ":" + dependentQuest.id + ";" + Utility.toLowerCase(dependentQuest.getStatus().toString()) + ";" + dependentQuest.getNumDependsOnQuestCompleted() + ";";
			Collection<QuestTask> questTasks = dependentQuest.getQuestTasks();
			if( questTasks.size() > 0){
				for(QuestTask questTask : questTasks){
					questStatusString += questTask.getId() + ",";
				}
				// Strips the trailing comma from the task ids. This step is skipped when the
				// dependent has no tasks, leaving its triple ending in ';'.
				questStatusString = questStatusString.substring(0, questStatusString.length()-1);
			}			
		}

		// Adds staticdataloaded=false only while copyGameDbWithServiceDbOnNextSession is set.
		String s = KiwiGame.copyGameDbWithServiceDbOnNextSession ? "&staticdataloaded=false" : "";
		String url = ServerConfig.ServerUrl.QUEST_UPDATE_URL.getURL() + "user_id=" + userId + questStatusString + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay() + Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP) + "&quest_type="
				+ quest.getType() + s;
		return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
	}

	/**
	 * State change for one quest. Status uses getName() rather than the lower-cased toString of
	 * questUpdateURL, and no timestamp or diff is added.
	 */
	private static String questUpdateStateURL(ServerAction action, String userId, Quest quest) {
		String questStatusString = "&quest_id=";
		questStatusString += quest.id
				+ "&state=" + quest.getStatus().getName()+"&depends_on_completed=" + quest.getNumDependsOnQuestCompleted();

		String url = ServerConfig.ServerUrl.QUEST_UPDATE_STATE_URL.getURL() + "user_id=" + userId + questStatusString + "&payer_flag="
				+ User.getPreference("kiwi_payer_flag_007") + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay() + Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP);
		return url;
	}

	/**
	 * Sends the given expiry time with the quest's current state name, with no timestamp or diff.
	 */
	private static String questSetActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
		String questStatusString = "&quest_id=";
		questStatusString += quest.id + "&state=" + quest.getStatus().getName() + "&expiry_time=" + expiryTime;

		String url = ServerConfig.ServerUrl.QUEST_SET_ACTUAL_EXPIRY_URL.getURL() + "user_id=" + userId + questStatusString +
				"&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&is_first_time="
				+ KiwiGame.deviceApp.isFirstTimePlay() + Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP);
		return url;
	}
	
	/**
	 * Forces a quest's state using the cached utm values; it does not load them itself.
	 */
	private static String leQuestForceUpdateState(ServerAction action, String userId, Quest quest,
			Map<Resource, Integer> resourcesDifference) {
		String url = ServerConfig.ServerUrl.QUEST_FORCE_UPDATE_STATE_URL.getURL() + "user_id="+userId+"&payer_flag=" 
				+ User.getPreference("kiwi_payer_flag_007")+"&quest_id="+quest.id+"&state="
				+ quest.getStatus().getName()+Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
		return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
	}
	
	private static String leQuestActualExpiryTime(ServerAction action, String userId, Quest quest, long expiryTime) {
		String url = ServerConfig.ServerUrl.QUEST_FORCE_UPDATE_STATE_URL.getURL() + "user_id="+userId+"&payer_flag=" 
				+ User.getPreference("kiwi_payer_flag_007")+"&quest_id="+quest.id+"&state="
				+ quest.getStatus().getName()+Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
		
		return url;
	}

	/**
	 * Loads referrer data, then sends the quest id and its type with the resource suffix.
	 */
	private static String questSkipURL(ServerAction action, String userId, Quest quest, Map<Resource, Integer> resourcesDifference) {
		initializeReferrerDetails();
		String url = ServerConfig.ServerUrl.QUEST_SKIP_URL.getURL() + "user_id="+userId + "&payer_flag=" 
				+ User.getPreference("kiwi_payer_flag_007") + "&quest_id=" + quest.id 
				+ Config.getHDFlagExt() + "&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&quest_type=" + quest.getType();
		return finalUrlWithResourcesAndTimestamp(url, action, resourcesDifference);
	}

	private static String dailyBonusUpdateURL(ServerAction action, String userId, UserDailyBonus bonus, Map<Resource, Integer> resourceDifferences) {
		String url = ServerConfig.ServerUrl.DAILY_BONUS_UPDATE_URL.getURL() + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ "&last_app_played_time=" + bonus.getLastAppPlayedTime() + "&last_bonus_showed_time=" + bonus.getLastBonusShowedTime()
				+ "&mini_game_odds=" + bonus.getMiniGameOdd() + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP);
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * Formats diffs as lower-cased resource name=value pairs joined by '&'. Example: {COINS=-50,
	 * XP=10} gives "coins=-50&xp=10". A null or empty map gives "" and a debug log.
	 */
	private static String resourceString(Map<Resource, Integer> resourcesDifference) {
		String result;
		if (resourcesDifference == null || resourcesDifference.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "diff resource counts is sent as null");
			result = "";
		} else {
			String diffString = "";
			for (Resource res : resourcesDifference.keySet()) {
				diffString += Utility.toLowerCase(res.name()) + "=" + resourcesDifference.get(res) + "&";
			}
			result = diffString.substring(0, diffString.length() - 1);
		}
		return result;
	}

	/**
	 * Numbers each collectable from 0 in map iteration order, lower-casing the name. Example:
	 * {Shell=3} gives "collectable_id_0=shell&collectable_quantity_0=3".
	 */
	private static String collectableString(Map<Collectable, Integer> collectableDifference){
		String result;
		if (collectableDifference == null || collectableDifference.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "diff collectable counts is sent as null");
			result = "";
		} else {
			String diffString = "";
			int i = 0;
			for (Collectable col : collectableDifference.keySet()) {
				diffString += "collectable_id_"+i+"=" + Utility.toLowerCase(col.name) + "&collectable_quantity_"+i+"=" + collectableDifference.get(col) + "&";
				i++;
			}
			result = diffString.substring(0, diffString.length() - 1);
		}
		return result;
	}

	/**
	 * Same name=value format as resourceString, applied to the absolute totals from
	 * User.getResources().
	 */
	private static String resourceStringAddingPendingAxe(Map<Resource, Integer> resources) {
		String result;
		if (resources == null || resources.size() < 1) {
			Gdx.app.debug("AT_BACKEND", "Abs resource counts is sent as null");
			result = "";
		} else {
			String diffString = "";
			for (Resource res : resources.keySet()) {
				diffString += Utility.toLowerCase(res.name()) + "=" + resources.get(res) + "&";
			}

			result = diffString.substring(0, diffString.length() - 1);
		}
		return result;
	}

	/**
	 * Builds helper URLs. Purchase and add load referrer data and include it; move, act and finish
	 * do not. Returns null for other actions.
	 */
	private static String animalHelperURL(ServerAction action, HelperActor helper, PlaceableActor workActor, Map<Resource, Integer> resourceDifferences) {
		String url;
		switch (action) {
		case HELPER_PURCHASE:
			initializeReferrerDetails();
			url = ServerConfig.ServerUrl.PURCHASE_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId() + "&helper_name="
					+ helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id 
					+ "&sale_source="+Asset.SaleSource.MARKET.getName()+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&xpos="
					+ helper.getBasePrimaryTile().isoX
					+ "&ypos=" + helper.getBasePrimaryTile().isoY + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) 
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium 
					+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case HELPER_ADD:
			initializeReferrerDetails();
			url = ServerConfig.ServerUrl.ADD_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId() + "&helper_name="
					+ helper.getHelper().id + "&user_animal_helper_id=" + helper.getUserAnimalHelper().id
					+"&payer_flag="+User.getPreference("kiwi_payer_flag_007")+"&xpos=" + helper.getBasePrimaryTile().isoX 
					+ "&ypos=" + helper.getBasePrimaryTile().isoY + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP) 
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium 
					+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay();
			break;
		case HELPER_MOVE:
			url = ServerConfig.ServerUrl.MOVE_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId() + "&user_animal_helper_id="
					+ helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id + "&xpos="
					+ helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY;
			break;
		case HELPER_ACT:
			// HELPER_ACT reads workActor.userAsset, so workActor must be non-null for this action.
			url = ServerConfig.ServerUrl.ACT_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId() + "&user_animal_helper_id="
					+ helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id + "&xpos=" + helper.getBasePrimaryTile().isoX
					+ "&ypos=" + helper.getBasePrimaryTile().isoY + "&user_asset_id="+workActor.userAsset.id;
			break;
		case HELPER_FINISH_ACT:
			// A helper with no base tile is reported at (1,1). A finish always sends
			// user_asset_id=-1.
			if(helper.getBasePrimaryTile() == null){
				url = ServerConfig.ServerUrl.FINISH_ACT_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId()
						+ "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
						+ "&xpos=1&ypos=1&user_asset_id=-1";
			}else{
				url = ServerConfig.ServerUrl.FINISH_ACT_ANIMAL_HELPER_URL.getURL() + "user_id=" + User.getUserId()
					+ "&user_animal_helper_id=" + helper.getUserAnimalHelper().id + "&helper_name=" + helper.getHelper().id
					+ "&xpos=" + helper.getBasePrimaryTile().isoX + "&ypos=" + helper.getBasePrimaryTile().isoY + "&user_asset_id=-1";
			}
			break;
		default:
			System.err.println("Undefined Action - " + action);
			return null;
		}
		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	/**
	 * Spin result with slot machine name, wager, and reward with its quantity, plus the cached
	 * referrer values. asset_id is sent empty.
	 */
	private static String mgSlotsSpinActionURL(ServerAction action, SlotMachine slotMachine, int wager, Resource reward, int rewardQuantity, Map<Resource, Integer> resourceDifferences) {
		String url = ServerConfig.ServerUrl.MGSLOTS_SPIN_URL.getURL() + "user_id=" + User.getUserId()
				+ "&asset_id=" + "" + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt() + "&level_xp=" + User.getLevel(DbResource.Resource.XP)
		+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent + "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
				+ "&slotmachine=" + slotMachine.name
				+ "&wager=" + wager
				+ "&reward=" + reward.name()
				+ "&reward_quantity=" + rewardQuantity;
		return finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
	}

	private static void warnSyncCall() {
		if (ServerConfig.DEBUG_MODE) {
			Gdx.app.error("AT_PROFILER", "Please make sure to call server tasks in async mode");
		}
	}

	/**
	 * Reads the pending count straight from syncManager, so it works only after setSyncManager.
	 */
	public static int getPendingActions() {
		return syncManager.pendingActions();
	}

	/**
	 * Builds the request for a new user id, so no user_id is sent. The initializeReferrerDetails
	 * call loads the static utm fields, but the URL uses locals from
	 * Utilities.getReferrerDetailsFromCommonPrefs that shadow them. Only fbAttributionId is
	 * written to a static. No timestamp or resource diff is added.
	 */
	public static String newUserIdURL(UserPreference preferences) {

		String email = preferences.getPrimaryEmail();
		initializeReferrerDetails();
		String app_version = preferences.getAppVersion();
		String device_id = preferences.getDeviceId();
		int os_id = preferences.getSdkVersion();
		String conn_details = preferences.getConnectionDetails();
		String manufacturer = preferences.getDeviceManufacturer();
		String device_model = preferences.getDeviceModel();
		String carrier_name = preferences.getCarrierName();

		String country = preferences.getUserLocation();

		String android_id = preferences.getAndroidId();

		String adid = preferences.getADID();
		String play_services_version = preferences.getGooglePlayServicesVersion();
		boolean is_limit_track_enabled = preferences.getIsLimitTrackingEnabled();
		Map<String, String> refererDetails = Utilities.getReferrerDetailsFromCommonPrefs(KiwiGame.deviceApp.getContextObject());
		String utmSource = refererDetails.get("utm_source");
		String utmCampaign = refererDetails.get("utm_campaign");
		String utmMedium = refererDetails.get("utm_medium");
		String utmContent = refererDetails.get("utm_content");
		String utmOther = refererDetails.get("utm_other");
		fbAttributionId = User.getUserPreferences().getFBAttributionId();
		String potential_hacker = "0";
		// The root check and the preference read are wrapped, so a failure only prints a stack
		// trace and the value stays "0".
		try {
			Utilities.recordIfUserIsRoot(preferences, KiwiGame.deviceApp.getContextObject());
			potential_hacker = preferences.getString(com.draviria.util.Config.POTENTIAL_HACKER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = ServerConfig.ServerUrl.NEW_USER_ID_URL.getURL()
				+ "email=" + email
				+ "&device_id=" + device_id
				+ "&utm_source=" + utmSource
				+ "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium
				+ "&utm_content=" + utmContent
				+ "&utm_other=" + utmOther
				+ "&app_version=" + app_version
				+ "&os_id=" +os_id
				+ "&conn_details=" + conn_details
				+ "&manufacturer=" + manufacturer
				+ "&device_model=" + device_model
				+ "&carrier_name=" + carrier_name
				+ Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
				+ "&country="+country
				+ "&android_id="+android_id
				+ "&fb_attr_id="+ fbAttributionId
				+"&adid="+adid
				+ "&is_limit_track_enabled="+ is_limit_track_enabled
				+ "&play_services_version="+play_services_version
				+ "&potential_hacker="+ potential_hacker;
		return url;
	}

	/**
	 * Session resource refresh. It sends the market version, the new_session flag, the creation
	 * time (default "") and device details, then only a timestamp, since null is passed as the
	 * diff.
	 */
	private static String resourceUpdateURL(ServerAction action, boolean newSession) {
		String userId = User.getUserId();
		UserPreference prefs = User.getUserPreferences();
		String creationTime = User.getPreference("kiwi_creation_time_007", "");
		initializeReferrerDetails();
		String appVersion = prefs.getAppVersion();
		String deviceId = prefs.getDeviceId();
		int osId = prefs.getSdkVersion();
		String connDetails = prefs.getConnectionDetails();
		String manufacturer = prefs.getDeviceManufacturer();
		String deviceModel = prefs.getDeviceModel();
		String carrierName = prefs.getCarrierName();

		String payerFlag = User.getPreference("kiwi_payer_flag_007");
		long marketVersion = MarketVersion.getMarketVersion();
		String url = ServerConfig.ServerUrl.RESOURCE_UPDATE_URL.getURL() + "user_id=" + userId + "&version=" + marketVersion
				+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&new_session=" + newSession
				+ "&creation_time=" + creationTime + "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign
				+ "&utm_medium=" + utmMedium + "&utm_content=" + utmContent + "&app_version=" + appVersion
				+ "&device_id=" + deviceId + "&os_id=" + osId + "&conn_details=" + connDetails + "&manufacturer="
				+ manufacturer + "&device_model=" + deviceModel + "&carrier_name=" + carrierName + "&payer_flag="
				+ payerFlag + Config.getHDFlagExt() +"&level_xp="+User.getLevel(DbResource.Resource.XP);
		return finalUrlWithResourcesAndTimestamp(url, action, null);
	}

	/**
	 * collect_install is true for at most one call per process, and only on first-time play. All
	 * current resource totals follow as name=value pairs, and no timestamp is added.
	 */
	private static String sendAbsResourcesToServerURL() {
		Boolean collect_install = false;
		if (sendCollectInstall && KiwiGame.deviceApp.isFirstTimePlay()) {
			collect_install = true;
			sendCollectInstall = false;
		}
		String userId = User.getUserId();

		String resourceString = resourceStringAddingPendingAxe(User.getResources());
		
		String url = ServerConfig.ServerUrl.SEND_ABS_RESOURCES_TO_SERVER_URL.getURL() + "user_id=" + userId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")
				+ Config.getHDFlagExt() +"&level_xp="+User.getLevel(DbResource.Resource.XP) + "&" + resourceString;

		return url;
	}

	/**
	 * Both conditions must hold: no outstanding disable and no doobers on the UI stage.
	 */
	public static boolean canSendAbsResources() {
		return sendAbsResourcesDisableCount == 0 && !KiwiGame.uiStage.hasDoobers();
	}

	/**
	 * Pair every call with enableSendingAbsResources; calls nest.
	 */
	public static void disableSendingAbsResources() {
		sendAbsResourcesDisableCount++;
	}
	
	/**
	 * Never drops below 0, so an extra enable is ignored.
	 */
	public static void enableSendingAbsResources() {
		if (sendAbsResourcesDisableCount > 0) {
			sendAbsResourcesDisableCount--;
		}
	}
	
	/**
	 * Clears all outstanding disables at once.
	 */
	public static void disposeOnFinish() {
		sendAbsResourcesDisableCount = 0;
	}

	private static String socialActionUrl(ServerAction action, String communityNetwork, List<String> friendsList, List<String> giftsList) {
		String url = "";
		switch (action) {
		default:
			break;
		}
		return url;
	}

	/**
	 * Turns on single-URL mode on KiwiGame.serverSyncManager for exactly one makeCallToServer
	 * call, under changeBatchModeLock so toggles from other threads cannot interleave. The
	 * neighbor filter still applies inside.
	 */
	private static void singleOutUrlInBatch(ServerAction action, String url, GameServerNotifier notifier, String batchUrlData, boolean async){
		synchronized (changeBatchModeLock) {
			KiwiGame.serverSyncManager.setSingleURLMode(true);
			makeCallToServer(action, url, notifier, batchUrlData, async);
			KiwiGame.serverSyncManager.setSingleURLMode(false);
		}
	}
	
	/**
	 * Sends the email and device id to look up an existing account. This call resolves to the
	 * plain getUrl overload, so user_id appears twice and no payer flag is added.
	 */
	public static void checkForExistingKiwiUser(GameServerNotifier notifier) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			ServerAction action = ServerAction.SOCIAL_CHECK_FOR_EXISTING_KIWI_USER;
			String url = getUrl(action, 
					"user_id", User.getUserId(), 
					"email", User.getUserPreferences().getPrimaryEmail(), 
					"device_id", User.getUserPreferences().getDeviceId(),
					"level_xp",User.getLevel(DbResource.Resource.XP),
					"network_source", "kiwi");
			makeCallToServer(action, url, notifier, null, true);
		}
	}

	public static void takeAction(ServerAction action, List<UserAsset> userAssets, Map<Resource, Integer> resourceDifferences, int bogoratio, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = assetBOGOURL(action, userAssets, resourceDifferences, bogoratio);
			makeCallToServer(action, url, null, null, async);
		}
	}
	/**
	 * BOGO for several assets. Ids, positions and regenerate counts are joined with ',' in list
	 * order, for example user_asset_id=5,6 and xpos=3,7. Asset category, inventory flag and the
	 * null-asset fallbacks come from the first asset only, so later assets must have an asset.
	 */
	private static String assetBOGOURL(ServerAction action,
			List<UserAsset> userAssets, Map<Resource, Integer> resourceDifferences, int bogoratio) {
		String url = "";
		initializeReferrerDetails();
		if(userAssets.size() > 0)
		{
			String assetId;
			if (userAssets.get(0).getAsset() != null)
				assetId = userAssets.get(0).getAsset().id;
			else
				//If asset is null fall back to thicket
				assetId = "thicket";			
	
			String category_id;
			if (userAssets.get(0).getAsset() != null)
				category_id = userAssets.get(0).getAsset().getAssetCategory().id;
			else
				category_id = "bgs";	
			
			String inventory_flag = "0";
			if(userAssets.get(0).isInventoryItem())
				inventory_flag ="1";
			String userAssetId = userAssets.get(0).id + "";
			String userAssetX = userAssets.get(0).x + "";
			String userAssetY = userAssets.get(0).y + "";
			String userAssetmRC = (userAssets.get(0).getAsset() != null ? userAssets.get(0).getAsset().maxRegenerateCount + "" : "");
			userAssets.get(0).getState();
			String userAssetStateId = AssetState.ID_COLUMN_NAME + "";
			
			for(int i=1; i < userAssets.size(); i++){
				assetId += ","+ userAssets.get(i).getAsset().id;
				userAssetId += ","+ userAssets.get(i).id;
				userAssetX += ","+ userAssets.get(i).x;
				userAssetY += ","+ userAssets.get(i).y;
				userAssetmRC += ","+ userAssets.get(i).getAsset().maxRegenerateCount;
				userAssets.get(i).getState();
				userAssetStateId += ","+ AssetState.ID_COLUMN_NAME;
			}
			url = ServerConfig.ServerUrl.PURCHASE_BOGO_ITEMS.getURL() + "user_id=" + User.getUserId() + "&asset_id=" + assetId
					+ "&user_asset_id=" + userAssetId + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007") + "&asset_state_id="
					+ userAssetStateId + "&max_regenerate_count=" + userAssetmRC + "&xpos=" + userAssetX + "&ypos=" + userAssetY
					+"&level_xp="+User.getLevel(DbResource.Resource.XP)
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent 
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay() + "&asset_category=" + category_id + "&sale_source=" + Asset.SaleSource.MARKET.getName()
					+ "&ratio=" + bogoratio + "&inventory_flag=" + inventory_flag;

		}	
		if(KiwiGame.isVisitingNeighbor || KiwiGame.isNeighborVillage){
			url += "&friend_id="+ KiwiGame.visitingNeighbor.userId;
		}
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}
	
	public static void takeAction(ServerAction action, List<HelperActor> helpers, PlaceableActor workActor,
			Map<Resource, Integer> resourceDifferences, int bogoratio, boolean async) {
		if (ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = helperBogoURL(action, helpers, workActor, resourceDifferences, bogoratio);
			makeCallToServer(action, url, null, null, async);
		}
	}
	/**
	 * Helper names, helper ids and tile coordinates are parallel ','-joined lists in list order,
	 * and every helper needs a base tile.
	 */
	private static String helperBogoURL(ServerAction action, List<HelperActor> helpers, PlaceableActor workActor, Map<Resource, Integer> resourceDifferences, int bogoratio) {
		initializeReferrerDetails();
		String url = "";
		if(helpers.size()>0)
		{
			String helperNames = helpers.get(0).getHelper().id ;
			String helperId = helpers.get(0).getUserAnimalHelper().id + "";
			String helperX =  helpers.get(0).getBasePrimaryTile().isoX + "";
			String helperY =  helpers.get(0).getBasePrimaryTile().isoY + "";
			
			for(int i=1; i< helpers.size(); i++){
				helperNames += "," + helpers.get(i).getHelper().id;
				helperId += "," + helpers.get(i).getUserAnimalHelper().id;
				helperX += "," + helpers.get(i).getBasePrimaryTile().isoX;
				helperY += "," + helpers.get(i).getBasePrimaryTile().isoY;
			}
			url = ServerConfig.ServerUrl.PURCHASE_BOGO_HELPER_URL.getURL() + "user_id=" + User.getUserId() + "&helper_name=" + helperNames
					+ "&user_animal_helper_id=" + helperId + "&sale_source=" + Asset.SaleSource.MARKET.getName() + "&payer_flag=" + User.getPreference("kiwi_payer_flag_007")+"&xpos=" + helperX
					+ "&ypos=" + helperY + Config.getHDFlagExt()+"&level_xp="+User.getLevel(DbResource.Resource.XP)
					+ "&utm_source=" + utmSource + "&utm_campaign=" + utmCampaign + "&utm_medium=" + utmMedium + "&utm_content=" + utmContent 
					+ "&is_first_time=" + KiwiGame.deviceApp.isFirstTimePlay()
					+ "&ratio=" + bogoratio;
		}	
		url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
		return url;
	}

	/**
	 * Sales and feature timing calls. Passing null as the second getUrl argument selects the Map
	 * overload, which adds the HD flag, level and payer flag.
	 */
	public static class SalesAndFeatureServerApi{
		public static void setLevelTimeStamp(int level, long time, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SALES_AND_FEATURE_UPDATE_LEVEL_TIME;
				String url = getUrl(action, null, "level_reached_time", time, "level_xp",User.getLevel(DbResource.Resource.XP));
				makeCallToServer(action, url, notifier, null, true);
			}
		}

		public static void getLevelTimeStamp(int level, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SALES_AND_FEATURE_GET_LEVEL_TIME;
				// Sent in single-URL mode with the caller's notifier.
				String url = getUrl(action, null, "level", level);
				singleOutUrlInBatch(action, url, notifier, null, true);
			}

		}

		public static void setSalestartTime(FeaturesAndSale featuresAndSale, long startTimeDelta, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SALES_AND_FEATURE_SET_START_TIME;
				// start_time_delta is sent as given, with the feature id.
				String url = getUrl(action, null, "features_id", featuresAndSale.id, "start_time_delta", startTimeDelta);
				makeCallToServer(action, url, notifier, null, true);
			}

		}

		public static void setSaleEndTime(FeaturesAndSale featuresAndSale, GameServerNotifier notifier, Map<String, String> extraParams)
		{
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SALES_AND_FEATURE_SET_END_TIME;
				// user_id is passed again, so it appears twice in the URL.
				String url = getUrl(action, null, "features_id", featuresAndSale.id, "user_id", User.getUserId());
				makeCallToServer(action, url, notifier, null, true);
			}
		}
		
	}
	
	/**
	 * Social calls. Each builds its URL with getUrl and passes the caller's notifier where one is
	 * given.
	 */
	public static class SocialServerApi {
		/**
		 * Uses the same action as newSocialNotification but sends only the level.
		 */
		public static void getSocialDiff(GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
				String url = getUrl(action, null, "level_xp", User.getLevel(DbResource.Resource.XP));
				makeCallToServer(action, url, notifier, null, true);
			}
		}

		/**
		 * Creates an account from a network profile. It is sent with async false, so it takes the
		 * blocking ServerTask path.
		 */
		public static void newKiwiUser(SocialUser user, GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				String email = User.getUserPreferences().getPrimaryEmail();
				String deviceId = User.getUserPreferences().getDeviceId();
				ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
				String url = getUrl(action, null,
						"name", user.getNetworkUserName(),
						"alias", "Default",
						"email", email,
						"device_id", deviceId,
						"level_xp",User.getLevel(DbResource.Resource.XP), 
						"profile_pic_id", user.picture,
						"network_source", user.networkSource,
						"user_id", User.getUserId());
				makeCallToServer(action, url, notifier, null, false);
			}

		}

		/**
		 * Account creation from a typed name and alias, also on the blocking path.
		 */
		public static void newKiwiUser(String name, String alias, GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				String email = User.getUserPreferences().getPrimaryEmail();
				String deviceId = User.getUserPreferences().getDeviceId();			
				ServerAction action = ServerAction.SOCIAL_NEW_KIWI_USER;
				String url = getUrl(action, null,
						"name", name,
						"alias", alias,
						"email", email,
						"device_id", deviceId,
						"level_xp",User.getLevel(DbResource.Resource.XP));
				makeCallToServer(action, url, notifier, null, false);
			}
		}
		
		public static void getKiwiRecommendedFriends(String kiwiUserId, GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_KIWI_RECOMMEND_FRIENDS;
				String url = getUrl(action, null,
						"user_id", User.getUserId(),
						"kiwi_user_id", kiwiUserId,
						"level_xp",User.getLevel(DbResource.Resource.XP));
				makeCallToServer(action, url, notifier, null, true);
			}
		}

		/**
		 * Gift reply. The Map overload adds resource diffs for actions that require resource sync,
		 * plus the HD flag, level and payer flag.
		 */
		public static void respondToGiftRequest(PendingSocialGift pendingGift, GameServerNotifier notifier, SocialGift socialGift, int expiryTime, Map<Resource, Integer> resourceDiff) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_GIFT_ACCEPT;
				String url = getUrl(action, resourceDiff,
						"accepted", pendingGift.getStatus().getValue(),
						"user_social_gift_id", pendingGift.getSocialGiftReqId(),
						"expiry_time", expiryTime,
						"type", socialGift.type,
						"name", socialGift.name,
						"quantity", socialGift.quantity);
				makeCallToServer(action, url, notifier, null, true);
			}
		}
		
		/**
		 * Single-neighbor form of removeNeighbors.
		 */
		public static void removeNeighbor(SocialNeighbor neighbour, GameServerNotifier notifier) {
			List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();
			neighbors.add(neighbour);
			removeNeighbors(neighbors, notifier);
		}
		
		/**
		 * Sends the two max ids as given, under the same action as getSocialDiff.
		 */
		public static void newSocialNotification(int maxGlobalNbrId, int maxSocialGiftId, GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_MORE_NOTIFICATIONS;
				String url = getUrl(action, null,
						"max_global_nbrid", maxGlobalNbrId,
						"max_social_gift_id", maxSocialGiftId);
				makeCallToServer(action, url, notifier, null, true);
			}
		}

		/**
		 * Encodes each neighbor as userId,networkUserId joined by ':', for example "5,n5:6,n6". An
		 * empty list sends an empty value. Sent in single-URL mode.
		 */
		public static void removeNeighbors(List<SocialNeighbor> neighbors, GameServerNotifier notifier) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				String remove_neighbor_string = "";
				for(SocialNeighbor neighbor: neighbors){
					remove_neighbor_string+= neighbor.userId+","+neighbor.networkUserId+":";
				}
				if (remove_neighbor_string != null && ! remove_neighbor_string.equals("")) {
					remove_neighbor_string = remove_neighbor_string.substring(0, remove_neighbor_string.lastIndexOf(":"));
				}
				ServerAction action = ServerAction.SOCIAL_REMOVE_NEIGHBOURS;
				String url = getUrl(action, 
						"neighbors", remove_neighbor_string,
						"level_xp", User.getLevel(DbResource.Resource.XP),
						"payer_flag", User.getPreference("kiwi_payer_flag_007"));

				singleOutUrlInBatch(action, url, notifier, null, true);				
			}
		}
		
		/**
		 * status is sent as request_response, in single-URL mode.
		 */
		public static void respondToNeighborRequest(PendingSocialNeighbor pendingNeighbor, GameServerNotifier notifier, int status) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE;
				String url = getUrl(action,
						"request_response", status, 
						"to_user_ids", pendingNeighbor.userId,
						"level_xp", User.getLevel(DbResource.Resource.XP),
						"payer_flag", User.getPreference("kiwi_payer_flag_007"));
				singleOutUrlInBatch(action, url, notifier, null, true);				
			}
		}
		
		/**
		 * Registration with no notifier, sent async.
		 */
		public static void registerUser(SocialUser socialUser) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_REGISTER_USER;
				String url = getUrl(action,
						"network_source",socialUser.networkSource,
						"network_user_id", socialUser.networkUserId,
						"network_user_name", socialUser.getNetworkUserName(),
						"profile_pic_id", socialUser.picture);
				makeCallToServer(action, url, null, null, true);		
			}			
		}		
		
		/**
		 * Uses getNetworkUserNameForServer rather than getNetworkUserName, and sends
		 * SocialConfig's neighbor compression flag.
		 */
		public static void registerUserReturnInvite(SocialUser socialUser, GameServerNotifier notifier) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_REGISTER_USER_RETURN_INVITE;
				String url = getUrl(action, 
						"network_source", socialUser.networkSource, 
						"network_user_id", socialUser.networkUserId,
						"network_user_name", socialUser.getNetworkUserNameForServer(),
						"profile_pic_id", socialUser.picture,
						"email",  User.getUserPreferences().getPrimaryEmail(),
						"level_xp",User.getLevel(DbResource.Resource.XP),
						"demo", socialUser.demo,
						"flag", SocialConfig.NeighBorCompressionFlag);
				makeCallToServer(action, url, notifier, null, true);		
			}			
		}
		
		/**
		 * Friend network ids go into a CommaList, so getUrl renders them as "a,b". An empty
		 * selection renders as "[]".
		 */
		public static void inviteFriends(SocialUser socialUser, Set<SocialFriend> selectedFriends, GameServerNotifier notifier) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				CommaList<String> friendUserIds = new CommaList<String>();
				for (SocialFriend friend : selectedFriends) {
					friendUserIds.add(friend.networkUserId);
				}
				ServerAction action = ServerAction.SOCIAL_INVITE_FRIENDS;
				String url = getUrl(action, 
						"network_source", socialUser.networkSource,
						"to_network_user_ids", friendUserIds,
						"nbr_count", SocialNeighbor.getNeighborSize());
				makeCallToServer(action, url, notifier, null, true);		
			}			
		}
		
		/**
		 * Neighbor user ids are comma-joined the same way, and the gift details and status are
		 * sent as given.
		 */
		public static void giftNeighbors(Set<SocialNeighbor> selectedNeighbors,
				SocialGift selectedGift, GameServerNotifier notifier, int status) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				CommaList<Long> neighborUserIds  = new CommaList<Long>();

				for (SocialNeighbor neighbor : selectedNeighbors) {
					neighborUserIds.add(neighbor.userId);
				}
				ServerAction action = ServerAction.SOCIAL_SEND_GIFTS;
				String url = getUrl(action, 
						"to_users", neighborUserIds,
						"name", selectedGift.name,
						"type", selectedGift.type,
						"quantity", selectedGift.quantity,
						"expiry_time", selectedGift.expiryTime,
						"social_gift_status", status,
						"nbr_count", SocialNeighbor.getNeighborSize());
				makeCallToServer(action, url, notifier, null, true);			
			}
		}

		/**
		 * Calls makeAsyncCallToServer directly, skipping the neighbor filter and serverCallCount.
		 */
		public static void inviteDefaultFriend(SocialUser fromUser, SocialNeighbor neighbor, GameServerNotifier notifier) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_INVITE_DEFAULT_FRIEND;
				String url = getUrl(action, 
						"network_source", SocialNetworkName.KIWI.getName(),
						"to_network_user_ids", neighbor.networkUserId,
						"from_network_user_id", fromUser.networkUserId,
						"from_network_user_name", fromUser.getNetworkUserName()
						);
				makeAsyncCallToServer(action, url, notifier);
			}
		}

		public static void validateKiwiId(String kiwiID, GameServerNotifier notifier) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_VALIDATE_KIWIID;
				String url = getUrl(action, 
						"kiwi_id", kiwiID);
				makeCallToServer(action, url, notifier, null, true);
			}
		}

		/**
		 * Both kiwi_id and email are appended unescaped.
		 */
		public static void searchNeighbours(String kiwiID, String email, GameServerNotifier notifier) {
			if(ServerConfig.SEND_ACTION_TO_SERVER) {
				ServerAction action = ServerAction.SOCIAL_SEARCH_NEIGHBORS;
				String url = getUrl(action, 
						"kiwi_id", kiwiID, 
						"email", email);
				makeCallToServer(action, url, notifier, null, true);		
			}			
		}

		public static void takeAction(ServerAction action, Map<Resource, Integer> resourceDifferences,
				String neighborUserId, boolean async) {
			if (ServerConfig.SEND_ACTION_TO_SERVER) {
				String url = "";
				switch (action) {
				default:
					break;
				}
				url = finalUrlWithResourcesAndTimestamp(url, action, resourceDifferences);
				makeCallToServer(action, url, null, null, async);
			}
		}
	}

	/**
	 * ArrayList whose toString joins elements with ',' for use in URLs, so [3, 4] becomes "3,4".
	 * An empty list falls back to ArrayList's "[]".
	 */
	@SuppressWarnings("serial")
	private static class CommaList<T> extends ArrayList<T> {
		@Override
		public String toString() {
			String list = "";
			for (T member : this) {
				list += member + ",";
			}
			return list.length() > 0 ? list.substring(0, list.length() - 1) : super.toString();
		}
	}
	
	/**
	 * Synchronous query of the transfer status, sent in single-URL mode. ServerAction.ADD is only
	 * the label passed along and is not in the visit ignore list. No timestamp is added.
	 */
	public static void getTransferGameStatus(String userid, String oldDeviceId, String newDeviceId, GameServerNotifier notifier)
	{
		if(ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.TRANSFER_GAME_STATUS_URL.getURL();
			url += "user_id="+ userid 
					+ "&old_device_id="+ oldDeviceId 
					+ "&new_device_id="+ newDeviceId 
					;
			singleOutUrlInBatch(ServerAction.ADD, url, notifier, null, false);	
		}
	}

	/**
	 * Reports the transfer result with no notifier, also synchronous and in single-URL mode.
	 */
	public static void transferGame(String userid, String oldDeviceId, String newDeviceId, int transferStatus)
	{
		if(ServerConfig.SEND_ACTION_TO_SERVER) {
			String url = ServerConfig.ServerUrl.TRANSFER_GAME_URL.getURL();
			url += "user_id="+ userid 
					+ "&old_device_id="+ oldDeviceId 
					+ "&new_device_id="+ newDeviceId 
					+ "&transfer_status="+ transferStatus;
			singleOutUrlInBatch(ServerAction.ADD, url, null, null, false);	
		}
	}
}
