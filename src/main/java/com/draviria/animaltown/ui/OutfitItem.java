/*
 * Shows one helper outfit as a shop tile and buys or equips it when the tile is clicked. The
 * constructor records the owning popup and helper, works out whether the outfit is already
 * equipped, and adds a level-lock overlay; the rest of the layout is built now or later through
 * lazyInitialize. A click on an unlocked outfit either deducts its cost and records the purchase,
 * or simply switches to it. Both paths rebuild the helper actor on the same tile with the new
 * outfit, tell the server, and then stash the parent popup with a "purchase" or "select" payload.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.ui.popups.InsufficientBWBucksPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Comparator;
import java.util.List;

public class OutfitItem extends Container implements IClickListener, LazyLoader, TimerListenter, Comparator<OutfitItem> {

	private final static String outfitAction = "outfit_purchase";

	/**
	 * Shared comparator that delegates to compareTo, so lists of tiles can be ordered by their
	 * first cost quantity without needing an instance to compare with.
	 */
	public static Comparator<OutfitItem> OIComparator = new Comparator<OutfitItem>() {

		@Override
		public int compare(OutfitItem o1, OutfitItem o2) {
			return o1.compareTo(o2);
		}
	};

	public Asset backedAsset;
	private TextureAssetImage itemImg = null;
	private VerticalContainer itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
	private Container parentContainer;
	public String loadedAssetId;
	private boolean isPurchased;
	public HelperItem backedHelperItem;
	private boolean isActive;
	private Container overlayContainer;
	private Label itemName;
	Label.LabelStyle statsStyle;
	Cell<Button> costButton;
	Label levelLabel;

	/**
	 * Order matters here: backedAsset must be set before isActiveOutfit reads its id. The lock
	 * overlay is prepared before any layout exists. With blocking false, the name, image and
	 * button appear only once lazyInitialize is called.
	 */
	public OutfitItem(Container _parentContainer, Asset asset, HelperItem backedHelperItem, boolean blocking, boolean isPurchased) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
		add(itemContainer).expand().fill().center();
		this.parentContainer = _parentContainer;
		this.isPurchased = isPurchased;
		this.backedHelperItem = backedHelperItem;
		setBackedAsset(asset);
		this.isActive = isActiveOutfit();
		checkAndLockItem();
		if (blocking) {
			lazyInitialize();
		}
	}

	/**
	 * Subtracts the two first cost quantities, and a missing cost counts as 0. For example, costs
	 * of 30 and 50 give -20, so the cheaper outfit sorts first.
	 */
	public int compareTo(OutfitItem other) {
		AssetStateCollectable ownCost = getAssetCollectableCostById(backedAsset, Collectable.findById("island_dollar_collectable"));
		AssetStateCollectable otherCost = getAssetCollectableCostById(other.backedAsset, Collectable.findById("island_dollar_collectable"));
		return (ownCost == null ? 0 : ownCost.quantity) - (otherCost == null ? 0 : otherCost.quantity);
	}

	@Override
	public int compare(OutfitItem o1, OutfitItem o2) {
		return o1.compareTo(o2);
	}

	private void setBackedAsset(Asset backedAsset) {
		this.backedAsset = backedAsset;
	}

	@Override
	public void lazyInitialize() {
		if (itemName == null) {
			initializeLayout();
			checkAndLockItem();
			super.lazyInitialize();
		}
	}

	/**
	 * The outfit counts as active when the helper actor's current helper id matches this asset's
	 * id, ignoring case.
	 */
	private boolean isActiveOutfit() {
		String activeOutfitId = backedHelperItem.backedHelperActor.getHelperId();
		String outfitId = backedAsset.id;
		return activeOutfitId.equalsIgnoreCase(outfitId);
	}

	/**
	 * The overlay and its label are created once, on the first call made while the outfit is
	 * locked. The "LEVEL 1" text is replaced below with the real minimum level; for minLevel 5 at
	 * user level 3 it shows "LEVEL 5". Inside a NewsPopUp the overlay is never shown. Once the
	 * outfit is unlocked, an attached overlay is removed and dropped.
	 */
	private void checkAndLockItem() {
		if (overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.x = -2;
			overlayContainer.y = 6;
			Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label("LEVEL 1", levelLabelStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(75);
		}
		if (isLocked() && !(parentContainer instanceof NewsPopUp)) {
			levelLabel.setText("LEVEL " + backedAsset.minLevel);
			addActor(overlayContainer);
		} else {
			if (getActors().contains(overlayContainer)) {
				removeActor(overlayContainer);
				overlayContainer = null;
			}
		}
	}

	private void initializeLayout() {
		// Label
		String displayName = "";
		// A name with exactly two colon-separated parts shows only the second part, so "Hat:Red"
		// becomes "RED". Any other count shows the first part, so "a:b:c" shows "A".
		String[] nameParts = backedAsset.name.split(":");
		if (nameParts.length == 2)
			displayName = nameParts[1];
		else
			displayName = nameParts[0];
		itemName = new Label(displayName.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(2).padRight(13);
		
		// IMAGE
		itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		itemImg.x = 5;
		itemImg.y = (itemContainer.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + 25;
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());

		// Owned outfits get a select button whose text reads as active when the outfit is
		// equipped. Unowned outfits get a buy button showing the cost quantity; with no cost
		// found, it shows "0" and the coin icon.
		if (isPurchased) {
			String buttonText;
			if (isActive) {
				buttonText = UiText.ACTIVE_OUTFIT.getText();
			}
			else {
				buttonText = UiText.SELECT.getText();
			}
			itemContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OUTFIT_SELECT_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_WHITE), true).padBottom(25).padRight(13);
		}
		else {
			AssetStateCollectable cost = getAssetCollectableCostById(backedAsset, Collectable.findById(Config.ISLAND_DOLLAR_ID));
			int assetCost = 0;
			UiAsset costButtonIcon;
			if (cost == null) {
				costButtonIcon = UiAsset.SHOP_COIN_COST;
			}
			else {
				assetCost = cost.quantity;
				costButtonIcon = UiAsset.OUTFIT_CURR_BUTTON;
			}
			costButton = itemContainer.addTextButton(costButtonIcon, WidgetId.SHOP_BUY_BUTTON, "" + assetCost,
					UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON,
							TextButton.TextButtonStyle.class)), false).padBottom(30).padLeft(15).padTop(-10);
		}

		itemContainer.setListener(this);
		setListener(this);
	}


	/**
	 * Returns the first entry of the asset's last-state collectable list for argument 1, or null
	 * when that list is null or empty. The collectable passed in plays no part in the choice.
	 */
	public AssetStateCollectable getAssetCollectableCostById(Asset asset, Collectable collCost) {
		final List<AssetStateCollectable> assetStateCollCosts = asset.getLastState().getAllCollectables(1);
		AssetStateCollectable currCost = null;

		if (assetStateCollCosts != null && assetStateCollCosts.size() > 0) {
			currCost = assetStateCollCosts.get(0);
		}
		return currCost;
	}

	/**
	 * Only detaches the overlay from its parent; the reference is kept.
	 */
	public void unlockAtNewLevel() {
		if (!isLocked()) {
			if (overlayContainer != null) {
				overlayContainer.remove();
			}
		}
	}

	/**
	 * A level equal to minLevel counts as unlocked.
	 */
	public boolean isLocked() {
		return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (isActive) 
			return;

		boolean outfitPurchased = false;
		boolean outfitSwitch = false;
		if (!isLocked()) {
			if (!isPurchased) {
				outfitPurchased = purchaseHelperOutfit();
			}
			else {
				switchHelperOutfit();
				outfitSwitch = true;
			}
		}
		if (parentContainer != null) {
			PopUp parentPopup = (PopUp) parentContainer;
			if (outfitPurchased) {
				parentPopup.setEventPayloadOnClose("purchase");
			}
			if (outfitSwitch) {
				parentPopup.setEventPayloadOnClose("select");
			}
			parentPopup.stash(true);
		}
	}

	public boolean canBuyHelperOutfit() {
		AssetState assetState = backedAsset.getLastState();
		return assetState.areCollectablesSufficient(1);
	}

	/**
	 * When the last state's collectables are not sufficient, the insufficient-currency popup is
	 * queued instead, and false tells click not to report a purchase.
	 */
	public boolean purchaseHelperOutfit() {
		if (canBuyHelperOutfit()) {
			completeOutfitPurchase();
			return true;
		} else {
			PopupGroup.addPopUp(new InsufficientBWBucksPopup());
			return false;
		}
	}

	public void completeOutfitPurchase() {

		// Each required collectable is deducted. A NegativeCountException is only printed, and the
		// loop goes on to the next one, so the purchase still completes.
		List<AssetStateCollectable> requiredCollectables = backedAsset.getLastState().getAllCollectables(1);
		for (AssetStateCollectable assetStateCollectable : requiredCollectables) {
			try {
				User.reduceCollectableCount(assetStateCollectable.getCollectable(), assetStateCollectable.quantity, true);
			} catch (User.NegativeCountException e) {
				e.printStackTrace();
			}
		}
		String chosenOutfitId = Helper.getOutfitIdFromHelperId(backedAsset.id);
		// Local state is updated first: the outfit is added to the owned list and the actor is
		// swapped. The server action and the quest notification follow.
		long helperActorNumericId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
		updatePurchasedOutfitsList(chosenOutfitId);
		updateActiveOutfit(backedAsset.id);
		ServerApi.takeAction(ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE, helperActorNumericId, chosenOutfitId);	
		QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, backedAsset, Activity.findActivity(Config.ActivityName.FREE));
	}

	/**
	 * Unlike a purchase, this only swaps the actor and sends the update action; no cost is
	 * deducted.
	 */
	public void switchHelperOutfit() {
		String chosenOutfit = backedAsset.id;
		String chosenOutfitId = Helper.getOutfitIdFromHelperId(chosenOutfit);
		long helperActorNumericId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
		updateActiveOutfit(chosenOutfit);
		ServerApi.takeAction(ServerAction.HELPER_OUTFIT_UPDATE, helperActorNumericId, chosenOutfitId);	
	}

	public void updatePurchasedOutfitsList(String newOutfitId) {
		backedHelperItem.backedHelperActor.addPurchasedOutfit(newOutfitId);
	}

	@Override
	public void endTimer() {
	}

	/**
	 * Assumes the parent is a HelperOutfitsPopup. A new actor for the outfit is built on the old
	 * actor's base tile. If that returns null, nothing changes. Otherwise the old actor is
	 * removed, and its user helper record and owned-outfit list are handed to the new one. The
	 * numeric active outfit id comes from Integer.parseInt on the derived outfit id.
	 */
	private void updateActiveOutfit(String newOutfit) {
		HelperOutfitsPopup parentPopup = (HelperOutfitsPopup) parentContainer;
		parentPopup.selectedHelper.backedHelperActor.getHelperId();
		HelperActor oldHelperActor = parentPopup.selectedHelper.backedHelperActor;
		TileActor tile = oldHelperActor.getBasePrimaryTile();
		HelperActor helperActor = AssetHelper.getHelper(newOutfit).initialize(tile,false);
		if(helperActor == null ){
			return;
		}
		backedHelperItem.backedHelperActor.updateActiveOutfit(Helper.getOutfitIdFromHelperId(newOutfit));
		parentPopup.selectedHelper.backedHelperActor.remove();
		oldHelperActor.remove();
		helperActor.setUserAnimalHelper(oldHelperActor.getUserAnimalHelper());
		helperActor.setActiveOutfit(Integer.parseInt(Helper.getOutfitIdFromHelperId(newOutfit)));
		helperActor.purchasedOutfits = oldHelperActor.purchasedOutfits;
		// A busy helper's entry in Helper.assignedHelpers is re-keyed to the new actor, which then
		// resumes the same target's helper action, so the assigned task carries on.
		if(oldHelperActor.checkIfBusy()){
			PlaceableActor p = Helper.assignedHelpers.get(oldHelperActor);
			Helper.assignedHelpers.remove(oldHelperActor);
			Helper.assignedHelpers.put(helperActor, p);
			helperActor.lastTargetActor = p;
			p.doHelperAction(helperActor);
		}		
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
	@Override
	public void act(float delta) {
		if(itemImg !=null){
			if(itemImg.isFallBackAssetActive()){
				itemImg.x = (itemContainer.width - itemImg.width) / 2 - 5;
				itemImg.y = (itemContainer.height - itemImg.height) / 2 + 15;
			}else{
				itemImg.x = 5;
				itemImg.y = (itemContainer.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + 25;
			}
		}
		super.act(delta);
	}
	
	@Override
	public void notifyTimerUpdate() {
	}
}
