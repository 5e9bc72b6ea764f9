package com.draviria.animaltown;

import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the player's town on the map: the ground tiles, every user asset as its actor, and the
 * ground sprites of the open area. It keeps the user assets by id and the lists other parts look
 * into (lost cargo, neighbor gifts, limited-edition assets), and makes the border actors an
 * expansion adds.
 */
public class UserAssetRenderer {

	/**
	 * True while the town is being built from saved data: misplaced assets are then only logged,
	 * and z-order is computed once at the end instead of per actor.
	 */
	public static boolean initialRender = true;

	public static Map<Long, UserAsset> userAssetIdMap = new HashMap<Long, UserAsset>();
	public static List<UserAsset> lostCargoAssetList = new ArrayList<UserAsset>();
	public static List<UserAsset> neighborGiftUserAssetList = new ArrayList<UserAsset>();
	/**
	 * Lower-case ids of the limited-edition ("le") assets the player owns; their downloads are
	 * kept.
	 */
	public static List<String> leAssetsNotToBeRemovedList = new ArrayList<String>();
	/**
	 * Ground sprite id to the iso coordinates of the tile blocks drawn with it, waiting to be
	 * handed to the stage.
	 */
	public static HashMap<Integer, ArrayList<Integer[]>> baseTileCoords = new HashMap<Integer, ArrayList<Integer[]>>();

	private static UserAssetRenderer instance;

	public static UserAssetRenderer getInstance() {
		if (instance == null) {
			instance = new UserAssetRenderer();
		}
		return instance;
	}

	/**
	 * Builds the ground grid, takes the loaded expansions as the opened tiles, places every user
	 * asset that is not in the inventory (but a border on opened land), hides the tiles under the
	 * borders and queues the ground sprites of the open blocks.
	 */
	public void initialize() {
		userAssetIdMap.clear();
		lostCargoAssetList.clear();
		neighborGiftUserAssetList.clear();
		leAssetsNotToBeRemovedList.clear();
		baseTileCoords.clear();

		for (int isoX = Config.MAP_START_X; isoX <= Config.MAP_END_X; isoX++) {
			for (int isoY = Config.MAP_START_Y; isoY <= Config.MAP_END_Y; isoY++) {
				KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, true);
			}
		}

		UserAsset[] userAssets = User.userDataWrapper != null ? User.userDataWrapper.userAssets : null;
		if (User.userDataWrapper != null) {
			UserExpansion.initialize(User.userDataWrapper.userExpansions);
		}
		if (userAssets != null) {
			for (UserAsset userAsset : userAssets) {
				// a border on land that an expansion opened is gone
				if (userAsset.getAsset() != null && userAsset.getAsset().isBorder() && UserExpansion.contains(userAsset.x, userAsset.y)) {
					continue;
				}
				addUserAsset(userAsset);
			}
		}
		// a neighbour's town: the gift boxes this player left there earlier
		UserAsset[] neighborGifts = User.userDataWrapper != null ? User.userDataWrapper.userNeighborGifts : null;
		if (neighborGifts != null) {
			for (UserAsset userAsset : neighborGifts) {
				addUserAsset(userAsset);
			}
		}

		for (int isoX = Config.MAP_START_X; isoX <= Config.MAP_END_X; isoX++) {
			for (int isoY = Config.MAP_START_Y; isoY <= Config.MAP_END_Y; isoY++) {
				TileActor tile = TileActor.getTileActorAt(isoX, isoY);
				if (tile != null && isBorderTile(tile)) {
					tile.visible = false;
				}
			}
		}
		for (int isoX = Config.MAP_START_X; isoX <= Config.MAP_END_X; isoX++) {
			for (int isoY = Config.MAP_START_Y; isoY <= Config.MAP_END_Y; isoY++) {
				TileActor tile = TileActor.getTileActorAt(isoX, isoY);
				if (tile != null && isBlockBase(tile) && tile.visible) {
					addToBaseTiles(new Integer[] { isoX, isoY });
				}
			}
		}
		KiwiGame.gameStage.addBaseTileCoords(baseTileCoords);
		baseTileCoords.clear();
	}

	/**
	 * Records the asset and, unless it waits in the inventory, places its actor at its saved
	 * tile.
	 */
	public PlaceableActor addUserAsset(UserAsset userAsset) {
		userAssetIdMap.put(userAsset.id, userAsset);
		Asset asset = userAsset.getAsset();
		if (asset == null) {
			return null;
		}
		String assetId = asset.id.toLowerCase();
		if (assetId.startsWith("le") && !leAssetsNotToBeRemovedList.contains(assetId)) {
			leAssetsNotToBeRemovedList.add(assetId);
		}
		if (userAsset.isInventoryItem()) {
			userAsset.addUserAssetToInventory();
			return null;
		}
		if (asset.isLostCategoryAsset()) {
			lostCargoAssetList.add(userAsset);
		}
		if (asset.isNeighborGift()) {
			neighborGiftUserAssetList.add(userAsset);
		}
		// A loaded asset comes without its state registered: counts, getActors and quests read
		// these maps.
		userAsset.addToAssetStateMap();
		userAsset.addToCategoryAssetMap();
		return userAsset.place();
	}

	/**
	 * Forgets the asset and takes its actor off the stage.
	 */
	public void removeUserAsset(UserAsset userAsset) {
		userAssetIdMap.remove(userAsset.id);
		lostCargoAssetList.remove(userAsset);
		neighborGiftUserAssetList.remove(userAsset);
		if (userAsset.associatedActor != null) {
			KiwiGame.gameStage.removeActor(userAsset.associatedActor);
		}
	}

	public static UserAsset findUserAsset(long userAssetId) {
		return userAssetIdMap.get(userAssetId);
	}

	private static boolean isBorderTile(TileActor tile) {
		PlaceableActor actor = tile.placedActor;
		return actor != null && (actor instanceof BorderActor || actor instanceof SecondBorderActor
				|| actor.name.contains(Config.SECOND_BORDER_NAME) || actor.name.contains(Config.FIRST_BORDER_NAME));
	}

	/**
	 * One ground sprite covers BASETILE_ISO_SIZE tiles each way, from the map's start corner.
	 */
	private static boolean isBlockBase(TileActor tile) {
		return (tile.isoX - Config.MAP_START_X) % Config.BASETILE_ISO_SIZE == 0 && (tile.isoY - Config.MAP_START_Y) % Config.BASETILE_ISO_SIZE == 0;
	}

	/**
	 * Queues the block at these coordinates with a ground sprite picked by its position, so the
	 * same block always shows the same sprite.
	 */
	public static void addToBaseTiles(Integer[] isoCoords) {
		int spriteCount = Config.BASETILE_SPRITE_ROWS * Config.BASETILE_SPRITE_COLS;
		int spriteId = Math.abs(isoCoords[0] * 31 + isoCoords[1] * 17) % spriteCount;
		if (!baseTileCoords.containsKey(spriteId)) {
			baseTileCoords.put(spriteId, new ArrayList<Integer[]>());
		}
		baseTileCoords.get(spriteId).add(isoCoords);
	}

	/**
	 * A new border actor on the tile, in one of the first-border states picked at random. It is
	 * registered like a loaded asset; with user expansion the expansion itself is what the server
	 * is told.
	 */
	public static BorderActor createBorderAsset(TileActor tileActor) {
		if (BorderActor.firstBorderAssetStates == null) {
			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
		}
		List<AssetState> states = BorderActor.firstBorderAssetStates;
		Collections.shuffle(states);
		UserAsset userAsset = new UserAsset(states.get(0), tileActor.isoX, tileActor.isoY);
		userAssetIdMap.put(userAsset.id, userAsset);
		BorderActor borderActor = Asset.place(userAsset, tileActor, BorderActor.class);
		tileActor.visible = false;
		return borderActor;
	}

	/**
	 * Puts second-border thicket on the free tiles just outside a border actor, on the side or
	 * sides given by borderSide (TOP +y, RIGHT +x, BOTTOM -y, LEFT -x; a corner covers both sides
	 * and the diagonal between them). With addZOrder each is sorted into the draw order at once.
	 */
	public static void addSecondBorderNeighbours(BorderActor borderActor, int borderSide, boolean addZOrder) {
		TileActor baseTile = borderActor.getBasePrimaryTile();
		if (baseTile == null) {
			return;
		}
		int dx = 0, dy = 0;
		if ((borderSide & BorderActor.TOP) != 0) dy = 1;
		if ((borderSide & BorderActor.BOTTOM) != 0) dy = -1;
		if ((borderSide & BorderActor.RIGHT) != 0) dx = 1;
		if ((borderSide & BorderActor.LEFT) != 0) dx = -1;
		if (dx != 0) {
			addSecondBorderActor(baseTile.isoX + dx, baseTile.isoY, addZOrder);
		}
		if (dy != 0) {
			addSecondBorderActor(baseTile.isoX, baseTile.isoY + dy, addZOrder);
		}
		if (dx != 0 && dy != 0) {
			addSecondBorderActor(baseTile.isoX + dx, baseTile.isoY + dy, addZOrder);
		}
	}

	private static void addSecondBorderActor(int isoX, int isoY, boolean addZOrder) {
		TileActor tile = KiwiGame.gameStage.baseTileGroup.getTileAt(isoX, isoY, false);
		if (tile == null || tile.placedActor != null) {
			return;
		}
		int imageIndex = Math.abs(isoX * 31 + isoY * 17) % Config.SECOND_BORDER_IMAGE_COUNT + 1;
		TiledAsset asset = TiledAsset.get(Config.BGS_FOLDER + Config.CURRENT_LOCATION.getPrefix() + Config.SECOND_BORDER_NAME + "_" + imageIndex + ".png", 1, 1, true);
		SecondBorderActor actor = new SecondBorderActor(Config.SECOND_BORDER_NAME, asset, null, tile, false);
		tile.visible = false;
		KiwiGame.gameStage.addPlaceableActor(actor, addZOrder);
	}

	/**
	 * Called once every loaded asset has taken up its state: the first-border states picked from
	 * at load are released (a later border looks them up again).
	 */
	public static void disposeAfterInitialize() {
		BorderActor.firstBorderAssetStates = null;
	}

	public static void disposeOnFinish() {
		userAssetIdMap.clear();
		lostCargoAssetList.clear();
		neighborGiftUserAssetList.clear();
		leAssetsNotToBeRemovedList.clear();
		baseTileCoords.clear();
		initialRender = true;
		instance = null;
	}
}
