/*
 * Shows a sale popup with a title, a wrapped description beside an announcer image, and one button
 * that closes it and opens the combined inventory. The text comes either straight from the caller
 * or from a popup definition looked up by plan name; a definition, when found, replaces any given
 * title and description. Both short constructors hand off to the four-argument one, and the popup
 * is shown only while no forced guided task is active.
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
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SaleAssetBuyPopup extends PopUp implements IClickListener
{
	/**
	 * Source of the title and description; null when the caller passes text directly or when the
	 * lookup finds no definition.
	 */
	private PopupDefinition popupDef;
	public SaleAssetBuyPopup(String title, String desc)
	{
		this(WidgetId.SALE_ASSET_BUY_POPUP, null, title, desc);
	}
	public SaleAssetBuyPopup(Plan plan)
	{
		// The lookup key joins the prefix, an underscore and the plan name, so a plan named X
		// looks up "sale_asset_X"; title and description are passed as null, so the text depends
		// on the definition being found.
		this(WidgetId.SALE_ASSET_BUY_POPUP, PopupDefinition.queryByName(SALE_ASSET_ID + "_" + plan.name), null, null);
	}
	
	public SaleAssetBuyPopup(WidgetId widgetId,PopupDefinition def, String title, String desc)
	{
		super(UiAsset.BACKGROUND_MEDIUM, widgetId);
		this.popupDef = def;
		if(popupDef != null)
		{
			title = popupDef.title.toUpperCase();
			desc = popupDef.description;
		}
		// If def is null, title must be non-null here, or toUpperCase throws before any widget is
		// built.
		initTitleAndCloseButton(title.toUpperCase(), (int)height - Config.scale(62), (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_24_WHITE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

		
		// The announcement box is placed by absolute coordinates on the popup, not by the table
		// layout, so its size and position are fixed in scaled units.
		Container announcement = new Container(Config.scale(437), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		announcement.addActor(backGroundImage);
		announcement.x = Config.scale(50);
		announcement.y = Config.scale(81);
		addActor(announcement);
		
		Label promptLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
		promptLabel.setWrap(true);
		promptLabel.setAlignment(1, 1);
		// The label is aligned right and takes two thirds of the background's width, leaving the
		// left part free for the announcer image added next.
		announcement.add(promptLabel).expand().right().width((int)backGroundImage.width*2/3);
		
		Image placeHolder = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
		placeHolder.x = Config.scale(17);
		placeHolder.y = Config.scale(88);
		addActor(placeHolder);

		// The added button's first inner cell is then given extra bottom padding to raise its
		// content.
		Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.GO_TO_INVENTORY_BUTTON, UiText.GO_TO_INVENTORY.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).expand().bottom().padBottom(Config.scale(22));
		((Cell)nextButtonCell.getWidget().getCells().get(0)).padBottom(Config.scale(10));
	}
	
	@Override
	public void click(WidgetId widgetId)
	{
		// Closing stashes the popup with true; the inventory button stashes it with false and then
		// opens the combined inventory.
		switch (widgetId)
		{
			case CLOSE_BUTTON:
				stash(true);
				break;
			case GO_TO_INVENTORY_BUTTON:
				stash(false);
				KiwiGame.uiStage.initializeInventoryCombined(false);
				break;
		}
	}

	@Override
	public boolean whetherDisplay()
	{
		// Hides the popup while a forced guided task is pending.
		return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
	}

	@Override
	protected void pushRequiredTextureAssets()
	{
		
	}
	
	/**
	 * Prefix for popup definition names; the plan constructor appends an underscore and the plan
	 * name.
	 */
	public static String SALE_ASSET_ID = "sale_asset";
}
