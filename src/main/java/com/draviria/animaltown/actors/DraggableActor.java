/*
 * Lets a placed map actor be picked up and moved across the isometric tile grid while it previews
 * whether its footprint fits. touchDown records the grab point. touchDragged shifts the actor and
 * finds the base tile under its bottom centre, and checkAndShowAvailability shows a free or an
 * obstructed footprint overlay there. touchUp commits the new base tile only if the last check
 * passed. The overlays are static Groups shared by every instance, one per footprint size, built
 * lazily and cleared by disposeOnFinish. Context-menu clicks flip, sell, store, confirm or cancel
 * placement, and confirm branches on inventory mode and stampable assets.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Arrays;
import java.util.List;

/**
 * Base class for actors that can be dragged around the map.
 */


public class DraggableActor extends UpgradeableActor implements IClickListener, Cloneable {

    /**
     * Shared overlay groups indexed [tilesX-1][tilesY-1]. Every actor with the same footprint
     * reuses the same group, so that group has a single position and visibility at any moment.
     */
    private static Group [][] freeBaseTileLayouts;
    private static Group [][] obstructedBaseTileLayouts;

    /**
     * Category ids checked against the asset's category in canBeStored and isSellableCategory.
     */
    private static String[] nonStorableAssetCategories = {"clutter", "artifact_pieces"};
    private static String[] nonSellableAssetCategories = {"miscassets", "item_sinkers"};

    private static String TAG = DraggableActor.class.getName();

    /**
     * Set true by focus in edit mode and false by unfocus; touchDragged and touchUp move or commit
     * the actor only while it is true.
     */
    public boolean canDrag = false;
    /**
     * Result of the most recent availability check; touchUp commits a move only when it is true.
     */
    public boolean isDragValidOnCurrentTile = false;
    
    /**
     * Touch-down point in actor-local coordinates; drag moves the actor by each dragged point's
     * difference from it.
     */
    float offsetX;
    float offsetY;

    /**
     * Tile currently under the dragged actor; placeAroundBasePrimaryTile resets it to the
     * committed base tile.
     */
    public TileActor dragPrimaryTile;

    DraggableActor overlayActor = null;

    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped){
        super(name, asset, fallbackAsset, baseTile, isFlipped);
        // Both constructors prepare this footprint's overlays at construction, so the first drag
        // can show them at once.
        loadAvailabilityTiles(baseTile);
    }

    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, UserAsset uAsset, TileActor baseTile, boolean isFlipped){
        super(name, asset, fallbackAsset, uAsset, baseTile, isFlipped);
        loadAvailabilityTiles(baseTile);
    }

    /* Initialize all free and obstructed base tiles. */
    public static void initializeBaseTileLayout() {

        // Each array is ASSET_MAX_TILE_SPAN by ASSET_MAX_TILE_SPAN, and group [i][j] starts (i+1)
        // tile widths wide and (j+1) tile heights tall; e.g. [1][2] is 2 widths by 3 heights.
        // Groups start hidden and untouchable so they never take taps meant for actors.
        freeBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];
        obstructedBaseTileLayouts = new Group[Config.ASSET_MAX_TILE_SPAN][];

        for(int i=0; i<Config.ASSET_MAX_TILE_SPAN; i++)
        {
            freeBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];
            obstructedBaseTileLayouts[i] = new Group[Config.ASSET_MAX_TILE_SPAN];

            for(int j=0; j<Config.ASSET_MAX_TILE_SPAN; j++)
            {
                Group freeGroup = new Group("freebasetilelayoutgroup" + i + "-" + j);
                Group obstructedGroup = new Group("obstructedbasetilelayoutgroup" + i + "-" + j);

                obstructedGroup.visible = false;
                freeGroup.visible = false;

                obstructedGroup.touchable = false;
                freeGroup.touchable = false;

                freeGroup.width = obstructedGroup.width = (i + 1) * TiledAsset.getTileWidth();
                freeGroup.height = obstructedGroup.height = (j + 1) * TiledAsset.getTileHeight();

                freeBaseTileLayouts[i][j] = freeGroup;
                obstructedBaseTileLayouts[i][j] = obstructedGroup;
            }
        }
    }

    private void loadAvailabilityTiles(TileActor baseTile) {

        //Always load both the rotated and the non rotated versions of the base layouts.
        createFreeandObstructedBaseTileLayouts(getTilesX(), getTilesY());
        // The swapped call readies the other orientation too, e.g. a 2x3 actor also fills the 3x2
        // group. Both tile counts must lie between 1 and ASSET_MAX_TILE_SPAN, or the array index
        // is out of bounds.
        createFreeandObstructedBaseTileLayouts(getTilesY(), getTilesX());
    }

    public boolean isDragged() {
        // An actor counts as dragged once the stage has recorded it through addDraggedActor, which
        // touchUp calls after a committed move to a new tile.
        return KiwiGame.gameStage.repositionedActors.contains(this);
    }
    
    @Override
    public void loadAsset(){
        super.loadAsset();

        //Re-place the actor around its base tile after loading.
        placeAroundBasePrimaryTile();
    }

    private void createFreeandObstructedBaseTileLayouts(int tilesX, int tilesY) {
        Group freeBaseTiles = getFreeBaseTileLayout(tilesX, tilesY);
        Group obstructedBaseTiles = getObstructedBaseTileLayout(tilesX, tilesY);

        // Images are added only while the shared group is empty, so the first actor of a size
        // fills it and later ones reuse it. The group's width is then replaced by the image's own
        // width.
        if (freeBaseTiles.getActors().isEmpty()) {
            Image tmpFreeImage = new TextureAssetImage(TiledAsset.BASE_BORDER_TILES[tilesX-1][tilesY-1]);
            Image tmpObstructedImage = new TextureAssetImage(TiledAsset.BASE_OBSTRUCTED_TILES[tilesX-1][tilesY-1]);

            tmpObstructedImage.x = 0f;
            tmpFreeImage.x = 0f;

            tmpObstructedImage.y = 0f;
            tmpFreeImage.y = 0f;

            freeBaseTiles.addActor(tmpFreeImage);
            obstructedBaseTiles.addActor(tmpObstructedImage);
            freeBaseTiles.width = tmpFreeImage.width;
            obstructedBaseTiles.width = tmpObstructedImage.width;
        }
    }

    public static Group[][] getFreeBaseTileLayouts() {
        // Lazy initialisation, repeated in the private getters, so any access after
        // disposeOnFinish rebuilds fresh empty groups.
        if(freeBaseTileLayouts == null) initializeBaseTileLayout();
        return freeBaseTileLayouts;
    }

    public static Group[][]getObstructedBaseTileLayouts() {
        if(obstructedBaseTileLayouts == null) initializeBaseTileLayout();
        return obstructedBaseTileLayouts;
    }

    private Group getFreeBaseTileLayout(int tilesX, int tilesY) {
        if(freeBaseTileLayouts == null) initializeBaseTileLayout();

        return freeBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getObstructedBaseTileLayout(int tilesX, int tilesY) {
        if(obstructedBaseTileLayouts == null) initializeBaseTileLayout();

        return obstructedBaseTileLayouts[tilesX - 1][tilesY - 1];
    }

    private Group getFreeBaseTileLayout() {
        return getFreeBaseTileLayout(getTilesX(), getTilesY());
    }

    private Group getObstructedBaseTileLayout() {
        return getObstructedBaseTileLayout(getTilesX(), getTilesY());
    }

    private void drag(float x, float y){
        // Touch coordinates are local to the actor, so adding (x - offsetX) keeps the grab point
        // under the finger; e.g. grabbed at (10,5) and dragged to local (14,5) moves the actor 4
        // units right.
        this.x += x - offsetX;
        this.y += y - offsetY;
    }

    public boolean checkAndShowAvailability(TileActor baseTile) {

        Group obstructedBaseTileLayout = getObstructedBaseTileLayout();
        Group freeBaseTileLayout = getFreeBaseTileLayout();

        // Both overlays are hidden and the flag cleared first, so a null tile leaves nothing shown
        // and returns false.
        freeBaseTileLayout.visible = false;
        obstructedBaseTileLayout.visible = false;
        isDragValidOnCurrentTile = false;

        if(baseTile != null) {
            isDragValidOnCurrentTile = canPlaceOn(baseTile);

            Group visibleGroup;

            if(isDragValidOnCurrentTile) {
                visibleGroup = freeBaseTileLayout;
            } else {
                visibleGroup = obstructedBaseTileLayout;
            }

            visibleGroup.visible = true;

            // The overlay's left edge sits a footprint-dependent number of half tile widths left
            // of the base tile; e.g. with tile width 64, a 2x2 actor shifts (2-1)*64/2 = 32, a 3x3
            // shifts 3*64/2 = 96, and a 1x3 shifts (3-1)*64/2 = 64.
            if(getTilesX() == getTilesY()) {
                if (getTilesX() == 3) {
                    visibleGroup.x = baseTile.x - (getTilesY() * TiledAsset.getTileWidth()) / 2;
                } else {
                    visibleGroup.x = baseTile.x - ((getTilesY() - 1) * TiledAsset.getTileWidth())/ 2;
                }
            }
            else if(getTilesX() == 2) visibleGroup.x = baseTile.x - (getTilesY() * TiledAsset.getTileWidth()) / 2;
            else if(getTilesX() == 1) visibleGroup.x = baseTile.x - ((getTilesY() - 1) * TiledAsset.getTileWidth())/ 2;
            else visibleGroup.x = baseTile.x - ((getTilesY() + 1) * TiledAsset.getTileWidth())/ 2;
            // Vertically the overlay always starts at the base tile's y.
            visibleGroup.y = baseTile.y;

            //Fade the tiles in/out
            visibleGroup.action(FadeTo.$(0.5f, 0.01f));
        }

        // In purchase mode the confirm button follows the availability result, so a purchase can
        // only be confirmed on a tile that passed canPlaceOn.
        if(KiwiGame.gameStage.purchaseMode) {
            ContextMenu contextMenu = KiwiGame.gameStage.getContextMenu();
            if(contextMenu != null) {
                if(isDragValidOnCurrentTile)
                    contextMenu.enableButton(WidgetId.EDIT_CONFIRM_BUTTON);
                else
                    contextMenu.disableButton(WidgetId.EDIT_CONFIRM_BUTTON);
            }
        }
        return isDragValidOnCurrentTile;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {

        // A touch on a transparent pixel is reported unhandled and records no grab offset.
        if (isTransparent((int)x, (int)y)) {
            return false;
        }

        if(Config.DEBUG)Gdx.app.debug(DraggableActor.class.getName(),
                "Touch Down Event called on DraggableActor " + name + " at : " + x + "," + y);

        offsetX = x;
        offsetY = y;
        return super.touchDown(x, y, pointer);
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {

        if(Config.DEBUG)Gdx.app.debug(DraggableActor.class.getName(),
                "Touch Dragged Event called on DraggableActor " + name + "at : " + x + "," + y);

        if(canDrag){
            // Brings the actor to the top while it is dragged; skipped once zOrder has reached
            // Integer.MAX_VALUE.
            if(zOrder < Integer.MAX_VALUE ) KiwiGame.gameStage.putPlaceableActorOnTop(this);

            // The base tile is looked up before this event's move, so availability reflects the
            // position left by the previous event.
            updateCurrentBaseTile();

            drag(x, y);
        }

        super.touchDragged(x, y, pointer);
    }

    private void updateCurrentBaseTile(){
        float baseTileX, baseTileY;
        // The probe point is the horizontal centre, half a tile above the bottom edge; e.g. an
        // actor at (100,40) with width 128 and tile height 32 probes (164,56).
        baseTileX = this.x + this.width / 2;
        baseTileY = this.y + TiledAsset.getTileHeight()/2;

        BaseGroup baseGroup = KiwiGame.gameStage.baseTileGroup;
        TileActor hitBaseTile = (TileActor) baseGroup.hit(baseTileX, baseTileY);

        // Off the grid, only the obstructed overlay is shown, at the actor's own position.
        // dragPrimaryTile and isDragValidOnCurrentTile keep their earlier values, so a release
        // here can still commit the last valid tile.
        if( hitBaseTile != null){
            dragPrimaryTile = hitBaseTile;
            checkAndShowAvailability(dragPrimaryTile);
        }else{
            Group freeTiles = getFreeBaseTileLayout();
            Group obstructedTiles = getObstructedBaseTileLayout();

            freeTiles.visible = false;
            obstructedTiles.visible = true;
            obstructedTiles.x = this.x;
            obstructedTiles.y = this.y;
        }
    }

    @Override
    public void touchUp(float x, float y, int pointer) {

        // Releasing on a transparent pixel skips all placement logic, but the event still reaches
        // the superclass.
        if (!isTransparent((int)x, (int)y)) {

            if(Config.DEBUG)Gdx.app.debug(DraggableActor.class.getName(),
                    "Touch Up Event called on DraggableActor " + name + "at : " + x + "," + y);

            if(canDrag){
                updateCurrentBaseTile();

                if(isDragValidOnCurrentTile) {

                    // Only a move to a different tile is recorded and re-based; dropping on the
                    // current tile just re-places the actor.
                    if (dragPrimaryTile != null && dragPrimaryTile != getBasePrimaryTile()) {
                        KiwiGame.gameStage.addDraggedActor(this);
                        setBasePrimaryTile(dragPrimaryTile);
                        IsometricRenderer.updateDependencyMap(this, 2, true);

                        // Quest tasks and context-menu removal happen only for moves outside
                        // purchase mode.
                        if(!KiwiGame.gameStage.purchaseMode){
                            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.ASSET_MOVE, userAsset.getAsset(), Activity.findActivity(Config.ActivityName.MOVE));
                            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, userAsset.getAsset().getAssetCategory(), Activity.findActivity(Config.ActivityName.MOVE));
                            KiwiGame.gameStage.removeContextActor();
                        }
                    }

                    // Snaps the actor onto its base tile, discarding the pixel offset left by
                    // dragging. If the last check failed, this is skipped and the actor stays
                    // where it was dropped until unfocus re-places it.
                    placeAroundBasePrimaryTile();
                }
            }
        }

        super.touchUp(x, y, pointer);
    }

    @Override
    protected void placeAroundBasePrimaryTile() {
        super.placeAroundBasePrimaryTile();

        // The drag tile is reset to the committed tile and the free overlay hidden; the obstructed
        // overlay is left as it was.
        dragPrimaryTile = getBasePrimaryTile();

        Group freeTiles = getFreeBaseTileLayout();
        freeTiles.visible = false;

        placeActivityStatus();
    }

    @Override
    public void tap(int count) {

        // In edit mode a tap toggles this actor as the stage's selected context actor.
        if (KiwiGame.gameStage.editMode) {
            if (KiwiGame.gameStage.contextSelectedActor != this) {
                KiwiGame.gameStage.setContextActor(this, true);
            }
            else {
                KiwiGame.gameStage.removeContextActor();
            }
        }

        super.tap(count);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case EDIT_FLIP_BUTTON:
                flip();
                // After flipping, the actor is recorded as flipped and selected again through
                // setContextActor.
                KiwiGame.gameStage.addFlippedActor(this);
                KiwiGame.gameStage.setContextActor(this, true);
                break;

            case EDIT_SELL_BUTTON: {
               // The sell and store popups act on the stage's selected actor, not on this actor
               // directly.
               PopupGroup.addPopUp(new SellItemPopup(KiwiGame.gameStage.contextSelectedActor));
               break;
            }

            case EDIT_STORE_BUTTON: {
                    PopupGroup.addPopUp(new InventoryItemPopup(KiwiGame.gameStage.contextSelectedActor));
                break;
            }

            case EDIT_CONFIRM_BUTTON: {
                Asset asset = userAsset.getAsset();
                List<UserAsset> userAssetsInventory;

                // Inventory placement: the selected actor's user asset leaves the inventory and
                // the server is told. For a stampable asset with copies left, the next copy starts
                // placing at once; otherwise purchase and inventory modes both end.
                if (KiwiGame.gameStage.inventoryMode){
                    UserAsset inventoryAsset;
                    UserAsset userasset = KiwiGame.gameStage.contextSelectedActor.userAsset;
                    userasset.setInventoryItem(false);
                    UserAsset.getInventoryUserAssetList(userasset.getAsset());

                    userasset.removeAssetFromInventory();
                    ServerApi.takeAction(ServerAction.INVENTORY, userasset.associatedActor, null, true);

                    // Do necessary tasks as performed when completing purchase.
                    asset.completePlace(this);

                    // A HelperProducerActor placed from inventory produces its helper right after
                    // placement.
                    if (this instanceof HelperProducerActor) {
                        HelperProducerActor helperActor = (HelperProducerActor)this;
                        if (helperActor.userAsset.getState().isAfter(helperActor.userAsset.getAsset().getLastState())) {
                        }
                        helperActor.produceHelper();
                    }
                    // The user asset records the base tile's iso coordinates as its position.
                    userasset.x = getBasePrimaryTile().isoX;
                    userasset.y = getBasePrimaryTile().isoY;
                    if (!asset.isStampable()) {
                        KiwiGame.gameStage.stopPurchaseMode();
                        KiwiGame.gameStage.stopInventoryMode();
                    } else {

                        userAssetsInventory = UserAsset.getInventoryUserAssetList(userasset.getAsset());
                        if (userAssetsInventory != null && userAssetsInventory.size() > 0) {
                            inventoryAsset =  (UserAsset.getInventoryUserAssetList(asset)).get(0);
                            inventoryAsset = (UserAsset.getInventoryUserAssetList(asset)).get(0);
                            inventoryAsset.placeInventoryItem();
                        } else {
                            KiwiGame.gameStage.stopPurchaseMode();
                            KiwiGame.gameStage.stopInventoryMode();
                        }
                    }

                } else if (asset.isStampable() && !KiwiGame.gameStage.inventoryMode) {

                    TileActor nextTile;

                    if (getBasePrimaryTile() != null) {
                         if (!asset.isPurchasable()) {
                             JamPopup.show(asset, null, 0, JamPopup.JamPopupSource.MARKET, "", "");
                         } else {
                             nextTile = getNextStampTile();
                             asset.completePurchase(this);

                             if(nextTile != null) {
                                 asset.startPurchase(nextTile);
                             } else {
                                 KiwiGame.gameStage.stopPurchaseMode();
                             }

                         }
                    }

                } else {
                    // Plain purchase: complete it once and leave both modes.
                    asset.completePurchase(this);
                    KiwiGame.gameStage.stopPurchaseMode();
                    KiwiGame.gameStage.stopInventoryMode();
                }

                break;
            }
            case EDIT_CANCEL_BUTTON:
                // Both cancel paths remove this actor from the stage and end purchase mode.
                if (KiwiGame.gameStage.inventoryMode){
                    cancelPlaceInventory();
                } else {
                    cancelPurchase();
                }
                
                break;
            default:
                super.click(widgetId);
                break;
        }

    }

    public boolean showWarningMessage() { return false; }

    /**
     * Candidate offsets are whole multiples of the footprint, so a new copy would sit beside this
     * one rather than overlap it. The order is four orthogonal neighbours, then four diagonals,
     * then four two spans away, and the first tile passing isAvailable wins; e.g. a 2x2 actor
     * first tries (+2,0), (0,+2), (0,-2), (-2,0) hops.
     */
    private TileActor getNextStampTile(){
        TileActor actor;

        //Try the four adjacent tiles first, then the diagonals, then tiles two spans away.
        for (int i = 0; i < 12; i++) {
            actor = null;

            switch (i) {
                case 0:
                    actor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), 0);
                    break;

                case 1:
                    actor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY());
                    break;

                case 2:
                    actor = getBasePrimaryTile().getNextTileActorByHops(0, -getTilesY());
                    break;

                case 3:
                    actor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), 0);
                    break;

                case 4:
                    actor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), getTilesY());
                    break;

                case 5:
                    actor = getBasePrimaryTile().getNextTileActorByHops(getTilesX(), -getTilesY());
                    break;

                case 6:
                    actor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), getTilesY());
                    break;

                case 7:
                    actor = getBasePrimaryTile().getNextTileActorByHops(-getTilesX(), -getTilesY());
                    break;

                case 8:
                    actor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * 2, 0);
                    break;

                case 9:
                    actor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * 2);
                    break;

                case 10:
                    actor = getBasePrimaryTile().getNextTileActorByHops(0, getTilesY() * -2);
                    break;

                case 11:
                    actor = getBasePrimaryTile().getNextTileActorByHops(getTilesX() * -2, 0);
                    break;
            }

            if (actor != null && actor.isAvailable(this)) {
                return actor;
            }
        }

        //None of those tiles are free, so fall back to the next tile along the X axis.
        actor = getBasePrimaryTile().getNextTileActorOnXAxis(getTilesX());

        return actor;
    }

    /**
     * Called when the user has decided to cancel the place operation.
     */
    public void cancelPlaceInventory() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    /**
     * Called when the user has decided to cancel the purchase operation.
     */
    public void cancelPurchase() {
        KiwiGame.gameStage.removeActor(this);
        KiwiGame.gameStage.stopPurchaseMode();
    }

    @Override
    public void flip(){
        // Overlays are hidden with the footprint from before the flip, so an overlay of the old
        // size is not left showing if the footprint changes.
        Group freeTiles = getFreeBaseTileLayout();
        Group obstructedTiles = getObstructedBaseTileLayout();

        obstructedTiles.visible = false;
        freeTiles.visible = false;

        super.flip();

        if (userAsset != null) {
            userAsset.setFlipStatus(isFlipped());
        }

        if (dragPrimaryTile == null) {
            dragPrimaryTile = getBasePrimaryTile();
        }

        // The flip is committed to the base tile only if the new orientation fits; otherwise the
        // base tile stays as it was and the obstructed overlay stays visible.
        if (checkAndShowAvailability(dragPrimaryTile)) {
            setBasePrimaryTile(dragPrimaryTile);
            IsometricRenderer.updateDependencyMap(this, 2, true);
            placeAroundBasePrimaryTile();
        }
    }

    @Override
    public void focus(){
        // Focus has an effect only in edit mode. If the current state's image path points into a
        // defaults folder, the asset's last state is shown instead.
        if(KiwiGame.gameStage.editMode){
            fade();
            canDrag = true;
            if (userAsset != null)
            {
                String currentStateImagePath = userAsset.getState().getImagePath(Asset.RelativePosition.NONE, userAsset.getLevel(), null, isTransitioning);
                if (!currentStateImagePath.contains("defaults/") && !currentStateImagePath.contains("defaults_highres/"))
                    setStateAsset(userAsset.getState());
                else
                    setStateAsset(userAsset.getAsset().getLastState());
            }
        }
    }

    @Override
    public void unfocus(){
        if (userAsset != null) {
            // Unfocus restores the image of the actual current state, undoing the substitution
            // made by focus.
            setStateAsset(userAsset.getState());
        }

        Group freeTiles = getFreeBaseTileLayout();
        Group obstructedTiles = getObstructedBaseTileLayout();
        obstructedTiles.visible = false;
        freeTiles.visible = false;

        // If the actor does not fit its base tile, as after a flip that failed, super.flip reverts
        // the orientation and skips this class's overlay and placement steps.
        if(!canPlaceOn(getBasePrimaryTile())) super.flip();

        placeAroundBasePrimaryTile();
        canDrag = false;

        show();
    }

    public boolean canFlip() {
        // An actor with no user asset can always be flipped.
        return userAsset != null ? userAsset.getAsset().canFlip : true;
    }

    public boolean canBeStored() {
        boolean result = false;

        // Assets in non-storable categories are never storable; otherwise the state decides, and
        // the first matching rule sets the result.
        if (!Arrays.asList(nonStorableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id))
        {
            // While the actor is transitioning, only the rules in this branch are checked.
            if (isTransitioning) {
                //While transitioning, storing is allowed only for the "auto" activity.
                if (userAsset.getState().getActivity().id.equals("auto"))
                    result = true;
            }
            else if (userAsset.getState().name.equals("last")) {
                result = true;
            }
            else if (userAsset.getState().getActivity().id.equals("tend")) {
                result = true;
            }
            else {
                // A state just after the happyharvest or harvest state allows storing, as do epic
                // artifacts and unfinished buildings.
                AssetState happyHarvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "happyharvest");
                AssetState harvestState = AssetHelper.getAssetState(userAsset.getAsset().id, "harvest");
                if (userAsset.getState().isJustAfter(happyHarvestState) || userAsset.getState().isJustAfter(harvestState)) {
                    result = true;
                }
                else if (userAsset.getAsset().isEpicArtifact()) {
                    result = true;
                }
                else if (userAsset.isUnfinishedBuilding()) {
                    result = true;
                }
            }
        }

        return result;
    }

    public boolean canBeSold() {
        //Only unfinished buildings can be sold.
        return userAsset.isUnfinishedBuilding();
    }

    public boolean isSellableCategory() {
        // Sellable unless the category id is in nonSellableAssetCategories.
        return !Arrays.asList(nonSellableAssetCategories).contains(userAsset.getAsset().getAssetCategory().id);
    }

    @Override
    public float distanceFrom(TileActor tileActor) {
        // Euclidean distance in iso tile coordinates, e.g. dx 3 and dy 4 give 5. A
        // NullPointerException from a null tile or base tile is caught and -1 is returned.
        float distance = -1;
        try {
            float dx = tileActor.isoX - getBasePrimaryTile().isoX;
            float dy = tileActor.isoY - getBasePrimaryTile().isoY;
            distance = (float)Math.sqrt(dx*dx + dy*dy);
        }
        catch (NullPointerException e){}
	    return distance;
    }

    /**
     * Drops both shared layout arrays. The next getter call rebuilds empty groups, which fill
     * again only when createFreeandObstructedBaseTileLayouts runs, as in the constructors.
     */
    public static void disposeOnFinish() {
        freeBaseTileLayouts = null;
        obstructedBaseTileLayouts = null;
    }
}
