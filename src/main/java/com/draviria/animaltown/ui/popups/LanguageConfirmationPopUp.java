/*
 * Asks the player to confirm a language switch that needs a game restart. The constructor builds
 * the title and close button, then the content: a framed prompt, a character image and Cancel and
 * Exit buttons. The caller must call setLocaleCode before the Exit (restart) button is clicked,
 * because click passes that stored code to the device's language preferences. On restart the
 * preferences are saved, the font cache and translations are reset, the exit thread starts, and
 * the language and settings popups are stashed along with this one.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.KiwiSkin;

/**
 * This class deals with the restart game UI dialog   
 *
 */
public class LanguageConfirmationPopUp extends PopUp implements IClickListener {

	/**
	 * Stays null until setLocaleCode is called, and the restart branch passes it unchecked to
	 * setLanguagePreferences.
	 */
	private String localeCode = null;
	
	
	public LanguageConfirmationPopUp(UiAsset uiAssetBG, WidgetId widgetId) {
		super(uiAssetBG, widgetId);
		// The title row sits a scaled 63 px below the popup's top, and the small close button is
		// placed at the full width minus its own width so it ends flush with the right edge.
		initTitleAndCloseButton(UiText.RESTART_GAME.getText(), (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SPEEDUP_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(20));
		initializeContent();
	}


	/**
	 * Create the UI component to have on this popup
	 */
	public void initializeContent() {
		
		Image background = new Image(UiAsset.getNinePatchWindowBackGround());
		background.width = Config.scale(425);
		background.height = Config.scale(235);
		background.x = Config.scale(53);
		background.y = Config.scale(80);
		addActor(background);
		
		Label promptLabel = new Label(UiText.RESTART_GAME_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// The font size and colour given to getOptimizedLabel are read from the same
		// RATE_APP_POPUP_DESC style used to build the label, so the label and its settings stay
		// consistent; the last argument is half the background width.
		Utility.getOptimizedLabel(promptLabel, UiText.RESTART_GAME_DESC.getText(), Utility.getFontSize(KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC)), KiwiSkin.FontWeight.NORMAL, Utility.getFontColor(KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC).fontColor), Config.scale(0), (int)(background.width/2));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		// Position is computed from the label's own size, so the prompt is centred on the scaled
		// point (345, 200).
		promptLabel.x = Config.scale(345) - promptLabel.width/2 ;
		promptLabel.y = Config.scale(200) - promptLabel.height/2;
		addActor(promptLabel);
		
		TextureAssetImage character = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		character.x = Config.scale(40);
		character.y = Config.scale(84);
		addActor(character);
		
		// Both buttons are aligned to the bottom, and the opposite padLeft values of -180 and +180
		// spread them apart on either side.
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CANCEL_BUTTON, UiText.CANCEL.getText(true), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padLeft(Config.scale(-180)).padBottom(Config.scale(21));
		addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.RESTART_BUTTON, UiText.EXIT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padLeft(Config.scale(180)).padBottom(Config.scale(21));
	}

		
	/**
	 * Once the user clicks on a menu item, perform a specific action.
	 */
	public void click(WidgetId widgetId) {
		 switch(widgetId) {
		 	// Closing and cancelling share one branch: the popup is only stashed and no setting
		 	// changes.
		 	case CLOSE_BUTTON:
		 	case CANCEL_BUTTON:
		 		// User decides not to restart
		 		this.stash(true);
		 		break;
		 	case RESTART_BUTTON:
		 		// Save the new language settings
		 		KiwiGame.deviceApp.setLanguagePreferences(localeCode, "true");
				// This runs after the preference is saved, so the font cache and translations are
				// reset only once the new locale has been stored, and the exit thread starts last.
				IntlFontGenerator.cleanIntlFonts();
				IntlTranslation.onLanguageSwitch();
		 		
				KiwiGame.startExitThread();
				
				// Hide all other language Popups.
				try{
				// If either lookup throws, the exception is caught and printed, and the settings
				// popup is not stashed when the first lookup fails; this popup is still stashed
				// below in every case.
				PopupGroup.findPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP).stash(true);// Hide language settings popup
				PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP).stash(true);	// Hide the settings popup
				}
				catch(Exception e){
					System.out.println("Popup not found");
				}
		 		this.stash(true); // Hide this popup
		 		break;
		 	default:
		 		break;
		 }
	}


	@Override
	protected void pushRequiredTextureAssets() {
	    // Dont need to pre-load any more assets
	}


	public String getLocaleCode() {
		return localeCode;
	}


	/**
	 * Must be called before the Exit button is clicked, since the restart branch reads this value.
	 */
	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}
	
}
