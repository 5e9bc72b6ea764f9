/*
 * Builds and updates one market tile for a purchasable asset. The tile shows the asset's name and
 * image, its reward or production stats and a cost button with a gold or coin icon, plus a sale
 * banner, a bundle expiry banner, a featured countdown and a lock overlay. Tiles are pooled:
 * ShopItemPool creates them with the no-arg constructor, and ShopItemWrapper.refreshData gives
 * each one its asset and calls refreshLayout. refreshLayout builds the widgets the first time and
 * rewrites them on later calls, then reapplies the lock state and the featured timer. Whether a
 * tile is locked depends on the user's XP level and, for houses, on the owned count cached by
 * checkAndLockItem, which isLocked reads. Clicking an unlocked tile checks helper availability and
 * starts the purchase.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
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
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ItemPool;
import com.draviria.animaltown.ui.common.PoolItemWrapper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.AssetContractitem;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.ui.popups.NotEnoughCoolnessPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopItem extends VerticalContainer implements IClickListener, TimerListenter, ItemPool.IPoolItem {
    /**
     * Static field: each constructor assigns a new VerticalContainer here and adds it as a child
     * of the tile being built, and the layout, banner and act code reach it through this field.
     */
    private static VerticalContainer itemContainer;
    /**
     * Owned count of backedAsset, refreshed only by checkAndLockItem. isLocked compares against
     * this cached value, so it reflects the count from the last checkAndLockItem call.
     */
    private int assetCount;
    List<AssetStateCollectable> assetStateCollectableList;
    /**
     * Asset the tile currently shows. For pooled tiles, ShopItemWrapper.refreshData replaces it
     * through setBackedAsset before refreshLayout runs.
     */
    public Asset backedAsset;
    /**
     * Cost button container. It stays null until a layout method builds it, which is why the
     * visibility toggles check for null first.
     */
    private Container con;
    AssetCost cost;
    Cell<Container> costButton;
    UiAsset costButtonIcon;
    Label costLabel;
    private Label itemName;
    Label levelLabel;
    private GameAssetManager.TextureAsset mainResIcon;
    private TextureAssetImage mainResIconImg;
    private Cell mainResIconImgCell;
    private Label newCostLabel;
    /**
     * Lock overlay, created the first time checkAndLockItem finds the tile locked. After that it
     * is kept and only shown, hidden, re-added or removed.
     */
    private Container overlayContainer;
    Container requiredCollectableContainer;
    private Label rewardsLabel;
    protected IconSaleGroup saleIconGroup;
    private Table stats;
    Label.LabelStyle statsStyle;
    TimeCounter timer;
    private TextureAssetImage itemImg = null;
    Group saleGroup = null;
    TextureAssetImage salePriceSlash = null;
    Container bundleExpiryBanner = null;
	/**
	 * Links each required collectable to the label that shows its quantity, so updateColorsOfLabel
	 * can recolor the labels without rebuilding them.
	 */
	Map<Collectable, Label> requiredCollectableMap = new HashMap<Collectable, Label>();

    protected Container parentContainer;

    /**
     * Set only by the three-argument constructor; pooled tiles leave it null.
     */
    public String loadedAssetId;

    /**
     * Pool constructor, called from ShopItemPool.newObject. No asset is set yet, so no widgets
     * beyond the inner container exist until refreshLayout runs after the wrapper supplies an
     * asset. The parent defaults to the market.
     */
    public ShopItem() {
        super(WidgetId.SHOP_ITEM);
        parentContainer = KiwiGame.uiStage.market;
        setDimensions(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
    }

    /**
     * Builds a tile outside the pool. checkAndLockItem runs before any cost or stats widget
     * exists, so it can only create the overlay; its null checks skip the rest.
     */
    public ShopItem(Container _parentContainer, Asset asset, boolean isBlocking) {
        width = UiAsset.SHOP_ITEM_TILE.getWidth();
        height = UiAsset.SHOP_ITEM_TILE.getHeight();
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
        this.parentContainer = _parentContainer;
        setBackedAsset(asset);
        loadedAssetId = asset.id;
        checkAndLockItem();
        if (isBlocking) {
            lazyInitialize();
        }
    }

    private void setBackedAsset(Asset asset) {
        this.backedAsset = asset;
    }

    @Override
    public void lazyInitialize() {
    }

    /**
     * Recounts owned instances, creates the overlay if the tile is locked and none exists yet,
     * sets the overlay text, then shows or hides the overlay and the price-related widgets to
     * match the lock state.
     */
    private void checkAndLockItem() {
        assetCount = UserAsset.getAssetCount(backedAsset);
        if (overlayContainer == null) {
            if (isLocked()) {
                overlayContainer = new Container();

                TextureAssetImage lockedTile = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
                lockedTile.scaleY = 1.01f;
                overlayContainer.width = lockedTile.width;
                overlayContainer.width((int) lockedTile.width);
                overlayContainer.height = lockedTile.height;
                overlayContainer.height((int) lockedTile.height);
                overlayContainer.addActor(lockedTile);
                overlayContainer.x = 0;
                overlayContainer.y = Config.scale(5);

                Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
                levelLabel = new Label(UiText.XP_LEVEL_TEXT.getText() + "\n1", levelLabelStyle);
                levelLabel.setAlignment(1, 1);
                levelLabel.setWrap(true);

                overlayContainer.add(levelLabel).center().expand().padTop(Config.scale(158)).padLeft(Config.scale(70)).width(Config.scale(180));
            }
        }
        // A tile inside a NewsPopUp never shows the overlay: it falls through to the else-if and
        // hides it.
        if (this.isLocked() && !(this.parentContainer instanceof NewsPopUp)) {
            // Shows the level requirement unless the asset is a house that has reached a finite
            // instance cap. A maxInstances of -1 counts as no cap here.
            if (!(backedAsset.isHouse() && (assetCount >= backedAsset.maxInstances) && (backedAsset.maxInstances != -1))) {
                // only set level of asset
                levelLabel.setText(UiText.XP_LEVEL_TEXT.getText() + "\n" + this.backedAsset.minLevel);
            }
            else {

                // House at its cap, for example maxInstances 3 with 3 owned, shows "3/3". A
                // premium house leaves the label text unchanged.
                int instancesCount = backedAsset.maxInstances;
                if (!backedAsset.isPremium) {
                    levelLabel.setText(instancesCount + "/" + instancesCount);
                }
            }
            overlayContainer.visible = true;
            this.addActor(overlayContainer);
        }
        else if (overlayContainer != null) {
            overlayContainer.visible = false;
        }
        // Locked tiles hide the cost button, stats, collectable costs and price slash, and
        // unlocked tiles show them again. Pooled tiles need this because a tile reused for a new
        // asset may have been locked before.
        if(this.isLocked()) {
        	if(requiredCollectableContainer != null) {
        		requiredCollectableContainer.visible = false;
        	}
            if (con != null) {
                con.visible = false;
            }
            if (stats != null) {
                stats.visible = false;
            }
            if (salePriceSlash != null) {
                salePriceSlash.visible = false;
            }
        }
        else {
        	if(requiredCollectableContainer != null) {
        		requiredCollectableContainer.visible = true;
        	}
            if (con != null) {
                con.visible = true;
            }
            if (stats != null) {
                stats.visible = true;
            }
            if (salePriceSlash != null) {
                salePriceSlash.visible = true;
            }
        }

    }

    /**
     * Layout for generator assets. Production stats come from the asset's first contract item
     * instead of its main reward. The cost button and sale banner are built the same way as in
     * initializeLayout.
     */
    private void initializeLayoutforGenerators() {

        if (this.parentContainer instanceof Shop) {
            Shop parentContainer = (Shop) this.parentContainer;

            itemName = new Label(backedAsset.name.toUpperCase(),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class));
            itemName.setWrap(true);
            itemName.setAlignment(1, 1);
            itemContainer.add(itemName).top().expand().padTop(Config.scale(5)).padRight(Config.scale(10)).width(Config.scale(180));

            itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            itemContainer.addActor(itemImg);
            itemContainer.unSetRequiredImage(itemImg);

            // Add asset Item stats
            statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS);
            List<AssetContractitem> assetContractItemList = backedAsset.getAssetContractList();
            // Only the first contract item is read for the quantity, the duration and the produced
            // item.
            int ResourceProducedquantity = assetContractItemList.get(0).getContractitem().quantity;
            int timeForResourceProduced = assetContractItemList.get(0).getContractitem().contractDuration;
            TextureAssetImage smallIcon = null;
            GameAssetManager.TextureAsset smallIconAsset;
            // Any exception inside this block is caught and ignored, so a missing icon or item
            // does not stop the cost button below from being built.
            try {
                // Produced items that are collectables get their small collectable icon. All other
                // items are looked up as resources and get that resource's market reward icon.
                if (Collectable.isCollectable(assetContractItemList.get(0).getContractitem().item)) {
                    Collectable collectableProduced = AssetHelper.getCollectableById(assetContractItemList.get(0).getContractitem().item);

                    if (collectableProduced != null) {
                        smallIconAsset = collectableProduced.getSmallCollectableIcon();
                        smallIcon = new TextureAssetImage(smallIconAsset);
                    }
                }
                else {
                    DbResource resourceProduced = AssetHelper.getDbResource(assetContractItemList.get(0).getContractitem().item);
                    if (resourceProduced != null) {
                        smallIconAsset = resourceProduced.getResource().getMarketRewardIcon();
                        smallIcon = new TextureAssetImage(smallIconAsset);
                    }
                }
                // For example, quantity 4 and duration 3600 give " 4/1 " followed by the UiText.HR
                // text.
                Label collectableProducedAmount = new Label(
                    " " + ResourceProducedquantity + "/" + getTimeFormat(timeForResourceProduced),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
                stats = new Container();
                stats.add(smallIcon).padTop(Config.scale(3));
                stats.add(collectableProducedAmount);
            }
            catch (Exception e) {
            }
        }
        // Uses the gold cost if it is positive, otherwise the silver cost. With no cost at all,
        // the label shows 0 and the coin icon is used.
        cost = getAssetCostWithoutDiscount(backedAsset);
        int assetCost = 0;
        if (cost == null) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        }
        else {
            assetCost = cost.quantity;
            // The gold icon appears only when the chosen cost is in gold; silver or missing costs
            // get the coin icon.
            costButtonIcon = cost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
        }
        costLabel = new Label(Utility.addCommas(assetCost),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
        con = new Container(costButtonIcon);
        con.add(costLabel).expand().padLeft(Config.scale(20)).padBottom(Config.scale(3));
        // Keeps the cell holding the cost button so later code can adjust that cell.
        costButton = itemContainer.add(con).padBottom(Config.scale(20)).padRight(Config.scale(13));
        // Both the tile and its inner container forward clicks to this object's click method.
        itemContainer.setListener(this);
        setListener(this);
        setClickListener(this);
        // Gets the undiscounted price so the banner can compute the sale price itself.
        addSaleBanner(assetCost);
    }

    /**
     * Layout for non-generator assets. It builds the name, image, main-reward stats, cost button,
     * sale banner and, for bundled assets, the expiry banner.
     */
    private void initializeLayout() {

        itemName = new Label(backedAsset.name.toUpperCase(),
            KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK.getName(), Label.LabelStyle.class));
        itemName.setWrap(true);
        itemName.setAlignment(1, 1);
        itemContainer.add(itemName).top().expand().padTop(Config.scale(10)).padRight(Config.scale(10)).width(Config.scale(180));

        itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        itemImg.x = 5;
        // Initial vertical position of the image; act recalculates the position on every frame
        // anyway.
        itemImg.y = (this.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + 25;
        this.addActor(itemImg);
        this.unsetRequiredAsset(itemImg.getAsset());
        itemContainer.addActor(itemImg);
        itemContainer.unSetRequiredImage(itemImg);
        // Stats are built only when the parent is the Shop, so stats and mainResIconImg stay null
        // otherwise.
        if (parentContainer instanceof Shop) {
            Shop shop = (Shop) parentContainer;
            stats = new Container();
            statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);

            // Add asset Item stats
            AssetCategory category = backedAsset.getAssetCategory();
            DbResource.Resource mainRes = category.getMainResource();
            mainResIcon = mainRes.getMarketRewardIcon();
            mainResIconImg = new TextureAssetImage(mainResIcon);

            mainResIconImgCell = stats.add(mainResIconImg).padTop(Config.scale(3));
            rewardsLabel = new Label(" " + backedAsset.getRewardsTextForShop(), statsStyle);

            stats.add(rewardsLabel);
            itemContainer.add(stats).prefWidth(Config.scale(130)).padBottom(0).padRight(Config.scale(3));

            // Bound helpers, and assets without a main reward, have no stats to show.
            if (shop.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS) || backedAsset.getMainReward() == null) {
                stats.visible = false;
            }
            // Golden seed assets hide the resource icon. Ignoring its cell means the cell takes no
            // room in the stats row.
            if (backedAsset.isGoldenSeedAsset()) {
                mainResIconImg.visible = false;
                mainResIconImgCell.ignore(true);
            }
        }

        cost = getAssetCostWithoutDiscount(backedAsset);
        int assetCost = 0;
        if (cost == null) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        }
        else {
            assetCost = cost.quantity;
            costButtonIcon = cost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
        }
        costLabel = new Label(Utility.addCommas(assetCost),
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE, true));
        con = new Container(costButtonIcon);
        con.add(costLabel).expand().padLeft(Config.scale(20)).padBottom(Config.scale(3));
        costButton = itemContainer.add(con).padBottom(Config.scale(20)).padRight(Config.scale(13));
        itemContainer.setListener(this);
        setListener(this);
        setClickListener(this);
        addSaleBanner(assetCost);

        // The bundle expiry banner is added only on this path, not for generators.
        addBundleExpiryBanner();
    }

    private void addRequiredCollecatableTab() {
        try {
            assetStateCollectableList = backedAsset.getRequiredCollectable(backedAsset.id, "construct");
            Collections.sort(this.assetStateCollectableList, new AssetStateRewardCollectableComparator());
            requiredCollectableContainer = new Container();
            setRequiredCollectableContainer();
            if (assetStateCollectableList.size() > 1) {
                itemContainer.add(requiredCollectableContainer).padLeft(Config.scale(8)).padBottom(Config.scale(-10)).padTop(Config.scale(-7));
                ((Cell) requiredCollectableContainer.getCells().get(0)).padLeft(0);
                itemContainer.add(requiredCollectableContainer).padLeft(Config.scale(5)).padTop(Config.scale(-5)).padBottom(Config.scale(-5));
            }
        }
        catch (Exception e) {

        }
    }

    private void setRequiredCollectableContainer() {
        if (requiredCollectableContainer != null) {
            requiredCollectableContainer.clear();
            int collectableCount = 0;
            UiAsset collectableIcon = UiAsset.SMALL_CHANNEL;
            for (AssetStateCollectable assetStateCollectable : assetStateCollectableList) {
            	if(++collectableCount > 2 && Config.DEBUG) {
            		break;
            	}
                if (assetStateCollectableList.size() == 1) {
                    collectableIcon = UiAsset.COST_DISPLAY_WITHOUTICON;
                }
                int availableCollectable = User.getCollectableCount(assetStateCollectable.getCollectableId());
                int requiredCollectable = assetStateCollectable.quantity;
                GameAssetManager.TextureAsset textureAssetMed = assetStateCollectable.getCollectable().getMedCollectableIcon();
                Label collectableLabel = new Label("" + requiredCollectable, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
                Container con = new Container(collectableIcon);
                con.add(collectableLabel).expand().padLeft(Config.scale(20)).padBottom(Config.scale(3));
                requiredCollectableContainer.add(con).padBottom(0).padRight(Config.scale(10));
                requiredCollectableMap.put(assetStateCollectable.getCollectable(), collectableLabel);
                if (requiredCollectable <= availableCollectable) {
                    collectableLabel.setColor(Color.WHITE);
                }
                else {
                    collectableLabel.setColor(Color.RED);
                }

                textureAssetMed.load();
                TextureAssetImage collectableImage = new TextureAssetImage(textureAssetMed);
                collectableImage.scaleY = 0.8f;
                collectableImage.scaleX = 0.8f;
                requiredCollectableContainer.add(collectableImage).padTop(Config.scale(-10)).left()
                .padLeft(-collectableIcon.getWidth() - Config.scale(20));
            }
        }
    }

    /**
     * Builds the sale group once per tile and keeps it for reuse. It then shows the group when the
     * asset has a discount and hides it otherwise.
     */
    private void addSaleBanner(int assetCost) {
        if (saleGroup == null) {
            saleGroup = new Group();
            TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_BANNER);
            saleIcon.x = Config.scale(15);
            saleIcon.y = Config.scale(24);
            saleGroup.addActor(saleIcon);

            saleIconGroup = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_WHITE, 30f);
            saleIconGroup.x = Config.scale(0);
            saleIconGroup.y = Config.scale(50);
            saleGroup.addActor(saleIconGroup);

            Label buyLabel = new Label("BUY", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
            buyLabel.x = saleIcon.x + Config.scale(27);
            buyLabel.y = Config.scale(42);
            saleGroup.addActor(buyLabel);

            Label nowLabel = new Label("NOW", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK));
            nowLabel.x = buyLabel.x - Config.scale(3);
            nowLabel.y = buyLabel.y - buyLabel.getPrefHeight() / 2 - Config.scale(2);
            saleGroup.addActor(nowLabel);

            // Integer math rounds down: discount 25 and cost 150 give 75 * 150 / 100 = 112.
            int newCost = (100 - backedAsset.saleDiscount) * assetCost / 100;
            newCostLabel = new Label("" + newCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
            newCostLabel.x = saleIcon.x + saleIcon.width / 2 - Config.scale(5);
            newCostLabel.y = Config.scale(38);
            saleGroup.addActor(newCostLabel);

            salePriceSlash = new TextureAssetImage(UiAsset.SALE_PRICE_SLASH);
            salePriceSlash.x = Config.scale(25);
            salePriceSlash.y = -Config.scale(20);
            saleGroup.addActor(salePriceSlash);

            // Centers the banner horizontally on the inner container, shifted one scaled unit
            // left.
            saleGroup.x = (itemContainer.width - saleIcon.width) / 2 - Config.scale(1);
            saleGroup.y = Config.scale(35);

            itemContainer.addActor(saleGroup);
        }

        if (backedAsset.saleDiscount > 0) {
            // Update
            updateSaleBanner(assetCost);
        }
        else {
            // Remove
            removeSaleBanner();
        }
    }

    /**
     * Requires that addSaleBanner has already built saleGroup and newCostLabel. It recomputes the
     * discounted price the same way and updates the percentage icon; exceptions from that update
     * are printed and ignored.
     */
    private void updateSaleBanner(int assetCost) {
        saleGroup.visible = true;
        int newCost = (100 - backedAsset.saleDiscount) * assetCost / 100;
        newCostLabel.setText("" + newCost);

        try {
            if (saleIconGroup != null) {
                saleIconGroup.updateDiscount(backedAsset.saleDiscount);

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only hides the group. The group stays attached so updateSaleBanner can show it again for a
     * later asset.
     */
    private void removeSaleBanner() {
        if (saleGroup != null) {
            saleGroup.visible = false;
        }
    }

    /**
     * For bundled assets, adds a banner showing "ENDS" and the bundle's expiry text, centered
     * horizontally and placed 56 units below the tile's top.
     */
    private void addBundleExpiryBanner() {
        if (backedAsset.isBundled()) {
            bundleExpiryBanner = new Container(UiAsset.BUNDLE_EXPIRY_SHOP_BANNER);
            bundleExpiryBanner
                    .addCustomLabel("ENDS " + AssetHelper.getContentBundle(backedAsset.bundleid).getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE), false).padBottom(6).center().expand();
            bundleExpiryBanner.x = (width - bundleExpiryBanner.width) / 2 - 6;
            bundleExpiryBanner.y = height - 56;

            addActor(bundleExpiryBanner);
        }
    }

    /**
     * Builds the rewards text. Happiness shows the quantity alone. Golden seed assets show only
     * the time to reward. Other assets show quantity/time, or the quantity alone when the time has
     * no non-zero digits.
     */
    public static String getRewards(DbResource.Resource mainRes, AssetStateReward mainReward, Asset asset) {
        String rewards;

        if (mainRes.equals(DbResource.Resource.HAPPINESS)) {
            if (mainReward != null) {
                rewards = "" + mainReward.quantity;
            }
            else {
                rewards = "0";
            }
        }
        else if (asset.isGoldenSeedAsset()) {
            rewards = getTimeFormat(asset.getTimeToReward());
        }
        else if (mainReward != null) {
            String time = getTimeFormat(asset.getTimeToReward());
            // Keeps only the digits of the formatted time. For example, "30 " plus the SEC text
            // becomes "30", and a zero-second time gives "0", which selects the bare quantity.
            String temp = time.replaceAll("\\D+","");
            if(Integer.parseInt(temp) == 0) {
                rewards = "" + mainReward.quantity;
            }else {
                rewards = mainReward.quantity + "/" + time;
            }
        }
        else {
            // Non-happiness asset with no main reward.
            rewards = "0/0hrs";
        }

        return rewards;
    }

    /**
     * Prefers the gold cost. A missing gold cost, or one with quantity 0 or less, falls back to
     * the silver cost, which may itself be null, so callers must handle null.
     */
    public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
        // set cost
        AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
        if (cost == null || cost.quantity <= 0) {
            cost = asset.getCost(DbResource.Resource.SILVER);
            if (cost == null) {
                cost = null;
            }
        }
        return cost;
    }

    /**
     * Runs after the player levels up. If the asset is now unlocked, it detaches the overlay and
     * shows the cost, stats and price slash again.
     */
    public void unlockAtNewLevel() {
        if (!isLocked()) {

            if (overlayContainer != null) {
                // Detaches the overlay but keeps the field, so checkAndLockItem can add the same
                // overlay again if the tile becomes locked.
                overlayContainer.remove();
            }

            if (con != null) {
                con.visible = true;
            }
            if (stats != null) {
                stats.visible = true;
            }
            if (salePriceSlash != null) {
                salePriceSlash.visible = true;
            }
        }
    }

    /**
     * Non-houses unlock once the user's XP level reaches minLevel. Houses also need the cached
     * assetCount to be below maxInstances, unless the asset is premium.
     */
    public boolean isLocked() {
        boolean locked = true;
        if (this.backedAsset.isHouse()) {
            if (this.backedAsset.minLevel <= User.getLevel(DbResource.Resource.XP)) {
                // For example, a non-premium house with minLevel 5 and maxInstances 2, for a user
                // at level 6 who owns 2, stays locked.
                if (assetCount < this.backedAsset.maxInstances || this.backedAsset.isPremium()) {
                    locked = false;
                }
            }
        }
        else {
            if (this.backedAsset.minLevel <= User.getLevel(DbResource.Resource.XP)) {
                locked = false;
            }
        }
        return locked;
    }

    /**
     * Ignored while the tile is locked. A non-premium, non-decoration asset needs a free helper,
     * checked at base tile (4, 4); otherwise the busy popup is shown instead of buying.
     */
    @Override
    public void click(WidgetId widgetId) {
        if (!isLocked()) {

            // check for available helper
            if (this.backedAsset.isPremium == false && !this.backedAsset.isDecoration() && !Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false))) {
                Helper.showHelperBusyPopup();
            }
            else {
                if (Config.DEBUG) {
                    Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + this.backedAsset);
                }
                // When JamPopup.show returns true, the purchase is not started here. Otherwise the
                // purchase source is recorded as "market", the purchase begins and the market is
                // deactivated.
                if (!JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
                    Config.ASSET_PURCHASE_SOURCE = "market";
                    this.backedAsset.startPurchase();
                    KiwiGame.uiStage.market.deactivate();
                }
            }
        }
    }

    /**
     * For a countable house, shows the not-enough-coolness popup and returns true once the user's
     * house count has reached the current maximum; in every other case it returns false.
     */
    public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
        boolean shown = false;
        if (activeAsset.isCountableHouse()) {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            if (User.houseCount >= maxHouseAllowed) {
                PopupGroup.addPopUp(new NotEnoughCoolnessPopup(false));
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    /**
     * Formats with the largest whole unit and drops the remainder: 5400 gives "1 " plus the HR
     * text, 90 gives "1 " plus the MIN text, and 59 gives "59 " plus the SEC text.
     */
    public static String getTimeFormat(int secs) {
        String time;
        if ((int) (secs / 3600) >= 1) {
            time = (int) (secs / 3600) + " " + UiText.HR.getText();
        }
        else if ((int) (secs / 60) >= 1) {
            time = (int) (secs / 60) + " " + UiText.MIN.getText();
        }
        else {
            time = (int) (secs) + " " + UiText.SEC.getText();
        }
        return time;
    }

    /**
     * Breaks seconds into days, hours and minutes and skips any unit that is zero. For example,
     * 90061 gives "1d 1hr 1m". Values under 60 give an empty string.
     */
    public static String getExpiryTimeFormat(String time, long secs) {
        String text = "";
        if ((long) (secs / 86400) >= 1) {
            text += (long) (secs / 86400) + "d ";
            secs = (secs % 86400);
        }

        if ((long) (secs / 3600) >= 1) {
            text += (long) (secs / 3600) + "hr ";
            secs = (secs % 3600);
        }

        if ((long) (secs / 60) >= 1) {
            text += (long) (secs / 60) + "m";
        }

        return text;

    }

    /**
     * On each frame, hides the sale banner and rebuilds the featured category once sales have
     * ended while this asset still has a discount. It then places the image: centered when the
     * fallback image is active, otherwise at a fixed left offset.
     */
    @Override
    public void act(float delta) {
        if (saleGroup != null && backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn()) {
            removeSaleBanner();
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
        if (this.itemImg != null) {

            if (itemImg.isFallBackAssetActive()) {
                itemImg.x = (this.itemContainer.width - this.itemImg.width) / 2 - Config.scale(5);
                itemImg.y = (this.itemContainer.height - this.itemImg.height) / 2 + Config.scale(25);
            }
            else {
                itemImg.x = Config.scale(10);
                itemImg.y = (this.itemContainer.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + Config.scale(15);
            }

        }
        super.act(delta);
    }

    /**
     * Called by the featured TimeCounter when it runs out. The featured category is rebuilt only
     * if the asset is no longer an active featured asset.
     */
    @Override
    public void endTimer() {
        if (!backedAsset.isActiveFeaturedAsset()) {
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }

	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * Colors the cost label red when the user holds less of the cost resource than the price, and
	 * white otherwise. It does the same for each required collectable's label in
	 * requiredCollectableMap. Nothing happens when the asset has no cost.
	 */
	public void updateColorsOfLabel() {
		if(cost != null) {
			if(cost.quantity > User.getResourceCount(cost.getResource())) {
				costLabel.setColor(Color.RED);
			}
			else {
				costLabel.setColor(Color.WHITE);
			}
			
			if(assetStateCollectableList != null) {
				for(AssetStateCollectable assetStateCollectable: assetStateCollectableList) {
					Collectable col = assetStateCollectable.getCollectable();
					int requiredQuantity = assetStateCollectable.quantity;
					int availableQuantity = User.getCollectableCount(col.id);
					Label colLabel = requiredCollectableMap.get(col);
					if(requiredQuantity > availableQuantity) {
						colLabel.setColor(Color.RED);
					}
					else {
							colLabel.setColor(Color.WHITE);
					}
				}
			}
		}
	}

    /**
     * After a purchase of a featured asset (a premium sale's) the featured tab is built again.
     */
    public static void checkAndRepopulateFeaturedItems(Asset asset) {
        if (asset.isActiveFeaturedAsset()) {
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
        }
    }
    
    /**
     * The Shop checks in the layout code and setFeaturedTimer read this field, so it must be set
     * before refreshLayout for the correct layout to be chosen.
     */
    @Override
    public void setParentContainer(Container container) {
    	this.parentContainer = container;
    }

    @Override
    public void refreshLayout() {
        // itemName is null only before the first build, so a pooled tile builds its widgets once
        // and afterwards only rewrites them for the new asset.
        if (itemName == null) {
            if (backedAsset.isGenerator()) {
                initializeLayoutforGenerators();
            }
            else {
                initializeLayout();
            }
        }
        else {
            refreshLayoutForNewAsset();
        }
        checkAndLockItem();
        setFeaturedTimer();
        // Houses, bound helpers and sinker assets never show stats, whichever path built them.
        if ((backedAsset.isHouse() || backedAsset.isBoundHelper() || backedAsset.isSinkerAsset()) && stats != null) {
            stats.visible = false;
        }
    }

    /**
     * A featured tile shows the time its asset stays featured; at its end endTimer drops the item
     * from the tab. A pooled item first drops the timer of the tile it showed before.
     */
    private void setFeaturedTimer() {
        if (timer != null) {
            timer.remove();
            timer = null;
        }
        // A timer is created only while the Shop's featured category is selected, and this tile
        // acts as its listener for endTimer.
        if (parentContainer instanceof Shop && ((Shop) parentContainer).isSelectedCategory(Config.AssetCategoryName.FEATUREDS)) {
            timer = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_RED), backedAsset.getExpiryTime(), this);
            timer.x = Config.scale(20);
            timer.y = height - Config.scale(56);
            addActor(timer);
        }
    }

    /**
     * Reuses the existing widgets for a new asset. The name, image, reward text, cost icon and
     * label, and sale banner are updated. Stats visibility is decided from the market's selected
     * category rather than from the parent container.
     */
    protected void refreshLayoutForNewAsset() {
        itemName.setText(backedAsset.name.toUpperCase());
        itemImg.setAsset(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset());

        if (parentContainer instanceof Shop) {
            AssetCategory category = backedAsset.getAssetCategory();
            DbResource.Resource mainRes = category.getMainResource();
            mainResIconImg.setAsset(mainRes.getMarketRewardIcon());
            rewardsLabel.setText(backedAsset.getRewardsTextForShop());
        }

        UiAsset costButtonIcon;
        AssetCost cost = getAssetCostWithoutDiscount(backedAsset);
        int assetCost = 0;
        if (cost == null) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        }
        else {
            assetCost = cost.quantity;
            if (cost.getResource().equals(DbResource.Resource.GOLD)) {
                costButtonIcon = UiAsset.SHOP_GOLD_COST;
            }
            else {
                costButtonIcon = UiAsset.SHOP_COIN_COST;
            }
        }
        
        // Only the background and text of the existing cost button change; the cell and container
        // are kept.
        con.setBackground(costButtonIcon);
        costLabel.setText(Utility.addCommas(assetCost));
        itemContainer.setListener(this);
        setListener(this);
        setClickListener(this);
        if (backedAsset.saleDiscount > 0) {
            // Update
            updateSaleBanner(assetCost);
        }
        else {
            // Remove
            removeSaleBanner();
        }

        // Stats show only outside the bound helpers, specials and houses categories, and only when
        // the asset has a main reward.
        if (stats != null) {
            if (!KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS)
                    && !KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.SPECIALS)
                    && !KiwiGame.uiStage.market.isSelectedCategory(Config.AssetCategoryName.HOUSES)
                    && backedAsset.getMainReward() != null) {
                stats.visible = true;
            }
            else {
                stats.visible = false;
            }
            // The icon and its cell are reset in both directions, because a reused tile may have
            // shown a golden seed asset before.
            if (backedAsset.isGoldenSeedAsset()) {
                mainResIconImg.visible = false;
                if (mainResIconImgCell != null) {
                    mainResIconImgCell.ignore(true);
                }
            }
            else {
                mainResIconImg.visible = true;
                if (mainResIconImgCell != null) {
                    mainResIconImgCell.ignore(false);
                }
            }
        }
    }

    /**
     * Assumes the tile's parent is its PoolItemWrapper; any other parent makes the cast fail.
     */
    @Override
    public PoolItemWrapper getPoolItemWrapperObject() {
        return (PoolItemWrapper)parent;
    }

    /**
     * Orders collectables by ascending displayOrder. For example, orders 3 and 7 give -4, so 3
     * sorts first.
     */
    private class AssetStateRewardCollectableComparator implements Comparator<AssetStateCollectable> {
        @Override
        public int compare(AssetStateCollectable as1, AssetStateCollectable as2) {
            return (as1.getCollectable().displayOrder - as2.getCollectable().displayOrder);
        }
    }

    // ShopItem pool wrapper class
    public static class ShopItemWrapper extends PoolItemWrapper {
        /**
         * One static pool shared by every wrapper, created with size 10.
         */
        private static ItemPool shopItemPool = new ShopItemPool(10);
        public Asset asset;

        public ShopItemWrapper(Container parentContainer, Asset asset) {
            super(parentContainer, UiAsset.SHOP_ITEM_TILE);
            this.asset = asset;
            // Assets with a positive gold cost get the special tile background.
            if(this.asset.getCost(DbResource.Resource.GOLD)!=null && this.asset.getCost(DbResource.Resource.GOLD).quantity>0) {
                this.setBackground(UiAsset.SPECIAL_ITEM_TILE);
            }
        }

        /**
         * Gives the pooled tile this wrapper's asset, then rebuilds or refreshes its layout.
         */
        @Override
        public void refreshData() {
            ShopItem shopItem = ((ShopItem)item);
            shopItem.setBackedAsset(asset);
            shopItem.refreshLayout();
        }

        @Override
        public ItemPool<ItemPool.IPoolItem> getPool() {
            return shopItemPool;
        }

        /**
         * Returns the tile to the shared pool and clears the reference, so a second call does
         * nothing.
         */
        public void freeShopItem() {
            if(item != null) {
                shopItemPool.free(item);
                item = null;
            }
        }
        
        /**
         * Clears the static pool that all wrappers share.
         */
        public static void disposeOnFinish() {
            shopItemPool.clear();
        }
    }
    
    // pool implementation for ShopItem
    public static class ShopItemPool extends ItemPool<ShopItem> {
        public ShopItemPool(int size) {
            super(size, size);
        }
        /**
         * New pooled tiles come from the no-arg constructor, so they start with the market as
         * parent and no asset until refreshData runs.
         */
        @Override
        protected ShopItem newObject() {
            return new ShopItem();
        }
    }
}
