/*
 * Shows a popup with a title and close button, an announcer image, a fixed 305 by 221 message box
 * holding the wrapped message, and an OK button. The constructor stores the texts and builds the
 * layout once. The OK button stashes the popup, and every other click id goes to PopUp's handling.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

public class MessagePopup extends PopUp{

	
	private String title;
	private String message;

	public MessagePopup(String title, String message) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMMON);
		this.title = title;
		this.message = message;
		initializeLayout();
	}
	
	@Override
    protected void pushRequiredTextureAssets() {
    }
	
	private void initializeLayout() {
		initTitleAndCloseButton(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10);
		
		Container mainContainer = new Container();
		Image announcer = new TextureAssetImage(UiAsset.RATE_APP_ANNOUNCER);
		// The announcer is added straight onto the popup, outside the table layout, and raised by
		// half the OK button's height.
		announcer.y = UiAsset.BUTTON_MID.getHeight()/2 ;
		this.addActor(announcer);
		
		VerticalContainer contentContainer = new VerticalContainer();
		Container messageContainer = new Container(305, 221);
		
		// The nine-patch background is sized by hand to match the 305 by 221 box, because it is
		// added as a plain actor rather than as a table cell.
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = 305;
		backGroundImage.height = 221;
		messageContainer.addActor(backGroundImage);
		Label promptLabel = new Label(this.message, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		messageContainer.add(promptLabel).expand();
		
		contentContainer.add(messageContainer).padRight(30).padBottom(10);
		contentContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, UiText.OKAY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).padBottom(10).padRight(30);

		// Makes this popup the listener so the OK button's YES_BUTTON id reaches click.
		contentContainer.setListener(this);
		mainContainer.add(contentContainer).expand().right();
		this.add(mainContainer).expand().fill();
	}
	
	@Override
    public void click(WidgetId sentClickId) {
        switch (sentClickId) {
        case YES_BUTTON:
            stash(false);
            break;
            default:
			super.click(sentClickId);
			break;
        }
    }
}
