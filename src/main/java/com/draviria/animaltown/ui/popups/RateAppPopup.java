/*
 * Shows a small popup asking the player to rate the app, whose wording and star image are chosen
 * by a comma-separated pair of flags from AssetHelper. showRateAppPopUp decides from the player's
 * level whether to open it, and the yes button sets the preference that stops later prompts.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAppPopup extends GenericSmallPopUp{
	
	public RateAppPopup(){
		super(WidgetId.RATE_APP_POPUP, UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.GO.getText(), UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H);			
		initializeContent();
	}
	
	@Override
	public void initializeContent(){
	    getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(8)).padRight(Config.scale(21));
		// The flag string must hold at least two entries: the first picks normal or aggressive
		// wording, the second adds the five-star image.
		List<String> rateAppPopUpAggressive = Arrays.asList(AssetHelper.getRatePopupAggressiveBooleans().split(","));
		Label promptLabel = new Label(UiText.RATE_APP_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		promptLabel.x = Config.scale(26);
		promptLabel.y = Config.scale(95);
		announcement.add(promptLabel);
		// Only the exact string "false" keeps the normal wording; any other value uses the
		// aggressive text.
		if(rateAppPopUpAggressive.get(0).equals("false")){
			promptLabel.setText(UiText.RATE_APP_POPUP_DESC.getText());
		}else{
			promptLabel.setText(UiText.RATE_APP_POPUP_DESC_AGGRESSIVE.getText());
		}
		if(rateAppPopUpAggressive.get(1).equals("true")){
			TextureAssetImage stars = new TextureAssetImage(UiAsset.RATE_APP_5STARS);
			stars.x = Config.scale(26);
			stars.y = Config.scale(35);
			announcement.add(stars);
		}
		character.x = Config.scale(-15);
		character.y = Config.scale(65);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		String action = "";
		switch(widgetId){
			case YES_BUTTON:
				stash(true);
				// showRateAppPopUp checks this preference, so after a yes the popup is not offered
				// again through it.
				User.setPreference("kiwi_rated_app_007", true);
				KiwiGame.intentSender.rateApp();
				action += "yes";
				break;
			case CLOSE_BUTTON:
				stash(true);
				action += "no";
				break;
		}
	}

	@Override
	protected Map<String, String> getExtraParams(boolean closePopup) {
	    // Adds the rate popup type as "sub_category" to the extra parameters the base popup
	    // requests.
	    Map<String, String> param = new HashMap<String, String>();
	    param.put("sub_category", AssetHelper.getRatePopupType());
		return param;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	public static void showRateAppPopUp(int xpLevel){
		int startLevel = AssetHelper.getRatePopupStartLevel();
		int recurringLevel = AssetHelper.getRatePopupRecurringLevel();
		// Fires at the start level and every recurringLevel levels after it; with start 5 and
		// recurring 3 that is levels 5, 8 and 11, provided the player has not rated yet.
		if(xpLevel >= startLevel && (xpLevel - startLevel)%recurringLevel == 0 && !User.getBooleanPreference("kiwi_rated_app_007")){
			RateAppPopup.get();
		}
	}

	/**
	 * Returns the popup through the base class lookup keyed by this class and its widget id.
	 */
	public static RateAppPopup get() {
		return get(RateAppPopup.class, WidgetId.RATE_APP_POPUP);
	}
}
