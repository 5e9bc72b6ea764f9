/*
 * Lists the collectables the player holds for a warehouse actor, under a heading and titled with
 * the warehouse's name. The bottom button depends on isUpgradable: an upgrade button, or a plain
 * okay button. click closes on either button; the upgrade path then opens the actor's upgrade
 * popup. Other ids go to the base popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Map;

/**
 * What the warehouse holds: each collectable the player has, with its count. An upgradable
 * warehouse also offers its upgrade.
 */
public class WarehouseInventoryPopup extends PopUp {
    /**
     * This actor is kept so the upgrade click can pass it on.
     */
    private UpgradeableActor warehouseActor;

    public WarehouseInventoryPopup(UpgradeableActor warehouseActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MAX_LIMIT_POPUP);
        this.warehouseActor = warehouseActor;
        initTitleAndCloseButton(warehouseActor.userAsset.getAsset().name.toUpperCase());
        row();
        Container stock = new Container();
        stock.add(new Label(UiText.COLLEC_LIMIT_REACHED_BOX_HEADING.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).left();
        stock.row();
        // Keys are collectable ids and values are the counts held.
        for (Map.Entry<String, Integer> entry : User.getCollectables().entrySet()) {
            Collectable collectable = Collectable.findById(entry.getKey());
            // Entries are skipped for unknown ids and for null, zero or negative counts. For
            // example, {id A: 4, id B: 0} gives only the row "<A's name>  x4".
            if (collectable == null || entry.getValue() == null || entry.getValue() <= 0)
                continue;
            stock.add(new Label(collectable.name + "  x" + entry.getValue(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).left();
            stock.row();
        }
        add(stock).expand();
        row();
        // The button id chosen here decides which click branch runs.
        if (warehouseActor.isUpgradable()) {
            addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.UPGRADE_BUTTON, UiText.WAREHOUSE_UPGRADE_BUTTON_TEXT.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padBottom(Config.scale(23));
        } else {
            addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, UiText.OKAY.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padBottom(Config.scale(23));
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case UPGRADE_BUTTON:
                // The popup is stashed before the upgrade popup is opened for the same actor.
                stash(false);
                UpgradeableActor.showUpgradePopUp(warehouseActor);
                break;
            case YES_BUTTON:
                stash(false);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }
}
