package com.draviria.animaltown.location;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.db.UserDataWrapper;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserExpansion;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's own town kept in memory while the game shows another place (a location or a
 * neighbor's town), so that it can be shown again without loading it from the server. It is a
 * user data wrapper itself, standing for the loaded one.
 */
public class UserData extends UserDataWrapper {

	/**
	 * Helpers that belong to a location other than the current one.
	 */
	public List<UserAnimalHelper> otherLocationUserAnimalHelpers = new ArrayList<UserAnimalHelper>();
	public UserAnimalHelper[] helperActors = new UserAnimalHelper[0];
	public Map<Integer, List<Integer>> userExpansionXPositionMap = new HashMap<Integer, List<Integer>>();
	public Map<Integer, List<Integer>> userExpansionYPositionMap = new HashMap<Integer, List<Integer>>();

	/**
	 * Takes the loaded user data as the town's starting point.
	 */
	public void onInitialization(UserDataWrapper wrapper) {
		for (Class<?> type = UserDataWrapper.class; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(this, field.get(wrapper));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (wrapper.userAnimalHelpers != null) {
			helperActors = wrapper.userAnimalHelpers;
		}
		keepTownState();
	}

	public void onLocationSwitch() {
		keepTownState();
	}

	public void onVisitingNeighbor() {
		keepTownState();
	}

	/**
	 * The town as it is now: its placed assets and its expansions.
	 */
	private void keepTownState() {
		List<UserAsset> assets = new ArrayList<UserAsset>();
		for (List<UserAsset> stateAssets : UserAsset.getAssetStateMap().values()) {
			for (UserAsset userAsset : stateAssets) {
				if (!assets.contains(userAsset)) {
					assets.add(userAsset);
				}
			}
		}
		userAssets = assets.toArray(new UserAsset[assets.size()]);
		userExpansionXPositionMap = copy(UserExpansion.userExpansionXPositionMap);
		userExpansionYPositionMap = copy(UserExpansion.userExpansionYPositionMap);
	}

	private static Map<Integer, List<Integer>> copy(Map<Integer, List<Integer>> map) {
		Map<Integer, List<Integer>> copy = new HashMap<Integer, List<Integer>>();
		for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<Integer>(entry.getValue()));
		}
		return copy;
	}

	/**
	 * Gives the town's sinks their quest parameters again once the quests are running.
	 */
	public void activateSinkActorWithQuestData() {
		for (List<UserAsset> stateAssets : UserAsset.getAssetStateMap().values()) {
			for (UserAsset userAsset : stateAssets) {
				PlaceableActor actor = userAsset.getAssociatedActor();
				if (actor instanceof SinkActor) {
					((SinkActor) actor).initializeSinkParams();
				}
			}
		}
	}
}
