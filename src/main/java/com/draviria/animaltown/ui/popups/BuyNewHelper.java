/*
 * Shows a popup that offers to buy a new helper asset: a blue window with a title, a close button
 * and a subtitle naming the asset, the helper's picture, and a buy button priced in gold or
 * silver. The constructor sizes the popup, lays down the background and stores the asset before
 * building the title and the announcement, since both read asset. Pressing either part of the buy
 * button first calls JamPopup.show. Only when that returns false does the purchase start, and then
 * this popup and every other visible one are stashed.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class BuyNewHelper extends PopUp implements IClickListener{

	Image blueBg;
	/**
	 * The helper on offer. The subtitle, the picture and the price are all read from it.
	 */
	protected Asset asset;

	public BuyNewHelper(Asset _asset) {
		super( WidgetId.BUY_NEW_HELPER_POPUP);
		// The background height is 460 scaled units, the same height given to blueBg.
		setBackground(Config.scale(406), Config.scale(480-20));
		setClickListener(this);
		if( blueBg == null ){
			blueBg = new Image( UiAsset.getNinePatchBlueWindowBackGround() );
			blueBg.height = Config.scale(460);
			blueBg.width = Config.scale(406);
		}
		// The blue nine-patch fills the popup from its origin.
		blueBg.x = 0f;
		blueBg.y = 0f;
		addActor(blueBg);
		asset = _asset;
		inittitleAndSubtitle();
		initAnnouncementWindow();
	}

	protected void inittitleAndSubtitle() {
		// The title sits 50 scaled units below the top. The close button sits at the right edge,
		// offset by its own width.
		initTitleAndCloseButton(UiText.BUY_MORE_HELPER_TITLE.getText(), (int)height - Config.scale(50),
				(int)width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL,
				UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BUY_MORE_HELPERS_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(6)).padRight(Config.scale(18));

		Label label = new Label(getSubtitleText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		label.x = Config.scale(90);
		label.y = Config.scale(395);
		// The right padding equals the close button's width, which offsets the subtitle's
		// centring.
		add(label).center().padBottom(Config.scale(0)).padRight( UiAsset.CLOSE_BUTTON_SMALL.getWidth());

		// Centres the rotating image in the popup.
		addRotatingImage(this, 1f, width/2f, height/2f);		
	}

	public void initAnnouncementWindow() {
		if (asset!=null) {
			// The picture path comes from the asset id inside the quest-task folder.
			// Config.HELPER_LOADING_IMAGE_LARGE is passed as the other image, and load() is called
			// before the image is built.
			String imagePath  = Config.ASSET_FOLDER_QUEST_TASKS + asset.id + ".png";
			GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, false);
			helperImageAsset.load();
			TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
			add(helperImage);
		}
		final CompositeButton compositeBottomBuyButton;
		// Gold is used when a gold cost exists and its quantity is positive. Otherwise the price
		// shown is the silver cost after any discount.
		if(asset.getCost(DbResource.Resource.GOLD) != null && asset.getCost(DbResource.Resource.GOLD).quantity > 0 )
			compositeBottomBuyButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, 
					LabelStyleName.BOLD_18_BLACK, UiAsset.GOLD_COST_CHANNEL, UiAsset.GOLD_COST_CHANNEL_H, 
					TextButtonStyleName.BOLD_14_WHITE, WidgetId.EVERYONE_BUSY_POPUP_BUTTON,
					WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON, asset.getCost(DbResource.Resource.GOLD).getCostAfterAnyDiscount() + "", UiText.BUY_BUTTON_TEXT.getText(), this);
		else 
			compositeBottomBuyButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, 
					LabelStyleName.BOLD_18_BLACK, UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H, 
					TextButtonStyleName.BOLD_14_WHITE, WidgetId.EVERYONE_BUSY_POPUP_BUTTON,
					WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON, asset.getCost(DbResource.Resource.SILVER).getCostAfterAnyDiscount() + "", UiText.BUY_BUTTON_TEXT.getText(), this);
		compositeBottomBuyButton.subButtonCell.padLeft(Config.scale(12)).padTop(Config.scale(5));
		Cell<CompositeButton> compositeButtonCell = add(compositeBottomBuyButton).expand().bottom().padBottom(Config.scale(20));
		// Tunes padding inside the composite button: first the sub-button cell, then the first
		// cell inside the SUB_BUTTON button.
		compositeButtonCell.getWidget().getCell(WidgetId.EVERYONE_BUSY_POPUP_SUB_BUTTON).padLeft(0).padTop(Config.scale(7)).padRight(Config.scale(18));
		((Cell)((Button)compositeButtonCell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget()).getCells().get(0)).padLeft(Config.scale(20));
	}

	@Override
	public void click(WidgetId widgetId) {
		switch( widgetId ){
		case CLOSE_BUTTON:
			// Closing passes true, unlike a purchase, which also stashes every visible popup.
			stash(true);
			break;
		case EVERYONE_BUSY_POPUP_SUB_BUTTON:
		case EVERYONE_BUSY_POPUP_BUTTON:
			if(Config.DEBUG){
				Gdx.app.debug(getClass().getName(), "Purchasing asset from Helper busy popup: "+asset);
			}
			// JamPopup gets the first chance to handle the purchase. Only if it shows nothing does
			// the asset purchase start here.
			if(!JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.BUSY_HELPERS, "", "")){
				asset.startPurchase();
				stash(true);
				PopupGroup.stashVisiblePopUps();
				// Records this popup as the purchase source, as the lowercase name of its widget
				// id.
				Config.ASSET_PURCHASE_SOURCE = WidgetId.EVERYONE_BUSY_POPUP.toString().toLowerCase();
			}
			break;
		}

	}

	public String getSubtitleText(){
		// The asset's name followed by the localized new-helper text.
		return asset.name + " "+UiText.NEW_ANIMAL_HELPER_TEXT.getText();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}
}
