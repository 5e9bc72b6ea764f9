package com.draviria.animaltown;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the draw order of the objects on the iso map: what stands further back (larger iso
 * coordinates, higher on screen) is drawn first. Objects get even z-orders from a sort of their
 * footprints, and a walking character gets the odd value just above the last object behind it.
 * Under the new isometric implementation the order comes from PlaceableActor.getComputedZOrder
 * instead, and only the shaded tiles are kept here.
 */
public class IsometricRenderer {

	public static final int REMOVED = 0;
	public static final int ADDED = 1;
	public static final int MOVED = 2;

	/**
	 * Tile to the actors whose image shades it, so that whatever stands there is drawn after
	 * them.
	 */
	public static Map<TileActor, List<PlaceableActor>> dirtyTileActorMap = new HashMap<TileActor, List<PlaceableActor>>();

	private static Set<PlaceableActor> placedActors = new LinkedHashSet<PlaceableActor>();

	/**
	 * Registers, moves or forgets an object (operation REMOVED, ADDED or MOVED). A moved object's
	 * shade is taken from its old corners to its new ones. With updateZOrder the object layer is
	 * put back in order at once.
	 */
	public static void updateDependencyMap(PlaceableActor actor, int operation, boolean updateZOrder) {
		if (operation == REMOVED) {
			placedActors.remove(actor);
			return;
		}
		placedActors.add(actor);
		if (Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			if (operation == MOVED) {
				actor.setShadowTileDirty(false, true);
				actor.setShadowTileDirty(true, false);
			}
			if (updateZOrder && actor.parent != null) {
				KiwiGame.gameStage.objectGroupSortChild(actor);
			}
		}
		else if (updateZOrder) {
			KiwiGame.gameStage.reOrderAssetList();
		}
	}

	/**
	 * A character takes the z-order just above the objects behind its tile, so it is drawn in
	 * front of them and behind everything nearer.
	 */
	public static void updateZOrderForActionActor(ActionActor actor, int operation, boolean updateZOrder) {
		if (!Config.USER_NEW_ISOMETRIC_IMPLEMENTATION) {
			int zOrder = -1;
			for (PlaceableActor placed : placedActors) {
				if (!(placed instanceof ActionActor) && placed.getBasePrimaryTile() != null && isBehind(placed, actor)) {
					zOrder = Math.max(zOrder, placed.zOrder + 1);
				}
			}
			actor.zOrder = zOrder;
		}
		if (updateZOrder && actor.parent != null) {
			KiwiGame.gameStage.objectGroupSortChild(actor);
		}
	}

	/**
	 * Whether a is wholly behind b: past b's far edge along x or along y. Footprints span
	 * [isoX, isoX + tilesX) and [isoY, isoY + tilesY).
	 */
	private static boolean isBehind(PlaceableActor a, PlaceableActor b) {
		TileActor tileA = a.getBasePrimaryTile();
		TileActor tileB = b.getBasePrimaryTile();
		return tileA.isoX >= tileB.isoX + b.getTilesX() || tileA.isoY >= tileB.isoY + b.getTilesY();
	}

	/**
	 * Orders the placed objects so each comes after everything behind it, by a depth-first walk
	 * over the "is behind" relation, and numbers them 0, 2, 4 ... Objects without a tile come
	 * last.
	 */
	public static List<PlaceableActor> getSortedListFromDependencyMap() {
		List<PlaceableActor> objects = new ArrayList<PlaceableActor>();
		for (PlaceableActor actor : placedActors) {
			if (!(actor instanceof ActionActor)) {
				actor.isVisitedInDependencyMap = false;
				objects.add(actor);
			}
		}
		// A stable start order (far diagonals first) keeps unrelated objects in a steady order.
		Collections.sort(objects, new Comparator<PlaceableActor>() {
			@Override
			public int compare(PlaceableActor o1, PlaceableActor o2) {
				return depth(o2) - depth(o1);
			}
		});
		List<PlaceableActor> sorted = new ArrayList<PlaceableActor>();
		for (PlaceableActor actor : objects) {
			visit(actor, objects, sorted);
		}
		for (int i = 0; i < sorted.size(); i++) {
			sorted.get(i).zOrder = 2 * i;
		}
		return sorted;
	}

	private static int depth(PlaceableActor actor) {
		TileActor tile = actor.getBasePrimaryTile();
		return tile == null ? Integer.MIN_VALUE / 2 : tile.isoX + tile.isoY;
	}

	private static void visit(PlaceableActor actor, List<PlaceableActor> objects, List<PlaceableActor> sorted) {
		if (actor.isVisitedInDependencyMap) {
			return;
		}
		actor.isVisitedInDependencyMap = true;
		if (actor.getBasePrimaryTile() != null) {
			for (PlaceableActor other : objects) {
				if (other != actor && other.getBasePrimaryTile() != null && isBehind(other, actor)) {
					visit(other, objects, sorted);
				}
			}
		}
		sorted.add(actor);
	}

	/**
	 * The older ordering: walks the ground tiles diagonal by diagonal from the back and numbers
	 * each placed object when its first tile is reached.
	 */
	@Deprecated
	public static void startDiamondScan() {
		List<TileActor> tiles = new ArrayList<TileActor>();
		for (Actor child : KiwiGame.gameStage.baseTileGroup.getActors()) {
			if (child instanceof TileActor) {
				TileActor tile = (TileActor) child;
				tile.isTileVisitedInDiamondScan = false;
				if (tile.placedActor != null) {
					tile.placedActor.isActorVisitedByDiamondScan = false;
				}
				tiles.add(tile);
			}
		}
		Collections.sort(tiles, new Comparator<TileActor>() {
			@Override
			public int compare(TileActor t1, TileActor t2) {
				int diagonal = (t2.isoX + t2.isoY) - (t1.isoX + t1.isoY);
				return diagonal != 0 ? diagonal : t1.isoX - t2.isoX;
			}
		});
		int zOrder = 0;
		for (TileActor tile : tiles) {
			tile.isTileVisitedInDiamondScan = true;
			PlaceableActor actor = tile.placedActor;
			if (actor != null && !actor.isActorVisitedByDiamondScan) {
				actor.isActorVisitedByDiamondScan = true;
				actor.zOrder = 2 * zOrder++;
			}
		}
	}

	public static void disposeOnFinish() {
		dirtyTileActorMap.clear();
		placedActors.clear();
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
}
