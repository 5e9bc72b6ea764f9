/*
 * Shows a pop-up for upgrading a placed building to its next level: the title and level, the
 * upgrade duration, a preview image of the next level, its rewards, one tile per required
 * collectable, and one main button. The tiles are built first, because the main button's gold
 * total and its enabled, buy-all or locked state are all worked out from the
 * requiredCollectableItemList they fill. checkAndToggleMainButton sets the button's mode, and
 * click reads the button's label text to decide whether to buy the missing items with gold or
 * start the upgrade. The nested AssetScaledImage resizes the preview once its texture has loaded.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeBuildingPopUp extends PopUp implements IClickListener {
    /**
     * The button's label cell, named WidgetId.LABEL_NAME, holds either the buy-all text or the
     * upgrade-to-level text, and click relies on that text to choose its action.
     */
    protected CompositeButton mainButton;
    VerticalContainer imageAndRewards = new VerticalContainer();
    /**
     * Stays null until initializePopup creates it with its background, which must happen before
     * showCollectableItemsView adds tiles to it.
     */
    VerticalContainer requiredItemsVC = null;

    /**
     * Filled by showCollectableItemsView; getTotalValue, canBuyAllItems and
     * isAllRequiredItemsExist all iterate it, so they fail if called before it is set.
     */
    protected List<RequiredCollectableTile> requiredCollectableItemList = null;
    PlaceableActor actor;
    PopUp parentPopup;

    /**
     * Taken from the asset's upgrade state once; it supplies the duration, the collectables and
     * the transition started on confirm.
     */
    AssetState upgradeState;
    public UpgradeBuildingPopUp(PlaceableActor actor, PopUp parentPopup) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        this.parentPopup = parentPopup;
        upgradeState = actor.userAsset.getAsset().getUpgradeState();
        initializePopup();
    }

    private void initializePopup() {
        // The subtitle shows the current level; the button text elsewhere shows the level after
        // the upgrade, the current level plus one.
        initTitleDescAndCloseButton(Utility.toUpperCase(actor.userAsset.getAsset().name), "LEVEL " + Integer.toString(actor.userAsset.getLevel()), LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_BLACK,
                Config.scale(322), Config.scale(-6), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // Timer

        Container durationContainer = new Container();
        Image timerImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        timerImage.scaleX = 0.8f;
        timerImage.scaleY = 0.8f;

        // The activity duration is multiplied by 1000 before being passed to
        // getTimeTextFromDuration.
        Label durationLabel = new Label(Utility.getTimeTextFromDuration(actor.getActivityDuration(upgradeState) * 1000), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
        durationContainer.addActor(timerImage);
        durationContainer.add(durationLabel).padLeft(Config.scale(113)).padBottom(Config.scale(27));
        durationContainer.x = Config.scale(100);
        durationContainer.y = Config.scale(353);
        addActor(durationContainer);

        //Asset Images
        TextureAssetImage nextLevelImage = new AssetScaledImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1, null, true, true), Asset.getDefaultMarketAsset(), true);
        imageAndRewards.add(nextLevelImage).center();
        // The preview image is loaded for level + 1, falling back to the default market asset, and
        // its texture is registered as a required asset of the pop-up.
        setRequiredAsset(nextLevelImage.getAsset());

        //rewards UI
        for(AssetStateReward reward : actor.userAsset.getAsset().getUpgradeState().getAllRewards(actor.userAsset.getLevel())) {
            Label rewardLabel = new Label("+"+reward.quantity+reward.getResource().getName(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
            // Subtracting half the label width from the fixed padding centres each reward label
            // near scaled x 125, whatever its text length.
            imageAndRewards.add(rewardLabel).left().padLeft(Config.scale(125) - (int)(rewardLabel.width / 2));
        }
        //Required Items
        if (requiredItemsVC == null) {
            requiredItemsVC = new VerticalContainer(Config.scale(437), Config.scale(233));
            Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
            backGroundImage.width = Config.scale(437);
            backGroundImage.height = Config.scale(233);
            requiredItemsVC.addActor(backGroundImage);
        }

        // Must run before the main button is built, because getTotalValue reads the tile list this
        // call creates.
        showCollectableItemsView();

        add(imageAndRewards).left();

        requiredItemsVC.x = Config.scale(250);
        requiredItemsVC.y = Config.scale(100);
        addActor(requiredItemsVC);

        // The button starts in buy-all mode, with the summed skip cost as its value;
        // checkAndToggleMainButton then switches it to the mode that fits the current inventory.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.UPGRADE_CONFIRM_BUTTON, WidgetId.LABEL_NAME, "" + getTotalValue(), UiText.POPUP_BUY_ALL.getText(), this);
        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(7));
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(Config.scale(30));
        mainButton.setListener(this);
        add(mainButton).right().padRight(Config.scale(77)).padBottom(Config.scale(27));
        checkAndToggleMainButton();
    }
    /**
     * Sums the gold skip cost of every required tile; for example, tiles costing 5 and 12 give 17,
     * and an empty list gives 0.
     */
    private int getTotalValue() {
        int sum = 0;
        for (RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList) {
            sum += requiredCollectableTile.getSkipCost();
        }
        return sum;
    }
    private void checkAndLockUpgradeButton() {
        // Reads the first "min_game_level" property value for the next level and parses it as an
        // int, so a missing or non-numeric value throws here.
        int reqMinLevel = Integer.parseInt(AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0).value);
        // For example, a requirement of 8 with a player XP level of 8 or more leaves the button as
        // it is; at level 5 the button is locked.
        if(User.getLevel(DbResource.Resource.XP) >= reqMinLevel) {
            return;
        }
        disableMainButton();
        // The button's content is replaced by a lock icon and a label naming the required level,
        // and the button stays disabled.
        mainButton.clear();
        Container overlayContainer = new Container();
        TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
        Label levelLabel = new Label(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + reqMinLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        overlayContainer.add(lockIcon).padLeft(Config.scale(10)).padTop(Config.scale(15));
        overlayContainer.add(levelLabel).padLeft(Config.scale(3)).padTop(Config.scale(15));
        mainButton.add(overlayContainer).padLeft(Config.scale(27)).padBottom(Config.scale(13));
    }
    private void showCollectableItemsView() {
        // Collectables are looked up for the current level; the list is rebuilt on each call
        // rather than appended to.
        Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(actor.userAsset.getLevel());
        int tileX = Config.scale(9);
        int tileY = Config.scale(133);
        requiredCollectableItemList = new ArrayList<RequiredCollectableTile>();
        for (AssetStateCollectable collectableItem : collectables) {
            RequiredCollectableTile itemView = new RequiredCollectableTile(collectableItem, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredCollectableItemList.add(itemView);
            itemView.x = tileX;
            itemView.y = tileY;
            // Tiles stack downward in steps of 72 scaled units from y 133, so three tiles sit at
            // 133, 61 and -11, all scaled.
            tileY -= Config.scale(72);
            requiredItemsVC.addActor(itemView);
        }
    }
    public void updateSkipCostLabel() {
        // The null check makes this a no-op until initializePopup has created the main button.
        if (mainButton != null) {
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case CLOSE_BUTTON:
                this.stash();
                break;
            case UPGRADE_CONFIRM_BUTTON:
                CharSequence label = ((Label) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText();
                // Buy-all mode: with too little gold a JamPopup is shown for the full total;
                // otherwise every tile buys its missing items with gold.
                if(label.equals(UiText.POPUP_BUY_ALL.getText())) {
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue() ) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD,
                                getTotalValue(),
                                JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                    }
                    else {
                        for (RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList) {
                            requiredCollectableTile.onBuyGold();
                        }
                    } break;
                } else {
                    // Upgrade mode closes this pop-up and its parent before the transition starts.
                    if (parentPopup != null) {
                        parentPopup.stash();
                    }
                    this.stash();
                    Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
                    for (RequiredCollectableTile collectableItemView : requiredCollectableItemList) {
                        Collectable temp = collectableItemView.assetStateCollectable.getCollectable();
                        // Tiles for the same collectable are merged, so two tiles needing 3 and 2
                        // of one item become a single entry of 5.
                        if(collectableCostMap.containsKey(temp)){
                            collectableCostMap.put(temp ,collectableCostMap.get(temp) + collectableItemView.getRequiredQuantity());
                        }
                        else{
                            collectableCostMap.put(temp , collectableItemView.getRequiredQuantity());
                        }
                    }
                    actor.checkAndStartSpecifiedStateTransition(upgradeState, null, collectableCostMap);
                } break;
        }
    }
    protected void enableMainButton() {
        mainButton.touchable = true;
        // Restores the button's normal up background, matching the disabled background set below.
        mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
    }
    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Returns false when any tile is short of its item and has no positive gold skip cost, so a
     * missing item with no gold price blocks buying all.
     */
    private boolean canBuyAllItems() {
        for (RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList) {
            if(requiredCollectableTile.getRequiredQuantity() > requiredCollectableTile.getCurrentQuantity() && requiredCollectableTile.getSkipCost() <=0) {
                return false;
            }
        }
        return true;
    }
    /**
     * Returns true when every tile has at least its required quantity, and also when there are no
     * tiles.
     */
    private boolean isAllRequiredItemsExist(){
        for (RequiredCollectableTile requiredCollectableTile : requiredCollectableItemList) {
            if(requiredCollectableTile.getRequiredQuantity() > requiredCollectableTile.getCurrentQuantity()) {
                return false;
            }
        }
        return true;
    }
    @Override
    public void checkAndToggleMainButton() {
        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            mainButton.addCustomLabel(UiText.UPGRADE_TO_LEVEL.getText()+ " " + Integer.toString(actor.userAsset.getLevel()+1),
                                        KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
            enableMainButton();
            checkAndLockUpgradeButton();
        } else if (canBuyAllItems()) {
            // This branch keeps the buy-all label that is already on the button and only refreshes
            // its gold total.
            updateSkipCostLabel();
            checkAndLockUpgradeButton();
        } else {
            mainButton.clear();
            mainButton.addCustomLabel(UiText.UPGRADE_TO_LEVEL.getText()+ " " + Integer.toString(actor.userAsset.getLevel()+1),
                                      KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(Config.scale(7)).center().expand().padRight(Config.scale(6));
            disableMainButton();
            checkAndLockUpgradeButton();
        }
    }

    /**
     * Scales the next-level preview to fit a 246 by 189 box the first time its real texture draws.
     */
    private class AssetScaledImage extends TextureAssetImage {
        boolean scaled = false;
        public AssetScaledImage(GameAssetManager.TextureAsset actualAsset, GameAssetManager.TextureAsset fallbackAsset, boolean tryLoadingActualAsset) {
            super(actualAsset, fallbackAsset, tryLoadingActualAsset);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if(backedAsset != null && backedAsset.isLoaded()) {
                if (!scaled) {
                    TextureRegion region = getRegion();
                    if(region != null) {
                        // Float division: a 123-wide, 189-high texture gets scaleX 2 and scaleY 1.
                        scaleY = 189 / height;
                        scaleX = 246 / width;
                        // While the fallback image is shown, scaled stays false, so the image is
                        // scaled again when the real asset replaces it.
                        if(!isFallBackAssetActive()) {
                            scaled = true;
                        }
                    }
                }
            }
        }
    }
}
