package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SellItemPopup;

/**
 * The bottom bar of edit mode: a sell button, enabled while an item is selected on the map, and a
 * done button that leaves edit mode.
 */
public class EditModeHud extends HudBase implements IClickListener {
	Skin skin;

	public EditModeHud(int width, int height, Skin skin) {
		super(width, height);
		this.skin = skin;
		width(width);
		height(height);
		addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON)
				.expand().left().bottom().padLeft(Config.scale(10)).padBottom(Config.scale(10));
		addImageButton(UiAsset.EDIT_DONE_BUTTON, UiAsset.EDIT_DONE_BUTTON_H, WidgetId.EDIT_COMPLETE_BUTTON)
				.expand().right().bottom().padRight(Config.scale(10)).padBottom(Config.scale(10));
		// Nothing is selected yet.
		disableButton(WidgetId.EDIT_SELL_BUTTON);
		this.x = Config.HUD_BASE_X;
		this.y = Config.HUD_BASE_Y;
		setListener(this);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case EDIT_COMPLETE_BUTTON:
				KiwiGame.gameStage.stopEditMode();
				break;
			case EDIT_SELL_BUTTON:
				DraggableActor actor = KiwiGame.gameStage.contextSelectedActor;
				// The rule of the context menu's sell button (FluidStage.setContextActor).
				if (actor != null && ((actor.userAsset.getAsset().displayOrder != -1 && actor.isSellableCategory()) || actor.canBeSold()))
					PopupGroup.addPopUp(new SellItemPopup(actor));
				break;
			default:
				break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
