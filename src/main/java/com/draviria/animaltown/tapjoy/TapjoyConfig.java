/*
 * Holds the Tapjoy keys and lookup names, a per-server table of currency ids, and a parser that
 * turns a flat level map string into level-to-action-id pairs. initializeCurrencyMap must run for
 * the active server before any wall opens, because the walls look up ServerConfig.usedServer in
 * currencyMap.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {
	
	public static String APP_ID = "YOUR_TAPJOY_APP_ID";
	public static String APP_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";
	public static String TAPJOY_LEVEL_PPA_MAP = "tapjoy_level_ppa_map";
	public static String TAPJOY_INAPP_ACTION_ID = "tapjoy_inapp_id_map" ;
	public static String TAPJOY_SOCIAL_ACTION_ID = "tapjoy_social_id_map" ;
	public static String TAPJOY_PARAM_LEVEL_PPA_MAP = "tapjoy_level_ppa_param_param";
	public static final String TAPJOY_INAPP_PURCHASE_EVENT = "in_app_purchase"; 
	public static final String TAPJOY_LEVEL_UPDATE_EVENT= "reach_level_n"; 
	public static final String TAPJOY_SOCIAL_EVENT_EVENT= "social_connect";
	public static final String TAPJOY_TAG = "TAPJOY";
	public static final String TJC_REACH_LEVEL_ACTION_ID = "YOUR_TAPJOY_REACH_LEVEL_ACTION_ID";
	
	/**
	 * Server to resource to currency id; only the server active when initializeCurrencyMap ran
	 * gets an entry.
	 */
	public static Map<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>> currencyMap = new HashMap<ServerConfig.IntegratedServer, Map<DbResource.Resource, String>>();
	/**
	 * A repeat call for the same server replaces that server's whole inner map.
	 */
	public static void initializeCurrencyMap(String goldId, String silverId, String crystalId, String binocularId) {
		Map<DbResource.Resource, String> envCurrencyMap = new HashMap<DbResource.Resource, String>();
		envCurrencyMap.put(DbResource.Resource.GOLD, goldId);
		envCurrencyMap.put(DbResource.Resource.SILVER, silverId);
		envCurrencyMap.put(DbResource.Resource.CRYSTAL, crystalId);
		envCurrencyMap.put(DbResource.Resource.BINOCULARS, binocularId);
		currencyMap.put(ServerConfig.usedServer, envCurrencyMap);
	}
	/**
	 * Returns an empty map for null or blank input. A non-numeric level makes parseInt throw
	 * NumberFormatException.
	 */
	public static Map<Integer, String> getTapjoyLevelPpaMap(String tapjoyMapIdString) {
		Map<Integer, String> ppaLevelMap = new HashMap<Integer, String>();
		if(tapjoyMapIdString == null || tapjoyMapIdString.trim().equals("")){
			return ppaLevelMap;
		}	
		// Comma-separated pairs: level,ppa,level,ppa,...
		String[] componentStrings = tapjoyMapIdString.split(",");
		
		// Stops before a trailing unpaired element: "5,a,10" yields {5=a}, because the loop needs
		// i < 2. A repeated level keeps its last id.
		for (int i = 0; i < componentStrings.length-1; i+=2) {
			int level = Integer.parseInt(componentStrings[i]);
			String ppa = componentStrings[i+1];
			ppaLevelMap.put(level, ppa);
		}
		
		return ppaLevelMap;
	}
}
