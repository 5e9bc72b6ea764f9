/*
 * Central table of the memory mini-game's lookup keys. Each constant wraps one value: a label
 * style name, a text button style name, a UiAsset image or a resource name string, returned
 * untyped by getValue. Screens such as the cancel popup and the HUD icon ask MemoryGameUIResource
 * for a style or asset by constant. Swapping an image or style here changes every screen that uses
 * that key.
 */
package com.draviria.animaltown.minigame.memory;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;

public enum MemoryGameConfig {
	
	/**
	 * Label style keys. Several share a style, such as both intro description keys mapping to
	 * BOLD_20_WHITE, so changing one key's value leaves the other untouched.
	 */
	MEMORY_INTRO_TITLE_LABEL_STYLE(LabelStyleName.BOLD_52_CUSTOM_WHITE),
	MEMORY_INTRO_START_BUTTON_LABEL_STYLE(LabelStyleName.SPEEDUP_POPUP_MAIN_BUTTON),
	MEMORY_INTRO_DESC_LABEL_STYLE(LabelStyleName.BOLD_20_WHITE),
	MEMORY_INTRO_DESC_LABEL_STYLE_NEW(LabelStyleName.BOLD_20_WHITE),
	MEMORY_INTRO_DESC_SUB_LABEL_NAME(LabelStyleName.BOLD_22_YELLOW),
	MEMORY_REWARD_DESC_LABEL_STYLE(LabelStyleName.BOLD_32_WHITE),
	MEMORY_REWARD_RESOURCE_LABEL_STYLE(LabelStyleName.BOLD_32_BLACK),
	MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE(LabelStyleName.RATE_APP_POPUP_TITLE),
	NEXT_GAME_TILE_TEXT_LABEL_NAME(LabelStyleName.BOLD_45_WHITE),
	MEMORY_PIVOT_DESC_LABEL_NAME(LabelStyleName.BOLD_20_YELLOW),
	MEMORY_PIVOT_DESC_1_LABEL_NAME(LabelStyleName.BOLD_32_RED),
	MEMORY_GAME_ROUND_LABEL_STYLE(LabelStyleName.NORMAL_28_WHITE),
	
	/**
	 * Text button style keys, resolved to a name through uiResource and then fetched from the
	 * skin, as the cancel popup does for its yes and no buttons.
	 */
	MEMORY_INTRO_START_BUTTON_STYLE(TextButtonStyleName.SPEEDUP_POPUP_CONFIRM_SUB_BUTTON),
	MEMORY_CLAIM_BUTTON_STYLE(TextButtonStyleName.BOLD_24_BLACK),
	MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE(TextButtonStyleName.BOLD_20_BLACK),
	
	/**
	 * Images built with new are created here, while entries such as MEMORY_INTRO_START_BUTTON
	 * reuse constants declared on UiAsset itself, which other code can reference too.
	 */
	MEMORY_GAME_HUD_ICON(new UiAsset("ui/mini_game/rune_icon.png", 0, 0, 56, 65, false)),
	MEMORY_GAME_HUD_ICON_BG(new UiAsset("ui/feature/scratch_hud_icon.png",0,0, 103, 60, false)),
	MEMORY_GAME_HUD_TIMER_ICON(new UiAsset("ui/feature/scratch_hud_icon_timer.png",0,0, 13, 18, false)),
	
	MEMORY_INTRO_START_BUTTON(UiAsset.BUTTON_MEDIUM_LARGE),
	MEMORY_INTRO_START_BUTTON_H(UiAsset.BUTTON_MEDIUM_LARGE_H),

	MEMORY_BEFORE_INTRO_POPUP(new UiAsset("ui/quest/quest_intro/shae.png", 0, 0, 256, 325, false)),
	CLOSE_BUTTON(UiAsset.CLOSE_BUTTON),
	CLOSE_BUTTON_H(UiAsset.CLOSE_BUTTON_H),
	MEMORY_GAME_CANCEL_ANNOUNCER(new UiAsset("ui/mini_game/blob_cropped.png", 0, 0, 256, 256, false)),
	SMALL_BUTTON(UiAsset.BUTTON_SMALL),
	SMALL_BUTTON_H(UiAsset.BUTTON_SMALL_H),
	MID_BUTTON(UiAsset.BUTTON_MID),
	MID_BUTTON_H(UiAsset.BUTTON_MID_H),
	
	//square
	TILE_USED(new UiAsset("ui/mini_game/memory_square_140.png", 0, 0, 137, 137, false)),
	CHECK_TILE_USED(new UiAsset("ui/mini_game/memory_square_highlight_100.png",0,0, 98, 98, false)),
	MINI_GAME_FINISHED(new UiAsset("ui/mini_game/you_won.png", 0, 0, 502, 371, false)),
	MINI_GAME_END(new UiAsset("ui/mini_game/nice_try_white.png", 0, 0, 502, 371, false)),
	/**
	 * The cancel popup's yes branch passes all four count-down frames, the win banner and the
	 * wrong-answer mark to removeFromInDisposableAsset.
	 */
	MINI_GAME_COUNT_DOWN_1(new UiAsset("ui/mini_game/count_1.png", 0, 0, 502, 371, false)),
	MINI_GAME_COUNT_DOWN_2(new UiAsset("ui/mini_game/count_2.png", 0, 0, 502, 371, false)),
	MINI_GAME_COUNT_DOWN_3(new UiAsset("ui/mini_game/count_3.png", 0, 0, 502, 371, false)),
	MINI_GAME_COUNT_DOWN_GO(new UiAsset("ui/mini_game/count_go.png", 0, 0, 502, 371, false)),
	WRONG_BLOCK_IMAGE(new UiAsset("ui/mini_game/x_wrong_answer.png",0,0, 98, 98, false)),
	FLARE_RED(	new UiAsset("ui/mini_game/count_rays_white.png",0,0,842,645, false)),
	/**
	 * Tile images for the four resources; their numbering matches RESOURCE_1_NAME to
	 * RESOURCE_4_NAME further down.
	 */
	RESOURCE1(new UiAsset("ui/mini_game/gold.png", 0, 0, 98, 98, false)),
	RESOURCE2(new UiAsset("ui/mini_game/crystal.png", 0, 0, 98, 98, false)),
	RESOURCE3(new UiAsset("ui/mini_game/silver.png", 0, 0, 98, 98, false)),
	RESOURCE4(new UiAsset("ui/mini_game/binoculars.png", 0, 0, 98, 98, false)),
	
	/**
	 * Normal and _H button pairs exist for resources 1, 2 and 4; resource 3 has none in this
	 * table.
	 */
	RESOURCE1_BUTTON(new UiAsset("ui/feature/gold_inset_scratch_off.png", 0, 0, 123, 41, false)),
	RESOURCE1_BUTTON_H(new UiAsset("ui/feature/gold_inset_scratch_off_h.png",0,0, 123, 41, false)),
	
	RESOURCE2_BUTTON(UiAsset.CRYSTAL_BUTTON),
	RESOURCE2_BUTTON_H(UiAsset.CRYSTAL_BUTTON_H),
	
	RESOURCE4_BUTTON(new UiAsset("ui/feature/binoculars_inset_scratch_off.png", 0, 0, 120, 41, false)),
	RESOURCE4_BUTTON_H(new UiAsset("ui/feature/binoculars_inset_scratch_off_h.png",0,0, 120, 41, false)),
	
	
	
	/**
	 * Closed chest images, one per tier across six tiers, each released by the cancel popup on
	 * quit; the _OPEN set below mirrors them tier for tier.
	 */
	TREASURE_CHEST_WOOD(new UiAsset("ui/mini_game/chest_wood_closed_won.png", 0, 0, 182, 149, false)),
	TREASURE_CHEST_BRONZE(new UiAsset("ui/mini_game/chest_bronze_closed_won.png", 0, 0, 182, 149, false)),
	TREASURE_CHEST_SILVER(new UiAsset("ui/mini_game/chest_silver_closed_won.png", 0, 0, 182, 149, false)),
	TREASURE_CHEST_GOLD(new UiAsset("ui/mini_game/chest_gold_closed_won.png", 0, 0, 182, 148, false)),
	TREASURE_CHEST_PLATINUM(new UiAsset("ui/mini_game/chest_platinum_closed_won.png", 0, 0, 182, 149, false)),
	TREASURE_CHEST_EBONY(new UiAsset("ui/mini_game/chest_ebony_closed_won.png", 0, 0, 182, 149, false)),
	TREASURE_CHEST_WOOD_OPEN(new UiAsset("ui/mini_game/chest_wood_open_won.png",0,0, 224, 208, false)),
	TREASURE_CHEST_BRONZE_OPEN(new UiAsset("ui/mini_game/chest_bronze_open_won.png",0,0, 224, 208, false)),
	TREASURE_CHEST_SILVER_OPEN(new UiAsset("ui/mini_game/chest_silver_open_won.png",0,0, 224, 208, false)),
	TREASURE_CHEST_GOLD_OPEN(new UiAsset("ui/mini_game/chest_gold_open_won.png",0,0, 224, 208, false)),
	TREASURE_CHEST_PLATINUM_OPEN(new UiAsset("ui/mini_game/chest_platinum_open_won.png",0,0, 224, 208, false)),
	TREASURE_CHEST_EBONY_OPEN(new UiAsset("ui/mini_game/chest_ebony_open_won.png", 0, 0, 224, 208, false)),
	REWARD_GLOW_BG(new UiAsset("ui/mini_game/glow_resource_amount.png", 0, 0, 264, 112, false)),
	SMALL_TILE(new UiAsset("ui/mini_game/directions_tile.png", 0, 0, 35, 36, false)),
	SMALL_CHEST_TILE(new UiAsset("ui/mini_game/direction_tile_chest.png", 0, 0, 35, 36, false)),
	SMALL_CHEST_TILE_H(new UiAsset("ui/mini_game/direction_tile_chest_h.png", 0, 0, 35, 36, false)),
	DIRECTION_ARROW(new UiAsset("ui/mini_game/directions_flip_arrow.png", 0, 0, 40, 23, false)),
	
	GRID(new UiAsset("ui/mini_game/grid_single_cell.png", 0, 0, 106, 35, false)),
	GRID_HIGHLIGHTED(new UiAsset("ui/mini_game/grid_single_cell_highlighted.png", 0, 0, 106, 35, false)),
	
	//Resource names 
	RESOURCE_1_NAME("gold"),
	/**
	 * These names are plain String values, so callers cast getValue differently than for the asset
	 * or style keys above.
	 */
	RESOURCE_2_NAME("crystal"),
	RESOURCE_3_NAME("silver"),
	RESOURCE_4_NAME("binoculars"),
	
	/**
	 * The semicolon closes the constant list; the trailing comma before it lets new constants be
	 * appended without editing the previous line.
	 */
	;
	
	/**
	 * Holds one of several unrelated types, so the caller of getValue must know which kind a
	 * constant carries; casting to the wrong type throws ClassCastException.
	 */
	private Object obj;
	/**
	 * No constant uses this constructor; one declared without arguments would return null from
	 * getValue.
	 */
	MemoryGameConfig(){
		obj = null;
	}
	
	MemoryGameConfig(Object obj){
		this.obj = obj;
	}
	
	public Object getValue() {
		return obj;
	}
}
