/*
 * Resolves memory-minigame identifiers into the values that the shared UI code asks for through
 * IUiResource: label style names, text button style names and UI assets. Each lookup method
 * switches on the MemoryGameConfig constant it is given, reads that same constant's getValue() and
 * casts the result to the requested type. The enum therefore both names an entry and carries its
 * value, and the switch decides which constants each method will answer for. Constants missing
 * from a method's switch fall through to the default branch and come back as null, and the texture
 * and style lookups return null for every identifier.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

/**
 * Every answer comes from the enum, so the same instance can serve several widgets;
 * MemoryOneTimeIntroPopUp asks it for its pre-intro popup image.
 */
public class MemoryGameUIResource implements IUiResource<MemoryGameConfig>{
	
	HashMap<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<>();
	HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<>();
	HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<>();
	HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<>();
	HashMap<String, UiAsset> uiAssetMap = new HashMap<>();

	@Override
	public GameAssetManager.TextureAsset getTextureAsset(MemoryGameConfig identifier, String substituteStr) {
		return null;
	}

	@Override
	public GameAssetManager.TextureAsset getTextureAsset(MemoryGameConfig identifier) {
		return null;
	}

	@Override
	public Label.LabelStyle getLabelStyle(MemoryGameConfig identifier) {
		return null;
	}

	@Override
	public TextButton.TextButtonStyle getTextButtonStyle(MemoryGameConfig identifier) {
		return null;
	}

	@Override
	public LabelStyleName getLabelStyleName(MemoryGameConfig identifier) {
		// Held as Object because the same enum's getValue() yields label style names, text button
		// style names and UI assets; the single cast at the end narrows it.
		Object labelStyle = null;
		// Switching on a null identifier throws NullPointerException before any case is tried.
		switch (identifier) {
			case MEMORY_INTRO_TITLE_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE.getValue();
				break;
			case MEMORY_INTRO_START_BUTTON_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE.getValue();
				break;
			case MEMORY_INTRO_DESC_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE.getValue();
				break;
			case MEMORY_INTRO_DESC_LABEL_STYLE_NEW:
				labelStyle = MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW.getValue();
				break;
			case MEMORY_INTRO_DESC_SUB_LABEL_NAME:
				labelStyle = MemoryGameConfig.MEMORY_INTRO_DESC_SUB_LABEL_NAME.getValue();
				break;
			case MEMORY_REWARD_DESC_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE.getValue();
				break;
			case MEMORY_REWARD_RESOURCE_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_REWARD_RESOURCE_LABEL_STYLE.getValue();
				break;
			case NEXT_GAME_TILE_TEXT_LABEL_NAME:
				labelStyle = MemoryGameConfig.NEXT_GAME_TILE_TEXT_LABEL_NAME.getValue();
				break;
			case MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE.getValue();
				break;
			case MEMORY_PIVOT_DESC_LABEL_NAME:
				labelStyle = MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME.getValue();
				break;
			case MEMORY_PIVOT_DESC_1_LABEL_NAME:
				labelStyle = MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME.getValue();
				break;
			case MEMORY_GAME_ROUND_LABEL_STYLE:
				labelStyle = MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE.getValue();
				break;
			default:
				break;
		}
		// Casting null is allowed, so unlisted constants return null. A listed constant whose
		// value is not a LabelStyleName would throw ClassCastException here.
		return (LabelStyleName) labelStyle;
	}

	@Override
	public TextButtonStyleName getTextButtonStyleName(MemoryGameConfig identifier) {
		Object textButtonStyleName = null;
		switch (identifier) {
			case MEMORY_INTRO_START_BUTTON_STYLE:
				textButtonStyleName = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE.getValue();
				break;
			case MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE:
				textButtonStyleName = MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE.getValue();
				break;
			case MEMORY_CLAIM_BUTTON_STYLE:
				textButtonStyleName = MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE.getValue();
				break;
			default:
				break;
		}
		// Null passes the cast unchanged; for the three listed constants the enum value must be a
		// TextButtonStyleName, or the cast throws.
		return (TextButtonStyleName) textButtonStyleName;
	}

	@Override
	public UiAsset getUiAsset(MemoryGameConfig identifier) {
		Object uiAsset = null;
		switch (identifier) {
			case MEMORY_GAME_HUD_ICON:
				uiAsset = MemoryGameConfig.MEMORY_GAME_HUD_ICON.getValue();
				break;
			case MEMORY_GAME_HUD_TIMER_ICON:
				uiAsset = MemoryGameConfig.MEMORY_GAME_HUD_TIMER_ICON.getValue();
				break;
			case MEMORY_GAME_HUD_ICON_BG:
				uiAsset = MemoryGameConfig.MEMORY_GAME_HUD_ICON_BG.getValue();
				break;
			case CLOSE_BUTTON:
				uiAsset = MemoryGameConfig.CLOSE_BUTTON.getValue();
				break;
			case CLOSE_BUTTON_H:
				uiAsset = MemoryGameConfig.CLOSE_BUTTON_H.getValue();
				break;
			// Each button comes as a pair: the plain constant and its _H counterpart are separate
			// cases, and a caller building a two-state button asks for both.
			case SMALL_BUTTON:
				uiAsset = MemoryGameConfig.SMALL_BUTTON.getValue();
				break;
			case SMALL_BUTTON_H:
				uiAsset = MemoryGameConfig.SMALL_BUTTON_H.getValue();
				break;
			case MID_BUTTON:
				uiAsset = MemoryGameConfig.MID_BUTTON.getValue();
				break;
			case MID_BUTTON_H:
				uiAsset = MemoryGameConfig.MID_BUTTON_H.getValue();
				break;
			case MEMORY_GAME_CANCEL_ANNOUNCER:
				uiAsset = MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER.getValue();
				break;
			case MEMORY_INTRO_START_BUTTON:
				uiAsset = MemoryGameConfig.MEMORY_INTRO_START_BUTTON.getValue();
				break;
			case MEMORY_INTRO_START_BUTTON_H:
				uiAsset = MemoryGameConfig.MEMORY_INTRO_START_BUTTON_H.getValue();
				break;
			case MEMORY_BEFORE_INTRO_POPUP:
				uiAsset = MemoryGameConfig.MEMORY_BEFORE_INTRO_POPUP.getValue();
				break;
			case MINI_GAME_FINISHED:
				uiAsset = MemoryGameConfig.MINI_GAME_FINISHED.getValue();
				break;
			case MINI_GAME_END:
				uiAsset = MemoryGameConfig.MINI_GAME_END.getValue();
				break;
			case FLARE_RED:
				uiAsset = MemoryGameConfig.FLARE_RED.getValue();
				break;
			case WRONG_BLOCK_IMAGE:
				uiAsset = MemoryGameConfig.WRONG_BLOCK_IMAGE.getValue();
				break;
			case TILE_USED:
				uiAsset = MemoryGameConfig.TILE_USED.getValue();
				break;
			case CHECK_TILE_USED:
				uiAsset = MemoryGameConfig.CHECK_TILE_USED.getValue();
				break;
			case RESOURCE1_BUTTON:
				uiAsset = MemoryGameConfig.RESOURCE1_BUTTON.getValue();
				break;
			case RESOURCE1_BUTTON_H:
				uiAsset = MemoryGameConfig.RESOURCE1_BUTTON_H.getValue();
				break;
			case RESOURCE2_BUTTON:
				uiAsset = MemoryGameConfig.RESOURCE2_BUTTON.getValue();
				break;
			case RESOURCE2_BUTTON_H:
				uiAsset = MemoryGameConfig.RESOURCE2_BUTTON_H.getValue();
				break;
			case RESOURCE4_BUTTON:
				uiAsset = MemoryGameConfig.RESOURCE4_BUTTON.getValue();
				break;
			case RESOURCE4_BUTTON_H:
				uiAsset = MemoryGameConfig.RESOURCE4_BUTTON_H.getValue();
				break;
			case RESOURCE1:
				uiAsset = MemoryGameConfig.RESOURCE1.getValue();
				break;
			case RESOURCE2:
				uiAsset = MemoryGameConfig.RESOURCE2.getValue();
				break;
			case RESOURCE3:
				uiAsset = MemoryGameConfig.RESOURCE3.getValue();
				break;
			case RESOURCE4:
				uiAsset = MemoryGameConfig.RESOURCE4.getValue();
				break;
			case MINI_GAME_COUNT_DOWN_1:
				uiAsset = MemoryGameConfig.MINI_GAME_COUNT_DOWN_1.getValue();
				break;
			case MINI_GAME_COUNT_DOWN_2:
				uiAsset = MemoryGameConfig.MINI_GAME_COUNT_DOWN_2.getValue();
				break;
			case MINI_GAME_COUNT_DOWN_3:
				uiAsset = MemoryGameConfig.MINI_GAME_COUNT_DOWN_3.getValue();
				break;
			case MINI_GAME_COUNT_DOWN_GO:
				uiAsset = MemoryGameConfig.MINI_GAME_COUNT_DOWN_GO.getValue();
				break;
			// Closed chest tiers are listed here and their _OPEN counterparts further down;
			// showing a chest opening takes two lookups, one per constant.
			case TREASURE_CHEST_WOOD:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_WOOD.getValue();
				break;
			case TREASURE_CHEST_BRONZE:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_BRONZE.getValue();
				break;
			case TREASURE_CHEST_SILVER:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_SILVER.getValue();
				break;
			case TREASURE_CHEST_GOLD:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_GOLD.getValue();
				break;
			case TREASURE_CHEST_PLATINUM:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_PLATINUM.getValue();
				break;
			case TREASURE_CHEST_EBONY:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_EBONY.getValue();
				break;
			case SMALL_TILE:
				uiAsset = MemoryGameConfig.SMALL_TILE.getValue();
				break;
			case SMALL_CHEST_TILE:
				uiAsset = MemoryGameConfig.SMALL_CHEST_TILE.getValue();
				break;
			case SMALL_CHEST_TILE_H:
				uiAsset = MemoryGameConfig.SMALL_CHEST_TILE_H.getValue();
				break;
			case DIRECTION_ARROW:
				uiAsset = MemoryGameConfig.DIRECTION_ARROW.getValue();
				break;
			case GRID:
				uiAsset = MemoryGameConfig.GRID.getValue();
				break;
			case GRID_HIGHLIGHTED:
				uiAsset = MemoryGameConfig.GRID_HIGHLIGHTED.getValue();
				break;
			case TREASURE_CHEST_WOOD_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_WOOD_OPEN.getValue();
				break;
			case TREASURE_CHEST_BRONZE_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_BRONZE_OPEN.getValue();
				break;
			case TREASURE_CHEST_SILVER_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_SILVER_OPEN.getValue();
				break;
			case TREASURE_CHEST_GOLD_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_GOLD_OPEN.getValue();
				break;
			case TREASURE_CHEST_PLATINUM_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_PLATINUM_OPEN.getValue();
				break;
			case TREASURE_CHEST_EBONY_OPEN:
				uiAsset = MemoryGameConfig.TREASURE_CHEST_EBONY_OPEN.getValue();
				break;
			case REWARD_GLOW_BG:
				uiAsset = MemoryGameConfig.REWARD_GLOW_BG.getValue();
				break;
			default:
				break;
		}
		// Only the cast can fail here: a listed constant whose value is not a UiAsset throws
		// ClassCastException, while a null value passes through.
		return (UiAsset) uiAsset;
	}
	
}
