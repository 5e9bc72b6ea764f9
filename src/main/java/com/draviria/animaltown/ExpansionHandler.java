package com.draviria.animaltown;

import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.backend.ServerAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets quests ask for things to be found by expanding: while an expansion quest is on, each
 * finished expansion places one asset in the wanted state on the land just opened, until the
 * quest has as many as it counts.
 */
public class ExpansionHandler {

	/**
	 * Wanted state to how many more the expansions should still bring, in the order asked.
	 */
	private static Map<AssetState, Integer> prioritizedStates = new LinkedHashMap<AssetState, Integer>();

	/**
	 * countAll is how many the quest wants and quantity how many it already has, e.g. 3 and 1
	 * leave 2 to bring.
	 */
	public static void prioritize(AssetState state, int quantity, int countAll) {
		if (state == null) {
			return;
		}
		int remaining = countAll - quantity;
		if (remaining > 0) {
			prioritizedStates.put(state, remaining);
		}
		else {
			prioritizedStates.remove(state);
		}
	}

	/**
	 * The quest is over, so its state is no longer brought by expansions.
	 */
	public static void deprioritize(AssetState state, int count) {
		prioritizedStates.remove(state);
	}

	/**
	 * Places the first wanted asset on the expanded block whose base tile is given, if it fits
	 * there, and reports it added. Returns whether an actor was added.
	 */
	public static boolean afterExpansion(TileActor blockBaseTile) {
		if (blockBaseTile == null || prioritizedStates.isEmpty()) {
			return false;
		}
		AssetState state = prioritizedStates.keySet().iterator().next();
		Asset asset = state.getAsset();
		if (asset == null || !blockBaseTile.isAvailable(asset.numTilesX, asset.numTilesY)) {
			return false;
		}
		PlaceableActor actor = state.place(blockBaseTile, DraggableActor.class);
		if (actor == null) {
			return false;
		}
		ServerApi.takeAction(ServerAction.ADD, actor, null, true);
		actor.initializeStateTransitions();

		int remaining = prioritizedStates.get(state) - 1;
		if (remaining > 0) {
			prioritizedStates.put(state, remaining);
		}
		else {
			prioritizedStates.remove(state);
		}
		return true;
	}
}
