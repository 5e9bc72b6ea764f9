/*
 * Confirmation dialog shown over the running memory game when the player asks to quit. The
 * constructor stores the main game popup and the shared resource lookup, then builds the layout: a
 * title with a close button, a centred background panel holding the wrapped prompt, an announcer
 * image, and yes and no buttons. No or close stashes the dialog and sets
 * MemoryGameMainPopUp.allowActToExecute back to true. Yes pauses the game sound, stashes both
 * popups and calls removeFromInDisposableAsset on each game texture.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;

public class MemoryGameCancelPopUp extends GenericMiniGamePopup {

	protected VerticalContainer announcement;
	protected TextureAssetImage character;
	protected MemoryGameMainPopUp memoryPopup;
	protected MemoryGameUIResource uiResource;
	
	public MemoryGameCancelPopUp(WidgetId widgetId,  MemoryGameMainPopUp memoryPopup, MemoryGameUIResource uiResource, String miniGameId, String miniGameSource) {
		super(UiAsset.BACKGROUND_MEDIUM, widgetId, miniGameId, miniGameSource);
		this.memoryPopup = memoryPopup;
		this.uiResource = uiResource;
		// Must run after both fields are set, since every asset and style lookup in
		// initializeContent goes through uiResource.
		initializeContent();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	public void initializeContent(){
		// --- heading popup
		initTitleAndCloseButton(UiText.MEMORY_GAME_CANCEL_POPUP_TITLE.getText(), (int)height - Config.scale(62), (int)width, 
				uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_TITLE_LABLE_STYLE));
		
		//--- background images
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround(GameParameter.showHolidaySpecificAssets));
		mainBrownBg.width = Config.scale(430);
		mainBrownBg.height = Config.scale(218);
		
		announcement = new VerticalContainer((int)mainBrownBg.width, (int)mainBrownBg.height);
		// Centres the panel horizontally, then nudges it left by a scaled 3; e.g. width 600 and
		// panel width 430 at scale 1 gives (600-430)/2 - 3 = 82.
		announcement.x = (width-mainBrownBg.width)/2.0f - Config.scale(3);
		announcement.y = Config.scale(80);
		addActor(announcement);
		announcement.addActor(mainBrownBg);
		
		//--- Character image
		character  = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MEMORY_GAME_CANCEL_ANNOUNCER));
		// Added to the popup itself rather than to announcement, so x and y are measured from the
		// popup, not the panel.
		character.x = 0;
		character.y = Config.scale(58);
		addActor(character);

		//--- Buttons: yes and no
		Cell<TextButton> nextBtn= addTextButton(uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON),  uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON_H),WidgetId.YES_BUTTON, UiText.YES.getText(), 
				KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)), true).bottom().padBottom(-uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getHeight()).left().padLeft(""+(int)((width*2/3f-uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth())/2));
		// Adds a scaled 6 below the first cell inside the button's own table.
		nextBtn.getWidget().getCells().get(0).padBottom(Config.scale(6));
		
		Cell<TextButton> storeBtn= addTextButton(uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON), uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON_H), WidgetId.NO_BUTTON, UiText.NO.getText(), 
				KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_GAME_CANCEL_BUTTON_LABLE_STYLE)), true).bottom().padBottom(Config.scale(20)).right().padRight(""+(int)((width*2/3f-uiResource.getUiAsset(MemoryGameConfig.SMALL_BUTTON).getWidth())/2));
		storeBtn.getWidget().getCells().get(0).padBottom(Config.scale(6));
		
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(21));
		
		//--- body texts
		Label promptLabel = new Label(UiText.MEMORY_GAME_CANCEL_DESC.getText(),
				KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE)));
		promptLabel.setAlignment(1,1);
		promptLabel.setWrap(true);
		
		// The prompt takes two thirds of the panel width minus a scaled 20; e.g. 430*2/3 = 286 in
		// integer arithmetic, minus 20 gives 266.
		announcement.add(promptLabel).expand().right().width(((int)announcement.width)*2/3 - Config.scale(20)).padRight(Config.scale(5));
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Close falls through to the no case, so both dismiss the dialog the same way.
		case CLOSE_BUTTON:
		case NO_BUTTON: //NO BUTTON
			stash(false);
			// Restores MemoryGameMainPopUp.allowActToExecute to true as the player returns to the
			// game.
			MemoryGameMainPopUp.allowActToExecute = true;
			break;
		
		case YES_BUTTON:
			// Pauses the memory game's sound before either popup is stashed.
			SoundManager.pauseMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
			stash(false);
			memoryPopup.stash(true);
			// Each texture below is looked up through uiResource and passed to
			// removeFromInDisposableAsset; a new game texture needing the same handling has to be
			// added to this list.
			uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset().removeFromInDisposableAsset();
			
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_FINISHED).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.WRONG_BLOCK_IMAGE).getAsset().removeFromInDisposableAsset();
			
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_3).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_2).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_1).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.MINI_GAME_COUNT_DOWN_GO).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY).getAsset().removeFromInDisposableAsset();

			break;
		default:
			break;
		}
		
	}
	
	
}
