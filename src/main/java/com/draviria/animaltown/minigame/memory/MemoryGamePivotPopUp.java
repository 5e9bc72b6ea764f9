/*
 * Builds the full-screen popup shown before a memory mini-game: a title with a close button, a
 * centred window background, an announcer image on its left, a column of wrapped description
 * labels on its right, and a "GO!" button. The constructor stores uiResource and then calls
 * initializePopup. initializePopup creates mainContainer before calling addAnnouncer and
 * addRightContainer, because both add their actors into it. GO (OKAY_BUTTON) or YES_BUTTON stashes
 * this popup and opens a MemoryGameIntroPopUp with the same uiResource, game id and source.
 * CLOSE_BUTTON only stashes it.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.util.Utility;

public class MemoryGamePivotPopUp extends GenericMiniGamePopup {

	/**
	 * Static, so every instance passes the same game id and source both to the superclass and to
	 * the intro popup it opens.
	 */
	private static String miniGameId ="memory_game" ;
	private static String miniGameSource = "auto";
	Container rightContainer;
	Container mainContainer;
	MemoryGameUIResource uiResource;
	
	public MemoryGamePivotPopUp(MemoryGameUIResource uiResource) {
		this(WidgetId.MG_MEMORY_GAME_PIVOT_POPUP, uiResource);
	}

	/**
	 * uiResource must be assigned before initializePopup runs, since every builder method reads
	 * its assets and label style names from it.
	 */
	public MemoryGamePivotPopUp(WidgetId widgetId, MemoryGameUIResource uiResource){
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId,miniGameId,miniGameSource);
		this.uiResource = uiResource;
		initializePopup();
	}
	
	public void initializePopup() {
		initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), Config.scale(395), (int)width, 
				uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON), 
				uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H), 
				uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));
		
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround(GameParameter.showHolidaySpecificAssets));
		mainBrownBg.width = Config.scale(700);
		mainBrownBg.height = Config.scale(325);
		
		// The container takes the background's scaled 700x325 size, so the nine-patch fills it
		// exactly.
		mainContainer = new Container((int)mainBrownBg.width, (int)mainBrownBg.height);
		mainContainer.x = (width - mainContainer.width)/2;
		// Dividing the spare height by 2.3 instead of 2 puts the window slightly low (scene2d y
		// grows upward). For example, with height 600 and container height 325, y is 275/2.3 ≈
		// 119.6 instead of 137.5.
		mainContainer.y = (height - mainContainer.height)/2.3f;
		addActor(mainContainer);
		
		// The background is added before the announcer and the right column so it is drawn first
		// and sits behind them.
		mainContainer.addActor(mainBrownBg);
		addAnnouncer();
		
		addRightContainer();
		
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_22_BLACK), true).padBottom(Config.scale(10));
	}

	public void addAnnouncer(){
		TextureAssetImage announcer = new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.MEMORY_BEFORE_INTRO_POPUP));
		// The offsets are relative to mainContainer's origin. Holiday assets lift the image a
		// further scale(10), so it is raised scale(16) in all.
		announcer.y +=Config.scale(6);
		announcer.x += Config.scale(50);
		
		if(GameParameter.showHolidaySpecificAssets){
			announcer.y +=Config.scale(10);
		}
		mainContainer.addActor(announcer);
	}
	
	public void addRightContainer(){
		// The column starts at scaled x 300 and is 380 wide, so it ends at 680 inside the 700-wide
		// window. It is as tall as the window.
		rightContainer = new Container(Config.scale(380),Config.scale(325));
		rightContainer.x = Config.scale(300);
		mainContainer.addActor(rightContainer);
		
		Label.LabelStyle lStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE));
		Label firstLabel = new Label(UiText.MEMORY_PIVOT_POPUP1_LABEL.getText(),lStyle);
		firstLabel.setWrap(true);
		firstLabel.setAlignment(1);
		
		// Setting each label's cell width to the column width is what makes setWrap break lines at
		// the column edge.
		rightContainer.add(firstLabel).width((int)rightContainer.width).space(Config.scale(10));
		rightContainer.row();
		
		Label secondLabel = new Label(UiText.MEMORY_PIVOT_POPUP2_LABEL.getText()+" ",lStyle);

		secondLabel.setWrap(true);
		secondLabel.setAlignment(1);
		
		rightContainer.add(secondLabel).width((int)rightContainer.width);
		rightContainer.row();
		
		Label subLabel = new Label(UiText.MEMORY_PIVOT_POPUP2_SUB_LABEL.getText(), KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_LABEL_NAME)));
		subLabel.setWrap(true);
		subLabel.setAlignment(1);
		
		rightContainer.add(subLabel).width((int)rightContainer.width);
		rightContainer.row();
		Container thirdRow = new Container();
		// Any "@" in this text is turned into a space before display.
		Label thirdLabel = new Label(UiText.MEMORY_PIVOT_POPUP3_LABEL.getText().replaceAll("@"," "),lStyle);
		thirdLabel.setWrap(true);
		thirdLabel.setAlignment(1);
		thirdRow.add(thirdLabel).width((int)rightContainer.width);
		
		// memoryMiniGameStartingGrid must hold at least two comma-separated integers. Otherwise
		// the split index or parseInt throws from inside the constructor.
		String[] startingGrid = GameParameter.memoryMiniGameStartingGrid.split(",");
		int a = Integer.parseInt(startingGrid[0]);
		int b = Integer.parseInt(startingGrid[1]);
		int i = a + b - 3;
		int totalTreasuresAllowed = 200;
		
		// The fixed 200 goes in a separate label in the bold description style, laid over the
		// third row rather than placed in a table cell.
		Label totalLabel = new Label(""+totalTreasuresAllowed,KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME)));
		
		int fontSize = Utility.getFontSize(KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_PIVOT_DESC_1_LABEL_NAME)));
		// Placed by hand: x is four times the style's font size, and y is the third label's height
		// minus scale(5).
		totalLabel.x = fontSize*4;
		totalLabel.y = thirdLabel.height - Config.scale(5);
    	
		thirdRow.addActor(totalLabel);
		rightContainer.add(thirdRow).space(Config.scale(10));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case OKAY_BUTTON:
			case YES_BUTTON:
				// This popup is stashed before the next one is queued, so the intro replaces it
				// instead of stacking on top.
				stash(false);
				PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, miniGameId, miniGameSource,true));
				break;
			case CLOSE_BUTTON:
				stash(false);
				break;

		}

	}
	
}
