/*
 * Shows one collectable that a task needs as a two-sided tile. The front face holds the icon, the
 * name, an owned/required count and, while the player is short, a gold button that buys the rest.
 * The back face holds the description. A click on either face runs a squash animation, and its
 * completion callback swaps the faces and expands the tile back. Quantities are read from User and
 * the asset-state record on every call rather than stored, so each refresh reflects the counts at
 * that moment. After a gold purchase the tile redraws its own front and asks the parent popup to
 * re-check its main button.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

public class RequiredCollectableTile extends Group implements IClickListener, OnActionCompleted {
    private static String itemTilePath = "ui/backgrounds/";
    private static String itemTileName = "itemtile_small.png";
    /**
     * False while the front face is attached and true while the back is; flip toggles it after
     * swapping the faces.
     */
    boolean flipped = false;
    PopUp parentPopUp;
    PlaceableActor actor;
    /**
     * Holds the animation last started; click also overwrites it with whatever actions.next()
     * returns.
     */
    Action moveAction;
    Container front;
    Container back;
    Label valueLabel;
    /**
     * Right-hand area of the front face. It holds either the count label (with the skip button) or
     * the complete stamp, and placeCompleteStamp clears it before adding the stamp.
     */
    VerticalContainer toggleVerticalContainer = new VerticalContainer();
    public AssetStateCollectable assetStateCollectable;

    JamPopup.JamPopupSource jamPopupSource;

    public RequiredCollectableTile(AssetStateCollectable assetStateCollectable,PopUp parentPopUp, PlaceableActor activeActor,JamPopup.JamPopupSource jamPopupSource)
    {
        this.assetStateCollectable = assetStateCollectable;
        this.parentPopUp = parentPopUp;
        this.actor = activeActor;
        this.jamPopupSource = jamPopupSource;
        // Both faces use the same 512x90 background but are separate containers, and only one is
        // attached at a time. Both get this tile as listener, so a click on either face reaches
        // click.
        front = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
        back = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);
    }

    private void initializeFrontView(Container front)
    {
        Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
        // Icon drawn at 55% size and 40 down; the back face uses the same scale with x shifted to
        // -10.
        iconImage.scaleY = 0.55f;
        iconImage.scaleX = 0.55f;
        iconImage.x = 0;
        iconImage.y = -40;
        front.addActor(iconImage);
        Label frontDescLabel = new Label(getFrontDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
        frontDescLabel.setWrap(true);
        // 8 is the libGDX left-align flag, applied to both the label and its wrapped lines.
        frontDescLabel.setAlignment(8, 8);
        front.add(frontDescLabel).expand().center().padBottom(40).padLeft(100).left().minWidth(290);

        // If the requirement is already met when the tile is built, only the stamp is added and
        // valueLabel stays null.
        if (!isCountSufficient())
        {

            // Built as e.g. "2/5" with no spaces; updateValue later writes "2 / 5".
            valueLabel = new Label(getCurrentQuantity() + "/" + getRequiredQuantity(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
            valueLabel.setAlignment(1);
            // When the player is short, getSkipCost returns at least 1, so this branch stacks the
            // label above the gold button.
            if(getSkipCost() > 0)
            {
                toggleVerticalContainer.add(valueLabel).expand().top();

                // The button shows the skip cost in gold, and its clicks come back to click as
                // GOLD_BUY_BUTTON.
                VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + getSkipCost(), this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                toggleVerticalContainer.add(verticalButtonView).expand().padBottom(18);
            }
            else
            {
                toggleVerticalContainer.add(valueLabel).center().expand().padBottom(40).padRight(20);
            }
        } else
        {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            toggleVerticalContainer.clear();
            image.x = -70;
            image.y = -20;
            toggleVerticalContainer.addActor(image);
        }
        front.add(toggleVerticalContainer).expand().right().padRight(100);
    }

    private void initializeBackView(Container back)
    {
        Image iconImage = new TextureAssetImage(assetStateCollectable.getCollectable().getSpecialItemAsset());
        iconImage.scaleY = 0.55f;
        iconImage.scaleX = 0.55f;
        iconImage.x = -10;
        iconImage.y = -40;
        back.addActor(iconImage);
        Label nameLabel = new Label(getBackDescription(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_20_BLACK));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
        back.add(nameLabel).expand().top().padLeft(75).padTop(4).left().minWidth(350);

    }

    public void flip()
    {
        if (flipped){
            removeActor(back);
            addActor(front);
        }
        else{
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    private UiAsset getItemTile()
    {
        String itemTileFullPath = itemTilePath + itemTileName;
        // Takes the 512x90 region at the image's origin; each call builds a new UiAsset.
        UiAsset itemTile = new UiAsset(itemTileFullPath, 0, 0, 512, 90, false);
        return itemTile;
    }

    public boolean isCountSufficient()
    {
        return getCurrentQuantity() >= getRequiredQuantity();
    }

    private void placeCompleteStamp()
    {
        Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        image.x = -70;
        image.y = -20;
        toggleVerticalContainer.addActor(image);
    }

    public void animate(String questTaskName)
    {
        // Moves up 55 while squashing to 1% height over 0.15 s; the completion listener then calls
        // completed.
        moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1, 0.01f, 0.15f));
        moveAction.setCompletionListener(this);
        action(moveAction);
    }

    @Override
    public void completed(Action action)
    {
        // Faces are swapped while the tile is at its thinnest. The return action has no completion
        // listener, so one click produces exactly one flip.
        flip();
        moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1, 1, 0.15f));
        action(moveAction);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void click(WidgetId widgetId)
    {
        switch (widgetId)
        {

            case REQUIRED_COLLECTABLE_TILE:
                // only start the flip animation when no action is running
                actions.iter();
                if((moveAction = actions.next()) == null){
                    animate(name);
                }
                break;
            case GOLD_BUY_BUTTON:
                // Without enough gold the jam popup asks for the skip cost, and nothing is bought.
                if (User.getResourceCount(DbResource.Resource.GOLD) < getSkipCost()) {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getSkipCost(), jamPopupSource, "", "");
                    return;
                }
                onBuyGold();
                break;
            default:
                break;
        }
    }


    public int getSkipCost()
    {
        // Charges the missing amount times the purchase cost, rounded, with a floor of 1. For
        // example, required 5 and current 2 with cost 0.3 gives 3*0.3 = 0.9, which rounds to 1;
        // cost 4 gives 12; no shortfall gives 0.
        return (getRequiredQuantity() > getCurrentQuantity() ? Math.max(1, (int) Math.round((getRequiredQuantity() - getCurrentQuantity()) * assetStateCollectable.getCollectable().getPurchaseCost())) : 0);
    }

    public void onBuyGold()
    {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        // The cost is read before addCollectableCount raises the count; read afterwards,
        // getSkipCost would already be 0.
        resourcesDifference.put(DbResource.Resource.GOLD, -getSkipCost());
        if(getRequiredQuantity() > getCurrentQuantity())
        {
            Map<String, String> extraParams = new HashMap<String, String>();
            // Tags the grant with its source and the actor's asset id; these params go to
            // addCollectableCount.
            extraParams.put("collectable_sink_category", jamPopupSource.getName());
            extraParams.put("asset_id", actor.userAsset.getAsset().id);
            User.addCollectableCount(assetStateCollectable.getCollectable(), getRequiredQuantity() - getCurrentQuantity(), resourcesDifference, extraParams);
        }
        User.updateResourceCount(resourcesDifference);
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        // Lets the parent popup re-evaluate its main button now that this tile's count changed.
        parentPopUp.checkAndToggleMainButton();

    }

    public int getCurrentQuantity()
    {
        // Reads the user's live inventory count on every call.
        return User.getCollectableCount(assetStateCollectable.getCollectableId());
    }

    public int getRequiredQuantity()
    {
        return assetStateCollectable.quantity;
    }

    private String getBackDescription()
    {
        return assetStateCollectable.getCollectable().getDescription();
    }

    private String getFrontDescription()
    {
        return assetStateCollectable.getCollectable().getName();
    }

    public void updateValue(int diff)
    {
        // Replaces the count with the stamp once the requirement is met; otherwise it rewrites the
        // label, e.g. "4 / 5".
        if(isCountSufficient())
            placeCompleteStamp();
        else
            valueLabel.setText(getCurrentQuantity() + " / " + getRequiredQuantity());
    }
}
