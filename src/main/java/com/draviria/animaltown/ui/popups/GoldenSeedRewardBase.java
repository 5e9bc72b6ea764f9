package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.SaleSystem;

/**
 * The super constructor lays out the popup and its content; this one adds the PLANT_BUTTON.
 */
public class GoldenSeedRewardBase extends GoldenSeedRewardPopup {
    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardBase(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(_rewardItem, _rewardQuantity, widgetId);

        setText();
    }

    private void setText() {
        // PLANT_BUTTON clicks go to the inherited click, which stashes this popup and opens the
        // shop's featured category.
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle
                (TextButtonStyleName.BOLD_24_WHITE), true).right().padRight(Config.scale(114)).bottom().padBottom(Config.scale(20));

        if (!SaleSystem.isGoldenSeedSaleOn()) {
        }
    }

}
