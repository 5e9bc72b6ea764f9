/*
 * Loads tunable game settings from a key/value table into memory and exposes them to the rest of
 * the game. Each row maps to a GameParameter with an id, value, unit and version. Enum constants
 * in GameParam name the keys and look up single values on demand through AssetHelper.
 * initializeOnCreate reads many of the same keys once and copies the parsed values into public
 * static fields, which otherwise keep their declared defaults. That method overwrites fields in
 * source order inside one try block, so a key read later replaces an earlier one, and the first
 * parse failure stops all later loads.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * ORMLite maps this class to the game_params table, one object per row, keyed by the String id
 * column. VerifiableDaoEnabled supplies the verification hook that getMD5HashString feeds.
 */
@DatabaseTable(tableName = "game_params")
public class GameParameter extends VerifiableDaoEnabled<GameParameter, String> {

    /**
     * Each constant stands for one parameter key. getKey derives the key from the constant's own
     * name, so renaming a constant changes which row it reads.
     */
    public enum GameParam {
	SHOW_HOLIDAY_SPECIFIC_ASSETS,
	MEMORY_MINI_GAME_PLAYING_COST,
	MEMORY_MINI_GAME_PLAYABLE_GRIDS,
	MEMORY_MINI_GAME_STARTING_GRID,
	THREE_DOOR_GAME_MIN_LEVEL,
	SALE_PROGRESSIVE_TIMER,
	MARKET_ITEM_VISIBLITY_LEVEL,
	PROMO_INITIAL_LEVEL,
	PROMO_INCREMENTAL_TIME,
	GLOBAL_LE_QUESTS_DELTA_END_TIME,
	SPEED_UP_PER_HOUR_COST,
	SPEED_UP_PER_MIN_COST,
	SPEED_UP_MINIMUM_COST,
	SOCIAL_REQUEST_EXPIRY_TIME,
	SOCIAL_INVITE_TIMEOUT,
    	SOCIAL_INVITE_TIMEOUT_FOR_FB,
	TAPJOY_SALE_START_TIME,
	TAPJOY_SALE_END_TIME,
	TAPJOY_SALE_RESOURCE,
	TAPJOY_SALE_PERCENTAGE,
	INVENTORY_COLLECTABLE_ID,
	INITIAL_FREE_INVENTORY_SLOT,
	INITIAL_FREE_INVITE_SLOT,
	GENERIC_CLOSE_EVENT_POPUPS,
	CHECK_AND_CORRECT_EXPANSION_POINTS,
	GENERIC_SHOWN_EVENT_POPUPS,
	NEW_GENERIC_CLOSE_EVENT_POPUPS,//Database parameters
	NEW_GENERIC_SHOWN_EVENT_POPUPS,//Database parameters
	INITIAL_DEBRIS_BATCH_COUNT,
	RANDOM_DROP_DISCOUNT_PARAM,
	REQUEST_COUNT_TO_SEND_CDN_METRIC,
	ASSET_SERVER_URL,
	PROGRESSIVE_SALE_END_TIME,
	PROGRESSIVE_SALE_START_TIME,
	RESUME_SESSION_THRESHOLD,
	NOTIFICATION_WINDOW_START_TIME,
	NOTIFICATION_WINDOW_CLOSE_TIME,
	GAME_REMINDER_NOTIFICATION_MIN_TIME,
	GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY,
	GAME_REMINDER_NOTIFICATION_MAX_COUNT,
	MAX_NOTIFICATION_DAILY,
	PUSH_NOTIFICATION_FLAG,
	GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME,
	GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME,
	GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY,
	GAME_PLAY_NOTIFICATION_MIN_TIME,
	THEMED_CONTENT_POPUP_MAX_COUNT,
	DEFAULT_NEIGHBOR_USERID,
	RESET_NEW_EXPANSION_THICKET,
	RESET_OLD_EXPANSION_THICKET,
	RESET_FINAL_BORDER_ISSUE,
	NOTIFICATION_MIN_TIME,
	NOTIFICATION_THROTTLING_VELOCITY,
	NOTIFICATION_THROTTLING_VOLUME,
	FEATURE_INTRO_POPUPS,
	MAX_LIMIT_ON_CROPS,
	MAX_LIMIT_ON_DECORATIONS,
	SHOW_DISCOUNT_IN_SALE_POPUP,
	RESOURCE_UPSELL_RESET_TIMER,
	RESOURCE_UPSELL_PROBABILITY,
	LIMITED_EDITION_ASSETS,
	MAX_WALKING_HELPERS,
	RESET_CAN_PLACEON_THICKET,
	LOST_CARGO_SIZE,
	UNFINISHED_BUILDING_SELLING_COST,
	MOVE_TO_INVENTORY_PROGRESSIVE_TIMER,
	CHARACTER_SILHOUETTER_POPUP_TIMER,
	FAKE_ASSET_STATE_TIME_DIFF,
        REFRESH_USER_SOCIAL_DATA,	
    	MAX_SOCIAL_NOTIFICATION_DAILY,
    	MAX_SOCIAL_INVITES,
    	GOOGLE_PLUS_ENABLED,
    	SEND_INSTALLED_APPS_FLAG,
    	SEND_INSTALLED_APPS_INTERVAL,
    	MANDATORY_FORCE_UPDATE_REQUIRED_VERSIONS,
    	INITIAL_POPUPS_INTERVAL,	
    	BOGO_FEATURED,
    	BOGO_RATIO,
    	BOGO_CATEGORY,
    	HOLIDAY_START_TIME,
    	HOLIDAY_END_TIME,
    	JACKPOT_STARTING_TIME,
    	JACKPOT_EXPIRY_TIME,
    	JACKPOT_INITIAL_REWARD,
    	JACKPOT_ID,
    	JACKPOT_REWARD,
    	JACkPOT_DATA_INTERVAL,
    	JACKPOT_USER_CONTRIBUTION,
    	SHOW_JACKPOT_TO_PRE_PROG_USER,
    	ACTIVE_DURATION,
    	HIBERNATE_DURATION,
    	FBQUEST_ACTIVATE_COUNT,
    	STATIC_DIFF_SERVICE_DISABLED,
    	ALL_ASSET_VISIBILITY_LEVEL,
    	ENABLE_ACRA,
    	LE_START_INDEX,
                    SUBSCRIBED_PERCENTAGE,

    	    // Subscription Bundle
        GIVE_SUBS_BONUS,
        SUBS_BONUS,
        SHOW_SUBSCRIPTION_BUNDLE_POPUP,
        // Subscription Bundle

        MAX_FB_INVITES,
        DELAY,
        MESSAGE,
        PLAN,
        TITLE,
        IS_HOLIDAY,
        SHOW_SNOW_ON_ISO_SPACE,
        PRE_PROGRAM_TRIGGER_PARAM,
        PRE_PROGRAM_SALE_DURATION,
        PRE_PROGRAM_NOTIFICATION_MIN_TIME,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY,
        PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME,
        LE_HELPER_SALE_HELPER_ID,
        FEATURES_TO_SHOW,
        SUBSCRIPTION_GROUP,
        SUBSCRIPTION_WEEK_LIMIT,
        SUBSCRIPTION_MONTH_LIMIT,
        SUBS_BUNDLE; //Subscription_Bundle
	
		
	/**
	 * Every constant is a single shared instance, so this field holds the row from the most recent
	 * getValue call on that constant, whoever made it. prefix is declared here but none of the
	 * methods shown read it.
	 */
	private String prefix						= null;
	private GameParameter param					= null;
	
	/**
	 * The stored id must match the constant name after Utility.toLowerCase, or every lookup for
	 * this constant returns nothing.
	 */
	public String getKey(){
		return Utility.toLowerCase(this.name());
	}
	
	/**
	 * A null return means AssetHelper found no row for the key. Callers must check for null before
	 * using the value.
	 */
	public String getValue(){
		param = AssetHelper.getGameParameter(getKey());
		return (param != null) ? param.value : null; 
	}
	
	/**
	 * Same lookup as getValue(), but a missing row yields defaultValue instead of null. A row that
	 * exists with a null value still returns null.
	 */
	public String getValue(String defaultValue){
		param = AssetHelper.getGameParameter(getKey());
		return (param != null) ? param.value : defaultValue; 
	}
	
	// Looks up the prefixed key first, then falls back to the plain key
	public String getValue(String prefix, String defaultValue){
		// The prefixed key is the lowered prefix, an underscore, then getKey. For example, a
		// prefix "le" looks up "le_" followed by the key, and only when that row is absent is the
		// plain key tried. defaultValue is reused as the result holder.
		param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix) + "_" + getKey());
		if(param != null){
			defaultValue = param.value;
		} else {
			param = AssetHelper.getGameParameter(getKey());
			defaultValue = (param != null) ? param.value : defaultValue;
		}			 
		return  defaultValue;
	}
	
	/**
	 * Only a missing row falls back to defaultValue. A row whose value is not an integer makes
	 * Integer.parseInt throw NumberFormatException, and nothing here catches it.
	 */
	public int getIntValue(int defaultValue){
		String value = getValue();
		return (value != null) ? Integer.parseInt(value) : defaultValue;
	}
    }
    

    /**
     * Primary key column. Its name is the same string as ID_COLUMN below, so queries built from
     * ID_COLUMN address this column.
     */
    @DatabaseField(columnName = "game_param_id", id = true)
    public String               id;
    @DatabaseField
    public String               value;
    @DatabaseField
    public String               unit;

    /**
     * Stored with the row but left out of getMD5HashString, so changing only the version does not
     * change the hash.
     */
    @DatabaseField
    public int                  version;

    public GameParameter() {
    }

    /**
     * unit stays null and version stays 0 when a row is built this way.
     */
    public GameParameter(final String _id, final String _value) {
        this.id = _id;
        this.value = _value;
    }

    @Override
    public String getMD5HashString() {
        // Java string concatenation turns a null field into the text "null". For example, id "a",
        // value "b" and unit null give "abnull", so a null unit and a unit of "null" hash alike.
        return id + value + unit;
    }
    
    /**
     * Filled by initializeOnCreate from comma-separated values and null until then. The lists come
     * from Arrays.asList, so they are fixed-size and callers cannot add or remove items.
     */
    public static List<String> genericPopupActivatedEvents;
    public static List<String> genericPopupCloseEvents;

    /**
     * Must equal the columnName on id above, or queries that use this constant miss the key
     * column.
     */
    public static String ID_COLUMN = "game_param_id";

    /**
     * Defaults used until PRE_PROGRAM_TRIGGER_PARAM splits into exactly two parts. A value with
     * any other number of parts leaves both defaults in place.
     */
    public static String preProgramTriggerParamKey = "level";
    public static String preProgramTriggerParamValue = "5";
    public static long preProgramDuration = 0;
    
    /**
     * Seconds since the epoch, parsed from formatted date strings by initializeOnCreate. They stay
     * 0 when the keys are absent.
     */
    public static long holidayStartTime = 0;
    public static long holidayEndTime = 0;
    
    /**
     * Only the start time is loaded by initializeOnCreate. The end time keeps 0 unless other code
     * assigns it.
     */
    public static long tapjoySaleStartTime = 0;
    public static long tapjoySaleEndTime = 0;
    /**
     * 24 * 3600 = 86400, which is one day in seconds. The same product sets the other one-day
     * timers in this class.
     */
    public static long saleProgressiveTimer = 24 * 3600;
    public static List<String> limitedEditionAssets;
    public static boolean sendInstalledAppsFlag = false;
	// Prefixes of the game params for collectable drops
    public static String GAME_PARAM_COLLECTABLE_DROP_PREFIX = "dynamic_drop_";
    public static String GAME_PARAM_RANDOM_COLLECTABLE_DROP_PREFIX = "random_drop_";
	public static boolean showDiscountInSalePopup = true;
	public static boolean checkAndCorrectExpansionPoints = true;
	public static boolean GOOGLE_PLUS_ENABLED = true;
	public static long holidayProgressiveTimer = 24 * 3600;

	/**
	 * 72 * 60 * 60 = 259200 seconds, which is three days.
	 */
	public static long resourceUpsellResetTimer = 72*60*60; 
	public static boolean resetNewExpansionThicket = false;
	public static boolean resetOldExpansionThicket = false;
	public static boolean canPlaceonResetThicket = false;

	/**
	 * Unlike the holiday and Tapjoy times, the jackpot times are read with Long.parseLong as plain
	 * numbers, not as formatted dates.
	 */
	public static long jackpotStartTime = 0;
	public static long jackpotEndTime = 0;
	public static long jackpot_id = 0;
	public static String jackpot_initial_reward = "gold:1000";
	public static long jackpot_data_interval = 4 * 3600;
	public static String jackpot_reward = "100@silver:10";
	public static int jackpot_user_contribution = 10;
	public static boolean showJackpotToPreProgUser = false;
	public static int LostCargoSize=0;
	
	/**
	 * 60 * 60 = 3600 and 4 * 60 * 60 = 14400, so these timings read as seconds. The gameplay,
	 * reminder and pre-program groups below use the same products.
	 */
	public static int notificationMinTime = 60 * 60;
	public static int notificaationThrottlingVelocity = 4 * 60 * 60;
	public static int notificationThrottlingvolume = 2;
	public static int sessionResumeThreshold= 120;
	public static String unfinishedBuidlingSellingCost="silver:500";

	public static  long moveToInventoryProgressiveTimer = 24 * 3600;
	
	public static int maxWalkingHelpers = 2;

	public static long initialPopupsInterval = 10000;
	
	public static int gameplayNotificationMinTime = 60 * 60;
	public static int gameplayNotificationThrottlingVolume = 4;
	public static int gameplayNotificationThrottlingVelocity = 4 * 60 * 60;

	public static int gameReminderNotificationMinTime = 60 * 60;
	public static int gameReminderNotificationThrottlingVolume = 2;
	public static int gameReminderNotificationThrottlingVelocity = 4 * 60 * 60;
	public static int gamePreProgNotificationMinTime = 60 * 60;
	public static int gamePreProgNotificationThrottlingVolume = 3;
	public static int gamePreProgNotificationThrottlingVelocity = 4 * 60 * 60;

	// Notification window parameters
    public static int gameNotificationWindowStart= 10;
    public static int gameNotificationWindowClose= 22;

    public static int gameReminderNotificationMaxCount = 50;

    public static int maxNotificationDaily = 5;

    public static boolean pushNotificationFlag = true;

    public static long characterSilhouetteTimer = 24 * 3600;
    public static String leCharacterName = "peg";
    
    /**
     * 60 * 60 * 24 * 30 = 2592000 seconds, which is thirty days.
     */
    public static int sendInstalledAppsInterval = 60 * 60 * 24 * 30;
    public static boolean socialHud = true;
     
    public static boolean fakeStateTimeDiff = true;
    
    public static int maxsocialnotifications = 5;
    public static int maxsocialinvites = 10;

    /**
     * 24 * 60 * 60 = 86400 and 22 * 60 * 60 = 79200. For the next field, 20 * 24 * 60 * 60 =
     * 1728000.
     */
    public static long social_request_expiry_time = 24 * 60 * 60;
    public static long social_invite_timeout = 22 * 60 * 60;
    public static long social_invite_timeout_for_fb = 20 * 24 * 60 * 60 ;
    
    public static long refreshSocialDataWindow = 10 * 60;
	
	public static String bogocategory;
	public static int bogoratio = 0;
	/**
	 * Set to true only when BOGO_FEATURED parses to exactly 1. No value resets it to false.
	 */
	public static boolean notbogofeatured = false;

	public static int subscribedBundlePercentage = 0;
	
    // Subscription Bundle
    public static boolean showSubscriptionBundlePopup = false;
    /**
     * Kept as the raw SUBS_BUNDLE string. Nothing here splits or checks it.
     */
    public static  String subscriptionBundles = "";
    public static boolean giveSubsBonus = false;
    public static String subsBonus = "silver:30";
    // Subscription Bundle
	
    public static long memoryMiniGamePopUpTimer = 24 * 3600;
    public static String memoryMiniGamePlayingCost = "gold:3";
    public static long memoryMiniGamePlayableGrids = 1;
    /**
     * Stored as text. Nothing here splits it into numbers, so a bad value only fails where it is
     * parsed later.
     */
    public static String memoryMiniGameStartingGrid = "4,4";
    
    public static int all_asset_visibility_level = 1000;
    public static int maxlevel = 150;
	public static boolean enableAcra = false;
	
	/**
	 * 168 * 3600 = 604800 seconds (seven days) and 96 * 3600 = 345600 seconds (four days).
	 */
	public static long activeFbDuration = 168 * 3600;
	public static long hibernateFbDuration = 96 * 3600;
	public static int fbQuestActivateCount = 5;

	// Game param for social invites
    public static int maxfbinvites =20;
    
    /**
     * Stays -1 until a DELAY row is loaded, so a reader can tell the unset case apart from a
     * loaded value of 0 or more.
     */
    public static int delay = -1;
    
    public static String title;
    public static String message;
    public static String plans;
    public static boolean holiday = false;
    public static boolean showSnowOnIsoSpace = false;

    public static String featuresToShow = "";
    public static boolean showHolidaySpecificAssets = false;
    public static int threeDoorMiniGameMinLevel = 1;
    
    public static int subscriptionGroup = 1;
    public static int subscriptionWeekLimit = 1;
    public static int subscriptionMonthLimit = 1;
    
    /**
     * Copies each present parameter into its static field. An absent row leaves the declared
     * default, or whatever an earlier call set, because fields are only assigned, never cleared.
     * It must run after AssetHelper can serve game parameters. It also sets
     * Config.MARKET_ASSET_VISIBILITY_LEVEL and may enable crash reporting on KiwiGame.deviceApp.
     */
    public static void initializeOnCreate(){
	try {
		// One local is reused for every lookup. Each block reassigns it before testing it, so no
		// block sees an earlier block's row.
		GameParameter param;

		param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
		if (param != null) {
		    Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(param.value);
		}

		param = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
		if (param != null) {
			// split(",") keeps surrounding spaces and drops trailing empty strings. For example,
			// "a, b,," gives ["a", " b"].
			genericPopupCloseEvents = Arrays.asList(param.value.split(","));
		}

		param = AssetHelper.getGameParameter(GameParam.CHECK_AND_CORRECT_EXPANSION_POINTS.getKey());
		if (param != null) {
			checkAndCorrectExpansionPoints = Boolean.parseBoolean(param.value);
		}
		
		param = AssetHelper.getGameParameter(GameParam.SHOW_HOLIDAY_SPECIFIC_ASSETS.getKey());
		if (param != null) {
		    showHolidaySpecificAssets = Boolean.parseBoolean(param.value);
		}
		
		param = AssetHelper.getGameParameter(GameParam.GOOGLE_PLUS_ENABLED.getKey());
		if (param != null) {
			GOOGLE_PLUS_ENABLED = Boolean.parseBoolean(param.value);
		}
		
		param = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
		if (param != null) {
			genericPopupActivatedEvents = Arrays.asList(param.value.split(","));
		}
		
		param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
		if (param != null) {
			sendInstalledAppsFlag = Boolean.parseBoolean(param.value);
		}

		param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
		if (param != null) {
			sendInstalledAppsInterval = Integer.parseInt(param.value);
		}

		param = AssetHelper.getGameParameter(GameParam.HOLIDAY_START_TIME.getKey());
		if (param != null) {
			// The value may be wrapped in single quotes, which are removed before parsing. kk is
			// the 1-24 hour field, and the parse uses the device's default time zone. Dividing the
			// milliseconds by 1000 stores whole seconds.
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			Date date = dt.parse(param.value.replaceAll("'", "")); 
			holidayStartTime = (date.getTime())/1000;
		}

		param = AssetHelper.getGameParameter(GameParam.HOLIDAY_END_TIME.getKey());
		if (param != null) {
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			Date date = dt.parse(param.value.replaceAll("'", "")); 
			holidayEndTime = (date.getTime())/1000;
		}
		
		param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYING_COST.getKey());
		if (param != null) {
			memoryMiniGamePlayingCost = param.value;
		}

		param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_STARTING_GRID.getKey());
		if (param != null) {
			memoryMiniGameStartingGrid= param.value;
		}

		param = AssetHelper.getGameParameter(GameParam.MEMORY_MINI_GAME_PLAYABLE_GRIDS.getKey());
		if (param != null) {
			memoryMiniGamePlayableGrids = Integer.parseInt(param.value);
		}
		
		param = AssetHelper.getGameParameter(GameParam.THREE_DOOR_GAME_MIN_LEVEL.getKey());
		if (param != null) {
		    threeDoorMiniGameMinLevel = Integer.parseInt(param.value);
		}
		
		param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
		if (param != null) {
			SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			Date date = dt.parse(param.value.replaceAll("'", "")); 
			tapjoySaleStartTime = (date.getTime())/1000;
		}
		
		param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
		if (param != null) {
		    saleProgressiveTimer = Long.parseLong(param.value);
		}
		
		// These run after the GENERIC_* blocks, so when both keys exist the NEW_ value replaces
		// the older list.
		param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_CLOSE_EVENT_POPUPS.getKey());
		if (param != null) {
			genericPopupCloseEvents = Arrays.asList(param.value.split(","));
		}
		
		param = AssetHelper.getGameParameter(GameParam.NEW_GENERIC_SHOWN_EVENT_POPUPS.getKey());
		if (param != null) {
			genericPopupActivatedEvents = Arrays.asList(param.value.split(","));
		}
		
		param = AssetHelper.getGameParameter(GameParam.LIMITED_EDITION_ASSETS.getKey());
		if (param != null) {
			limitedEditionAssets = Arrays.asList(param.value.split(","));
		}
		
		param = AssetHelper.getGameParameter(GameParam.SUBSCRIBED_PERCENTAGE.getKey());
		if (param != null) {
		    subscribedBundlePercentage = Integer.parseInt(param.value);
		}
		
		// Subscription Bundle
		param = AssetHelper.getGameParameter(GameParam.SHOW_SUBSCRIPTION_BUNDLE_POPUP.getKey());
                        if (param != null) {
                            // This flag is set both ways, so any value other than a
                            // case-insensitive "true" turns it off, unlike the one-way flags
                            // further down.
                            if(param.value.compareToIgnoreCase("true") == 0) {
                                showSubscriptionBundlePopup = true;
                            } else {
                                showSubscriptionBundlePopup = false;
                            }
                        }
                        
                        param = AssetHelper.getGameParameter(GameParam.SUBS_BUNDLE.getKey());
                        if (param != null) {
                            subscriptionBundles =  param.value;
                        }
                        
		param = AssetHelper.getGameParameter(GameParam.SUBS_BONUS.getKey());
		if (param != null) {
		subsBonus = param.value;
			}
		
		param = AssetHelper.getGameParameter(GameParam.GIVE_SUBS_BONUS.getKey());
		// One-way: only "true" turns the bonus on. Any other value leaves the previous setting,
		// false by default.
		if (param != null &&(param.value.compareToIgnoreCase("true") == 0)) {
		giveSubsBonus = true;
					}
		
		// Subscription Bundle
		
            param = AssetHelper.getGameParameter(GameParam.INITIAL_POPUPS_INTERVAL.getKey());
            if (param != null) {
                initialPopupsInterval = Long.parseLong(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.RESET_NEW_EXPANSION_THICKET.getKey());
            // Each of these four flags can only be switched on here. Calling the method again with
            // "false" does not turn one back off.
            if (param != null && (param.value.compareToIgnoreCase("true") == 0)) {
            	resetNewExpansionThicket = true;
            }

            param = AssetHelper.getGameParameter(GameParam.RESET_OLD_EXPANSION_THICKET.getKey());
            if (param != null && (param.value.compareToIgnoreCase("true") == 0)) {
            	resetOldExpansionThicket = true;
            }
            
            param = AssetHelper.getGameParameter(GameParam.RESET_CAN_PLACEON_THICKET.getKey());
            if (param != null && (param.value.compareToIgnoreCase("true") == 0)){
            	canPlaceonResetThicket = true;
            }
            
            param = AssetHelper.getGameParameter(GameParam.SHOW_JACKPOT_TO_PRE_PROG_USER.getKey());
            if (param != null && (param.value.compareToIgnoreCase("true") == 0)){
            	showJackpotToPreProgUser = true;
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_STARTING_TIME.getKey());
            if (param != null) {
            	jackpotStartTime = Long.parseLong(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_EXPIRY_TIME.getKey());
            if (param != null) {
            	jackpotEndTime = Long.parseLong(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_ID.getKey());
            if (param != null) {
            	// The value is parsed as an int before widening to long, so an id outside int
            	// range throws and stops the rest of the load.
            	jackpot_id = Integer.parseInt(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_INITIAL_REWARD.getKey());
            if (param != null) {
            	jackpot_initial_reward = param.value;
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_REWARD.getKey());
            if (param != null) {
            	jackpot_reward = param.value;
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACKPOT_USER_CONTRIBUTION.getKey());
            if (param != null) {
            	jackpot_user_contribution = Integer.parseInt(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.JACkPOT_DATA_INTERVAL.getKey());
            if (param != null) {
            	// Parsed as an int, then widened into the long field. The same holds for
            	// ACTIVE_DURATION and HIBERNATE_DURATION below.
            	jackpot_data_interval = Integer.parseInt(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.RESUME_SESSION_THRESHOLD.getKey());
            if (param != null) {
            	sessionResumeThreshold = Integer.parseInt(param.value);
            }
            
            param = AssetHelper.getGameParameter(GameParam.LOST_CARGO_SIZE.getKey());
            if (param != null) {
            	LostCargoSize = Integer.parseInt(param.value);
            }
            
            // Notification window
            param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_START_TIME.getKey());
            if (param != null) {
                gameNotificationWindowStart =Integer.parseInt(param.value);
            }

	param = AssetHelper.getGameParameter(GameParam.NOTIFICATION_WINDOW_CLOSE_TIME.getKey());
	if (param != null) {
		gameNotificationWindowClose = Integer.parseInt(param.value);
	}
	
	// Game play notifications
	param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_MIN_TIME.getKey());
        if (param != null) {
            gameplayNotificationMinTime = Integer.parseInt(param.value);
        }

	param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VELOCITY.getKey());
	if (param != null) {
		gameplayNotificationThrottlingVelocity = Integer.parseInt(param.value);
	}
	
        param = AssetHelper.getGameParameter(GameParam.GAME_PLAY_NOTIFICATION_THROTTLING_VOLUME.getKey());
        if (param != null) {
            gameplayNotificationThrottlingVolume = Integer.parseInt(param.value);
        }

        // Game reminder notifications
            param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MIN_TIME.getKey());
        if (param != null) {
            gameReminderNotificationMinTime = Integer.parseInt(param.value);
        }

		param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VELOCITY.getKey());
		if (param != null) {
			gameReminderNotificationThrottlingVelocity = Integer.parseInt(param.value);
		}

		param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_THROTTLING_VOLUME.getKey());
		if (param != null) {
			gameReminderNotificationThrottlingVolume = Integer.parseInt(param.value);
		}
		param = AssetHelper.getGameParameter(GameParam.GAME_REMINDER_NOTIFICATION_MAX_COUNT.getKey());
		if (param != null) {
			gameReminderNotificationMaxCount = Integer.parseInt(param.value);
        }

		param = AssetHelper.getGameParameter(GameParam.MAX_NOTIFICATION_DAILY.getKey());
            if (param != null) {
			maxNotificationDaily = Integer.parseInt(param.value);
        }
		// Pre-program notifications
		param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_MIN_TIME.getKey());
	        if (param != null) {
	            gamePreProgNotificationMinTime = Integer.parseInt(param.value);
	        }

		param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VOLUME.getKey());
		if (param != null) {
			gamePreProgNotificationThrottlingVolume = Integer.parseInt(param.value);
		}

		param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_NOTIFICATION_THROTTLING_VELOCITY.getKey());
		if (param != null) {
			gamePreProgNotificationThrottlingVelocity = Integer.parseInt(param.value);
		}
			
		param = AssetHelper.getGameParameter(GameParam.PUSH_NOTIFICATION_FLAG.getKey());
	        // The inverse of the one-way flags: only a case-insensitive "false" disables push
	        // notifications, and any other value leaves the flag as it was.
	        if (param != null && (param.value.compareToIgnoreCase("false") == 0)) {
			pushNotificationFlag = false;
        }

		param = AssetHelper.getGameParameter(GameParam.UNFINISHED_BUILDING_SELLING_COST.getKey());
		if (param != null) {
			unfinishedBuidlingSellingCost =  param.value;
        }
		
		param = AssetHelper.getGameParameter(GameParam.MOVE_TO_INVENTORY_PROGRESSIVE_TIMER.getKey());
            if (param != null) {
			moveToInventoryProgressiveTimer = Long.parseLong(param.value);
        }
		
                        // Holds the split parts of PRE_PROGRAM_TRIGGER_PARAM, which is filled near
                        // the end of this method.
                        List<String> preProgramSaleArry;
                        param = AssetHelper.getGameParameter(GameParam.CHARACTER_SILHOUETTER_POPUP_TIMER.getKey());
                        if (param != null) {
                            characterSilhouetteTimer = Long.parseLong(param.value);
                        }

                        param = AssetHelper.getGameParameter(GameParam.FAKE_ASSET_STATE_TIME_DIFF.getKey());
                        // Only "false" clears this flag. Other values leave it true.
                        if (param != null && (param.value.compareToIgnoreCase("false") == 0)) {
                            fakeStateTimeDiff = false;
        }

                        param = AssetHelper.getGameParameter(GameParam.REFRESH_USER_SOCIAL_DATA.getKey());
            if (param != null) {
				refreshSocialDataWindow = Long.parseLong(param.value);
        }
            
                        param = AssetHelper.getGameParameter(GameParam.ALL_ASSET_VISIBILITY_LEVEL.getKey());
                        if (param != null) {
                            all_asset_visibility_level = Integer.parseInt(param.value);
        }
		
            param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_NOTIFICATION_DAILY.getKey());
            if (param != null) {
			maxsocialnotifications = Integer.parseInt(param.value);
        }
            
            param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT.getKey());
            if (param != null) {
		social_invite_timeout = Long.parseLong(param.value);
    }
            param = AssetHelper.getGameParameter(GameParam.SOCIAL_INVITE_TIMEOUT_FOR_FB.getKey());
            if (param != null) {
    		social_invite_timeout_for_fb = Long.parseLong(param.value);
    }

                        // SEND_INSTALLED_APPS_FLAG and SEND_INSTALLED_APPS_INTERVAL were read
                        // earlier in this method. These later reads overwrite them with the same
                        // outcome, since Boolean.parseBoolean also accepts only a case-insensitive
                        // "true".
                        param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_FLAG.getKey());
                        if (param != null) {
                            if (param.value.compareToIgnoreCase("true") == 0) {
                                sendInstalledAppsFlag = true;
                            } else {
                                sendInstalledAppsFlag = false;
                            }
                        }

                        param = AssetHelper.getGameParameter(GameParam.SEND_INSTALLED_APPS_INTERVAL.getKey());
                        if (param != null) {
                            sendInstalledAppsInterval = Integer.parseInt(param.value);
                        }

                        param = AssetHelper.getGameParameter(GameParam.MAX_SOCIAL_INVITES.getKey());
                        if (param != null) {
                            maxsocialinvites = Integer.parseInt(param.value);
                        }
                        // BOGO parameters
                        param = AssetHelper.getGameParameter(GameParam.BOGO_CATEGORY.getKey());
                        if (param != null) {
                            bogocategory = param.value.toString();
                        }

                        param = AssetHelper.getGameParameter(GameParam.BOGO_RATIO.getKey());
                        if (param != null) {
                            bogoratio = Integer.parseInt(param.value);
                        }

                        param = AssetHelper.getGameParameter(GameParam.BOGO_FEATURED.getKey());
                        if (param != null) {
                            // The value must be numeric. Something like "true" throws
                            // NumberFormatException and skips every block after this one.
                            if (Integer.parseInt(param.value) == 1)
                               notbogofeatured = true;
                        }

	
			param = AssetHelper.getGameParameter(GameParam.ENABLE_ACRA.getKey());
			if (param != null) {
				if(param.value.compareToIgnoreCase("true") == 0) {
					enableAcra = true;
					// enableAcra records the setting in every environment, but the device app is
					// only told to enable it for production or QA servers.
					if(ServerConfig.isProduction() || ServerConfig.isQA()){
						KiwiGame.deviceApp.setAcraEnabled(enableAcra);
					}
				}
			}
			
			param = AssetHelper.getGameParameter(GameParam.ACTIVE_DURATION.getKey());
			if (param != null) {
				activeFbDuration = Integer.parseInt(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.HIBERNATE_DURATION.getKey());
			if (param != null) {
				hibernateFbDuration = Integer.parseInt(param.value);
			}

			param = AssetHelper.getGameParameter(GameParam.FBQUEST_ACTIVATE_COUNT.getKey());
			if (param != null) {
				fbQuestActivateCount = Integer.parseInt(param.value);
			}

			// Game param for social invites
			param = AssetHelper.getGameParameter(GameParam.MAX_FB_INVITES.getKey());
			if (param != null) {
				maxfbinvites = Integer.parseInt(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.DELAY.getKey());
			if (param != null) {
				delay = Integer.parseInt(param.value);
			}
			
                        param = AssetHelper.getGameParameter(GameParam.TITLE.getKey());
			if (param != null) {
				title =  param.value.toString();
			}
			
			param = AssetHelper.getGameParameter(GameParam.MESSAGE.getKey());
			if (param != null) {
				message =  param.value.toString();
			}
			
			param = AssetHelper.getGameParameter(GameParam.PLAN.getKey());
			if (param != null) {
				plans =  param.value.toString();
			}
			
			param = AssetHelper.getGameParameter(GameParam.IS_HOLIDAY.getKey());
			if (param != null) {
				// "1" means true and any other integer means false. A non-numeric value throws
				// instead of falling back.
				holiday = Integer.parseInt(param.value) == 1;
			}
			
			param = AssetHelper.getGameParameter(GameParam.SHOW_SNOW_ON_ISO_SPACE.getKey());
			if (param != null) {
				showSnowOnIsoSpace = Boolean.parseBoolean(param.value);
			}
			// Format is key:value
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_TRIGGER_PARAM.getKey());
			if (param != null) {
				// The value has the form key:value. For example, "level:5" gives key "level" and
				// value "5", while "level" or "a:b:c" does not give exactly two parts and is
				// ignored.
				preProgramSaleArry = new ArrayList<String>(Arrays.asList(param.value.split("\\:")));
				if(preProgramSaleArry.size() == 2){
					preProgramTriggerParamKey = preProgramSaleArry.get(0);
					preProgramTriggerParamValue = preProgramSaleArry.get(1);
				}
			}
			param = AssetHelper.getGameParameter(GameParam.PRE_PROGRAM_SALE_DURATION.getKey());
			if (param != null) {
				preProgramDuration = Long.parseLong(param.value);
			}
			
			param = AssetHelper.getGameParameter(GameParam.FEATURES_TO_SHOW.getKey());
			if (param != null) {
				featuresToShow = param.value;
			}
			// The three subscription values are read as ints. A non-numeric value throws and stops
			// the remaining reads.
			param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_GROUP.getKey());
                   if (param != null) {
                    subscriptionGroup = Integer.parseInt(param.value);
                }

                   param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_MONTH_LIMIT.getKey());
                   if (param != null) {
                	   subscriptionMonthLimit = Integer.parseInt(param.value);
                }
                   
                   param = AssetHelper.getGameParameter(GameParam.SUBSCRIPTION_WEEK_LIMIT.getKey());
                   if (param != null) {
                    subscriptionWeekLimit = Integer.parseInt(param.value);
                }
			

	} catch (Exception e) {
		// Any exception, such as a bad number, a bad date or a row with a null value, lands here.
		// The method then returns with every later field still at its previous value, and nothing
		// reports this to the caller beyond the printed stack trace.
		e.printStackTrace();
	}
	
    }
}
