/*
 * Builds one shop-style tile for a helper sold for an alternate resource in the helper axe sale.
 * The constructor stores the asset and applies the level lock, then builds the layout at once or
 * leaves it to lazyInitialize. Tapping an unlocked tile first tries the jam popup and otherwise
 * opens a confirmation popup with this item as its listener. That popup calls click again with its
 * own id, which starts the purchase, stashes the sale popup and refreshes the shop category.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.user.User;

public class HelperAxeSaleItem extends Container implements IClickListener, LazyLoader{
    
    private TextureAssetImage itemImg = null;
    public Asset backedAsset;
    
        private Label itemName;
    
    Group saleGroup = null;
    Container bundleExpiryBanner = null;
    TimeCounter timer;
    Cell<Button> costButton;
    Label.LabelStyle statsStyle;
    /**
     * The lock overlay is created only for a locked asset, and it is set back to null once
     * removed, so a later lock builds it again.
     */
    private Container overlayContainer;
    String TAG = "HELPER-AXE-SALE-ITEM";
    private VerticalContainer itemContainer = new VerticalContainer(
            UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
    /**
     * When the owner is a NewsPopUp, the lock overlay is never shown.
     */
    private Container parentContainer;
    Label levelLabel;

    public HelperAxeSaleItem(Container _parentContainer, Asset asset, boolean isBlocking) {
        // The asset id is added as a suffix, so each tile gets its own widget id.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.HELPER_AXE_SALE_ITEM.setSuffix(asset.id));

        add(itemContainer).expand().fill().center();
        parentContainer = _parentContainer;
        setBackedAsset(asset);

        // The lock runs before any layout, so a locked tile shows its overlay even while the
        // layout is deferred.
        checkAndLockItem();
        if (isBlocking) {
            lazyInitialize();
        }

        if (GameParameter.limitedEditionAssets != null
                        && GameParameter.limitedEditionAssets.contains(asset.id)) {
            Label label = new Label(UiText.LIMITED_EDITION.getText(),
                            KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
            label.x = Config.scale(10);
            label.y = Config.scale(240);
            addActor(label);
        }
    }

    private void setBackedAsset(final Asset asset) {
        this.backedAsset = asset;
    }

    @Override
    public void focus() {}

    @Override
    public void unfocus() {}

    @Override
    public void lazyInitialize() {
        // A null itemName means the layout has not been built yet; this makes repeated calls do
        // nothing.
        if (itemName == null) {
            initializeLayout();
                        checkAndLockItem();
            super.lazyInitialize();
        }
    }

    private void checkAndLockItem() {

        // The overlay and its level label are built once, the first time a locked asset needs
        // them.
        if (overlayContainer == null && isLocked()) {
            overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
            overlayContainer.x = -Config.scale(2);
            overlayContainer.y = Config.scale(6);
            Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
            levelLabel = new Label("LEVEL 1", levelLabelStyle);
            overlayContainer.add(levelLabel).center().expand().padTop(Config.scale(75));
        }
        // The label is refreshed from the asset's minimum level on every check; for example, a
        // minLevel of 8 shows LEVEL 8.
        if (isLocked() && !(parentContainer instanceof NewsPopUp)) {
            levelLabel.setText("LEVEL " + backedAsset.minLevel);
            addActor(overlayContainer);
        }
        else {
            // If the tile is unlocked or shown inside a NewsPopUp, an attached overlay is removed
            // and the field is cleared.
            if (getActors().contains(overlayContainer)) {
                removeActor(overlayContainer);
                overlayContainer = null;
            }
        }
    }

    private void initializeLayout() {

        itemName = new Label(backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(
                        LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class));

        itemContainer.add(itemName).top().expand().padTop(Config.scale(6)).padRight(Config.scale(13));
        itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(),
                        Asset.getDefaultMarketAsset(), true);
        itemImg.x = Config.scale(15);
        // The image is centred vertically in the space left after the market image height, then
        // raised by 20 scaled units.
        itemImg.y = (itemContainer.height - Config.MARKET_ITEM_IMAGE_HEIGHT) / 2 + Config.scale(20);

        itemContainer.addActor(itemImg);
        itemContainer.unsetRequiredAsset(itemImg.getAsset());

        // A binocular cost of -1 selects the coin icon and any other value selects the axe icon;
        // the same number is printed on the button.
        int cost = backedAsset.getAlternateCost(DbResource.Resource.BINOCULARS);
        UiAsset costButtonIcon;
        if (cost == -1) {
            costButtonIcon = UiAsset.SHOP_COIN_COST;
        }
        else {
           costButtonIcon = UiAsset.SHOP_AXE_COST;
        }
        costButton = itemContainer.addTextButton(costButtonIcon, WidgetId.SHOP_BUY_BUTTON, " " + cost,
                        UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), true).padBottom(Config.scale(20)).padRight(Config.scale(13));

        itemContainer.setListener(this);
        setListener(this);
    }
    
       /**
     * Removes locked message and Blocker
     *
     */
    public void unlockAtNewLevel() {
        // The overlay is removed only once the player meets the minimum level.
        if (!isLocked() && overlayContainer != null) {
            overlayContainer.remove();
        }
    }
    public boolean isLocked() {
        // The tile stays locked while the minimum level is above the player's XP level; equal
        // levels unlock it, so minLevel 10 at level 10 is open.
        return backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
    }

    @Override
    public void click(WidgetId widgetId) {
            if (!isLocked()) {
                // CONFIRMATION_POPUP is the id of the confirmation popup created below with this
                // item as listener, so this branch runs after the player confirms.
                if (widgetId.equals(WidgetId.CONFIRMATION_POPUP)) {
                    backedAsset.startAlternatePurchase();
                    PopUp popUp = PopupGroup.findPopUp(WidgetId.HELPER_AXE_SALE_POPUP);
                    // The sale popup is found by its widget id and stashed before the shop
                    // category is refreshed.
                    popUp.stash();
                    backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
                } else {
                    if (Config.DEBUG)
                        Gdx.app.debug(this.getClass().getName(), "Purchasing asset : " + backedAsset);

                      // When the jam popup is not shown, the helper's name and the binocular cost
                      // replace the helper_name and sword_quantity placeholders in the
                      // confirmation text.
                      if (!JamPopup.showHelperAxeSale(backedAsset, DbResource.Resource.BINOCULARS, backedAsset.getAlternateCost(DbResource.Resource.BINOCULARS), JamPopup.JamPopupSource.MARKET, "", "")) {
                          Helper helper = AssetHelper.getHelper(backedAsset.id);
                          String text = new String(UiText.HELPER_AXE_SALE_CONFIRMATION_TEXT.getText());
                          text = text.replace("helper_name", helper.name);
                          text = text.replace("sword_quantity", Integer.toString(backedAsset.getAlternateCost(DbResource.Resource.BINOCULARS)));
                          GenericConfirmationPopUp popUp = new GenericConfirmationPopUp(WidgetId.CONFIRMATION_POPUP, this, UiText.HELPER_AXE_SALE_CONFIRMATION_TITLE.getText(), text, helper);
                          PopupGroup.addPopUp(popUp);
                      }
                }
            }
    }

}
