/*
 * Announces a limited-time quest with the silhouette of a character and an OK button. The static
 * check() schedules this popup through PopupGroup only when GameParameter.leCharacterName is
 * non-empty, passing the name as the single argument, and records the current server time in user
 * prefs. The constructor uses the name to build the silhouette asset path. Both the close and OK
 * buttons stash the popup with false.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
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
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LimitedTimeEggQuestPopUp extends PopUp
{
    /**
     * Holds the nine-patch background frame and is placed as one unit at a scaled (50, 90).
     */
    protected VerticalContainer announcement;
    
    protected TextureAssetImage character;
    
	public LimitedTimeEggQuestPopUp(String chacterName)
	{
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.LIMITED_TIME_EGG_QUEST_POPUP);
		
		// Unlike the other texts, the title is a fixed literal and is not taken from UiText.
		initTitleAndCloseButton("LIMITED TIME QUEST", (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_32_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(21));
		
		initializeContent(chacterName);
	}
	
	public void initializeContent(String charName){
		announcement = new VerticalContainer();
		
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		// The frame spans the popup width minus a scaled 110 px, for example 490 px on a 600 px
		// popup when the scale is 1.
		backGroundImage.width = width - Config.scale(110);
		backGroundImage.height = Config.scale(221);
		announcement.addActor(backGroundImage);
		
		announcement.x = Config.scale(50);
		announcement.y = Config.scale(90);
		addActor(announcement);
		
		// Character silhouette, falling back to the default image
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + charName + "_sh.png";
		String defaultimage = Config.ASSET_FOLDER_QUEST_TASKS + "default_sh.png";
		// Both the per-character path and the default path are passed, with a scaled 256 x 256
		// region starting at (0, 0).
		GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(imagePath, defaultimage, 0, 0, Config.scale(256), Config.scale(256), false);
	    character = new TextureAssetImage(asset);
	    character.x = Config.scale(12);
		character.y = Config.scale(70);
		addActor(character);
	    
	    Label promptLabel = new Label(UiText.LIMITED_TIME_EGG_QUEST_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_WHITE));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		promptLabel.width = Config.scale(200);
		// The prompt's left edge is placed a scaled 20 px left of the popup's centre, so the text
		// sits on the right beside the silhouette.
		promptLabel.x = width / 2 - Config.scale(20);
		promptLabel.y = Config.scale(190); 
		addActor(promptLabel);
		
		// The OK button is registered under YES_BUTTON, which is the id that click handles.
		Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.YES_BUTTON,
						 								UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true).expandX().bottom().padBottom(Config.scale(23)).center().padLeft(Config.scale(65)).padRight(Config.scale(37));
		
		TextButton inner_button = nextButtonCell.getWidget();
		Cell<?> textCell = inner_button.getCells().get(0);
		
	}

	@Override
	public void click(WidgetId widgetId)
	{
		switch (widgetId){
			// Close and OK behave the same, and both pass false to stash.
			case CLOSE_BUTTON:
			{
				stash(false);
				break;
			}
			case YES_BUTTON:
			{
				stash(false);
				break;
			}
			default:
				break;
		}
		return;
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
	}
	
	public static void check()
	{
		// Read before the name check, but used only if the popup is scheduled.
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// A null or empty name schedules nothing and writes no preference.
		if (GameParameter.leCharacterName != null && !GameParameter.leCharacterName.equals("")) {
		
			
			// Schedule the popup, passing the character name.
			List args = new ArrayList();
			args.add(GameParameter.leCharacterName);
			// The argument list has exactly one element, the character name, matching the
			// constructor's single String parameter.
			PopupGroup.getInstance().schedulePopUp(LimitedTimeEggQuestPopUp.class, args);
			// The time is stored as a decimal string, for example "1700000000", under an empty
			// first argument.
			IUserPrefs.PREVIOUS_CHARACTER_SILHOUETTER_IMAGE_SHOWN_TIME.setPrefsValue("", "" + currentEpochTime);
		}
	}

	
	
}
