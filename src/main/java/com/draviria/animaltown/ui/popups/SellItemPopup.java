/*
 * Shows a confirmation popup for selling one user asset, which is either placed on the map (a
 * DraggableActor) or held in the inventory (an InventoryAssetItem). Each constructor records the
 * source and then builds the layout: a description chosen by whether the asset is a citizen
 * producer and whether its helper can be removed, a scaled picture of the asset, and a sell button
 * priced at the resale value. The helperBusy flag links layout and click handling: when it is set,
 * the sell button is replaced by an okay button that only closes the popup. A confirmed sale
 * credits silver, syncs with the server, updates local resources and quests, and then removes the
 * asset from the stage or the inventory.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class SellItemPopup extends PopUp implements IClickListener  {
	
	UiAsset sellAsset;
	/**
	 * Null when selling from the inventory; syncSellActor and removeActorFromGame branch on it.
	 */
	DraggableActor sellActor = null;
	UserAsset userAsset = null;
	Label descLabel, silverValueLabel;
	Button sellButton, closeButton;
	Label3D titleLabel;
	/**
	 * Set during layout when the producer's helper cannot be removed; click then closes the popup
	 * instead of selling.
	 */
	Boolean helperBusy = false;
	/**
	 * Kept so the owning inventory popup can refresh its view after an inventory sale.
	 */
	InventoryAssetItem inventoryAssetItem = null;
	
	/**
	 * Placed-asset path: the user asset comes from the actor, and both fields must be set before
	 * initializePopup because the layout reads userAsset.
	 */
	public SellItemPopup(DraggableActor sellActor) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.sellActor = sellActor;
		this.userAsset = sellActor.userAsset;
		initializePopup();
		this.setListener(this);
	}
	
	/**
	 * Inventory path: there is no actor, so the sale later goes through the user asset and the
	 * inventory item.
	 */
	public SellItemPopup(UserAsset userAsset, InventoryAssetItem inventoryAssetItem) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
		this.userAsset = userAsset;
		this.inventoryAssetItem = inventoryAssetItem;
		this.sellActor = null;
		initializePopup();
		this.setListener(this);
	}
	
	public void titlePlacement() {
		this.initTitleAndCloseButton(UiText.SELL_ITEM.getText(), Config.scale(318), (int) this.width, UiAsset.CLOSE_BUTTON_SMALL,
				/* highlightedButtonAsset */ UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
		this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(25)).padTop(Config.scale(11));
	}
	
	@Override
	public void unfocus() {}
	
	@Override
	public void focus() {}
	
	protected void initializePopup() {
		titlePlacement();
		VerticalContainer container = new VerticalContainer(Config.scale(437), Config.scale(233));
		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(233);
		container.addActor(backGroundImage);
		container.x = (this.width -container.width)/2;
		container.y =  Config.scale(82);
		this.addActor(container);	
		Table nameTable = new Container();
		boolean isHelperPresent = false;
		// Only citizen producer assets get the helper-specific text; other assets keep the generic
		// confirmation text.
		if(userAsset.getAsset().isCitizenProducerAsset()) isHelperPresent = true;
		//below code will crash for unplaced assets.
		try {
			descLabel = new Label(UiText.SELL_HOUSE_DESC_TEXT.getText() + "\n" + userAsset.getAsset().name.toUpperCase() + "?",	KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
			if(isHelperPresent){
				HelperActor helperActor = ((HelperProducerActor)userAsset.associatedActor).getHelperProducerActor();
				if(helperActor==null){
					// Only logs and carries on, so a null helper actor is still passed to
					// Helper.canRemove.
					KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Helper actor for helper producer asset:" + userAsset.id));
				}
				// A helper that cannot be removed produces text naming the helper and sets
				// helperBusy, which swaps the sell button for an okay button.
				if (!Helper.canRemove(helperActor))  {
					this.descLabel = new Label(UiText.SELL_HOUSE_TEXT_1.getText() + " " + userAsset.getAsset().name.toUpperCase() + " " + UiText.SELL_HOUSE_TEXT_2.getText() +
								((HelperProducerActor) userAsset.associatedActor).getHelperProducerActor().getHelper().name  + " " + UiText.SELL_HOUSE_TEXT_3.getText(),
								KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
					helperBusy = true;
				} else {
					// A removable helper gets a confirmation that names both the asset and its
					// helper.
					this.descLabel = new Label(UiText.SELL_HOUSE_CONFIRMATION_TEXT.getText() + userAsset.getAsset().name.toUpperCase() + "?\n" +
							((HelperProducerActor) userAsset.associatedActor).getHelperProducerActor().getHelper().name + " " + UiText.SELL_HOUSE_FINAL_TEXT.getText(),
							KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
				}	
			}
		}
		catch(Exception e) {
			// Any exception in the text building above falls back to the generic confirmation text
			// without the asset name.
			this.descLabel = new Label(UiText.SELL_HOUSE_CONFIRMATION_TEXT.getText() + "?",
					KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
		}
		// Align value 1 centres the text both horizontally and vertically.
		descLabel.setAlignment(1, 1);
		container.add(descLabel).top().center().expandX();
		container.add(nameTable).padTop(0).center().expandX().padTop(Config.scale(-5));
		TextureAssetImage sellItemBG = new TextureAssetImage(UiAsset.SELL_ITEM_ITEMBG);
		Container tempTable = new Container();
		float BGscale = 0.9f;
		tempTable.add(sellItemBG).width((int)(sellItemBG.width *BGscale)).height((int)(sellItemBG.height *BGscale));
		TextureAssetImage marketImage = new TextureAssetImage(userAsset.getAsset().getPopupTextureAsset(
				userAsset.getLevel()), Asset.getDefaultMarketAsset(), true);
		marketImage.scaleY = 0.7f;
		marketImage.scaleX = 0.7f;
		// Centres the scaled picture on the scaled background, for example a 100-wide background
		// (90 scaled) and a 100-wide image (70 scaled) give x = 45 − 35 = 10.
		marketImage.x = (sellItemBG.width * BGscale / 2) - (marketImage.scaleX * marketImage.width /2) ;
		marketImage.y = (sellItemBG.height * BGscale / 2) - (marketImage.scaleY * marketImage.height /2);
		tempTable.addActor(marketImage);
		container.add(tempTable).center().expandX();
		// Built in every case, but added to the popup only when the helper is not busy; its label
		// shows "+" and the resale value, for example "+50".
		CompositeButton mainButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H,LabelStyleName.SELL_ITEM_BUTTON_LABEL,
				UiAsset.SILVER_COST_CHANNEL, UiAsset.SILVER_COST_CHANNEL_H,TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON, WidgetId.SELL_MAIN_BUTTON,WidgetId.LABEL_NAME, "+" +
				userAsset.getAsset().getResaleVaule(), UiText.SELL.getText(),this);
		if(helperBusy){
			// Reuses the SELL_MAIN_BUTTON id, so click still routes here, and the helperBusy check
			// turns it into a plain close.
			addTextButton(UiAsset.BUTTON_SMALL_V2_H, UiAsset.BUTTON_SMALL_V2_D, WidgetId.SELL_MAIN_BUTTON, UiText.OKAY.getText(),
					KiwiGame.getSkin().getStyle(TextButtonStyleName.SELL_ITEM_POPUP_CONFIRM_BUTTON), true).bottom().padBottom(Config.scale(25));
		} else {
			mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padTop(Config.scale(5));
			mainButton.getCell(WidgetId.LABEL_NAME.getName()).padRight(Config.scale(18)).padTop(Config.scale(7));
			this.add(mainButton).expand().bottom().padBottom(Config.scale(26));
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case SELL_MAIN_BUTTON:
			if(!helperBusy){
				// Stashes the popup before validating, so a failed check leaves it hidden without
				// any sale.
				this.stash(false);
				try {
					// Exceptions are thrown only to reach the shared catch: a placed actor without
					// a base tile or user asset aborts the sale before any silver is credited.
					if (this.sellActor!=null &&this.sellActor.getBasePrimaryTile() == null) throw new Exception();
					if (this.sellActor!=null && this.sellActor.userAsset == null) throw new Exception();
				} catch (Exception e) {
					e.printStackTrace();
					Gdx.app.debug(this.getClass().getName(), " sell item base primary tile or user asset null" + this.sellActor);
					return;
				}
				// The same map is sent to the server and applied locally, so both see a silver
				// gain equal to the resale value.
				Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
				resourcesDiffernce.put(DbResource.Resource.SILVER, userAsset.getAsset().getResaleVaule());
				// The house count drops only for placed countable houses; inventory items are not
				// decremented here.
				if(sellActor!=null && userAsset.getAsset().isCountableHouse()) User.houseCount--;
				// Syncing runs before removeActorFromGame because it clears the stage cache for
				// the actor while the actor is still on the stage.
				syncSellActor(resourcesDiffernce, userAsset, sellActor);
				User.updateResourceCount(resourcesDiffernce);
				QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), 
						Activity.findActivity(Config.ActivityName.SELL));
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), 
						Activity.findActivity(Config.ActivityName.SELL));
				// Cancels any scheduled gameplay notification tied to this asset's id.
				NotificationTask.cancel(User.getGamePlayNotificationId(userAsset.id));
				removeActorFromGame(sellActor, userAsset);
				if(userAsset.getAsset().refreshCategoryAfterPurchase()) 
					KiwiGame.uiStage.market.refreshWidget(userAsset.getAsset().getAssetCategory().marketCategory);
			} else this.stash(true);
			break;
		case CLOSE_BUTTON:
		case SELL_POPUP_OKAY_BUTTON:
			this.stash(true);
			break;
		}
	}
	
	
	/**
	 * A placed actor is removed from the stage through the field; otherwise the asset leaves the
	 * inventory and the parent inventory popup redraws.
	 */
	private void removeActorFromGame(DraggableActor sellActor,
			UserAsset inventoryAsset) {
		if(sellActor!=null){
			KiwiGame.gameStage.removeActor(this.sellActor);
		} else if(inventoryAsset!=null){
			userAsset.removeAssetFromInventory();
			inventoryAssetItem.parentPopup.refreshInventoryView();
		}
		
	}

	/**
	 * Branches on the sellActor field: a placed actor has its stage cache cleared and is sent to
	 * the server as the actor, while an inventory sale sends the user asset.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference,
			UserAsset ua, DraggableActor aa) {
		if(this.sellActor!=null){
			KiwiGame.gameStage.clearCacheBeforeRemove(this.sellActor);
			ServerApi.takeAction(ServerAction.SELL, this.sellActor, resourcesDifference, true);
		}else {
			if(userAsset!=null){
				ServerApi.takeAction(ServerAction.SELL, this.userAsset, resourcesDifference, true);
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {}	
}
