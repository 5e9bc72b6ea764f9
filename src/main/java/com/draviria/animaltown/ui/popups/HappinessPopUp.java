/*
 * Tells the player that town happiness went up and lists the resources gained. The constructor
 * builds a one-line title, a row with one Rewards tile per non-zero amount, and an okay button.
 * The nested Rewards tile is public, so other screens can use it for special rewards as well.
 * click closes the popup on the okay button and hands any other id to the base popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Map;

/**
 * Tells the player that the town's happiness went up, with the rewards that came with it.
 */
public class HappinessPopUp extends PopUp {

    public HappinessPopUp(Map<DbResource.Resource, Integer> rewards) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HAPPINESS_POPUP);
        // Any line breaks in the text become spaces, so the title fits on one line.
        initTitleAndCloseButton(UiText.HAPPINESS_INCREASED.getText().replace('\n', ' '));
        row();
        Container rewardsTable = new Container();
        // Tiles follow the map's own iteration order. Null amounts are skipped as well as zero
        // ones.
        for (Map.Entry<DbResource.Resource, Integer> reward : rewards.entrySet()) {
            // Zero amounts are not shown.
            if (reward.getValue() != null && reward.getValue() != 0)
                rewardsTable.add(new Rewards(reward.getKey(), null, reward.getValue(), LabelStyleName.BOLD_18_BLACK)).padLeft(Config.scale(5));
        }
        // With no non-zero rewards, this row is an empty table.
        add(rewardsTable).expand();
        row();
        addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.HAPPY_OKAY_BUTTON, UiText.OKAY.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padBottom(Config.scale(23));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        // Other ids, such as the close button, go to the base popup's handling.
        switch (widgetId) {
            case HAPPY_OKAY_BUTTON:
                stash(false);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * One reward: its icon over "xN". Either a resource, or the id of a special reward (a
     * collectable or an asset).
     */
    public static class Rewards extends Container {

        /**
         * The icon is chosen in this order: the resource's market reward icon, then the
         * collectable's special item picture, then the asset's market picture. For example,
         * Rewards(null, assetId, 3, style) shows that asset's picture over "x3".
         */
        public Rewards(DbResource.Resource resource, String specialRewardId, int quantity, LabelStyleName labelStyle) {
            super(UiAsset.BACKGROUND_REWARD);
            GameAssetManager.TextureAsset icon = null;
            if (resource != null) {
                icon = resource.getMarketRewardIcon();
            } else if (Collectable.isCollectable(specialRewardId)) {
                icon = Collectable.findById(specialRewardId).getSpecialItemAsset();
            } else {
                Asset asset = AssetHelper.getAsset(specialRewardId);
                // An id that is neither a collectable nor a known asset leaves icon null.
                if (asset != null)
                    icon = asset.getMarketTextureAsset();
            }
            // Without an icon no row is added, so the tile shows only the count label.
            if (icon != null) {
                add(new TextureAssetImage(icon)).expand();
                row();
            }
            add(new Label("x" + quantity, KiwiGame.getSkin().getStyle(labelStyle))).bottom().padBottom(Config.scale(5));
        }
    }
}
