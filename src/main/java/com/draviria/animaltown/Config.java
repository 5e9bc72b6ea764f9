/*
 * Holds game-wide settings as public static fields, most of them writable, so a value is only as
 * current as its last assignment. The resolution fields form a chain that only initialize sets:
 * the screen width decides HIGH_RESOLUTION, which gives RES_SCALE and SCALE, which size the UI
 * viewport, from which SCALE_X and SCALE_Y follow. The scale helpers and the high resolution path
 * helpers read those fields, so until initialize runs they work at 1x and leave art paths
 * unchanged. Static blocks fill the two lookup maps when the class loads.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's constants and the few settings that are decided while it runs: the screen
 * resolution (initialize), the location, the notification that started the game and the build's
 * ids.
 */
public class Config {

	public static enum GameMode {
		ANDROID, DESKTOP
	}

	/**
	 * The steps of the game's life, kept in the game state history for crash reports.
	 */
	public static enum StateAction {
		CREATE, PAUSE, RESUME, DISPOSE, SWITCH_LOCATION, VISITING_NEIGHBOR_FROM_HOME,
		VISITING_NEIGHBOR_FROM_NEIGHBOR_HOME, RETURNING_HOME_AFTER_VISIT
	}

	/**
	 * Asset category ids, the constant names in lowercase.
	 */
	public static enum AssetCategoryName {
		/**
		 * SPECIAL_CATEGORIES and CITIZEN_PRODUCER_CATEGORY below are drawn from these constants
		 * (MISCASSETS and HOUSES).
		 */
		HOUSES, BUILDINGS, EPICBUILDINGS, CROPS, TREES, DECORATIONS, FIXEDDECORS, GENERATORS, RESOURCES,
		FEATUREDS, SPECIALS, BOUNDHELPERS, NEIGHBOR_GIFTS, CLUTTER, LOSTCARGOS, TREASURES, ARTIFACT_PIECES,
		MISCASSETS, BGS;

		public String getName() {
			return Utility.toLowerCase(name());
		}

		/**
		 * The market keeps a category's assets under its id.
		 */
		public String getMarketCategory() {
			// Delegates to getName, so a category's market key and its id can only differ if this
			// method is changed.
			return getName();
		}
	}

	/**
	 * Activity ids, the constant names in lowercase.
	 */
	public static enum ActivityName {
		/**
		 * CITIZEN_TRIGGER_ACTIVITY below picks HARVEST from these.
		 */
		AUTO, HARVEST, UPGRADE, UPGRADEHARVEST, SHOVEL, BREAK, MOVE, SELL, FREE;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	public static enum MiniGameName {
		MEMORY_GAME;

		public String getName() {
			return Utility.toLowerCase(name());
		}
	}

	// Build and run settings
	public static boolean DEBUG = false;
	public static boolean START_METHOD_PROFILING = false;
	public static boolean SHOW_STATS = false;
	public static boolean LOADING_DEBUG = false;
	/**
	 * The engine's info level: errors and info messages, no debug messages.
	 */
	public static final int LOG_LEVEL_INFO = 2;
	public static final String common_app_code_log_lvl = "error";
	public static final String BUILD_ENV_CONFIG_FILE = "build_env.properties";
	/**
	 * AssetStorage's constructor builds its package folder from this name, so a storage made
	 * before a change keeps the old path.
	 */
	public static String APP_PACKAGE_NAME = "com.draviria.monsterplanet";
	public static String GAME_NAME = "Monster Planet";
	public static String GAME_ID = "33";
	public static final String GAME_SIGNIFIER = "mpt";
	public static String LOCALE_CODE = "en";
	public static String ADVERTISER_ID = null;
	public static String CONVERSION_KEY_VALUE = null;
	public static final String VERSION_STRING = "market_version";
	/**
	 * Starts null and this class never assigns it; code reading it must handle null until an
	 * AssetStorage is stored here.
	 */
	public static AssetStorage ASSET_STORAGE = null;

	// Features
	public static boolean SOCIAL_ENABLED = true;
	public static boolean FACEBOOK_ENABLED = true;
	public static boolean GCM_ENABLED = true;
	public static final String GCM_PROJECT_ID = "000000000000";
	public static final String GCM_ID = "gcm_registration_id";
	public static boolean MARKET_PURCHASE_ENABLED = true;
	public static boolean subscriptionFeatureEnabled = true;
	public static boolean isSubscribed = false;
	public static boolean INVENTORY_STORAGE_ENABLED = true;
	public static boolean DIFF_SERVICE_ENABLED = true;
	public static boolean DISABLE_DM = false;
	public static boolean ENABLE_LOCAL_STORE_USER_DATA = false;
	public static boolean SEND_ABS_RESOURCES_TO_SERVER = true;
	public static boolean USE_USER_EXPANSION = false;
	public static boolean DEBUG_USER_EXPANSION = false;
	public static boolean USER_NEW_ISOMETRIC_IMPLEMENTATION = true;
	public static boolean useNewDebrisImplementation = true;
	public static boolean FIRST_BORDER_DATA_COMPRESSED = true;
	public static boolean STATE_ACTIVITY_START_DATA_COMPRESSED = true;
	public static boolean ENABLE_CIM = false;
	public static boolean ENABLE_CIM_POOL = false;

	// Location
	public static GameLocation CURRENT_LOCATION = GameLocation.DEFAULT;
	/**
	 * Both locations start at GameLocation.DEFAULT, so before any switch the previous and current
	 * locations are the same.
	 */
	public static GameLocation PREVIOUS_LOCATION = GameLocation.DEFAULT;

	// The notification the game was started from
	public static boolean fromNotification = false;
	public static String notificationType;
	public static String notificationSubType;
	public static String notificationTitle;
	public static String notificationString;
	public static int notificationId = -1;
	public static final String PRE_PROG_NOTIFICATION_TITLE = "Your town misses you!";
	public static final String NOTIFICATION_WINDOW_START = "notification_window_start";
	public static final String NOTIFICATION_WINDOW_CLOSE = "notification_window_close";

	// Preference keys
	public static final String APP_CREATION_TIME = "app_creation_time";
	public static final String MUSIC_SETTING = "music_setting";
	public static final String SOUND_SETTING = "sound_setting";
	public static final String QUESTS_SEEN = "quests_seen";
	public static final String MAX_USER_ASSET_ID = "max_user_asset_id";
	public static final String SILVER_EXPANSION_COUNT = "silver_expansion_count";
	public static final String GOLD_EXPANSION_COUNT = "gold_expansion_count";
	public static final String LOAD_TIME_ERROR_TYPE_TAG = "error_type";
	public static final String GENERIC_POPUP_SHOWN_EVENT = "generic_popup_shown";
	public static final String GENERIC_POPUP_CLOSE_EVENT = "generic_popup_close";
	public static final String SOCIAL_GAME_EVENT = "social";
	public static String ASSET_PURCHASE_SOURCE = "market";

	// Screen and resolution; initialize sets them from the screen size
	public static final int VIEWPORT_DEFAULT_WIDTH = 800;
	public static final int VIEWPORT_DEFAULT_HEIGHT = 480;
	/**
	 * Start at the 800x480 layout; initialize replaces them with the screen size in pixels, while
	 * the UI viewport fields below get the layout size instead.
	 */
	public static int VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static int VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	/**
	 * Keep 800x480 until initialize; then the height is the scaled 480 and the width is never
	 * below the scaled 800.
	 */
	public static int UI_VIEWPORT_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static int UI_VIEWPORT_HEIGHT = VIEWPORT_DEFAULT_HEIGHT;
	/**
	 * Set by initialize from the screen width; getHDFlagExt and the path helpers read it, so
	 * before initialize they report 0 and leave paths as given.
	 */
	public static boolean HIGH_RESOLUTION = false;
	/**
	 * initialize copies HIGH_RESOLUTION into this, so right after that call the town and the UI
	 * use the same art resolution.
	 */
	public static boolean FLUIDSTAGE_HIGH_RESOLUTION = false;
	/**
	 * Size of the art in use against the 800x480 layout: 1, or 1.5 with the high resolution art.
	 */
	public static float RES_SCALE = 1f;
	/**
	 * E.g. the 480 layout height becomes round(480 * 1.5) = 720 through scale.
	 */
	public static final float HIGH_RES_SCALE = 1.5f;
	/**
	 * Scale of the town: 1, or RES_SCALE when the town uses the high resolution art too.
	 */
	public static float SCALE = 1f;
	/**
	 * Screen pixels per UI viewport unit on each axis, set by initialize; they differ when the
	 * screen is narrower than the layout's aspect ratio.
	 */
	public static float SCALE_X = 1f;
	public static float SCALE_Y = 1f;
	/**
	 * A 1280-wide screen passes and gets the high resolution art; a 1024-wide one does not,
	 * whatever its height.
	 */
	public static final int HIGH_RESOLUTION_MIN_WIDTH = 1200;
	public static final String HIGH_RES_SUFFIX = "_highres";
	/**
	 * changePathToHighRes compares only a path's first folder with these; any other folder keeps
	 * the normal art even on a high resolution screen.
	 */
	public static final String[] HIGH_RES_FOLDERS = {"ui", "misc", "packs"};
	public static final String DEFAULT_RESOLUTION_SUFFIX = "";
	/**
	 * libgdx's Resolution takes the portrait width then the portrait height, hence 480 before 800.
	 */
	public static final ResolutionFileResolver.Resolution[] SUPPORTED_RESOLUTIONS = {
			new ResolutionFileResolver.Resolution(VIEWPORT_DEFAULT_HEIGHT, VIEWPORT_DEFAULT_WIDTH, DEFAULT_RESOLUTION_SUFFIX)};
	public static final Pixmap.Format DEFAULT_TEXTURE_FORMAT = Pixmap.Format.RGBA8888;
	public static final Texture.TextureFilter DEFAULT_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final Texture.TextureFilter DEFAULT_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final Texture.TextureFilter DEFAULT_UI_MIN_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final Texture.TextureFilter DEFAULT_UI_MAG_TEXTURE_FILTER = Texture.TextureFilter.Linear;
	public static final int SPECIAL_TTF_FONT_PADDING = 4;

	// Town map
	public static final int MAP_START_X = 0;
	public static final int MAP_START_Y = 0;
	/**
	 * Bounds are inclusive, so 0 to 59 gives 60 tiles a side, as getInitialMapSizeX computes.
	 */
	public static final int MAP_END_X = 59;
	public static final int MAP_END_Y = 59;
	public static final int ASSET_MAX_TILE_SPAN = 6;
	public static final int BASETILE_ISO_SIZE = 4;
	public static final int BASETILE_IMAGE_WIDTH = 256;
	public static final int BASETILE_IMAGE_HEIGHT = 128;
	/**
	 * A 2 by 2 sprite sheet holds four cells, the same count as BASETILE_INDEX_LIST's indices 0 to
	 * 3.
	 */
	public static final int BASETILE_SPRITE_ROWS = 2;
	public static final int BASETILE_SPRITE_COLS = 2;
	public static final String BASETILE_SPRITE_ASSET_NAME = "basetiles.png";
	/**
	 * The base tile images and how often, in percent, each is used.
	 */
	public static final Integer[] BASETILE_INDEX_LIST = {0, 1, 2, 3};
	/**
	 * Paired with BASETILE_INDEX_LIST by position, so both must keep the same length; the four
	 * values add up to 100 (55 + 25 + 15 + 5).
	 */
	public static final Integer[] BASETILE_INDEX_PERCENTAGE_LIST = {55, 25, 15, 5};
	public static final int SECOND_BORDER_IMAGE_COUNT = 3;
	public static final int BEACH_BORDER_IMAGE_COUNT = 3;
	public static final String FIRST_BORDER_NAME = "firstborder";
	public static final String SECOND_BORDER_NAME = "secondborder";
	public static final String SECOND_BORDER_FOG_NAME = "secondborderfog";
	public static final String BASE_GROUP_NAME = "base_group";
	public static final String OBJECTS_GROUP_NAME = "objects_group";
	public static final String OVERLAY_GROUP_NAME = "overlay_group";
	public static final String UI_GROUP_NAME = "ui_group";
	public static final float DEFAULT_ZOOM = 1f;
	/**
	 * Camera zoom factors: a smaller value shows less map, so MAX_ZOOM 0.5 is the closest view and
	 * MIN_ZOOM 1.6 the widest. BaseGroup's culling multiplies the stage size by the zoom, e.g. an
	 * 800-wide stage covers 1280 units at 1.6.
	 */
	public static final float MAX_ZOOM = 0.5f;
	public static final float MIN_ZOOM = 1.6f;
	public static final float HELPER_WALK_SPEED = 60f;
	public static final int ANIMATION_SPEED_Y = 2;
	public static final int CONTAINER_ATTACH_MAX_HEIGHT = 200;

	// Heads-up display and popups
	public static final int HUD_BASE_X = 0;
	public static final int HUD_BASE_Y = 0;
	/**
	 * Tied to the default viewport width, not to VIEWPORT_WIDTH, so it stays 800 whatever
	 * initialize finds.
	 */
	public static final int HUD_BOTTOM_WIDTH = VIEWPORT_DEFAULT_WIDTH;
	public static final int HUD_BOTTOM_HEIGHT = 90;
	public static final int HUD_LEFT_HEIGHT = 400;
	public static final int EDIT_HUD_HEIGHT = 90;
	public static final int VERTICAL_HUD_WIDTH = 90;
	public static final int VERTICAL_HUD_HEIGHT = 330;
	public static final float HUD_HIDE_DURATION = 0.3f;
	public static final int CONTEXT_MENU_TOP_PADDING = 10;
	public static final int CONTEXT_MENU_SIDE_PADDING = 10;
	public static final int CONTEXT_MENU_SIDE_SHADOW_CORRECTION = 8;
	public static final float STEP_SCROLL_TIMER = 0.3f;
	public static final int XP_POPUP_LEVEL_TOP_PADDING = 60;
	public static final int FUE_INTRO_ICON_WIDTH = 100;
	public static final int FUE_INTRO_ICON_HEIGHT = 100;
	public static final int MORE_GAME_ICON_WIDTH = 100;
	public static final int MORE_GAME_ICON_HEIGHT = 100;
	public static final int MARKET_ITEM_IMAGE_WIDTH = 120;
	public static final int MARKET_ITEM_IMAGE_HEIGHT = 120;
	public static final int QUEST_ICON_IMAGE_WIDTH = 76;
	public static final int QUEST_ICON_IMAGE_HEIGHT = 72;
	public static final int QUEST_COMPLETE_REWARD_ICON_WIDTH = 80;
	public static final int QUEST_COMPLETE_REWARD_ICON_HEIGHT = 80;
	public static final Color DEACTIVATED_COLOR = new Color(0.5f, 0.5f, 0.5f, 1f);
	public static final Color LOADING_BACKGROUND_COLOR = new Color(0f, 0f, 0f, 1f);
	public static final Map<DbResource.Resource, AssetDimensions> RESOURCE_ICON_DIMENSIONS = new HashMap<DbResource.Resource, AssetDimensions>();
	static {
		// Runs once at class load and gives every Resource its own 64x64 AssetDimensions, so a
		// lookup by any Resource finds an entry unless the map is changed later.
		for (DbResource.Resource resource : DbResource.Resource.values()) {
			RESOURCE_ICON_DIMENSIONS.put(resource, new AssetDimensions(64, 64));
		}
	}

	// Skin styles, in the skin's "weight_size_colour" form
	public static final String SKIN_POPUP_TITLE = "bold_32_white";
	public static final String SKIN_POPUP_DESCRIPTION = "normal_18_black";
	public static final String SKIN_POPUP_BUTTON = "bold_24_black";
	public static final String SKIN_POPUP_SELL_BUTTON = "bold_24_white";
	public static final String SKIN_SMALL_INTEGER_DESCRIPTION = "bold_14_black";
	public static final String SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME = "bold_14_white";
	public static final String SKIN_HUD_RESOURCE = "bold_18_white";
	public static final String SHOP_BUY_BUTTON = "bold_18_white";
	public static final String SETTINGS_MISC_BUTTON = "bold_18_black";

	// Art
	public static final String ASSET_FOLDER_DEFAULTS = "defaults";
	public static final String ASSET_FOLDER_DOOBERS = "doobers";
	public static final String ASSET_FOLDER_RESOURCES = "resources";
	public static final String ASSET_FOLDER_CONTRACT = "contracts";
	/**
	 * The same folder as ASSET_FOLDER_QUEST_INTRO but with a trailing slash, for joining file
	 * names straight onto it; the two must be changed together.
	 */
	public static final String ASSET_FOLDER_QUEST_TASKS = "ui/quest/quest_intro/";
	public static final String ASSET_FOLDER_QUEST_INTRO = "ui/quest/quest_intro";
	public static final String ASSET_FOLDER_QUEST_COMPLETE = "ui/quest/quest_complete";
	public static final String QUEST_ICON_FOLDER = "quests/";
	public static final String QUEST_COMPLETE_ICON_FOLDER = "ui/quest/rewards/";
	public static final String QUEST_ICON_DEFAULT = "ui/quest/quest_icon_default.png";
	public static final String QUEST_ANNOUNCER_DEFAULT = "ui/quest/quest_announcer_default.png";
	public static final String QUEST_REWARD_DEFAULT_ICON = "ui/quest/rewards/reward_default.png";
	public static final String ANNOUNCERS_PATH = "ui/announcers/";
	public static final String SALE_POPUP_FOLDER = "ui/sale";
	public static final String MORE_GAME_ICONS = "ui/moregames/";
	public static final String HELPER_FOLDER = "helpers";
	public static final String CITIZEN_FOLDER = "citizens";
	public static final String BGS_FOLDER = "bgs/";
	public static final String HELPER_LOADING_IMAGE_LARGE = "ui/quest/quest_intro/helper_loading.png";
	public static final String DEFAULT_MARKET_ITEM_IMAGE_PATH = "ui/market/market_item_default.png";
	public static final String FACEBOOK_SDCARD_IMAGE_PATH = "facebook/";
	public static final String NINE_PATCH_IMAGE_FOR_WINDOW = "ui/backgrounds/window.png";
	public static final String NINE_PATCH_IMAGE_FOR_BLUE_WINDOW = "ui/backgrounds/window_blue.png";
	public static final String NINE_PATCH_IMAGE_FOR_WINDOW_HOLIDAY = "ui/backgrounds/window_holiday.png";
	public static final String LOGO_IMAGE = "misc/logo.png";
	public static final String LOADING_TEXT_IMAGE = "misc/loading_text.png";
	public static final String LOADING_SCREEN_IMAGE = "misc/LoadingScreen_en.jpg";
	public static final String LOADING_LOCATION_SWITCH = "misc/LoadingScreen_location_switch.jpg";
	public static final String LOADING_LOCATION_SWITCH_MESSAGE = "Travelling...";
	public static final String RELATIVE_ASSET_PREFIX = "relative_";
	public static final String HOVERCRAFT_PREFIX = "hovercraft";
	public static final String SINKERS_SUFFIX = "sinkers";
	public static final String COLLECTABLE_SUFFIX = "collectable";
	/**
	 * Download folders by kind, relative to the assets root.
	 */
	public static final Map<String, String> ASSET_DIRECTORIES = new HashMap<String, String>();
	static {
		// Helpers and citizens reuse the folder constants above, so renaming HELPER_FOLDER or
		// CITIZEN_FOLDER also moves these entries; the other two are literals.
		ASSET_DIRECTORIES.put("HELPERS_DIR", HELPER_FOLDER);
		ASSET_DIRECTORIES.put("CITIZENS_DIR", CITIZEN_FOLDER);
		ASSET_DIRECTORIES.put("COLLECTABLES", "collectables");
		ASSET_DIRECTORIES.put("QUESTS_DIR", "quests");
	}

	// Downloads
	public static final int DOWNLOAD_BATCH_SIZE = 20;
	public static final int ON_DEMAND_DOWNLOADS_PRIORITY = 0;
	/**
	 * 20 MiB: 20 * 1024 * 1024 = 20,971,520 bytes; the L makes the product a long.
	 */
	public static final long MIN_SIZE_FOR_DOWNLOADS = 20L * 1024 * 1024;
	public static final int REQUEST_COUNT_TO_SEND_CDN_METRIC = 50;
	public static int minLevelForFirstDownloadSet = 3;
	public static int maxPriorityForFirstDownloadSet = 5;
	public static int minLevelForSecondDownloadSet = 6;
	public static int maxPriorityForSecondDownloadSet = 10;
	public static int levelIncrementForADownloadSet = 5;

	// Game rules
	public static int MARKET_ASSET_VISIBILITY_LEVEL = 3;
	public static final int MARKET_HELPER_VISIBILITY_LEVEL = 3;
	public static final int SOCIAL_MINIMUM_USER_LEVEL = 3;
	public static final int MAX_LEVEL_INCREMENT = 5;
	public static long KIWI_AUNTY_EL_USER_ID = 1222;
	public static final int DEFAULT_OUTFIT_ID = 1;
	public static final String DECORATIONS_CATEGORY_ID = "decorations";
	public static final AssetCategoryName[] SPECIAL_CATEGORIES = {AssetCategoryName.MISCASSETS};
	public static final AssetCategoryName[] CITIZEN_PRODUCER_CATEGORY = {AssetCategoryName.HOUSES};
	public static final ActivityName CITIZEN_TRIGGER_ACTIVITY = ActivityName.HARVEST;
	public static final String DEFAULT_SINK_ACTIVITY = "explore";
	public static final String DEFAULT_CARGO_ACTIVITY = "break";
	public static final String JACKPOT_COLLECTABLE_ID = "jackpot_ticket_collectable";
	public static final String JACKPOT_PLAN_ID = "jackpot_ticket";
	public static final String THREE_DOOR_COLLECTABLE_ID = "three_door_ticket_collectable";
	public static final String THREE_DOOR_PLAN_ID = "three_door_ticket";
	public static final String ISLAND_DOLLAR_ID = "island_dollar_collectable";
	public static final String GUIDED_TASK_DEFAULT_NARRATOR_NAME = "mino";
	/**
	 * A regular expression for String.split: the pipe is escaped because a bare "|" matches the
	 * empty string and would split between every character.
	 */
	public static final String QUEST_DESCRIPTION_SPLITTER = "\\|";
	public static final String LOCKED_QUEST_SUBSTRING = "_locked_";
	public static final String INVISIBLE_PREFIX_LOCKED_QUEST = "invisible_";
	public static final String HIBERNATE_QUEST_PREFIX = "hibernate_";
	/**
	 * Encoded lists: pairs split by P_SEPERATOR (P_DELIMITER is its split pattern), key and value
	 * split by C_SEPERATOR, e.g. "gold:5|silver:100".
	 */
	public static final String P_SEPERATOR = "|";
	/**
	 * Escaped for the same reason; e.g. "gold:5|silver:100".split(P_DELIMITER) gives "gold:5" and
	 * "silver:100", and each then splits on C_SEPERATOR into key and value.
	 */
	public static final String P_DELIMITER = "\\|";
	public static final String C_SEPERATOR = ":";
	public static final long spinDurationInMillis = 2000;

	// Times: seconds unless named in milliseconds
	public static final long PERIODIC_MAINTANANCE_TIME = 60000;
	public static final long MAXIMUM_ACCEPTABLE_LOADING_TIME = 300;
	public static final int IGNORE_LOADING_TIME_LIMIT = -1;
	public static final long AUTO_ACTIVITY_STATUS_SHOW_TIME = 3000;
	public static final long FUE_QUEST_OUTRO_DELAY = 1000;

	// Doobers
	public static final float DOOBER_SCALE = 1f;
	public static final float DOOBER_JERK_SCALE = 1.2f;
	public static final float DOOBER_FALL_SCALE_X = 0.8f;
	public static final float DOOBER_FALL_SCALE_Y = 1.2f;
	public static final float DOOBER_SCALE_TIME = 0.15f;
	public static final float DOOBER_VELOCITY = 1f;
	public static int DOOBER_DISAPPEAR_TIMEOUT = 5;
	public static final int DOOBER_WIDTH = 40;
	public static final float IDLE_DOOBER_SCALEX = 1.1f;
	public static final float IDLE_DOOBER_SCALEY = 0.9f;
	public static final float IDLE_DOOBER_SCALE_TIME = 0.2f;
	public static final float IDLE_DOOBER_WAIT_TIME = 1f;

	/**
	 * Reads the screen size: the UI viewport keeps the 800x480 layout's height (scaled with the
	 * art) and widens with the screen's aspect ratio. Screens at least HIGH_RESOLUTION_MIN_WIDTH
	 * wide use the high resolution art.
	 */
	public static void initialize() {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// These hold the raw screen size in pixels, unlike the UI viewport fields computed below.
		VIEWPORT_WIDTH = width;
		VIEWPORT_HEIGHT = height;
		HIGH_RESOLUTION = width >= HIGH_RESOLUTION_MIN_WIDTH;
		FLUIDSTAGE_HIGH_RESOLUTION = HIGH_RESOLUTION;
		RES_SCALE = HIGH_RESOLUTION ? HIGH_RES_SCALE : 1f;
		// SCALE follows FLUIDSTAGE_HIGH_RESOLUTION, just set equal to HIGH_RESOLUTION, so here it
		// always ends equal to RES_SCALE.
		SCALE = FLUIDSTAGE_HIGH_RESOLUTION ? RES_SCALE : 1f;
		// scale reads RES_SCALE, so this must come after RES_SCALE is set; e.g. 480 becomes 720 on
		// a high resolution screen.
		UI_VIEWPORT_HEIGHT = scale(VIEWPORT_DEFAULT_HEIGHT);
		// The width matches the screen's aspect at the viewport height but never drops below the
		// scaled 800. At 1280x720: max(1200, 720 * 1280 / 720) = 1280. At 1024x768: max(800, 480 *
		// 1024 / 768 = 640) = 800. The integer division truncates, and a zero height falls back to
		// the scaled default instead of dividing by zero.
		UI_VIEWPORT_WIDTH = height > 0 ? Math.max(scale(VIEWPORT_DEFAULT_WIDTH), UI_VIEWPORT_HEIGHT * width / height) : scale(VIEWPORT_DEFAULT_WIDTH);
		// E.g. 1280x720 gives 1.0 on both axes; 1024x768 gives 1024 / 800 = 1.28 and 768 / 480 =
		// 1.6, so a narrow screen scales unevenly.
		SCALE_X = width / (float) UI_VIEWPORT_WIDTH;
		SCALE_Y = height / (float) UI_VIEWPORT_HEIGHT;
	}

	/**
	 * A size of the 800x480 layout in the art's resolution.
	 */
	public static int scale(int value) {
		// Math.round on a float gives an int, with halves rounded up: at 1.5, scale(75) =
		// round(112.5) = 113.
		return Math.round(value * RES_SCALE);
	}

	public static int scale(double value) {
		// Math.round on a double gives a long, cast back to int; e.g. scale(0.5) at 1.5 is
		// round(0.75) = 1.
		return (int) Math.round(value * RES_SCALE);
	}

	/**
	 * A size of the town's layout in the town art's resolution.
	 */
	public static int scaleFS(int value) {
		// As initialize sets them SCALE equals RES_SCALE, so this agrees with scale unless either
		// field is changed elsewhere.
		return Math.round(value * SCALE);
	}

	public static int getInitialMapSizeX() {
		return MAP_END_X - MAP_START_X + 1;
	}

	public static int getInitialMapSizeY() {
		return MAP_END_Y - MAP_START_Y + 1;
	}

	/**
	 * The iso coordinates of the tile the town view starts on: the map's centre.
	 */
	public static int[] getDefaultGameCenterCoords() {
		// Integer division rounds down: (0 + 59) / 2 = 29, so the start tile is (29, 29) of the 60
		// by 60 map.
		return new int[] {(MAP_START_X + MAP_END_X) / 2, (MAP_START_Y + MAP_END_Y) / 2};
	}

	public static String getHDFlagExt() {
		// E.g. "&hd_flag=1" on a high resolution screen; the leading & lets it follow parameters
		// already in a query string.
		return "&hd_flag=" + (HIGH_RESOLUTION ? 1 : 0);
	}

	public static String getLocaleExt() {
		return IntlUtils.getLocaleExt();
	}

	/**
	 * The high resolution copy of an art path: its top folder gets HIGH_RES_SUFFIX, e.g.
	 * "ui/btn.png" gives "ui_highres/btn.png". Paths outside HIGH_RES_FOLDERS, and every path
	 * without high resolution, stay as they are.
	 */
	public static String changePathToHighRes(Object artPath) {
		// Any object is accepted and turned into its string; null stays null.
		String path = artPath == null ? null : artPath.toString();
		// A path already under a _highres folder is returned as is, so calling this twice never
		// gives "ui_highres_highres".
		if (!HIGH_RESOLUTION || path == null || isHighResPath(path)) {
			return path;
		}
		int slash = path.indexOf('/');
		// No slash, or a leading one as in "/ui/a.png", means there is no first folder to swap, so
		// the path is kept.
		if (slash <= 0) {
			return path;
		}
		String folder = path.substring(0, slash);
		for (String highResFolder : HIGH_RES_FOLDERS) {
			if (highResFolder.equals(folder)) {
				// E.g. LOGO_IMAGE "misc/logo.png" gives "misc_highres/logo.png"; the rest of the
				// path, slash included, is copied unchanged.
				return folder + HIGH_RES_SUFFIX + path.substring(slash);
			}
		}
		return path;
	}

	/**
	 * The pack folder to read fileName's pack from; the town's packs have high resolution copies.
	 */
	public static String changePathToHighRes4Pack(String folder, String fileName) {
		// E.g. "packs" gives "packs_highres" when both flags are set. Unlike changePathToHighRes,
		// no HIGH_RES_FOLDERS check is made, so any folder gets the suffix.
		return (HIGH_RESOLUTION && FLUIDSTAGE_HIGH_RESOLUTION) ? folder + HIGH_RES_SUFFIX : folder;
	}

	public static String changePathToNormalRes(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.indexOf('/');
		// Any first folder ending in _highres is stripped, not only those in HIGH_RES_FOLDERS.
		// E.g. "ui_highres/btn.png": slash is 10, minus the 8-character suffix leaves "ui", then
		// "/btn.png" is added back.
		if (slash > 0 && path.substring(0, slash).endsWith(HIGH_RES_SUFFIX)) {
			return path.substring(0, slash - HIGH_RES_SUFFIX.length()) + path.substring(slash);
		}
		return path;
	}

	public static boolean isHighResPath(String path) {
		// Only the first folder is checked: "ui/a_highres/b.png" gives false, and so does a path
		// with no slash or a leading one.
		int slash = path.indexOf('/');
		return slash > 0 && path.substring(0, slash).endsWith(HIGH_RES_SUFFIX);
	}

	/**
	 * Whether the path is one that has a high resolution copy.
	 */
	public static boolean isHighResAvailable(String path) {
		// On a normal resolution screen changePathToHighRes returns every path unchanged, so this
		// gives false there; a path already under a _highres folder gives false too.
		return !changePathToHighRes(path).equals(path);
	}

	/**
	 * Whether the path's art is drawn in the high resolution layout: activity art of the town
	 * (under packs) follows the town's resolution, the rest the UI's.
	 */
	public static boolean isActivityPathHD(String path) {
		// E.g. "packs/a.png" reads FLUIDSTAGE_HIGH_RESOLUTION and "ui/a.png" reads
		// HIGH_RESOLUTION.
		return path.startsWith("packs") ? FLUIDSTAGE_HIGH_RESOLUTION : HIGH_RESOLUTION;
	}

	/**
	 * Some devices cannot play sounds through a sound pool.
	 */
	public static void disableSoundPoolForUnsupportedDevices() {
		// With no preferences or no known model, the sound pool setting is left alone.
		String model = User.getUserPreferences() != null ? User.getUserPreferences().getDeviceModel() : null;
		// Matches the model exactly through List.contains; this only ever turns the sound pool
		// off, never back on.
		if (model != null && SOUND_POOL_UNSUPPORTED_MODELS.contains(model)) {
			SoundConfig.CAN_USE_SOUNDPOOL = false;
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list, so models are added here in the source; add at run
	 * time would throw UnsupportedOperationException.
	 */
	public static final List<String> SOUND_POOL_UNSUPPORTED_MODELS = Arrays.asList("GT-I5500", "GT-S5570");
}
