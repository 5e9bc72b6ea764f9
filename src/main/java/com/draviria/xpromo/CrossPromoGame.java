/*
 * Picks and shows cross-promotion deals for a game, using deal data fetched from a server and
 * cached in CrossPromoPreferences. The public entry points (showAd, showthankyoupopup and the view
 * stash, hide and show calls) post their work to one shared HandlerThread. That keeps network and
 * preference work off the caller's thread and runs the jobs one at a time, in the order they were
 * posted. showAd first runs initialize, which fetches credited deals and a versioned
 * settings-and-deals diff into preferences. It then checks game-wide gates (enabled, frequency,
 * minimum level) and picks the deal with the lowest priority_order that passes the per-deal checks
 * in isValidAd. dispose stops the thread and clears the static state, so the next call initializes
 * again.
 */
package com.draviria.xpromo;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrossPromoGame {

	

	/**
	 * Set only after every initialize step succeeds and cleared by dispose. A failed initialize
	 * leaves it false, so the next posted job retries the whole sequence.
	 */
	private static boolean IS_XPROMO_INITIALISED = false;

	private static Context mainActivityContext = null;

	private static Handler mainActivityHandler = null;
	/**
	 * Used as a split pattern in isPlacementLocationValid; "__" has no special meaning in regular
	 * expressions, so it splits on the literal two underscores.
	 */
	private static String RegexCharacter = "__";
	/**
	 * Copy-on-write lists iterate over a snapshot, so the loops in stashAllViews and hideAllViews
	 * keep going even if views are added or removed meanwhile.
	 */
	public static List<XpromoView> visibleViews = new CopyOnWriteArrayList<XpromoView>();
	public static List<XpromoView> hiddenViews = new CopyOnWriteArrayList<XpromoView>();
    /**
     * Created lazily by whichever posting method runs first; shared by every method that posts
     * work, so their jobs run in the order they were posted.
     */
    static HandlerThread handlerThread = null;
	/**
	 * Reset to zero here on initialize, on dispose, and after each stash or hide pass.
	 */
	public static int numVisibleViews = 0;

	/**
	 * Runs at most once per initialization cycle. The order matters because each network step can
	 * throw: a failure in storeCreditedDeals skips the diff fetch, and any failure skips the
	 * Config and main-handler assignments and leaves the flag false.
	 */
	private static void initialize(Context context, String gameId,
			String userId, String gameBaseUrl, boolean isProd, String level, String payer) {
		if (!IS_XPROMO_INITIALISED) {
			try {
				
				// Game id and environment are saved before any network call, so they persist even
				// when a later step fails.
				CrossPromoPreferences.setGameId(context, gameId);
				CrossPromoPreferences.setEnv(context, isProd);
				numVisibleViews = 0;
				// Throws if the response lacks a credited_deals string, which aborts the rest of
				// initialization for this attempt.
				storeCreditedDeals(context, gameId, userId, gameBaseUrl);
				String diffData = getDiffData(context, gameId, isProd);
				
				// Applies the diff to preferences only when its version differs from the stored
				// one; an empty diff string changes nothing.
				initialiseGameAdConds(context, gameId, diffData);
				initialiseDeviceSpecs(context, gameId, userId, level,payer);
				Config.IS_CURRENT_ENVIRONMENT_PROD = isProd;
				mainActivityContext = context;
				// Bound to the context's main looper, so work posted through
				// getMainActivityHandler runs on the UI thread, not the worker thread.
				mainActivityHandler = new Handler(context.getMainLooper());
				Config.GAME_ID = gameId;
				IS_XPROMO_INITIALISED = true;
			} catch (Exception ex) {
				if (Config.DEBUG_ENABLED)
					System.err
							.println("CENTRALXPROMO - Error in initailisaztion");
				if (Config.DEBUG_ENABLED)
					ex.printStackTrace();

			}
		}

	}

	/**
	 * Builds credited-deals URL from the game's base URL with user_id and a fixed en locale, then
	 * stores the response's credited_deals field verbatim under the game's preferences for
	 * isDealCredited to split later.
	 */
	private static void storeCreditedDeals(Context context,
			final String gameId, final String userId, final String gameBaseUrl) throws Exception {
		String urlString = new StringBuilder(String.valueOf(Config.getCreditedDealsUrl(gameBaseUrl)))
				.append("?").append("user_id").append("=").append(userId)
				.append("&").append("locale_code").append("=").append("en")
				.toString();
		// Fetch the credited deals from the server and store them
		String creditedDealsStr = Utility.readFromUrl(urlString);
		String creditedDealsList = new JSONObject(creditedDealsStr).getString("credited_deals"); 
		                              
		CrossPromoPreferences.setValueForTheKey(context, gameId, "credited_deals", creditedDealsList);
       
	}

	/**
	 * Sends the stored diff_version (or "0" as passed fallback) along with game id and locale, so
	 * the server can answer relative to what this device already holds.
	 */
	private static String getDiffData(Context context, String gameId,
			boolean isProd) throws Exception {
		String version = CrossPromoPreferences.getValueForTheKey(context,
				gameId, "diff_version", "\\d+", "0");
		String diffUrlParamString = new StringBuilder().append("game_id")
				.append("=").append(gameId).append("&").append("version")
				.append("=").append(version).append("&").append("locale_code")
				.append("=").append("en").toString();
		String diffUrl = new StringBuilder(String.valueOf(Config.getDiffUrl(isProd)))
				.append("?").append(diffUrlParamString).toString();
		String diffData = Utility.readFromUrl(diffUrl);
		return diffData;
	}

	/**
	 * Caches each entry of inxp_game_details under its own deal key and records the ids as a comma
	 * list, which getAd and getAdOfPackage walk.
	 */
	private static void initialisePrefs(Context context, String gameId,
			String diffData) throws Exception {
		if (diffData.length() != 0) {
			JSONObject obj = new JSONObject(diffData);
			Iterator<String> keys = obj.keys();
			// A JSON object with no keys is treated like an empty diff and writes nothing.
			if (keys.hasNext()) {
				JSONArray array = obj.getJSONArray("inxp_game_details");
				int arrayLength = array.length();

				// Built as "id1,id2," with a trailing comma; readers trim and skip the empty last
				// token.
				String dealIdList = "";
				for (int i = 0; i < arrayLength; i++) {
					JSONObject arrObj = array.getJSONObject(i);
					String arrObjStr = arrObj.toString();
					String dealId = arrObj.getString("id");
					dealIdList += dealId + ",";
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							Config.getDealKey(dealId), arrObjStr);
				}
				CrossPromoPreferences.setValueForTheKey(context, gameId,
						"xpromo_deal_list", dealIdList);
			}
		}
	}

	/**
	 * Stores the four game-wide settings and the deal cache from the diff, then records the new
	 * version last.
	 */
	private static void initialiseGameAdConds(Context context, String gameId,
			String diffData) throws Exception {
		if (diffData.length() != 0) {
			JSONObject obj = new JSONObject(diffData);
			Iterator<String> keys = obj.keys();
			if (keys.hasNext()) {
				// The integer version is turned into text so it can be compared with the stored
				// string; for example server 7 against stored "6" triggers a rewrite, while "7"
				// against "7" skips it.
				String version = new StringBuilder().append(
						obj.getInt("version")).toString();
				String currentVersion = CrossPromoPreferences
						.getValueForTheKey(context, gameId, "diff_version",
								"\\d+", "0");
				// Settings and deals are rewritten only when the server version differs from the
				// stored one. diff_version is written after the deal list, so if initialisePrefs
				// throws, the old version stays recorded and the diff is fetched again.
				if (!currentVersion.equals(version)) {
					String frequency = new StringBuilder().append(
							obj.getInt("placement_frequency")).toString();
					String maxRejection = new StringBuilder().append(
							obj.getInt("max_rejection")).toString();
					String minLevel = new StringBuilder().append(
							obj.getInt("min_level")).toString();
					String enabled = new StringBuilder().append(
							obj.getInt("xpromo_enabled")).toString();
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							"placement_frequency", frequency);
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							"max_rejection", maxRejection);
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							"min_level", minLevel);
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							"xpromo_enabled", enabled);
					initialisePrefs(context, gameId, diffData);
					CrossPromoPreferences.setValueForTheKey(context, gameId,
							"diff_version", version);
				}
			}
		}

	}

	/**
	 * Saves the caller's user, payer and level values along with the device's primary email
	 * account and device id under the game's preferences.
	 */
	private static void initialiseDeviceSpecs(Context context, String gameId,
			String userId, String level,String payer) {
		String emailId = Utility.getPrimaryEmailAccount(context);
		String deviceId = Utility.getDeviceId(context);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "user_id",
				userId);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "payer_id",payer);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "level_id",
				level);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "email_id",
				emailId);
		CrossPromoPreferences.setValueForTheKey(context, gameId, "device_id",
				deviceId);

	}
    private static JSONObject getJSONObjectForAd(String placement){
    	return null;
    }
	/**
	 * True only when a positive placement_frequency is stored and enough seconds have passed since
	 * ad_served_epoch; a missing or zero frequency gives false.
	 */
	private static boolean isFrequencyValid(Context context, String gameId)
			throws Exception {
		boolean retVal = false;
		String frequencyValue = CrossPromoPreferences.getValueForTheKey(
				context, gameId, "placement_frequency", "\\d+", null);

		if (frequencyValue != null) {
			int frequency = Integer.parseInt(frequencyValue);
			if (frequency > 0) {
				// 24 hrs = 86400 secs;
				int minTimeGap = 86400 / frequency;
				long currentTime = System.currentTimeMillis() / 1000L;
				String lastAdShownEpochStr = CrossPromoPreferences
						.getValueForTheKey(context, gameId, "ad_served_epoch",
								"\\d+", "0");
				long lastAdShownEpoch = Long.parseLong(lastAdShownEpochStr);
				// With the passed fallback "0" for the last epoch, any current time passes once a
				// frequency is set.
				if (currentTime >= (minTimeGap + lastAdShownEpoch)) {
					retVal = true;
				} else {
					retVal = false;
				}
			}
		}
		return retVal;
	}

	/**
	 * Compares the caller's level with min_level, passing "3" as the fallback; the level string
	 * must parse as an integer.
	 */
	private static boolean isPlacementValid(Context context, String gameId,
			String level) throws Exception {
		boolean retVal = false;
		String minLevelValue = CrossPromoPreferences.getValueForTheKey(context,
				gameId, "min_level", "\\d+", "3");
		if (minLevelValue != null) {
			int minLevel = Integer.parseInt(minLevelValue);
			// A non-numeric level throws here, and areGameAdConditionsValid turns that into false.
			int currentLevel = Integer.parseInt(level);
			if (currentLevel >= minLevel)
				retVal = true;
			else
				retVal = false;
		}
		return retVal;
	}

	/**
	 * Any nonzero stored value enables serving; 0 disables it.
	 */
	private static boolean isXpromoEnabled(Context context, String gameId)
			throws Exception {
		boolean retVal = false;
		String enabledStr = CrossPromoPreferences.getValueForTheKey(context,
				gameId, "xpromo_enabled", "\\d+", "0");
		if (enabledStr != null) {
			int enabled = Integer.parseInt(enabledStr);
			// Only an exact 0 disables; for example "2" still enables.
			if (enabled == 0) {
				retVal = false;
			} else {
				retVal = true;
			}
		}
		return retVal;
	}

	/**
	 * Checks if valid ad can be served for placement in the game
	 * 
	 * @param context
	 *            - Android Context
	 * @param gameId
	 *            - Game ID of the Game
	 * @param level
	 *            - Current Level in the game
	 * @return boolean value whether Ad can be served or not
	 */
	private static boolean areGameAdConditionsValid(Context context,
			String gameId, String level) {

		boolean retVal = false;
		try {
			// Short-circuit order means the frequency and level checks run only when serving is
			// enabled, and the level check only once the frequency gap has passed.
			if (isXpromoEnabled(context, gameId)
					&& isFrequencyValid(context, gameId)
					&& isPlacementValid(context, gameId, level)) {
				// Got a valid ad proceed with displaying it
				retVal = true;
			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in validating the placement");
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}
		return retVal;

	}

	/**
	 * This method checks if a cross promo deal can be shown or not
	 * 
	 * @param context
	 *            - Android context
	 * @param gameId
	 *            - Game ID of the game
	 * @param placement
	 *            - Placement ID of the deal
	 * @param dealId
	 *            - Deal ID of the deal
	 * @param dealObj
	 *            - Information regarding the deal
	 * @param considerRejections
	 *            - Checks whether you need to consider rejections of the deal
	 *            or not
	 * @return boolean result for ad validity
	 * @throws Exception
	 */
	private static boolean isValidAd(Context context, String gameId,
			String placement, String dealId, JSONObject dealObj,
			boolean considerRejections) throws Exception {
		// Runs the per-deal checks in a fixed order: deal enabled, date window, not credited,
		// rejection limit, placement match, action not yet completed. The first failing check ends
		// the decision and, with DEBUG_ENABLED, logs the reason.
		boolean retVal = false;
		// First check if ad is enabled or not
		int xpromoEnabled = dealObj.getInt("xpromo_enabled");
		if (xpromoEnabled <= 0) {
			if (Config.DEBUG_ENABLED)
				System.out.println("CENTRALXRPOMO:: deal-" + dealId
						+ "-rejected because not enabled");
		} else {

			// Check if deal validity date has expired or not
			boolean dateValid = isGameDateValid(dealObj);
			if (!dateValid) {
				if (Config.DEBUG_ENABLED)
					System.out
							.println("CENTRALXRPOMO:: deal-" + dealId
									+ "-rejected because deal date expired");

			} else {
				boolean isDealCredited = isDealCredited(context, gameId, dealId);
				if (isDealCredited) {
					if (Config.DEBUG_ENABLED)
						System.out
								.println("CENTRALXRPOMO:: deal-" + dealId
										+ "-rejected because deal already credited");
				} else {
					// The count is always read, but it only rejects the deal when
					// considerRejections is true; getAd's second pass uses false to retry deals
					// rejected too often.
					boolean isRejectExceeded = isRejectCountExceeded(context,
							gameId, dealId);
					if (isRejectExceeded && considerRejections) {
						if (Config.DEBUG_ENABLED)
							System.out
									.println("CENTRALXRPOMO:: deal-"
											+ dealId
											+ "-rejected because exceeded max limit");
					} else {
						// Placement matching uses the deal's popup_locations list; see
						// isPlacementLocationValid for the "__" prefix rule.
						boolean isPlacementLocationValid = isPlacementLocationValid(
								context, gameId, dealId, placement, dealObj);
						if (!isPlacementLocationValid) {
							if (Config.DEBUG_ENABLED)
								System.out
										.println("CENTRALXRPOMO:: deal-"
												+ dealId
												+ "-rejected because"
												+ "not valid placement for the ad");
						} else {
							boolean isActionCompleted = isActionCompleted(
									context, gameId, dealId, dealObj);
							if (isActionCompleted) {
								if (Config.DEBUG_ENABLED)
									System.out
											.println("CENTRALXRPOMO:: deal-"
													+ dealId
													+ "-rejected because action completed");
							} else {
								retVal = true;
							}
						}

					}

				}

			}

		}
		return retVal;
	}

	/**
	 * Decides whether the promoted game's goal is already met. An uninstalled package gives false.
	 * INSTALL is met by being installed. ADVANCE_LEVELS_TO_n is met when the stored level reaches
	 * n. Any other action on an installed package gives false.
	 */
	private static boolean isActionCompleted(Context context, String gameId,
			String dealId, JSONObject obj) {
		boolean retVal = false;
		try {
			String packageName = obj.getString("package_name");
			String action = obj.getString("complete_action");
			boolean isPackageInstalled = Utility.isPackageInstalled(context,
					packageName);
			// The install check comes first, so a deal whose package is missing always stays
			// eligible on this check.
			if (!isPackageInstalled) {
				retVal = false;
			} else {
				if ("INSTALL".equals(action)) {
					retVal = true;
				} else {
					// Example: action ADVANCE_LEVELS_TO_7 with a stored currentLevel of "9" gives
					// 9 >= 7, so the action counts as completed and the deal is rejected.
					if (action.startsWith("ADVANCE_LEVELS_TO_")) {
						String gameJsonStr = Utility.getGameStateJsonData(context, packageName);

						if (gameJsonStr == null) {
							// No stored game state for the package: treat the action as completed
							retVal = true;
							return retVal;
						}
						// The result is discarded; the parse throws on malformed JSON, which sends
						// control to the catch below.
						new JSONObject(gameJsonStr);

						
						UserGameState uGameState =JsonWrapper.getInstance().fromJson(gameJsonStr,UserGameState.class); 
						String levelStr = uGameState.currentLevel;
						int level = Integer.parseInt(levelStr);
						// Strips the prefix to leave the target level number, so
						// "ADVANCE_LEVELS_TO_12" becomes 12.
						String targetLevelStr = action.replace(
								"ADVANCE_LEVELS_TO_", "");
						int targetLevel = Integer.parseInt(targetLevelStr);
						if (level >= targetLevel) {
							retVal = true;
						}
					}
				}

			}

		} catch (Exception ex) {
			// Any failure, such as a missing field or an unparsable level, counts as completed, so
			// isValidAd rejects the deal.
			retVal = true;
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in checking action for the deal - "
								+ dealId);
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}
		return retVal;
	}

	/**
	 * Splits popup_locations on commas and accepts an exact match, or a prefix match for any entry
	 * containing "__".
	 */
	private static boolean isPlacementLocationValid(Context context,
			String gameId, String dealId, String placement, JSONObject obj) {
		boolean retVal = false;

		try {
			// Entries are not trimmed, so "a, b" yields " b", which an exact match for "b" will
			// not find.
			List<String> placementList = Arrays.asList(obj.getString(
					"popup_locations").split(","));

			// For example popup_locations "shop,level__any" accepts placement "shop" directly.
			if (placementList.contains(placement)) {
				retVal = true;
			} else {
				for (String element : placementList) {
					if (element.contains(RegexCharacter)) {
						// For "level__any" the base is "level", so a placement such as "level_12"
						// matches by containment. An entry that begins with "__" yields an empty
						// base, which every placement contains.
						String baseString = element.split(RegexCharacter)[0];
						if (placement.contains(baseString)) {
							retVal = true;
							return retVal;
						}
					}

				}

			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in checking placement for the deal - "
								+ dealId);
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();

		}
		return retVal;
	}

	/**
	 * Starts from true, so a deal counts as over its limit unless both counts parse and the
	 * current count is below the maximum.
	 */
	private static boolean isRejectCountExceeded(Context context,
			String gameId, String dealId) {
		boolean retVal = true;
		try {
			String maxRejectCountStr = CrossPromoPreferences
					.getValueForTheKey(context, gameId, "max_rejection",
							"\\d+", "5");
			if (maxRejectCountStr != null) {

				String currentCountStr = CrossPromoPreferences
						.getValueForTheKey(context, gameId,
								Config.getDealCountKey(dealId), "\\d+", "10");
				if (currentCountStr != null) {
					int maxRejectCount = Integer.parseInt(maxRejectCountStr);
					int currentCount = Integer.parseInt(currentCountStr);
					// For example max "5" with a stored count of "2" gives 2 < 5, so the deal
					// stays within its limit.
					if (currentCount < maxRejectCount) {
						retVal = false;
					}

				}
			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in checking reject count for the deal - "
								+ dealId);
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}
		return retVal;
	}
	/**
	 * Reads the comma list saved by storeCreditedDeals and checks for the deal id as an exact
	 * token.
	 */
	private static boolean isDealCredited(Context context, String gameId, String dealId){
		boolean retVal = false;
		String valueForTheKey = CrossPromoPreferences.getValueForTheKey(context, gameId,
				"credited_deals", null, null);
		try {
			// If the stored value is null, split throws, the catch logs it, and the result stays
			// false.
			List<String> creditedDealsList = Arrays.asList(valueForTheKey.split("," ));
			if(creditedDealsList.contains(dealId)){
				retVal = true;
			}else{
				retVal = false;
			}
		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in checking credited deals");
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}
	    return retVal;
	}


	/**
	 * Checks the deal's start_date and end_date as yyyy-MM-dd days in the PST zone; a blank bound
	 * is skipped.
	 */
	private static boolean isGameDateValid(JSONObject obj) {
		boolean retVal = false;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Parsed dates fall at midnight in this zone, so the day boundaries follow it rather
			// than the device's zone.
			dateFormat.setTimeZone(TimeZone.getTimeZone("PST"));

			long currentTime = System.currentTimeMillis();
			String startDate = obj.getString("start_date");
			String endDate = obj.getString("end_date");

			// A deal whose start day has not yet begun is rejected; from midnight of the start day
			// on it passes.
			if (startDate != null && !"".equalsIgnoreCase(startDate.trim())) {
				Date gameStartDate = dateFormat.parse(startDate);
				long startTime = gameStartDate.getTime();
				if (currentTime < startTime) {
					return retVal;
				}
			}
			if (endDate != null && !"".equalsIgnoreCase(endDate.trim())) {
				Date gameEndDate = dateFormat.parse(endDate);
				long endTime = gameEndDate.getTime();
				// Adds 24 hours so the whole end day stays valid: the deal is rejected only after
				// midnight that ends the end day.
				endTime += 1000 * 60 * 60 * 24;
				if (currentTime > endTime) {
					return retVal;
				}
			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in checking game date expiry");
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}

		// Reached when neither bound rejects the deal; an exception caught above also ends here
		// after logging.
		return true;
	}

	/**
	 * Get Ad for a current placement
	 * 
	 * @param context
	 *            - Android context
	 * @param gameId
	 *            - Game Id of the running game
	 * @param placement
	 *            - Placement ID of the ad placement
	 * @return returns JSON Object for the ad
	 */
	private static JSONObject getAd(Context context, String gameId,
			String placement) {
		// Two passes over the cached deal list pick the valid deal with the smallest
		// priority_order. Returns null when none qualify or when anything throws.
		JSONObject obj = null;
		try {
			String dealIdListStr = CrossPromoPreferences.getValueForTheKey(
					context, gameId, "xpromo_deal_list", null, null);
			if (dealIdListStr != null) {
				List<String> dealIdList = Arrays.asList(dealIdListStr
						.split(","));
				String dealJsonObjStr = null;
				// Starts at the largest int so the first valid deal wins. After that only a
				// strictly smaller priority replaces it, so on a tie the earlier deal in the list
				// is kept.
				int weight = Integer.MAX_VALUE;
				for (String dealId : dealIdList) {
					dealId = dealId.trim();
					if (!dealId.equalsIgnoreCase("")) {
						dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(context,
								gameId, Config.getDealKey(dealId), null, null);
						JSONObject dealObj = new JSONObject(dealJsonObjStr);
						boolean isValidAd = isValidAd(context, gameId, placement,
								dealId, dealObj, true);
						if (isValidAd) {
							int priority = dealObj.getInt("priority_order");
							// Example: deals A with priority 3 and B with priority 1, both valid,
							// leave B selected whatever their order.
							if (priority < weight) {
								weight = priority;
								obj = dealObj;
							}
						}
					}
				}
				// Runs only when the first pass found nothing, and weight is still at its starting
				// value here.
				if (obj == null) {
					// No deal qualified with rejections counted; retry ignoring past rejections
					for (String dealId : dealIdList) {
						dealId = dealId.trim();
						if (!dealId.equalsIgnoreCase("")) {
							dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(context,
									gameId, Config.getDealKey(dealId), null, null);
							JSONObject dealObj = new JSONObject(dealJsonObjStr);
							boolean isValidAd = isValidAd(context, gameId, placement,
									dealId, dealObj, false);
							if (isValidAd) {
								int priority = dealObj.getInt("priority_order");
								if (priority < weight) {
									weight = priority;
									obj = dealObj;
								}
							}
						}
					}
				}

			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in serving the Ad");
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * This method shows the Ad to the user.
	 * 
	 * @param context
	 *            - Android Context
	 * @param gameId
	 *            - Game ID of the game which wants to show Ad
	 * @param placement
	 *            - placement ID of the place where you want to show Ad
	 * @param level
	 *            - Current Level of the user
	 * @param gameBaseUrl
	 *            - Base Url of the game used to fetch the credited deals
	 * @param isProd
	 *            - whether it is active on production or Dev
	 */
	public static void showAd(final Context context, final String gameId, final String userId,
			final String placement, final String level, final String gameBaseUrl,
			final boolean isProd,final boolean isHD, final boolean isToBeShown, final String payer) {
		// Lazily starts the shared worker thread; the same thread serves every method below that
		// posts work.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		// A new Handler on the shared looper each call; all posted runnables still run one at a
		// time on that thread.
		Handler handler = new Handler(handlerThread.getLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
                try
                {
				// Each showAd runs initialize, which returns at once once initialization has
				// succeeded.
				initialize(context, gameId, userId, gameBaseUrl,
						isProd, level ,payer);
                
				try {
					// Reports a show_ad event with the current epoch seconds, user and game ids,
					// and the placeholder deal id "non"; a failure here is logged and does not
					// stop the ad flow.
					String urlString = new StringBuilder().append(
							Config.getXpromoTimeTrackUrl(isProd))
							.append("?").append("current_epoch_time")
							.append("=")
							.append((System.currentTimeMillis() / 1000L))
							.append("&").append("event_name").append("=")
							.append("show_ad").append("&")
							.append("source_user_id").append("=")
							.append(CrossPromoPreferences.getUserId())
							.append("&").append("source_game_id").append("=")
							.append(Config.GAME_ID).append("&")
							.append("deal_id").append("=").append("non")
							.toString();
					// The send is asynchronous, so the worker continues without waiting for the
					// tracking response.
					Utility.readAsyncFromUrl(urlString);
				} catch (Exception ex) {
					if (Config.DEBUG_ENABLED)
						System.err
								.println("CENTRALXPROMO- Exception in sending event");
					if (Config.DEBUG_ENABLED)
						ex.printStackTrace();
				}

				// Store the current game state
				try {
					// Saves this game's current level as a UserGameState; isActionCompleted reads
					// the same kind of record for other packages to judge ADVANCE_LEVELS_TO_
					// actions.
					UserGameState uGameState = new UserGameState("" + level);
					String jsonData = JsonWrapper.getInstance().toJson(uGameState);					
					if (Utility.writeGameStateJsonData(context, jsonData)) {
						System.out.println(CrossPromoGame.class.getSimpleName()+
								"SUCCESS : Writing the" + " game state : "
								+ jsonData);
					} else {
						System.out.println(CrossPromoGame.class.getSimpleName()+
								"FAILED : Writing the" + " game state : "
								+ jsonData);
					}
				} catch (Exception ex) {
					if (Config.DEBUG_ENABLED) {
						ex.printStackTrace();
					}

				}

				
                // Game-wide gates run before any deal is examined, so disabled, too-frequent or
                // low-level calls never scan the deal list.
                boolean readyToServeAd = areGameAdConditionsValid(context,
						gameId, level);
				if (readyToServeAd) {
					JSONObject adJsonObject = getAd(context, gameId, placement);
					if (adJsonObject == null) {
						System.err.println("CENTRALXPROMO -No ad found");
					} else {
						// A new XpromoView is created per served ad; the true flag and the
						// placement separate this path from the thank-you popup, which passes
						// false and "none".
						XpromoView xpv = new XpromoView();
						xpv.showWebView(adJsonObject, level, true, isProd,
								placement, isToBeShown);
						

					}
				}
                }catch(Exception ex) {
				  // Catches anything that escapes the steps above, so the exception never leaves
				  // run on the shared worker thread.
				  ex.printStackTrace();  				
			    }
			}
		});
	}

	public static Handler getMainActivityHandler() {
		return mainActivityHandler;
	}

	public static Context getMainActivityContext() {
		return mainActivityContext;
	}

	/**
	 * Returns the first cached deal, in deal list order, whose package_name equals the given
	 * package. Deal validity is not checked, and the result is null when none match or reading
	 * fails.
	 */
	public static JSONObject getAdOfPackage(Context context, String gameId,
			String packageName) {
		JSONObject obj = null;
		try {
			String dealIdListStr = CrossPromoPreferences.getValueForTheKey(
					context, gameId, "xpromo_deal_list", null, null);
			if (dealIdListStr != null) {
				List<String> dealIdList = Arrays.asList(dealIdListStr
						.split(","));
				String dealJsonObjStr = null;

				for (String dealId : dealIdList) {
					dealId = dealId.trim();
					if (!dealId.equalsIgnoreCase("")) {
						dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(context,
								gameId, Config.getDealKey(dealId), null, null);
						JSONObject dealObj = new JSONObject(dealJsonObjStr);
						// Throws if a cached deal lacks package_name; the catch then returns
						// whatever obj holds, which is null because a match returns at once.
						if (dealObj.getString("package_name").equals(
								packageName)) {
							obj = dealObj;
							return obj;
						}
					}
				}

			}

		} catch (Exception ex) {
			if (Config.DEBUG_ENABLED)
				System.err
						.println("CENTRALXPROMO:: Exception in serving the Ad");
			if (Config.DEBUG_ENABLED)
				ex.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * Does nothing unless the worker thread exists. Otherwise it stops the looper, clears the view
	 * lists and the main-thread references, and resets the flag so the next posted call runs
	 * initialize again.
	 */
	public static void dispose() {
		if(handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
			IS_XPROMO_INITIALISED = false;
			hiddenViews.clear();
			visibleViews.clear();
			numVisibleViews = 0;
			mainActivityHandler = null;
			mainActivityContext = null;
		}		
	}
	
	/**
	 * Queued on the shared thread, so it runs after any showAd work already posted.
	 */
	public static void stashAllViews() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		Handler handler = new Handler(handlerThread.getLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					for(XpromoView view : visibleViews) {
						view.stashXpromoView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so the counter is zeroed even when a view throws partway through
					// the loop.
					numVisibleViews = 0;
				}
			}
		});
	}

	
	/**
	 * Like stashAllViews but calls hideXpromoView, which suggests these views are the ones
	 * showAllHiddenViews can bring back from hiddenViews.
	 */
	public static void hideAllViews() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		Handler handler = new Handler(handlerThread.getLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					for(XpromoView view : visibleViews) {
						view.hideXpromoView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					numVisibleViews = 0;
				}
			}
		});
	}

	/**
	 * Replays every view in hiddenViews; unlike the stash and hide passes, it does not change
	 * numVisibleViews.
	 */
	public static void showAllHiddenViews() {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		Handler handler = new Handler(handlerThread.getLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					for(XpromoView view : hiddenViews) {
						view.showHiddenWebView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a specific deal by id after initialization, skipping every validity check that showAd
	 * applies.
	 */
	public static void showthankyoupopup(final Context context, final String gameId,
			final String userId, final String dealId,final String level, final boolean isToBeShown,
			final boolean isProd, final String payer, final String gameBaseUrl) {
		if (handlerThread == null) {
			handlerThread = new HandlerThread("MyHandlerThread");
			handlerThread.start();
		}
		Handler handler = new Handler(handlerThread.getLooper());
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Initialize first the GameAdCondition settings
				initialize(context, gameId, userId, gameBaseUrl, isProd,
						level, payer);
				// Get the details of the deal
				String dealJsonObjStr;
				try {
					// Uses the context and game ID passed by the caller.
					dealJsonObjStr = CrossPromoPreferences.getValueForTheKey(
											context, gameId,
											Config.getDealKey(dealId), null, null);
					JSONObject dealObj = new JSONObject(dealJsonObjStr);
					// Show the HTML
					XpromoView xpv = new XpromoView();
					// Uses the environment stored by the first successful initialize rather than
					// this call's isProd, so after a prior init the two can differ.
					xpv.showWebView(dealObj, level,
							false,
							Config.IS_CURRENT_ENVIRONMENT_PROD, "none", isToBeShown);

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});
	}
}
