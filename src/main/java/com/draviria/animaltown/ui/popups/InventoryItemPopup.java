/*
 * Shows a confirmation popup for moving a placed actor off the map and into the inventory. The
 * constructor builds the layout around the actor's user asset and registers the popup as its own
 * click listener. When no slot is free, the main button opens a slot-purchase popup. Otherwise it
 * stores the item, sends the change to the server and applies the happiness difference locally.
 * Free slots are computed from the owned slot count and the static occupiedSlotCount kept by
 * InventoryCombinedPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {
    Label descLabel;
    Label nameLabel;
    Label titleLabel;
    /**
     * The actor being stored; its userAsset supplies the name, image, happiness and inventory
     * state.
     */
    DraggableActor moveActor;

    public InventoryItemPopup(DraggableActor actor) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
        moveActor = actor;
        initializePopup();
        setListener(this);
    }

    public void titlePlacement() {
        initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), Config.scale(318), (int)width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.INVENTORY_ITEM_POPUP_TITLE);
    }

    protected void initializePopup(){
        titlePlacement();
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(21)).padTop(Config.scale(8));

        VerticalContainer verticalContainer = new VerticalContainer(Config.scale(437), Config.scale(233));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(437);
        backGroundImage.height = Config.scale(233);
        verticalContainer.addActor(backGroundImage);
        // The inner panel is 437 by 233 scaled, centered horizontally and placed 82 scaled pixels
        // from the bottom.
        verticalContainer.x = (width - verticalContainer.width )/2;
        verticalContainer.y = Config.scale(82);
        addActor(verticalContainer);

        // If reading the asset name throws, the name line falls back to the literal {Name}? so the
        // labels can still be built.
        try{
            descLabel = new Label(UiText.INVENTORY_MOVE_ITEM_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase()+"?", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
        }catch (Exception e) {
            descLabel = new Label(UiText.INVENTORY_MOVE_ITEM_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label("{Name}?", KiwiGame.getSkin().getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
        }
        verticalContainer.add(descLabel).top().padTop(Config.scale(3)).center().expandX();
        verticalContainer.add(nameLabel).padTop(Config.scale(0)).center().expandX();

        Container imageContainer = new Container(UiAsset.BACKGROUND_REWARD);
        Image itemImage = new TextureAssetImage(moveActor.userAsset.getAsset().getPopupTextureAsset(moveActor.userAsset.getLevel()));
        itemImage.scaleY = 0.66f;
        itemImage.scaleX = 0.66f;
        // Centering uses the scaled size; a 200-wide container and a 150-wide image (99 after
        // scaling) put x at 50.5.
        itemImage.x = (imageContainer.width - (itemImage.width * 0.66f))/2;
        itemImage.y = (imageContainer.height - (itemImage.height * 0.66f))/2;
        imageContainer.addActor(itemImage);
        verticalContainer.add(imageContainer).top().padTop(Config.scale(14)).center().expandX();

        Cell<TextButton> mainButton = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.MOVE_MAIN_BUTTON, UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON), true).expand().bottom().padBottom(Config.scale(20));
        (mainButton.getWidget().getCells().get(0)).top().center().padTop(Config.scale(-4)).expandX();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case MOVE_MAIN_BUTTON:
                // Free slots are owned slots minus occupied ones. With 10 owned and 10 occupied
                // the result is 0, so the gold purchase popup for the slot_refill_new plan opens
                // instead of storing the item.
                if(User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0){
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                }
                else {
                    // Storing takes the item's coolness back (placing it again pays it). The
                    // difference is sent to the server with the action and then applied locally.
                    Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
                    resourcesDiffernce.put(DbResource.Resource.HAPPINESS, -moveActor.userAsset.getHappinessCount());
                    // Countable houses also lower the user's house count.
                    if(moveActor.userAsset.getAsset().isCountableHouse()){
                        User.houseCount--;
                    }
                    // The inventory flag is set before the server action is built from moveActor.
                    moveActor.userAsset.setInventoryItem(true);
                    syncMoveActor(resourcesDiffernce);
                    User.updateResourceCount(resourcesDiffernce);
                    // After the sync and the local update, the asset joins the inventory list. Its
                    // actor then leaves the stage and the user asset is removed before the popup
                    // is stashed.
                    moveActor.userAsset.addUserAssetToInventory();
                    KiwiGame.gameStage.removeActor(moveActor);
                    moveActor.userAsset.remove();
                    stash(false);
                }
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
        }
    }

    /**
     * Sends an INVENTORY action carrying the actor and the resource difference map.
     */
    private void syncMoveActor(Map<DbResource.Resource, Integer> resourcesDifference) {
        ServerApi.takeAction(ServerAction.INVENTORY, moveActor, resourcesDifference, true);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
