/*
 * Shows a blocking update prompt: a title with no close button, a centred message in an inset
 * panel, a shrunken character image and a single Update button. The two constructors build the
 * same layout; only the two-argument one stores the current and required versions. Pressing Update
 * stashes the popup, asks KiwiGame.intentSender to open the app's own package, and logs a
 * forced-update event with the player's XP level, both versions and a payer flag read from user
 * preferences. click reacts only to the Update button's id and does not forward to PopUp.click.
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.events.EventManager;

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

	/**
	 * Both stay null when the no-argument constructor is used, so the logged event then carries
	 * null versions.
	 */
	String cVersion = null;
	String fVersion = null;
	Label promptLabel;

	/**
	 * Same layout as the two-argument constructor.
	 */
	public GameUpdateForcedPopup() {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
		initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(),
				LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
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

		promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand()
				.padBottom(Config.scale(15));

		Image placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		// The character image is shrunk to 80 percent and placed by absolute coordinates outside
		// the table layout.
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = Config.scale(12);
		placeHolder.y = Config.scale(63);
		this.addActor(placeHolder);

		// The button is registered under GAME_UPDATE_POPUP_FORCED, the same id as the popup
		// itself, which is the id click switches on.
		Cell<Button> nextButtonCell = this.addTextButton(UiAsset.BUTTON_MID,
				UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_FORCED,
				UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON),
				true).expand().bottom().right().padRight(Config.scale(110)).padBottom(Config.scale(22));
		((Cell) ((TextButton) nextButtonCell.getWidget()).getCells().get(0))
				.padBottom(Config.scale(7)).padRight(Config.scale(7));
		setListener(this);
	}

	/**
	 * Stores currentVersion and forceUpdateVersion for the event logged by click; the rest mirrors
	 * the other constructor step for step, so layout changes must be made in both.
	 */
	public GameUpdateForcedPopup(String currentVersion, String forceUpdateVersion) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
		cVersion = currentVersion;
		fVersion = forceUpdateVersion;
		initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(),
				LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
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

		promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(),
				KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
		promptLabel.setAlignment(1, 1);
		announcement.add(promptLabel).center().expand()
				.padBottom(Config.scale(15));

		TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
		placeHolder.scaleY = 0.8f;
		placeHolder.scaleX = 0.8f;
		placeHolder.x = Config.scale(12);
		placeHolder.y = Config.scale(63);
		this.addActor(placeHolder);

		Cell<Button> nextButtonCell = this.addTextButton(UiAsset.BUTTON_MID,
				UiAsset.BUTTON_MID_H, WidgetId.GAME_UPDATE_POPUP_FORCED,
				UiText.UPDATE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON),
				true).expand().bottom().right().padRight(Config.scale(110)).padBottom(Config.scale(22));
		((Cell) ((TextButton) nextButtonCell.getWidget()).getCells().get(0))
				.padBottom(Config.scale(7)).padRight(Config.scale(7));
		setListener(this);
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * Adds a full-width title row at the top of the table holding only a centred label; unlike the
	 * optional popup, no close button is created here.
	 */
	private void initTitleContainer(String labelText,
			LabelStyleName labelStyleName) {
		Container titleAndCloseTable = new Container();
		titleAndCloseTable
				.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName),
						Config.scale(0)).expand().center();
		this.add(titleAndCloseTable).expand().fillX().top()
				.padTop(Config.scale(10));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case GAME_UPDATE_POPUP_FORCED:
			stash(true);
			KiwiGame.intentSender
					.goToGame(Config.APP_PACKAGE_NAME);
			// The required version fVersion is passed before the current version cVersion. The
			// payer flag is parsed with Integer.parseInt, so a null or non-numeric value throws
			// NumberFormatException after the popup is already stashed and the intent sent.
			EventManager.logForceUpdateEvent(User.getLevel(DbResource.Resource.XP), fVersion, cVersion, Integer.parseInt(User
					.getPreference("kiwi_payer_flag_007")));
			break;
		}
	}
}
