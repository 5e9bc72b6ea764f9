/*
 * Shows the outcome of a device-transfer check and, when the transfer is allowed, performs it. The
 * constructor stores the status and the target ID before building the layout, because
 * initializeLayout picks the message and the button from them. A status of -1 means the same
 * device, 0 or 1 means the game cannot be transferred, and 2 means it can be transferred but the
 * target's data is overwritten. click then sends the transfer and exits with preferences cleared,
 * opens an email to support, or just stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class TransferGameResponsePopup extends PopUp {

	String newDeviceId;
	int transferStatus=-1;
	
	@SuppressWarnings("unchecked")
	public TransferGameResponsePopup(String newDeviceId, int transferStatus) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRANSFER_GAME_RESPONSE_POPUP);
		this.transferStatus=transferStatus;
		this.newDeviceId=newDeviceId;
		initializeLayout();
		setListener(this);
	}

	public void initializeLayout() {

        Cell<Container> titleAndCloseContainer =  initTitleAndCloseButton(UiText.TRANSFER_GAME_POPUP_TITLE.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), 
				UiAsset.CLOSE_BUTTON_SMALL,UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(-10));
        titleAndCloseContainer.padRight(Config.scale(10)).padTop(Config.scale(5));
        Cell<Button> btn = titleAndCloseContainer.getWidget().getCell(WidgetId.CLOSE_BUTTON); 
        btn.padLeft(Config.scale(-35));
        
        Container insetCont = new VerticalContainer(Config.scale(350), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(350);
        backGroundImage.height = Config.scale(233);
        backGroundImage.x = 0;
        backGroundImage.y = 0;
        insetCont.addActor(backGroundImage);
        // The inset background is placed absolutely at (125, 80) scaled units as an actor rather
        // than as a table cell, so the label and button cells are laid out independently of it.
        insetCont.x=Config.scale(125);
        insetCont.y=Config.scale(80);
        addActor(insetCont);
        
        // The label starts empty; its text is set in whichever status branch matches. A status
        // other than -1, 0, 1 or 2 adds no label and no button, leaving only the title, close
        // button, inset and announcer.
        String displayText="";
        Label transferLabel = new Label(displayText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        
        // centered alignment
        transferLabel.setAlignment(1, 1);
        transferLabel.setWrap(true);
        
        if(transferStatus==-1){
        	displayText=UiText.GAME_CANNOT_BE_TRANSFERRED_TO_SAME_DEVICE.getText();
        	transferLabel.setText(displayText);
        	// The label width is the inset width minus 20 scaled units, so wrapped text stays
        	// inside the background.
        	add(transferLabel).prefWidth((int)backGroundImage.width - Config.scale(20)).expandY().top().expandX().right().padRight(Config.scale(65));
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONTACT_SUPPORT_BUTTON, UiText.CONTACT_CUSTOMER_SUPPORT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).padBottom(Config.scale(25));
        }else if(transferStatus==0 || transferStatus==1){
        	displayText=UiText.GAME_CANNOT_BE_TRANSFERRED.getText();
        	// Every '#' in the localized text is replaced by the target device ID.
        	displayText=displayText.replace("#", newDeviceId);
        	transferLabel.setText(displayText);
        	add(transferLabel).prefWidth((int)backGroundImage.width - Config.scale(20)).expandY().top().expandX().right().padRight(Config.scale(65));
        	addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONTACT_SUPPORT_BUTTON, UiText.CONTACT_CUSTOMER_SUPPORT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).padBottom(Config.scale(25));
        }else if(transferStatus==2){
        	displayText=UiText.GAME_CAN_BE_TRANSFERRED_BUT_OVERWRITTEN.getText();
        	displayText=displayText.replace("#", newDeviceId);
        	transferLabel.setText(displayText);
        	add(transferLabel).prefWidth((int)backGroundImage.width - Config.scale(20)).expandY().top().expandX().right().padRight(Config.scale(65));
        	// Only status 2 gets the response-confirm button; the other branches offer the support
        	// button instead.
        	addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_RESPONSE_CONFIRM_BUTTON, UiText.OK.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).padBottom(Config.scale(25));
        }
        TextureAssetImage image = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
        image.scaleY = 0.75f;
        image.scaleX = 0.75f;
        image.x = Config.scale(20);
        image.y = Config.scale(20);
        addActor(image);
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case TRANSFER_GAME_RESPONSE_CONFIRM_BUTTON:
				// Status 2 sends the transfer request with the current user and both device IDs,
				// stashes the popup, then exits the game with preferences cleared; any other
				// status only stashes.
				if(transferStatus==2){
					ServerApi.transferGame(User.getUserId(), User.getUserPreferences().getDeviceId(), newDeviceId, transferStatus);
					stash();
					exitGameAndClearPreferences();
					break;
				}else{
					stash();
					break;
				}
			case TRANSFER_GAME_CONTACT_SUPPORT_BUTTON:
				// Stashes with false before launching the email client, addressed to support with
				// the configured subject and an empty body.
				stash(false);
				KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(), "");
				break;
			case CLOSE_BUTTON:
					stash();
				break;
			default:
				break;
		}
		super.click(widgetId);
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	private void exitGameAndClearPreferences() {
		// If AssetHelper reports that it did not handle the exit, this flags preferences and user
		// data to be cleared on exit and starts the exit thread itself.
		if(!AssetHelper.exitAndClearPreferenceOnGameTransfer()){
			KiwiGame.clearPreferenceAndUserDataOnExit=true;
			KiwiGame.startExitThread();
		}
	}
}
