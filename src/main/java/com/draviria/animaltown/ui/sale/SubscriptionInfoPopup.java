/*
 * Builds a full-screen popup that explains the subscription. It has a title with a close button, a
 * centered framed window of wrapped text and bullet rows, and an okay button. One bullet row holds
 * three pieces, and the middle piece is a clickable label whose taps come back to click() as
 * MYAPP_WIDGET. The whole layout is built once, in the constructor.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SubscriptionInfoPopup extends PopUp{
	
	protected Container infoWindow;
	protected Label titleLabel;

	public SubscriptionInfoPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_INFO_POPUP);
		initializeLayout();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		
	}
	
	protected void initializeLayout(){
		// The title label is fetched back out of the returned stack by the POPUP_TITLE name and
		// kept in a field.
		GameStack stack = initTitleAndCloseButton(UiText.SUBSCRIPTION_INFO_TITLE.getText(),  Config.scale(410) , (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
		titleLabel = (Label) stack.findActor(POPUP_TITLE);
		
		infoWindow = new Container(Config.scale(631), Config.scale(340));
		Image backGroundImage  = new Image(UiAsset.getNinePatchWindowBackGround());
		// Centers the window in the popup; for example, a popup 800 wide and a window 631 wide
		// (scale 1) give x = (800 - 631) / 2 = 84.5.
		infoWindow.x = (this.width - infoWindow.width)/2;
		infoWindow.y = (this.height - infoWindow.height)/2;
		infoWindow.addActor(backGroundImage);
		addActor(infoWindow);
		
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
		Label label = null;
		
		label = new Label(UiText.SUBSCRIPTION_INFO_TOP_DESC.getText(), labelStyle);
		label.setWrap(true);
		// Text cells are 40 scaled units narrower than the window so wrapped text keeps a margin
		// inside the frame.
		infoWindow.add(label).expand().width((int)infoWindow.width - Config.scale(40)).bottom();
		
		Container bulletPointContainer = new Container();
		label = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_1.getText(), labelStyle);
		label.setWrap(true);
		bulletPointContainer.add(label).colspan(3).width((int)infoWindow.width - Config.scale(40));
		bulletPointContainer.row();
		
		Container hyperLinkPointContaierr = new Container();
		label = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_2.getText(), labelStyle);
		label.setWrap(true);
		// Fixing each piece to its own measured width with expansion off keeps the three pieces
		// packed side by side from the left.
		hyperLinkPointContaierr.add(label).width((int)label.width).expand(false,false).left();
		
		// Passing this popup as the listener with MYAPP_WIDGET routes taps on the middle text to
		// click().
		Cell<Label> composer = hyperLinkPointContaierr.addClickLabel(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_3.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_BLACK), WidgetId.MYAPP_WIDGET, this);
		composer.width((int)composer.getWidget().width).left().expand(false,false);
		
		label = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_4.getText(), labelStyle);
		label.setWrap(true);
		hyperLinkPointContaierr.add(label).width((int)label.width).expand(false,false).left();
		bulletPointContainer.add(hyperLinkPointContaierr).left();
		bulletPointContainer.row();
		
		label = new Label(UiText.SUBSCRIPTION_INFO_BULLET_POINT_DESC_5.getText(), labelStyle);
		label.setWrap(true);
		bulletPointContainer.add(label).colspan(3).width((int)infoWindow.width - Config.scale(40));
		
		infoWindow.add(bulletPointContainer).expand().width((int)infoWindow.width - Config.scale(40));
		
		label = new Label(UiText.SUBSCRIPTION_INFO_BOTTOM_DESC.getText(), labelStyle);
		label.setWrap(true);
		label.setAlignment(2, 8);
		infoWindow.add(label).expand().top().width((int)infoWindow.width - Config.scale(40)).height(Config.scale(100));
		
		Cell button = addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.OKAY_BUTTON, UiText.OK.getText() + "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
		// The button sits at the bottom with 17 units below it, and its inner label cell gets 5
		// units of bottom padding; neither value goes through Config.scale.
		button.bottom().expandY().padBottom((int)(17));
		((Cell)((Button)button.getWidget()).getCells().get(0)).padBottom((int)(5));
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Close stashes with true, while okay and the link stash with false; the link case stashes
		// first and then launches the URI.
		switch(widgetId){
			case CLOSE_BUTTON:
				stash(true);
				break;
			case OKAY_BUTTON:
				stash(false);
				break;
			case MYAPP_WIDGET:
				stash(false);
				KiwiGame.intentSender.launchUri("https://play.google.com/apps");
				break;
		}
	}
}
