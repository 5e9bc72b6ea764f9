/*
 * Builds a help popup with a title and small close button, a bold heading and a wrapped paragraph
 * inside an inset panel, and an OK button. The whole layout is assembled in the constructor before
 * the popup registers itself as its own click listener. Both the OK and the close button stash the
 * popup, and every click is then passed on to PopUp.click.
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
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class FindSerialIdPopup extends PopUp {

	public FindSerialIdPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FIND_SERIAL_ID_POPUP);
		initializeLayout();
		this.setListener(this);
	}

	public void initializeLayout() {
		// The later padTop(Config.scale(5)) on this same cell replaces this scale(3) top padding,
		// so the title row ends up padded by 5 scaled units.
		Cell<Container> titleAndCloseContainer = initTitleAndCloseButton(UiText.FIND_SERIAL_ID_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(3));
		titleAndCloseContainer.padRight(Config.scale(8)).padTop(Config.scale(5));
		Cell<Button> btn = titleAndCloseContainer.getWidget().getCell(WidgetId.CLOSE_BUTTON);
		// A negative left pad pulls the close button 35 scaled units back toward the title.
		btn.padLeft(Config.scale(-35));
	
		Container insetCont = new VerticalContainer(Config.scale(350), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(430);
		backGroundImage.height = Config.scale(233);
		// Raw offset: the 430-scaled-unit background is wider than its 350-scaled-unit container
		// and starts 20 unscaled units left of it.
		backGroundImage.x = -20;
		backGroundImage.y = 0;
		insetCont.addActor(backGroundImage);
		insetCont.x = Config.scale(60);
		insetCont.y = Config.scale(80);
		this.addActor(insetCont);
		
		VerticalContainer textContainer = new VerticalContainer();
		textContainer.add(new Label(UiText.FIND_IMEI_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).spaceBottom(25);
		Label find_imei_label = new Label(UiText.FIND_IMEI_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		// Wrapping relies on the cell width set on the next line, 400 scaled units, to decide
		// where lines break.
		find_imei_label.setWrap(true);
		textContainer.add(find_imei_label).width(Config.scale(400));
		this.add(textContainer).expandY().top().padTop(Config.scale(5));
		
		this.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H,
				WidgetId.SERIAL_ID_HELP_OK_BUTTON, UiText.OK.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).padBottom(Config.scale(25));
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SERIAL_ID_HELP_OK_BUTTON:
			stash();
			break;
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
		super.click(widgetId);
	}
}
