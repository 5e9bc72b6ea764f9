package com.draviria.animaltown.user;

import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tile the player's expansions opened, as the diff sends it. The static maps hold every opened
 * tile: x to its y values and y to its x values.
 */
public class UserExpansion {
	public static Map<Integer, List<Integer>> userExpansionXPositionMap = new HashMap<Integer, List<Integer>>();
	public static Map<Integer, List<Integer>> userExpansionYPositionMap = new HashMap<Integer, List<Integer>>();
	public static int numberOfExpansionPoints = 0;

	public int x;
	public int y;

	public UserExpansion() {
	}

	public UserExpansion(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * The loaded user data's expansions (null: none) become the opened tiles.
	 */
	public static void initialize(UserExpansion[] loaded) {
		userExpansionXPositionMap.clear();
		userExpansionYPositionMap.clear();
		numberOfExpansionPoints = 0;
		for (int i = 0; loaded != null && i < loaded.length; i++) {
			add(loaded[i].x, loaded[i].y);
		}
	}

	public static boolean contains(int x, int y) {
		List<Integer> ys = userExpansionXPositionMap.get(x);
		return ys != null && ys.contains(y);
	}

	private static void add(int x, int y) {
		if (!userExpansionXPositionMap.containsKey(x)) {
			userExpansionXPositionMap.put(x, new ArrayList<Integer>());
		}
		userExpansionXPositionMap.get(x).add(y);
		if (!userExpansionYPositionMap.containsKey(y)) {
			userExpansionYPositionMap.put(y, new ArrayList<Integer>());
		}
		userExpansionYPositionMap.get(y).add(x);
		numberOfExpansionPoints++;
	}

	/**
	 * "x_y" of every opened tile, joined by ':'.
	 */
	private static String getExistingString() {
		StringBuilder existing = new StringBuilder();
		for (Map.Entry<Integer, List<Integer>> entry : userExpansionXPositionMap.entrySet()) {
			for (Integer y : entry.getValue()) {
				if (existing.length() > 0) {
					existing.append(":");
				}
				existing.append(entry.getKey()).append("_").append(y);
			}
		}
		return existing.toString();
	}

	/**
	 * Records the group's tiles as opened and sends the expansion, with its cost and rewards, to
	 * the server.
	 */
	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> resourcesDifference, BorderActor actor) {
		String existing = getExistingString();
		List<UserExpansion> added = new ArrayList<UserExpansion>();
		for (TileActor tile : tileGroup.members) {
			if (!contains(tile.isoX, tile.isoY)) {
				added.add(new UserExpansion(tile.isoX, tile.isoY));
				add(tile.isoX, tile.isoY);
			}
		}
		ServerApi.takeAction(ServerAction.EXPANSION, existing, added, new ArrayList<UserExpansion>(), resourcesDifference, true, actor);
	}

	public static void debugThings() {
		EventLogger.GENERAL.debug("UserExpansion points : " + numberOfExpansionPoints + " tiles : " + getExistingString());
	}
}
