/*
 * Keeps every piece of on-screen game text as an enum constant whose English literal is the
 * fallback, and replaces that text per locale at run time. The text can be replaced in two ways.
 * getText() lazily looks up a translation keyed by the constant's name whenever the cached
 * language no longer matches the one mapped to IntlUtils.LOCALE. setIntlVersionOfUiText writes
 * text straight from a per-locale key=value file. uiTextMap maps upper-cased constant names back
 * to constants, which lets the file loader and callers find entries by string. All of this is
 * mutable per-constant state shared by the whole process, so the most recent writer decides what
 * the next getText() call returns.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public enum UiText {
	/**
	 * Each literal passed here seeds text, originalText and defaultText in the constructor.
	 * Translations are keyed by the constant name, not by this English value, so renaming a
	 * constant breaks both the translation lookup and any locale file line that uses the old name.
	 */
	ERROR   								    ("Something's not right!!"),
	POPUP_EXIT_GAME_TITLE						("EXIT GAME"),
	POPUP_EXIT_GAME_DESC		    			("Do you want to exit the game?"),
	SELECT										("Select!"),
	ACTIVE_OUTFIT								("Active!"),

	UNLOCK_ASSET_AT_LEVEL						("UNLOCK AT XP LEVEL"),
	POPUP_BUY_ALL								("BUY ALL ITEMS"),

	POPUP_NETWORK_ERROR_TITLE					("INTERNET LOST!"),
	POPUP_NETWORK_ERROR_DESC					("We've lost our magic connection to you. Please confirm you're online and try again."),
	POPUP_SERVER_ERROR_TITLE					("UH OH..."),
	POPUP_SERVER_ERROR_DESC						("Mino must be playing with the servers. Please try again!"),
	RETRY										("RETRY"),
	EXIT										("EXIT"),
	UPDATE										("UPDATE"),

	GOLDEN_SEED_PLANT							("Plant More"),
	PLANT										("Plant"),
	MULTI_DEVICE_CONNECTION_DESC                ("Multiple connections Detected. Please restart the game"),
	/**
	 * The leading apostrophe and missing subject mean this value reads as a suffix.
	 * getText(String) appends after defaultText, so building a possessive needs the caller to put
	 * the name before getText().
	 */
	KIWIS_HOME									("'s Home"),

	AVAILABLE  									("Available: "),
	
	// Game Updates
	GAME_UPDATE_OPTONAL_TITLE					("UPDATE AVAILABLE!"),
	/**
	 * Line breaks in these literals are real newline characters. Locale files express the same
	 * breaks as a backslash followed by n, which setIntlVersionOfUiText converts, so translated
	 * values can keep the same layout.
	 */
	GAME_UPDATE_OPTIONAL_DESC					("New game content\navailable!\nUpdate Monsterama\nPlanet for\nmore fun stuff!"),
	GAME_UPDATE_FORCED_TITLE					("UPDATE NEEDED!"),
	GAME_UPDATE_FORCED_DESC						("Please update\nMonsterama\nPlanet to\nkeep playing!"),

	//Settings Page
	SETTINGS_OFF_LABEL							("OFF"),
	SETTINGS_ON_LABEL							("ON"),
	SETTINGS_CONNECT_LABEL						("Connect"),
	SETTINGS_DISCONNECT_LABEL					("Disconnect"),
	SETTINGS_TITLE								("SETTINGS"),
	SETTINGS_MUSIC_LABEL						("Music"),
	SETTINGS_SOUND_LABEL						("Sound FX"),
	SETTINGS_LANGUAGE_LABEL						("Language"),
	SETTINGS_SOCIAL_LOGOUT_LABEL				("Facebook Account"),
	SETTINGS_NOTIFICATIONS_LABEL				("NOTIFICATIONS"),
	SETTINGS_TRANSFERGAME_LABEL					("Transfer Game"),
	SETTINGS_TRANSFER_GAME						("TRANSFER GAME"),
	SETTINGS_SOCIAL_LABEL						("Social"),
	SETTINGS_SOCIAL_LOGOUT_FB_LABEL				("Logout of "),
	SETTINGS_SOCIAL_LOGOUTSTATEMENT_FB_LABEL	(" Are you sure you want to logout of "),
	SETTINGS_HARVEST_LABEL				        ("Harvest"),
	SETTINGS_REMINDERS_LABEL				    ("Game Reminders"),
	SETTINGS_MORE_GAMES							("MORE NIMBUS GAMES"),
	SETTINGS_MORE_KIWI_GAMES					("MORE NIMBUS GAMES"),
	SETTINGS_ABOUT_KIWI							("ABOUT NIMBUS"),
	SETTINGS_COMMUNITY							("COMMUNITY SUPPORT"),
	SOCIAL_LOGGEDIN_LABEL						("logged into "),
	SOCIAL_LOGGEDIN_MSG_LABEL					("Share Monsterama Planet with your friends on "),
	//More Games Page
	BUNNY_GAME_NAME								("Talking Sally Bunny"),
	INSTALL										("INSTALL"),

	// About Page
	KIWI_WEB_ADDRESS								("www.nimbusgames.example"),
	KIWI_INFO_ADDRESS								("support@nimbusgames.example"),
	KIWI_EMAIL_SUBJECT				    			("Monsterama Planet"),
	TERMS						   					("Terms of Service"),
	POLICY						   					("Privacy Policy"),
	RIGHTS_RESERVED									("Copyright Nimbus Inc. All rights reserved."),

	//Pop-Up:  Magic Slider Earn More

	JAM_POPUP_QUESTION							("Would like to buy some more?"),
	JAM_POPUP_TEXT								("Would you like to get some more?"),
	/**
	 * Markers such as '#', '$', '@' and 'XX' in these values are left untouched by every method in
	 * this enum. Any substitution has to happen on the returned string.
	 */
	JAM_POPUP_TITLE								("NOT ENOUGH #"),
	EARN										("Earn #"),
	MORE_OPTION									("More Options"),
	JAM_POPUP_OPTIONS_FREE						("FREE!"), 
	GO											("GO"),

	//News Items
	NEWS_POPUP_TITLE							("DAILY SPECIALS"),
	NEWS_FEATURE_ITEM_TEXT						("PLACE HOLDER \n TODAY ???"),

	// Refill Popup
	REFILL_POPUP_SUBTITLE_TEXT					("You have reached the maximum usage"),
	REFILL_POPUP_OPTION_TEXT					("Recharge"),

	// Complete Asset popup
	COMPLETE_ASSET_POPUP_BUY_ALL				("BUY ALL ITEMS"),
	COLLECTABLE_REQUIREMENT_POPUP_TITLE			("YOU NEED THE FOLLOWING:"),

	COMPLETE_ASSET_POPUP_COMPLETE				("LET'S GET STARTED!"),

	// Epic Artifact Popup
	COMPLETE_ASSET_EPIC_POPUP_TITLE   			("EPIC ARTIFACT"),
	EPIC_ARTIFACT_POPUP_EXPLORE					("SEARCH"),
	COMPLETE_ASSET_EPIC_POPUP_MAIN_BUTTON		("BUILD "),

	// Move popup
	MOVE_POPUP_TITLE							("MOVE TO INVENTORY"),
	MOVE_ITEM									("MOVE ITEM"),


	//Inventory Buy Popup
	INVENTORY_BUY_POPUP_TITLE					("NO MORE SLOTS"),
	GO_TO_INVENTORY								("Go to Inventory"),
	INVENTORY_ASSET_LOCKED_TEXT					("BUY ANOTHER SLOT"),
	INVENTORY_ASSET_EMPTY_SLOT					("EMPTY SLOT"),
	INVENTORY_BUY_POPUP_TEXT					("Would you like to buy more inventory slots?"),
	INVENTORY_BUY_POPUP_OPTION_TEXT_PREFIX		("Buy"),
	INVENTORY_BUY_POPUP_OPTION_TEXT_SUFFIX		("Inventory Slot"),
	INVENTORY									("INVENTORY"),
	COLLECTABLES								("COLLECTABLES"),
	INVENTORY_MOVE_ITEM_TEXT					("Do you want to move"),
	NEW_FEATURE_TITLE							("New Feature"),
	NEW_FEATURE_DESC							("You can now \nmove unfinished\n buildings to \n inventory"),
	//Facebook locked QUESTS
	FB_LOCKED_QUEST_TITLE						("Exclusive Content!"),
	CONNECT_TO_FB_QUEST_DESC					("Connect to Facebook to unlock \n exclusive quests and earn \n FREE Axes!"),
	INVITE_FB_QUEST_DESC						("Invite 5 Facebook friends in \n Brightwood to unlock exclusive \n content and earn \n FREE Axes!"),
	FB_CONNECT									("Connect!"),
	FB_INVITE_FRIENDS							("Invite Friends!"),
	FB_REWARDS									("Completing Facebook \n Exclusive quests give you \n extra rewards and \n benefits... you could even \n receive FREE axes"),

	// Limited Edition Helper

	LE_HELPER_SALE_POPUP_TITLE					("LIMITED EDITION HELPER"),
	LE_HELPER_SALE_TOP_TEXT						("Get @!"),
	LE_HELPER_SALE_MID_TEXT						("Christmas Special!"),
	LE_HELPER_SALE_LAST_TEXT					("Available for a limited time only!"),


	//Memory Game
	MEMORY_BEFORE_INTRO_DESC						("Shae has found the alien treasure of Monsterama! Test your skills and solve the memory puzzle to unlock the riches!"),
	MEMORY_INTRO_POPUP_TITLE					("TREASURE HUNT"),
	MEMORY_REWARD_POPUP_TITLE					("CONGRATULATIONS!"),
	/**
	 * Two different markers appear in one value, so whatever fills them must tell '#' and '$'
	 * apart. A translation must keep both markers for the filled result to stay correct.
	 */
	MEMORY_REWARD_POPUP_DESC					("You Won # out of $ rounds!"),
	MEMORY_GAME_POPUP_TITLE						("FIND THE TREASURE!"),
	MEMORY_GAME_CANCEL_POPUP_TITLE				("CANCEL GAME"),
	MEMORY_GAME_CANCEL_DESC						("Are you sure you want to cancel this game?"),
	START										("START"),
	YES											("YES"),
	NO											("NO"),
	CLAIM										("CLAIM"),
	MEMORY_INTRO_DESC_1_LABEL					("Tiles will turn over to reveal treasures."),
	MEMORY_INTRO_DESC_2_LABEL					("Remember where the treasures are."),
	MEMORY_INTRO_DESC_3_LABEL					("Tap all the right tiles to win the next level chest!"),
	NEXT_ROUND_TEXT								("ROUND @\n # TREASURES"),
	MEMORY_PIVOT_POPUP1_LABEL					("Shae has found a hidden vault of treasure! can YOU unlock the riches?"),
	MEMORY_PIVOT_POPUP2_LABEL					("Solve her memory puzzle to win"),
	MEMORY_PIVOT_POPUP2_SUB_LABEL				("BINOCULARS, GOLD, and MORE!"),
	MEMORY_PIVOT_POPUP3_LABEL					("Win up to @@@@@@@@@@@ binoculars per game!"),

	// Social
	SOCIAL_INVITE_BUTTON_TEXT					("INVITE "),
	SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE			("Open More Neighbor Slots!"),

	//Social Neighboring System
	SOCIAL_GIFT_ALREADY_SENT_TEXT				("Oh no! Looks like you've already sent a gift to this neighbor. You can send another gift tomorrow."),
	SOCIAL_GIFT_EXHAUSTED_TEXT    				("Oh no! Looks like you have completely exhausted your today's gift supply. You can not choose one more friend."),
	SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_HEADER	("Oh no! Looks like you've sent all of your"),
	SOCIAL_GIFT_RESPONSE_EXHAUSTED_TEXT_FOOTER	("today. You can send more tomorrow."),
	SOCIAL_GIFT_ALREADY_REQUESTED_TEXT			("Oh no! Looks like you've already asked this neighbor. You can request some other neighbor."),
	SOCIAL_INVITE_ALREADY_SENT_TEXT				("Oh no! Looks like you've already invited this neighbor. Come back tomorrow to send another invite."),
	SOCIAL_VISITING_SAME_NEIGHBOR_TEXT			("You are already visiting this Neighbor"),
	SOCIAL_ALL_NEIGHBORS_VISITED_TEXT			("Oh no! Looks like you've visited all your neighbors. Would you like to invite more?"),
	NEIGHBOR_TOWN_HARVEST_TEXT					("Return to Harvest in"),
	SOCIAL_USER_NOT_FOUND						("Sorry Dear, I couldn't find anyone matching that name. Please try again"),
	SOCIAL_USER_EXISTING						("Hi, # is already your neighbor. Please try someone else"),
	SOCIAL_NO_RECOMMENDATIONS					("Sorry Dear, I couldn't recommend anyone at this time, please try again"),
	SOCIAL_SEARCH_COMING_SOON					("This feature is coming soon."),

	SOCIAL_NO_NEIGHBOR_TO_MANAGE				("You currently have no neighbors. Please add some neighbors and come back."),

	SOCIAL_INVITE								("INVITE "),
	SOCIAL_ALL_NEIGHBORS_VISITED_TITLE			("SOCIAL BUTTERFLY"),

	SOCIAL_RECOMMENDED_NEIGHBORS				("Recommended Neighbors"),
	SOCIAL_SEARCH_TEXT							("Search by ID or email"),
	SOCIAL_MANAGE_NEIGHBORS						("Manage Neighbors"),
	SOCIAL_SEARCH_NEIGHBORS						("Find Neighbors"),
	SOCIAL_SEARCH_FRIENDS						("Find Friends"),
	DEFAULT_MANAGE_NEIGHBOR_CONFIRM				("Are you sure you want to remove selected neibors?"),
	SOCIAL_REGISTER_INSTRUCTION					("Enter a Nimbus ID above.\n(6 to 14 characters,\n only alphanumeric\n characters)"),
	SOCIAL_KIWI_ID_EXISTS						("NimbusId you entered already exists."),
	SOCIAL_REGISTER_RETRY_INSTRUCTION			("Someone already has this\n Nimbus ID. Try another?\n"),
	SOCIAL_OLDCOLLECTABLE_DESCRIPTION_HEADER	(" \n You may send \n "),
	SOCIAL_OLDCOLLECTABLE_DESCRIPTION_FOOTER	(" \n to each of \n your neighbors!."),
	SOCIAL_NEWCOLLECTABLE_DESCRIPTION_HEADER	("Limited Availability : \n \n You may only send \n "),
	SOCIAL_NEWCOLLECTABLE_DESCRIPTION_FOOTER	("  \n each day."),
	SOCIAL_REQUEST_SENT							("Request Sent"),
	SOCIAL_SHARE					  			("Rewards Shared on your Facebook Page"),
	SOCIAL_REQUEST_SEND_ERROR					("Cancelled request"),

	//Invite Popup
	KIWI_INVITE_POPUP_TITLE						("NIMBUS COMMUNITY INVITE"),
	FACEBOOK_INVITE_POPUP_TITLE					("FACEBOOK INVITE"),

	//Quest Popups
	COMPLETE_QUEST								("COMPLETE QUEST"),
	SKIP_TASK									("Skip Task"),
	COMPLETE_QUEST_GOLD_DESC					("Use Gold to complete this quest?"),
	SKIP_TASK_GOLD_DESC							("Use Gold to skip this task?"),
	QUEST_COMPLETE								("QUEST COMPLETE!"),
	QUEST_COMPLETE_REWARD_TEXT					("Great job!\n You have \nearned:"),

	//Daily Bonus Popup
	DAILY_BONUS									("DAILY BONUS"),
	BONUS_SPEECH								("Welcome back!\nCome back tomorrow for a new gift!"),

	//Exclusive Sale Popup
	SPECIAL_ITEMS								("SPECIAL ITEMS"),
	OFFER_END									("Offer ends in:"),

	//Sell Asset Popup
	SELL_ITEM									("SELL ITEM"),
	SELL_HOUSE									("SELL HOUSE"),
	HELPER_BUSY									("HELPER IS BUSY"),
	SELL										("SELL"),
	CONTINUE									("CONTINUE"),
	SELL_HOUSE_DESC_TEXT						("Do you want to sell"),
	SELL_HOUSE_TEXT_1							("You can't sell the"),
	SELL_HOUSE_TEXT_2							("because \n"),
	SELL_HOUSE_TEXT_3							("is busy right now."),
	SELL_HOUSE_CONFIRMATION_TEXT				("Are you sure you want to sell "),
	SELL_HOUSE_FINAL_TEXT						("will have to leave town!"),

	//Xp Level Up Popup
	CONGRATULATIONS								("CONGRATULATIONS!"),
	LEVEL_UP									("LEVEL UP!"),
	XP_LEVEL_TEXT								("LEVEL"),
	NEW_ANIMAL_CITIZEN_ANNOUNCEMENT				("NEW MONSTER!"),
	NEW_ANIMAL_CITIZEN_INFORMATION				("has moved into Monsterama Planet!"),
	NEW_ANIMAL_HELPER_ANNOUNCEMENT				("NEW HELPER IN TOWN"),
	NEW_ANIMAL_HELPER_INFORMATION				("has now been unlocked!"),
	NEW_ANIMAL_HELPER_TEXT						("is available to help!"),


	//Expand Town, Unlock Asset Popup
	EXPAND_TOWN									("EXPLORE"),
	EXPAND_BUTTON									("EXPLORE"),
	EXPLORE_SINKER_TITLE_SUFFIX				("EXPLORE THE "),
	XP_POPUP_LOCKED_TEXT						("You have unlocked:"),
	XP_POPUP_REWARD_TEXT						("You have received:"),
	COST										("Cost"),
	EXPAND_OKAY									("OKAY"),

	//Helpers Busy,
	EVERYONE_BUSY_TITLE						("EVERYONE'S BUSY"),
	BUY_MORE_HELPER_TITLE					("BUY MORE HELPERS!"),
	NOT_ENOUGH_COOLNESS_TITLE				("NOT ENOUGH COOLNESS"),
	EVERYONE_BUSY_TEXT						("Would you like to buy and additional Helper?"),
	EVERYONE_BUSY_SPEEDUP_TEXT				("All helpers are busy. Speed up tasks to free them."),
	EVERYONE_BUSY_NO_HELPER_TEXT			("All the helpers\nare busy.\nSpeed up tasks\nto free them"),
	EVERYONE_BUSY_GO_TO_MARKET				("GO TO MARKET"),

	NOT_ENOUGH_HAPPINESS_TITLE				("NOT ENOUGH\nHAPPINESS"),
	NOT_ENOUGH_HAPPINESS_TEXT				("HOUSES PLACED\nYou need more Happiness to build more houses"),
	NOT_ENOUGH_HAPPINESS_BUTTON_TEXT		("BUY SOME\nDECORATIONS"),

	//Speed Up, Discard Task Popup
	ABANDON_TASK_TITLE						("ABANDON TASK?"),
	ABANDON_TASK_TEXT						("Would you like to\nabandon this task?\nAll time invested in\nthis task will be lost."),
	ABANDON_TASK_CONFIRM_BUTTON_TEXT		("ABANDON TASK"),
	SPEEDUP_POPUP_TITLE						("Finish Task?"),
	GOLD_SPEEDUP_POPUP_TITLE					("USE GOLD?"),
	SPEEDUP_POPUP_BUTTON1					("ABANDON TASK"),
	SPEEDUP_POPUP_BUTTON2					("FINISH"),

	RATE_APP_POPUP_TITLE					("HAVING FUN?"),
	RATE_APP_POPUP_DESC						("Show us your support\nby leaving us a\nreview!"),
	RATE_APP_POPUP_DESC_AGGRESSIVE			("Show us your support\nby giving us\n5 star review!"),
	RATE_APP_INTERNAL_POPUP_TITLE			("Give Us a Rating!"),
	RATE_APP_INTERNAL_TEXT					("Click on a star to rate us!"),
	LIMITED_TIME_EGG_QUEST_POPUP_DESC			("There's a new Mystery Monster hiding nearby!"),
	GOOGLE_PLUS1_POPUP_DESC					("Please give us a +1 and\nthe little monsters will be\nforever grateful!"),
	EXIT_GAME_POPUP_DESC					("Would you like to\nexit Monsterama\nPlanet?"),

	FUE_WELCOME							("Welcome to"),
	SPEED_UP							("SPEED UP"),
	FINISH								("Finish # $ instantly!"),
	SPEED_UP_HELPER						("Untangling\nHelper"),
	HAPPINESS_INCREASED					("Our town is\nso cool!"),
	MORE_HOUSES							("We can build\nmore Houses!"),

	// Neighbors Visit Coming Soon

	SOCIAL_NEIGHBOR_VISIT_COMING_SOON	("You will be able to\n visit your\n neighbors in an\n update coming\n very soon!"),

	// FUI

	FUI_INTRO_TEXT_1					("Create a home for\nmonster friends"),
	FUI_INTRO_TEXT_2					("Explore the mysterious\nastrojungle"),
	FUI_INTRO_TEXT_3					("Build a MONSTROUS Planet!"),

	FUE_OUTRO_TITLE						("You're Ready!!"),
	FUE_OUTRO_TEXT_1					("Remember to:"),
	FUE_OUTRO_TEXT_2					("Explore to find\nmonster friends"),
	FUE_OUTRO_TEXT_3					("Complete quests\nfor rewards"),
	FUE_OUTRO_TEXT_4					("Create a glorious\nMonsterama Planet!"),


	// BOGO

	BOGO_HELPER							("Helper"),
	BOGO_SUBTITLE						("Buy One Get One Free! Select Two!"),
	BOGO_SUBTITLE_RATIO                 ("Combo Offers! Select Two!"),
	BOGO_FADE_CONTAINER_LABEL			("SELECTED"),
	BOGO_ASSET_PURCHASE_TITLE			("Thanks for purchase! "),
	BOGO_ASSET_PURCHASE_DESC			("Check your\n inventory for your\n new Assets!"),
	BOGO_TITLE							("Ready to Purchase?"),

	// Axe Generator Collection
	RECHARGE_AXE_GENERATOR_POPUP_TITLE	("RECHARGE THE AXE GENERATOR!"),

	NO_SPACE			    			("Your magic phone memory or SD Card is full. Please make space and try again."),

	EXPIRED_QUEST_TEXT  				("Oh no! You ran out of time! Keep looking out for more limited time Quests!"),
	RESTORE_QUEST						("Restore Quest"),
	HIBERNATE_QUEST_TEXT				("Sorry, you've run out of time! You'll have another chance in a few days..."),

	LTQ_INTRO_TITLE						("LIMITED EDITION QUEST!"),
	LTQ_INTRO_QUEST_ENDS_IN				("This quest ends in:"),
	LTQ_INTRO_DESC_TOTEM				("Complete this Quest series to build my mighty Totem and unlock me as a special Citizen for your Village!"),

	MAX_ACCEPTS_DESC                    ("You have accepted the maximum allowed gifts today. Please try again tomorrow."),
	MAX_GIFTS_DESC                      ("You have gifted the maximum allowed gifts today. Please try again tomorrow."),
	MAX_GIFT_REQUESTS_DESC              ("You have made the maximum allowed gift requests. Please try again tomorrow."),
	MAX_INVITE_DESC                     ("Oh dear, you have sent the maximum neighbor requests for today. Please come back tomorrow to seek new neighbors!"),

	FBWRONGLOGIN_DESC_ONE    			("You are already logged in as "),
	FBWRONGLOGIN_DESC_TWO        		(" .\nPlease login to this account in Facebook App"),

	//Sale content

	BUY_NOW								("BUY NOW!"),
	CHECK_OUT							("Check Out"),
	NOW_ONLY							("Now Only"),
	SALE_TIME_REMAINING_TEXT			("remaining!"),
	SALE_WORTH							("Worth "),
	SALE_TEXT_ON_SALE					("on sale for"),
	SALE_MORE_TEXT						("MORE!"),
	LIMITED_EDITION                     ("Limited Edition"),

	//Quest new Feature
	MOVE_UNFINISHED_BUILDINGS_TO_INVENTORY ("You can now Sell or move any unfinished buildings to Inventory! Tidy up your Village for Spring!"),

	//generators
	GENEROTOR					("GENERATOR"),
	GENERATE					("GENERATE"),
	UPGRADE_TO_LEVEL			("UPGRADE TO LEVEL"),
	CRAFT_LIMIT_REACHED 		("LIMIT REACHED"),


	//Pop-Up: general messages
	WAREHOUSES_NOT_AVAILABLE			("More Warehouses coming up soon."),
	OKAY								("OKAY"),
	NEXT								("NEXT"),
	COLLEC_LIMIT_REACHED_BOX_HEADING	("Stores:"),
	SELL_WAREHOUSE_HEADING				("Lose:"),

	UPGRADE_TEXT_LEVEL_SUFFIX			("Reach Level "),
	UPGRADE_TEXT_LEVEL_PREFIX			(" to upgrade "),
	COLLECTABLE_LIMIT_REACHED			("COLLECTABLE\nLIMIT REACHED"),

	UPGRADE                 			("UPGRADE"),
	STATE_TRANSISITION_COST			    ("STATE TRANSITION COST"),
	NO_CAPACITY              			("NO CAPACITY!"),

	BUY_BUTTON_TEXT	         			("BUY"),
	SELL_WAREHOUSE      				("SELL WAREHOUSE"),
	SELL_BUTTON_TEXT         			("SELL"),

	CAPACITY_INCREASE_STRING 			("Increase capacity to:"),
	REQUIRES_STRING          			("Requires:"),
	WAREHOUSE_UPGRADE_BUTTON_TEXT    	("UPGRADE"),

	UPGRADE_TEXT_PREFIX      			("Reach Level "),
	UPGRADE_TEXT_SUFFIX      			(" to upgrade "),

	NO_CAPACITY_IN_UPGRADE_MSG  		("Your warehouse is currently upgrading. Please wait\nfor the upgrade to finish or speed it up using crystals!"),
	NO_CAPACITY_OKAY_MSG_PREFIX    		("You must reach level "),
	NO_CAPACITY_OKAY_MSG_SUFFIX    		(" to upgrade\nyour warehouse."),
	NO_CAPACITY_UPGRADE_MSG    			("Upgrade your warehouse now\nto increase capacity!"),
	NO_CAPACITY_OKAY_MSG				("Please go to warehouse to upgrade!"),

	NOT_ENOUGH_COOLNESS_SUB_DESC			("You need more coolness points before placing more houses,\nor buy a mansion cause they're cool enough on their own."),

	// Golden Seed
	GOLDEN_SEED_INTRO_POPUP_TITLE			("GOLDEN SEEDS!"),
	GOLDEN_SEED_INTRO_TEXT					(" Each Golden Seed is magical and grows into\n a different resource.\n Some seeds can grow into 100 Binoculars!"),
	GOLDEN_SEED_REWARD_POPUP_TITLE			("Congratulations!"),
	GOLDEN_SEED_AVAILABILITY_TEXT			("Available for a limited time only!"),
	GOLDEN_SEED_REWARD_TEXT					("You harvested XX!"),

	//Extra Generators
	CONTRACT									("CONTRACT"),
	CONTRACT_UPGRADE_TEXT						("Upgrade this\nGenerator \nto unlock!"),

	LEVEL										("Level"),


	//Limited Time Quests
	LIMITED_TIME_QUEST_TEXT						("Play Now!"),

	LIMITED_TIME_QUEST_TIMER_TEXT				("Starts In"),

	BUNDLE_SALE_POPUP_COST_TEXT					("Worth $"),
	BUNDLE_SALE_POPUP_TEXT						("Check Out to see"),
	BUNDLE_SALE_POPUP_PRICE_TEXT				("SPECIAL reduced price!"),

	LAST_CHANCE_POPUP_TITLE						("LAST CHANCE!"),

	//Tapjoy sale
	TAPJOY_SALE_VISIT_TAPJOY					("VISIT TAPJOY"),

	FB_LOGOUT_TEXT							("LOGOUT"),
	FB_LOGIN_TEXT							("LOGIN"),
	SOCIAL_CONNECT_TEXT                     ("Connect to #"),
	USE										("Use"),
	SOCIAL_CONNECT_FRIEND_TEXT              ("to find your friends!"),
	SOCIAL_GIFT_SELECT_TEXT              	("SELECT ALL"),
	SOCIAL_GIFT_TEXT    		    		("GIFT SELECTED"),
	SOCIAL_REQUEST_TITLE					("Gifts Sent!"),
	SOCIAL_GIFT_WIDGET_TEXT					("SEND"),

	SOCIAL_INVITE_FRIENDS_TEXT				("INVITE FRIENDS"),
	SOCIAL_INVITE_FRIENDS_TEXT_1			("Tell your friends"),
	SOCIAL_INVITE_FRIENDS_TEXT_2			("how much fun you are having playing"),
	SOCIAL_INVITE_FRIENDS_WIDGET_REQUEST_TEXT		("Requests Sent!"),
	SOCIAL_INVITE_FRIENDS_WIDGET_TITLE_SUFFIX		("INVITE"),
	SOCIAL_INVITE_FRIENDS_WIDGET_TEXT		("INVITE SELECTED"),

	SOCIAL_MAX_ACCEPTED_TITLE				("Limit Exceeded"),

	SOCIAL_NEIGHBOR_WIDGET_VISIT			("VISIT"),
	SOCIAL_NEIGHBOR_MESSAGEPOPUP_TITLE		("Coming Soon!"),

	SOCIAL_REQUEST_COLLECTABLES_POPUP_TEXT	("ASK FRIENDS FOR"),
	SOCIAL_REQUEST_COLLECTABLES_POPUP_REQUEST_TEXT		("REQUEST SELECTED"),

	SOCIAL_REQUEST_TEXT						("NEIGHBOR REQUESTS"),
	SOCIAL_REQUEST_NEW_NEIGHBOR_TEXT		("(No New Neighbor Requests)"),
	SOCIAL_REQUEST_GIFT						("GIFTS FOR YOU"),
	SOCIAL_REQUEST_NO_GIFT					("(No New Gifts)"),
	SOCIAL_REQUEST_WIDGET_NEIGHBOR_TEXT		("wants to be your neighbor!"),
	SOCIAL_REQUEST_WIDGET_SENT_TEXT			("sent you"),
	SOCIAL_REQUEST_WIDGET_DESC				("You have a request"),
	SOCIAL_REQUEST_WIDGET_TEXT				("ACCEPT & SEND"),
	SOCIAL_REQUEST_WIDGET_ACCEPT_TEXT		("ACCEPT"),
	SHARE           						("SHARE"),


	//Xpromo Popup
	XPROMO_THANKS_POPUP_TEXT				("You've received"),
	THANKS									("Thank You"),
	PLAYING									("playing"),
	INSTALLING								("installing"),
	OK										("OK"),

	MARKET                                  ("MARKET"),
	SHOP_PLAN_PLAN1                         ("STACK OF #"),
	SHOP_PLAN_PLAN2                         ("PILE OF #"),
	SHOP_PLAN_PLAN3                         ("POT OF #"),
	SHOP_PLAN_PLAN4                         ("BOX OF #"),
	SHOP_PLAN_PLAN5                         ("CRATE OF #"),
	SHOP_PLAN_PLAN6                         ("CHEST OF #"),

	//ExpiredItem
	EXPIRED									("EXPIRED"),

	LANGUAGE_POPUP_TITLE					("CHOOSE A LANGUAGE"),
	RESTART									("RESTART"),
	CANCEL									("CANCEL"),
	RESTART_GAME							("RESTART GAME ?"),
	RESTART_GAME_DESC						("You'll need to\nrestart Monsterama Planet\nin order for\nthe language change\nto take effect"),
	//jam name
	GOLD                          			("Gold"),
	SILVER									("Silver"),
	BINOCULARS								("Binoculars"),
	CRYSTAL      							("Crystals"),
	XP                            			("XP"),
	COOLNESS								("Coolness"),
	NEW										("NEW"),
	PROGRESS								("PROGRESS"),
	SEC										("sec"),
	MIN										("min"),
	HR										("hr"),
	LOADING_SCREEN_MESSAGE					("Mino's getting some extra cool stuff, just this once. \nPlease be patient..."),

	//Minigames
	MINIGAME_SLOTS_POPUP_TITLE             	("SCAVENGE FOR SUPPLIES"),
	MINIGAME_SLOTS_STOP_SPIN	          	("STOP SPIN"),
	MINIGAME_SLOTS_SPIN_NOW		            ("SPIN NOW!"),

	LOST_CARGO_INTRO_POPUP_TITLE            ("MAGICAL METEORS"),
	/**
	 * The '+' joins two string constants at compile time, so the constant still receives a single
	 * literal. Its defaultText is the whole sentence, and it has no separate parts.
	 */
	LOST_CARGO_INTRO_TEXT_HEADER            ("It seems that this strange planet holds some interesting secrets... Magical Meteors are appearing and they contain surprises."+
			" Some may even contain"),
	LOST_CARGO_INTRO_TEXT_FOOTER            ("200 GOLD BARS!"),
	LOST_CARGO_REWARD_TEXT						("You found XX!"),

	SHIP_AT_SEA								("Your ship is at sea"),

	// Additional for Harvest flow
	PLANT_MORE								("Plant More"),
	CLEAN_MORE								("Keep Searching"),
	SEARCH									("SEARCH!"),

	//Outfit Popup
	PURCHASED_OUTFITS 						("Costumes Collected:"),
	BUY_OUTFIT_CONFIRM 						("Ok!"),
	/**
	 * This value is an identifier-like string rather than display text. getText() would still try
	 * a translation lookup under the name ISLAND_DOLLAR_ID, and a locale file line with that key
	 * would overwrite it like any other entry.
	 */
	ISLAND_DOLLAR_ID						 ("island_dollar_collectable"),

	INSUFFICIENT_ISLAND_DOLLAR			("Brightwood Bucks"),
	INSUFFICIENT_ISLAND_DOLLAR_TEXT			("Sorry,\nyou do not have \nenough BW Bucks.\nEarn more by \ncompleting quests!"),
	COLLECTABLE_EXPIRED_TEXT				("Only available through purchase"),

	// Name Policy
	INAPPROPRIATE_NAME_TITLE				("My Word"),
	INAPPROPRIATE_NAME_DESCRIPTION			("  My, oh my!, The User ID\nyou have entered is not\nappropriate for young\nVillager eyes. Please try\n a different User ID"),
	REGISTER_KIWIID_MIN_LENGTH				("The User ID you\nhave entered must be\nat least six chars.\n Please try other User Id\n"),
	REGISTER_USER_POPUP_TITLE				("Join the Nimbus Network!"),
	REGISTER_USER_POPUP_DESC				("Enter a Nimbus ID Above:\n(5 to 14 characters)"),

	// 3 Doors sale
	THREE_DOOR_TITLE						("MAGICAL GATE"),
	THREE_DOOR_SUBTITLE						("Congratulations! You have found the Magical Gate."),
	THREE_DOOR_WHICH_DOOR_LABEL				("One of its doors is hiding 10 Binoculars...but which one?\n              Use one of your keys to unlock a door!"),
	THREE_DOOR_TIME_LABEL					("Hurry!! The gate will disappear in: "),
	THREE_DOOR_BUTTON_TEXT					("BUY 1 KEY"),
	THREE_DOOR_CONFIRMATION_TITLE			("LOSE KEYS?"),
	THREE_DOOR_CONFIRMATION_TEXT			("Are you sure you want to lose your keys?"),

	// Security Issues
	DB_SECURITY_POPUP_TITLE					("DB Security Error"),
	DB_SECURITY_POPUP_TEXT					("You've violated\nrules of the Game.\n Please restart\nthe game to continue"),

	GO_TO_MARKET							("GO TO MARKET"),
	HELPER_WARDROBE                         ("Costume Shop"),
	SCRATCH_OFF_TICKET_TEXT					("Scratch off any monster to win awesome prizes! Win up to 200 Binoculars!"),

	SCRATCH_OFF_TICKET_TEXT_1				("Get # Ticket"),
	SCRATCH_OFF_TICKET_TEXT_2				("Get # Tickets"),
	SCRATCH_OFF_TICKET_TEXT_3				("Tickets Remaining:"),
	SCRATCH_OFF_TICKET_TEXT_4				("Tickets expire at the end of the event"),
	SCRATCH_OFF_TICKET_TEXT_5				("Tap to Collect"),

	//Verification Popup
	SCRATCH_CONFIRMATION_TEXT				("You will lose your reward if you don't finish. Are you sure you want to close?"),
	SCRATCH_CONFIRMATION_HEADING				("CONFIRMATION"),
	READY_IN									("READY IN:"),
	HELPER_COSTUMES									("HELPER COSTUMES"),
	RESTART_GAME_DESC2						("You'll need to\nrestart Monsterama\nin order for\nthe settings change\nto take effect"),


	//Retry Register Neighbors
	REGISTER_TITLE							("Register!"),
	REGISTER_TEXT							("Uh oh! Please register on Facebook or Nimbus Community and request this item from your Neighbors!"),
	REGISTER_BUTTON							("Register!"),
	ADD_FRIENDS_TITLE						("Add Neighbors"),
	ADD_FRIENDS_TEXT						("You need some help from your Neighbors. Invite Neighbors and ask for help!"),
	ADD_FRIENDS_BUTTON						("Invite!"),
	INVITE_FRIENDS_FOR_GIFTS				("Invite Neighbors to \nsend and receive gifts!"),
	SELECT_ALL								("SELECT ALL"),
	DESELECT_ALL							("DESELECT ALL"),
	MANY_INVITES							("Too Many Invites"),
	MANY_INVITES_DESC						("Sorry, you can't invite any more friends today. Come back tomorrow to invite more of your friends"),
	ZERO_SLOTS								("No More Open Slots"),
	ZERO_SLOTS_DESC							("Oh No!  You have no more available Neighbor Slots.  Open more slots to invite more Neighbors!"),
	BUY_SLOTS									("BUY SLOTS"),
	MORE_SLOTS_DESC							("You have # open slots remaining and can invite # more neighbors .  Open more slots to invite more Neighbors!"),
	SUBSCRIPTION_POPUP_TITLE				("GET IT FOR FREE!!"),
	SUBSCRIPTION_POPUP_DESC					("Sign up for the King's Club and receive this bundle for FREE!"),
	SUBSCRIPTION_POPUP_TITLE2				("Join KING'S CLUB and Save!"),
	SUBSCRIPTION_POPUP_DESC2				("Save money on each Purchase and get Monthly Bundle for Free!"),
	SUBSCRIPTION_POPUP_BENEFIT_DESC			("King's Club Member Benefits:"),
	SUBSCRIPTION_POPUP_RESOURCE_BENEFIT		("More on Resource Purchases"),
	SUBSCRIPTION_POPUP_MONTH_TEXT			("Just $"),
	SUBSCRIPTION_POPUP_MONTH_TEXT_1			("per month!"),
	SUBSCRIPTION_POPUP_BUTTON_TEXT			("GO FOR IT!"),
	SUBSCRIPTION_POPUP_MONTHLY_TEXT			("Monthly Bundle:"),
	SUBSCRIPTION_POPUP_DESC1				("If you were a King's Club member, then you would receive"),
	SUBSCRIPTION_POPUP_DESC3				("Become a King's Club member now and receive"),
	SUBSCRIPTION_POPUP_DESC4				("#% More on all your purchases!"),
	/**
	 * Runs of a marker character appear here with the same length for two different slots. They
	 * are plain text to this enum and are never parsed or counted.
	 */
	SUBSCRIPTION_POPUP_DESC5				("@@@ Gold instead of ### Gold!"),
	SUBSCRIPTION_POPUP_DESC6				("Yes! It's right, you'll get #% More"),
	SUBSCRIPTION_POPUP_DESC7				("on all the purchases!"),
	SUBSCRIPTION_POPUP_DESC8				("You will also get a monthly resource bundle automatically!"),

	SUBS_TELL_ME						("Tell me!"),

	SUBS_CHIC_HEADING						("JOIN KING'S CLUB"),
	SUBS_CHIC_HEADING1						("#% More"),
	SUBS_CHIC_HEADING2						("A Monthly Bundle!"),
	AND										("And"),

	SUBSCRIPTION_REWARD_TITLE				("You've Got "),
	SUBSCRIPTION_REWARD_DESC				("We've added your monthly bundle of resources to your Village!"),
	SUBSCRIPTION_REWARD_EXTRA_BONUS_DESC	("We also included a bonus of:"),

	// Subscription Details
	SUBSCRIPTION_DETAIL_TITLE				("Subscription Details!"),

	/**
	 * Multi-line legal text is built with compile-time concatenation. A locale file can only
	 * replace it with a single physical line, using a backslash followed by n for any breaks.
	 */
	SUBSCRIPTION_DETAIL_TOP_DESC			("By signing up for this subscription you agree to being charged on a monthly basis " +
			"beginning on the day of your subscription. With your subscription you will receive:"),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_1 	("- A bonus of "),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_2 	("% more on ALL non-sale resource purchases in the market.\n"
			+ "- A monthly bundle sale of resources that will be automatically added to your game. It includes "),
	SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_3	("- Occasional bonus resources."),
	SUBSCRIPTION_DETAIL_BOTTOM_DESC			("All subscription are completely managed by the Google Play Store. Please see our " +
			"setting section for information regarding managing sunscriptions."),

	SUBSCRIPTION_INFO_TITLE					("Subscription Information"),
	SUBSCRIPTION_INFO_TOP_DESC		 		("Please use the following steps to manage your subscriptions from your device:"),

	SUBSCRIPTION_INFO_BULLET_POINT_DESC_1	("Launch the Google Play Store."),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_2 	("1. Tap Menu >"),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_3	(" My Apps "),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_4	("> Subscriptions."),
	SUBSCRIPTION_INFO_BULLET_POINT_DESC_5	(" Note that expired "
			+ "subscriptions will not appear on this menu.\n" +
			"2. Select Brightwood Adventure to view additional information about the subscription, including the expiration or renewal date.\n"	+
			"3. From this screen, you can change the payment method for your subscription or cancel your subscription."),
	SUBSCRIPTION_INFO_BOTTOM_DESC			("Keep in mind that uninstalling the app will not automatically stop your subscription. "
			+ "In order to avoid future charges. You must cancel the subscription using the process."),
	SUBSCRIPTION_SETTING					("Manage My Subscription"),
	JOIN_SUBSCRIPTION							("Join King's Club"),

	BETTER_LUCK												("Better luck next time."),

	//Relogin Popups
	RELOGIN_TITLE							("Session Expired"),
	RELOGIN_TEXT							("Please login to Facebook Again"),

	//Transfer game
	NEED_HELP_WITH_SERIAL_ID			  ("Find IMEI"),
	ENTER_NEW_DEVICE_ID			          ("Please enter the device id of the NEW device"),
	TRANSFER_GAME_POPUP_TITLE	 		  ("TRANSFER GAME"),
	FIND_SERIAL_ID_TITLE 				  ("FIND IMEI NUMBER"),

	GAME_CAN_BE_TRANSFERRED		  		  ("Game will be transferred to new device # . \n Please confirm transfer."),
	GAME_CANNOT_BE_TRANSFERRED		  	  ("Game cannot be transferred. \n Please contact customer support."),
	GAME_CANNOT_BE_TRANSFERRED_TO_SAME_DEVICE ("Game cannot be transferred to the same device."),

	FIND_IMEI_DESC				  		  ("To find the IMEI number of your NEW device:"),
	FIND_IMEI_TEXT				  		  ("1. Go to the Settings section of your device.\n"+
			"2. Tap 'About Phone' in the Settings section.\n" +
			"3. Tap 'Status' OR 'Phone Identity'\n"	+
			"4. Scroll down to find the IMEI or MEID. Enter this number on the previous screen."),

	GAME_CAN_BE_TRANSFERRED_BUT_OVERWRITTEN	  ("Game will be transferred to new device # \n but will overwrite current game on that device. \n"+
			" You have to clear data and start game on new device.\n \n "+
			"Please confirm transfer."),

	CONFIRM	 		   					  ("CONFIRM"),
	CONTACT_CUSTOMER_SUPPORT		      ("CONTACT SUPPORT"),
	HELPER_AXE_SALE_CONFIRMATION_TITLE    ("PLEASE CONFIRM ..."),
	HELPER_AXE_SALE_CONFIRMATION_TEXT     ("Please confirm your purchase of helper_name for sword_quantity axes."),
	/**
	 * The semicolon after the last constant ends the constant list. The fields and methods below
	 * follow it, and the constructor runs once per constant before the static block fills
	 * uiTextMap.
	 */
	WHAT_NEW								("What's New!"), ;



	/**
	 * This map is filled only in the static block, keyed by upper-cased constant names, and read
	 * through getUiText. It is public and non-final, so outside code can replace or alter it,
	 * which changes what the file loader can resolve.
	 */
	public static Map<String, UiText> uiTextMap = new HashMap<String, UiText>();

	static {
		// Enum constants are constructed before this block runs, so the constructor cannot use the
		// map. toString() is not overridden, so the key is name(), and upper-casing it matches the
		// upper-casing that getUiText applies to its argument. Because keys equal constant names,
		// the map ends with one entry per constant.
		for (UiText ui : UiText.values()) {
			uiTextMap.put(ui.toString().toUpperCase(), ui);
		}
		for(UiText ui : UiText.values()){
			uiTextMap.put(ui.toString().toUpperCase(), ui);
		}
	}

	/**
	 * text is the value that callers actually see. It starts as the constructor literal, is
	 * replaced by translation lookups in getText() or by setIntlVersionOfUiText, and is shared by
	 * every caller of this constant.
	 */
	private String text = null;
	/**
	 * language records which language the current text was resolved for. It starts null, so the
	 * first getText() call reloads unless the current locale also maps to null.
	 */
	private IntlFontGenerator.IntlLanguages language = null;
	/**
	 * originalText and defaultText both keep the constructor literal and are never reassigned in
	 * this enum. defaultText is the fallback when a lookup finds nothing, and originalText is
	 * returned by getText(true).
	 */
	private String originalText, defaultText;

	/**
	 * Runs once per constant at class initialization. All three text fields start with the same
	 * literal, so before any translation work getText(), getText(true) and getText(false) return
	 * the same string.
	 */
	UiText(String text) {
		this.text = text;
		this.originalText = text;
		this.defaultText = text;
	}

	/**
	 * Returns the cached text while it was resolved for the language currently mapped to
	 * IntlUtils.LOCALE; otherwise it reloads. Suppose a locale maps to language L. On the first
	 * call language is null, so for RETRY it calls getTranslationID("RETRY"), stores L, and falls
	 * back to "RETRY" if the lookup gives null. Later calls return the cached value until LOCALE
	 * maps to a different language. If LOCALE maps to null, null == null holds and the existing
	 * text is returned without any lookup.
	 */
	public String getText() {
		// The == compares references, which matches for enum values. It also means text written by
		// setIntlVersionOfUiText survives only while the cached language equals the locale's
		// mapping; otherwise the branch below overwrites that text.
		if (text != null && (language == IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE))) {
			return text;
		} else {
			// Reload the translation when the locale has changed
			text = IntlTranslation.getTranslationID(name());
			// language is updated even when the lookup misses. A constant with no translation
			// therefore caches defaultText for this language and does not query again until the
			// locale's mapping changes.
			language = (IntlFontGenerator.IntlLanguages) IntlFontGenerator.IntlLanguages.getIntlMap().get(IntlUtils.LOCALE);

			// The fallback restores defaultText, the constructor literal, rather than any text
			// loaded earlier from a locale file. A missing translation therefore shows English
			// even if a file had supplied a value.
			if (text == null) {
				text = defaultText;
			}

			return text;
		}
	}

	/**
	 * Reads without any language check or reload. true gives the constructor literal; false gives
	 * whatever text currently holds, which may be a stale translation, file-loaded text or the
	 * literal if getText() was never called.
	 */
	public String getText(boolean bln){
		if(bln)
			return originalText;
		else
			return text;
	}

	/**
	 * Concatenates the untranslated defaultText with the argument and ignores any translation. For
	 * example, SOCIAL_INVITE.getText("5") yields "INVITE 5". A null argument becomes the
	 * characters "null" through Java string concatenation.
	 */
	public String getText(String appendText) {
		return defaultText+appendText;
	}

	/**
	 * Upper-cases the key, so "retry" and "RETRY" both find RETRY. An unknown key returns null. A
	 * null key throws from toUpperCase() before the map is read.
	 */
	public static UiText getUiText(String key){
		return uiTextMap.get(key.toUpperCase());
	}

	/**
	 * Loads one locale's overrides directly into the text fields, one key=value per line. Only
	 * constants named in the file change, and each keeps its cached language, so whether getText()
	 * later returns the loaded value depends on the check in that method.
	 */
	public static void setIntlVersionOfUiText(String localeCode){
		String localeFile = "intlskin/"+localeCode+"/ui_text.txt";
		// The path is built from the code without validation; for example "fr" reads
		// intlskin/fr/ui_text.txt from the application's internal files. The reader uses the
		// platform default charset.
		InputStream is = Gdx.files.internal(localeFile).read();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String configLine;
		try {
			while ((configLine = br.readLine()) != null) {
				// Splits on every '=', and only the first two parts are used. For example,
				// "RETRY=AGAIN" sets RETRY to "AGAIN", while "TITLE=a=b" keeps only "a". split
				// drops trailing empty strings, so "OK=" gives length 1 and is skipped.
				String[] configArr = configLine.split("=");
				// Lines with no '=' or with an empty value leave the constant's current text as it
				// is. Blank lines are skipped the same way.
				if (configArr.length > 1){
					try {
						// Keys are upper-cased by getUiText but not trimmed, so "RETRY = x" looks
						// up "RETRY " and finds nothing, and the value would also keep its leading
						// space. An unknown key returns null, the field access throws
						// NullPointerException, and the catch handles it. The regex matches a
						// backslash followed by 'n', turning that file escape into a real newline.
						UiText.getUiText(configArr[0]).text = configArr[1].replaceAll("\\\\n", "\n");
					} catch (Exception e) {
						// Failures on a single line are reported and the offending line is echoed.
						// The loop then continues, so one bad key does not stop the rest of the
						// file from loading.
						e.printStackTrace();
						System.out.println(configLine);
					}
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the English locale file through the same path. Constants absent from that file keep
	 * whatever text they already had instead of returning to defaultText, and getText() can still
	 * replace the result when the cached language differs from the locale's mapping.
	 */
	public static void clearUiText(){
		setIntlVersionOfUiText(IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode());
	}

}
