package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.backend.ServerAction;
import com.draviria.monsterplanet.AndroidGame;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.notifications.NotificationType;
import com.draviria.util.UserPreference;

import java.util.Calendar;

/* class represents a broadcast receiver for Google Cloud Messages */
public class ATGCMReceiver extends BroadcastReceiver {
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	/**
	 * Only registration and receive actions are handled. Any other action is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (REGISTRATION.equals(action)) {
			handleRegistration(context, intent);
		} else if (RECEIVE.equals(action)) {
			Log.d("GCMreceived","GCM message received");	
			handleMessage(context, intent);
		}
	}

	/* Registration gets called according to the defined settings on Google */
	public void handleRegistration(Context context, Intent intent) {

		// When GCM is disabled, registration results are dropped and neither the server nor the
		// preferences are touched.
		if (!Config.GCM_ENABLED){
			return;
		}

		String registration_id = intent
				.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");

		AndroidUserPreference.getInstance(false, context);

		if (error != null) {
			//will not handle error messages any more

		} else if (intent.getStringExtra("unregistered") != null) {
			//will not handle this message

		} else if (registration_id != null){
			// If user preferences are not loaded yet, the id is neither sent nor stored.
			if (User.userPreferences == null)
				return;

			// registration success
			String oldGCM_id = User.userPreferences.getString(Config.GCM_ID);
			// Only a new or changed id goes to the server. The stored id is written only when a
			// user id exists, so without one the id is offered again on the next registration.
			if (oldGCM_id == null || !oldGCM_id.equals(registration_id)) { // in case the Id is new or has changed
				//send GCM ID to backend server
				String userID = User.getUserId();
				if (userID != null) {
					// set the new or changed GCM id on the server
					try {
						// A failed upload is only printed. The id is still stored below, so the
						// same id is not sent again.
						ServerApi.takeAction(ServerAction.GCM_REGISTERATION, registration_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					//update prefs
					UserPreference p = User.getUserPreferences();
					p.put(Config.GCM_ID, registration_id);
				}
			}
		}
	}

	/**
	 * Matches case-insensitively against the lowercased enum names. "all" also counts as valid.
	 */
	boolean isValidSubType(String subtype)
	{
		NotificationSubtype[] values = NotificationSubtype.values();
		for (NotificationSubtype sub: values)
		{
			if (sub.getValue().equalsIgnoreCase(subtype))
				return true;
		}
		return false;
	}

	public void handleMessage(Context context, Intent intent) {
		String notificationString = intent.getStringExtra("notificationString");
		String notificationTitle = intent.getStringExtra("notificationTitle");
		int notificationDelay = 15; // Secs by default
		try {
			notificationDelay = Integer.parseInt(intent.getStringExtra("notificationDelay"), 10);
		} catch (Exception e) {
		}
		String notificationSubType = intent.getStringExtra("notificationSubType");
		String exactTime = intent.getStringExtra("notificationHourOfDay");
		String s = intent.getStringExtra("ID");

		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Falls back to the current hour (0-23) when ID is missing or not a number. parseInt
		// throws on null, and the catch absorbs it.
		int notificationID = currentHour;
		try {
			notificationID = Integer.parseInt(s,10);			
		} catch (Exception e) {
		}
						
		AndroidUserPreference userPreferences = AndroidUserPreference.getInstance(false, context);
		
		//If notificationSubType is specified but does not match standard types, ignore the notification
		if ((notificationSubType != null && !notificationSubType.equalsIgnoreCase("") && !isValidSubType(notificationSubType)))
			return;
		
		//ignore uninstall notifications
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.UNINSTALL.getValue()))
			return;
		
		//ignore social notifications if they are turned off
		if ((notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.SOCIAL.getValue()) && !UserGameSettings.getSocialNotifications()))
			return; 
		
		//preprogram notifications only go to preprogram users
		boolean isPreProgramUser = userPreferences.getBoolean("is_pre_program", (false));
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.PREPROGRAM.getValue()) && !isPreProgramUser)
			return;

		//liveops notifications do not go to preprogram users
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase(NotificationSubtype.LIVEOPS.getValue()) && isPreProgramUser)
			return;

		
		//if notification subtype is blank, but user is preprogram, do not notify
		if (((notificationSubType == null || notificationSubType.equalsIgnoreCase("")) && isPreProgramUser))
			return;
		

		//if exactTime field is available, delay until that hour of the day
		if (exactTime != null && !exactTime.equals(""))
		{
			// An unparsable or zero hour gives the 15-second default.
			int hourOfDay = 0;
			try {
				hourOfDay = Integer.parseInt(exactTime,10);	
			} catch(Exception e){}
			if(hourOfDay == 0)
			{
				notificationDelay = 15;
			}
			else
			{
				// Example: current hour 9, target 14 gives 3600*5 = 18000 s. A target at or before
				// the current hour gets 15 s, not the next day.
				if(currentHour < hourOfDay) // if the set time is greater than present one we give the delay accordingly
					notificationDelay = 3600*(hourOfDay - currentHour);
				else
					notificationDelay = 15; // Set to default
			}
		}

		// Runs after the subtype filters. A message without text or title is dropped.
		if (notificationString == null || notificationTitle == null)
			return;

		// Normalised to an empty string so the payload array never holds null.
		if(notificationSubType == null){
			notificationSubType = "";
		}
		//social notifications
		if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social")) {
			//daily cap for social notifications
			UserPreference pref = User.getUserPreferences();
			if (pref != null) {
				String length =  pref.getString("maxpushnotificationdaily", "0");
				// The daily count is kept as a string. With maxNotificationDaily 3, three social
				// messages show a day and further ones are dropped.
				int showednotifications = Integer.parseInt(length);

				//check for social notification
				if(showednotifications >= GameParameter.maxNotificationDaily && notificationSubType != null && notificationSubType.equalsIgnoreCase("social"))
					return;

				//count this social notification
				if (notificationSubType != null && notificationSubType.equalsIgnoreCase("social"))
					showednotifications++;

				//put into preferences , the modified data
				User.getUserPreferences().put("maxpushnotificationdaily", "" + showednotifications);
			}
		}

		GameNotificationManager gameNotificationManager = new GameNotificationManager(context, userPreferences);
		// The receiver class can be overridden through preferences. If it cannot be loaded, the
		// catch below prints the error and nothing is scheduled.
		String className = userPreferences.getString("game_receiver_class_name", "com.draviria.animaltown.notifications.ATAlarmReceiver");
		try 
		{
			// The title is also sent as the payload.
			gameNotificationManager.scheduleEvent(Class.forName(className), notificationID, notificationDelay, AndroidGame.notificationIcon,
					new String[] {"notificationType", NotificationType.PUSH_NOTIFICATION.getName(), 
					"notificationTitle", notificationTitle,
					"notificationString", notificationString,
					"notificationPayload", notificationTitle, 
					"notificationSubType", notificationSubType
			});
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each subtype's wire value is its lowercased name.
	 */
	public enum NotificationSubtype {

		UNINSTALL,
		SOCIAL,
		PREPROGRAM,
		LIVEOPS,
		ALL;
		
		String getValue() {
			return name().toLowerCase();
		}
		
	}

}
