/*
 * Builds one sale tile for a single asset. The tile shows a rotated discount bubble, the asset's
 * market image at 60% scale, and a buy button whose label is the cost after any discount. The
 * button background is gold-styled when the cost resource is GOLD and coin-styled otherwise. The
 * tile and its inner container both send clicks to click. There, a happiness check or a JamPopup
 * can stop the purchase; otherwise the purchase starts, the sale popup is removed and the asset's
 * shop category is repopulated.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class SaleItem extends Container implements IClickListener {

    String TAG = "SALE-ITEM";
    private Asset backedAsset;
    private VerticalContainer itemContainer;
    Cell<Button> costButton;

    public SaleItem(Asset _backedAsset) {
        // The widget id is the sale-item id with the backed asset's id as suffix, so the id
        // depends on which asset the tile is built for.
        super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(_backedAsset.id));
        backedAsset = _backedAsset;
        // The inner container takes the shop tile's dimensions rather than the sale tile's, and it
        // fills the outer cell, where all content is placed.
        itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), 
              UiAsset.SHOP_ITEM_TILE.getHeight());
        add(itemContainer).expand().fill().center();
        initContents();
    }

    private void initContents() {
        int saleDiscount = backedAsset.saleDiscount;
        Group labelItem = IconSaleGroup.getIconSaleGroup(saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_BLACK, 30);
        labelItem.x = 13;
        // Places the bubble near the top edge: the tile height, minus three eighths of the bubble
        // height, plus 7.
        labelItem.y = height - UiAsset.SALE_BUBBLE.getHeight() * 3 / 8+7;
        itemContainer.addActor(labelItem);

        TextureAssetImage image = new TextureAssetImage(backedAsset.getMarketTextureAsset());
        image.scaleY = 0.6f;
        image.scaleX = 0.6f;
        image.x = 9;
        image.y = 36;
        itemContainer.addActor(image);
        unsetRequiredAsset(image.getAsset());

        //Buy Button with cost
        AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
        UiAsset buyButtonBg;
        if (cost == null) {
            buyButtonBg = UiAsset.SALE_COIN_BUY_BUTTON;
        } else {
            int costAmount = cost.quantity;
            if (cost.getResource().equals(DbResource.Resource.GOLD)) {
                buyButtonBg = UiAsset.SALE_GOLD_BUY_BUTTON;
            } else {
                buyButtonBg = UiAsset.SALE_COIN_BUY_BUTTON;
            }
        }
        // If cost is null, cost.getCostAfterAnyDiscount() throws here. The catch logs the market
        // version, the asset id and whatever part of the cost exists, then rethrows, so
        // construction still fails.
        try {
            TextButton.TextButtonStyle tStyle = UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class));
            costButton = itemContainer.addTextButton(buyButtonBg, WidgetId.SALE_BUY_BUTTON,
                  "" + cost.getCostAfterAnyDiscount(), tStyle, true).bottom().padBottom(8).padRight(5).expandY();
        } catch (NullPointerException e) {
            String crashInfo = "Current Market Version is " + AssetHelper.getMarketVersion().version + "\n";
            crashInfo += "Asset : " + backedAsset.id + "\n";
            if (cost != null) {
                if (cost.getResource() != null) {
                    crashInfo += "Cost is " + cost.getResource().getAbsoluteName() + ":" + cost.quantity;
                } else {
                    crashInfo += "Cost is undefined as resource is null";
                }
            } else {
                crashInfo += "Cost is null";
            }
            crashInfo += "\n";
            Log.e(TAG, crashInfo);
            throw e;
        }

        // Both listeners point at this tile, so a click on the inner content or on the tile frame
        // reaches the same purchase logic.
        itemContainer.setListener(this);
        setListener(this);
    }
    
    /**
     * Centres the bubble on the group's origin and rotates the group by degreeRotation. suffixText
     * must contain a newline: the text before it follows the number and the text after it is the
     * second line. With 30 and "%\nOFF!" the lines are "30%" and "OFF!". Without a newline,
     * indexOf gives -1 and substring(0, -1) throws.
     */
    public static Group getIconSaleGroup(int percentage,String suffixText,LabelStyleName labelStyle, float degreeRotation) {
        int saleDiscount = percentage;
        Group labelItem = new Group();
        TextureAssetImage labelIcon = new TextureAssetImage(UiAsset.SALE_BUBBLE);
        labelIcon.x = -UiAsset.SALE_BUBBLE.getWidth() / 2;
        labelIcon.y = -UiAsset.SALE_BUBBLE.getHeight() / 2 - Config.scale(2);
        labelItem.addActor(labelIcon);
        labelItem.rotation = degreeRotation;
        int index = suffixText.indexOf('\n');
        String part1 = suffixText.substring(0, index);
        String part2 = suffixText.substring(index + 1);
        Label labelCost = new Label("" + saleDiscount + part1, KiwiGame.getSkin().getStyle(labelStyle));
        labelCost.x = labelIcon.x + Config.scale(12);
        labelCost.y = labelIcon.y + Config.scale(34);
        labelItem.addActor(labelCost);
        Label offLabel = new Label(part2, KiwiGame.getSkin().getStyle(labelStyle));
        offLabel.x = labelCost.x ;
        // Drops the second line below the first by half the first label's preferred height plus a
        // scaled 2.
        offLabel.y = labelCost.y - (int) labelCost.getPrefHeight()/2 - Config.scale(2);
        labelItem.addActor(offLabel);
        return labelItem;
    }

    @Override
    public void click(WidgetId widgetId) {
        // Short-circuit order: if the happiness check returns true, JamPopup.show is never called.
        // A true result from either one ends the click with no purchase.
        if (ShopItem.checkAndShowEnoughHappiness(backedAsset) || JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
            return;
        } else {
            // The purchase starts before the sale popup is removed and the category is
            // repopulated.
            backedAsset.startPurchase();
            BaseSalePopUp.removeSalePopUp();
            backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }
}
