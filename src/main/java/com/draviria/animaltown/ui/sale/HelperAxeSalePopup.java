/*
 * Presents the helper axe sale as a full-screen popup with a horizontal scroll list of helpers
 * from one asset category. A helper is listed only if the player does not already own a premium
 * copy and it has a positive alternate cost. Construction draws the title, close button, panel and
 * resource bar, fills the list, and saves the current epoch time as the last shown time.
 * checkandActivate applies the same check to add the HUD icon and schedule this popup, and the HUD
 * icon calls fetchAvailableHelpers on each click.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.InventoryCollectableItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HelperAxeSalePopup extends PopUp implements IClickListener, ScrollTable
{
    /**
     * This is the asset category that every sale helper is read from.
     */
    private static String CATEGORY_ID = "boundhelpers";
    /**
     * This definition id is looked up both here and by the HUD icon to get the popup definition.
     */
    public static String HELPER_AXE_SALE_POPUP_ID = "helper_binocular_sale";

    private GameScrollPane<InventoryCollectableItem> helpersScrollPane;
    public Container resourceBar = null;
    
    List<Asset> helpers = new ArrayList<Asset>();
    List<Asset> tempHelpers = new ArrayList<Asset>();
    PopupDefinition popupDef;

    public HelperAxeSalePopup(PopupDefinition myDef) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.HELPER_AXE_SALE_POPUP);
        // The definition is assigned before initializePopup because the title is read from it.
        popupDef = myDef;
        initializePopup();
        IUserPrefs.HELPER_AXE_SALE_POPUP_SHOWN_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTime());

    }

    private void initializePopup() {
        intializeBackground();
        initializeContents();
    }

    @Override
    protected void pushRequiredTextureAssets() {}

    protected void intializeBackground() {
        // The title sits 58 scaled units below the popup's top and spans its full width.
        initTitleAndCloseButton(popupDef.title, (int) height - Config.scale(58), (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);

        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(753);
        mainBrownBg.height = Config.scale(325);
        // The 753 by 325 panel is centred horizontally and placed 25 scaled units up; the scroll
        // pane cell uses the same 753 by 325 preferred size.
        mainBrownBg.x = (width - mainBrownBg.width) / 2;
        mainBrownBg.y = Config.scale(25);
        addActor(mainBrownBg);
        createOrUpdateResourceBar();
    }

    private void initializeContents() {
        Table items = new Table();
        helpersScrollPane = new GameScrollPane<InventoryCollectableItem>(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(items);
        // The width fits three and a half tile widths, minus 10 scaled units.
        helpersScrollPane.width = (UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - Config.scale(10);
        Cell<GameScrollPane<Container>> paneCell = add(helpersScrollPane).bottom().padBottom(Config.scale(23));

        helpersScrollPane.setScrollingDisabled(false, true);
        paneCell.prefHeight(Config.scale(325));
        paneCell.prefWidth(Config.scale(753)).padLeft(Config.scale(20));
        // 8: left alignment
        items.align(8);
    }

    @Override
    public void initializeItemsTable(Object itemsTable) {
        int startLevel = 0;
        // The level window matches checkandActivate and the HUD icon: from 0 up to the XP level
        // plus the visibility margin.
        int endLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        helpers = fetchAvailableHelpers(startLevel, endLevel);

        Table items = (Table) itemsTable;
        for (Asset helper : helpers) {
            // Tiles are built in blocking mode, so each one lays out immediately instead of
            // lazily.
            HelperAxeSaleItem helperItem = new HelperAxeSaleItem(this, helper, true);
            // A right pad of -2 scaled units makes neighbouring tiles overlap slightly.
            items.add(helperItem).padRight(Config.scale(-2));
        }
    }

    public static List<Asset> fetchAvailableHelpers(int startLevel, int endLevel) {
        // A helper is kept only if no premium copy exists and at least one alternate cost is above
        // zero; an empty category gives an empty list.
        List<Asset> assets = AssetHelper.getCategoryAssets(CATEGORY_ID, startLevel, endLevel);
        List<Asset> tempHelp = new ArrayList<Asset>();
        for (Asset helper : assets) {
            if (!Shop.isPremiumHelperAlreadyExists(helper.id))
			if (isCostNonZero(helper.getAlternateCosts()))
			    tempHelp.add(helper);
	}
	return tempHelp;
    }

    public void createOrUpdateResourceBar() {
        // The bar is created on the first call, and later calls only refresh its resource values.
        if (resourceBar == null) {
            resourceBar = new Container();
            Cell resBarCell = Shop.initResourceBar(this, resourceBar);
            resBarCell.bottom().padBottom(Config.scale(20));
        } else {
            Shop.updateResources(resourceBar);
        }
    }
	/**
	 * The method returns true at the first cost above zero; a null or empty map, or costs that are
	 * all zero or below, give false.
	 */
	private static boolean isCostNonZero(Map<IGameItem, Integer> resCostMap) {
		if (resCostMap != null) {
			Iterator<IGameItem> iterator = resCostMap.keySet().iterator();
			while (iterator.hasNext()) {
				IGameItem gameItem = iterator.next();
				// Unboxing here means every key must map to a non-null cost.
				int cost = resCostMap.get(gameItem);
				if (cost > 0)
					return true;
			}
		}
		return false;
	}

    @Override
    public void click(WidgetId widgetId) {
        // Only the close button is handled, and it stashes the popup with true.
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }


    public static void checkandActivate() {

        int startLevel = 0;
        int endLevel = User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL;
        Utility.getCurrentEpochTimeOnServer();
        // The HUD icon is added, and the popup scheduled, only while the sale feature is on and at
        // least one helper qualifies.
        if (SaleSystem.FeatureClass.helper_axe_sale.isFeatureOn() && fetchAvailableHelpers(startLevel, endLevel).size() > 0) {
            KiwiGame.uiStage.initializeHudInUIThread(HelperAxeSaleHUDIcon.class);

            ArrayList args = new ArrayList();
            PopupDefinition def = AssetHelper.getInstance(PopupDefinition.class, HelperAxeSalePopup.HELPER_AXE_SALE_POPUP_ID);
            // Without a definition the HUD icon is still added, but no popup is scheduled; args
            // carries the definition, matching the popup's single constructor parameter.
            if (def != null) {
                args.add(def);
                PopupGroup.getInstance().schedulePopUp(HelperAxeSalePopup.class, args);
            }
        }
    }
}
