/*
 * Shows a one-time full-screen popup before the memory minigame: a dialogue bubble with a title, a
 * wrapped description and a Next button, drawn over an announcer image taken from
 * MemoryGameUIResource. The constructor builds it in a fixed order. The overlay container comes
 * first, then the dialogue box that is added into it, then initializePopup, which reveals the box
 * and adjusts the cell padding it set. Pressing Next and pressing back both end in stash(false).
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class MemoryOneTimeIntroPopUp extends PopUp {
	
	private MemoryGameUIResource uiResource;
	private OverlayContainer mainContainer;
	TextureAssetImage questDialogAsset;
	VerticalContainer dialogTable;
	Group dialogGroup;
	private Label titleLabel;
	private Label descLabel;
	Cell<Label> descLabelCell;
	private TextButton nextButton;
	Cell<Button> nextButtonCell;
	Cell<Label> titleLabelCell;

	public MemoryOneTimeIntroPopUp(WidgetId widgetID, MemoryGameUIResource uiResource){
		super(UiAsset.BACKGROUND_FULLSCREEN.getWidth(), UiAsset.BACKGROUND_FULLSCREEN.getHeight(), widgetID);
		this.uiResource = uiResource;
		// Registers the bubble texture as required for this popup; the dialogue box later builds
		// its own image from the same asset.
		TextureAssetImage dialogueBubbleImage = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
		setRequiredImage(dialogueBubbleImage);
		// Must run before initializeDialogueBox, which adds the dialog table into mainContainer
		// and would otherwise hit a null container.
		initializeMainContainer();
		initializeDialogueBox();
		initializePopup();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	private void initializeDialogueBox() {
		
		questDialogAsset = new TextureAssetImage(UiAsset.QUEST_INTRO_DIALOQUE.getAsset());
		dialogTable = new VerticalContainer(Config.scale(409), Config.scale(279));
        dialogTable.addActor(questDialogAsset);
        // Stays hidden until initializePopup sets it visible at the end of construction.
        dialogTable.visible = false;
		
		Label.LabelStyle descStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK);
		titleLabel = new Label(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), descStyle);
		titleLabel.setAlignment(1, 2);
		titleLabelCell = dialogTable.add(titleLabel).expand().center().padLeft(Config.scale(20)).padRight(Config.scale(20)).padTop(Config.scale(10));
		// The title width is the box width minus a scaled 60, so a 409-wide box gives 349.
		titleLabelCell.width((int) dialogTable.width - Config.scale(60));

		descLabel = new Label(UiText.MEMORY_BEFORE_INTRO_DESC.getText(), descStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(4, 2);
		descLabelCell = dialogTable.add(descLabel).expand().center().padLeft(Config.scale(20)).padRight(Config.scale(20)).padTop(Config.scale(15));
		// The description is narrower, the width minus a scaled 80 (409 gives 329), and wraps
		// within that width.
		descLabelCell.width((int) dialogTable.width - Config.scale(80));

		TextButton.TextButtonStyle nextButtonStyle = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK, true);
		// Tagged WidgetId.YES_BUTTON, so its press reaches click() through the listener set below.
		nextButtonCell = dialogTable.addTextButton(UiAsset.GENERIC_BUTTON_SMALL, UiAsset.GENERIC_BUTTON_SMALL_H, WidgetId.YES_BUTTON, UiText.NEXT.getText(true), nextButtonStyle, true).expand().center().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(20)).padRight(Config.scale(0));
		nextButton = (TextButton) nextButtonCell.getWidget();
		((Cell) nextButton.getCells().get(0)).padBottom(Config.scale(4));
		
		// Routes widget clicks from the table to this popup's click method.
		dialogTable.setListener(this);
        mainContainer.add(dialogTable, Config.scale(250), Config.scale(132));

	}

	private void initializeMainContainer() {
		mainContainer = new OverlayContainer();
		mainContainer.size(Config.UI_VIEWPORT_WIDTH, Config.UI_VIEWPORT_HEIGHT);
		// The overlay spans the UI viewport, so the scaled 250, 132 offset of the dialog is placed
		// within that area.
		add(mainContainer).expand().bottom().left();
	}
	
	private void initializePopup(){
		dialogTable.visible = true;
		dialogGroup = new Group();
		dialogGroup.visible = true;
		addActor(dialogGroup);
		// getUiAsset returns null for unlisted constants, so MEMORY_BEFORE_INTRO_POPUP must stay
		// in its switch or getAsset() throws here.
		GameAssetManager.TextureAsset announcer = uiResource.getUiAsset(MemoryGameConfig.MEMORY_BEFORE_INTRO_POPUP).getAsset();
		setRequiredAsset(announcer);
		// Inserted before dialogGroup in the child order, so the announcer is drawn beneath that
		// group.
		addActorBefore(dialogGroup, new TextureAssetImage(announcer));
		// Replaces the padding from initializeDialogueBox: the description's right padding drops
		// from 20 to 0, and the button keeps 20 left and 0 right.
		descLabelCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
		nextButtonCell.padLeft(Config.scale(20)).padRight(Config.scale(0));
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Only the Next button acts; any other widget id is ignored.
		switch (widgetId) {
		case YES_BUTTON:
		{
			stash(false);
			
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key behaves exactly like pressing Next.
		click(WidgetId.YES_BUTTON);
	}

}
