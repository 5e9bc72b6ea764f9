/*
 * Reports game milestones to the Tapjoy SDK and opens its offer and full-screen walls. Each notify
 * method reads an action id string from AssetHelper and, when it finds one, calls actionComplete
 * on the SDK instance and logs the same action to EventManager. The display methods first load
 * cached referrer and player values through initializeValues. They then pack those values into a
 * pipe-separated user id, set it on the SDK, and open a wall for a currency id taken from
 * TapjoyConfig.currencyMap.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFullScreenAdNotifier;

import java.util.Map;
import java.util.Random;

public class AndroidTapjoyTasks implements ITapjoyTasks{
	/**
	 * Listener passed with every full-screen ad request; one instance is reused for all of them.
	 */
	private TapjoyFullScreenAdNotifier tapjoyFeaturedAppNotifier = new AndroidTapjoyFullScreenAdNotifier();
	
	/**
	 * Referrer and player values, loaded lazily by initializeValues and copied into every user id
	 * string.
	 */
	String utmSource;
	String utmCampaign;
	String utmMedium;
	String utmContent;
	String payerFlag;
	boolean isFirstTime;
	
	/**
	 * The utmSource null check is the only guard, so if utm_source comes back null all six reads
	 * repeat on the next call.
	 */
	public void initializeValues(){
		if(utmSource == null){
			utmSource = User.getReferrerPreference("utm_source");
			utmCampaign = User.getReferrerPreference("utm_campaign");
			utmMedium = User.getReferrerPreference("utm_medium");
			utmContent = User.getReferrerPreference("utm_content");
			payerFlag = User.getPreference("kiwi_payer_flag_007");
			isFirstTime = KiwiGame.deviceApp.isFirstTimePlay();
		}
	}
	
	/**
	 * Returns the SDK singleton, asking the device app to initialize Tapjoy first when none exists
	 * yet, so callers need no separate setup step.
	 */
	private TapjoyConnect getTapjoyConnectInstance(){
		TapjoyConnect tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
		if(tapjoyConnectInstance == null){
			KiwiGame.deviceApp.initializeTapjoy();
			tapjoyConnectInstance = TapjoyConnect.getTapjoyConnectInstance();
		}
		return tapjoyConnectInstance;
	}
	
	@Override
	public void notifyOnLevelChange(int currentLevel) {
		Log.d(TapjoyConfig.TAPJOY_TAG, "current level: " + currentLevel);
		String levelIdPpaMapString = AssetHelper.getTapjoyLevelPpaMapString();
		Map<Integer, String> levelPpaMap = TapjoyConfig.getTapjoyLevelPpaMap(levelIdPpaMapString);
		Log.d(TapjoyConfig.TAPJOY_TAG, "getting levelPPA map string: " + TapjoyConfig.TAPJOY_LEVEL_PPA_MAP + " - got " + levelIdPpaMapString);
		if(levelPpaMap.keySet().contains(currentLevel)){
			Log.d(TapjoyConfig.TAPJOY_TAG, "current level: " + currentLevel + ", ppa - " + levelPpaMap.get(currentLevel));
			getTapjoyConnectInstance().actionComplete(levelPpaMap.get(currentLevel));
			EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_LEVEL_UPDATE_EVENT, levelPpaMap.get(currentLevel), currentLevel);
		}
	}
	
	@Override
	public void notifyAllLevelsUptoThis(int currentLevel) {
		Log.d(TapjoyConfig.TAPJOY_TAG, "current level: " + currentLevel);
		String levelIdPpaMapString = AssetHelper.getTapjoyLevelPpaMapString();
		Map<Integer, String> levelPpaMap = TapjoyConfig.getTapjoyLevelPpaMap(levelIdPpaMapString);
		Log.d(TapjoyConfig.TAPJOY_TAG, "getting levelPPA map string: " + TapjoyConfig.TAPJOY_LEVEL_PPA_MAP + " - got " + levelIdPpaMapString);
		for(Integer levelNumber: levelPpaMap.keySet()){
			if(levelNumber <= currentLevel){
				Log.d(TapjoyConfig.TAPJOY_TAG, "current level: " + currentLevel + ", sending request for level: " + levelNumber + "ppa - " + levelPpaMap.get(levelNumber));
				getTapjoyConnectInstance().actionComplete(levelPpaMap.get(levelNumber));
				EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_LEVEL_UPDATE_EVENT, levelPpaMap.get(levelNumber), levelNumber);
			}
		}
	}
	
	@Override
	public void notifyOnInAppPayment() {
		Log.d(TapjoyConfig.TAPJOY_TAG, "In App Payment");
		String inappId = AssetHelper.getTapjoyInAppPaymentIDString();
		Log.d(TapjoyConfig.TAPJOY_TAG, "getting InApp ID string: " + TapjoyConfig.TAPJOY_INAPP_ACTION_ID + " - got " + inappId);
		if(inappId != null && !inappId.equals("")){
			Log.d(TapjoyConfig.TAPJOY_TAG, "In App Payment: , ActionID - " + inappId);
			getTapjoyConnectInstance().actionComplete(inappId);
			EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_INAPP_PURCHASE_EVENT, inappId, User.getLevel(DbResource.Resource.XP));
		}
	}
	@Override
	public void notifyOnConnectToFacebook() {
		Log.d(TapjoyConfig.TAPJOY_TAG, "Social Connect");
		String socialId = AssetHelper.getTapjoySocialIDString();
		Log.d(TapjoyConfig.TAPJOY_TAG, "getting Social Connect string: " + TapjoyConfig.TAPJOY_SOCIAL_ACTION_ID + " - got " + socialId);
		if(socialId != null && !socialId.equals("")){
			Log.d(TapjoyConfig.TAPJOY_TAG, "Socail Connect: , ActionID - " + socialId);
			getTapjoyConnectInstance().actionComplete(socialId);
			EventManager.logTapjoyEventNotification(TapjoyConfig.TAPJOY_SOCIAL_EVENT_EVENT, socialId, User.getLevel(DbResource.Resource.XP));
		}
	}
	
	@Override
	public void displayTapjoyOfferWall(DbResource.Resource resource, String debugSource) {
		initializeValues();
		String currencyId = TapjoyConfig.currencyMap.get(ServerConfig.usedServer).get(resource);
		TapjoyConnect tapjoyConnectInstance = getTapjoyConnectInstance();
		
		// The user id has nine pipe-separated slots in a fixed order: user id, XP level, payer
		// flag, debugSource, first-time flag, then the four utm values. debugSource may add pipes
		// of its own, and a null field is written as the text "null".
		tapjoyConnectInstance.setUserID(User.getUserId() + "|" + User.getLevel(DbResource.Resource.XP) + "|" + payerFlag + "|" + debugSource + "|" + isFirstTime+ "|" + utmSource + "|" + utmCampaign + "|" + utmMedium + "|" + utmContent);
		tapjoyConnectInstance.showOffersWithCurrencyID(currencyId, false);
	}
	
	@Override
	public void displayTapjoyFeatureWall(String questId) {
		// Skips players for whom isFirstTimePlay is true and quests missing from AssetHelper's
		// wall list.
		if (!KiwiGame.deviceApp.isFirstTimePlay() && AssetHelper.getQuestIdForTapjoyWall().contains(questId)) {
			displayTapjoyFeatureWall();
		}
	}
	
	@Override
	public void displayTapjoyFeatureWall() {
		initializeValues();
		
		Map<DbResource.Resource, String> currencyMap = TapjoyConfig.currencyMap.get(ServerConfig.usedServer);
		// Picks one of the server's currency ids at random. nextInt needs a positive bound, so the
		// map must hold at least one entry; the four puts in initializeCurrencyMap provide them.
		String[] currencyIds = currencyMap.values().toArray(new String[currencyMap.size()]);
		Random randomNumber = new Random();
		String currencyId = currencyIds[randomNumber.nextInt(currencyIds.length)];
		String source = "tapjoy_feature_wall";
		// Fills the source slot and adds three empty slots, so the user id reads like
		// "u1|7|flag|tapjoy_feature_wall||||false|...".
		String debugSource = source + "|" + "" + "|" + "" + "|" + "";
		
		TapjoyConnect tapjoyConnectInstance = getTapjoyConnectInstance();
		tapjoyConnectInstance.setUserID(User.getUserId() + "|" + User.getLevel(DbResource.Resource.XP) + "|" + payerFlag+ "|" + debugSource + "|" + isFirstTime+ "|" + utmSource + "|" + utmCampaign + "|" + utmMedium + "|" + utmContent);
		tapjoyConnectInstance.getFullScreenAdWithCurrencyID(currencyId, tapjoyFeaturedAppNotifier);
	}
}
