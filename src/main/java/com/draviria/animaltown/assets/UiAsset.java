/*
 * Builds and holds the game's UI images as static UiAsset fields, each wrapping a
 * GameAssetManager.TextureAsset made either from a region of an image file or from a named entry
 * in a pack. bootInitialize() fills the fields the loading screen needs, and initialize() fills
 * the rest. A field with no initializer stays null until one of them assigns it. CMD_BG and
 * OUTPUT_BG are the exception: they are built as soon as the class itself is initialized. The
 * file-region constructor may switch to a high-resolution path and scale the region by
 * Config.RES_SCALE, and both loading constructors then apply the UI texture filters from Config.
 * Four lazily built NinePatch caches serve window backgrounds until disposeOnFinish() clears them,
 * and getAssetByName() looks up a static UiAsset field by its name through reflection.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.intl.IntlUtils;

/**
 * UI texture assets.
 */
public class UiAsset {

	/** The asset. */
	private GameAssetManager.TextureAsset asset;

	/**
	 * Cache for getNinePatchBlueWindowBackGround(). Like the three caches below, it stays null
	 * until its getter first runs, and it returns to null after disposeOnFinish(), which makes the
	 * next getter call build a fresh patch.
	 */
	private static NinePatch ninePatchBlueImage = null;
	/**
	 * Used only by the no-argument getNinePatchWindowBackGround(). It is a different object from
	 * ninePatchImageNonHoliday even though both come from Config.NINE_PATCH_IMAGE_FOR_WINDOW with
	 * the same 305x221 region.
	 */
	private static NinePatch ninePatchImage = null;
	/**
	 * Holds whichever holiday variant was built first. Config.HIGH_RESOLUTION is read only while
	 * this is null, so a later change of that flag has no effect until disposeOnFinish() clears
	 * the cache.
	 */
	private static NinePatch ninePatchImageHoliday = null;
	private static NinePatch ninePatchImageNonHoliday = null;

	/**
	 * Creates FADED_BG and the loading-screen pieces, so a loading screen can be drawn before
	 * initialize() has built everything else. initialize() later replaces the four progress bar
	 * fields with new instances but never touches FADED_BG or LOADING_PROGRESS_SCREEN. As a
	 * result, those two keep the objects made here for the rest of the run, unless
	 * bootInitialize() is called again.
	 */
	public static void bootInitialize() {
		FADED_BG = new UiAsset("ui/bgFaded.png", 0, 0, 16, 16);
		// FADED_BG gets the blocking flag straight after it is created. The private field asset is
		// reached directly here, which is the same object getAsset() returns.
		FADED_BG.asset.setAsBlockingAsset();
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		// The centre piece of the bar starts 2 px into its file and is 5 px wide. Under high
		// resolution both numbers are scaled by the constructor before the region is requested.
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 5, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
		// The path embeds IntlUtils.LOCALE, so a separate loading-screen JPEG must exist under
		// misc/ for every locale the game can run in. The value is read at the moment
		// bootInitialize() runs.
		LOADING_PROGRESS_SCREEN = new UiAsset("misc/LoadingScreen_"+IntlUtils.LOCALE+".jpg", 0,0, 800,480);
		// The results of these four isLoaded() calls are not kept. Each call returns false if the
		// wrapped asset is null and otherwise returns TextureAsset.isLoaded().
		LOADING_PROGRESSBAR_BG_VALUE.isLoaded();
		LOADING_PROGRESSBAR_ACTIVITY_VALUE.isLoaded();
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.isLoaded();
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.isLoaded();
	}

	/**
	 * Creates every remaining UI asset in one pass. Order inside the method matters in three ways.
	 * A flag call such as setAsBlockingAsset() must come after the assignment of the field it
	 * touches, or it flags the previous object or throws on null. An alias line copies whatever
	 * object its source field holds at that moment. A field assigned twice ends with its later
	 * value. Calling this again builds fresh wrappers for every field, and code that kept the old
	 * objects still holds them.
	 */
	public static void initialize() {
		MEMORY_GAME_HOLIDAY_DECOR_1 = new UiAsset("ui/mini_game/decor_1.png", 0, 0, 53, 36);
		MEMORY_GAME_HOLIDAY_DECOR_2 = new UiAsset("ui/mini_game/decor_2.png", 0, 0, 53, 36);

		JACKPOT_TIMER = new UiAsset("ui/jackpot/timer_icon.png", 0, 0, 35, 49);

		JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_inset.png", 0, 0, 133, 38);
		JACKPOT_TICKET_BG = new UiAsset("ui/jackpot/tickets_inset.png", 0, 0, 88, 38);
		GOLD_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_gold.png", 0, 0, 126, 100);
		BINOCULARS_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_binoculars.png", 0, 0, 126, 100);
		SILVER_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_silver.png", 0, 0, 126, 100);
		CRYSTAL_JACKPOT_INSET = new UiAsset("ui/jackpot/jackpot_crystal.png", 0, 0, 126, 100);
		JACKPOT_RUNNER_UP_GRID = new UiAsset("ui/jackpot/runner_up_grid.png", 0, 0, 201, 39);
		JACKPOT_HUD_ICON = new UiAsset("ui/jackpot/jackpot_icon.png", 0, 0, 105, 70);
		// The in-disposable flag is set on the TextureAsset itself, so it follows the object and
		// not the field. getAsset() and the field asset name the same object, so the two call
		// styles used in this method behave alike.
		JACKPOT_HUD_ICON.getAsset().setAsInDisposableAsset();
		GOLD_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_gold.png", 0, 0, 39, 32);
		BINOCULARS_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_binoculars.png", 0, 0, 39, 32);
		SILVER_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_silver.png", 0, 0, 39, 32);
		CRYSTAL_JACKPOT_RUNNER_UP = new UiAsset("ui/jackpot/runner_up_crystal.png", 0, 0, 39, 32);
		FIRST_JACKPOT = new UiAsset("ui/jackpot/jackpot.png", 0, 0, 168, 151);
		FIRST_JACKPOT_BG = new UiAsset("ui/jackpot/jackpot_bg.png", 0, 0, 167, 167);
		// GOLD_INSET_FEATURE, GOLD_INSET_FEATURE_H and GOLD_INSET_FEATURE_D are assigned again
		// near the end of initialize() from the shop_costdisplaygold images. After initialize()
		// returns, the fields hold those later wrappers and not the gold_inset_feature ones built
		// here.
		GOLD_INSET_FEATURE = new UiAsset("ui/buttons/gold_inset_feature.png", 0, 0, 123, 41);
		GOLD_INSET_FEATURE_H = new UiAsset("ui/buttons/gold_inset_feature_h.png", 0, 0, 123, 41);
		GOLD_INSET_FEATURE_D = new UiAsset("ui/buttons/gold_inset_feature_d.png", 0, 0, 123, 41);
		BINOCULARS_INSET_FEATURE = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 120, 41);
		BINOCULARS_INSET_FEATURE_H = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 123, 41);
		BINOCULARS_INSET_FEATURE_D = new UiAsset("ui/buttons/binoculars_inset_feature_d.png", 0, 0, 123, 41);
		BUTTON_SMALL_D = new UiAsset("ui/buttons/genericbuttonsmall_d.png", 0, 0, 102, 54);
		BUTTON_SMALL_H = new UiAsset("ui/buttons/genericbuttonsmall_h.png", 0, 0, 102, 54);
		BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmall.png", 0, 0, 102, 54);


		BUTTON_SMALL_V2_D = new UiAsset("ui/buttons/genericbuttonsmall_d_v2.png", 0, 0, 100, 47);
		BUTTON_SMALL_V2_H = new UiAsset("ui/buttons/genericbuttonsmall_h_v2.png", 0, 0, 100, 47);
		BUTTON_SMALL_V2 = new UiAsset("ui/buttons/genericbuttonsmall_v2.png", 0, 0, 100, 47);

		BUY_BUTTON = new UiAsset("ui/buttons/buy_button.png", 0, 0, 100, 46);
		BUY_BUTTON_H = new UiAsset("ui/buttons/buy_button_h.png", 0, 0, 100, 46);

		BUTTON_MID_D = new UiAsset("ui/buttons/genericbuttonmid_d.png", 0, 0, 153, 53);
		BUTTON_MID_H = new UiAsset("ui/buttons/genericbuttonmid_h.png", 0, 0, 153, 53);
		// Of the three medium button states, only the highlighted and normal images are flagged as
		// blocking; BUTTON_MID_D is left unflagged.
		BUTTON_MID_H.getAsset().setAsBlockingAsset();
		BUTTON_MID = new UiAsset("ui/buttons/genericbuttonmid.png", 0, 0, 153, 53);
		BUTTON_MID.getAsset().setAsBlockingAsset();
		BUTTON_LARGE_D = new UiAsset("ui/buttons/genericbuttonlarge_d.png", 0, 0, 200, 55);
		BUTTON_LARGE_H = new UiAsset("ui/buttons/genericbuttonlarge_h.png", 0, 0, 200, 55);
		BUTTON_LARGE = new UiAsset("ui/buttons/genericbuttonlarge.png", 0, 0, 200, 55);
		BUTTON_XLARGE_D = new UiAsset("ui/buttons/genericbuttonxlarge_d.png", 0, 0, 377, 54);
		BUTTON_XLARGE_H = new UiAsset("ui/buttons/genericbuttonxlarge_h.png", 0, 0, 377, 54);
		BUTTON_XLARGE_GRAYOUT = new UiAsset("ui/buttons/genericbuttonxlarge_grayout.png", 0, 0, 377, 54);
		BUTTON_XLARGE = new UiAsset("ui/buttons/genericbuttonxlarge.png", 0, 0, 377, 54);
		BUTTON_XMED = new UiAsset("ui/buttons/finish_button.png", 0, 0, 214, 50);
		BUTTON_XMED_H = new UiAsset("ui/buttons/finish_button_h.png", 0, 0, 214, 50);
		BUTTON_MEDIUM_LARGE = new UiAsset("ui/buttons/genericbuttonmediumlarge.png", 0, 0, 285, 49);
		BUTTON_MEDIUM_LARGE_H = new UiAsset("ui/buttons/genericbuttonmediumlarge_h.png", 0, 0, 285, 49);
		BUILDING_UPGRADE_BUTTON = new UiAsset("ui/buttons/building_upgrade_button.png", 0, 0, 80, 70);
		PRICE_BUTTON = new UiAsset("ui/buttons/price_bg.png", 0, 0, 104, 22);
		CLOSE_BUTTON_D = new UiAsset("ui/buttons/closeButton_d.png", 0, 0, 68, 63);
		CLOSE_BUTTON_H = new UiAsset("ui/buttons/closeButton_h.png", 0, 0, 68, 63);
		CLOSE_BUTTON = new UiAsset("ui/buttons/closeButton.png", 0, 0, 68, 63);
		CLOSE_BUTTON_SMALL = new UiAsset("ui/buttons/shop_closeButtonSmall.png", 0, 0, 51, 49);
		CLOSE_BUTTON_SMALL_D = new UiAsset("ui/buttons/shop_closeButtonSmall_d.png", 0, 0, 51, 49);
		CLOSE_BUTTON_SMALL_H = new UiAsset("ui/buttons/shop_closeButtonSmall_h.png", 0, 0, 51, 49);
		CLOSE_BUTTON_WITHOUT_BG = new UiAsset("ui/buttons/close_button_without_bg.png", 0, 0, 39, 39);
		CLOSE_BUTTON_WITHOUT_BG_D = new UiAsset("ui/buttons/close_button_without_bg_d.png", 0, 0, 39, 39);
		CLOSE_BUTTON_WITHOUT_BG_H = new UiAsset("ui/buttons/close_button_without_bg_h.png", 0, 0, 35, 35);
		// Covers the full 800x480 file from its corner. It gets the blocking flag like the other
		// popup backgrounds below, except BACKGROUND_REWARD.
		BACKGROUND_FULLSCREEN = new UiAsset("ui/backgrounds/fullscreen_popup_bg.png", 0, 0, 800, 480);
		BACKGROUND_FULLSCREEN.asset.setAsBlockingAsset();
		BACKGROUND_MEDIUM = new UiAsset("ui/backgrounds/popupbg_mid.png", 0, 0, 536, 378);
		BACKGROUND_MEDIUM.getAsset().setAsBlockingAsset();
		BACKGROUND_LARGE = new UiAsset("ui/backgrounds/popupbg_large.png", 0, 0, 739, 445);
		BACKGROUND_LARGE.asset.setAsBlockingAsset();
		BACKGROUND_REWARD = new UiAsset("ui/backgrounds/rewardbg.png", 0, 0, 128, 128);
		BACKGROUND_TILE_ITEM = new UiAsset("ui/backgrounds/itemtile.png", 0, 0, 512, 90);
		// QUEST_TASKS_TILE_BG is later set to this same object. It therefore shares this blocking
		// flag and any later state of the wrapped TextureAsset.
		BACKGROUND_TILE_ITEM.asset.setAsBlockingAsset();
		BACKGROUND_TILE_ITEM_SMALL = new UiAsset("ui/backgrounds/itemtile_small.png", 0, 0, 428, 78);
		COMPLETE_STAMP = new UiAsset("ui/common/complete_stamp.png", 0, 0, 71, 64);
		COMPLETE_STAMP_SHINY = new UiAsset("ui/common/complete_stamp_shiny.png", 0, 0, 39, 49);
		GOLD_SMALL = new UiAsset("ui/common/gold_small.png", 0, 0, 32, 32);
		GOLD_MID = new UiAsset("ui/common/gold_small40.png", 0, 0, 40, 32);
		GOLD_LARGE = new UiAsset("ui/common/gold_large.png", 0, 0, 64, 64);
		GOLD_ICON_SINGLE_BAR = new UiAsset("ui/common/edit_goldValueIcon.png", 0, 0, 80, 62);
		COST_DISPLAY_GOLD = new UiAsset("ui/common/shop_costdisplaygold.png", 0, 0, 149, 39);
		COST_DISPLAY_GOLD_H = new UiAsset("ui/common/shop_costdisplaygold_h.png", 0, 0, 134, 36);
		COST_DISPLAY_SILVER = new UiAsset("ui/common/shop_costdisplaysilver.png", 0, 0, 141, 38);
		COST_DISPLAY_SILVER_H = new UiAsset("ui/common/shop_costdisplaysilver_h.png", 0, 0, 127, 34);

		CRYSTAL_BUTTON = new UiAsset("ui/buttons/shop_costdisplaycrystal.png", 0, 0, 108, 39);
		CRYSTAL_BUTTON_D = new UiAsset("ui/buttons/shop_costdisplaycrystal_d.png", 0, 0, 108, 39);
		CRYSTAL_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaycrystal_h.png", 0, 0, 108, 39);
		// GOLD_BUTTON reads the same shop_costdisplaygold file that GOLD_INSET_FEATURE is pointed
		// at later, but with a 110x39 region instead of 123x41. Whether the two calls share one
		// TextureAsset depends on GameAssetManager.
		GOLD_BUTTON = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0, 110, 39);
		GOLD_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaygold_h.png", 0, 0, 108, 39);
		  
	    ITEMTILE_CONTRACT = new UiAsset("ui/common/shop-itemtile-contracts.png", 0, 0, 160, 225);
	    // The flag comes right after creation so it lands on the new ITEMTILE_CONTRACT object. The
	    // locked variant on the next line is left without it.
	    ITEMTILE_CONTRACT.getAsset().setAsBlockingAsset();
	    ITEMTILE_CONTRACT_LOCK = new UiAsset("ui/common/shop-itemtilelocked-contracts.png", 0, 0, 149, 212);
		COST_CHANNEL_SMALL = new UiAsset("ui/common/cost_channel_sml.png", 0, 0, 104, 22);
		CLOCK_BACKGROUND = new UiAsset("ui/common/clock.png", 0, 0, 125, 35);
		SILVER_COIN_SMALL = new UiAsset("collectables/silver_coin_small.png", 0, 0, 32, 32);
		UPGRADE_BUTTON = new UiAsset("ui/buttons/upgrade_button_new.png", 0, 0, 150, 50);
		UPGRADE_BUTTON_H = new UiAsset("ui/buttons/upgrade_button_new_h.png", 0, 0, 150, 50);
		UPGRADE_BUTTON_D = new UiAsset("ui/buttons/upgrade_button_new_d.png", 0, 0, 150, 50);
		GENERIC_BUTTON = new UiAsset("ui/buttons/generic_button_new.png", 0, 0, 150, 50);
		GENERIC_BUTTON_SMALL = new UiAsset("ui/buttons/genericbuttonsmallv2.png", 0, 0, 95,48);
		GENERIC_BUTTON_SMALL_H = new UiAsset("ui/buttons/genericbuttonsmallv2_h.png", 0, 0, 95,48);
		SALE_BUTTON_BUY_NOW_H = new UiAsset("ui/buttons/sale_button_buy_now_h.png", 0, 0, 165, 48);
		SALE_BUTTON_BUY_NOW = new UiAsset("ui/buttons/sale_button_buy_now.png", 0, 0, 165, 48);
		SALE_HUD_CLOCK = new UiAsset("ui/sale/clock_quest_icon.png", 0, 0, 87, 37);
		NUMBER_CAPSULE = new UiAsset("ui/common/number_capsule.png", 0, 0, 140, 30);
		COIN_INSERT = new UiAsset("ui/buttons/coin_insert.png", 0, 0, 141, 43);
		COIN_INSERT_H = new UiAsset("ui/buttons/coin_insert_h.png", 0, 0, 141, 43);
		GOLD_INSERT = new UiAsset("ui/buttons/gold_insert.png", 0, 0, 146, 40);
		GOLD_INSERT_H = new UiAsset("ui/buttons/gold_insert_h.png", 0, 0, 146, 40);
		GOLD_INSERT_SMALL = new UiAsset("ui/buttons/gold_insert_small.png", 0, 0, 67, 28);
		GOLD_INSERT_WIDER_SMALL = new UiAsset("ui/buttons/gold_insert_wider_small.png", 0, 0, 85, 28);
		GOLD_INSERT_SMALL_H = new UiAsset("ui/buttons/gold_insert_small_h.png", 0, 0, 67, 28);
		GOLD_INSERT_WIDER_SMALL_H = new UiAsset("ui/buttons/gold_insert_wider_small_h.png", 0, 0, 85, 28);
		RESOURCE_COST_BUTTON = new UiAsset("ui/buttons/resource_cost_button.png", 0, 0, 80, 36);
		RESOURCE_COST_BUTTON_D = new UiAsset("ui/buttons/resource_cost_button_d.png", 0, 0, 80, 36);
		RESOURCE_COST_BUTTON_H = new UiAsset("ui/buttons/resource_cost_button_h.png", 0, 0, 80, 36);
		COST_DISPLAY_WITHOUTICON = new UiAsset("ui/common/costdisplaywithouticon.png", 0, 0, 149, 39);
		RESOURCE_COST_WIDER_BUTTON = new UiAsset("ui/buttons/resource_cost_wider_button.png", 0, 0, 94, 39);
		RESOURCE_COST_WIDER_BUTTON_H = new UiAsset("ui/buttons/resource_cost_wider_button_h.png", 0, 0, 94, 39);
		COST_INSET =  new UiAsset("ui/buttons/Cost_Inset.png", 0, 0, 109, 58);
		
		SILVER_MINI = new UiAsset("collectables/silver_mini.png", 0, 0, 32, 21);
		QUEST_DIALOGUE = new UiAsset("ui/quest/quest_intro/questdialouge_box.png", 0, 0, 870, 212);
		SMALL_CHANNEL = new UiAsset("ui/buttons/smallchannel.png", 0, 0, 70, 32);
		MARKET_IMAGE = new UiAsset("ui/common/market.png", 0, 0, 104, 96);
		DIVIDER_HORIZONTAL = new UiAsset("ui/common/divider_horizontal.png", 0, 0, 201, 5);
		DIVIDER_VERTICAL_SHORTER = new UiAsset("ui/common/divider_shorter.png", 0, 0, 2, 160);
		DIVIDER_VERTICAL_TALLER = new UiAsset("ui/common/divider_taller.png", 0, 0, 2, 202);
		INNER_GREY_WINDOW = new UiAsset("ui/common/inner_gray_window.png", 0, 0, 393, 153);
		FLOATING_DIALOGUE = new UiAsset("ui/common/floating_dialogue.png", 0, 0, 140, 84);
		ITEMLOCK_INVENTORY = new UiAsset("ui/common/shop-itemtilelocked_inventory.png", 0, 0, 199, 285);
		// OUTFIT_BUTTON and OUTFIT_CURRENCY are each assigned twice in a row. Only the second pair
		// stays in the fields after initialize(): a 180x48 wardrobe region and a 150x48 currency
		// region from a different file.
		OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 64);
		OUTFIT_CURRENCY = new UiAsset("ui/common/outfit_currency_display.png", 0, 0, 180, 64);
		OUTFIT_BUTTON = new UiAsset("ui/common/wardrobe_display.png", 0, 0, 180, 48);
		OUTFIT_CURRENCY = new UiAsset("ui/common/brightwoodbucks.png", 0, 0, 150, 48);
		OUTFIT_CURR_BUTTON = new UiAsset("ui/buttons/shop_costdisplaybb.png", 0, 0, 180, 48);
		OUTFIT_CURR_BUTTON_H = new UiAsset("ui/buttons/shop_costdisplaybb_h.png", 0, 0, 120, 48);
		  
		FLARE = new UiAsset("ui/animation/flare.png", 0, 0, 512, 512);
		// Passes true for checkTransparent; the five-argument constructor always passes false.
		// GUIDED_TASK_NARRATIVE_POPUP_BG is the only other asset in this method built with true.
		CALLOUT_BG = new UiAsset("ui/activities/callout_bg.png", 0, 0, 80, 93, true);
		CALLOUT_DEFAULT = new UiAsset("ui/activities/callout_default.png", 0, 0, 80, 80);

		// Pack-based entries like these go through PackedAsset.get by pack and entry name. They
		// skip the high-resolution path rewrite and region scaling that file-based entries
		// receive, but still get the UI filters.
		CONTEXT_MENU_BG_2 = new UiAsset("e-hud", "e-bg-medium");
		CONTEXT_MENU_BG_3 = new UiAsset("e-hud", "e-bg-large");
		EDIT_CANCEL_BUTTON = new UiAsset("e-hud", "e-cancel");
		// State variants follow the -h and -d suffix scheme that UiAssetType.getFileName()
		// produces. For example, HIGHLIGHTED turns e-cancel into e-cancel-h.
		EDIT_CANCEL_BUTTON_H = new UiAsset("e-hud", "e-cancel-h");
		EDIT_CANCEL_BUTTON_D = new UiAsset("e-hud", "e-cancel-d");
		EDIT_CONFIRM_BUTTON = new UiAsset("e-hud", "e-confirm");
		EDIT_CONFIRM_BUTTON_H = new UiAsset("e-hud", "e-confirm-h");
		EDIT_CONFIRM_BUTTON_D = new UiAsset("e-hud", "e-confirm-d");
		EDIT_FLIP_BUTTON = new UiAsset("e-hud", "e-flip");
		EDIT_FLIP_BUTTON_H = new UiAsset("e-hud", "e-flip-h");
		EDIT_FLIP_BUTTON_D = new UiAsset("e-hud", "e-flip-d");
		EDIT_DONE_BUTTON = new UiAsset("e-hud", "e-done");
		EDIT_DONE_BUTTON_H = new UiAsset("e-hud", "e-done-h");
		EDIT_SELL_BUTTON = new UiAsset("e-hud", "e-sell");
		EDIT_SELL_BUTTON_H = new UiAsset("e-hud", "e-sell-h");
		EDIT_SELL_BUTTON_D = new UiAsset("e-hud", "e-sell-d");
		EDIT_STORE_BUTTON = new UiAsset("e-hud", "e-inventory");
		EDIT_STORE_BUTTON_H = new UiAsset("e-hud", "e-inventory-h");
		EDIT_STORE_BUTTON_D = new UiAsset("e-hud", "e-inventory-d");
		
		// The explicit false here has the same effect as the five-argument constructor. It is kept
		// only as a choice of call form.
		THREE_DOOR_GRAY_SCREEN = new UiAsset("ui/three_door/gate-shadow.png", 0, 0, 165, 156,false);
		THREE_DOOR_TIMER_ICON = new UiAsset("ui/three_door/three_door_timer_icon.png", 0, 0, 35, 49,false);
		THREE_DOOR_KEY = new UiAsset("ui/three_door/key.png", 0, 0, 79, 42,false);
		THREE_DOOR_HUD_IMAGE = new UiAsset("ui/three_door/three_door_hud.png", 0, 0, 64, 61,false);
		  
		SHOP_COIN_COST = new UiAsset("category_shop", "shop-costdisplay");
		SHOP_GOLD_COST = new UiAsset("category_shop", "shop-costdisplaygold");
		SHOP_AXE_COST = new UiAsset("ui/shop/REF__shop_costdisplaybinoculars.png", 0, 0, 156, 42);
		SHOP_HAPPINESS_SMALL = new UiAsset("category_shop", "shop-happiness-small");

		SHOP_ITEM_TILE = new UiAsset("category_shop", "shop-itemtile");
		// SHOP_ITEM_TILE is flagged as blocking, while SHOP_ITEM_TILE_LOCKED gets the
		// in-disposable flag instead. Each flag sits on its own TextureAsset.
		SHOP_ITEM_TILE.asset.setAsBlockingAsset();
		SHOP_ITEM_TILE_LOCKED = new UiAsset("category_shop", "shop-itemtilelocked");
		SHOP_ITEM_TILE_LOCKED.asset.setAsInDisposableAsset();
		
		SHOP_RETURN_BUTTON = new UiAsset("category_shop", "shop-returnbutton");
		SHOP_RETURN_BUTTON_H = new UiAsset("category_shop", "shop-returnbutton-h");

		MARKET_CATEGORY_BLUE_H = new UiAsset("market_category", "shop-chiclet-mask-blue");
		// Both market category masks are marked in-disposable directly after creation, through
		// getAsset().
		MARKET_CATEGORY_BLUE_H.getAsset().setAsInDisposableAsset();
		MARKET_CATEGORY_YELLOW_H = new UiAsset("market_category", "shop-chiclet-mask-yellow");
		MARKET_CATEGORY_YELLOW_H.getAsset().setAsInDisposableAsset();

		SHOP_TAB_RESOURES = new UiAsset("resources_shop", "shop-tabresources");
		SHOP_TAB_RESOURES_D = new UiAsset("resources_shop", "shop-tabresources-d");
		SHOP_TAB_RESOURES_H = new UiAsset("resources_shop", "shop-tabresources-h");

		RESOURCE_BUY_BUTTON = new UiAsset("resources_shop", "shop-costdisplayresources");
		RESOURCE_BUY_BUTTON_H = new UiAsset("resources_shop", "shop-costdisplayresources-h");

		SHOP_GREAT_VALUE_ICON = new UiAsset("resources_shop", "shop-icongreatvalue");

		INVENTORY_PLACE_BUTTON = new UiAsset("inventory", "inventoryplacebutton");
		INVENTORY_PLACE_BUTTON_H = new UiAsset("inventory", "inventoryplacebutton-h");
		INVENTORY_PLACE_BUTTON_D = new UiAsset("inventory", "inventoryplacebutton-d");
		INVENTORY_SELL_BUTTON = new UiAsset("inventory", "inventorysellbutton");
		INVENTORY_SELL_BUTTON_H = new UiAsset("inventory", "inventorysellbutton-h");
		INVENTORY_SELL_BUTTON_D = new UiAsset("inventory", "inventorysellbutton-d");
		INVENTORY_EMPTY_SLOT = new UiAsset("inventory", "inventoryemptyslot");
		INVENTORY_COST_BUTTON = new UiAsset("inventory", "inventorycostbutton");
		LIMITED_TIME_ICON= new UiAsset("ui/shop/limitedtimeicon.png", 0, 0, 147, 48);
		SPECIAL_ITEM_TILE = new UiAsset("ui/shop/shop_specialitemtile.png", 0, 0, 210, 293);
		SPECIAL_ITEM_TILE.asset.setAsBlockingAsset();
		BB_REWARD = new UiAsset("ui/specialrewards/iconbabucks.png", 0, 0, 128, 128);
		// Replaces the four progress bar wrappers made by bootInitialize() with new instances. The
		// centre piece is 6 px wide here against 5 px there, so a loading screen that kept the
		// earlier object keeps drawing the narrower region.
		LOADING_PROGRESSBAR_BG_VALUE = new UiAsset("misc/LoadingScreenProgressBg.png", 0, 0, 209, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("misc/LoadingScreenProgressCenter.png", 2, 0, 6, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("misc/LoadingScreenProgressLeft.png", 0, 0, 40, 30);
		LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("misc/LoadingScreenProgressRight.png", 2, 0, 14, 30);
		SPECIAL_ITEM_BG = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0, 0, 169, 170);
		AMOUNT_DISPLAY_BOX = new UiAsset("ui/inventory/specialitemamount.png", 0, 0, 107, 32);
		
		// HUD entries come from the a-hud pack. Their highlighted variants use the -h suffix,
		// matching UiAssetType.HIGHLIGHTED.
		HUD_NAME_PLATE = new UiAsset("a-hud", "a-namePlate");
		HUD_SHOP_BUTTON = new UiAsset("a-hud", "a-shopButton");
		HUD_SHOP_BUTTON_H = new UiAsset("a-hud", "a-shopButton-h");
		HUD_MENU_OPEN_BUTTON = new UiAsset("a-hud", "a-menuExpandButton");
		HUD_MENU_OPEN_BUTTON_H = new UiAsset("a-hud", "a-menuExpandButton-h");
		HUD_MENU_CLOSE_BUTTON = new UiAsset("a-hud", "a-menuCloseButton");
		HUD_MENU_CLOSE_BUTTON_H = new UiAsset("a-hud", "a-menuCloseButton-h");
		HUD_HAPPINESS_N = new UiAsset("a-hud", "a-happyPlate");
		HUD_HELPER_N = new UiAsset("a-hud", "a-helperplate");
		HUD_XP_N = new UiAsset("a-hud", "a-xp-icon");
		HUD_XPLEVEL_BG  = new UiAsset("a-hud", "a-xpLevel-BG");
		PROGRESSBAR_HUD_BACKGROUND = new UiAsset("a-hud","a-xpLevelMeter-BG");
		PROGRESSBAR_HUD_VALUE = new UiAsset("a-hud","a-xpLevelMeterProgress-C");
		PROGRESSBAR_HUD_VALUE_CURVED_LEFT = new UiAsset("a-hud","a-xpLevelMeterProgress-L");
		PROGRESSBAR_HUD_VALUE_CURVED_RIGHT = new UiAsset("a-hud","a-xpLevelMeterProgress-R");
		// hud popup
		MENU_STORAGE_DATA = new UiAsset("a-hud", "a-menustorageButton");
		MENU_STORAGE_DATA_H = new UiAsset("a-hud", "a-menustorageButton-h");
		MENU_EDIT_DATA = new UiAsset("a-hud", "a-menueditButton");
		MENU_EDIT_DATA_H = new UiAsset("a-hud", "a-menueditButton-h");
		MENU_SOCIAL_DATA = new UiAsset("a-hud", "a-menusocialButton");
		MENU_SOCIAL_DATA_H = new UiAsset("a-hud", "a-menusocialButton-h");
		MENU_SWITCH_LOCATION = new UiAsset("ui/hud/defaultlocation.png", 0,0,75,68);
		MENU_SWITCH_LOCATION_H = new UiAsset("ui/hud/defaultlocation-h.png", 0,0,75,68);
		MENU_SETTINGS_DATA =  new UiAsset("a-hud", "a-menusettingsButton");
		MENU_SETTINGS_DATA_H =  new UiAsset("a-hud", "a-menusettingsButton-h");

		JAM_BUNNY = new UiAsset("ui/purchase_popups/BunnyHiFive.png", 0, 0, 128, 156);
		JAM_POPUP_ANNOUNCER = new UiAsset("ui/jampopup/notenoughresources_character.png", 0, 0, 242, 360);
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND = new UiAsset("ui/jampopup/popupbutton_buyresource.png", 0, 0, 423, 92);
		// Flagged as blocking right after creation, like the other popup backgrounds that carry
		// the flag.
		JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset().setAsBlockingAsset();
		// level up popup
		HAPPY_LEVEL_UP_CUB = new UiAsset("leveluppopup","leveluphappy-cub");
		HAPPY_LEVEL_UP_PANDA = new UiAsset("leveluppopup","leveluphappy-panda");
		CUB_DIALOG_BOX =  new UiAsset("leveluppopup","warriorcubbubbleleveluphappy");
		PANDA_DIALOG_BOX =  new UiAsset("leveluppopup","playfulredpandabubbleleveluphappy");
		HAPPY_LEVEL_UP_REWARDS_BG = new UiAsset("leveluppopup","levelup-rewardsbg");
		HAPPY_ICONS = new UiAsset("leveluppopup","leveluphappy-happyicon");
		LEVEL_UP_UNLOCKED_BG = new UiAsset("leveluppopup","levelup-itemunlockedbg");
		LEVEL_UP_GLOW = new UiAsset("leveluppopup","levelUp-glow.png");
		 //bonus popup
		BONUS_POPUP_CHARACTER = new UiAsset("ui/bonus_popups/dailybonus_mino.png", 0, 0, 188, 142);
		BONUS_POPUP_SPEECH_BUBBLE = new UiAsset("ui/bonus_popups/dailybonus_caption.png", 0, 0, 408, 64);
		// Both prize backgrounds start 4 px into their files on the y axis with a 132x134 region.
		// Under high resolution the offset is scaled along with the size; with a scale of 2 it
		// becomes 8 and the region becomes 264x268.
		BONUS_PRIZE_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg.png", 0, 4, 132, 134);
		BONUS_PRIZE_TODAY_BG = new UiAsset("ui/bonus_popups/dailybonus_rewardbg_today.png", 0, 4, 132, 134);
		BONUS_COVER_PREVIOUS = new UiAsset("ui/bonus_popups/cover_daily_bonus.png", 0, 0, 129, 131);
		BONUS_CHECK_MARK = new UiAsset("ui/bonus_popups/checkmark_daily_bonus.png", 0, 0, 66, 79);
		ICON_PRIZE_BG = new UiAsset("ui/bonus_popups/iconprize_new1.png", 0, 0, 103, 23);

		EXPAND_TILE = new UiAsset("ui/common/expansion_chiclet.png", 0, 0, 172, 215);
		EXPAND_CLOCK = new UiAsset("ui/expand/expand_timer.png", 0, 0, 121, 32);
		CUSTOM_TILE_COOLNESS_POPUP = new UiAsset("ui/common/chiclet_store_icon.png", 0, 0, 248, 193);
		CUSTOM_TILE_COOLNESS_POPUP_H = new UiAsset("ui/common/chiclet_store_icon_h.png", 0, 0, 248, 193);
		
		SETTINGS_ROW = new UiAsset("ui/common/settings-row.png", 0, 0, 703, 79);

		SETTINGS_BUTTON_SMALL = new UiAsset("settings", "settings-buttonsmall");
		SETTINGS_BUTTON_SMALL_H = new UiAsset("settings", "settings-buttonsmall-h");
		SETTINGS_BUTTON_SMALL_D = new UiAsset("settings", "settings-buttonsmall-d");
		SETTINGS_BUTTON_MIDDLE = new UiAsset("settings", "settings-buttonmid");
		SETTINGS_BUTTON_MIDDLE_H = new UiAsset("settings", "settings-buttonmid-h");
		SETTINGS_BUTTON_LARGE = new UiAsset("settings", "settings-buttonlarge");
		SETTINGS_BUTTON_LARGE_H = new UiAsset("settings", "settings-buttonlarge-h");
		MORE_GAME_TILE = new UiAsset("ui/common/moregames-gametile.png", 0, 0, 728, 136);
		SETTINGS_KIWI_LOGO = new UiAsset("ui/common/about-logo.png", 0, 0, 360, 111);
		TALKING_SALLY_GAME_ICON = new UiAsset("ui/settings/settings_talkingSallyIcon.png", 0, 0, 96, 96);
		MONSTER_CASTLE_ICON = new UiAsset("ui/settings/mc_icon96.png", 0, 0, 96, 96);
		GAME_ICON = new UiAsset("misc/icon.png", 0, 0, 72, 72);

		TIMER_BG = new UiAsset("progressbar", "game-timerBg");
		PROGRESSBAR_ACTIVITY_VALUE = new UiAsset("progressbar", "progressvalue");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT = new UiAsset("progressbar", "progressvalue-curvedleft");
		PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT = new UiAsset("progressbar", "progressvalue-curved");
		
		SELL_ITEM_ITEMBG = new UiAsset("ui/sellitempopup/sellitem_itembg.png", 0, 0, 171, 171);

		QUEST_ICON_BG   = new UiAsset("ui/quest/quest_icon/hudbackgnd_questbutton.png", 0, 0, 76, 72);
		QUEST_SCROLL_DOWN_BUTTON=new UiAsset("ui/quest/quest_icon/Questscroll_down.png",0,0,50,27);
		QUEST_SCROLL_UP_BUTTON=new UiAsset("ui/quest/quest_icon/Questscroll_up.png",0,0,50,30);

		QUEST_INTRO_DIALOQUE = new UiAsset("ui/quest/quest_intro/quest_introDialogue.png", 0,0,409,279);
		QUEST_EXPIRED_TIMER = new UiAsset("ui/quest/special_quests/limitedtimeicon.png", 0, 0, 147, 48);
		// The blocking flag is set one line after QUEST_EXPIRED_TIMER is built rather than next to
		// its own assignment. It still reaches QUEST_INTRO_DIALOQUE, because that field was
		// assigned two lines earlier.
		QUEST_INTRO_DIALOQUE.getAsset().setAsBlockingAsset();
		// Copies the reference, so it must stay below the BACKGROUND_TILE_ITEM assignment. Placed
		// earlier, it would copy the previous object or null, since the field initializer further
		// down ran while BACKGROUND_TILE_ITEM was still null.
		QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
		QUEST_TASKS_ITEM_ICON = new UiAsset("ui/quest/quest_tasks/quest_imagePlaceholder.png", 0, 0, 72, 52);

		QUEST_TASKS_SKIP_BG_H = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton_h.png", 0, 0, 84, 63);
		QUEST_TASKS_SKIP_BG = new UiAsset("ui/quest/quest_tasks/questtasks_skipbutton.png", 0, 0, 72, 36);
		QUEST_TASKS_GO_BUTTON = new UiAsset("ui/quest/quest_tasks/questtasks_iconbutton.png", 0, 0, 84, 63);
		// Another alias: QUEST_COMPLETE_REWARD_BG and BACKGROUND_REWARD name one UiAsset, so it
		// depends on BACKGROUND_REWARD having been assigned above.
		QUEST_COMPLETE_REWARD_BG = BACKGROUND_REWARD;
		QUEST_ARROW = new UiAsset("ui/quest/arrowQuest.png", 0, 0, 93, 81);


		ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE = new UiAsset("ui/inventory/newcitizen_rewardbg.png", 0, 0, 169, 170);
		
		EVERYONE_IS_BUSY_ANNOUNCER = new UiAsset("ui/everyonebusy/helperbusy_fangie.png", 0, 0, 200, 210);
		EXPAND_TOWN_ANNOUNCER = new UiAsset("ui/announcers/mayday_character.png", 0, 0, 224, 192);
		// Takes a 169x136 region starting at 39,57 inside the file instead of at its corner. Under
		// high resolution all four values are multiplied by the same scale, so the region keeps
		// its relative place in the larger image.
		EXPAND_TOWN_THUMBNAIL = new UiAsset("ui/expand/expand_icon.png", 39, 57, 169, 136);
		EXPAND_GRAY_NARROW_INSET_CHANNEL = new UiAsset("ui/common/gray_inset_narrow.png", 0, 0, 112, 31);
		
		RATE_APP_ANNOUNCER = new UiAsset("ui/common/leveluphappy-cub.png", 0, 0, 240, 238);
		RATE_APP_5STARS = new UiAsset("ui/rate_app/fivestars.png", 0, 0, 256, 49);
		RATE_APP_STAR = new UiAsset("ui/rate_app/star.png", 0, 0, 60, 58);
		RATE_APP_STAR_H = new UiAsset("ui/rate_app/star_h.png", 0, 0, 60, 58);
		GOOGLE_PLUS_1_IMAGE = new UiAsset("ui/rate_app/g_+_1_google_button.png", 0, 0, 96, 62);
		GOOGLE_PLUS_1_ANNOUNCER = new UiAsset("ui/rate_app/trex_rating_+_1.png", 0, 0, 256, 256);
		CHRISTMAS_BG = new UiAsset("ui/holiday/christmas_inset.png", 0, 0, 689, 354);
		CHRISTMAS_SHOP_TILE = new UiAsset("ui/holiday/christmas_tile.png", 0, 0, 164, 164);
		
		NOT_ENOUGH_HAPPINESS_ANNOUNCER = new UiAsset("ui/not_enough_happiness_popup/notenoughhappiness_character.png",
				0, 0, 192, 192);
		
		// The field initializer for ABANDON_TASK_ANNOUNCER copied RATE_APP_ANNOUNCER while it was
		// still null during class initialization. This line is what gives it the real object, so
		// it must follow the RATE_APP_ANNOUNCER assignment.
		ABANDON_TASK_ANNOUNCER = RATE_APP_ANNOUNCER;
		SPEEDUP_POPUP_TIMER_ICON = EXPAND_CLOCK;
		// CRYSTAL_INSET and CRYSTAL_INSERT read the same crystals_insert file with different
		// region sizes, 142x42 and 110x32. They are separate UiAsset wrappers.
		CRYSTAL_INSET = new UiAsset("ui/buttons/crystals_insert.png", 0, 0, 142, 42);
		CRYSTAL_INSERT = new UiAsset("ui/buttons/crystals_insert.png", 0, 0, 110, 32);
		CRYSTAL_INSERT_H = new UiAsset("ui/buttons/crystals_insert_h.png", 0, 0, 110, 32);

		GUIDED_TASK_DIRECTED_POINTER = new UiAsset("ui/guidedtasks/arrow.png", 0, 0, 128, 128);
		GUIDED_TASK_NARRATIVE_POPUP_BG = new UiAsset("ui/guidedtasks/narrative_popup_bg.png", 0, 0, 361, 150, true);
		GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG = new UiAsset("ui/guidedtasks/narrative_popup_text_bg.png", 0, 0, 241, 108);
		
		CONNECTION_LOST_ANNOUNCER = new UiAsset("ui/announcers/internetlost_mino.png", 0, 0, 223, 248);
		
		FUE_INTRO_CHARACTERS = new UiAsset("ui/fue_intro_outro/introcharacters.png", 0, 0, 298, 380);
		// As with the loading screen, the path includes IntlUtils.LOCALE, so each supported locale
		// needs its own logo file under ui/common.
		WOODLAND_LOGO = new UiAsset("ui/common/logo_"+IntlUtils.LOCALE+".png", 0, 0, 340, 111);
		FUE_OUTTRO_SAMPLE_TOWN = new UiAsset("ui/fue_intro_outro/sample_town.jpg", 0, 0, 476, 287);
		FUE_OUTTRO_MARKET_ICON = new UiAsset("ui/fue_intro_outro/mino_quest_icon_sml.png", 0, 0, 64, 64);
		FUE_OUTTRO_CITIZEN_ICON = new UiAsset("ui/fue_intro_outro/house_icon_sml.png", 0, 0, 64, 64);
		FUE_OUTTRO_HAPPINESS_ICON = new UiAsset("ui/fue_intro_outro/welcome_planet_icon.png", 0, 0, 128, 128);
		FUE_OUTTRO_ANNOUNCER=new UiAsset("ui/fue_intro_outro/playfulredpandaoutro.png",0, 0, 256, 256);
		// Facebook socialize start here >>>>>>>
		SOCIAL_VISIT_BUTTON = new UiAsset("ui/social/social_compass_button.png", 0, 0, 90, 50);
		SOCIAL_VISIT_BUTTON_D = new UiAsset("ui/social/social_compass_button_d.png", 0, 0, 90, 50);
		SOCIAL_GIFT_BUTTON = new UiAsset("ui/social/socialgiftbutton.png", 0, 0, 90, 50);
		SOCIAL_GIFT_BUTTON_D = new UiAsset("ui/social/socialgiftbutton_d.png", 0, 0, 90, 50);
		SOCIAL_GIFT_CHECKED_BUTTON = new UiAsset("ui/social/socialgiftbutton_checked.png", 0, 0, 90, 50);
		SOCIAL_VISIT_TEXT_BUTTON = new UiAsset("ui/social/social_visit_button.png", 0, 0, 90, 50);
		SOCIAL_VISIT_TEXT_BUTTON_H = new UiAsset("ui/social/social_visit_button_h.png", 0, 0, 90, 50);
		SOCIAL_INVITE_LOCKED = new UiAsset("ui/social/social_invite_icon.png", 0, 0, 72, 72);
		SOCIAL_TILE_LOCK = new UiAsset("ui/social/socialtilelock.png", 0, 0, 128, 128);
		
		// new social tabs
		SOCIAL_ICON_INBOX = new UiAsset("social", "icon-inbox");
		SOCIAL_ICON_INBOX_D = new UiAsset("social", "icon-inbox-d");
		SOCIAL_ICON_INBOX_H = new UiAsset("social", "icon-inbox-h");
		SOCIAL_ICON_INVITE = new UiAsset("social", "icon-invite");
		SOCIAL_ICON_INVITE_D = new UiAsset("social", "icon-invite-d");
		SOCIAL_ICON_INVITE_H = new UiAsset("social", "icon-invite-h");
		SOCIAL_ICON_GIFTS = new UiAsset("social", "icon-gifts");
		SOCIAL_ICON_GIFTS_D = new UiAsset("social", "icon-gifts-d");
		SOCIAL_ICON_GIFTS_H = new UiAsset("social", "icon-gifts-h");
		SOCIAL_ICON_FRIENDS = new UiAsset("social", "icon-friends");
		SOCIAL_ICON_FRIENDS_H = new UiAsset("social", "icon-friends-h");
		SOCIAL_ICON_FRIENDS_D = new UiAsset("social", "icon-friends-d");
		SOCIAL_TILE_BUTTON_LONG = new UiAsset("social", "tile-button-long");
		// SOCIAL_SELECT_BUTTON_LONG_H and SOCIAL_SELECT_BUTTON_LONG both read select.png with the
		// same 55x51 region. The highlighted state therefore looks the same as the normal one.
		SOCIAL_SELECT_BUTTON_LONG_H = new UiAsset("ui/social/select.png", 0, 0, 55, 51);
		SOCIAL_SELECT_BUTTON_LONG = new UiAsset("ui/social/select.png", 0, 0, 55, 51);
		SOCIAL_TILE_BUTTON_LONG_H = new UiAsset("social", "tile-button-long-h");
		SOCIAL_TILE_BUTTON = new UiAsset("social", "tile-button");
		SOCIAL_TILE_BUTTON_H = new UiAsset("social", "tile-button-h");
		FLIP_BUTTON = new UiAsset("social", "flip-button");
		BUTTON_GREYED_OUT = new UiAsset("social", "tile-button-greyed");
		SOCIAL_NEIGHBOR_DEFAULT_IMAGE = new UiAsset("social", "icon-neighbor-empty");
		SOCIAL_SELECT_BUTTON = new UiAsset("ui/buttons/select-button.png", 0, 0, 285, 49);
		SOCIAL_SELECT_BUTTON_D = new UiAsset("ui/buttons/select-button-d.png", 0, 0, 285, 49);
		SOCIAL_SELECT_BUTTON_H = new UiAsset("ui/buttons/select-button-h.png", 0, 0, 285, 49);

		SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2 = new UiAsset("ui/social/profile_default.png", 0, 0, 128, 128);

		SOCIAL_INVITE_TILE = new UiAsset("social", "invite-tile");
		SOCIAL_INVITE_TILE_SELECTED = new UiAsset("social", "invite-tile-selected");
		SOCIAL_INVITE_TILE_H = new UiAsset("social", "invite-tile-h");
		// Aliases: SOCIAL_LOGIN_BG shares the ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE object, and
		// SOCIAL_SELECT_STAMP shares COMPLETE_STAMP. Both sources are assigned earlier in this
		// method.
		SOCIAL_LOGIN_BG = ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
		SOCIAL_SELECT_STAMP = COMPLETE_STAMP;
		SOCIAL_REQUEST_SENT = new UiAsset("social", "requests-sent");
		SOCIAL_LOGIN_ANNOUNCER = new UiAsset("ui/announcers/social_announcer.png", 0, 0, 256, 256);
		SOCIAL_ASK_FRIEND_BUTTON = new UiAsset("social", "ask-friend-button");
		SOCIAL_ASK_FRIEND_BUTTON_D = new UiAsset("social", "ask-friend-button-d");
		SOCIAL_ASK_FRIEND_BUTTON_H = new UiAsset("social", "ask-friend-button-h");
		SOCIAL_ICON_ASSET = new UiAsset("ui/common/social_facebook.png", 0, 0, 67, 67);
		SOCIAL_NEIGHBOUR_REQUESTS = new UiAsset("ui/social/neighbour_invite.png", 0, 0, 512, 63);
		SOCIAL_GIFT_REQUESTS = new UiAsset("ui/social/Itemrequests.png", 0, 0, 512, 63);
		SOCIAL_GIFTS_FOR_YOU = new UiAsset("ui/social/gifts_for_you.png", 0, 0, 512, 63);
		SOCIAL_KIWI_LOGO = new UiAsset("ui/social/kiwi.png", 0, 0, 64, 32);
		SOCIAL_FACEBOOK_LOGO = new UiAsset("ui/social/facebook.png", 0, 0, 128, 32);
		SOCIAL_KIWI_ICON = new UiAsset("ui/social/kiwiicon.png", 0, 0, 68, 68);
		SOCIAL_FB_ICON = new UiAsset("ui/social/facebookicon.png", 0, 0, 68, 68);
		SEARCH_TEXT_BUTTON = new UiAsset("ui/feature/inputtext.png", 0, 0, 240, 40);
		// social announcer
		SOCIAL_ANNOUNCER = new UiAsset("ui/announcers/internetlost_mino.png", 0, 0, 256, 256);
		// neighbour hud tabs
		NEIGHBOR_HUD_NEXT_TOWN = new UiAsset("ui/social/btnnxtneighbortown.png", 0, 0, 75, 71);
		NEIGHBOR_HUD_NEXT_TOWN_H = new UiAsset("ui/social/btnnxtneighbortown_h.png", 0, 0, 75, 71);
		NEIGHBOR_HUD_SOCIAL_BUTTON = new UiAsset("ui/social/btnneighborhudsocial.png", 0, 0, 75, 71);
		NEIGHBOR_HUD_SOCIAL_BUTTON_H = new UiAsset("ui/social/btnneighborhudsocial_h.png", 0, 0, 75, 71);
		NEIGHBOR_TOWN_BANNER = new UiAsset("ui/social/Neighbortownbanner.png", 0, 0, 526, 82);
		NEIGHBOR_TOWN_HARVEST_TIMER_BG = new UiAsset("ui/social/visitngtownharvesttimer.png", 0, 0, 249, 72);
		NEIGHBOR_TOWN_HARVEST_TIMER = new UiAsset("ui/social/bgreturntimer.png", 0, 0, 197, 30);
		PROFILE_PIC_PANDA = new UiAsset("ui/social/profile_panda.png", 0, 0, 137, 138);
		PROFILE_PIC_WALLY = new UiAsset("ui/social/profile_wally.png", 0, 0, 137, 138);
		PROFILE_PIC_AUNT = new UiAsset("ui/social/profile_aunt.png", 0, 0, 137, 138);
		PROFILE_PIC_BEAR = new UiAsset("ui/social/profile_bear.png", 0, 0, 137, 138);
		PROFILE_PIC_BACKGROUND_M = new UiAsset("ui/social/profile_pic_background_m.png", 0, 0, 154, 154);
		PROFILE_PIC_BACKGROUND_F = new UiAsset("ui/social/profile_pic_background_f.png", 0, 0, 154, 154);
		PROFILE_PIC_BACKGROUND_DEFAULT = new UiAsset("ui/social/profile_pic_background_default.png", 0, 0, 154, 154);
		FB_PROFILE_PIC_DEFAULT = new UiAsset("ui/social/fbprofile_default.png", 0, 0, 50, 50);
		PROFILE_PIC_POPUP_BG = new UiAsset("ui/social/profile_pic_popup_bg.png", 0, 0, 536, 379);
		SMALL_POPUP_SCROLL_WINDOW = new UiAsset("ui/social/small_popup_scroll_window.png", 0, 0, 414, 230);
		PROFILE_SELECT_BUTTON = new UiAsset("ui/social/select_check.png", 0, 0, 52, 47);
		SOCIAL_NEW_HUD_BUTTON = new UiAsset("ui/social/socialhudnew.png", 0, 0, 77, 72);
		SOCIAL_NEW_HUD_BUTTON_H = new UiAsset("ui/social/socialhudnew_h.png", 0, 0, 77, 72);
		SOCIAL_GIFT_BANNER = new UiAsset("ui/social/banner.png", 0, 0, 187, 30);
		
		// Sale assets start Here
		SALE_ITEM_TILE = new UiAsset("ui/sale/sale_itemtile.png", 0, 0, 135, 135);
		SALE_ITEM_TILE_LARGE = new UiAsset("ui/sale/chiclet_sales_yellow_burst.png", 0, 0, 164, 164);
		SALE_BANNER = new UiAsset("ui/sale/discount_flag.png", 0, 0, 146, 44);
		SALE_PRICE_SLASH = new UiAsset("ui/sale/price_slash_lrg_more_diagonal.png", 0, 0, 120, 42);
		SALE_GOLD_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaygoldsocial.png", 0, 0, 104, 28);
		SALE_COIN_BUY_BUTTON = new UiAsset("ui/sale/shop_costdisplaysilversocial.png", 0, 0, 104, 28);
		RESOURCE_SALE_ANNOUNCER = new UiAsset("ui/sale/forestlionsalepopup.png", 0, 0, 512, 512);
		RESOURCE_INFO_TILE = new UiAsset("ui/sale/tilesalepopup.png", 0, 0, 455, 173);
		RED_ARROW = new  UiAsset("ui/sale/iconredarrow.png", 0, 0, 70, 23);
		SALE_PRICE_TAG = new UiAsset("ui/sale/salepricetag.png", 0, 0, 187, 104);
		SALE_TREASURE_CHEST = new UiAsset("ui/sale/treasure_chest_hudquest.png", 0, 0, 64, 64);
		SALE_TREASURE_CHEST_LARGE = new UiAsset("ui/sale/treasure_chest_graphic.png", 0, 0, 83, 86);
		SALE_TREASURE_LOCKED_CHEST = new UiAsset("ui/sale/treasurelockedicon.png", 0, 0, 64, 66);
		PROGRESSIVE_SALE_HUD_ICON = new UiAsset("ui/sale/treasure_chest_hudquest.png", 0, 0, 63, 68);
		// LOST_CARGO_HUD_ICON and PROGRESSIVE_SALE_HUD_ICON are one object. Anything done to one
		// through getAsset() is seen through the other.
		LOST_CARGO_HUD_ICON = PROGRESSIVE_SALE_HUD_ICON;
		BOGO_SALE_HUD_ICON = new UiAsset("ui/sale/bogo_sale_hud_icon.png", 0, 0, 64, 64);
		BOGO_SELECTED_TILE = new UiAsset("ui/common/selecteditemtile.png", 0, 0, 200, 280);
		SALE_TIMER = new UiAsset("ui/sale/clock_quest_icon.png", 0, 0, 87, 37);
		SALE_TIMER_LARGE = new UiAsset("ui/sale/timertaskicon_large.png", 0, 0,64, 64);
		SALE_CROSS_MARK = new UiAsset("ui/sale/salepriceredmarklarge.png", 0, 0, 33, 22);
		SALE_CROSS_MARK2 = new UiAsset("ui/sale/salepriceredmarklarge2.png", 0, 0, 123, 24);
		SALE_BUBBLE = new UiAsset("ui/sale/sale_bubble.png", 0, 0, 68, 70);
		SALE_PLAN_ITEM_CUSTOM_CHICLET = new UiAsset("ui/sale/chiclet_custom_sales.png", 0, 0, 202, 285);
		ASSET_SALE_SCROLL_WINDOW = new UiAsset("ui/sale/shop-scrollwindow.png", 0, 0, 753, 315);
		ASSET_SALE_ANNOUNCER = new UiAsset("ui/sale/crabo01_asset_sale.png", 0, 0,256,256);
		ASSET_SALE_ITEM_TILE = new UiAsset("ui/sale/dailybonus_rewardbg_today.png", 0, 0, 136, 139);
		ASSET_SALE_INSET = new UiAsset("ui/sale/asset_sale_inset.png", 0, 0, 128, 32);
		ASSET_SALE_GOLD = new UiAsset("ui/sale/gold.png", 0, 0, 64, 32);
		ASSET_SALE_SILVER = new UiAsset("ui/sale/silver.png", 0, 0, 56, 57);
		
		HELPER_AXE_SALE_ICON = new UiAsset("ui/quest/quest_icon/kara.png",0,0,64,64);
		SALE_AXE_ICON = new UiAsset("ui/sale/sale_axe_original.png",0,0,128,128);
		AXE_REFILL_OPTION_ONE = new UiAsset("ui/axegenerator/10axes.png",0,0,60,60);
		AXE_REFILL_OPTION_TWO = new UiAsset("ui/axegenerator/25axes.png",0,0,75,60);
		AXE_REFILL_OPTION_THREE = new UiAsset("ui/axegenerator/50axes.png",0,0,90,60);
		AXE_REFILL_COST_BUTTON=new UiAsset("ui/quest/quest_tasks/questtask_skipbutton40.png", 0, 0, 100, 50);
	    CRAFT_TAB_LOCK = new UiAsset("iconlocklevel.png", 0, 0, 38, 38);
	    // CRAFT_LOCKED_TAB is set to null on purpose here. Code that reads it must handle null,
	    // and getAssetByName("CRAFT_LOCKED_TAB") returns null without an exception.
	    CRAFT_LOCKED_TAB = null;
	    QUEST_TAB_LOCK = new UiAsset("locked_icon.png", 0, 0, 70,70);
		
	    BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png", 0, 0, 247, 48);
	    BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0, 0, 187, 30);
	    
	    // The region starts at 8,84 inside the warehouse image and is 242x162. Its origin is
	    // scaled together with the size under high resolution.
	    WAREHOUSE =  new UiAsset("warehouses/warehouse_last.png", 8, 84, 242, 162);
	    
	    BUY_BUTTON_MEDIUM = new UiAsset("ui/buttons/buy_button_no_capacity.png", 0, 0, 201, 46);
		BUY_BUTTON_MEDIUM_D = new UiAsset("ui/buttons/buy_button_no_capacity_d.png", 0, 0, 201, 46);
		BUY_BUTTON_MEDIUM_H = new UiAsset("ui/buttons/buy_button_no_capacity_h.png", 0, 0, 201, 46);
		GOLD_COST_CHANNEL = new UiAsset("ui/buttons/gold_cost_channel.png", 0, 0, 120, 30);
		GOLD_COST_CHANNEL_H = new UiAsset("ui/buttons/gold_cost_channel_h.png", 0, 0, 120, 30);
		SILVER_COST_CHANNEL = new UiAsset("ui/buttons/silver_cost_channel.png", 0, 0, 120, 30);
		SILVER_COST_CHANNEL_H = new UiAsset("ui/buttons/silver_cost_channel_h.png", 0, 0, 120, 30);
		
		SILVER_REWARD_ICON = new UiAsset("ui/resource_icons/silver_button_large.png", 0, 0, 64, 64);
		GOLD_REWARD_ICON = new UiAsset("ui/resource_icons/gold_button_large.png", 0, 0, 64, 64);
		// GOLD_MULTI_REWARD_ICON is an alias of GOLD_REWARD_ICON and must follow it. The silver,
		// axe and cheer multi-reward fields are not assigned in this method.
		GOLD_MULTI_REWARD_ICON = GOLD_REWARD_ICON;
		BINOCULARS_REWARD_ICON = new UiAsset("ui/resource_icons/binoculars_button_large.png", 0, 0, 64, 64);
		CRYSTAL_REWARD_ICON = new UiAsset("ui/resource_icons/crystal_button_large.png", 0, 0, 64, 64);
		
		SLOT_BG = new UiAsset("ui/mini_game/slots/slot_bg.png", 0, 0, 572, 276);
		SLOT_REEL_BG = new UiAsset("ui/mini_game/slots/reel_bg.png", 0, 0, 184, 260);
		SLOT_ANNOUNCER = new UiAsset("ui/mini_game/slots/announcer.png", 0, 0, 180, 300);
		SILVER_SPIN_BG = new UiAsset("ui/mini_game/slots/silver_spin_bg.png", 0, 0, 158, 234);
		GOLD_SPIN_BG = new UiAsset("ui/mini_game/slots/gold_spin_bg.png", 0, 0, 158, 234);
		AXE_SPIN_BG = new UiAsset("ui/mini_game/slots/axe_spin_bg.png", 0, 0, 158, 234);
		RAY_SPIN_BG = new UiAsset("ui/mini_game/slots/ray_spin_bg.png", 0, 0, 158, 160);
		SLOTS_PAYOUT_BG = new UiAsset("ui/mini_game/slots/payout_bg.png", 0, 0, 130, 36);
		MAX_PRIZE_ICON = new UiAsset("ui/mini_game/slots/max_prize.png", 0, 0, 120, 30);
		YOU_WON_ICON = new UiAsset("ui/mini_game/slots/you_won.png", 0, 0, 120, 30);
		SILVER_SLOT_CHEST = new UiAsset("ui/mini_game/slots/silver_chest.png", 0, 0, 100, 80);
		GOLD_SLOT_CHEST = new UiAsset("ui/mini_game/slots/gold_chest.png", 0, 0, 100, 80);
		AXE_SLOT_CHEST = new UiAsset("ui/mini_game/slots/axe_chest.png", 0, 0, 100, 80);
		SILVER_SLOT_CHEST_PADDED = new UiAsset("ui/mini_game/slots/silver_chest_padded.png", 0, 0, 158, 234);
		GOLD_SLOT_CHEST_PADDED = new UiAsset("ui/mini_game/slots/gold_chest_padded.png", 0, 0, 158, 234);
		AXE_SLOT_CHEST_PADDED = new UiAsset("ui/mini_game/slots/axe_chest_padded.png", 0, 0, 158, 234);
		CHEER_SLOT_CHEST_PADDED = new UiAsset("ui/mini_game/slots/crystal_chest_padded.png", 0, 0, 158, 234);
		SILVER_SPIN_NOW_ICON = new UiAsset("ui/mini_game/slots/silver_spin_now.png", 0, 0, 40, 40);
		GOLD_SPIN_NOW_ICON = new UiAsset("ui/mini_game/slots/gold_spin_now.png", 0, 0, 40, 40);
		AXE_SPIN_NOW_ICON = new UiAsset("ui/mini_game/slots/axe_spin_now.png", 0, 0, 40, 40);
		SPIN_BUTTON = new UiAsset("ui/mini_game/slots/spin_button.png", 0, 0, 150, 46);
		SPIN_BUTTON_H = new UiAsset("ui/mini_game/slots/spin_button_h.png", 0, 0, 150, 46);
		
		//BA Helper Skins
		ICON_ARROW = new UiAsset("ui/BA Helper Skins/iconarrow.png", 0, 0, 93, 81);
		ICON_COSTUME_HELPER = new UiAsset("ui/BA Helper Skins/iconcostumehelper.png", 0, 0, 300, 300);
		ICON_LIMITED_TIME = new UiAsset("ui/BA Helper Skins/iconlimitedtime.png", 0, 0, 200, 150);
		ICON_BA_BUCKS = new UiAsset("ui/BA Helper Skins/iconbabucks.png", 0, 0, 170, 160);
		TITLE_HELPER = new UiAsset("ui/BA Helper Skins/titlehelper.png", 0, 0, 300, 300);
		
		//GoldenSeed
		ARROW_ICON = new UiAsset("ui/golden_seed/arrow.png", 0, 0, 80, 71);
		GOLDEN_SEED_ITEMS = new UiAsset("ui/golden_seed/resources.png", 0, 0, 237, 156);
		GOLDEN_SEED_REWARD_GLOW = new UiAsset("ui/sale/glow.png", 0, 0, 317, 276);
		GOLDEN_SEED_HUD_ICON = new UiAsset("ui/sale/golden_seed_hud.png", 0, 0, 64, 64);
		LOST_CARGO_SALE_ITEMS = new UiAsset("ui/sale/icongoldandsilver.png", 0, 0, 250, 150);
		SCRATCH_OFF_HUD_ICON = new UiAsset("ui/feature/ticket_icon.png", 0, 0, 61, 67);
		
		//Bundle Quest
		BUNDLE_QUEST_EXPIRY_ICON = new UiAsset("ui/quest/bundled_quests/bundle_quest_expire.png", 0, 0, 247, 48);
		BUNDLE_EXPIRY_SHOP_BANNER = new UiAsset("ui/shop/expirationbanner.png", 0, 0, 187, 30);
		
		//Subscription
		SUBSBUNDLE_RESOURCES =  new UiAsset("ui/sale/subsbundle_resources.png", 0, 0, 146, 148);
		SUBSBUNDLE_INFO = new UiAsset("ui/sale/i.png", 0, 0, 44, 44);
		SUBSBUNDLE_INFO_H = new UiAsset("ui/sale/i_h.png", 0, 0, 44, 44);
		SUBSBUNDLE_INFO_D = new UiAsset("ui/sale/i_d.png", 0, 0, 44, 44);
		SUBSBUNDLE_MONTHLY_RESOURCES = new UiAsset("ui/sale/monthly_bundle.png", 0, 0, 150, 144);
		CROWN_SUBSCRIPTION = new UiAsset("ui/sale/crown_subscription.png", 0, 0, 119, 113);
		SUBS_HUD = new UiAsset("ui/hud/crown_hud.png", 0, 0, 74, 68);
		SUBSBUNDLE_RESOURCES_TILE = new UiAsset("ui/sale/resources.png", 0, 0, 180, 210);
		
		SALE_ITEM_TILEH = new UiAsset("ui/sale/sale_itemtile-H.png", 0, 0, 130, 135);
		SHOP_SCROLL_WINDOWH = new UiAsset("ui/sale/shop-scrollwindow-H.png", 0, 0, 800, 380);	
		
		// This reassignment replaces the gold_inset_feature wrappers built at the top of
		// initialize() with regions from the shop_costdisplaygold images. These are the values the
		// three fields keep.
		GOLD_INSET_FEATURE = new UiAsset("ui/buttons/shop_costdisplaygold.png", 0, 0, 123, 41);
		GOLD_INSET_FEATURE_H = new UiAsset("ui/buttons/shop_costdisplaygold_h.png", 0, 0, 123, 41);
		GOLD_INSET_FEATURE_D = new UiAsset("ui/buttons/shop_costdisplaygold_d.png", 0, 0, 123, 41);
		BACKGROUND_FULLSCREEN_WINDOW_H =new UiAsset("ui/backgrounds/Mockup_BG.png", 0, 0, 752, 325);
		
		SMALL_BROWN_BUTTON = new UiAsset("ui/buttons/button_small.png", 0, 0, 95, 20);
		CROWN_BUTTON= new UiAsset("ui/buttons/crown_button.png", 0, 0, 160, 54);

		// Only on a first play session are the small button and its highlighted state flagged as
		// blocking. This check must come after both fields are assigned above, or it would flag
		// older objects or throw on null.
		if (KiwiGame.deviceApp.isFirstTimePlay()) {
			UiAsset.BUTTON_SMALL.getAsset().setAsBlockingAsset();
			UiAsset.BUTTON_SMALL_H.getAsset().setAsBlockingAsset();
		}
	}
	
	/**
	 * Built once from Config.NINE_PATCH_IMAGE_FOR_BLUE_WINDOW, using a 536x378 region and 40 for
	 * each of the four patch values. The same NinePatch is then returned on every call until
	 * disposeOnFinish() clears the cache.
	 */
	public static NinePatch getNinePatchBlueWindowBackGround() {
		if (ninePatchBlueImage == null) {
			ninePatchBlueImage = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_BLUE_WINDOW, 0, 0, 536, 378, 40, 40, 40, 40);
		}
		return ninePatchBlueImage;
	}
	
	/**
	 * Keeps its own cache, separate from getNinePatchWindowBackGround(false), so it always
	 * returns the patch built with 20, 20, 19, 17.
	 */
	public static NinePatch getNinePatchWindowBackGround() {
		if (ninePatchImage == null) {
			ninePatchImage = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_WINDOW, 0, 0, 305, 221, 20, 20, 19, 17);
		}
		return ninePatchImage;
	}
	
	/**
	 * With isHoliday true, the first call picks the variant by Config.HIGH_RESOLUTION: a 458x255
	 * region with 200, 150, 100, 100 in high resolution, or 305x221 with all four values at 100
	 * otherwise. Later calls return that cached patch.
	 */
	public static NinePatch getNinePatchWindowBackGround(boolean isHoliday) {
		if (isHoliday) {
			if (ninePatchImageHoliday == null) {
				if (Config.HIGH_RESOLUTION)
					ninePatchImageHoliday = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_WINDOW_HOLIDAY, 0, 0, 458, 255, 200, 150, 100, 100);
				else
					ninePatchImageHoliday = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_WINDOW_HOLIDAY, 0, 0, 305, 221, 100, 100, 100, 100);
			}
			return ninePatchImageHoliday;
		}
		else {
			// This cache is separate from the no-argument getNinePatchWindowBackGround(), which
			// builds its own patch with stretch values 20, 20, 19, 17 instead of 100s.
			if (ninePatchImageNonHoliday == null) {
				ninePatchImageNonHoliday = NinePatchImage.get(Config.NINE_PATCH_IMAGE_FOR_WINDOW, 0, 0, 305, 221, 100, 100, 100, 100);
			}
			return ninePatchImageNonHoliday;
		}
	}

	/**
	 * Only drops the cached nine-patch references. The next getter call rebuilds its patch from
	 * Config.
	 */
	public static void disposeOnFinish() {
		// The order of these four clears does not matter. The static UiAsset fields and their
		// TextureAssets are left as they are.
		ninePatchImage = null;
		ninePatchImageNonHoliday = null;
		ninePatchBlueImage = null;
		ninePatchImageHoliday = null;
	}

	/**
	 * Instantiates a new asset.
	 *
	 * @param asset the asset
	 */
	public UiAsset(GameAssetManager.TextureAsset asset) {
		// Stores the given TextureAsset as is, with no high-resolution handling and no filter
		// call, unlike the other constructors. With a null argument, isLoaded() returns false,
		// while getWidth(), getHeight(), getPatch() and getTextureRegion() throw
		// NullPointerException.
		this.asset = asset;
	}

	/**
	 * Instantiates a new asset.
	 *
	 * @param fileName the file name
	 * @param originX the origin x
	 * @param originY the origin y
	 * @param width the width
	 * @param height the height
	 */
	private UiAsset(String fileName, int originX, int originY, int width, int height) {
		// Forwards with checkTransparent set to false, so every five-argument entry in
		// initialize() and bootInitialize() goes through the same high-resolution handling below.
		this(fileName, originX, originY, width, height, false);
	}

	public UiAsset(String fileName, int originX, int originY, int width, int height, boolean checkTransparent) {
		// The rewrite happens only when all three checks pass: high resolution is on, Config
		// reports a high-resolution copy of this file, and Config accepts the path. In any other
		// case the name and region are used unchanged.
		if (Config.HIGH_RESOLUTION) { 
			if (Config.isHighResAvailable(fileName)) { // Check file available or not.
				if (Config.isActivityPathHD(fileName)) { // Check path for activity.
					fileName = Config.changePathToHighRes(fileName);
					// Each value is multiplied by Config.RES_SCALE and truncated by the int cast.
					// For example, with a scale of 1.5, a width of 209 gives 313.5 and becomes
					// 313, and an origin of 2 gives 3.
					originX = (int) (Config.RES_SCALE * originX);
					originY = (int) (Config.RES_SCALE * originY);
					width = (int) (Config.RES_SCALE * width);
					height = (int) (Config.RES_SCALE * height);
				}
			}
		}

		// The possibly rewritten name and scaled region are passed to
		// GameAssetManager.TextureAsset.get. The UI min and mag filters from Config are then set
		// on the returned asset, so a null return would throw here.
		this.asset = GameAssetManager.TextureAsset.get(fileName, originX, originY, width, height, checkTransparent);
		this.asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
	}
	
	/**
	 * Instantiates a new asset.
	 *
	 * @param packName the pack name
	 * @param assetName the asset name
	 */
	public UiAsset(String packName, String assetName) {
		// The entry is looked up by pack and name through PackedAsset.get, with no path rewrite or
		// scaling, and then the same UI filters as the file-based constructor are applied.
		this.asset = PackedAsset.get(packName, assetName);
		this.asset.setFilters(Config.DEFAULT_UI_MIN_TEXTURE_FILTER, Config.DEFAULT_UI_MAG_TEXTURE_FILTER);
	}

	/**
	 * Gets the asset.
	 * 
	 * @return the asset
	 */
	public GameAssetManager.TextureAsset getAsset() {
		return asset;
	}
	
	/**
	 * Gets the ninepatch.
	 * 
	 * @return the ninepatch
	 */
	public NinePatch getPatch() {
		// Delegates to the wrapped TextureAsset; a UiAsset built with a null asset throws
		// NullPointerException here.
		return asset.getPatch();
	}

	/**
	 * Checks if is loaded.
	 * 
	 * @return true, if is loaded
	 */
	public boolean isLoaded() {
		// Checks for a null asset first, so it never throws and simply reports false for an empty
		// wrapper.
		return asset != null && asset.isLoaded();
	}
		
	/**
	 * Gets the width.
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return asset.getWidth();
	}

	/**
	 * Gets the height.
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return asset.getHeight();
	}
	
	/**
	 * Gets the texture region.
	 * 
	 * @return the texture region
	 */
	public TextureRegion getTextureRegion() {
		// Loads on demand: if the region is still null, load() is called on the TextureAsset and
		// the region is read again. The result is whatever that second read returns.
		if (asset.getTextureRegion() == null) {
			asset.load();
		}
		return asset.getTextureRegion();
	}
	
	/**
	 * Gets the social asset.
	 * 
	 * @return the social asset
	 */
	public static UiAsset getSocialIconAsset(String name) {
		// Builds a new wrapper on every call from the social pack, prefixing the name with icon-.
		// For example, inbox requests icon-inbox, the same entry SOCIAL_ICON_INBOX uses, but it
		// returns a separate UiAsset object.
		return new UiAsset("social", "icon-" + name);
	}

	/**
	 * Gets a static asset field by its name.
	 * 
	 * @return the asset, or null if no such field exists
	 */
	public static UiAsset getAssetByName(String assetName) {
		UiAsset asset = null;
		try {
			// Reads the static field with the given name through reflection, with null as the
			// instance. A missing name, a null name, a non-static field such as asset, and a
			// NinePatch field that fails the cast all throw. Each of those exceptions is caught,
			// its stack trace is printed, and null is returned. The private
			// LOADING_PROGRESS_SCREEN can also be read this way, because the caller is UiAsset
			// itself.
			asset = (UiAsset) UiAsset.class.getDeclaredField(assetName).get(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return asset;
	}

	/**
	 * Like every field below without an initializer, this is null until initialize() assigns it.
	 * Reading it earlier gives null, and calling a method on it then throws.
	 */
	public static UiAsset MEMORY_GAME_HOLIDAY_DECOR_1;
	public static UiAsset MEMORY_GAME_HOLIDAY_DECOR_2;

	public static UiAsset JACKPOT_BG;
	public static UiAsset JACKPOT_TICKET_BG;
	public static UiAsset GOLD_JACKPOT_INSET;
	public static UiAsset BINOCULARS_JACKPOT_INSET;
	public static UiAsset SILVER_JACKPOT_INSET;
	public static UiAsset CRYSTAL_JACKPOT_INSET;
	public static UiAsset JACKPOT_RUNNER_UP_GRID;
	public static UiAsset GOLD_JACKPOT_RUNNER_UP;
	public static UiAsset BINOCULARS_JACKPOT_RUNNER_UP;
	public static UiAsset SILVER_JACKPOT_RUNNER_UP;
	public static UiAsset CRYSTAL_JACKPOT_RUNNER_UP;
	
	public static UiAsset FIRST_JACKPOT;
	public static UiAsset FIRST_JACKPOT_BG;
	/**
	 * JACKPOT_HUD_ICON carries the in-disposable flag, set in initialize() right after it is
	 * created.
	 */
	public static UiAsset JACKPOT_HUD_ICON;
	public static UiAsset JACKPOT_TIMER;
	
	/**
	 * After initialize() these three hold the shop_costdisplaygold regions, because their second
	 * assignment replaces the first.
	 */
	public static UiAsset GOLD_INSET_FEATURE;
	public static UiAsset GOLD_INSET_FEATURE_H;
	public static UiAsset GOLD_INSET_FEATURE_D;
	public static UiAsset BINOCULARS_INSET_FEATURE;
	public static UiAsset BINOCULARS_INSET_FEATURE_H;
	public static UiAsset BINOCULARS_INSET_FEATURE_D;
	
	public static UiAsset BUTTON_SMALL_D;
	public static UiAsset BUTTON_SMALL_H;
	/**
	 * BUTTON_SMALL and BUTTON_SMALL_H get the blocking flag only when KiwiGame.deviceApp reports a
	 * first play session at the end of initialize().
	 */
	public static UiAsset BUTTON_SMALL;
	
	public static UiAsset BUTTON_SMALL_V2_D;
	public static UiAsset BUTTON_SMALL_V2_H;
	public static UiAsset BUTTON_SMALL_V2;
	
	public static UiAsset BUY_BUTTON;
	public static UiAsset BUY_BUTTON_H;
	
	public static UiAsset  BUTTON_MID_D;
	public static UiAsset  BUTTON_MID_H;
	public static UiAsset  BUTTON_MID;
	
	public static UiAsset BUTTON_LARGE_D;
	public static UiAsset BUTTON_LARGE_H;
	public static UiAsset BUTTON_LARGE;
	
	public static UiAsset BUTTON_XLARGE_D;
	public static UiAsset BUTTON_XLARGE_H;
	public static UiAsset BUTTON_XLARGE_GRAYOUT;
	public static UiAsset BUTTON_XLARGE;

	public static UiAsset BUTTON_XMED;
	public static UiAsset  BUTTON_XMED_H;

	public static UiAsset  BUTTON_MEDIUM_LARGE;
	public static UiAsset BUTTON_MEDIUM_LARGE_H;

	public static UiAsset BUTTON_GREYED_OUT;

	public static UiAsset BUILDING_UPGRADE_BUTTON;
	public static UiAsset PRICE_BUTTON;
	
	public static UiAsset  CLOSE_BUTTON_D;
	public static UiAsset  CLOSE_BUTTON_H;
	public static UiAsset  CLOSE_BUTTON;
	
	public static UiAsset  CLOSE_BUTTON_SMALL;
	public static UiAsset  CLOSE_BUTTON_SMALL_D;
	public static UiAsset  CLOSE_BUTTON_SMALL_H;
	
	public static UiAsset  CLOSE_BUTTON_WITHOUT_BG;
	public static UiAsset  CLOSE_BUTTON_WITHOUT_BG_D;
	public static UiAsset  CLOSE_BUTTON_WITHOUT_BG_H;

	public static UiAsset CANCEL_BUTTON;
	public static UiAsset FLIP_BUTTON;
	public static UiAsset RESTART_BUTTON;
	public static UiAsset ENQUIRY_BUTTON;
	
	public static UiAsset BACKGROUND_FULLSCREEN;
	public static UiAsset BACKGROUND_MEDIUM;
	public static UiAsset BACKGROUND_LARGE;
	public static UiAsset BACKGROUND_REWARD;
	public static UiAsset BACKGROUND_WINDOW_NO_CAPACITY;
	public static UiAsset POPUP_BACKGROUND_LARGE;
	
	/**
	 * QUEST_TASKS_TILE_BG shares this object once initialize() has run.
	 */
	public static UiAsset  BACKGROUND_TILE_ITEM;
	public static UiAsset  BACKGROUND_TILE_ITEM_SMALL;

	/**
	 * SOCIAL_SELECT_STAMP is set to this same object.
	 */
	public static UiAsset COMPLETE_STAMP;
	
	public static UiAsset COMPLETE_STAMP_SHINY;


	public static UiAsset  GOLD_SMALL;
	
	public static UiAsset  GOLD_MID;

	public static UiAsset  GOLD_LARGE;
	
	public static UiAsset  GOLD_ICON_SINGLE_BAR;
	
	public static UiAsset COST_DISPLAY_GOLD;
	
	public static UiAsset COST_DISPLAY_GOLD_H;
	
	public static UiAsset COST_DISPLAY_SILVER;
	public static UiAsset COST_DISPLAY_SILVER_H;
	
	public static UiAsset CRYSTAL_BUTTON;
	public static UiAsset CRYSTAL_BUTTON_D;
	public static UiAsset CRYSTAL_BUTTON_H;
	public static UiAsset CRYSTAL_CHANNEL;
	public static UiAsset GOLD_BUTTON;
	public static UiAsset GOLD_BUTTON_H;
	
	public static UiAsset ITEMTILE_CONTRACT;
	
	public static UiAsset ITEMTILE_CONTRACT_LOCK;
	
	public static UiAsset COST_CHANNEL_SMALL;
	
	public static UiAsset CLOCK_BACKGROUND;
	
	public static UiAsset SILVER_COIN_SMALL;
	
	public static UiAsset GOLD_SPIN_BG;
	public static UiAsset SILVER_SPIN_BG;
	public static UiAsset GOLD_SPIN_NOW_ICON;
	public static UiAsset SILVER_SPIN_NOW_ICON;
	public static UiAsset GOLD_REWARD_ICON;
	public static UiAsset SILVER_REWARD_ICON;
	public static UiAsset BINOCULARS_REWARD_ICON;
	public static UiAsset CRYSTAL_REWARD_ICON;
	/**
	 * Set to the GOLD_REWARD_ICON object in initialize(); SILVER_MULTI_REWARD_ICON is not assigned
	 * there.
	 */
	public static UiAsset GOLD_MULTI_REWARD_ICON;
	public static UiAsset SILVER_MULTI_REWARD_ICON;
	public static UiAsset GOLD_SLOT_CHEST;
	public static UiAsset SILVER_SLOT_CHEST;
	public static UiAsset GOLD_SLOT_CHEST_PADDED;
	public static UiAsset SILVER_SLOT_CHEST_PADDED;

	public static UiAsset SLOT_ANNOUNCER;
	public static UiAsset SLOT_BG;
	public static UiAsset SLOT_REEL_BG;
	public static UiAsset SLOTS_PAYOUT_BG;
	public static UiAsset SPIN_BUTTON;
	public static UiAsset SPIN_BUTTON_H;
	public static UiAsset MAX_PRIZE_ICON;
	
	public static UiAsset UPGRADE_BUTTON;
	public static UiAsset UPGRADE_BUTTON_H;
	public static UiAsset UPGRADE_BUTTON_D;
		
	public static UiAsset GENERIC_BUTTON;
	public static UiAsset GENERIC_BUTTON_SMALL;
	public static UiAsset GENERIC_BUTTON_SMALL_H;
	public static UiAsset SALE_BUTTON_BUY_NOW;
	public static UiAsset SALE_BUTTON_BUY_NOW_H;
	
	public static UiAsset SALE_HUD_CLOCK;
	
	public static UiAsset NUMBER_CAPSULE;
	
	public static UiAsset COIN_INSERT;
	public static UiAsset COIN_INSERT_H;
	
	public static UiAsset GOLD_INSERT;
	public static UiAsset GOLD_INSERT_H;
	
	public static UiAsset GOLD_INSERT_SMALL;
	public static UiAsset GOLD_INSERT_WIDER_SMALL;
	public static UiAsset GOLD_INSERT_SMALL_H;
	public static UiAsset GOLD_INSERT_WIDER_SMALL_H;
	
	public static UiAsset RESOURCE_COST_BUTTON;
	public static UiAsset RESOURCE_COST_BUTTON_D;
	public static UiAsset RESOURCE_COST_BUTTON_H; 
	
	public static UiAsset COST_DISPLAY_WITHOUTICON;
	
	public static UiAsset RESOURCE_COST_WIDER_BUTTON;
	public static UiAsset RESOURCE_COST_WIDER_BUTTON_H;
	
	public static UiAsset COST_INSET;
	
	// quest
	public static UiAsset SILVER_MINI;
	public static UiAsset RES_FOOD_COLLECTABLE_MINI;
	
	public static UiAsset QUEST_DIALOGUE;
	
	public static UiAsset SMALL_CHANNEL;
	
	public static UiAsset MARKET_CATEGORY_BLUE_H;
	public static UiAsset MARKET_CATEGORY_YELLOW_H;
	
	public static UiAsset MARKET_IMAGE;
	
	public static UiAsset DIVIDER_HORIZONTAL;
	public static UiAsset DIVIDER_VERTICAL_SHORTER;
	public static UiAsset DIVIDER_VERTICAL_TALLER;
	
	public static UiAsset INNER_GREY_WINDOW;

	public static UiAsset FLOATING_DIALOGUE;

	public static UiAsset ITEMLOCK_INVENTORY;
	
	public static UiAsset THREE_DOOR_GRAY_SCREEN;
	public static UiAsset THREE_DOOR_TIMER_ICON;
	public static UiAsset THREE_DOOR_KEY;
	public static UiAsset THREE_DOOR_HUD_IMAGE;

	/**
	 * Both outfit fields are assigned twice in initialize(), and the second assignment is the one
	 * they keep.
	 */
	public static UiAsset OUTFIT_CURRENCY;
	public static UiAsset OUTFIT_BUTTON;
	public static UiAsset OUTFIT_CURR_BUTTON;
	public static UiAsset OUTFIT_CURR_BUTTON_H;
	
	public static UiAsset FLARE;
	
	public static UiAsset CALLOUT_BG;
	public static UiAsset CALLOUT_DEFAULT;
	
	public static UiAsset CONTEXT_MENU_BG_2;
	public static UiAsset CONTEXT_MENU_BG_3;
	
	public static UiAsset EDIT_CANCEL_BUTTON;
	public static UiAsset EDIT_CANCEL_BUTTON_H;
	public static UiAsset EDIT_CANCEL_BUTTON_D;
	public static UiAsset EDIT_CONFIRM_BUTTON;
	public static UiAsset EDIT_CONFIRM_BUTTON_H;
	public static UiAsset EDIT_CONFIRM_BUTTON_D;
	public static UiAsset EDIT_FLIP_BUTTON;
	public static UiAsset EDIT_FLIP_BUTTON_H;
	public static UiAsset EDIT_FLIP_BUTTON_D;
	public static UiAsset EDIT_DONE_BUTTON;
	public static UiAsset EDIT_DONE_BUTTON_H;
	public static UiAsset EDIT_SELL_BUTTON;
	public static UiAsset EDIT_SELL_BUTTON_H;
	public static UiAsset EDIT_SELL_BUTTON_D;
	public static UiAsset EDIT_STORE_BUTTON;
	public static UiAsset EDIT_STORE_BUTTON_H;
	public static UiAsset EDIT_STORE_BUTTON_D;
	
	public static UiAsset SHOP_COIN_COST;
	public static UiAsset SHOP_GOLD_COST;
	public static UiAsset SHOP_AXE_COST;
	public static UiAsset SHOP_HAPPINESS_SMALL;
	
	public static UiAsset BOGO_SALE_HUD_ICON;
	public static UiAsset BOGO_SELECTED_TILE;
	public static UiAsset SALE_TIMER;
	public static UiAsset SALE_TIMER_LARGE;
	public static UiAsset SALE_CROSS_MARK;
	public static UiAsset SALE_CROSS_MARK2;
	public static UiAsset SALE_BUBBLE;
	public static UiAsset SALE_BUBBLE1;
	public static UiAsset SALE_BUBBLE2;
	public static UiAsset SALE_BUBBLE3;
	
	public static UiAsset GOLDEN_SEED_HUD_ICON;
	/**
	 * Assigned twice in initialize() with identical arguments; the later wrapper is the one the
	 * field keeps.
	 */
	public static UiAsset BUNDLE_QUEST_EXPIRY_ICON;
	public static UiAsset BUNDLE_EXPIRY_SHOP_BANNER;
	public static UiAsset SHOP_ITEM_TILE;
	public static UiAsset SHOP_ITEM_TILE_LOCKED;
	public static UiAsset SHOP_RETURN_BUTTON;
	public static UiAsset SHOP_RETURN_BUTTON_H;
	
	public static UiAsset SHOP_TAB_RESOURES;
	public static UiAsset SHOP_TAB_RESOURES_D;
	public static UiAsset SHOP_TAB_RESOURES_H;
	public static UiAsset RESOURCE_BUY_BUTTON;
	public static UiAsset RESOURCE_BUY_BUTTON_H;
	public static UiAsset SHOP_GREAT_VALUE_ICON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON;
	public static UiAsset GO_TO_RESOURCES_SHOP_BUTTON_H;

	public static UiAsset LIMITED_TIME_ICON;
	public static UiAsset SPECIAL_ITEM_TILE;
	public static UiAsset SPECIAL_ITEM_BG;

	public static UiAsset LOCK_OVERLAY;
	public static UiAsset AMOUNT_DISPLAY_BOX;
	public static UiAsset INVENTORY_PLACE_BUTTON;
	public static UiAsset INVENTORY_PLACE_BUTTON_H;
	public static UiAsset INVENTORY_PLACE_BUTTON_D;
	public static UiAsset INVENTORY_SELL_BUTTON;
	public static UiAsset INVENTORY_SELL_BUTTON_H;
	public static UiAsset INVENTORY_SELL_BUTTON_D;
	public static UiAsset INVENTORY_EMPTY_SLOT;
	public static UiAsset INVENTORY_COST_BUTTON;
	public static UiAsset MOVE_ITEM_ITEMBG;
	public static UiAsset BB_REWARD;
	/**
	 * bootInitialize() sets these four, and initialize() replaces them with new objects. The
	 * centre piece is 5 px wide after the first and 6 px wide after the second.
	 */
	public static UiAsset LOADING_PROGRESSBAR_BG_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset LOADING_PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;
	/**
	 * Private, so it is only reachable inside UiAsset, including through getAssetByName(). It is
	 * set only by bootInitialize().
	 */
	private static UiAsset LOADING_PROGRESS_SCREEN;
	
	
	public static UiAsset HUD_NAME_PLATE;
	public static UiAsset HUD_SHOP_BUTTON;
	public static UiAsset HUD_SHOP_BUTTON_H;
	public static UiAsset HUD_MENU_OPEN_BUTTON;
	public static UiAsset HUD_MENU_OPEN_BUTTON_H;
	public static UiAsset HUD_MENU_CLOSE_BUTTON;
	public static UiAsset HUD_MENU_CLOSE_BUTTON_H;
	public static UiAsset HUD_HAPPINESS_N;
	public static UiAsset HUD_HELPER_N;
	public static UiAsset HUD_XP_N;
	public static UiAsset HUD_XPLEVEL_BG;
	public static UiAsset JAM_BUNNY;
	public static UiAsset JAM_POPUP_ANNOUNCER;
	public static UiAsset JAM_POPUP_PURCHASE_OPTION_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_BACKGROUND;
	public static UiAsset PROGRESSBAR_HUD_VALUE;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_HUD_VALUE_CURVED_RIGHT;
	
	public static UiAsset CUSTOM_TILE_COOLNESS_POPUP;
	public static UiAsset CUSTOM_TILE_COOLNESS_POPUP_H;
	
	public static UiAsset MENU_STORAGE_DATA;
	public static UiAsset MENU_STORAGE_DATA_H;
	public static UiAsset MENU_EDIT_DATA;
	public static UiAsset MENU_EDIT_DATA_H;
	public static UiAsset MENU_SOCIAL_DATA;
	public static UiAsset MENU_SOCIAL_DATA_H;
	public static UiAsset MENU_SWITCH_LOCATION;
	public static UiAsset MENU_SWITCH_LOCATION_H;	
	public static UiAsset MENU_SETTINGS_DATA;
	public static UiAsset MENU_SETTINGS_DATA_H;
	
	public static UiAsset HAPPY_LEVEL_UP_REWARDS_BG;
	public static UiAsset HAPPY_ICONS;
	public static UiAsset CUB_DIALOG_BOX;
	public static UiAsset PANDA_DIALOG_BOX;
	public static UiAsset HAPPY_LEVEL_UP_CUB;
	public static UiAsset HAPPY_LEVEL_UP_PANDA;
	public static UiAsset XP_LEVEL_UP_CUB;
	public static UiAsset PANDA;
	public static UiAsset LEVEL_UP_UNLOCKED_BG;
	public static UiAsset LEVEL_UP_GLOW;
	public static UiAsset BONUS_POPUP_CHARACTER;
	public static UiAsset BONUS_POPUP_SPEECH_BUBBLE;
	public static UiAsset BONUS_COVER_PREVIOUS;
	public static UiAsset BONUS_CHECK_MARK;
	public static UiAsset BONUS_PRIZE_BG;
	public static UiAsset BONUS_PRIZE_TODAY_BG;
	public static UiAsset ICON_PRIZE_BG;
	
	public static UiAsset EXPAND_TILE;
	public static UiAsset EXPAND_CLOCK;
	public static UiAsset EXPAND_SILVER;
	public static UiAsset SETTINGS_ROW;
	public static UiAsset LANGUAGE_ROW_IMAGE;
	public static UiAsset LANGUAGE_ROW_CHECK_IMAGE;
	
	public static UiAsset SETTINGS_BUTTON_SMALL;
	public static UiAsset SETTINGS_BUTTON_SMALL_H;
	public static UiAsset SETTINGS_BUTTON_SMALL_D;
	
	public static UiAsset SETTINGS_BUTTON_MIDDLE;
	public static UiAsset SETTINGS_BUTTON_MIDDLE_H;
	
	public static UiAsset SETTINGS_BUTTON_LARGE;
	public static UiAsset SETTINGS_BUTTON_LARGE_H;
	public static UiAsset MORE_GAME_TILE;
	public static UiAsset SETTINGS_KIWI_LOGO;
	public static UiAsset TALKING_SALLY_GAME_ICON;
	public static UiAsset MONSTER_CASTLE_ICON;
	public static UiAsset GAME_ICON;
	public static UiAsset TIMER_BG;
	
	/**
	 * These come from the progressbar pack. They are different objects from the
	 * LOADING_PROGRESSBAR fields, which are file-based.
	 */
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT;
	public static UiAsset PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT;

	public static UiAsset SELL_ITEM_ITEMBG;

	public static UiAsset QUEST_ICON_BG;
	public static UiAsset QUEST_SCROLL_DOWN_BUTTON;
	public static UiAsset QUEST_SCROLL_UP_BUTTON;
	public static UiAsset QUEST_INTRO_DIALOQUE;
	public static UiAsset QUEST_EXPIRED_TIMER;
	/**
	 * The initializer runs during class initialization while BACKGROUND_TILE_ITEM is still null,
	 * so this starts as null. initialize() then points it at the tile object.
	 */
	public static UiAsset QUEST_TASKS_TILE_BG = BACKGROUND_TILE_ITEM;
	public static UiAsset QUEST_TASKS_ITEM_ICON;
	public static UiAsset QUEST_TASKS_SKIP_BG;
	public static UiAsset QUEST_TASKS_SKIP_BG_H;
	public static UiAsset QUEST_TASKS_GO_BUTTON;
	/**
	 * Holds the same object as BACKGROUND_REWARD after initialize().
	 */
	public static UiAsset QUEST_COMPLETE_REWARD_BG;
	public static UiAsset QUEST_ARROW;
	public static UiAsset ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE;
	public static UiAsset NEW_ANIMAL_CITIZEN_ANNOUNCER;
	public static UiAsset NEW_CITIZEN_ANNOUNCEMENT_BG;
	
	public static UiAsset EVERYONE_IS_BUSY_ANNOUNCER;
	
	public static UiAsset EXPAND_TOWN_ANNOUNCER;
	public static UiAsset EXPAND_TOWN_THUMBNAIL;
	
	public static UiAsset EXPAND_GRAY_NARROW_INSET_CHANNEL;
	/**
	 * Shares the EXPAND_CLOCK object after initialize().
	 */
	public static UiAsset SPEEDUP_POPUP_TIMER_ICON;

	
	
	public static UiAsset RATE_APP_ANNOUNCER;
	public static UiAsset RATE_APP_5STARS;
	public static UiAsset RATE_APP_STAR; 
	public static UiAsset RATE_APP_STAR_H;
	public static UiAsset GOOGLE_PLUS_1_IMAGE;
	public static UiAsset GOOGLE_PLUS_1_ANNOUNCER;
	
	public static UiAsset CHRISTMAS_BG;
	public static UiAsset CHRISTMAS_SHOP_TILE;
	public static UiAsset SHOP_SCROLL_WINDOWH;
	public static UiAsset SALE_ITEM_TILEH;
	
	/**
	 * Starts as null, because RATE_APP_ANNOUNCER is still null when this initializer runs.
	 * initialize() later sets both fields to the same object.
	 */
	public static UiAsset ABANDON_TASK_ANNOUNCER = RATE_APP_ANNOUNCER;
	public static UiAsset FADED_BG;
	public static UiAsset NOT_ENOUGH_HAPPINESS_ANNOUNCER;
	
	public static UiAsset CRYSTAL_INSET;
	public static UiAsset CRYSTAL_INSERT;
	public static UiAsset CRYSTAL_INSERT_H;
	

	public static UiAsset GUIDED_TASK_DIRECTED_POINTER;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_BG;
	public static UiAsset GUIDED_TASK_NARRATIVE_POPUP_TEXT_BG;
	
	public static UiAsset CONNECTION_LOST_ANNOUNCER;

	public static UiAsset NEWS_SCROLL_WINDOW;
	public static UiAsset NEWS_TIME_COUNTER;
	public static UiAsset NEWS_TITLE_FLARE;
	
	/**
	 * Names the three button states used to build pack entry names. getFileName() appends the
	 * matching suffix.
	 */
	public enum UiAssetType {
		HIGHLIGHTED, DEACTIVATED, ACTIVATED;

		/**
		 * Returns the base name with -h for HIGHLIGHTED or -d for DEACTIVATED, and unchanged for
		 * ACTIVATED. For example, settings-buttonsmall becomes settings-buttonsmall-h or
		 * settings-buttonsmall-d. A null name gives the string null-h or null-d.
		 */
		public String getFileName(String fileName) {
			switch (this) {
			
			case HIGHLIGHTED:
				fileName = fileName + "-h";
				break;
			case DEACTIVATED:
				fileName = fileName + "-d";
				break;
			case ACTIVATED:
				break;
			}
			return fileName;
		}
	}
	
	
	/**
	 * Built by a field initializer, so CMD_BG and OUTPUT_BG are created the first time the UiAsset
	 * class is initialized, before bootInitialize() or initialize() runs. Config and
	 * GameAssetManager must therefore already be usable at that point.
	 */
	public static UiAsset CMD_BG = new UiAsset("ui/qaconsole/cmdBackground.png", 0, 0, 450, 75);
	public static UiAsset OUTPUT_BG = new UiAsset("ui/qaconsole/outputBackground.png", 0, 0, 600, 256);
	
	public static UiAsset FUE_INTRO_CHARACTERS;
	public static UiAsset FUE_OUTTRO_SAMPLE_TOWN;
	public static UiAsset FUE_OUTTRO_MARKET_ICON;
	public static UiAsset FUE_OUTTRO_CITIZEN_ICON;
	public static UiAsset FUE_OUTTRO_HAPPINESS_ICON;
	public static UiAsset FUE_OUTTRO_ANNOUNCER;
	
	public static UiAsset WOODLAND_LOGO;
	
	public static UiAsset SOCIAL_VISIT_BUTTON;
	public static UiAsset SOCIAL_VISIT_BUTTON_D;
	public static UiAsset SOCIAL_GIFT_BUTTON;
	public static UiAsset SOCIAL_GIFT_BUTTON_D;
	public static UiAsset SOCIAL_GIFT_CHECKED_BUTTON;
	
	/**
	 * getSocialIconAsset() can build further wrappers from the same social pack with the icon-
	 * prefix; these fields are the ones initialize() creates.
	 */
	public static UiAsset SOCIAL_ICON_INBOX;
	public static UiAsset SOCIAL_ICON_INBOX_H;
	public static UiAsset SOCIAL_ICON_INBOX_D;
	public static UiAsset SOCIAL_ICON_INVITE;
	public static UiAsset SOCIAL_ICON_INVITE_H;
	public static UiAsset SOCIAL_ICON_INVITE_D;
	public static UiAsset SOCIAL_ICON_GIFTS;
	public static UiAsset SOCIAL_ICON_GIFTS_D;
	public static UiAsset SOCIAL_ICON_GIFTS_H;
	public static UiAsset SOCIAL_ICON_FRIENDS;
	public static UiAsset SOCIAL_ICON_FRIENDS_H;
	public static UiAsset SOCIAL_ICON_FRIENDS_D;
	
	public static UiAsset SOCIAL_TILE_BUTTON_LONG;
	public static UiAsset SOCIAL_SELECT_BUTTON_LONG_H;
	public static UiAsset SOCIAL_SELECT_BUTTON_LONG;
	public static UiAsset SOCIAL_TILE_BUTTON_LONG_H;
	
	public static UiAsset SOCIAL_TILE_BUTTON;
	public static UiAsset SOCIAL_TILE_BUTTON_H;
	public static UiAsset SOCIAL_TILE_LOCK;
	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE;
	public static UiAsset SOCIAL_NEIGHBOR_DEFAULT_IMAGE_2;
	public static UiAsset SOCIAL_SELECT_BUTTON;
	public static UiAsset SOCIAL_SELECT_BUTTON_H;
	public static UiAsset SOCIAL_SELECT_BUTTON_D;
	
	public static UiAsset SOCIAL_VISIT_TEXT_BUTTON;
	public static UiAsset SOCIAL_VISIT_TEXT_BUTTON_H;
	public static UiAsset SOCIAL_INVITE_LOCKED;
	public static UiAsset SOCIAL_INVITE_TILE;
	public static UiAsset SOCIAL_INVITE_TILE_H;
	public static UiAsset SOCIAL_INVITE_TILE_SELECTED;
	/**
	 * Both set in initialize() as aliases: this one to ANIMAL_CITIZEN_BACKGROUND_BLUE_TILE and the
	 * next to COMPLETE_STAMP.
	 */
	public static UiAsset SOCIAL_LOGIN_BG;
	public static UiAsset SOCIAL_SELECT_STAMP;
	public static UiAsset SOCIAL_REQUEST_SENT;
	public static UiAsset SOCIAL_LOGIN_ANNOUNCER;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_D;
	public static UiAsset SOCIAL_ASK_FRIEND_BUTTON_H;
	public static UiAsset SOCIAL_ICON_ASSET;
	public static UiAsset SOCIAL_NEIGHBOUR_REQUESTS;
	public static UiAsset SOCIAL_GIFTS_FOR_YOU;
	public static UiAsset SOCIAL_GIFT_REQUESTS;
	public static UiAsset SOCIAL_KIWI_LOGO;
	public static UiAsset SOCIAL_KIWI_ICON;
	public static UiAsset SOCIAL_FACEBOOK_LOGO;
	public static UiAsset SOCIAL_FB_ICON;
	public static UiAsset SEARCH_TEXT_BUTTON;
	public static UiAsset MANAGE_NEIGHBOUR_BUTTON;
	
	public static UiAsset SOCIAL_ANNOUNCER;
	
	public static UiAsset NEIGHBOR_HUD_NEXT_TOWN;
	public static UiAsset NEIGHBOR_HUD_NEXT_TOWN_H;
	public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON;
	public static UiAsset NEIGHBOR_HUD_SOCIAL_BUTTON_H;
	public static UiAsset NEIGHBOR_TOWN_BANNER;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER_BG;
	public static UiAsset NEIGHBOR_TOWN_HARVEST_TIMER;
	public static UiAsset PROFILE_PIC_PANDA;
	public static UiAsset PROFILE_PIC_WALLY;
	public static UiAsset PROFILE_PIC_AUNT;
	public static UiAsset PROFILE_PIC_BEAR;
	public static UiAsset PROFILE_PIC_BACKGROUND_M;
	public static UiAsset PROFILE_PIC_BACKGROUND_F;
	public static UiAsset PROFILE_PIC_BACKGROUND_DEFAULT;
	public static UiAsset FB_PROFILE_PIC_DEFAULT;
	public static UiAsset PROFILE_PIC_POPUP_BG;
	public static UiAsset SMALL_POPUP_SCROLL_WINDOW;
	public static UiAsset PROFILE_SELECT_BUTTON;
	public static UiAsset SOCIAL_NEW_HUD_BUTTON;
	public static UiAsset SOCIAL_NEW_HUD_BUTTON_H;
	public static UiAsset SOCIAL_GIFT_BANNER;
	
	public static UiAsset SALE_ITEM_TILE;
	public static UiAsset SALE_ITEM_TILE_LARGE;
	public static UiAsset SALE_BANNER;
	public static UiAsset SALE_PRICE_SLASH;
	public static UiAsset SALE_GOLD_BUY_BUTTON;
	public static UiAsset SALE_COIN_BUY_BUTTON;
	public static UiAsset SALE_PLAN_ITEM_CUSTOM_CHICLET;
	public static UiAsset RESOURCE_SALE_ANNOUNCER; // forest lion sale popup
	public static UiAsset RESOURCE_INFO_TILE;
	public static UiAsset RED_ARROW;
	public static UiAsset SALE_PRICE_TAG;
	public static UiAsset SALE_TREASURE_CHEST;
	public static UiAsset SALE_TREASURE_CHEST_LARGE;
	public static UiAsset SALE_TREASURE_LOCKED_CHEST;
	public static UiAsset PROGRESSIVE_SALE_HUD_ICON;
	/**
	 * Shares the PROGRESSIVE_SALE_HUD_ICON object once initialize() has run.
	 */
	public static UiAsset LOST_CARGO_HUD_ICON;
	public static UiAsset LOST_CARGO_SALE_ITEMS;
	public static UiAsset SCRATCH_OFF_HUD_ICON;
	public static UiAsset ASSET_SALE_SCROLL_WINDOW;
	public static UiAsset ASSET_SALE_ANNOUNCER;
	public static UiAsset ASSET_SALE_ITEM_TILE;
	public static UiAsset ASSET_SALE_INSET;
	public static UiAsset ASSET_SALE_GOLD;
	public static UiAsset ASSET_SALE_SILVER;
		
	
	public static UiAsset AXE_REFILL_OPTION_ONE;
	public static UiAsset AXE_REFILL_OPTION_TWO;
	public static UiAsset AXE_REFILL_OPTION_THREE;
	public static UiAsset AXE_REFILL_COST_BUTTON;
	public static UiAsset HELPER_AXE_SALE_ICON;
	public static UiAsset SALE_AXE_ICON;
	
	public static UiAsset AXE_SPIN_BG;
	public static UiAsset RAY_SPIN_BG;
	public static UiAsset AXE_SPIN_NOW_ICON;
	public static UiAsset AXE_MULTI_REWARD_ICON;
	public static UiAsset AXE_SLOT_CHEST;
	public static UiAsset AXE_SLOT_CHEST_PADDED;
	public static UiAsset CHEER_SLOT_CHEST;
	public static UiAsset CHEER_SLOT_CHEST_PADDED;
	public static UiAsset CHEER_MULTI_REWARD_ICON;
	
	public static UiAsset CRAFT_TAB_LOCK;
	/**
	 * initialize() assigns null to this field explicitly.
	 */
	public static UiAsset CRAFT_LOCKED_TAB;
	public static UiAsset QUEST_TAB_LOCK;
	
	public static UiAsset WAREHOUSE;
	
	public static UiAsset BUY_BUTTON_MEDIUM;
	public static UiAsset BUY_BUTTON_MEDIUM_D;
	public static UiAsset BUY_BUTTON_MEDIUM_H;
	
	public static UiAsset GOLD_COST_CHANNEL;
	public static UiAsset GOLD_COST_CHANNEL_H;
	public static UiAsset SILVER_COST_CHANNEL;
	public static UiAsset SILVER_COST_CHANNEL_H;
	
	public static UiAsset GOLDEN_SEED_REWARD_GLOW;
	public static UiAsset GOLDEN_SEED_ITEMS;
	public static UiAsset ARROW_ICON;
	public static UiAsset GOLDEN_SEED_PLANT;
	
	public static UiAsset TITLE_HELPER;
	public static UiAsset ICON_ARROW;
	public static UiAsset ICON_COSTUME_HELPER;
	public static UiAsset ICON_LIMITED_TIME;
	public static UiAsset ICON_BA_BUCKS;
	
	public static UiAsset YOU_WON_ICON;
	public static UiAsset BRIGHTWOOD_BUCKS;
	
	/**
	 * Subscription images are all file-based with regions from their corners, so each one goes
	 * through the high-resolution check in the constructor.
	 */
	public static UiAsset SUBSBUNDLE_RESOURCES;
	public static UiAsset SUBSBUNDLE_INFO;
	public static UiAsset SUBSBUNDLE_INFO_H;
	public static UiAsset SUBSBUNDLE_INFO_D;
	public static UiAsset SUBSBUNDLE_MONTHLY_RESOURCES;
	public static UiAsset CROWN_SUBSCRIPTION;
	public static UiAsset SUBS_HUD;
	public static UiAsset SUBSBUNDLE_RESOURCES_TILE;
	public static UiAsset BACKGROUND_FULLSCREEN_WINDOW_H;
	
	/**
	 * These are the last fields initialize() assigns before the first-play blocking check.
	 */
	public static UiAsset SMALL_BROWN_BUTTON;
	public static UiAsset CROWN_BUTTON;
}
