/*
 * Names the text button styles. getName turns each constant into the style name string used for
 * lookup, either by following a backing style or by lower-casing its own name.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

public enum TextButtonStyleName
{
	EVERYONE_BUSY_POPUP_BUTTON,
	EXPAND_POPUP_BUTTON,
	ABANDON_TASK_POPUP_BUTTON,
	SPEEDUP_POPUP_CONFIRM_BUTTON,
	SPEEDUP_POPUP_CONFIRM_SUB_BUTTON,
	JAM_POPUP_OPTION_BUTTON,
	RATE_APP_POPUP_BUTTON,
	LOST_CONNECTION_BUTTON,
	SELL_ITEM_POPUP_CONFIRM_BUTTON,
	NEW_ANIMAL_HELPER_POPUP_CONFIRM_BUTTON,
	SELL_HOUSE_OKAY_BUTTON_TEXT,
	COMPLETE_ASSET_SUB_BUTTON_LABEL,
	GAME_UPDATE_FORCED_POPUP_BUTTON,
	GAME_UPDATE_OPTIONAL_POPUP_BUTTON,
	FUE_OKAY_BUTTON,
	XPROMO_BUTTON,
	BOLD_18_WHITE,
	BOLD_24_WHITE,
	SALE_TO_SHOP,
	BOLD_20_BLACK,
	BOLD_22_BLACK,
	BOLD_16_WHITE,
	BOLD_16_BLACK,
	NORMAL_16_WHITE,
	BOLD_14_WHITE,
	BOLD_18_BLACK,
	BOLD_14_BLACK,
	BOLD_24_BLACK,
	BOLD_30_BLACK
	;
	
	/**
	 * Every constant listed uses the no-argument constructor, so this is null for all of them
	 * today.
	 */
	private TextButtonStyleName backedStyle;
	private TextButtonStyleName() {
		this.backedStyle = null;
	}
	
	private TextButtonStyleName(TextButtonStyleName backedStyle) {
		this.backedStyle = backedStyle;
	}
	
	/**
	 * With a backing style set, the name comes from that style, recursively. Otherwise it is this
	 * constant's own name passed through Utility.toLowerCase.
	 */
	public String getName() {
		return backedStyle != null ? backedStyle.getName() : Utility.toLowerCase(name());
	}
	
}
