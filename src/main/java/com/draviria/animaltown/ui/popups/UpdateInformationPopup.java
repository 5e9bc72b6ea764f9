/*
 * Shows a small "what's new" popup whose title, button label and body come from the update_info
 * sale feature. checkandActivate schedules it at most once per saleProgressiveTimer interval, and
 * only while the feature is on. getPopup shows it at once without those checks. Both record the
 * current server time in preferences, so the interval restarts.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class UpdateInformationPopup extends GenericSmallPopUp {

	public UpdateInformationPopup(String title, String buttontext) {
		super(WidgetId.UPDATE_INFO_POPUP, title, UiAsset.RATE_APP_ANNOUNCER, buttontext);
		initializeContent();
	}
	
	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(9)).padRight(Config.scale(23));
		String mainText = SaleSystem.FeatureClass.update_info.getExtraInfo2();
		// The body text is extra info 2 of the feature, falling back to "Bug Fixes." when it is
		// null or empty.
		if(mainText == null || mainText.equalsIgnoreCase(""))
			mainText = "Bug Fixes.";
		Label promptLabel = new Label(mainText, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		// centered alignment
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		announcement.add(promptLabel).width((int)announcement.width).expandY().center();
	}

	public static void checkandActivate(){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		if(SaleSystem.isUpdateInfoOn()){
			String lastProgressiveSale = IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.getPrefsValue("", "");
			// A missing stored time counts as 0, so the first check passes as soon as the server
			// time exceeds the timer.
			long lastProgressiveSaleTime = 0;
			if(!lastProgressiveSale.equals("")){
				lastProgressiveSaleTime = Long.parseLong(lastProgressiveSale);
			}
			// Example: stored 1000, now 5000 and timer 3600 give 4000 > 3600, so the popup is
			// scheduled and 5000 is saved.
			if((currentEpochTime-lastProgressiveSaleTime)>GameParameter.saleProgressiveTimer){
				String title = UiText.WHAT_NEW.getText();
				String buttontext = UiText.OKAY.getText();
				String titleGot = SaleSystem.FeatureClass.update_info.getExtraInfo();
				if(titleGot!=null && titleGot!=""){
					// Extra info has the form "title:button". Text that does not split into
					// exactly two parts, such as "a:b:c" or text with no colon, keeps the default
					// title and button text.
					String[] titleandButton = titleGot.split(":");
					if(titleandButton != null && titleandButton.length==2){
						title = titleandButton[0];
						buttontext = titleandButton[1];
					}
				}
				// Arguments are the title then the button text, matching the constructor's
				// parameter order.
				List<Object> args = new ArrayList<Object>();
				args.add(title);
				args.add(buttontext);

				PopupGroup.getInstance().schedulePopUp(UpdateInformationPopup.class, args);
				IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.setPrefsValue("", ""+currentEpochTime);
			}
		}
	}
	
	public static void getPopup(){
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		String title = UiText.WHAT_NEW.getText();
		String buttontext = UiText.OKAY.getText();
		String titleGot = SaleSystem.FeatureClass.update_info.getExtraInfo();
		if(titleGot!=null && titleGot!=""){
			String[] titleandButton = titleGot.split(":");
			if(titleandButton != null && titleandButton.length==2){
				title = titleandButton[0];
				buttontext = titleandButton[1];
			}
		}
		// Adds the popup immediately, skipping the feature and interval checks, but still saves
		// the time, so checkandActivate waits a full interval afterwards.
		PopupGroup.addPopUp(new UpdateInformationPopup(title, buttontext));
		IUserPrefs.PREVIOUS_UPDATE_INFO_POPUP_TIME.setPrefsValue("", ""+currentEpochTime);
	}
}
