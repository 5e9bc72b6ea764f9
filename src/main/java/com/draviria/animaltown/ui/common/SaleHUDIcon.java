/*
 * Abstract HUD icon for a timed sale: a background, an optional sale image, a timer strip and a
 * countdown label running to saleEndTime. The countdown reports back to this icon. When it ends,
 * the icon removes itself from the HUD icons by widget id and stashes the sale popup registered
 * under popupWidgetId, if one is found.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;

public abstract class SaleHUDIcon extends Container implements IClickListener, TimerListenter {

    private WidgetId popupWidgetId;

    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, TextureAssetImage saleAsset, long saleEndTime) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        initializeView(widgetId, saleAsset, saleEndTime);
    }

    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, UiAsset saleAsset, long saleEndTime) {
        super(UiAsset.QUEST_ICON_BG, widgetId);
        this.popupWidgetId = popupWidgetId;
        TextureAssetImage textureAssetImage = new TextureAssetImage(saleAsset);
        initializeView(widgetId, textureAssetImage, saleEndTime);
    }

    /**
     * Uses the sale asset itself as the background and passes null, so no separate sale image is
     * overlaid.
     */
    public SaleHUDIcon(WidgetId widgetId, WidgetId popupWidgetId, UiAsset saleAsset, long saleEndTime, boolean useBg) {
        super(saleAsset, widgetId);
        this.popupWidgetId = popupWidgetId;

        initializeView(widgetId, null, saleEndTime);
    }

    protected void initializeView(WidgetId widgetId, TextureAssetImage saleAsset, long saleEndTime) {
        this.widgetId = widgetId;

        TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.SALE_TIMER);

        if (saleAsset != null) {
            saleAsset.y = Config.scale(10);
            saleAsset.x = Config.scale(3);
            addActor(saleAsset);
        }

        // Stretches the timer strip to at least the container's width.
        if (width > timerIcon.width) {
            timerIcon.width = width;
        }

        timerIcon.x = -Config.scale(5);
        timerIcon.y = -Config.scale(7);
        addActor(timerIcon);


        // Counts down from the server's current epoch time to saleEndTime and calls this icon's
        // timer callbacks.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_BLACK), saleEndTime, this, true, false, Utility.getCurrentEpochTimeOnServer());
        counter.x = Config.scale(20);
        counter.y = Config.scale(6);
        addActor(counter);

        setListener(this);
    }

    @Override
    public void endTimer() {
        // Removal is by widget id, which must match the id this icon was registered under.
        KiwiGame.uiStage.removeFromHudIcons(widgetId);
        PopUp salePopup = PopupGroup.findPopUp(popupWidgetId);
        if (salePopup != null) {
            salePopup.stash(false);
        }
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    public WidgetId getWidgetId() {
        return this.widgetId;
    }
}
