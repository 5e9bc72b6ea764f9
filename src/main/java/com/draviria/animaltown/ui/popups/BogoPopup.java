/*
 * A full-screen buy-one-get-one sale window for the category named by a game parameter. The
 * constructor builds the header, the resource bar and the panel, then fills a scroll pane with one
 * item wrapper per eligible asset. Eligible means the asset has a gold cost above zero, and
 * premium helpers the user already owns are left out. The same filter drives the static validity
 * check used by the HUD icon. Items hold a reference back to this popup. purchase charges gold and
 * either places a bought helper or adds the asset to the inventory. refreshWidget clears the
 * selection after a purchase.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.BogoItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BogoPopup extends PopUp implements IClickListener, ScrollTable {
    private Label titleLabel;
    private Label titleDesc;
    /**
     * Holds the title and subtitle labels; created once in initHeader but re-added each time
     * initHeader runs.
     */
    private GameStack titleStack;
    Image mainBrownBg = null;
    private Container headerTable;
    Container resourceBar = null;
    Label selectLabel;
    /**
     * The category whose items are listed.
     */
    public AssetCategory categoryOnSale;
    /**
     * True when opened from the shop; this adds a back button and makes close and back also drive
     * the shop window.
     */
    private boolean isFromShop;
    /**
     * Created in intializeContents; its widget is the table that loadWidget fills and
     * resetSelectedItems walks.
     */
    private GameScrollPane currentActivePane;
    /**
     * The two picked assets; cleared by the constructor and by refreshWidget, and assigned outside
     * this class.
     */
    public Asset assetFirst = null;
    public Asset assetSecond = null;

    public BogoPopup(AssetCategory category, boolean isFromShop) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.BOGO_POPUP);
        assetFirst = null;
        assetSecond = null;
        this.categoryOnSale = category;
        this.isFromShop = isFromShop;
        // Background and header are laid out before the items table, so the pane's cell is added
        // below the header row.
        initializeBogo();
    }

    /**
     * Initializes the BOGO HUD icon on the UI thread only when the sale system reports the sale on
     * and the category has at least two eligible items.
     */
    public static void checkandActivate() {
        Utility.getCurrentEpochTimeOnServer();
        boolean bogoOn = SaleSystem.isBogoSaleOn();

        if (bogoOn && BogoPopup.isBogoSaleValid()) {
            String lastBogoSale = IUserPrefs.PREVIOUS_BOGO_SALE_POPUP_TIME.getPrefsValue("", "");
            // A stored time that is not a number makes parseLong throw, so the icon is not
            // initialized.
            if (!lastBogoSale.equals("")) {
                Long.parseLong(lastBogoSale);
            }
            KiwiGame.uiStage.initializeHudInUIThread(BogoHUDIcon.class);
        }

    }

    /**
     * First refreshes the shop's asset map for the category, up to the user's XP level plus the
     * market visibility margin. It then counts eligible assets. Example: three gold-priced
     * helpers, one of them a premium helper the user owns, count 2 and pass. An empty list counts
     * 0 and fails.
     */
    public static boolean isBogoSaleValid() {
        String categoryId = GameParameter.bogocategory;
        KiwiGame.uiStage.market.refreshAssetsMap(categoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);

        List<Asset> assetList = Shop.categoryAssetsMap.get(categoryId);
        int count = 0;

        // Count the gold-priced assets, skipping premium helpers the user already owns
        for (Asset asset : assetList) {
            AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
            if (assetCost != null && assetCost.quantity > 0) {
                // The owned-premium skip applies only when the sale category is the bound-helpers
                // category.
                if (categoryId.equals(Config.AssetCategoryName.BOUNDHELPERS.getName())) {
                    if (Shop.isPremiumHelperAlreadyExists(asset.id)) {
                        continue;
                    }
                }
                count++;
            }
        }

        return count >= 2;
    }

    private void initializeBogo() {
        intializeBackground();
        intializeContents(0);
    }

    /**
     * Clears the table and refills it using the same rules as isBogoSaleValid, so the items shown
     * match what made the sale valid. Each item is wrapped with a reference to this popup.
     */
    private void loadWidget(String categoryId) {
        AssetCategory category = AssetHelper.getAssetCategory(categoryId);
        KiwiGame.uiStage.market.refreshAssetsMap(categoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);

        Table table = (Table) currentActivePane.getWidget();
        table.clear();
        for (Asset asset : Shop.categoryAssetsMap.get(categoryId)) {
            AssetCost assetCost = asset.getCost(DbResource.Resource.GOLD);
            if (assetCost != null && assetCost.quantity > 0) {
                if (category.id.equals(Config.AssetCategoryName.BOUNDHELPERS.getName())) {
                    if (Shop.isPremiumHelperAlreadyExists(asset.id)) {
                        continue;
                    }
                }
                ShopItem.ShopItemWrapper item = new BogoItem.BogoItemWrapper(this, asset);
                table.add(item);
            }
        }
    }

    /**
     * The bar is built once and updated on later calls; intializeBackground relies on it being
     * non-null after this call.
     */
    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        } else {
            Shop.updateResources(resourceBar);
        }
    }

    /**
     * A single-asset category is reloaded from the shop map and the pane's active assets are
     * refreshed. Any other category only has its item selections cleared. In both cases the two
     * picks are dropped and resource counts are updated.
     */
    public void refreshWidget() {
        if (categoryOnSale.isSingleAssetCategory()) {
            loadWidget(categoryOnSale.id);
            currentActivePane.refreshActiveAssets(0);
        } else {
            resetSelectedItems();
        }
        assetFirst = null;
        assetSecond = null;
        createOrUpdateResourceBar();
    }


    /**
     * Wraps a fresh table in a scroll pane whose step is one shop tile width, then loads the sale
     * category's items if the parameter is set.
     */
    private void intializeContents(int firstPos) {
        Table table = new Container();
        currentActivePane = new GameScrollPane<ShopItem.ShopItemWrapper>(table, this, UiAsset.SHOP_ITEM_TILE.getWidth());

        if (GameParameter.bogocategory != null && GameParameter.bogocategory != "") {
            String categoryId = GameParameter.bogocategory;
            initializeItemsTable(categoryId);

        }

        Cell<FlickScrollPane> paneCell = add(currentActivePane).bottom().expand().padBottom(Config.scale(14)).right().padRight(Config.scale(33));
        paneCell.prefHeight(Config.scale(380));
        // The pane is three and a half tiles wide minus 3 scaled units. Example: a 100-unit tile
        // with scale(3) = 3 gives 300 + 50 - 3 = 347.
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - Config.scale(3));
        currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - Config.scale(3);
        // The scroll offset is (firstPos - 1) tiles; the constructor passes 0, giving minus one
        // tile width.
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (firstPos - 1));
    }

    /**
     * Builds the title from the category name. Example: "decorations" contains no "helpers", loses
     * its trailing 's', and becomes "Decoration Sale!". A name containing "helpers" is replaced by
     * the helper UI text before the same trimming. An empty title makes charAt throw.
     */
    protected void initHeader() {
        String title = "";
        if (GameParameter.bogocategory != null && GameParameter.bogocategory != "") {
            title = GameParameter.bogocategory;
        }

        if (title.toLowerCase().contains("helpers")) {
            title = UiText.BOGO_HELPER.getText();
        }

        if (title.toLowerCase().charAt(title.length() - 1) == 's') {
            title = title.substring(0, title.length() - 1);
        }

        title = Character.toUpperCase(title.charAt(0)) + title.substring(1).toLowerCase() + " Sale!";

        String subtitle = UiText.BOGO_SUBTITLE.getText();
        // A positive BOGO ratio switches to the subtitle text variant for ratios.
        if (GameParameter.bogoratio > 0) {
            subtitle = UiText.BOGO_SUBTITLE_RATIO.getText();
        }

        // The header row and title stack are built only once; later calls just reposition and
        // re-add them.
        if (headerTable == null) {
            headerTable = new Container();
            if (isFromShop) {
                Cell<Button> backButtonCell = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
                backButtonCell.left().padLeft(Config.scale(12)).padBottom(-Config.scale(2));
            }

            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
            Table titleTable = new Container();
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE));
            titleLabel.setAlignment(4, 1);
            titleTable.add(titleLabel);
            titleTable.row();
            titleDesc = new Label(subtitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
            titleDesc.setAlignment(4, 1);
            titleTable.add(titleDesc).padTop(-Config.scale(15));
            titleStack.addActor(titleTable);

            Cell<Button> closeButtonCell = headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
            closeButtonCell.right().padRight(Config.scale(10)).expand();
        }
        titleStack.y = Config.scale(440);
        addActor(titleStack);

        // Header buttons report clicks to this popup's click method.
        headerTable.setListener(this);
        add(headerTable).expand().fillX().top().padTop(Config.scale(10));
    }

    /**
     * Sets up the header, then the resource bar with 40 scaled units of top padding. The brown
     * panel is built once at 752x380 scaled. It is centred horizontally with x = (width - panel
     * width) / 2, sits at an unscaled y of 20, and is squashed to 80% height.
     */
    protected void intializeBackground() {
        initHeader();
        createOrUpdateResourceBar();
        resourceBar.padTop(Config.scale(40));


        if (mainBrownBg == null) {
            mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
            mainBrownBg.width = Config.scale(752);
            mainBrownBg.height = Config.scale(380);
        }
        mainBrownBg.x = (width - mainBrownBg.width) / 2;
        mainBrownBg.y = 20;
        mainBrownBg.scaleY = 0.8f;
        addActor(mainBrownBg);
    }

    /**
     * Builds a resource difference that takes the cost in gold and sends it with the purchase
     * actions, then applies it locally. Helpers are placed on the free tile closest to the screen
     * centre and sent as a helper purchase. The bought helper's asset is reported to quests, and
     * its shop category is repopulated. Other assets go to the inventory as a new user asset at
     * (0, 0) and are sent as a sale-asset action.
     */
    public void purchase(Asset asset, boolean userDataUpdate, boolean async, float cost) {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -(int) cost);
        int addInventoryCount = 0;

        boolean notHelper = false;
        if (asset.isBoundHelper()) {
            TileActor targetBaseTile = TileActor.findClosestFreeTileOnScreenCenter(asset.numTilesX, asset.numTilesY);
            HelperActor helperActor = AssetHelper.getHelper(asset.id).initialize(targetBaseTile, false);
            ServerApi.takeAction(ServerAction.HELPER_PURCHASE , helperActor, (PlaceableActor) null, resourcesDifference, true);
            Asset boundHelper = AssetHelper.getAsset(helperActor.getHelperId());
            Activity lastStateActivity = boundHelper.getLastState().getActivity();
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, boundHelper, lastStateActivity);
            boundHelper.assetCategory.checkAndRepopulateShopCategory();
        } else {
            // One extra inventory slot is granted when the slots are full and the user has no
            // inventory entry for this asset. Example: capacity 10 with 10 occupied and a new
            // asset gives 1.
            if ((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null)) {
                addInventoryCount++;
            }
            notHelper = true;
            UserAsset newUserAsset = new UserAsset(asset.getLastState(), 0, 0);
            newUserAsset.setInventoryItem(true);
            newUserAsset.addUserAssetToInventory();
            ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, newUserAsset, null, async);
        }

        // Non-helper purchases also send a collectable update with the granted slot count. The
        // local count is written only when userDataUpdate is true. Example: old 10 plus 1 gives
        // 11.
        if (notHelper && User.getCollectables().containsKey("inventorycollectable")) {
            int oldCount = User.getCollectableCount("inventorycollectable");
            int newCount = oldCount + addInventoryCount;
            if (userDataUpdate) {
                User.getCollectables().put("inventorycollectable", newCount);
            }
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", addInventoryCount, newCount, resourcesDifference, async, extraParams);
        }
        // Both paths apply the gold change locally and notify quests of the purchased asset's
        // last-state activity.
        User.updateResourceCount(resourcesDifference);
        Activity lastStateActivity = asset.getLastState().getActivity();
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, asset, lastStateActivity);
    }

    @Override
    public void initializeItemsTable(Object obj) {
        // The argument must be a category id string.
        String categoryId = (String) obj;
        loadWidget(categoryId);
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Back and close both stash the popup. When it was opened from the shop, back returns
            // to the shop's main window and close shuts the market.
            case RETURN_BUTTON: {
                stash(true);
                if (isFromShop) {
                    KiwiGame.uiStage.market.initializeMainWindow();
                }
                break;
            }
            case CLOSE_BUTTON: {
                stash(true);
                if (isFromShop) {
                    KiwiGame.uiStage.market.deactivate();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Every actor in the table is cast to BogoItem. Selected ones are unselected, and their fade
     * overlay is hidden.
     */
    public void resetSelectedItems() {
        Table table = (Table) currentActivePane.getWidget();
        List<Actor> itemList = table.getActors();
        for (Actor item : itemList) {
            BogoItem bogoItem = (BogoItem) item;
            BogoItem.BogoItemWrapper wrapperObject = (BogoItem.BogoItemWrapper) bogoItem.getPoolItemWrapperObject();
            if (wrapperObject != null && wrapperObject.isSelected()) {
                wrapperObject.setSelected(false);
                bogoItem.fadeContainer.visible = false;
            }
        }
    }
}
