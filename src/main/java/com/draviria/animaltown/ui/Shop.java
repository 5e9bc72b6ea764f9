/*
 * Builds the market popup of a libGDX scene2d game UI: a main window with a two-row menu of asset
 * categories, a per-category view of horizontally scrolling shop tiles, and a resource view with
 * resource tabs and purchasable plans. Every view switch first clears the popup's cells, then
 * re-adds a header, a resource-count bar and a background, so widgets built once stay alive and
 * are added again each time. Static maps, shared by every instance until disposeOnFinish empties
 * them, hold the asset list of each category, the scroll pane of each category, reused tile
 * wrappers and the resource plan panes. loadGameScrollPanes must have filled categoryScrollPanes
 * before a category view or any lookup by category id runs, because those methods read the pane
 * without a null check.
 */
package com.draviria.animaltown.ui;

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
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Shop extends PopUp implements IClickListener, ScrollTable {
    /**
     * Set by the resource-and-source initResourceShop overload and cleared to null when the close
     * button is handled.
     */
    public static String jamPopupSource;
    /**
     * Asset list of each category; refreshAssetsMap refills an existing list in place and never
     * adds a key, so entries must be seeded beforehand.
     */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<>();
    /**
     * One scroll pane per category id, each wrapping a Container whose cells hold
     * ShopItem.ShopItemWrapper tiles; loadGameScrollPanes fills it.
     */
    public static Map<String, GameScrollPane> categoryScrollPanes = new HashMap<>();
    /**
     * Tile wrappers cached under the asset's category id joined to the asset id, so reloading a
     * category reuses the existing tiles instead of building new ones.
     */
    private static Map<String, ShopItem.ShopItemWrapper> assetShopItemsMap = new HashMap<>();
    /**
     * Plan panes of the resource view, one per tab widget id, created on first use by
     * populateResourcePlans.
     */
    private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<>();
    /**
     * Featured entries fetched once, on the first featured refresh; disposeOnFinish sets this back
     * to null so they are fetched again.
     */
    private static List<FeaturedAsset> fAssets = null;
    private Container headerTable;
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    GameStack titleStack;
    private Label3D titleLabel;
    Image mainBrownBg = null;
    GameScrollPane marketScrollPane;
    Container categoryContainer;
    public Container resourceBar = null;

    //Resource Shop display
    Image resourcesPaneBg = null;

    /**
     * The tab shown when the resources category button opens the resource view; every other
     * resource widget id overwrites it.
     */
    WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
    public GameScrollPane currentActivePane;
    /**
     * Null while the main menu is shown; set from the clicked button's suffix in
     * displayCategoryInfo.
     */
    public AssetCategory selectedCategory;
    private VerticalContainer resourceTabs;
    ContainerGroup resourcesGroup;
    /**
     * Extra vertical offset for the category title; initHeader places the title at scale(yOffset +
     * 398).
     */
    protected int yOffset = 0;

    public Shop() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
		// Locales drawn with a TTF font get a 23-unit higher title, so the title y becomes
		// scale(421) instead of scale(398).
		if (IntlFontGenerator.IntlLanguages.isTTFFont(IntlUtils.LOCALE)) {
			yOffset = 23;
		}
        initializeShop();
    }

    /**
     * Builds one empty pane per category that is not hidden in the market and fills each through
     * initializeItemsTable, which goes on to loadWidget. Panes are stored under category.id, the
     * key every later lookup by category id relies on. If every category is hidden, nothing is
     * created.
     */
    public void loadGameScrollPanes () {
        List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories ();
        List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
        Iterator<AssetCategory> iterator = assetCategoryList.iterator();
        while (iterator.hasNext()) {
            AssetCategory category = iterator.next();
            if (category.isHiddenInMarket()) {
                toBeRemovedCategoryList.add(category);
            }
        }
        // Hidden categories are gathered first and removed in a second pass, so the list is not
        // changed while its own iterator walks it.
        iterator = toBeRemovedCategoryList.iterator();
        while (iterator.hasNext()) {
            AssetCategory category = iterator.next();
            assetCategoryList.remove(category);
        }
        if (!assetCategoryList.isEmpty()) {
            iterator = assetCategoryList.iterator();
            while (iterator.hasNext()) {
                AssetCategory category = iterator.next();
                Table table = new Container();
                GameScrollPane categoryPane = new GameScrollPane(table, this, UiAsset.SHOP_ITEM_TILE.getWidth());
                categoryScrollPanes.put(category.id, categoryPane);
                initializeItemsTable(category.id);
            }
        }
    }

    private void initializeShop() {
        intializeBackground();
        intializeContents();
    }

    /**
     * Returns the popup to the category menu. Tiles of the open category are freed while
     * selectedCategory still names it, then clear() drops all cells and initializeShop re-adds the
     * title, background and the category pane, which are reused because they are only built when
     * null.
     */
    public void initializeMainWindow() {
        if (selectedCategory != null) {
            freeShopItemsForCategory(selectedCategory.id);
        }
        selectedCategory = null;
        clear();
        initializeShop();
    }

    /**
     * Adds the title and close button, then centers the window background each time. With a popup
     * width of 800 and a background width of 752, x comes out as (800 - 752) / 2 = 24.
     */
    protected void intializeBackground() {
        initTitleAndCloseButton(UiText.MARKET.getText(), Config.scale(396), Config.scale(800), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE, false);
        this.getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(7));
        if (mainBrownBg == null) {
            mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
            mainBrownBg.width = Config.scale(752);
            mainBrownBg.height = Config.scale(380);
        }
        mainBrownBg.x = (width - mainBrownBg.width) / 2;
        mainBrownBg.y = Config.scale(20);
        addActor(mainBrownBg);
    }

    /**
     * Builds the category menu and its scroll pane on the first call only; every call re-adds the
     * pane as a cell, because clear() removed it.
     */
    private void intializeContents() {
        // initialize the category container only once
        if (categoryContainer == null) {
            categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
            List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
            // categories hidden in the market are left out of the menu only, not out of the map

            List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
            Iterator<AssetCategory> iterator = assetCategoryList.iterator();
            while (iterator.hasNext()) {
                AssetCategory category = iterator.next();
                if (category.isHiddenInMarket()) {
                    toBeRemovedCategoryList.add(category);
                }
            }
            // the resources category stays in the menu even when hidden
            AssetCategory resourcesCategory = AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES);
            // Removing the resources category from the removal list keeps it in the menu; if it
            // was not hidden, the remove call simply finds nothing.
            toBeRemovedCategoryList.remove(resourcesCategory);

            iterator = toBeRemovedCategoryList.iterator();
            while (iterator.hasNext()) {
                AssetCategory category = iterator.next();
                assetCategoryList.remove(category);
            }
            if (!assetCategoryList.isEmpty()) {
                // The map is seeded with an empty list per market category only when the first
                // category's id has no entry yet, so lists filled by earlier shops are not
                // replaced.
                if (categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
                    iterator = assetCategoryList.iterator();
                    while (iterator.hasNext()) {
                        AssetCategory category = iterator.next();
                        categoryAssetsMap.put(category.marketCategory, new ArrayList<Asset>());
                    }
                }
                initCategoriesMenu(categoryContainer, assetCategoryList);
            }
        }

        if (marketScrollPane == null) {
            Container table = new Container();
            table.add(categoryContainer).padLeft(Config.scale(10)).padBottom(Config.scale(4));
            marketScrollPane = new GameScrollPane(table, this, Config.scale(732));
        }
        // Placed at the bottom with a fixed width of scale(735), just inside the scale(752)
        // background set up in intializeBackground.
        add(marketScrollPane).bottom().padBottom(Config.scale(25)).center().padLeft(Config.scale(0)).width(Config.scale(735));
    }

    /**
     * Adds one ShopCategory button per category and breaks the row once half of them, rounded up,
     * are placed. With 7 categories, Math.ceil(3.5) = 4, so 4 buttons go on the first row and 3 on
     * the second; with 1 category the row break follows that only button.
     */
    private void initCategoriesMenu(Table categoryContainer, List<AssetCategory> assetCategoryList) {
        int i = 0;
        int totalCategory = assetCategoryList.size();
        for (AssetCategory category : assetCategoryList) {
            ShopCategory shopCategoryItem = new ShopCategory(skin, category, this);
            categoryContainer.add(shopCategoryItem);
            Cell<Button> cell1 = shopCategoryItem.getButtonCell();
            cell1.getWidget().getCells().get(0).padTop(Config.scale(105));
            i++;
            if (i == Math.ceil(totalCategory / 2.0)) {
                categoryContainer.row();
            }
            // The featured button gets a right padding of 4 instead of 12.
            if (category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
                cell1.getWidget().getCells().get(0).padRight(Config.scale(4));
            } else {
                cell1.getWidget().getCells().get(0).padRight(Config.scale(12));
            }
            // Registers the category's market asset through setRequiredAsset, passing the same
            // asset for both arguments.
            setRequiredAsset(category.getMarketCategoryAsset(), category.getMarketCategoryAsset());
        }
    }

    /**
     * Forwards every click received as the listener straight to openShopView, with the scroll
     * position at the first tile.
     */
    @Override
    public void click(WidgetId widgetId) {

        openShopView(widgetId);

    }

    public void openShopView(WidgetId widgetId) {
        openShopView(widgetId, 0);
    }

    /**
     * Routes a widget id to a view. A category button whose suffix is the resources id opens the
     * resource view with the last tab; any other category clears the popup and shows that category
     * scrolled to tile index firstPos. Resource tab ids open their own tab, close hides the popup,
     * return goes back to the menu, and any other id is ignored.
     */
    public void openShopView(WidgetId widgetId, int firstPos) {
        switch (widgetId) {
            case MARKET_CATEGORY_BUTTON:
                if (widgetId.getSuffix().equals(Utility.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
                    initResourceShop(widgetId);
                } else {
                    clear();
                    displayCategoryInfo(widgetId, firstPos);
                }
                break;
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CRYSTAL_BUTTON:
            case BINOCULARS_BUTTON:
                initResourceShop(widgetId);
                break;
            case CLOSE_BUTTON:
                // Clearing the source here means a resource view opened later without a source
                // does not carry over an earlier one.
                jamPopupSource = null;
                deactivate();
                break;
            case RETURN_BUTTON:
                initializeMainWindow();
                break;
        }
    }

    /**
     * Always false on the main menu, because selectedCategory is null there.
     */
    public boolean isSelectedCategory(Config.AssetCategoryName categoryName) {
        return selectedCategory != null && selectedCategory.equals(categoryName, false);
    }

    /**
     * Hiding the popup also resets it to the category menu, so the next activation starts from the
     * menu rather than the last category or resource view.
     */
    @Override
    public void deactivate() {
        super.deactivate();
        initializeMainWindow();
    }

    /**
     * Alias for openShopView with scroll position 0.
     */
    public void openResourcePlan(WidgetId widgetId) {
        openShopView(widgetId);
    }


    /**
     * top resource widget
     */

      private void createOrUpdateResourceBar() {
        // The first call builds the bar, and initResourceBar adds it as a cell. Later calls only
        // re-add the existing bar with the same padding, since clear() removed it, and refresh its
        // four counts.
        if (resourceBar == null) {
            resourceBar = new Container();
            initResourceBar(this, resourceBar);
        } else {
            this.add(resourceBar).padTop(Config.scale(-15));
            updateResources(resourceBar);
        }
    }

    /**
     * Adds the bar to parent and fills it with a text cell followed by an icon cell for each
     * resource, in the order silver, gold, crystal, binoculars. The text cells therefore sit at
     * indexes 0, 2, 4 and 6, which updateResources reads back by position. The large negative left
     * paddings pull each icon back over its own text cell. Counts are shown with thousands
     * separators from Utility.addCommas.
     */
    public static Cell<Container> initResourceBar(Container parent, Container resourceBar) {
        Cell<Container> cell = parent.add(resourceBar).padTop(Config.scale(-15));
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR, true);
        DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
        Cell<Table> resCell = resourceBar.addTextImage(silverResource.getShopHeaderAsset(), "" + Utility.addCommas(User.getResourceCount(silverResource)), style).padRight(Config.scale(8));
        resCell.getWidget().getCells().get(0).padLeft(Config.scale(20)).padTop(Config.scale(-3));
        resourceBar.addImage(silverResource.getShopHeaderIcon()).padLeft(Config.scale(-370));

        DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
        resCell = resourceBar.addTextImage(goldResource.getShopHeaderAsset(), "" + Utility.addCommas(User.getResourceCount(goldResource)), style).padRight(Config.scale(8));
        resCell.padLeft(Config.scale(25));
        resCell.getWidget().getCells().get(0).padLeft(Config.scale(20)).padTop(Config.scale(-3));
        resourceBar.addImage(goldResource.getShopHeaderIcon()).padLeft(Config.scale(-260));

        DbResource.Resource crystalResource = DbResource.Resource.CRYSTAL.getLocationResource();
        resCell = resourceBar.addTextImage(crystalResource.getShopHeaderAsset(), "" + Utility.addCommas(User.getResourceCount(crystalResource)), style).padRight(Config.scale(8));
        resCell.padLeft(Config.scale(25));
        resCell.getWidget().getCells().get(0).padLeft(Config.scale(10)).padTop(Config.scale(-3));
        resourceBar.addImage(crystalResource.getShopHeaderIcon()).padLeft(Config.scale(-280));

        DbResource.Resource binoResource = DbResource.Resource.BINOCULARS.getLocationResource();
        resCell = resourceBar.addTextImage(binoResource.getShopHeaderAsset(), "" + Utility.addCommas(User.getResourceCount(binoResource)), style).padRight(Config.scale(8));
        resCell.padLeft(Config.scale(7));
        resCell.getWidget().getCells().get(0).padLeft(Config.scale(10)).padTop(Config.scale(-3));
        resourceBar.addImage(binoResource.getShopHeaderIcon()).padLeft(Config.scale(-280));
        /* ADD Bino Icon */
        GameAssetManager.TextureAsset binoTextureAsset = binoResource.getDooberTextureAsset();
        // An extra binoculars icon, built from the resource's doober texture, is appended at cell
        // index 8 and sized to match the crystal header icon.
        UiAsset collectableIcon = new UiAsset(binoTextureAsset);
        resCell.getWidget().getCells().get(0).padLeft(Config.scale(10)).padTop(Config.scale(-3));
        resourceBar.addImage(collectableIcon).padLeft(Config.scale(-250)).width(crystalResource.getShopHeaderIcon().getWidth()).height(crystalResource.getShopHeaderIcon().getHeight());
        return cell;
    }

    /**
     * Rewrites the four counts by position: cells 0, 2, 4 and 6 of the bar, each a Container whose
     * first cell holds the Label. Any change to the cell order in initResourceBar must be mirrored
     * here, or the casts pick the wrong widget. A null widget is ignored.
     */
    public static void updateResources(Container resourcesWidget) {
        if (resourcesWidget != null) {
            List<Cell> resourceCells = resourcesWidget.getCells();
            DbResource.Resource silverResource = DbResource.Resource.SILVER.getLocationResource();
            ((Label) ((Cell) ((Container) resourceCells.get(0).getWidget()).getCells().get(0)).getWidget()).setText(Utility.addCommas(User.getResourceCount(silverResource)));
            DbResource.Resource goldResource = DbResource.Resource.GOLD.getLocationResource();
            ((Label) ((Cell) ((Container) resourceCells.get(2).getWidget()).getCells().get(0)).getWidget()).setText(Utility.addCommas(User.getResourceCount(goldResource)));
            DbResource.Resource crystalResource = DbResource.Resource.CRYSTAL.getLocationResource();
            ((Label) ((Cell) ((Container) resourceCells.get(4).getWidget()).getCells().get(0)).getWidget()).setText(Utility.addCommas(User.getResourceCount(crystalResource)));
            DbResource.Resource binoResource = DbResource.Resource.BINOCULARS.getLocationResource();
            ((Label) ((Cell) ((Container) resourceCells.get(6).getWidget()).getCells().get(0)).getWidget()).setText(Utility.addCommas(User.getResourceCount(binoResource)));
        }
    }

    //    end of resource widget
    private void displayCategoryInfo(WidgetId widgetId, int firstPos) {
        // The category is looked up by the button's suffix. openShopView has already cleared the
        // popup, so when the lookup fails or the bogo popup is shown instead, the shop stays empty
        // behind it.
        selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
        //Handling "WidgetID not present" error
        if (selectedCategory == null) {
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("WidgetID not present" + widgetId.getSuffix()));
        } else if (selectedCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())) && !GameParameter.notbogofeatured && SaleSystem.isBogoSaleOn()) {
            AssetCategory categoryOnSale = AssetHelper.getAssetCategory(GameParameter.bogocategory);
            BogoPopup bogoPopup = new BogoPopup(categoryOnSale, true);
            PopupGroup.addPopUp(bogoPopup);
        } else {
            initCategoryBackground();
            initCategoryContents(selectedCategory, firstPos);
        }
    }

    /**
     * Header and resource bar go into table cells before the pane background is added as a free
     * actor, centered with the same (width - w) / 2 rule as the main background.
     */
    private void initCategoryBackground() {
        initHeader(selectedCategory.name.toUpperCase());
        createOrUpdateResourceBar();
        Image paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        paneBg.width = Config.scale(751);
        paneBg.height = Config.scale(315);
        paneBg.x = (width - paneBg.width) / 2;
        paneBg.y = Config.scale(15);
        addActor(paneBg);
    }

    /**
     * The header row (return button, close button) and the title stack are created once and then
     * only re-added. The title text is set on every call, and the title y is scale(yOffset + 398).
     * The header is registered with this shop as listener, so its buttons come back through click.
     */
    protected void initHeader(String labelText) {
        if (headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);
            Cell<Button> backButtonCell = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON);
            backButtonCell.left().padLeft(Config.scale(13)).padBottom(Config.scale(-2));

            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
            titleLabel = new Label3D(labelText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE), UiText.MARKET.getText());
            titleLabel.setAlignment(4, 1);
            titleStack.addActor(titleLabel);

            Cell<Button> closeButtonCell = headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON);
            closeButtonCell.right().padRight(Config.scale(7)).expand();
        }
        titleStack.y = Config.scale((yOffset + 398));
        addActor(titleStack);
        titleLabel.setText(labelText);
        this.add(headerTable).expand().fillX().top().padTop(Config.scale(10));
    }

    /**
     * Rebuilds the category's tiles, then adds its pane at the bottom right with a width of three
     * and a half tiles plus scale(2). With a tile width of 200 that is 600 + 100 + 2 = 702. The
     * pane is scrolled so tile firstPos is first: firstPos 2 gives scrollX 400.
     */
    private void initCategoryContents(AssetCategory category, int firstPos) {
        String id = category.id;
        refreshWidget(category.marketCategory);
        currentActivePane = categoryScrollPanes.get(category.marketCategory);
        refreshCategory(category.marketCategory);
        Cell<FlickScrollPane> paneCell = this.add(currentActivePane).bottom().expand().padBottom(Config.scale(12)).right().padRight(Config.scale(32));
        paneCell.prefHeight(Config.scale(315));
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 + Config.scale(2));
        currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 + Config.scale(2);
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * firstPos);
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
        // A max scroll of zero means the pane has not been laid out yet, so layout is forced.
        if (currentActivePane.getMaxX() == 0) {
            currentActivePane.layout();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    //implement scroll table
    @Override
    public void initializeItemsTable(Object obj) {
        // Callback required by ScrollTable; obj must be a String category id, otherwise the cast
        // throws ClassCastException.
        String marketCategory = (String) obj;
        loadWidget(marketCategory);
    }

    /**
     * Refills the category's list with the assets whose levels lie between startLevel and endLevel
     * and returns how many remain. Above the all_asset_visibility_level XP level the upper bound
     * becomes maxlevel, showing everything. Featured, specials and bound helpers each have their
     * own rules; any other id asks AssetHelper for its market category assets. Whatever the
     * branch, assets tied to a non-live bundle are dropped, and the map is updated only when the
     * id already has a list there.
     */
    public long refreshAssetsMap(String categoryId, int startLevel, int endLevel) {
        if (User.currentLevelMap.get(DbResource.Resource.XP).level > GameParameter.all_asset_visibility_level) {
            endLevel = GameParameter.maxlevel;
        }
        List<Asset> assets = new ArrayList<Asset>();
        if (categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
            if (fAssets == null) {
                fAssets = AssetHelper.getFeaturedItems();
            }
            // The featured list is filtered by validateAssets, which removes owned helpers, owned
            // single-asset items and assets of expired bundles.
            assets = getAllValidFeaturedAssets(startLevel, endLevel);
        } else if (categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
            List<Asset> tempAssets;
            // Specials merge every category in Config.SPECIAL_CATEGORIES. From a single-asset
            // category, an asset is taken only if the user owns none of it and it is not already
            // in the merged list. A category missing from the data is logged and skipped.
            for (Config.AssetCategoryName tempCategory : Config.SPECIAL_CATEGORIES) {
                tempAssets = AssetHelper.getCategoryAssets(tempCategory.toString().toLowerCase(), startLevel, endLevel);

                AssetCategory specialCategory = AssetHelper.getAssetCategory(tempCategory.toString().toLowerCase());
                if (specialCategory != null) {
                    if (!specialCategory.isSingleAssetCategory()) {
                        assets.addAll(tempAssets);
                    } else {
                        for (Asset tempAsset : tempAssets) {
                            if (UserAsset.getUserAssetsbyAssetId(tempAsset.id).size() == 0 && !assets.contains(tempAsset)) {
                                assets.add(tempAsset);
                            }
                        }
                    }
                } else {
                    KiwiGame.deviceApp.getCustomLogger().log("Category is : " + tempCategory.getName());
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Shop Category not found for : " + tempCategory.getName()), LogEventType.INCONSISTENT_DATA_ERROR);
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Shop Category not found for : " + tempCategory.getName()));
                }
            }
        } else if (categoryId.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
            List<Asset> tempAssets = AssetHelper.getCategoryAssets(categoryId, startLevel, endLevel);
            for (Asset tempAsset : tempAssets) {
                // Bound helpers the user already has are left out.
                if (!isPremiumHelperAlreadyExists(tempAsset.id)) {
                    assets.add(tempAsset);
                }
            }
        } else {
            assets = AssetHelper.getmarketCategoryAssets(categoryId, startLevel, endLevel);
        }
        // Remove assets whose bundle is not live
        List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
        for (Asset asset : assets) {
            if (asset.bundleid != null && !asset.bundleid.equals("") && !ContentBundle.isLiveBundle(asset.bundleid)) {
                toBeRemovedAssets.add(asset);
            }
        }
        assets.removeAll(toBeRemovedAssets);
        
        // The existing list is cleared and refilled instead of replaced, so anyone holding that
        // list object sees the new contents.
        if (categoryAssetsMap.containsKey(categoryId)) {
            categoryAssetsMap.get(categoryId).clear();
            categoryAssetsMap.get(categoryId).addAll(assets);
        }
        return assets.size();
    }

    /**
     * Loads assets up to the XP level plus Config.MARKET_ASSET_VISIBILITY_LEVEL into the map, then
     * appends one wrapper per asset to the category's pane table. With level 10 and a visibility
     * of 3 the range is 0 to 13. Both a pane and a list must exist for marketCategoryId. The name
     * checks use equalsIgnoreCase, so lowercase ids match the uppercase enum names.
     */
    private void loadWidget(String marketCategoryId) {
        refreshAssetsMap(
                marketCategoryId,
                0,
                User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        Table table = (Table) ((GameScrollPane) categoryScrollPanes.get(marketCategoryId)).getWidget();
        table.padLeft(Config.scale(8));
        
        
        // Helpers are checked for ownership again when tiles are added, not only when the list is
        // refreshed.
        if (marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.BOUNDHELPERS.name())) {
            for (Asset asset : categoryAssetsMap.get(marketCategoryId)) {
                if (!isPremiumHelperAlreadyExists(asset.id)) {// items are keyed by category id plus asset id
                    ShopItem.ShopItemWrapper item = assetShopItemsMap.get(asset.getAssetCategory().id + asset.id);
                    if (item == null) {
                        item = new ShopItem.ShopItemWrapper(this, asset);
                        assetShopItemsMap.put(asset.getAssetCategory().id + asset.id, item);
                    }
                    table.add(item);
                }
            }
        } else if (marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.HOUSES.name())) {
            for (Asset asset : categoryAssetsMap.get(marketCategoryId)) {
                ShopItem.ShopItemWrapper item = assetShopItemsMap.get(asset.getAssetCategory().id + asset.id);
                if (item == null) {
                    item = new ShopItem.ShopItemWrapper(this, asset);
                    assetShopItemsMap.put(asset.getAssetCategory().id + asset.id, item);
                }
                table.add(item);
            }
        } else if (marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.GENERATORS.name())) {
            for (Asset asset : categoryAssetsMap.get(marketCategoryId)) {
                ShopItem.ShopItemWrapper item = assetShopItemsMap.get(asset.getAssetCategory().id + asset.id);
                if (item == null) {
                    item = new ShopItem.ShopItemWrapper(this, asset);
                    assetShopItemsMap.put(asset.getAssetCategory().id + asset.id, item);
                }
                table.add(item);
            }
        } else if (marketCategoryId.equalsIgnoreCase(Config.AssetCategoryName.FEATUREDS.name())) {
            // Featured tiles are added only for assets that are currently active featured assets.
            for (Asset asset : categoryAssetsMap.get(marketCategoryId)) {
                if (asset.isActiveFeaturedAsset()) {
                    ShopItem.ShopItemWrapper item = assetShopItemsMap.get(asset.getAssetCategory().id + asset.id);
                    if (item == null) {
                        item = new ShopItem.ShopItemWrapper(this, asset);
                        assetShopItemsMap.put(asset.getAssetCategory().id + asset.id, item);
                    }
                    table.add(item);
                }
            }
        } else {
            for (Asset asset : categoryAssetsMap.get(marketCategoryId)) {
                ShopItem.ShopItemWrapper item = assetShopItemsMap.get(asset.getAssetCategory().id + asset.id);
                if (item == null) {
                    item = new ShopItem.ShopItemWrapper(this, asset);
                    assetShopItemsMap.put(asset.getAssetCategory().id + asset.id, item);
                }
                table.add(item);
            }
        }
    }

    /**
     * Returns false and does nothing when the category has no pane. Otherwise it empties the
     * table, rebuilds it through loadWidget and invalidates the pane, so it is laid out again with
     * the new tiles.
     */
    public boolean refreshWidget(String category) {
        boolean refreshed;
        if (categoryScrollPanes.get(category) == null) {
            refreshed = false;
        } else {
            Table table = (Table) ((GameScrollPane) categoryScrollPanes.get(category)).getWidget();
            table.clear();
            loadWidget(category);
            categoryScrollPanes.get(category).invalidate();
            refreshed = true;
        }
        return refreshed;
    }

    /**
     * Rebuilds every pane, mapping each stored category id to its market category first; every key
     * must resolve through AssetHelper.getAssetCategory.
     */
    public void addLevelUpCategoryItems() {
        for (String category : categoryScrollPanes.keySet()) {
            refreshWidget(
                    AssetHelper.getAssetCategory(category).marketCategory);
        }
    }

    /**
     * Stores the source, then derives the tab id from the base resource's absolute name plus
     * "_button"; a name "silver" gives "silver_button", resolved by WidgetId.getValue.
     */
    public void initResourceShop(DbResource.Resource resource, String jamPopupSource) {
        Shop.jamPopupSource = jamPopupSource;
        initResourceShop(WidgetId.getValue(resource.getBaseResource().getAbsoluteName() + "_button"));
    }

    /**
     * Clears the popup and rebuilds the resource view: header, resource bar, and a background
     * aligned to the right edge at x = width - scale(590) - scale(15). The resources category
     * button reopens lastResourceShop; any other id becomes the new last tab.
     */
    public void initResourceShop(WidgetId widgetId) {
        clear();
        initHeader(Config.AssetCategoryName.RESOURCES.getName().toUpperCase());
        createOrUpdateResourceBar();
        if (resourcesPaneBg == null) {
            resourcesPaneBg = new Image(UiAsset.getNinePatchWindowBackGround());
            resourcesPaneBg.width = Config.scale(590);
            resourcesPaneBg.height = Config.scale(323);
        }
        resourcesPaneBg.x = width - resourcesPaneBg.width - Config.scale(15);
        resourcesPaneBg.y = Config.scale(17);
        addActor(resourcesPaneBg);
        if (widgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
            initResourceTabs(lastResourceShop);
            populateResourcePlans(lastResourceShop);
        } else {
            lastResourceShop = widgetId;
            initResourceTabs(widgetId);
            populateResourcePlans(widgetId);
        }
    }

    /**
     * The four tabs are built once and grouped in a ContainerGroup. Each call first resets all
     * tabs through initializeAllContainers, then calls deactivateContainer on the tab whose name
     * matches widgetId. The container's height leaves room for four tab heights plus scale(30).
     */
    private void initResourceTabs(WidgetId widgetId) {
        if (resourceTabs == null) {
            resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4 + Config.scale(30));
            FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
            FriendContainer silver = new TabFriendContainer(style, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            resourceTabs.add(silver).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight() + Config.scale(5));

            FriendContainer gold = new TabFriendContainer(style, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON, true, KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
            resourceTabs.add(gold).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight() + Config.scale(5));

            TabFriendContainer crystal = new TabFriendContainer(style, DbResource.Resource.CRYSTAL, WidgetId.CRYSTAL_BUTTON, true, KiwiGame.getSkin().getLabelStyle(Config.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK), KiwiGame.getSkin().getLabelStyle(Config.scale(12), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK));
            resourceTabs.add(crystal).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight() + Config.scale(5));
            crystal.text.padTop(Config.scale(Config.scale(2)));

            TabFriendContainer bino = new TabFriendContainer(style, DbResource.Resource.BINOCULARS, WidgetId.BINOCULARS_BUTTON, true, KiwiGame.getSkin().getLabelStyle(Config.scale(12), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK), KiwiGame.getSkin().getLabelStyle(Config.scale(10), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK));
            resourceTabs.add(bino).align(8).height(UiAsset.SHOP_TAB_RESOURES_H.getHeight() + Config.scale(5));
            resourceTabs.row();
            bino.text.padTop(Config.scale(Config.scale(3)));

            resourcesGroup = new ContainerGroup(silver, gold, crystal, bino);
        }
        resourcesGroup.initializeAllContainers();
        switch (widgetId) {
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CRYSTAL_BUTTON:
            case BINOCULARS_BUTTON:
                ((TabFriendContainer)resourceTabs.getCell(widgetId.getName()).getWidget()).deactivateContainer();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the tab's plan pane, created on first use, with a width of two and two-thirds tiles
     * plus scale(12); a tile width of 180 gives 360 + 120 + 12 = 492. The tabs are added after it
     * as a free actor at scale(15), scale(22).
     */
    private void populateResourcePlans(WidgetId widgetId) {
        if (resourceScrollPanes.get(widgetId) == null) {
            resourceScrollPanes.put(widgetId, new ResourceScrollPane(widgetId));
        }
        FlickScrollPane resourceScrollPane = resourceScrollPanes.get(widgetId);
        Cell<FlickScrollPane> paneCell = this.add(resourceScrollPane).bottom().padBottom(Config.scale(17)).right().expand().padRight(Config.scale(25));
        paneCell.prefHeight(Config.scale(323));
        paneCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + UiAsset.SHOP_ITEM_TILE.getWidth() * 2 / 3 + Config.scale(12));

        resourceTabs.x = Config.scale(15);
        resourceTabs.y = Config.scale(22);
        addActor(resourceTabs);
    }

    /**
     * Returns null when the query throws, after printing the stack trace, so callers must check
     * for null.
     */
    public static List<Plan> getExclusivePlanList(String planName) {
        List<Plan> plansWithName = null;
        try {
            plansWithName = AssetHelper.getPlansWithName(planName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plansWithName;
    }

    /**
     * Same as getExclusivePlanList, but uses AssetHelper's descending query; it also returns null
     * on failure.
     */
    public static List<Plan> getExclusivePlanListDesc(String planName) {
        List<Plan> plansWithNameDesc = null;
        try {
            plansWithNameDesc = AssetHelper.getPlansWithNameDesc(planName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plansWithNameDesc;
    }

    /**
     * Empty here; initCategoryContents calls it after choosing the pane, so a subclass can
     * override it.
     */
    public void refreshCategory(String categoryId) {
    }

    /**
     * Calls freeShopItem on every tile wrapper in the category's pane. The pane must exist, and
     * every cell must hold a ShopItem.ShopItemWrapper.
     */
    public void freeShopItemsForCategory(String categoryId) {
        List<Cell> cells = ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells();
        for (Cell cell : cells) {
            ShopItem.ShopItemWrapper item = (ShopItem.ShopItemWrapper) cell.getWidget();
            item.freeShopItem();
        }
    }

    /**
     * Among the tiles currently in the category's pane, picks the premium asset unlocked at the
     * user's XP level with the highest undiscounted cost quantity. Ties keep the first one:
     * quantities 50, 120, 120 return the first 120. The result is null if nothing qualifies or
     * every cost is 0.
     */
    public Asset getExpensivePremiumAsset(String categoryId) {
        List<Asset> assetsOnPurchase = getAllAssetAvailableForPurchase(categoryId);
        int maxCost = 0;
        Asset maxCostAsset = null;
        for (Asset asset : assetsOnPurchase) {
            if (asset.isPremium && asset.minLevel <= User.getLevel(DbResource.Resource.XP)) {
                AssetCost cost = ShopItem.getAssetCostWithoutDiscount(asset);
                if (cost.quantity > maxCost) {
                    maxCost = cost.quantity;
                    maxCostAsset = asset;
                }
            }
        }
        return maxCostAsset;
    }

    /**
     * Reads assets from the tiles actually in the pane, not from categoryAssetsMap, and returns a
     * new empty list when the category has no pane.
     */
    public List<Asset> getAllAssetAvailableForPurchase(String categoryId) {
        List<Asset> list;
        if (categoryScrollPanes.get(categoryId) != null) {
            List<Cell> cells = ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells();
            list = new ArrayList<Asset>();
            for (Cell cell : cells) {
                ShopItem.ShopItemWrapper item = (ShopItem.ShopItemWrapper) cell.getWidget();
                list.add(item.asset);
            }
        } else {
            list = new ArrayList<Asset>();
        }
        return list;
    }

    /**
     * Scans the category's cells for a ShopItem whose loadedAssetId equals itemId, and returns
     * null if none does.
     */
    @Deprecated
    public Actor getShopItem(String categoryId, String itemId) {
        for (Cell cell : ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells()) {
            ShopItem item = (ShopItem) cell.getWidget();
            if (item.loadedAssetId != null && item.loadedAssetId.equals(itemId)) {
                return item;
            }
        }
        return null;
    }


    /**
     * Returns the first wrapper whose asset id equals itemId, or null; the category's pane must
     * exist.
     */
    public Actor getShopItemWrapper(String categoryId, String itemId) {
        for (Cell cell : ((Table) categoryScrollPanes.get(categoryId).getWidget()).getCells()) {
            ShopItem.ShopItemWrapper item = (ShopItem.ShopItemWrapper) cell.getWidget();
            if (item.asset != null && item.asset.id.equals(itemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Empties all static caches, so the next shop rebuilds panes, tiles and lists and fetches the
     * featured entries again.
     */
    public static void disposeOnFinish() {
        categoryAssetsMap.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        if (fAssets != null) {
            fAssets.clear();
            fAssets = null;
        }
        assetShopItemsMap.clear();
    }

    /**
     * Registers the gold and coin cost textures as required assets of this popup.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * Pane listing one resource's purchasable items: first the base resource tile, then each
     * "exclusive_" plus location-resource-name plan. The resource comes from the widget name's
     * text before the first underscore, upper-cased, so "gold_button" yields GOLD. The widget is
     * set only when the plan query succeeds.
     */
    private static class ResourceScrollPane extends FlickScrollPane {
        public ResourceScrollPane(WidgetId widgetId) {
            super(null, widgetId.getName());
            Container resourcePlans = new Container();
            DbResource.Resource res = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
            DbResource.Resource locationResource = res.getLocationResource();
            resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, locationResource));
            List<Plan> planList = getExclusivePlanList("exclusive_" + locationResource.getAbsoluteName());
            if (planList != null) {

                List<String> plans = null;
                // During a progressive sale, plans whose product id appears in the sale's extra
                // info get a rank. The rank is the list size minus the index: with "a;b;c", plan b
                // gets 3 - 1 = 2 and plan a gets 3. Every other plan gets -1.
                if (SaleSystem.isProgressiveSaleOn()) {
                    plans = new ArrayList<String>();
                    String planStr = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
                    if (planStr != null && planStr != "") {
                        // split the ';'-separated plan ids, skipping blank entries
                        String str = "";
                        boolean cont = true;
                        int startIndex = 0;
                        // With "a;;b;" the pieces are "a", "", "b" and "", and the blank ones are
                        // skipped, leaving [a, b]. The loop ends after the piece that has no
                        // following ';'.
                        do {
                            int endIndex = planStr.indexOf(";", startIndex);
                            if (endIndex == -1) {
                                str = planStr.substring(startIndex, planStr.length());
                            } else {
                                str = planStr.substring(startIndex, endIndex);
                            }
                            if (!str.trim().equals("")) {
                                plans.add(str);
                            }
                            if (endIndex == -1) {
                                cont = false;
                                continue;
                            }
                            startIndex = endIndex + 1;
                        } while (cont);
                    }
                }
                for (Plan plan : planList) {

                    if (plans != null) {
                        boolean matched = false;
                        int matchind = 0;
                        for (int i = 0; i < plans.size(); i++) {
                            if (plan.productIdentificationNumber.equals(plans.get(i))) {
                                matched = true;
                                matchind = i;
                                break;
                            }
                        }
                        if (matched) {
                            resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, plans.size() - matchind));
                        } else {
                            resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1));
                        }
                    } else {
                        resourcePlans.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1));
                    }
                }
                setWidget(resourcePlans);

            }
        }
        /**
         * Touches are ignored while the pane is not on a stage.
         */
        @Override
        public boolean touchDown(float x, float y, int pointer) {
            if (stage == null)return false;
            return super.touchDown(x, y, pointer);
        }
    }

    /**
     * True when any current helper's normalized id equals assetId.
     */
    public static boolean isPremiumHelperAlreadyExists(String assetId) {
        if (Helper.getAllHelpers() != null) {
            for (HelperActor helper : Helper.getAllHelpers()) {
                if (Helper.normalizeHelperId(helper.getHelperId()).equals(assetId)) {
                    return true;
                }
            }
            return false;
        }
        // helpers not available: treat as already owned
        return true;
    }


    /**
     * True if at least one asset in the category's cached list is a helper the user lacks; the
     * category id must have a list in categoryAssetsMap.
     */
    public static boolean isAnyHelperPresentForSale(AssetCategory category) {
        for (Asset asset : categoryAssetsMap.get(category.id)) {
            if (!isPremiumHelperAlreadyExists(asset.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Translates a category id to its market category, then rebuilds that pane.
     */
    public void rePopulateCategory(String category) {
        refreshWidget(AssetHelper.getAssetCategory(category).marketCategory);
    }

    /**
     * Relies on fAssets having been fetched, which refreshAssetsMap does before calling here.
     */
    private static List<Asset> getAllValidFeaturedAssets(int startLevel, int endLevel) {
        List<Asset> assets = AssetHelper.getFeaturedAssets(fAssets, startLevel, endLevel);
        return validateAssets(assets);
    }

    /**
     * Returns a new list without owned bound helpers, single-asset items the user already owns,
     * and bundled assets whose bundle has expired; the input list is left unchanged.
     */
    public static List<Asset> validateAssets(List<Asset> assets) {
        List<Asset> validFeaturedAssets = new ArrayList<Asset>();
        for (Asset asset : assets) {
            if ((asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false) && isPremiumHelperAlreadyExists(asset.id))
                    || (asset.getAssetCategory().isSingleAssetCategory() && UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0)
                    || (asset.isBundled() && ContentBundle.isExpiredBundle(asset.bundleid))) {
                continue;
            }
            validFeaturedAssets.add(asset);
        }
        return validFeaturedAssets;
    }

    /**
     * Uses the cached bound-helper list if present, otherwise queries the same level range that
     * loadWidget uses, and reports whether any helper in it is not yet owned.
     */
    public static boolean isHelperAvailableInShop() {
        String categoryId = Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name());
        List<Asset> boundHelperAssets = categoryAssetsMap.get(categoryId);
        if (boundHelperAssets == null) {
            boundHelperAssets = AssetHelper.getCategoryAssets(categoryId, 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
        }
        if (boundHelperAssets != null) {
            for (Asset asset: boundHelperAssets) {
                if (!isPremiumHelperAlreadyExists(asset.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the expired bundle's assets from every cached list in place. Putting an existing key
     * back does not change the map's structure, so the key iteration continues. The tiles already
     * in the panes stay until a pane is rebuilt.
     */
    public static void onBundleExpire(ContentBundle bundle) {
        for (String categoryId : categoryAssetsMap.keySet()) {
            List<Asset> assets = categoryAssetsMap.get(categoryId);
            List<Asset> toBeRemovedAssets = new ArrayList<Asset>();
            for (Asset asset : assets) {
                if (asset.bundleid != null && asset.bundleid.equals(bundle.id)) {
                    toBeRemovedAssets.add(asset);
                }
            }
            if (assets.removeAll(toBeRemovedAssets)) {
                categoryAssetsMap.put(categoryId, assets);
            }
        }
    }

    /**
     * Finds the featured button by setting the suffix on the shared MARKET_CATEGORY_BUTTON id,
     * then resets its checked style; unlike activate, it leaves that suffix in place.
     */
    public void resetStyleFeaturedSection () {
        ShopCategory featuredCategory = (ShopCategory)categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName())).getWidget();
        featuredCategory.resetStyleChecked();

    }

    /**
     * Setting the suffix changes the shared MARKET_CATEGORY_BUTTON constant, whose suffix
     * openShopView reads, so the old suffix is saved and restored around the lookup.
     * categoryContainer must exist, which the constructor ensures.
     */
    @Override
    public boolean activate() {
        String oldSuffix = WidgetId.MARKET_CATEGORY_BUTTON.getSuffix();
        ShopCategory featuredCategory = (ShopCategory)categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.name().toLowerCase())).getWidget();
        featuredCategory.resetStyleChecked();
        WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(oldSuffix);
        return super.activate();
    }
}
