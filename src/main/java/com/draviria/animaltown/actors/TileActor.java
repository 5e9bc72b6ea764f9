/*
 * Represents one isometric ground cell and keeps the occupancy records that placement depends on.
 * Each tile is built at integer iso coordinates, which are converted to screen x/y. Every new tile
 * starts unlocked, which registers it in the shared static free-tile list and map. Placing an
 * actor walks a tilesX by tilesY block from the primary tile through neighbour lookups by tile
 * name in the parent group, and locks each cell. Locking removes a tile from the free registers
 * and unlocking adds it back. These registers are shared by all tiles and are cleared by
 * disposeOnFinish.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.BaseGroup;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TileActor extends BaseActor {
    /**
     * Holds tiles with no placed actor and is kept in step with freeTilesMap by lock and unlock.
     * getRandomFreeTile shuffles this list in place, so its order is not stable.
     */
    public static List<TileActor> freeTiles = new ArrayList<TileActor>();
    public static Set<TileActor> helpersTiles = new HashSet<TileActor>();
    /**
     * Keyed by isoX * Integer.MAX_VALUE + isoY, so tile (2,3) maps to 4294967297. unlock appends
     * to freeTiles only when the key is absent, which keeps duplicates out of the list.
     */
    private static Map<Long, TileActor> freeTilesMap = new HashMap<Long, TileActor>();//to store that tile is free or not
    public String namePrefix;
    /**
     * Holds the actor occupying this cell, or null when the cell is free. It is set by lock and
     * cleared by unlock.
     */
    public PlaceableActor placedActor = null;
    private List<ActionActor> actionActorList = null;
    public int isoX = 0;
    public int isoY = 0;
    public boolean isTileVisitedInDiamondScan = false;
    private boolean isTileDirty = false;
    public Label coordinate = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));

    public TileActor(TiledAsset asset, int isoX, int isoY) {
        // The actor name comes from BaseGroup.getTileName, and every findActor neighbour lookup
        // below depends on that name.
        super(BaseGroup.getTileName(isoX, isoY), asset, null, true);

        this.isoX = isoX;
        this.isoY = isoY;

        //---------------------------------------------------------------- adjust x & y-begin ----------------------------------------------------------------

        Vector2 coords = TileActor.getMapCoordinatesFromIsoCoordinates(isoX, isoY, Config.getInitialMapSizeY(), new Vector2());
        this.x = coords.x;
        this.y = coords.y;

        //---------------------------------------------------------------- adjust x & y-end ----------------------------------------------------------------

        touchable = true;
        actionActorList = new ArrayList<ActionActor>();
        // unlock both nulls placedActor and registers the tile as free, so each new tile starts in
        // freeTiles.
        unlock();
        coordinate.setText(isoX + " " + isoY);
    }

    public static TileActor getTileActorAt(int indX, int indY) {
         return KiwiGame.gameStage.baseTileGroup.getTileAt(indX, indY);
    }

    public static TileActor getTileActorAt(int indX, int indY, boolean createIfNeeded) {
        return KiwiGame.gameStage.baseTileGroup.getTileAt(indX, indY, createIfNeeded);
    }

    public boolean isAvailable(PlaceableActor odActor) {
        return isAvailable(odActor, odActor.getTilesX(), odActor.getTilesY());
    }

    public boolean isAvailable(int tilesX, int tilesY) {
        return isAvailable(null, tilesX, tilesY);
    }

    /**
     * Walks a tilesX by tilesY block from this tile, stepping +1 in isoX and in isoY through named
     * neighbours. It fails if any cell is missing (the block runs off the map) or holds an actor
     * other than odActor; with odActor null, any occupant fails. Passing the actor being moved
     * lets it overlap its own current footprint. Example: a 2x2 actor checked at (6,5) succeeds if
     * (6,5) and (6,6) hold only itself and (7,5) and (7,6) are empty.
     */
    private boolean isAvailable(PlaceableActor odActor, int tilesX, int tilesY) {
        boolean ret = false;
        TileActor tempActorOnX = this;
        for (int i = 0; i < tilesX; ++i) {
            if (tempActorOnX == null)
                return ret;

            TileActor tempActorOnY = tempActorOnX;
            for (int j = 0; j < tilesY; ++j) {
                if (tempActorOnY == null)
                    return ret;
                // && binds tighter than ||, so a cell blocks only when it has an occupant that is
                // not the actor being checked for.
                if (tempActorOnY == null || tempActorOnY.placedActor != null &&
                        (odActor == null || tempActorOnY.placedActor != odActor)) {
                    return ret;
                }

                tempActorOnY = tempActorOnY.getNextTileActorOnYAxis();
            }

            tempActorOnX = tempActorOnX.getNextTileActorOnXAxis();
        }
        ret = true;
        return ret;
    }

    /**
     * Performs the same walk as isAvailable but reports the outcome as a code: 0 when the block
     * runs off the map, 1 when another actor blocks it, and 2 when the whole block is usable.
     */
    public int  isAvailableDebug(PlaceableActor odActor, int tilesX, int tilesY) {
        int ret = 0;
        TileActor tempActorOnX = this;
        for (int i = 0; i < tilesX; ++i) {
            if (tempActorOnX == null)
                return ret;

            TileActor tempActorOnY = tempActorOnX;
            for (int j = 0; j < tilesY; ++j) {
                if (tempActorOnY == null) {
                    return ret;
                }
                if (tempActorOnY.placedActor != null &&
                        (odActor == null || tempActorOnY.placedActor != odActor)) {
                    return 1;
                }

                tempActorOnY = tempActorOnY.getNextTileActorOnYAxis();
            }

            tempActorOnX = tempActorOnX.getNextTileActorOnXAxis();
        }
        ret = 2;
        return ret;
    }

    public boolean isWalkable() {
        // A cell is walkable when it is empty or when its occupant reports itself walkable.
        return isAvailable(1, 1) || placedActor != null && placedActor.isWalkable();
    }

    public boolean hasPath() {
        return placedActor != null && placedActor.isPath();
    }

    /**
     * Shuffles the shared list in place, then takes the first entry. It returns null when the list
     * is empty, and each call costs a full shuffle.
     */
    public static TileActor getRandomFreeTile() {
        Collections.shuffle(freeTiles);
        return freeTiles.size() > 0 ? freeTiles.get(0) : null;
    }

    /**
     * Removes the occupant from the stage only when its name contains the fog marker, and returns
     * true only when something was removed.
     */
    public boolean makePlaceForSecondBorderForest() {
        boolean flag = false;
        if (placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_FOG_NAME)) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            flag = true;
        }
        return flag;
    }

    public boolean makePlaceForSecondBorder() {
        boolean flag = false;
        if (placedActor != null && placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
            KiwiGame.gameStage.removeActor(placedActor);
            placedActor = null;
            flag = true;
        }
        return flag;
    }

    /**
     * Creates every tile of the rectangle with the given asset where none exists yet, then returns
     * the tile at the start corner.
     */
    public static TileActor createTileActors(int startCoordX, int startCoordY, int tilesX, int tilesY, TiledAsset tile) {
        for (int i = 0; i < tilesX; ++i) {
            for (int j = 0; j < tilesY; ++j) {
                getTileActorAt(startCoordX + i, startCoordY + j, true, tile);
            }
        }
        return getTileActorAt(startCoordX, startCoordY);
    }

    public static TileActor getTileActorAt(int indX, int indY, boolean createIfNeeded, TiledAsset tile) {
        return KiwiGame.gameStage.baseTileGroup.getTileAt(indX, indY, createIfNeeded, tile);
    }

    /**
     * When no free tile exists and the flag is set, falls back to the primary tile of a random
     * relative actor.
     */
    public static TileActor getRandomFreeTile(boolean fReRActorsAlso) {
        TileActor tile = getRandomFreeTile();
        if (fReRActorsAlso && tile == null)
            tile = getRandomRelativeActorTile();
        if (tile == null)
            tile = getRandomFreeTile();
        return tile;
    }

    public static TileActor getRandomRelativeActorTile() {
        // Shuffles the shared relative-actor list in place before taking its first entry.
        Collections.shuffle(RelativeActor.getRelativeActorList());
        return RelativeActor.getRelativeActorList().size() > 0 ? ((RelativeActor) RelativeActor.getRelativeActorList().get(0)).getBasePrimaryTile() : null;
    }

    public void lock(PlaceableActor placeableActor) {
        // Casting to long before multiplying keeps the product from overflowing int.
        long key = (long) this.isoX * Integer.MAX_VALUE + this.isoY;
        TileActor tile = freeTilesMap.get(key);
        // Locking a tile that is already locked skips the registers and only reassigns
        // placedActor. freeTiles.remove is a linear scan that matches through equals, which
        // compares iso coordinates.
        if (tile != null) {
            freeTilesMap.remove(key);
            freeTiles.remove(this);//not performance friendly
        }
        placedActor = placeableActor;
    }

    public void unlock() {
        long key = (long) this.isoX * Integer.MAX_VALUE + this.isoY;
        TileActor tile = freeTilesMap.get(key);
        // Adds the tile only when it is absent, so repeated unlocks leave a single entry.
        if (tile == null) {
            freeTilesMap.put(key, this);
            freeTiles.add(this);//not performance friendly
        }
        placedActor = null;
    }

    public boolean hasSameAssetPlaced(TileActor tileActor) {
        // Returns false when either tile is empty or the argument is null.
        return (this.placedActor != null && tileActor != null && tileActor.placedActor != null) ? this.placedActor.userAsset.hasSameAsset(tileActor.placedActor.userAsset) : false;
    }

    /**
     * If this tile is on the end column and the actor spans several tiles in X, placement restarts
     * getTilesX()-1 tiles back so the footprint stays on the map; the end row is handled the same
     * way for Y. For example, a 3-wide actor dropped on MAP_END_X is placed from isoX - 2. This
     * returns false if that earlier tile does not exist. Otherwise it resets the actor's base
     * tiles, makes this tile primary, locks every footprint cell and positions the actor.
     */
    public boolean place(PlaceableActor placeableActor) {
        boolean flag = false;
        // The Y edge is checked only when this X-edge condition is false.
        if (this.isoX == Config.MAP_END_X && placeableActor.getTilesX() > 1) {
            TileActor tile;
            if ((tile = this.getPrevTileActorOnXAxis(placeableActor.getTilesX() - 1)) != null) {
                flag = tile.place(placeableActor);
            }
        }
        else if (this.isoY == Config.MAP_END_Y && placeableActor.getTilesY() > 1) {
            TileActor tile;
            if ((tile = this.getPrevTileActorOnYAxis(placeableActor.getTilesY() - 1)) != null) {
                flag = tile.place(placeableActor);
            }
        }
        else {
            placeableActor.clearBaseTiles();
            placeableActor.setBasePrimaryTile(this);
            TileActor tempActorOnX = this;
            // No null checks are made here, so the whole footprint must exist; a missing neighbour
            // throws NullPointerException.
            for (int i = 0; i < placeableActor.getTilesX(); ++i) {
                TileActor tempActorOnY = tempActorOnX;
                for (int j = 0; j < placeableActor.getTilesY(); ++j) {
                    tempActorOnY.lock(placeableActor);
                    placeableActor.allBaseTiles.add(tempActorOnY);

                    tempActorOnY = tempActorOnY.getNextTileActorOnYAxis();
                }

                tempActorOnX = tempActorOnX.getNextTileActorOnXAxis();
            }
            move(placeableActor);
            flag = true;
        }
        return flag;
    }

    public void move(PlaceableActor placeableActor) {
        // Runs layout first so that width is current before centring.
        placeableActor.layout();
        // Centres the actor horizontally over the tile and aligns it to the tile's y. Example:
        // with a tile width of 64 and an actor width of 128, x becomes tile.x - 32.
        placeableActor.x = this.x - (placeableActor.width/2 - this.width/2);
        placeableActor.y = this.y;
    }

    public TileActor getPrevTileActorOnXAxis(int hop) {
        // Name-based lookups return null when no tile with that name exists in the parent, and
        // they need this tile to have a parent.
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX - hop, isoY));
    }

    public TileActor getPrevTileActorOnXAxis() {
        return getPrevTileActorOnXAxis(1);
    }

    public TileActor getNextTileActorOnXAxis(int hop) {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX + hop, isoY));
    }

    public TileActor getNextTileActorOnXAxis() {
        return getNextTileActorOnXAxis(1);
    }

    /**
     * Unlike the name-based lookups, this goes through baseTileGroup and can create the missing
     * tile.
     */
    public TileActor getNextTileActorOnXAxis(boolean createIfNeeded) {
        return getTileActorAt(this.isoX + 1, this.isoY, createIfNeeded);
    }

    public TileActor getPrevTileActorOnYAxis(int hop) {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX, isoY - hop));
    }

    public TileActor getPrevTileActorOnYAxis() {
        return getPrevTileActorOnYAxis(1);
    }

    public TileActor getNextTileActorOnYAxis(int hop) {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX, isoY + hop));
    }

    public TileActor getNextTileActorOnYAxis() {
        return getNextTileActorOnYAxis(1);
    }

    public TileActor getNextTileActorOnYAxis(boolean createIfNeeded) {
        return getTileActorAt(this.isoX, this.isoY + 1, createIfNeeded);
    }

    public TileActor getNextTileActorByHops(int hopsX, int hopsY) {
        return (TileActor) this.parent.findActor(BaseGroup.getTileName(isoX + hopsX, isoY + hopsY));
    }

    public static Vector2 getMapCoordinatesFromIsoCoordinates(int isoX, int isoY, int mapSizeY, Vector2 outCoords) {
        return getMapCoordinatesFromIsoCoordinatesIsoSize(isoX, isoY, mapSizeY, 1, outCoords);
    }

    /**
     * x moves with isoX - isoY from an origin of mapSizeY half-tiles, and y rises with isoX +
     * isoY. isoSize shifts x left by half a tile per unit, and the division is integer. Example:
     * with width 64, height 32, mapSizeY 10, iso (3,1) and isoSize 1, x = 320 + 64 - 32 = 352 and
     * y = 16 * 4 = 64.
     */
    public static Vector2 getMapCoordinatesFromIsoCoordinatesIsoSize(int isoX, int isoY, int mapSizeY, int isoSize, Vector2 outCoords) {
        int tileWidth = TiledAsset.getTileWidth();
        int tileHeight = TiledAsset.getTileHeight();

        outCoords.x = mapSizeY * tileWidth/2 + tileWidth/2 * (isoX - isoY) - tileWidth/2 * isoSize;
        outCoords.y = tileHeight/2 * (isoX + isoY);
        return outCoords;
    }

    /**
     * Converts the viewport centre to stage coordinates and hit-tests the tile group.
     */
    public static TileActor getScreenCenterTileActor() {
        int x = Config.VIEWPORT_WIDTH/2;
        int y = Config.VIEWPORT_HEIGHT/2;
        Vector2 out = new Vector2();
        KiwiGame.gameStage.toStageCoordinates(x, y, out);
        TileActor center = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(out.x, out.y);
        return center;
    }

    @Override
    public void tap(int count) {
        // Taps act only on empty tiles. Outside edit mode the nearest free helper is sent here,
        // and in edit mode the context actor is dismissed.
        if (placedActor == null) {
            if (!KiwiGame.gameStage.editMode) {
                Helper.actWithNearestFreeHelper(this);
            }
            if (KiwiGame.gameStage.editMode) {
                KiwiGame.gameStage.removeContextActor();
            }
        }
    }

    @Override
    public float distanceFrom(TileActor dest) {
        // Returns the Euclidean distance in grid units rather than pixels, so (0,0) to (3,4) gives
        // 5.
        float dx = dest.isoX - isoX;
        float dy = dest.isoY - isoY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void doHelperAction(HelperActor helperActor) {
        helperActor.walkToTarget(this);
    }

    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> extraDropResources) {

    }

    @Override
    public String toString() {
        return "[Tile:: x:" + isoX + ", y:" + isoY + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this.isoX;
        result = prime * result + this.isoY;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = true;
        if (this == obj)
            ret = true;
        else if (obj == null) {
            ret = false;
        }
        else if (!(obj instanceof TileActor)) {
            ret = false;
        }
        else {
            TileActor other = (TileActor) obj;
            if (this.isoX != other.isoX)
                ret = false;
            else if (this.isoY != other.isoY)
                ret = false;
        }
        return ret;
    }

    @Override
    public void delete() {
        this.remove();
    }

    @Override
    public Actor hit(float x, float y) {
        // Rejects hits on transparent pixels, so overlapping tile bounding boxes resolve to the
        // tile actually drawn under the point.
        Actor a = super.hit(x, y);
        if (a == null) {
            a = null;
        }
        else {
            if (isTransparent((int)x, (int)y)) {
                a = null;
            }
        }
        return a;
    }

    /**
     * Searches in rings outward from the start tile. At level L it walks the square perimeter from
     * (x+L, y+L) going -x, -y, +x, +y, 2L+1 tiles per side, and returns the first tile where the
     * block fits; if none fits, it recurses with L+1. Example: level 1 around (5,5) scans
     * (6,6),(5,6),(4,6), then (4,6),(4,5),(4,4), and so on. Past level 10 every call returns the
     * original tile, even though it is not available.
     */
    public static TileActor findClosestFreeTileWithDimension(TileActor tile, int level, int sectionWidth, int sectionHeight) {
        TileActor tile_ = tile;
        if (level <= 10) {
            if (tile_.isAvailable(sectionWidth, sectionHeight) == false) {
                int x = tile_.isoX + level;
                int y = tile_.isoY + level;

                int i = 0;
                for (i = 0; i < level * 2 + 1; i++) {
                    tile_ = TileActor.getTileActorAt(x - i, y);
                    if (tile_ != null && tile_.isAvailable(sectionWidth, sectionHeight))
                        return tile_;
                }
                // Steps back to the last tile visited, since the loop left i one past the side
                // length.
                x = x - i + 1;
                for (i = 0; i < level * 2 + 1; i++) {
                    tile_ = TileActor.getTileActorAt(x, y - i);
                    if (tile_ != null && tile_.isAvailable(sectionWidth, sectionHeight))
                        return tile_;
                }
                y = y - i + 1;
                for (i = 0; i < level * 2 + 1; i++) {
                    tile_ = TileActor.getTileActorAt(x + i, y);
                    if (tile_ != null && tile_.isAvailable(sectionWidth, sectionHeight))
                        return tile_;
                }
                x = x + i - 1;
                for (i = 0; i < level * 2 + 1; i++) {
                    tile_ = TileActor.getTileActorAt(x, y + i);
                    if (tile_ != null && tile_.isAvailable(sectionWidth, sectionHeight))
                        return tile_;
                }
                y = y + i - 1;

                tile_ = findClosestFreeTileWithDimension(tile, level + 1, sectionWidth, sectionHeight);
            }
        }
        return tile_;
    }

    /**
     * Starts from the screen-centre tile, falling back to the configured default centre (which
     * also recentres the camera) and then to a random free tile. While any free tiles exist, it
     * searches outward from there for a block of the requested size. The camera then moves to the
     * result, which can still be null.
     */
    public static TileActor findClosestFreeTileOnScreenCenter(int squareSizeX, int squareSizeY) {
        TileActor centerTile = getScreenCenterTileActor();
        if (centerTile == null) {
            int centerCoords[] = Config.getDefaultGameCenterCoords();
            centerTile = KiwiGame.gameStage.baseTileGroup.getTileAt(centerCoords[0], centerCoords[1]);
            KiwiGame.gameStage.centerGameScreen();
        }

        if (centerTile == null) {
            centerTile = getRandomFreeTile();
        }
        if (centerTile != null && freeTiles.isEmpty() == false) {
            centerTile = findClosestFreeTileWithDimension(centerTile, 0, squareSizeX, squareSizeY);
        }
        KiwiGame.gameStage.moveCameraToTileActor(centerTile);
        return centerTile;
    }

    /**
     * Clears all shared registers; tiles created afterwards register again through unlock.
     */
    public static void disposeOnFinish() {
        freeTiles.clear();
        helpersTiles.clear();
        freeTilesMap.clear();
    }

    public PlaceableActor getPlaceableActor(ActionActor actionActor) {
        // Prefers an occupant that is not a path, then the first action actor on the tile, and
        // otherwise returns null.
        return (placedActor != null && !placedActor.isPath()) ? placedActor : !actionActorList.isEmpty() ? actionActorList.get(0) : null;
    }

    public PlaceableActor getPlaceableActor() {
        // This variant puts action actors ahead of the occupant, and the occupant can be a path.
        return !actionActorList.isEmpty() ? actionActorList.get(0) : placedActor;
    }

    public List<ActionActor> getActionActorsList() {
        return actionActorList;
    }

    public static void disposeOnSocialVisiting() {
        disposeOnFinish();
    }

    public boolean isTileDirty() {
        return isTileDirty;
    }

    public void setTileDirty(boolean isTileDirty) {
        this.isTileDirty = isTileDirty;
    }

    public int getZOrder() {
        // Tiles on the same diagonal share this value; for example, (2,3) gives 6.
        return isoX + isoY + 1;
    }
}
