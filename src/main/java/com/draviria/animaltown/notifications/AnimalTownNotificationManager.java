/*
 * Decides which game notifications to schedule or cancel and forwards them to a wrapped
 * GameNotificationManager, with per-type throttling values from GameParameter. Reminder and
 * pre-program scheduling first check the isReminderNotificationsOn preference, and gameplay
 * scheduling checks the harvest setting. Scheduling and cancelling methods return early when the
 * wrapped manager is null. registerGameClosed also updates KiwiGame's session timing fields and
 * records the closing time.
 */
package com.draviria.animaltown.notifications;

import com.badlogic.gdx.Gdx;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturesAndSale;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.sale.NewBundleSalePopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserFeaturesAndSale;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.animaltown.util.Utility;
import com.draviria.events.EventManager;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class AnimalTownNotificationManager 
{
	private String notificationTitle = Config.GAME_NAME;
	private String prePrognotificationTitle = Config.PRE_PROG_NOTIFICATION_TITLE;
	private String TAG = AnimalTownNotificationManager.class.getName();
	private GameNotificationManager gameNotificationManager = null;
    public static int GAME_PLAY_MULTIPLIER = 1000000;
	private int notificationIcon;

	public AnimalTownNotificationManager(GameNotificationManager gNM, int notificationIcon)
	{		
		gameNotificationManager = gNM;
		this.notificationIcon = notificationIcon;
	}
	
	/**
	 * Only runs for pre-program users. It schedules one notification for each sale that has not
	 * yet started, is not a timed sale, has notifications enabled and passes bundle validation.
	 */
	public void scheduleGamePreProgNotification(int prevNotificationId, UserPreference userPreference)
	{
		if(gameNotificationManager == null || !getReminderNotifications(userPreference)){
			return;
		}
		
		if(!SaleSystem.isPreProgramUser())
			return;
			
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		// When the user's sale list is empty but sales have been activated, the activated ones are
		// copied in so the loop below has entries to check.
		if(User.userFeaturesAndSales != null && User.userFeaturesAndSales.length == 0 && SaleSystem.activatedFeatureAndSales.size() > 0 ) {
			User.userFeaturesAndSales = new UserFeaturesAndSale[SaleSystem.activatedFeatureAndSales.size()];
			User.userFeaturesAndSales = SaleSystem.activatedFeatureAndSales.toArray(User.userFeaturesAndSales);
		}
		for (UserFeaturesAndSale userFeaturesAndSale : User.userFeaturesAndSales) {
			// Seconds until the sale starts, narrowed to int. Sales that have already started give
			// zero or less and are skipped.
			int nextSaleTime = (int) (userFeaturesAndSale.getStartTime() - currentTime);
			//check if next sale is further to time
			if (nextSaleTime <= 0) {
				continue;
			}
			
			FeaturesAndSale feature = SaleSystem.getFeatureFromId(userFeaturesAndSale.getFeaturesAndSaleId());
			if (feature == null) {
				continue;
			}
			
			//we will not schedule for timed sales
			if (feature.startTime != null || feature.endTime != null) {
				continue;
			}
			
			if(feature.notificationEnabled == null || feature.featureName == null || !feature.notificationEnabled.equalsIgnoreCase("true")) {
				continue;
			}
			
			//validate the plan of a bundle sale
			if(feature.featureName.contains("bundle_sale")) {
				String planName = feature.extraInfo;
				if(!NewBundleSalePopUp.checkandValidate(planName))
					continue;
			}
			
			//add the notification delay to the time until the next sale
			int delay = feature.notificationDelay * 60 + nextSaleTime; 
			Log.d(TAG, "Next reminder is : " + feature.featureName);
			Log.d(TAG, "Scheduling KiwiGame PreProg alarm " + delay +"and current time is ");
			// The notification ID is the sale ID plus 1000, so sale 5 gives 1005. The same ID keys
			// the preProgSaleEnd preference stored below.
			int notificationID = userFeaturesAndSale.getFeaturesAndSaleId() + 1000;
			// The end time is in epoch seconds: now, plus the seconds until the start, plus the
			// feature's delta time. For example, a sale 7200 s away with a delta of 3600 ends
			// 10800 s from now.
			long autoSaleEndTime = (System.currentTimeMillis()/1000) + feature.getDeltaTime() + nextSaleTime;
			// Only features with a positive delta time are stored and scheduled. The delay is the
			// one computed above: a notificationDelay of 30 and a sale 7200 s away give 1800 +
			// 7200 = 9000 s.
			if (feature.getDeltaTime() > 0){
				User.setPreference("preProgSaleEnd" + (notificationID), Long.toString(autoSaleEndTime));
				Log.d(TAG,"Notification end time id _ time "+(notificationID)+"  "+ Long.toString(autoSaleEndTime));
                gameNotificationManager.scheduleEvent(notificationID, NotificationType.GAME_PRE_PROGRAM, feature.notificationTitle, feature.notificationString, "" + delay
                        , "" + userFeaturesAndSale.getFeaturesAndSaleId(), delay
                        ,GameParameter.gamePreProgNotificationMinTime ,
                        GameParameter.gamePreProgNotificationThrottlingVelocity ,GameParameter.gamePreProgNotificationThrottlingVolume ,
                        notificationIcon ,GameParameter.gameReminderNotificationMaxCount);

			}
			
		}
	}
	
	/**
	 * Picks a random reminder by passing the previous notification id to AssetHelper, then
	 * schedules it after its notificationDelay minutes. For example, 120 minutes becomes 7200
	 * seconds. ATNotificationService calls this when the next reminder is due.
	 */
	public void scheduleGameReminderAlarm(int prevNotificationId, UserPreference userPreference)
	{
		if ( (gameNotificationManager == null || !getReminderNotifications(userPreference)) ) 
		{
			return;
		}
		GameReminderNotification notification = AssetHelper.getRandomGameReminderNotification(prevNotificationId);
		if (notification != null) {
			int delay = notification.notificationDelay * 60; // convert to seconds
			Log.d(TAG, "Next reminder is : " + notification.notificationString);
			Log.d(TAG, "Scheduling KiwiGame reminder alarm " + delay);
                // The reminder's string id is parsed as the notification id, so an id that is not
                // numeric throws NumberFormatException here.
                gameNotificationManager.scheduleEvent(Integer.parseInt(notification.id), NotificationType.GAME_REMINDER, notificationTitle, notification.notificationString, "" + delay
                        , notification.id, delay
                        ,GameParameter.gameReminderNotificationMinTime ,
                        GameParameter.gameReminderNotificationThrottlingVelocity ,GameParameter.gameReminderNotificationThrottlingVolume ,
                        notificationIcon ,GameParameter.gameReminderNotificationMaxCount);
			
		}
	}	
	/**
	 * Both reminder schedulers stop when this flag is false.
	 */
	public boolean getReminderNotifications(UserPreference userPreference){
		return userPreference.getBoolean("isReminderNotificationsOn");
	}


	public void scheduleLimitedReminderAlarm() {

	}
	
	/**
	 * Schedules the notification under the caller's uniqueKey, so cancelNotification with the same
	 * key removes it. The delay is in seconds, as CategoryStateNotification passes it.
	 */
	public void scheduleGamePlayNotification(String notificationText, NotificationEventType notificationEventType, String payLoad, int delay, int uniqueKey)
	{
		if (gameNotificationManager == null || !UserGameSettings.getHarvestNotifications()) {
            return;
        }
		Log.d(TAG, "Scheduling Game Play Notification " + delay);
        int uniqueID = uniqueKey;
        gameNotificationManager.scheduleEvent(uniqueID, NotificationType.GAME_PLAY, notificationTitle, notificationText, notificationEventType.getName(), payLoad, delay,
                GameParameter.gameplayNotificationMinTime,
                GameParameter.gameplayNotificationThrottlingVelocity,
                GameParameter.gameplayNotificationThrottlingVolume,
                notificationIcon,
                GameParameter.gameReminderNotificationMaxCount);
			
		
		
	}
	
	public void cancelNotification(int uniqueKey)
	{
		if (gameNotificationManager == null) {
            return;
        }
        gameNotificationManager.cancelEvent(uniqueKey);
	}
	
	public void cancelAllNotifications()
	{
		if (gameNotificationManager == null) {
            return;
        }
        gameNotificationManager.cancelAllNotifications();
	}
	
	/**
	 * Closes the current session. It adds the session length to the cumulative total, logs it if
	 * it is short, and schedules a session-length event. That event waits sessionResumeThreshold
	 * unless the game is exiting, in which case the delay is 0.
	 */
	public void registerGameClosed(Constants.GAME_CLOSE_MODE state) {
		if (gameNotificationManager == null) {
            return;
        }
		
		KiwiGame.sessionPauseTime = Utility.getCurrentEpochTimeOnServer();
		// The start is captured before sessionStartTime is reset below, so the scheduled event
		// still receives this session's start.
		long startTime = KiwiGame.sessionStartTime;
		
		// A start time of 0 means no session is open, so a second close without a new start adds
		// nothing. For example, start 1000 and pause 1600 add 600 seconds.
		if (KiwiGame.sessionStartTime != 0) {
			
			KiwiGame.sessionLengthCumulative += (KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime);
			
			// Sessions of an hour or more still count toward the total but are not logged.
			if(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime < 60*60){
				EventManager.logSessionPrimitiveLengthEvent(User.getUserPreferences(), (int)(KiwiGame.sessionPauseTime - KiwiGame.sessionStartTime), User.getLevel(DbResource.Resource.XP), Utilities.toLowerCase(state.toString()),null);
			}
			KiwiGame.sessionStartTime = 0;
		}
		
		Map<String,String> extraParams = new HashMap<String, String>();
		extraParams.put("level_xp", String.valueOf(User.getLevel(DbResource.Resource.XP)));
		
		int delay = GameParameter.sessionResumeThreshold;
		if (state != Constants.GAME_CLOSE_MODE.EXIT) {
			gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, state,
					(int)startTime, delay, notificationIcon ,GameParameter.gameReminderNotificationMaxCount, extraParams);
				
		} else {
			if (Config.DEBUG) {
				Gdx.app.log("SESSION_LENGTH", "Cumulative Session Length: " + KiwiGame.sessionLengthCumulative);
	         }
			gameNotificationManager.scheduleSessionLengthEvent((int)KiwiGame.sessionLengthCumulative, state, 
					(int)startTime, 0, notificationIcon, GameParameter.gameReminderNotificationMaxCount, extraParams);
		}
		
		gameNotificationManager.setGameClosingTime((System.currentTimeMillis()/1000));
		// Exit and crash reset the totals. Other close modes keep accumulating across resumes.
		if (state == Constants.GAME_CLOSE_MODE.EXIT || state == Constants.GAME_CLOSE_MODE.CRASH) {
			KiwiGame.sessionLengthCumulative = 0;
			KiwiGame.sessionPauseTime = 0;
		}
		
		
	}

}
