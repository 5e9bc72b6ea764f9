/*
 * Builds the cross-promo service and asset URLs and the preference key names for deals. When
 * BASE_URL_SETTING is non-null, it replaces the fixed prod and QA hosts for the base and asset
 * URLs, so every URL derived from getBaseUrl follows it. The TFA base URL ignores that override
 * and picks its host from the environment flag stored through CrossPromoPreferences.
 */
package com.draviria.xpromo;

import android.content.Context;

public class Config {

	/**
	 * Controls whether CrossPromoPreferences prints its messages to standard error.
	 */
	public static boolean DEBUG_ENABLED = true;
	public static boolean IS_CURRENT_ENVIRONMENT_PROD = true;
	public static final String PAYER_FLAG_KEY = "kiwi_payer_007";
	private static final String PROD_BASE_URL = "http://g102-live.promo.example/g102/";
	private static final String QA_BASE_URL = "http://qa6.promo.example/g102/";
	private static final String TFA_PROD_BASE_URL = "http://g21-live.promo.example/g21/";
	private static final String TFA_QA_BASE_URL = "http://qa6.promo.example/g21-cms/";
	private static final String XPROMO_AFTER_POPUP_SHOWN_SUB_URL = "xpromoservice/trigger_xpromo_impression";
	private static final String XPROMO_TIME_TRACK_SUB_URL = "xpromoservice/time_track";
	/**
	 * Used by the CrossPromoPreferences helpers to name the per-game preference file. That file is
	 * opened once and cached, so this must be set before their first call.
	 */
	public static String GAME_ID = "";
	public static final String XPROMO_REWARDS_SUB_URL = "/inxpkiwirewards/give_incentive_to_source";
	public static final String XPROMO_CLIENT_EVENTS_SUB_URL = "/clientevents";
	private static final String DIFF_RELATIVE_URL = "diff";
	private static final String CREDITED_DEALS_RELATIVE_URL = "/inxppromo/get_credited_deals";
	private static final String XPROMO_ASSET_PROD_URL = "http://assets-cdn.promo.example/inxp/assets/views/";
	private static final String XPROMO_ASSET_QA_URL = "http://qa5.promo.example:8069/assets/views/";
	/** The host the build's settings name for the service and asset URLs; null keeps the fixed hosts. */
	public static String BASE_URL_SETTING = null;
	
	public static String getBaseUrl(boolean isProd) {
		String baseUrl;
		// The override should end with "/" because the sub-paths below are appended directly.
		// Example: override "X/" gives "X/" here and "X/assets/views/" for assets.
		if(BASE_URL_SETTING != null) return BASE_URL_SETTING;
		if(isProd) {
			baseUrl = PROD_BASE_URL;
		} else {
			baseUrl = QA_BASE_URL;
		}
		return baseUrl;
	}
	
	public static String getBaseAssetsUrl(boolean isProd) {
		String baseUrl;
		if(BASE_URL_SETTING != null) return BASE_URL_SETTING + "assets/views/";
		if(isProd) {
			baseUrl = XPROMO_ASSET_PROD_URL;
		} else {
			baseUrl = XPROMO_ASSET_QA_URL;
		}
		return baseUrl;
	}
	
	public static String getDiffUrl(boolean isProd) {
		String url = getBaseUrl(isProd) + DIFF_RELATIVE_URL;
		return url;
	}
	
	/**
	 * The relative path starts with a slash, so baseUrl is meant to be given without a trailing
	 * one.
	 */
	public static String getCreditedDealsUrl(String baseUrl) {
		String finalUrl = baseUrl + CREDITED_DEALS_RELATIVE_URL;
		return finalUrl;
	}
	
	public static String getDealKey(String adId) {
		// Example: adId "42" gives "xpromo_deal_42"; the count key below gives
		// "xpromo_deal_count_42".
		String key = "xpromo_deal_" + adId;
		return key;
	}
	
	public static String getDealCountKey(String adId) {
		String key = "xpromo_deal_count_" + adId;
		return key;
	}
	
	public static String getXpromoAfterPopupShownUrl(boolean isProd) {
		String baseUrl = getBaseUrl(isProd) + XPROMO_AFTER_POPUP_SHOWN_SUB_URL;
		return baseUrl;
	}
	
	public static String getXpromoTimeTrackUrl(boolean isProd) {
		String baseUrl = getBaseUrl(isProd) + XPROMO_TIME_TRACK_SUB_URL;
		return baseUrl;
	}

	public static String getTfaBaseUrl(Context context) {
	    String baseUrl = CrossPromoPreferences.getGameEnv(context);
	    // The stored flag is the text "true" or "false" written by setEnv, and it defaults to
	    // "false", so QA is chosen when setEnv was never called.
	    boolean isProd = baseUrl.equalsIgnoreCase("true");
		if(isProd) {
			baseUrl = TFA_PROD_BASE_URL;
		} else {
			baseUrl = TFA_QA_BASE_URL;
		}
		
		return baseUrl;
	}

}
