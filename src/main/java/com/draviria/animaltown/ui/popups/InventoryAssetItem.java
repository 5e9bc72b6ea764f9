/*
 * Builds one tile of the inventory grid in one of three modes: a stored asset, an empty free slot,
 * or a locked slot that can be bought. The constructor picks the mode through initialize. Widgets
 * are built later by lazyInitialize, except for the locked slot, which initialize also builds at
 * once. Each init method checks its own widget field, so repeated calls add nothing. Asset tiles
 * read the player's stored copies of the asset through UserAsset. The tile listens for its own
 * button clicks and sends sell, place and buy-slot actions to popups, to the game stage and to the
 * parent InventoryCombinedPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.Arrays;
import java.util.List;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener {
	/**
	 * Four category keys in a fixed order, held in one static list shared by every tile.
	 */
	public static List<String> categoryOrder = Arrays.asList("houses", "buildings", "crops", "decorations");
	
	/**
	 * Number of stored copies of the asset; stays 0 for free and locked slots and is read again
	 * each time the asset slot is built.
	 */
	private int assetCount = 0;
	private Container itemBg = null; 
	private VerticalContainer inventoryAssetitem = null;
	private TextureAssetImage inventoryAssetimg = null;
	/**
	 * Set in initialize from the constructor arguments; lazyInitialize switches on it to choose
	 * which widgets to build.
	 */
	private InventorySlotState state = InventorySlotState.BUYSLOT;
	
	private Asset asset = null;
	private TextureAssetImage freeSlotImg = null;
	private TextureAssetImage lockedSlotImg = null;
	/**
	 * The place action stashes this popup, and the buy-slot action passes it to InventoryBuyPopup
	 * so the grid can be refreshed after a purchase.
	 */
	public InventoryCombinedPopup parentPopup = null ;
	
	/**
	 * ASSET when an asset is given, FREE for an empty slot the player owns, BUYSLOT for a locked
	 * slot that costs gold.
	 */
	public static enum InventorySlotState{
		ASSET,
		FREE,
		BUYSLOT,
	}
	
	Container buttons = null;
	/**
	 * Cells holding the sell and place buttons inside buttons; each widget's touchable flag is set
	 * when the asset slot is built.
	 */
	Cell<Button> sellB = null;
	Cell<Button> placeB = null;

	@SuppressWarnings("unchecked")
	public InventoryAssetItem(Asset asset, boolean freeSlot, InventoryCombinedPopup parentPopup) {
		// The widget id takes the asset name as its suffix, or FREESLOT or BUYSLOT when asset is
		// null; a non-null asset wins over freeSlot.
		super(UiAsset.SHOP_ITEM_TILE, (asset != null) ? WidgetId.INVENTORY_ITEM.setSuffix(asset.name) : WidgetId.INVENTORY_ITEM.setSuffix(freeSlot ? "FREESLOT" : "BUYSLOT"));
		// Size is set before initialize runs because the locked-slot layout built there reads
		// width and height.
		this.width = UiAsset.SHOP_ITEM_TILE.getWidth();
		this.height = UiAsset.SHOP_ITEM_TILE.getHeight();
		this.asset = asset;
		this.parentPopup = parentPopup;
		initialize(freeSlot);
	}
	
	/**
	 * Only the BUYSLOT branch builds widgets here; the other modes wait for lazyInitialize.
	 */
	public void initialize(boolean freeSlot){
		if(asset != null){
			// A null inventory list counts as 0; three stored copies give assetCount 3.
			assetCount =  UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0;
			state = InventorySlotState.ASSET;
		}
		else if(freeSlot){
			assetCount = 0;
			state = InventorySlotState.FREE;
		}
		else{
			state =InventorySlotState.BUYSLOT;
			initLockedSlot();
		}
	}
	
	public void initAssetSlot(){
		// The null check on inventoryAssetitem makes this a one-time build, so lazyInitialize can
		// call it repeatedly.
		if(inventoryAssetitem == null) {
			Label nameLabel  = new Label(this.asset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK.getName(), Label.LabelStyle.class));
			nameLabel.setWrap(true);
			// Alignment 1 is centre in libGDX's alignment flags, so wrapped name lines are
			// centred.
			nameLabel.setAlignment(1);
			add(nameLabel).top().center().padTop(Config.scale(15)).padLeft(Config.scale(13)).width(Config.scale(180));

			inventoryAssetitem = new VerticalContainer();
			inventoryAssetimg = new TextureAssetImage(this.asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
			inventoryAssetitem.add(inventoryAssetimg).width(Config.scale(140)).height(Config.scale(140));		
			inventoryAssetitem.unSetRequiredImage(inventoryAssetimg);
			add(inventoryAssetitem).top().center().padTop(Config.scale(-3)).expandY().padLeft(Config.scale(8));

			buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
			buttons.width = width;
			buttons.setListener(this);

			// Only the first stored copy decides whether selling is allowed.
			UserAsset userAsset = null;
			List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(this.asset);
			if(uassets != null && uassets.size() > 0){
				userAsset = uassets.get(0);
			}
			// Sell is disabled (same texture for up and down, not touchable) when displayOrder is
			// -1, unless the first copy is an unfinished building and the current location
			// supports the asset. With displayOrder -1 and no copies, sell is disabled; any other
			// displayOrder enables it.
			if (this.asset.displayOrder == -1 && (userAsset == null || !userAsset.isUnfinishedBuilding() || !Config.CURRENT_LOCATION.isSupported(this.asset))) {
				sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D, WidgetId.INVENTORY_SELL_BUTTON).padLeft(Config.scale(8));
				sellB.getWidget().touchable = false;
			}
			else {
				sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON, UiAsset.INVENTORY_SELL_BUTTON_H, WidgetId.INVENTORY_SELL_BUTTON).padLeft(Config.scale(8));
				sellB.getWidget().touchable = true;
			}
			// Place is enabled only where the current location supports the asset; otherwise the
			// disabled texture is used for both states and touches are ignored.
			if(Config.CURRENT_LOCATION.isSupported(this.asset)){
				placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON, UiAsset.INVENTORY_PLACE_BUTTON_H, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(Config.scale(5));
				placeB.getWidget().touchable = true;
			}
			else{
				placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON_D, UiAsset.INVENTORY_PLACE_BUTTON_D, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(Config.scale(5));
				placeB.getWidget().touchable = false;
			}

			Table stats = new Container();

			Label.LabelStyle statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);

			AssetCategory category = this.asset.getAssetCategory();
			DbResource.Resource mainRes = category.getMainResource();

			// Assets with displayOrder -1 get no reward entry; others get the main resource icon
			// and the reward text of the last state for that resource.
			if (this.asset.displayOrder != -1) {
				AssetState lastState = this.asset.getLastState();

				AssetStateReward mainReward = lastState.getReward(mainRes, 1);
				GameAssetManager.TextureAsset mainResIcon = mainRes.getMarketRewardIcon();

				TextureAssetImage mainResIconImg = new TextureAssetImage(mainResIcon);
				stats.add(mainResIconImg).padTop(Config.scale(5));
				String rewards = ShopItem.getRewards(mainRes, mainReward, asset);
				Label rewardsLabel = new Label(rewards, statsStyle);

				
				stats.add(rewardsLabel).center().expand();
			}
			// The count is read again here rather than reused from initialize; two stored copies
			// give the text "+2".
			this.assetCount = UserAsset.getInventoryUserAssetList(this.asset) != null ? UserAsset.getInventoryUserAssetList(this.asset).size() : 0;
			String showCount = "+" + this.assetCount;
			Label assetCount = new Label(showCount,statsStyle);
			stats.add(assetCount);


			// Negative top padding pulls the button row up by 5 scaled units under the image.
			this.add(buttons).padTop(Config.scale(-5)).padBottom(Config.scale(20)).padLeft(Config.scale(-3));
		}
	}
	
	public void initLockedSlot(){
		// This check means the calls from initialize and lazyInitialize build the locked layout
		// only once.
		if (lockedSlotImg == null) {
			lockedSlotImg = new TextureAssetImage(UiAsset.ITEMLOCK_INVENTORY);
			// The lock image is added as a plain actor outside the table layout, lifted 4 scaled
			// units and stretched 1% vertically.
			lockedSlotImg.y = Config.scale(4);
			lockedSlotImg.scaleY = 1.01f;
			addActor(lockedSlotImg);
			
			Container temp = new VerticalContainer();
			temp.width = this.width;
			// The overlay spans the tile width and half its height minus 10 scaled units, and is
			// later moved 20 scaled units below the tile origin.
			temp.height = this.height/2f - Config.scale(10);
			
			Label slotName = new Label(KiwiGame.getSkin());
			Utility.getOptimizedLabel(slotName, UiText.INVENTORY_ASSET_LOCKED_TEXT.getText(), Config.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, Config.scale(0), (int)(width - Config.scale(15)));
			temp.add(slotName).top().padTop(Config.scale(10)).padLeft(Config.scale(-10));
			
			// The button shows the static slot cost from InventoryCombinedPopup as text; its
			// clicks come back to click as INVENTORY_ITEM_BUYSLOT_BUTTON.
			VerticalButtonView purchasebutton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_INSERT, 
					InventoryCombinedPopup.inevntorySlotCost+"", this, WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
			purchasebutton.setListener(this);
			temp.add(purchasebutton).top().expand();

			temp.y = -Config.scale(20);
			addActor(temp);			
		}
	}
	
	public void initFreeSlot(){
		// Built once; the container height is the image plus the label plus 20 scaled units, and
		// the container sits 50 scaled units above the tile origin.
		if (freeSlotImg == null) {
			freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
			
			Label emptyLabel = new Label(KiwiGame.getSkin());
			Utility.getOptimizedLabel(emptyLabel, UiText.INVENTORY_ASSET_EMPTY_SLOT.getText(), Config.scale(18), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, Config.scale(0), (int)(width - Config.scale(40)));
			
			Container freeSlot = new VerticalContainer();
			freeSlot.width = width;
			freeSlot.height = freeSlotImg.height + emptyLabel.height + Config.scale(20);
			
			freeSlot.add(freeSlotImg).top();
			freeSlot.add(emptyLabel).top().padTop(Config.scale(10)).padLeft(Config.scale(-10));
			
			freeSlot.y = Config.scale(50);

			addActor(freeSlot);
		}
	}

	@Override
	public void lazyInitialize() {
		// Dispatches on the mode fixed in initialize; BUYSLOT then also reaches the default
		// branch, which does nothing.
		switch (state) {
		case ASSET:
			initAssetSlot();
			break;
		case FREE:
			initFreeSlot();
			break;
		case BUYSLOT:
			initLockedSlot();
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

	@Override
	public void click(WidgetId widgetId) {
		// Stays null when the asset has no stored copies.
		UserAsset inventoryUserAsset = null;
		switch (widgetId) {
		case INVENTORY_SELL_BUTTON:
			// Selling acts on the first stored copy and passes this tile to SellItemPopup.
			List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(this.asset);
			if(uassets != null && uassets.size() > 0){
				inventoryUserAsset = uassets.get(0);
			}
			PopupGroup.addPopUp(new SellItemPopup(inventoryUserAsset, this));

			break;
		case INVENTORY_PLACE_BUTTON:
			// The inventory popup is stashed and the stage switched to inventory mode before the
			// first stored copy is placed.
			parentPopup.stash(false);
			KiwiGame.gameStage.startInventoryMode();
			List<UserAsset> uassets2 = UserAsset.getInventoryUserAssetList(this.asset);
			if(uassets2 != null && uassets2.size() > 0){
				inventoryUserAsset = uassets2.get(0);
			}
			inventoryUserAsset.placeInventoryItem(); 
			break;
		case INVENTORY_ITEM_BUYSLOT_BUTTON:
			// Opens the gold refill popup for the slot_refill_new plans, passing the parent popup
			// so the grid is refreshed after a successful purchase.
			InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE , "slot_refill_new", parentPopup);
			break;
		default:
			break;
		}
	}
	
	public Asset getAssociatedAsset() {
		return asset;
	}
}
