package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sell confirmation for a warehouse, laid out on the no-capacity popup.
 */
public class SellWarehousePopup extends GenericNoCapacityPopup {
	private DraggableActor sellActor = null;
	private InventoryAssetItem inventoryAssetItem = null;

	/**
	 * currentWarehouseAsset is taken from the actor before initializeContent, which reads its
	 * costs, so _actor must not be null.
	 */
	public SellWarehousePopup(DraggableActor _actor, InventoryAssetItem _inventoryAsset) {
		super(WidgetId.SELL_WAREHOUSE_POPUP, UiText.SELL_WAREHOUSE.getText(), UiAsset.WAREHOUSE, UiText.SELL_BUTTON_TEXT.getText());
		this.setListener(this);
		this.sellActor = _actor;
		this.inventoryAssetItem = _inventoryAsset;
		this.currentWarehouseAsset = this.sellActor.userAsset.getAsset();
		initializeContent();
	}

	/**
	 * The parameters are not read; the title, image and button text are fixed. With no warehouse,
	 * the not-available note and a price of 0 are shown, and selling does nothing.
	 */
	public SellWarehousePopup(WidgetId widgetId, String title, UiAsset warehouseAnnouncer, String description) {
		super(WidgetId.SELL_WAREHOUSE_POPUP, UiText.SELL_WAREHOUSE.getText(), UiAsset.WAREHOUSE, UiText.SELL_BUTTON_TEXT.getText());
		this.setListener(this);
		initializeContent();
	}
	
	@Override
	public void initializeContent() {
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		
		populateCollectableLimitLosses();
		boolean isSilver = false;
		int assetResellCost;
		// The shown price is the resale value in silver, which is what the click credits.
		isSilver = true;
		assetResellCost = this.currentWarehouseAsset == null ? 0 : this.currentWarehouseAsset.getResaleVaule();
		CompositeButton compositeBottomBuyButton = new CompositeButton(UiAsset.BUY_BUTTON_MEDIUM, UiAsset.BUY_BUTTON_MEDIUM_H, LabelStyleName.BOLD_18_BLACK,
				isSilver?UiAsset.SILVER_COST_CHANNEL:UiAsset.GOLD_COST_CHANNEL,isSilver?UiAsset.SILVER_COST_CHANNEL_H: UiAsset.GOLD_COST_CHANNEL_H,
				TextButtonStyleName.BOLD_14_WHITE, WidgetId.CRAFT_LIMIT_REACHED_POPUP, WidgetId.NO_CAPACITY_BUY_LABEL, 
				Utility.addCommas("" + assetResellCost),
				UiText.SELL_BUTTON_TEXT.getText() , this);
		compositeBottomBuyButton.subButtonCell.padLeft(10).padTop(8).width(130).height(35);
		Cell<CompositeButton> cell = this.add(compositeBottomBuyButton).bottom().padBottom(25).padTop(15).width(210).height(45);
		cell.getWidget().getCell(WidgetId.NO_CAPACITY_BUY_LABEL).center().padLeft(33).padTop(7).padRight(15);

		// Position the first cell inside the sell sub button.
		((Button)(cell.getWidget().getCell(WidgetId.SUB_BUTTON).getWidget())).getCells().get(0).padLeft(20).padTop(3);
	}
	
	/**
	 * With a warehouse asset the heading is shown; without one a not-available note is placed
	 * higher up.
	 */
	private void populateCollectableLimitLosses() {
		Asset warehouseAsset = currentWarehouseAsset;
		if(warehouseAsset != null) {
			Label heading = new Label(UiText.SELL_WAREHOUSE_HEADING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.COLLEC_LMT_RCHD_HDNG));
			heading.setAlignment(1, 1);
			heading.width = 230;
			heading.setWrap(true);
			heading.x = 0;
			heading.y = 149;
			announcement.addActor(heading);
		}  else {
			Label notAvialbaleLabel = new Label(UiText.WAREHOUSES_NOT_AVAILABLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.COLLEC_LMT_RCHD_HDNG));
			notAvialbaleLabel.setAlignment(1, 1);
			notAvialbaleLabel.width = 100;
			notAvialbaleLabel.setWrap(true);
			notAvialbaleLabel.x = 0;
			notAvialbaleLabel.y = 220;
			announcement.addActor(notAvialbaleLabel);
			
		}
	}
	

	/**
	 * The title and explanation are fixed text; titleString, style and prototyped are not read.
	 */
	@Override
	protected GameStack initTitle(String titleString, int bottomPadding, int stackWidth, LabelStyleName style,
			boolean prototyped) {
		GameStack stack = new GameStack(WidgetId.TITLE_STACK, stackWidth, 0);
		Table titleTable = new Table();
		Label titleLabel = new Label("SELL WAREHOUSE", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		titleTable.add(titleLabel).padTop(-25).padBottom(-10);
		titleTable.row();
		titleLabel = new Label("If you sell this warehouse, you will lose\nthe following resources:", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		titleLabel.setAlignment(1, 1);
		titleTable.add(titleLabel).center();
		stack.addActor(titleTable);
		stack.y = bottomPadding;
		this.addActor(stack);
		return stack;
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CRAFT_LIMIT_REACHED_POPUP:
			this.stash(true);
			try {
				// No actor, or one with no base tile or no user asset, ends the sale after the
				// popup is stashed, and no resources change.
				if (this.sellActor==null || this.sellActor.getBasePrimaryTile() == null) throw new Exception();
				if (this.sellActor!=null && this.sellActor.userAsset == null) throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
				Gdx.app.debug(this.getClass().getName(), " sell item base primary tile or user asset null" + this.sellActor);
				return;
			}
			Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
			// Silver credited equals the asset's resale value.
			resourcesDiffernce.put(DbResource.Resource.SILVER, this.sellActor.userAsset.getAsset().getResaleVaule());
			Map<String, Integer> reducedResourcesDiffernce = null;
			if(this.sellActor!=null) {
				reducedResourcesDiffernce = decreaseWareHouseCapacity();
			}
			// The reduced-resource map is passed along but syncSellActor does not read it.
			syncSellActor(resourcesDiffernce, this.sellActor.userAsset, sellActor, reducedResourcesDiffernce);
			User.updateResourceCount(resourcesDiffernce);
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, this.sellActor.userAsset.getAsset(), 
					Activity.findActivity(Config.ActivityName.SELL));
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, this.sellActor.userAsset.getAsset().getAssetCategory(), 
					Activity.findActivity(Config.ActivityName.SELL));
			NotificationTask.cancel(User.getGamePlayNotificationId(this.sellActor.userAsset.id));
			removeActorFromGame(sellActor, this.sellActor.userAsset);
			if(this.sellActor.userAsset.getAsset().refreshCategoryAfterPurchase()) 
				KiwiGame.uiStage.market.refreshWidget(this.sellActor.userAsset.getAsset().getAssetCategory().marketCategory);
			break;
		case CLOSE_BUTTON:
			this.stash(true);
			break;
		}
	}

	/**
	 * Looks up the collectable rewards of the current warehouse and returns the map of
	 * reduced resources, which is currently always empty.
	 * @return the reduced resources keyed by name
	 */
	private Map<String, Integer>  decreaseWareHouseCapacity(){
		Map<String, Integer> reducedResourcesDiffernce = new HashMap<String, Integer>();

		// Rewards are looked up for level 1. If several are COLLECTIBLE, the last one is kept.
		List<AssetStateRewardCollectable> collectableReward = currentWarehouseAsset.getCollectableReward(1);
		Collectable collectableInWarehouse=null;
		for(AssetStateRewardCollectable reward: collectableReward){
			if(reward.getRewardType() == AssetStateRewardCollectable.RewardType.COLLECTIBLE){
				collectableInWarehouse = (Collectable)reward.getReward();
			}
		}
		
		return reducedResourcesDiffernce ;
	}

	
	/**
	 * For a placed actor this also drops it from the stage's repositioned actors; the server call
	 * is made in both branches.
	 */
	private void syncSellActor(Map<DbResource.Resource, Integer> resourcesDifference,
			UserAsset ua, DraggableActor aa, Map<String, Integer> reducedResourcesDiffernce) {
		if(this.sellActor != null){
			KiwiGame.gameStage.repositionedActors.remove(this.sellActor);
			if(ua != null){
				ServerApi.takeAction(ServerAction.SELL, ua, resourcesDifference, true);
			}
		} else {
			if(ua != null){
				ServerApi.takeAction(ServerAction.SELL, this.sellActor.userAsset, resourcesDifference, true);
			}
		}
	}
	/**
	 * Removes the placed actor from the game stage. The inventory branch also refreshes the parent
	 * inventory view.
	 */
	private void removeActorFromGame(DraggableActor sellActor,
			UserAsset inventoryAsset) {
		if(sellActor!=null){
			KiwiGame.gameStage.removeActor(this.sellActor);
		} else if(inventoryAsset!=null){
			this.sellActor.userAsset.removeAssetFromInventory();
			inventoryAssetItem.parentPopup.refreshInventoryView();
		}
		
	}
	
	
}
