/*
 * Shows a dismissible update prompt: a title row with a small close button, a centred message in
 * an inset panel, a shrunken character image and an Update button. Both constructors build the
 * same layout, the two-argument one also storing the version strings. Closing and updating both
 * stash the popup, slide the active-mode HUD up and move KiwiGame.gState to STAGES_INIT; updating
 * also opens the app's own package through KiwiGame.intentSender. Unlike the forced variant, the
 * button id GAME_UPDATE_BUTTON differs from the popup's own id.
 */
package com.draviria.animaltown.ui.popups;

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
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener {
	/**
	 * Null unless set by the two-argument constructor.
	 */
	String cVersion = null;
	String fVersion = null;
	Label promptLabel;

	public GameUpdateOptionalPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		// Title position and width are derived from the popup's own height and width, already set
		// by the super constructor, with 62 scaled units taken off the height.
		this.initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(),
				(int) this.height - Config.scale(62), (int) this.width,
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
				LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
		// Looks up the close button's cell by its widget id to add 10 scaled units of top padding
		// and 18 of right padding.
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

		Container announcement = new Container(Config.scale(305),
				Config.scale(221));
		Image backGroundImage = new Image(
				UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(194);
		announcement.y = Config.scale(80);
		this.addActor(announcement);

		promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand()
				.padBottom(Config.scale(15));

		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = Config.scale(9);
		// Sits 3 scaled units further left than in the forced popup, 9 instead of 12.
		placeHolder.y = Config.scale(63);
		this.addActor(placeHolder);

		Cell<Button> nextButtonCell = this.addTextButton(UiAsset.BUTTON_MID,
				UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_BUTTON,
				UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON),
				true).expand().bottom().right().padRight(Config.scale(110)).padBottom(Config.scale(22));
		((Cell) ((TextButton) nextButtonCell.getWidget()).getCells().get(0))
				.padBottom(Config.scale(7)).padRight(Config.scale(7));
		setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Stores the two version strings, then repeats the layout of the no-argument constructor; the
	 * two must be kept in step when the layout changes.
	 */
	public GameUpdateOptionalPopup(String currentVersion, String appVersion) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
		cVersion = currentVersion;
		fVersion = appVersion;
		this.initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(),
				(int) this.height - Config.scale(62), (int) this.width,
				UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
				LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

		Container announcement = new Container(Config.scale(305),
				Config.scale(221));
		Image backGroundImage = new Image(
				UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(305);
		backGroundImage.height = Config.scale(221);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(194);
		announcement.y = Config.scale(80);
		this.addActor(announcement);

		promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand()
				.padBottom(Config.scale(15));

		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = Config.scale(9);
		placeHolder.y = Config.scale(63);
		this.addActor(placeHolder);

		Cell<Button> nextButtonCell = this.addTextButton(UiAsset.BUTTON_MID,
				UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_BUTTON,
				UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON),
				true).expand().bottom().right().padRight(110).padBottom(22);
		((Cell) ((TextButton) nextButtonCell.getWidget()).getCells().get(0))
				.padBottom(Config.scale(7)).padRight(Config.scale(7));
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// The dismiss path passes true to stash while the update path passes false; otherwise
			// both end with the HUD slid up and the state set to STAGES_INIT.
			stash(true);
			KiwiGame.uiStage.activeModeHud.slideUp();
			KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			break;
		case GAME_UPDATE_BUTTON:
			// Here the state is switched before the popup is stashed, whereas the close path
			// switches it afterwards.
			KiwiGame.gState = KiwiGame.GState.STAGES_INIT;
			stash(false);
			KiwiGame.uiStage.activeModeHud.slideUp();

			// The app package is opened last, after the popup is stashed and the HUD slid up.
			KiwiGame.intentSender
					.goToGame(Config.APP_PACKAGE_NAME);
			break;
		}
	}
}
