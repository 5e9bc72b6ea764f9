/*
 * Lists the player's stored items as rows inside a scroll pane. The constructor counts the
 * inventory's UserAssets per Asset. It then adds one row per distinct Asset, with a half-size
 * picture and the upper-case name followed by its count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stored items: one row per asset kind in the player's inventory, with its picture, name and
 * count.
 */
public class Inventory extends PopUp {

    public Inventory() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_POPUP);
        initTitleAndCloseButton(UiText.INVENTORY.getText());
        row();
        VerticalContainer itemsTable = new VerticalContainer();
        // LinkedHashMap keeps rows in the order each asset first appears. For example, stored
        // [bench, tree, bench] gives bench x2, then tree x1. Whether two entries merge depends on
        // Asset's equality as a map key.
        Map<Asset, Integer> counts = new LinkedHashMap<Asset, Integer>();
        List<UserAsset> stored = UserAsset.getAllUserAssetInInventory();
        // A null list leaves the pane empty.
        if (stored != null) {
            for (UserAsset userAsset : stored) {
                Asset asset = userAsset.getAsset();
                counts.put(asset, counts.containsKey(asset) ? counts.get(asset) + 1 : 1);
            }
        }
        for (Map.Entry<Asset, Integer> entry : counts.entrySet()) {
            // The default market asset is passed as a fallback picture.
            TextureAssetImage image = new TextureAssetImage(entry.getKey().getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            itemsTable.add(image, 0.5f, 0.5f).padRight(Config.scale(10));
            itemsTable.add(new Label(entry.getKey().name.toUpperCase() + "  x" + entry.getValue(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).left().expandX();
            itemsTable.row();
        }
        // The pane lets a long list scroll within the space the cell is given.
        FlickScrollPane itemsPane = new FlickScrollPane(itemsTable);
        add(itemsPane).expand().fill().pad(Config.scale(30));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
