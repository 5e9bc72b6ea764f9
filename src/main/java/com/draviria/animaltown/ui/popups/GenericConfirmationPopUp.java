/*
 * Provides a reusable confirmation dialog: an upper-cased title, a wrapped message in an inset
 * panel, a picture chosen from the helper's id, and OK and Cancel buttons. The caller passes a
 * widget id and a listener; OK forwards that id to the listener's click before stashing the popup,
 * while Cancel only stashes it. The two buttons live in a separately positioned Container whose
 * listener is this popup, so their clicks arrive in this class's click.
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
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class GenericConfirmationPopUp extends PopUp implements
		IClickListener {

	protected VerticalContainer announcement;
	IClickListener parentPopup;
	protected TextureAssetImage character;
	/**
	 * The caller's id, echoed back to parentPopup on OK; it is distinct from CONFIRMATION_POPUP,
	 * the id this popup itself is built with.
	 */
	WidgetId widgetId;
	
	public GenericConfirmationPopUp(WidgetId widgetId, IClickListener pPopup,
			String title, String text, Helper helper) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.CONFIRMATION_POPUP);
		parentPopup = pPopup;
		this.widgetId = widgetId;
		// title must be non-null because it is upper-cased here.
		initTitle(title.toUpperCase(), (int) this.height - Config.scale(62),
				(int) this.width, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE, true);		
		announcement = new VerticalContainer(Config.scale(305),
				Config.scale(221));
		Image backGroundImage = new Image(
				UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(193);
		announcement.y = Config.scale(80);
		this.addActor(announcement);

		Label promptLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		promptLabel.setAlignment(1, 1);
		promptLabel.setWrap(true);
		
		// Wrapping uses this fixed 250-scaled-unit width; the cell is pushed right, leaving the
		// left side for the character image added next.
		announcement.add(promptLabel).expand().right().padRight(Config.scale(30)).width(Config.scale(250));
		
		
		// For a helper whose id is 12 the path becomes ASSET_FOLDER_QUEST_TASKS followed by
		// "12.png"; an announcer image path goes in as the second argument, and the asset is
		// loaded before the image is built from it.
		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
		GameAssetManager.TextureAsset helperImageAsset= GameAssetManager.TextureAsset.get(imagePath, Config.ANNOUNCERS_PATH+"internetlost_mino.png", true);
		helperImageAsset.load();
		character = new TextureAssetImage(helperImageAsset);
		this.add(character).expandY().left().center();
		
		Container c = new Container();
		// Both buttons share one container and are separated only by left padding: 120 scaled
		// units for OK and 480 for Cancel.
		Cell<TextButton> nextButtonCell = c.addTextButton(
				UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
				WidgetId.CONFIRM_OK_BUTTON, UiText.OK.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(120));
		((Cell<?>) nextButtonCell.getWidget().getCells().get(0))
			.padBottom(Config.scale(0));

		Cell<TextButton> cancelButtonCell = c.addTextButton(
				UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H,
				WidgetId.CONFIRM_CANCEL_BUTTON, UiText.CANCEL.getText(),
				KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).expand().bottom().padBottom(Config.scale(22)).padLeft(Config.scale(480));
		((Cell<?>) cancelButtonCell.getWidget().getCells().get(0))
		.padBottom(Config.scale(0));

		c.setListener(this);
		c.x = Config.scale(270);
		c.y = Config.scale(0);
		this.addActor(c);
	}

	@Override
	public void click(WidgetId _widgetId) {
		switch (_widgetId) {
		case CONFIRM_CANCEL_BUTTON:
			stash(true);
			break;
		case CONFIRM_OK_BUTTON:
			// The parent is notified before the popup is stashed.
			parentPopup.click(widgetId);
			stash(false);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
