/*
 * Shows a popup for a helper outfit asset that lists each collectable its last state requires, one
 * tile per collectable, with a held/required count or a complete stamp on each. The constructor
 * stores its arguments and then builds the title from the asset name, a background panel, the
 * tiles and a confirm button. Clicking either the close or the confirm button only stashes the
 * popup. Each tile flips between a front (icon, name, count) and a back (icon, description) in two
 * animation halves, and the swap happens when the first half finishes. Held counts are read from
 * User once, when a tile is built.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HelperOutfitCompleteAssetPopup extends PopUp implements IClickListener {

    /**
     * Filled by showCollectableItemsView in the order the collectables are returned.
     */
    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<>();
    protected Cell<Button> mainButton;
    protected Label titleLabel; 
    HelperActor actor;
    Skin skin;
    Asset backedAsset;
        

    public HelperOutfitCompleteAssetPopup(Asset backedAsset, HelperActor actor, Skin skin) {
        // The actor's name is read here, before any field is set, so a null actor fails at this
        // call.
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        this.skin = skin;
        this.backedAsset = backedAsset;
        // Must come after the field assignments, because building the tiles reads backedAsset and
        // the outer skin.
        initializePopup();
    }


    protected void initializePopup() {
        // With exactly two colon-separated parts the second one is shown, so "x:Gardener" becomes
        // "GARDENER"; a name without a colon, or with several, shows its first part.
        String[] helperName = backedAsset.name.split(":");
        String displayName = null;
        if(helperName.length == 2){
            displayName = helperName[1];
        }else{
            displayName = helperName[0];
        }
        GameStack titleStack = initTitleAndCloseButton(displayName.toUpperCase(), 317, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.COMPLETE_ASSET_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(17);

        // The title label is looked up inside the stack that initTitleAndCloseButton returned.
        titleLabel = (Label)titleStack.findActor(POPUP_TITLE);

        VerticalContainer vContainer = new VerticalContainer();

        Image bg = new Image(UiAsset.getNinePatchWindowBackGround());
        bg.width = Config.scale(437);
        bg.height = Config.scale(233);
        vContainer.addActor(bg);
        vContainer.x = (width - vContainer.width)/2 - 1;
        vContainer.y = 82f;


        addActor(vContainer);

        // Tiles are added after the background image, so they draw on top of it.
        showCollectableItemsView(vContainer);

        
        
        mainButton = addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.COMPLETE_ASSET_BUTTON, UiText.BUY_OUTFIT_CONFIRM.getText(), UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL)), true);
        // The cell is pinned to the bottom, so the button sits below the panel whatever the
        // panel's height.
        mainButton.expand().bottom().padBottom(23).padRight(8).expand();
        
    }

    protected void showCollectableItemsView(Container vContainer) {
        Collection<AssetStateCollectable> collectables = backedAsset.getLastState().getAllCollectables(1);
        
        // The first tile starts one tile height plus 10 below the panel top, and each later tile
        // is 75 lower. With a height of 233 and a tile height of 60, tiles sit at y = 163, 88 and
        // 13.
        int y = (int) vContainer.height - UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() - 10;
        int x = 8;

        for(AssetStateCollectable collectableItem : collectables){
            CollectableItemView itemView = new CollectableItemView(collectableItem, this);
            collectableItemsViewList.add(itemView);
            itemView.x = x;
            itemView.y = y;
            vContainer.addActor(itemView);
            y = y - 75;
        }
    }

    @Override
    public void unfocus() {
        
    }


    @Override
    public void focus() {
        
    }

    @Override
    public void click(WidgetId widgetId) {
        System.out.println("clicked in complete asset popup on widget " + widgetId);
        switch (widgetId) {
        // The confirm button does the same as close here: both just stash the popup.
        case CLOSE_BUTTON:
        case COMPLETE_ASSET_BUTTON:
            stash(true);
            break;
        default:
            break;
        }
    }


    /**
     * One flippable tile per required collectable; it listens to clicks on both faces and to the
     * end of its own flip animation.
     */
    protected class CollectableItemView extends Group implements IClickListener, OnActionCompleted {

        Container front;
        Container back;
        /**
         * False while the front face is attached; toggled only by flip.
         */
        boolean flipped;
        VerticalContainer toggleVerticalContainer = new VerticalContainer();
        AssetStateCollectable assetStateCollectable ;
        Label valueLabel;
        int requiredCount;
        int currentCount;
        /**
         * Positive means more items are still needed and the count label is shown; zero or
         * negative shows the complete stamp.
         */
        int countDifference;
        int requiredGold = 0;
        /**
         * Holds the last animation started; click also overwrites it when probing for a running
         * action.
         */
        Action moveAction;
        HelperOutfitCompleteAssetPopup parentPopup;
        
        
        public CollectableItemView(AssetStateCollectable assetCollectable, HelperOutfitCompleteAssetPopup parentPopup) {
            super();
            this.parentPopup = parentPopup;
            this.assetStateCollectable = assetCollectable;
            requiredCount = assetStateCollectable.quantity;
            currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
            // For example, required 5 and held 3 gives 2 and the label "3/5"; held 6 gives -1 and
            // the stamp.
            countDifference = requiredCount - currentCount;
            
            // Must run before initializeFrontView, which adds toggleVerticalContainer to the front
            // face.
            initVerticalContainer();
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            
            initializeFrontView(assetCollectable.getCollectable().getSpecialItemAsset(), front);
            initializeBackView(assetCollectable.getCollectable().getSpecialItemAsset(), back);
            
            front.setListener(this);
            back.setListener(this);
            // Only the front face is attached at first; the back stays detached until the first
            // flip.
            addActor(front);
            front.x = 0;
            front.y = 0;
        }
        
        /**
         * The icon is placed as a free actor by addIcon, so the name column is padded 80 to the
         * right to clear it.
         */
        private void initializeFrontView(GameAssetManager.TextureAsset asset, Container front) {
            
            addIcon(asset, front);
            Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
            VerticalContainer info = new VerticalContainer();
            
            String name = assetStateCollectable.getCollectable().name;
            Label nameLabel = new Label(name, labelStyle);
            info.add(nameLabel).left().expand().padTop(-10);
            
            front.add(info).center().expand().left().padLeft(80);
            
            // The count-or-stamp column is placed to the right of the name column.
            front.add(toggleVerticalContainer).padTop(-15).padRight(18);
            
                       
        }
        
        private void initializeBackView(GameAssetManager.TextureAsset asset, Container back) {
            addIcon(asset, back);
            VerticalContainer info = new VerticalContainer();
            
            String desc = assetStateCollectable.getCollectable().getDescription();
            Label descLabel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
            
            descLabel.setWrap(true);
            
            // The description wraps at a preferred width of 320.
            info.add(descLabel).padTop(5).prefWidth(320);
            back.add(info).top().expand().left().padLeft(80);
            
                       
        }

        private void initVerticalContainer(){
            Label.LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_BLACK.getName(), Label.LabelStyle.class);
            assetStateCollectable.getCollectable();
            if(countDifference >0 ){
                valueLabel = new Label( currentCount + "/" + requiredCount, valueLabelStyle);
                toggleVerticalContainer.add(valueLabel).expand().padBottom(-5).padLeft(-3).center();
            }
            else{
                Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                // Clearing is a no-op for the new container; it matters only if this branch runs
                // on a filled one.
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(image);
            }
            // The column gets the stamp's size in both branches, so tiles lay out the same with a
            // count or a stamp.
            toggleVerticalContainer.width(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.height(UiAsset.COMPLETE_STAMP.getHeight());
            
        }

        private void addIcon(GameAssetManager.TextureAsset asset, Container cont) {
            Image iconImage = new TextureAssetImage(asset);
            // The icon is scaled to 55% and offset by a fixed amount; it is not a table cell, so
            // table layout does not move it.
            iconImage.scaleY = 0.55f;
            iconImage.scaleX = 0.55f;
            iconImage.x = -14;
            iconImage.y = -55;
            cont.addActor(iconImage);
        }


        /**
         * Replaces whatever the count column holds with the complete stamp image.
         */
        private void placeCompleteStamp() {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(image);
        }
        
        @Override
        public void click(WidgetId widgetId) {
            System.out.println("clicked on collectable " + widgetId);
            switch (widgetId) {
            case COLLECTABLE_ITEM:
                // only start a flip when no animation is running
                actions.iter();
                moveAction = actions.next();
                if(moveAction == null)
                    animate();
                break;
            default:
                break;
            }
            
        }

        @Override
        public void unfocus() {
            
        }

        @Override
        public void focus() {
            
            
        }
        
        public void animate() {
            // The first half raises the tile 55 and squashes its Y scale to 0.01 over 0.15
            // seconds, so it looks turned edge-on.
            moveAction = Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1, 0.01f, 0.15f));
            // The listener calls completed on this tile once the first half ends; that is where
            // the faces are swapped.
            moveAction.setCompletionListener(this);
            action(moveAction);            
        }

        @Override
        public void completed(Action action) {
            // The faces are swapped while the tile is flattened. The second half undoes the 55
            // rise and the scale, so the net move is zero. It has no listener, so only one swap
            // happens per click.
            flip();
            moveAction = Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1, 1f, 0.15f));
            action(moveAction);
        }
        
        /**
         * Detaches the visible face and attaches the other one, then records which face now shows.
         */
        public void flip() {
            if(flipped){
                removeActor(back);
                addActor(front);
            }else{
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;
        }
        
    }

    @Override
    protected void pushRequiredTextureAssets() {

        
    }



}
