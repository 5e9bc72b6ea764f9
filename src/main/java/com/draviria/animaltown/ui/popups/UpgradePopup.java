/*
 * Confirms a generator upgrade and passes the actual work to a GeneratorAssetPopUp. The
 * constructor shows the asset's name and the next level, current level plus one. On confirm, the
 * popup stashes itself and sends UPGRADE_CONFIRM_BUTTON to the parent generator popup. If there is
 * no parent, it sends the id to one newly built for the actor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.contract.GeneratorAssetPopUp;

/**
 * Asks to upgrade a generator to its next level. The generator's own popup carries out the
 * upgrade (costs, helper, collectables); without one open, a new one is made for it.
 */
public class UpgradePopup extends PopUp {
    /**
     * This may be null when the confirmation is opened without a generator popup.
     */
    private GeneratorAssetPopUp parentPopup;
    private GeneratorActor generatorActor;

    public UpgradePopup(GeneratorAssetPopUp parentPopup, GeneratorActor generatorActor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.UPGRADE_BUILDING_POPUP);
        this.parentPopup = parentPopup;
        this.generatorActor = generatorActor;
        initTitleAndCloseButton(UiText.UPGRADE.getText() + " " + generatorActor.userAsset.getAsset().name.toUpperCase());
        row();
        // Example: a generator at level 2 reads the UPGRADE_TO_LEVEL text followed by 3.
        int nextLevel = generatorActor.userAsset.getLevel() + 1;
        add(new Label(UiText.UPGRADE_TO_LEVEL.getText() + " " + nextLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).expand();
        row();
        addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.UPGRADE_CONFIRM_BUTTON, UiText.UPGRADE.getText(),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).bottom().padBottom(Config.scale(23));
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case UPGRADE_CONFIRM_BUTTON:
                stash(false);
                // A new GeneratorAssetPopUp is built here only to run its upgrade handling.
                GeneratorAssetPopUp upgrader = parentPopup != null ? parentPopup : new GeneratorAssetPopUp(generatorActor);
                // Forwarding the same id reuses that popup's confirm branch, so the costs and
                // checks stay in one place.
                upgrader.click(WidgetId.UPGRADE_CONFIRM_BUTTON);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }
}
