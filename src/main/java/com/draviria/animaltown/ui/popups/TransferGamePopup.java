/*
 * Collects a new device ID from the player and asks the server whether the current game can be
 * moved to that device. Tapping the input button opens a text prompt. Its DeviceIdInputListener
 * writes the entry into that same button and enables or disables the confirm button. Confirm then
 * reads the text back from the button. The popup registers itself as the server notifier, so the
 * reply arrives in onGameServerResponse, which turns the returned transfer status into a
 * TransferGameResponsePopup. newDeviceId is set on confirm before the request is sent and is read
 * again when the reply comes in.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferGamePopup extends PopUp implements GameServerNotifier{
	
	private Label loginLabel;
	Container deviceidAndAnnouncerContainer;
	VerticalContainer mainContainer;
	Container deviceidContainer;
	/**
	 * Cell of the text button that doubles as the ID field: its label text is the only place the
	 * typed ID is kept until confirm copies it out.
	 */
	Cell<Button> deviceidCell;
	Cell<Button> confirmCell;
	
	/**
	 * Set when confirm is tapped and read later by onGameServerResponse, so the result popup shows
	 * the ID that was actually sent.
	 */
	String newDeviceId;
	
	@SuppressWarnings("unchecked")
	public TransferGamePopup(){
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRANSFER_GAME_POPUP);
		initializeLayout();
		setListener(this);
	}
	
	public void initializeLayout() {

		Cell<Container> titleAndCloseContainer =  initTitleAndCloseButton(UiText.TRANSFER_GAME_POPUP_TITLE.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), 
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(-10));
		titleAndCloseContainer.expand(true, false);
		titleAndCloseContainer.padRight(Config.scale(10)).padTop(Config.scale(7));
		// Looks up the close button inside the title container by its widget id so it can be
		// nudged left with a negative pad.
		Cell<Button> btn = titleAndCloseContainer.getWidget().getCell(WidgetId.CLOSE_BUTTON); 
		btn.padLeft(Config.scale(-35));
			
		mainContainer=new VerticalContainer();
		deviceidAndAnnouncerContainer=new Container();
		deviceidContainer = new VerticalContainer(Config.scale(350), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(350);
		backGroundImage.height = Config.scale(233);
		backGroundImage.x = 0;
		backGroundImage.y = 0;
		deviceidContainer.addActor(backGroundImage);
		deviceidCell=deviceidContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.TRANSFER_GAME_INPUT_TEXT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), false).padTop(Config.scale(20)).padLeft(Config.scale(10));
		loginLabel = new Label("Please enter the IMEI number \n of the new device.", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		// centered alignment
		loginLabel.setAlignment(1, 1);
		deviceidContainer.add(loginLabel).padTop(Config.scale(10)).padLeft(Config.scale(15));
		deviceidContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.SERIAL_ID_HELP, UiText.NEED_HELP_WITH_SERIAL_ID.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_16_BLACK), true).padLeft(Config.scale(10)).padTop(Config.scale(10));
		
		TextureAssetImage image = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
		image.scaleY = 0.75f;
		image.scaleX = 0.75f;
		image.x = Config.scale(-250);
		image.y = Config.scale(-300);
		
		deviceidAndAnnouncerContainer.addActor(image);
		deviceidContainer.x=Config.scale(-125);
		deviceidContainer.y=Config.scale(-240);
		deviceidAndAnnouncerContainer.addActor(deviceidContainer);
		mainContainer.add(deviceidAndAnnouncerContainer);
		
		// Both containers forward clicks to this popup, so the input, help and confirm buttons
		// they hold all reach click().
		mainContainer.setListener(this);
		deviceidContainer.setListener(this);
		
		confirmCell = mainContainer.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).expand().padBottom(Config.scale(-548)).padRight(Config.scale(-30));
		add(mainContainer);
		confirmCell.padLeft(Config.scale(35));
		// Confirm starts disabled; only DeviceIdInputListener.input with non-empty text enables
		// it.
		mainContainer.disableButton(WidgetId.TRANSFER_GAME_CONFIRM_BUTTON);
		
	}

	@Override
	protected void pushRequiredTextureAssets() {
		
	}

	@Override
	public void click(WidgetId widgetId) {
		
		switch (widgetId) {
		
		case TRANSFER_GAME_INPUT_TEXT_BUTTON:
			DeviceIdInputListener listener=new DeviceIdInputListener((TextButton)deviceidCell.getWidget(), mainContainer);
			Input.TextInputListener listen=listener;
			// Opens the platform text prompt with an empty default; the answer arrives later
			// through the listener's input or canceled callback, not on this line.
			Gdx.input.getTextInput(listen, "Enter Your Device ID", "");
			break;
		
		case TRANSFER_GAME_CONFIRM_BUTTON:
			newDeviceId=((TextButton)deviceidCell.getWidget()).getText().toString();
			((TextButton)confirmCell.getWidget()).touchable=false;
			// The stored device ID and the typed one are compared ignoring case. On a match the
			// result popup gets status -1 (same device), no request is made and this popup is not
			// stashed.
			if(User.getUserPreferences().getDeviceId().equalsIgnoreCase(newDeviceId)){
				PopupGroup.addPopUp(new TransferGameResponsePopup(newDeviceId, -1));
				break;
			}
			// Sends the user id, the current device id and the new id, with this popup as the
			// notifier, then stashes it; the reply still reaches this instance.
			ServerApi.getTransferGameStatus(User.getUserId(), User.getUserPreferences().getDeviceId(), newDeviceId, this);
			stash();
			break;
		case SERIAL_ID_HELP:
			PopupGroup.addPopUp(new FindSerialIdPopup());
			break;
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
		// Each break only leaves the switch, so the superclass click handler runs for every widget
		// id after the case above.
		super.click(widgetId);
	}
	
	public static class DeviceIdInputListener implements Input.TextInputListener{
		
		private Container loginContainer;
		private TextButton button;
		private Container confirmButtonContainer;
		
		public DeviceIdInputListener(TextButton b, Container mainContainer){
			button=b;
			confirmButtonContainer=mainContainer;
		}
		
		@Override
		public void input(String text) {
			if(!"".equalsIgnoreCase(text)){
				button.setText(text);
				confirmButtonContainer.enableButton(WidgetId.TRANSFER_GAME_CONFIRM_BUTTON);
			}
			else{
				button.setText(text);
				confirmButtonContainer.disableButton(WidgetId.TRANSFER_GAME_CONFIRM_BUTTON);
			}
		}

		@Override
		public void canceled() {
			if(button.getText().length()<=0)
				confirmButtonContainer.disableButton(WidgetId.TRANSFER_GAME_CONFIRM_BUTTON);
		}
		
	}

	@Override
	public void onGameServerResponse(GameResponse response) {
		// itemId carries the raw JSON reply; an empty string is ignored and no popup appears.
		String info=response.itemId;
		if(!info.equals(""))
			try {
				// Reads data[0].transfer_status as a string. For example,
				// {"data":[{"transfer_status":"2"}]} gives 2, which the result popup treats as
				// transferable with overwrite. A JSONException is only printed, so a malformed
				// reply shows nothing.
				String status = new JSONObject(info).getJSONArray("data").getJSONObject(0).getString("transfer_status");
				List<Object> args = new ArrayList<Object>();
				args.add(newDeviceId);
				args.add(Integer.parseInt(status));
				PopupGroup.addPopUp(new TransferGameResponsePopup(newDeviceId, Integer.parseInt(status)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}

	@Override
	public void onGameServerRequestFailure() {
		System.out.println();
	}
	
	@Override
	public String updateUserAssetIdInUrl(String url)
	{
		return url;
	}
	
}
