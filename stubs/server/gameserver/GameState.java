// Stands in for the game's server: the game data file and every player's rows, changed by the player's calls.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The game data file (a GameResponse whose jsonObject holds the static tables, the market version
 * and a new player's starting rows) and, per player, the rows that player's calls changed. Diffs
 * are built from both. Everything is kept in memory; a player this server does not know starts
 * from the starting rows.
 */
class GameState {
	/** The UserDataWrapper fields: a player's rows. Every other key of the data file is a static table. */
	static final Set<String> USER_KEYS = new HashSet<String>(Arrays.asList("userShard", "userCreationtime", "userDetail",
			"userAssets", "userResources", "serverEpochTimeAtSessionStart", "userSocialGifts", "userLevels", "userAnimalCitizens",
			"userAnimalHelpers", "pendingAcknowledgedTownVisits", "userNeighborGifts", "userExpansionCount", "pendingSocialGifts",
			"userSocialProfiles", "userSocialData", "userSocialShard", "userExpansions", "maxUserAssetIdOnServer", "neighborStat",
			"neighborLevel", "userAllNeighborDetails", "userAnimalHelpersProperties", "userCollectables", "userRequestLog",
			"userQuests", "userQuestTasks", "userFeaturesAndSales", "userDailyBonus", "userSubscriptionPlans"));
	/** The client's resources as its urls name them (DbResource.Resource names, lower case). */
	static final Set<String> RESOURCES = new HashSet<String>(Arrays.asList("silver", "gold", "crystal", "binoculars", "xp", "happiness"));
	static final int JACKPOT_STARTED = 0, JACKPOT_FINISHED = 2;

	private final JsonObject staticTables = new JsonObject();
	private final JsonObject startRows = new JsonObject();
	private int version = 0;
	private final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
	/** The cross promotion's settings: off until the owners switch it on (publishXpromo, or -Dgameserver.xpromo=true). */
	private int xpromoVersion = 1;
	private boolean xpromoEnabled = Boolean.getBoolean("gameserver.xpromo");
	private long lastUserId = 10000;
	private long lastGiftId = 0;
	/** Transfers asked for: new device id -> the player who moves there. */
	private final Map<String, Long> pendingTransfers = new HashMap<String, Long>();
	private final Jackpot jackpot = new Jackpot();

	static class Player {
		final long id;
		final String creationTime;
		String deviceId = "";
		String email = "";
		String country = "";
		int payerFlag = 0;
		JsonObject rows;
		/** The player's own network profile, once registered: network user id, name, picture. */
		String kiwiId, kiwiName, picture;
		final Map<String, String> networkIds = new HashMap<String, String>();
		final Map<Long, Neighbor> neighbors = new LinkedHashMap<Long, Neighbor>();
		final List<JsonObject> pendingGifts = new ArrayList<JsonObject>();
		/** Visitor id -> the gift boxes that visitor has in this town (their userAssets rows). */
		final Map<Long, Player> visitorGifts = new HashMap<Long, Player>();
		int giftsSent, giftsAccepted, giftsRequested, invitesSent, fbInvitesSent;
		/** XP level -> server time it was reached. */
		final Map<Integer, Long> levelTimes = new HashMap<Integer, Long>();
		int transferStatus = 0;
		String installedApps = "";
		int xpromoImpressions = 0;
		/** Cross-promotion deals whose incentive this player has been given. */
		final Set<String> creditedDeals = new LinkedHashSet<String>();
		/** The push registration id the device sent, and the client's events (analytics) as they came. */
		String gcmRegistrationId;
		final JsonArray events = new JsonArray();
		/** The cross promotion's own events (xpromoservice/time_track). */
		final JsonArray xpromoEvents = new JsonArray();
		/** Offers this player took (xapppromo/trigger_action), and the rewards given to them for it, per source "kiwi:game:package". */
		final JsonArray xpromoOffers = new JsonArray();
		final JsonObject sourceResources = new JsonObject();

		Player(long id, String creationTime) {
			this.id = id;
			this.creationTime = creationTime;
		}
	}

	static class Neighbor {
		int status;
		int isFromUserSide;
		long sendTime;
		long lastGiftTime;
	}

	static class Jackpot {
		int id = 0;
		String resource = "";
		long total = 0;
		long endTime = 0;
		boolean drawn = false;
		/** Ended before the end time the clients send (endJackpot). */
		boolean endedEarly = false;
		String winner = "";
		String lastWinner = "";
		long previousTotal = 0;
		String previousResource = "";
		final Map<Long, Integer> tickets = new LinkedHashMap<Long, Integer>();
	}

	GameState(File dataFile) {
		if (!dataFile.isFile()) {
			System.err.println("Game server stand-in: no game data file at " + dataFile + "; static tables and starting rows are empty");
			return;
		}
		try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			JsonObject data = root.has("jsonObject") ? root.getAsJsonObject("jsonObject") : root;
			for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
				if (entry.getKey().equals("version")) {
					version = entry.getValue().getAsInt();
				} else if (USER_KEYS.contains(entry.getKey())) {
					startRows.add(entry.getKey(), entry.getValue());
				} else {
					staticTables.add(entry.getKey(), entry.getValue());
				}
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("Game data file " + dataFile + " cannot be read", e);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- players

	/** users/new: a new user id, or the id of the game moved to this device. */
	synchronized JsonObject newUser(Params q) {
		String deviceId = q.get("device_id", "");
		Long transferred = pendingTransfers.remove(deviceId);
		Player p;
		boolean firstTime = transferred == null || !players.containsKey(transferred);
		if (firstTime) {
			p = createPlayer(++lastUserId);
		} else {
			p = players.get(transferred);
		}
		p.deviceId = deviceId;
		p.email = q.get("email", p.email);
		p.country = q.get("country", p.country);
		JsonObject answer = ok();
		answer.addProperty("itemId", String.valueOf(p.id));
		JsonArray parameters = new JsonArray();
		parameters.add(param("is_first_time", firstTime ? "1" : "0"));
		parameters.add(param("creation_time", p.creationTime));
		parameters.add(param("payer_flag", String.valueOf(p.payerFlag)));
		parameters.add(param("country", p.country));
		answer.add("parameters", parameters);
		return answer;
	}

	private static JsonObject param(String key, String value) {
		JsonObject object = new JsonObject();
		object.addProperty("key", key);
		object.addProperty("value", value);
		return object;
	}

	private Player createPlayer(long id) {
		Player p = new Player(id, String.valueOf(now()));
		p.rows = startRows.deepCopy();
		if (!p.rows.has("userLevels")) {
			p.rows.addProperty("userLevels", "1,1");
		}
		players.put(id, p);
		lastUserId = Math.max(lastUserId, id);
		return p;
	}

	private Player player(String userId) {
		long id;
		try {
			id = Long.parseLong(userId.trim());
		} catch (RuntimeException e) {
			return null;
		}
		if (id <= 0) {
			return null;
		}
		Player p = players.get(id);
		return p != null ? p : createPlayer(id);
	}

	/** A player this server knows, or null. */
	private Player known(String userId) {
		try {
			return players.get(Long.parseLong(userId.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	// ---- answers

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "success");
		answer.addProperty("itemId", "");
		return answer;
	}

	static JsonObject failure(String reason) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", "failure");
		answer.addProperty("itemId", reason);
		return answer;
	}

	/** A new value for a game parameter (its row added when missing) in a newer version of the tables, which clients then fetch. */
	synchronized void publishGameParameter(String id, String value) {
		version++;
		if (!staticTables.has("gameParameters")) {
			staticTables.add("gameParameters", new JsonArray());
		}
		JsonObject row = findOrAdd(staticTables.getAsJsonArray("gameParameters"), "id", id);
		row.addProperty("value", value);
		row.addProperty("unit", "");
		row.addProperty("version", version);
	}

	synchronized JsonObject playerRows(String userId) {
		Player p = known(userId);
		return p == null ? null : p.rows.deepCopy();
	}

	/** clientevents: the body is a JSON array of the client's events, kept per player. */
	synchronized JsonObject events(Params q, String body) {
		Player p = player(q.get("user_id", ""));
		if (p != null && body.trim().startsWith("[")) {
			p.events.addAll(JsonParser.parseString(body).getAsJsonArray());
		}
		return ok();
	}

	/** What the server holds of a player's device: its push registration id and the events it sent. */
	synchronized JsonObject deviceRecord(String userId) {
		Player p = known(userId);
		JsonObject record = new JsonObject();
		if (p != null) {
			record.addProperty("gcmRegistrationId", p.gcmRegistrationId);
			record.add("events", p.events.deepCopy());
			record.add("xpromoOffers", p.xpromoOffers.deepCopy());
			record.add("xpromoEvents", p.xpromoEvents.deepCopy());
			record.add("sourceResources", p.sourceResources.deepCopy());
		}
		return record;
	}

	synchronized void putPlayerRow(String userId, String key, JsonElement value) {
		player(userId).rows.add(key, value);
	}

	/** diff/diff_staticdata, read by the client straight as a UserDataWrapper: the tables when its version is older. */
	synchronized JsonObject staticDiff(Params q) {
		JsonObject wrapper = q.getLong("version", 0) < version ? staticTables.deepCopy() : new JsonObject();
		wrapper.addProperty("version", version);
		return wrapper;
	}

	/** One request of the client (alone or out of a batch), as a GameResponse. */
	synchronized JsonObject answer(String route, Params q, Params batch) {
		if (route.equals("diff/diff_staticdata")) {
			JsonObject answer = ok();
			answer.add("jsonObject", staticDiff(q));
			return answer;
		}
		if (route.equals("diff/batch_diff_neighbor")) {
			return neighborDiff(q);
		}
		String userId = q.get("user_id", batch != null ? batch.get("user_id", "") : "");
		Player p = player(userId);
		if (p == null) {
			// events and logs may come before the player has an id
			return route.equals("clientevents") || route.startsWith("logger/") ? ok() : failure("no user_id");
		}
		if (batch != null) {
			p.deviceId = batch.get("device_id", p.deviceId);
		}
		if (route.equals("resources/set_resources")) {
			for (String key : q.keys()) {
				if (RESOURCES.contains(key)) {
					resourceRow(p, key).addProperty("quantity", q.getLong(key, 0));
				}
			}
		} else {
			applyResourceDiffs(q, p);
		}
		for (int i = 0; q.has("collectable_id_" + i); i++) {
			JsonObject row = collectableRow(p, q.get("collectable_id_" + i));
			row.addProperty("count", row.get("count").getAsInt() + q.getInt("collectable_quantity_" + i, 0));
		}
		JsonObject answer = ok();
		String first = route.contains("/") ? route.substring(0, route.indexOf('/')) : route;
		if (first.equals("assets")) {
			// while visiting (friend_id), the visitor's gift boxes are kept with the town visited
			Player visited = q.has("friend_id") ? player(q.get("friend_id", "")) : null;
			assetAction(route, q, visited != null && visited != p ? giftsOf(visited, p) : p);
		} else if (first.equals("animalhelpers")) {
			helperAction(route, q, p);
		} else if (first.equals("quests") || first.equals("questtasks")) {
			questAction(route, q, p);
		} else if (first.equals("social")) {
			answer.addProperty("itemId", socialAction(route, q, p));
		} else if (first.equals("salesandfeatures")) {
			answer.addProperty("itemId", saleAction(route, q, p));
		} else if (first.equals("jackpot")) {
			answer.addProperty("itemId", jackpotAction(route, q, p).toString());
		} else if (first.equals("gameTransfer")) {
			answer.addProperty("itemId", transferAction(route, q, p));
		} else if (first.equals("diff")) {
			if (route.equals("diff/resources")) {
				answer.add("sourceResources", p.sourceResources.deepCopy());
				p.sourceResources.entrySet().clear();
			} else {
				boolean withTables = route.equals("diff/batch_diff_totaldata") || q.getLong("version", 0) < version;
				answer.add("jsonObject", wrapper(p, withTables));
			}
		} else {
			otherAction(route, q, p, answer);
		}
		return answer;
	}

	/**
	 * Resource differences in the url, added to the player's counts. They come after level_xp; an
	 * asset's own "happiness" (add_happiness, a sale asset's add) comes before it.
	 */
	private void applyResourceDiffs(Params q, Player p) {
		for (String key : q.keys()) {
			if (!RESOURCES.contains(key)) {
				continue;
			}
			List<String> values = q.all(key);
			int from = key.equals("happiness") && q.position("happiness") < q.position("level_xp") ? 1 : 0;
			for (int i = from; i < values.size(); i++) {
				try {
					JsonObject row = resourceRow(p, key);
					row.addProperty("quantity", row.get("quantity").getAsLong() + Long.parseLong(values.get(i).trim()));
				} catch (NumberFormatException e) {
					// not a count
				}
			}
		}
	}

	/** The diff payload (a UserDataWrapper): the player's rows, with the static tables when asked. */
	private JsonObject wrapper(Player p, boolean withTables) {
		JsonObject wrapper = withTables ? staticTables.deepCopy() : new JsonObject();
		for (Map.Entry<String, JsonElement> entry : p.rows.entrySet()) {
			wrapper.add(entry.getKey(), entry.getValue().deepCopy());
		}
		wrapper.addProperty("version", version);
		wrapper.addProperty("serverEpochTimeAtSessionStart", now());
		wrapper.addProperty("userCreationtime", p.creationTime);
		wrapper.addProperty("maxUserAssetIdOnServer", maxUserAssetId(p));
		if (!wrapper.has("userShard")) {
			// one shard holds every player here
			wrapper.addProperty("userShard", "0");
			wrapper.addProperty("userSocialShard", "0");
		}
		wrapper.add("userSocialProfiles", socialProfiles(p));
		wrapper.add("userSocialData", socialData(p));
		wrapper.add("userAllNeighborDetails", neighborDetails(p));
		wrapper.add("pendingSocialGifts", pendingGifts(p));
		return wrapper;
	}

	private long maxUserAssetId(Player p) {
		long max = 0;
		for (String key : new String[] {"userAssets", "userAnimalHelpers"}) {
			for (JsonElement row : rows(p, key)) {
				max = Math.max(max, row.getAsJsonObject().get("id").getAsLong());
			}
		}
		return max;
	}

	/** diff/batch_diff_neighbor: user_id is the neighbor visited, friend_id the visitor. */
	private JsonObject neighborDiff(Params q) {
		Player neighbor = player(q.get("user_id", ""));
		if (neighbor == null) {
			return failure("unknown neighbor");
		}
		JsonObject wrapper = wrapper(neighbor, false);
		String levels = neighbor.rows.get("userLevels").getAsString();
		// "1,<xp level>" as userLevels; the stat's second field is the neighbor's XP (the name plate's bar)
		wrapper.addProperty("neighborLevel", levels);
		wrapper.addProperty("neighborStat", resourceRow(neighbor, "happiness").get("quantity").getAsLong() + ","
				+ resourceRow(neighbor, "xp").get("quantity").getAsLong());
		Player visitor = known(q.get("friend_id", ""));
		wrapper.add("userNeighborGifts", visitor != null ? rows(giftsOf(neighbor, visitor), "userAssets") : new JsonArray());
		JsonObject answer = ok();
		answer.add("jsonObject", wrapper);
		return answer;
	}

	private static Player giftsOf(Player town, Player visitor) {
		Player gifts = town.visitorGifts.get(visitor.id);
		if (gifts == null) {
			gifts = new Player(visitor.id, "");
			gifts.rows = new JsonObject();
			town.visitorGifts.put(visitor.id, gifts);
		}
		return gifts;
	}

	// ---- rows

	private static JsonArray rows(Player p, String key) {
		JsonElement rows = p.rows.get(key);
		if (rows == null || !rows.isJsonArray()) {
			rows = new JsonArray();
			p.rows.add(key, rows);
		}
		return rows.getAsJsonArray();
	}

	private static JsonObject find(JsonArray rows, String field, String value) {
		for (JsonElement row : rows) {
			JsonElement id = row.getAsJsonObject().get(field);
			if (id != null && !id.isJsonNull() && id.getAsString().equals(value)) {
				return row.getAsJsonObject();
			}
		}
		return null;
	}

	private static void remove(JsonArray rows, String field, String value) {
		JsonObject row = find(rows, field, value);
		if (row != null) {
			rows.remove(row);
		}
	}

	/** The row whose field is value; a new one (with that field) when there is none. */
	private static JsonObject findOrAdd(JsonArray rows, String field, String value) {
		JsonObject row = find(rows, field, value);
		if (row == null) {
			row = new JsonObject();
			if (value.matches("-?\\d+")) {
				row.addProperty(field, Long.parseLong(value));
			} else {
				row.addProperty(field, value);
			}
			rows.add(row);
		}
		return row;
	}

	private static JsonObject resourceRow(Player p, String resource) {
		JsonObject row = findOrAdd(rows(p, "userResources"), "id", resource);
		if (!row.has("quantity")) {
			row.addProperty("quantity", 0);
		}
		return row;
	}

	private static JsonObject collectableRow(Player p, String collectableId) {
		JsonObject row = findOrAdd(rows(p, "userCollectables"), "collectableId", collectableId);
		if (!row.has("count")) {
			row.addProperty("count", 0);
		}
		return row;
	}

	/** The state an asset starts in: its "first" state in the assetStates table, else its first listed. */
	private int firstStateOf(String assetId) {
		JsonElement states = staticTables.get("assetStates");
		int found = 0;
		if (states == null || !states.isJsonArray()) {
			return found;
		}
		for (JsonElement element : states.getAsJsonArray()) {
			JsonObject state = element.getAsJsonObject();
			JsonElement asset = state.get("asset");
			if (asset == null) {
				continue;
			}
			String id = asset.isJsonObject() ? asset.getAsJsonObject().get("id").getAsString() : asset.getAsString();
			if (id.equals(assetId)) {
				if (state.has("state") && "first".equals(state.get("state").getAsString())) {
					return state.get("id").getAsInt();
				}
				if (found == 0) {
					found = state.get("id").getAsInt();
				}
			}
		}
		return found;
	}

	/** The state's activity is a limited harvest (the activities table's limitedHarvest). */
	private boolean isLimitedHarvest(String assetStateId) {
		JsonObject state = find(staticTables.getAsJsonArray("assetStates"), "id", assetStateId);
		JsonObject activity = state == null ? null : find(staticTables.getAsJsonArray("activities"), "id",
				state.getAsJsonObject("activity").get("id").getAsString());
		return activity != null && activity.has("limitedHarvest") && activity.get("limitedHarvest").getAsBoolean();
	}

	private static void addAsset(Player p, String userAssetId, int assetStateId, int x, int y, boolean inventory, boolean flipped,
			int happiness, int maxRegenerateCount) {
		JsonArray assets = rows(p, "userAssets");
		remove(assets, "id", userAssetId);
		JsonObject row = new JsonObject();
		row.addProperty("id", Long.parseLong(userAssetId));
		row.addProperty("assetStateId", assetStateId);
		row.addProperty("x", x);
		row.addProperty("y", y);
		row.addProperty("stateStartTime", now());
		row.addProperty("activityStartTime", 0);
		row.addProperty("flipStatus", flipped);
		row.addProperty("happiness", happiness);
		row.addProperty("isInventoryItem", inventory);
		row.addProperty("regenerateCount", 0);
		row.addProperty("maxRegenerateCount", maxRegenerateCount);
		row.addProperty("level", 1);
		assets.add(row);
	}

	private void assetAction(String route, Params q, Player p) {
		JsonArray assets = rows(p, "userAssets");
		String userAssetId = q.get("user_asset_id", "");
		JsonObject asset = find(assets, "id", userAssetId);
		switch (route) {
		case "assets/add":
		case "assets/purchase":
			if (userAssetId.matches("\\d+")) {
				addAsset(p, userAssetId, q.getInt("asset_state_id", firstStateOf(q.get("asset_id", ""))), q.getInt("xpos", 0),
						q.getInt("ypos", 0), "1".equals(q.get("inventory_flag")), "1".equals(q.get("flip_status")),
						q.position("happiness") < q.position("level_xp") ? q.getInt("happiness", 0) : 0,
						q.getInt("max_regenerate_count", 0));
			}
			break;
		case "assets/purchase_bogo": {
			String[] ids = q.get("user_asset_id", "").split(","), assetIds = q.get("asset_id", "").split(",");
			String[] xs = q.get("xpos", "").split(","), ys = q.get("ypos", "").split(","), max = q.get("max_regenerate_count", "").split(",");
			for (int i = 0; i < ids.length; i++) {
				if (ids[i].matches("\\d+") && i < assetIds.length) {
					addAsset(p, ids[i], firstStateOf(assetIds[i]), number(xs, i), number(ys, i), "1".equals(q.get("inventory_flag")), false, 0,
							number(max, i));
				}
			}
			break;
		}
		case "assets/sell":
		case "assets/sellwarehouse":
		case "assets/delete":
		case "assets/debris_clear":
			remove(assets, "id", userAssetId);
			break;
		case "assets/bulk_drag":
			for (String entry : q.get("user_asset_x_y", "").split(":")) {
				String[] parts = entry.split("_");
				JsonObject row = parts.length == 3 ? find(assets, "id", parts[0]) : null;
				if (row != null) {
					row.addProperty("x", Integer.parseInt(parts[1]));
					row.addProperty("y", Integer.parseInt(parts[2]));
				}
			}
			break;
		case "assets/bulk_flip":
		case "assets/flip":
			for (String entry : q.get("user_asset_flip_status", "").split(":")) {
				String[] parts = entry.split("_");
				JsonObject row = parts.length == 2 ? find(assets, "id", parts[0]) : null;
				if (row != null) {
					row.addProperty("flipStatus", parts[1].equals("1"));
				}
			}
			break;
		case "assets/expansion":
			for (String id : q.get("deleted", "").split(":")) {
				remove(assets, "id", id);
			}
			for (String entry : q.get("added", "").split(":")) {
				// asset id _ state id _ x _ y _ user asset id; the asset id may hold '_' itself
				String[] parts = entry.split("_");
				int n = parts.length;
				if (n >= 5 && parts[n - 1].matches("\\d+")) {
					addAsset(p, parts[n - 1], Integer.parseInt(parts[n - 4]), Integer.parseInt(parts[n - 3]), Integer.parseInt(parts[n - 2]), false,
							false, 0, 0);
				}
			}
			break;
		case "assets/user_expansion": {
			JsonArray expansions = rows(p, "userExpansions");
			for (String list : new String[] {"deleted", "added"}) {
				String value = q.get(list, "");
				if (value.indexOf('$') >= 0) {
					value = value.substring(0, value.indexOf('$'));
				}
				for (String entry : value.split(":")) {
					String[] xy = entry.split("_");
					if (xy.length != 2) {
						continue;
					}
					for (JsonElement row : expansions) {
						if (row.getAsJsonObject().get("x").getAsString().equals(xy[0]) && row.getAsJsonObject().get("y").getAsString().equals(xy[1])) {
							expansions.remove(row);
							break;
						}
					}
					if (list.equals("added")) {
						JsonObject row = new JsonObject();
						row.addProperty("x", Integer.parseInt(xy[0]));
						row.addProperty("y", Integer.parseInt(xy[1]));
						expansions.add(row);
					}
				}
			}
			break;
		}
		case "assets/reset_user_expansion":
			p.rows.add("userExpansions", new JsonArray());
			break;
		default:
			if (asset == null) {
				break;
			}
			switch (route) {
			case "assets/update": {
				// a harvest of a limited-harvest state counts toward the asset's regrowths, up to its maximum
				int count = asset.has("regenerateCount") ? asset.get("regenerateCount").getAsInt() : 0;
				if (asset.has("maxRegenerateCount") && count < asset.get("maxRegenerateCount").getAsInt()
						&& isLimitedHarvest(asset.get("assetStateId").getAsString())) {
					asset.addProperty("regenerateCount", count + 1);
				}
				asset.addProperty("assetStateId", q.getInt("asset_state_id", asset.get("assetStateId").getAsInt()));
				asset.addProperty("stateStartTime", now());
				asset.addProperty("level", q.getInt("level", 1));
				asset.addProperty("x", q.getInt("xpos", asset.get("x").getAsInt()));
				asset.addProperty("y", q.getInt("ypos", asset.get("y").getAsInt()));
				break;
			}
			case "assets/update_activity":
				asset.addProperty("activityStartTime", now());
				asset.addProperty("level", q.getInt("level", 1));
				if (q.has("craftitem")) {
					asset.addProperty("craftitem", q.get("craftitem"));
				}
				break;
			case "assets/cancel_activity":
				asset.addProperty("activityStartTime", asset.get("stateStartTime").getAsLong() - 1);
				break;
			case "assets/add_happiness":
				asset.addProperty("happiness", q.getInt("happiness", 0));
				break;
			case "assets/inventory":
				asset.addProperty("isInventoryItem", "1".equals(q.get("inventory_flag")));
				asset.addProperty("x", q.getInt("xpos", 0));
				asset.addProperty("y", q.getInt("ypos", 0));
				asset.addProperty("flipStatus", "1".equals(q.get("isFlipped")));
				break;
			case "assets/updateregeneratecount":
				asset.addProperty("maxRegenerateCount", q.getInt("max_regenerate_count", 0));
				asset.addProperty("regenerateCount", 0);
				break;
			case "assets/upgrade_level":
				asset.addProperty("level", q.getInt("level", asset.get("level").getAsInt() + 1));
				break;
			default:
				// speed_up: the client changes the state itself; the resources are applied above
				break;
			}
		}
	}

	private static int number(String[] values, int i) {
		try {
			return Integer.parseInt(values[i].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private void helperAction(String route, Params q, Player p) {
		JsonArray helpers = rows(p, "userAnimalHelpers");
		String id = q.get("user_animal_helper_id", "");
		switch (route) {
		case "animalhelpers/purchase":
		case "animalhelpers/add":
		case "animalhelpers/purchase_bogo": {
			String[] ids = id.split(","), names = q.get("helper_name", "").split(",");
			for (int i = 0; i < ids.length && i < names.length; i++) {
				if (ids[i].matches("\\d+") && find(helpers, "id", ids[i]) == null) {
					JsonObject row = new JsonObject();
					row.addProperty("id", Long.parseLong(ids[i]));
					row.addProperty("helperId", names[i]);
					row.addProperty("activeOutfitId", 1);
					row.addProperty("purchasedOutfits", "1");
					row.addProperty("userAssetId", 0);
					helpers.add(row);
				}
			}
			return;
		}
		case "animalhelpers/delete":
			remove(helpers, "id", id);
			return;
		default:
			break;
		}
		JsonObject helper = find(helpers, "id", id);
		if (helper == null) {
			return;
		}
		switch (route) {
		case "animalhelpers/act":
			helper.addProperty("userAssetId", Math.max(0, q.getLong("user_asset_id", 0)));
			break;
		case "animalhelpers/finish_act":
			helper.addProperty("userAssetId", 0);
			break;
		case "animalhelpers/purchase_and_update_outfit": {
			String outfit = q.get("outfit_id", "1");
			String bought = helper.has("purchasedOutfits") ? helper.get("purchasedOutfits").getAsString() : "1";
			if (!Arrays.asList(bought.split(",")).contains(outfit)) {
				helper.addProperty("purchasedOutfits", bought + "," + outfit);
			}
			helper.addProperty("activeOutfitId", q.getInt("outfit_id", 1));
			break;
		}
		case "animalhelpers/update_outfit":
			helper.addProperty("activeOutfitId", q.getInt("outfit_id", 1));
			break;
		default:
			// move: a helper's place is not kept
			break;
		}
	}

	private void questAction(String route, Params q, Player p) {
		JsonArray quests = rows(p, "userQuests");
		switch (route) {
		case "questtasks/progress": {
			// a completed task (a skip sends its count so far with completed=1) stays at its required count
			int count = q.getInt("current_count", 0);
			if ("1".equals(q.get("completed", "0"))) {
				count = Math.max(count, q.getInt("required_count", count));
			}
			findOrAdd(rows(p, "userQuestTasks"), "questTaskId", q.get("quest_task_id", "0")).addProperty("currentCount", count);
			break;
		}
		case "questtasks/skip": {
			// a task skipped with gold counts as done: its required quantity
			JsonObject task = find(staticTables.getAsJsonArray("questTasks"), "id", q.get("quest_task_id", "0"));
			findOrAdd(rows(p, "userQuestTasks"), "questTaskId", q.get("quest_task_id", "0")).addProperty("currentCount", task != null ? task.get("requiredQuantity").getAsInt() : 1);
			break;
		}
		case "quests/progress_complete":
			// quests=id;status;n;[task ids]:id;status;n;[task ids]...
			for (String entry : q.get("quests", "").split(":")) {
				String[] parts = entry.split(";", -1);
				if (parts.length >= 3 && parts[0].length() > 0 && parts[1].equals("completed")) {
					// the client refuses completed quests among a player's quests
					remove(quests, "questId", parts[0]);
				} else if (parts.length >= 3 && parts[0].length() > 0) {
					JsonObject row = findOrAdd(quests, "questId", parts[0]);
					row.addProperty("questStatus", parts[1]);
					row.addProperty("dependsonCompletedCount", number(parts, 2));
				}
			}
			break;
		case "quests/update_state":
		case "quests/force_update_state":
		case "quests/pre_activate":
		case "quests/restore":
		case "quests/set_actual_expiry": {
			String questId = q.get("quest_id", "");
			if (questId.length() == 0) {
				break;
			}
			JsonObject row = findOrAdd(quests, "questId", questId);
			if (q.has("state")) {
				row.addProperty("questStatus", q.get("state"));
			}
			if (q.has("depends_on_completed")) {
				row.addProperty("dependsonCompletedCount", q.getInt("depends_on_completed", 0));
			}
			if (q.has("expiry_time")) {
				row.addProperty("actualExpiryTime", q.getLong("expiry_time", 0));
			}
			break;
		}
		default:
			// skips: the resources are applied above and the client sends the progress after
			break;
		}
	}

	private void otherAction(String route, Params q, Player p, JsonObject answer) {
		switch (route) {
		case "xapppromo/trigger_action":
		case "kiwirewards/give_incentive_to_source":
			xpromoOffer(route, q, p);
			break;
		case "levels/update_level_string": {
			String levels = q.get("level_id", "");
			if (levels.contains(",")) {
				p.rows.addProperty("userLevels", levels);
			}
			break;
		}
		case "animalcitizens/unlocked": {
			String citizen = q.get("animal_citizen_id", "");
			String unlocked = p.rows.has("userAnimalCitizens") && !p.rows.get("userAnimalCitizens").isJsonNull()
					? p.rows.get("userAnimalCitizens").getAsString() : "";
			if (citizen.length() > 0 && !Arrays.asList(unlocked.split(",")).contains(citizen)) {
				p.rows.addProperty("userAnimalCitizens", unlocked.length() == 0 ? citizen : unlocked + "," + citizen);
			}
			break;
		}
		case "collectables/update":
		case "collectables/createusercollectable":
		case "minigamecollectables/mini_game_collectable_update": {
			String collectableId = q.get("collectable_id", "");
			if (collectableId.length() > 0) {
				collectableRow(p, collectableId).addProperty("count", q.getInt("count", 0));
			}
			if (q.has("jackpot_id") && q.getInt("jackpot_id", 0) == jackpot.id && !jackpot.drawn) {
				int tickets = q.getInt("diff_count", 0);
				jackpot.total += (long) tickets * q.getInt("juc", 0);
				Integer held = jackpot.tickets.get(p.id);
				jackpot.tickets.put(p.id, (held == null ? 0 : held) + tickets);
			}
			break;
		}
		case "dailybonuses/update": {
			JsonObject bonus = new JsonObject();
			bonus.addProperty("lastAppPlayedTime", q.getLong("last_app_played_time", 0));
			bonus.addProperty("lastBonusShowedTime", q.getLong("last_bonus_showed_time", 0));
			bonus.addProperty("miniGameOdd", q.getInt("mini_game_odds", 0));
			p.rows.add("userDailyBonus", bonus);
			break;
		}
		case "plans/purchase":
		case "subsplans/purchase": {
			p.payerFlag = 1;
			JsonObject order = new JsonObject();
			order.addProperty("orderId", q.get("order_id", ""));
			order.addProperty("planId", q.getInt("plan_id", 0));
			JsonArray data = new JsonArray();
			data.add(order);
			JsonObject credited = new JsonObject();
			credited.add("data", data);
			answer.addProperty("itemId", credited.toString());
			if (route.equals("subsplans/purchase")) {
				JsonObject plan = findOrAdd(rows(p, "userSubscriptionPlans"), "orderId", q.get("order_id", ""));
				plan.addProperty("productId", q.get("product_id", ""));
				// a month from the purchase
				plan.addProperty("expiryTime", now() + 30L * 24 * 3600);
			}
			break;
		}
		case "gcm/save_registration_id":
			p.gcmRegistrationId = q.get("registration_id", null);
			break;
		default:
			// the rest (logs, slots, features, failures ...) are only taken note of
			break;
		}
	}

	// ---- social

	private String socialAction(String route, Params q, Player p) {
		JsonObject answer = new JsonObject();
		switch (route) {
		case "social/check_existing_user": {
			Player known = p.kiwiId != null ? p : null;
			String email = q.get("email", "");
			for (Player other : players.values()) {
				if (known == null && other.kiwiId != null && email.length() > 0 && email.equals(other.email)) {
					known = other;
				}
			}
			if (known == null) {
				answer.addProperty("type", "new");
			} else {
				answer.addProperty("type", "old");
				answer.addProperty("id", known.kiwiId);
				answer.addProperty("name", known.kiwiName);
			}
			break;
		}
		case "social/validate_kiwi_id": {
			String kiwiName = q.get("kiwi_id", "").trim();
			boolean valid = kiwiName.length() > 0 && findByKiwiName(kiwiName) == null;
			answer.addProperty("id", kiwiName);
			answer.addProperty("valid", String.valueOf(valid));
			break;
		}
		case "social/new_kiwi_user":
			p.kiwiId = String.valueOf(p.id);
			p.kiwiName = q.get("name", q.get("alias", p.kiwiId));
			p.picture = q.get("profile_pic_id", "bearcub");
			p.email = q.get("email", p.email);
			p.networkIds.put("kiwi", p.kiwiId);
			answer.addProperty("id", p.kiwiId);
			answer.addProperty("name", p.kiwiName);
			answer.addProperty("picture", p.picture);
			break;
		case "social/register_user":
		case "social/register_user_return_invite":
			p.networkIds.put(q.get("network_source", ""), q.get("network_user_id", ""));
			if (p.picture == null) {
				p.picture = q.get("profile_pic_id", null);
			}
			if (route.endsWith("return_invite")) {
				return notifications(p);
			}
			break;
		case "social/more_notifications":
			return notifications(p);
		case "social/search_neighbors":
		case "social/recommend_friends": {
			String kiwiName = q.get("kiwi_id", ""), email = q.get("email", "");
			JsonArray data = new JsonArray();
			for (Player other : players.values()) {
				boolean match = route.endsWith("recommend_friends") ? other != p
						: (kiwiName.length() > 0 && kiwiName.equalsIgnoreCase(other.kiwiName)) || (email.length() > 0 && email.equals(other.email));
				if (match && other.kiwiId != null) {
					JsonObject friend = new JsonObject();
					friend.addProperty("id", other.kiwiId);
					friend.addProperty("name", other.kiwiName);
					friend.addProperty("picture", other.picture);
					friend.addProperty("installed", true);
					data.add(friend);
				}
			}
			answer.add("data", data);
			break;
		}
		case "social/invite_friends":
		case "social/invite_default_friend":
			for (String networkUserId : q.get("to_network_user_ids", "").split(",")) {
				Player other = findByNetworkId(networkUserId);
				if (other != null && other != p && !p.neighbors.containsKey(other.id)) {
					relate(p, other, 0, 1);
					relate(other, p, 0, 0);
				}
				if ("facebook".equalsIgnoreCase(q.get("network_source", ""))) {
					p.fbInvitesSent++;
				} else {
					p.invitesSent++;
				}
			}
			break;
		case "social/invite_requests_response":
			for (String id : q.get("to_user_ids", "").split(",")) {
				Player other = known(id);
				if (other == null || other == p) {
					continue;
				}
				if (q.getInt("request_response", 0) == 1) {
					relate(p, other, 1, 0);
					relate(other, p, 1, 1);
				} else {
					p.neighbors.remove(other.id);
					other.neighbors.remove(p.id);
				}
			}
			break;
		case "social/remove_neighbors":
			for (String entry : q.get("neighbors", "").split(":")) {
				Player other = known(entry.split(",")[0]);
				if (other != null) {
					p.neighbors.remove(other.id);
					other.neighbors.remove(p.id);
				}
			}
			break;
		case "social/send_gifts":
			for (String id : q.get("to_users", "").split(",")) {
				Player other = known(id);
				if (other == null || other == p) {
					continue;
				}
				JsonObject gift = new JsonObject();
				gift.addProperty("socialGiftReqId", ++lastGiftId);
				gift.addProperty("name", q.get("name", ""));
				gift.addProperty("type", q.get("type", ""));
				gift.addProperty("quantity", q.getInt("quantity", 1));
				gift.addProperty("status", q.getInt("social_gift_status", 0));
				// expiry_time is the epoch second the client computes; sent as the date it parses ("EEE, d MMM yyyy HH:mm:ss Z")
				gift.addProperty("expiry_date", new java.text.SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", java.util.Locale.US)
						.format(new java.util.Date((q.getLong("expiry_time", 0) > 0 ? q.getLong("expiry_time", 0) : now() + 7 * 24 * 3600) * 1000)));
				gift.addProperty("fromUserId", p.id);
				gift.addProperty("fromNetworkSource", "kiwi");
				gift.addProperty("fromNetworkUserId", p.kiwiId != null ? p.kiwiId : String.valueOf(p.id));
				gift.addProperty("fromNetworkUserName", p.kiwiName != null ? p.kiwiName : "");
				gift.addProperty("fromPicture", p.picture != null ? p.picture : "");
				other.pendingGifts.add(gift);
				p.giftsSent++;
				Neighbor neighbor = p.neighbors.get(other.id);
				if (neighbor != null) {
					neighbor.lastGiftTime = now();
				}
			}
			break;
		case "social/gift_accept": {
			String giftId = q.get("user_social_gift_id", "");
			for (JsonObject gift : p.pendingGifts) {
				if (gift.get("socialGiftReqId").getAsString().equals(giftId)) {
					p.pendingGifts.remove(gift);
					p.giftsAccepted++;
					// a request answered (GIFTREQUESTACCEPTED): the asker gets the gift (GIFTSENTFROMREQUEST)
					Player asker = known(gift.get("fromUserId").getAsString());
					if (q.getInt("accepted", 0) == 4 && asker != null) {
						socialAction("social/send_gifts", Params.ofForm("to_users=" + asker.id + "&name=" + q.get("name", "") + "&type=" + q.get("type", "")
								+ "&quantity=" + q.getInt("quantity", 1) + "&social_gift_status=2&expiry_time=" + q.getLong("expiry_time", 0)), p);
					}
					break;
				}
			}
			break;
		}
		default:
			break;
		}
		return answer.size() == 0 ? "" : answer.toString();
	}

	private void relate(Player p, Player other, int status, int isFromUserSide) {
		Neighbor neighbor = p.neighbors.get(other.id);
		if (neighbor == null) {
			neighbor = new Neighbor();
			neighbor.sendTime = now();
			p.neighbors.put(other.id, neighbor);
		}
		neighbor.status = status;
		neighbor.isFromUserSide = isFromUserSide;
	}

	private Player findByKiwiName(String kiwiName) {
		for (Player other : players.values()) {
			if (kiwiName.equalsIgnoreCase(other.kiwiName)) {
				return other;
			}
		}
		return null;
	}

	private Player findByNetworkId(String networkUserId) {
		for (Player other : players.values()) {
			if (other.networkIds.containsValue(networkUserId)) {
				return other;
			}
		}
		return null;
	}

	private JsonArray socialProfiles(Player p) {
		JsonArray profiles = new JsonArray();
		if (p.kiwiId != null) {
			JsonObject profile = new JsonObject();
			profile.addProperty("userId", p.id);
			profile.addProperty("networkSource", "kiwi");
			profile.addProperty("networkUserId", p.kiwiId);
			profile.addProperty("networkUserName", p.kiwiName);
			profile.addProperty("picture", p.picture);
			profiles.add(profile);
		}
		return profiles;
	}

	private JsonObject socialData(Player p) {
		JsonObject data = new JsonObject();
		data.addProperty("giftsSent", p.giftsSent);
		data.addProperty("giftsAccepted", p.giftsAccepted);
		data.addProperty("giftsRequested", p.giftsRequested);
		data.addProperty("invitesSent", p.invitesSent);
		data.addProperty("invitesSentInLastMonth", p.invitesSent);
		data.addProperty("fbInvitesSent", p.fbInvitesSent);
		return data;
	}

	private JsonArray neighborDetails(Player p) {
		JsonArray details = new JsonArray();
		for (Map.Entry<Long, Neighbor> entry : p.neighbors.entrySet()) {
			Player other = players.get(entry.getKey());
			Neighbor neighbor = entry.getValue();
			JsonObject detail = new JsonObject();
			detail.addProperty("userId", other.id);
			detail.addProperty("networkSource", "kiwi");
			detail.addProperty("networkUserId", other.kiwiId != null ? other.kiwiId : String.valueOf(other.id));
			detail.addProperty("networkUserName", other.kiwiName != null ? other.kiwiName : "");
			detail.addProperty("picture", other.picture != null ? other.picture : "");
			detail.addProperty("status", neighbor.status);
			detail.addProperty("isFromUserSide", neighbor.isFromUserSide);
			detail.addProperty("lastGiftTime", neighbor.lastGiftTime);
			detail.addProperty("lastGiftRequestedTime", 0);
			detail.addProperty("neighborRequestSendTime", neighbor.sendTime);
			detail.addProperty("gameId", "");
			details.add(detail);
		}
		return details;
	}

	private JsonArray pendingGifts(Player p) {
		JsonArray gifts = new JsonArray();
		for (JsonObject gift : p.pendingGifts) {
			gifts.add(gift.deepCopy());
		}
		return gifts;
	}

	/**
	 * The social diff as the client reads it from itemId: the pairs without braces, in single
	 * quotes. inviteSlotCount is the player's invite slot collectable, -1 when there is none.
	 */
	private String notifications(Player p) {
		JsonObject diff = new JsonObject();
		diff.addProperty("inviteSent", p.invitesSent);
		JsonObject slots = find(rows(p, "userCollectables"), "collectableId", "inviteslotcollectable");
		diff.addProperty("inviteSlotCount", slots != null ? slots.get("count").getAsInt() : -1);
		diff.addProperty("fbInvitesSent", p.fbInvitesSent);
		diff.add("userAllNeighborDetails", neighborDetails(p));
		diff.add("pendingSocialGifts", pendingGifts(p));
		String text = diff.toString().replace('"', '\'');
		return text.substring(1, text.length() - 1);
	}

	// ---- sales, jackpot, transfer

	private String saleAction(String route, Params q, Player p) {
		switch (route) {
		case "salesandfeatures/update_level_time": {
			int level = q.getInt("level_xp", 1);
			if (!p.levelTimes.containsKey(level)) {
				p.levelTimes.put(level, q.getLong("level_reached_time", now()));
			}
			return "";
		}
		case "salesandfeatures/get_level_time": {
			// when the player first reached at least that level
			int asked = q.getInt("level", 1);
			Integer best = null;
			for (int level : p.levelTimes.keySet()) {
				if (level >= asked && (best == null || level < best)) {
					best = level;
				}
			}
			JsonArray data = new JsonArray();
			if (best != null) {
				JsonObject entry = new JsonObject();
				entry.addProperty("level", best);
				entry.addProperty("level_reached_at", String.valueOf(p.levelTimes.get(best)));
				data.add(entry);
			}
			JsonObject answer = new JsonObject();
			answer.add("data", data);
			return answer.toString();
		}
		case "salesandfeatures/set_start_time": {
			String id = q.get("features_id", "");
			if (id.length() > 0) {
				findOrAdd(rows(p, "userFeaturesAndSales"), "featuresAndSaleId", id).addProperty("startTime", now() + q.getLong("start_time_delta", 0));
			}
			return "";
		}
		case "salesandfeatures/set_end_time":
			remove(rows(p, "userFeaturesAndSales"), "featuresAndSaleId", q.get("features_id", ""));
			return "";
		default:
			return "";
		}
	}

	synchronized void endJackpot() {
		jackpot.endTime = now();
		jackpot.endedEarly = true;
	}

	private JsonObject jackpotAction(String route, Params q, Player p) {
		int id = q.getInt("jackpot_id", jackpot.id);
		if (id > 0 && id != jackpot.id && q.has("jackpot_resource")) {
			// a new jackpot: the one before becomes the previous one
			jackpot.previousTotal = jackpot.total;
			jackpot.previousResource = jackpot.resource;
			jackpot.id = id;
			jackpot.resource = q.get("jackpot_resource", "");
			jackpot.total = q.getLong("jackpot_initial_reward", 0);
			jackpot.drawn = false;
			jackpot.endedEarly = false;
			jackpot.winner = "";
			jackpot.tickets.clear();
		}
		if (q.has("jackpot_end_time") && id == jackpot.id && !jackpot.endedEarly) {
			jackpot.endTime = q.getLong("jackpot_end_time", jackpot.endTime);
		}
		if (!jackpot.drawn && jackpot.id > 0 && jackpot.endTime > 0 && now() >= jackpot.endTime) {
			// the player holding the most tickets wins
			long winner = 0;
			int most = 0;
			for (Map.Entry<Long, Integer> entry : jackpot.tickets.entrySet()) {
				if (entry.getValue() > most) {
					most = entry.getValue();
					winner = entry.getKey();
				}
			}
			jackpot.drawn = true;
			jackpot.winner = winner > 0 ? String.valueOf(winner) : "";
			if (winner > 0) {
				jackpot.lastWinner = jackpot.winner;
			}
		}
		JsonObject answer = new JsonObject();
		if (route.equals("jackpot/fetch_jackpot")) {
			Player winner = jackpot.winner.length() > 0 ? players.get(Long.parseLong(jackpot.winner)) : null;
			answer.addProperty("jackpot_id", String.valueOf(jackpot.id));
			answer.addProperty("total_jackpot", String.valueOf(jackpot.total));
			answer.addProperty("jackpot_resource", jackpot.resource);
			answer.addProperty("previous_jackpot_total", String.valueOf(jackpot.previousTotal));
			answer.addProperty("previous_jackpot_resource", jackpot.previousResource);
			answer.addProperty("winner_user_id", jackpot.winner);
			answer.addProperty("last_winner_user_id", jackpot.lastWinner);
			answer.addProperty("network_user_name", winner != null && winner.kiwiName != null ? winner.kiwiName : "");
			answer.addProperty("profile_pic_id", winner != null && winner.picture != null ? winner.picture : "");
		} else {
			answer.addProperty("jackpot_status", jackpot.drawn ? JACKPOT_FINISHED : JACKPOT_STARTED);
			answer.addProperty("jackpot_id", String.valueOf(jackpot.id));
			answer.addProperty("reward", jackpot.drawn && jackpot.winner.equals(String.valueOf(p.id)) ? jackpot.resource + ":" + jackpot.total : "");
		}
		return answer;
	}

	/**
	 * getTransferStatus: 2 when the new device runs a game here (the transfer overwrites it), 0 when
	 * no game of this server is on that device. transferGameToNewDevice: the next new-user request
	 * of that device gets this player's id.
	 */
	private String transferAction(String route, Params q, Player p) {
		String newDeviceId = q.get("new_device_id", "");
		if (route.endsWith("transferGameToNewDevice")) {
			if (q.getInt("transfer_status", 0) == 2 && newDeviceId.length() > 0) {
				pendingTransfers.put(newDeviceId, p.id);
			}
			return "";
		}
		p.transferStatus = 0;
		for (Player other : players.values()) {
			if (other != p && newDeviceId.length() > 0 && newDeviceId.equals(other.deviceId)) {
				p.transferStatus = 2;
			}
		}
		JsonObject status = new JsonObject();
		status.addProperty("transfer_status", String.valueOf(p.transferStatus));
		JsonArray data = new JsonArray();
		data.add(status);
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer.toString();
	}

	/**
	 * The cross-promotion calls: xpromoservice posts (form-encoded) of the installed apps and the
	 * promotions shown, the deals credited to a player and the credited deals asked for, kept per user.
	 */
	synchronized JsonObject xpromo(String route, Params form) {
		if (route.equals("xpromo/diff")) {
			return xpromoDiff(form);
		}
		Player p = null;
		for (String key : form.keys()) {
			if (p == null && key.contains("user")) {
				p = player(form.get(key, ""));
			}
		}
		if (p == null) {
			return failure("no user");
		}
		if (route.endsWith("installed_apps")) {
			p.installedApps = form.get("installed_apps", "");
		} else if (route.equals("inxppromo/get_credited_deals")) {
			JsonObject answer = ok();
			answer.addProperty("credited_deals", String.join(",", p.creditedDeals));
			return answer;
		} else if (route.equals("xpromoservice/time_track")) {
			JsonObject event = new JsonObject();
			for (String key : form.keys()) {
				event.addProperty(key, form.get(key, ""));
			}
			p.xpromoEvents.add(event);
		} else {
			p.xpromoImpressions++;
		}
		return ok();
	}

	/** Switches the cross promotion on or off for the game, as its owners do: a new settings version. */
	synchronized void publishXpromo(boolean enabled) {
		xpromoEnabled = enabled;
		xpromoVersion++;
	}

	/**
	 * The cross promotion's settings (xpromo/diff), newer than the client's version or else empty.
	 * No web-view deal is listed, since nothing here can show a web page.
	 */
	private JsonObject xpromoDiff(Params q) {
		JsonObject answer = new JsonObject();
		if (q.getInt("version", 0) < xpromoVersion) {
			answer.addProperty("version", xpromoVersion);
			answer.addProperty("placement_frequency", 4);
			answer.addProperty("max_rejection", 5);
			answer.addProperty("min_level", 3);
			answer.addProperty("xpromo_enabled", xpromoEnabled ? 1 : 0);
			answer.add("inxp_game_details", new JsonArray());
		}
		return answer;
	}

	/**
	 * A player who takes an offer (xapppromo/trigger_action) leaves the promoted game, the action
	 * asked for there and the rewards, under their email and device. When a player with that email
	 * or device does the action in the promoted game (kiwirewards/give_incentive_to_source), the
	 * offer's player gets its rewards ("gold:5,silver:10"), as the promoted game's resources in
	 * their next diff/resources, and the game's deal counts as credited to them.
	 */
	private void xpromoOffer(String route, Params q, Player p) {
		String email = q.get("email", ""), deviceId = q.get("device_id", ""), action = q.get("action", "");
		if (route.equals("xapppromo/trigger_action")) {
			for (JsonElement taken : p.xpromoOffers) {
				if (taken.getAsJsonObject().get("target_game_id").getAsInt() == q.getInt("target_game_id", 0)
						&& !taken.getAsJsonObject().get("credited").getAsBoolean()) {
					return;
				}
			}
			JsonObject offer = new JsonObject();
			offer.addProperty("email", email);
			offer.addProperty("device_id", deviceId);
			offer.addProperty("target_game_id", q.getInt("target_game_id", 0));
			offer.addProperty("action", action);
			offer.addProperty("resources", q.get("resources", ""));
			offer.addProperty("credited", false);
			p.xpromoOffers.add(offer);
			return;
		}
		for (Player source : players.values()) {
			for (JsonElement element : source.xpromoOffers) {
				JsonObject offer = element.getAsJsonObject();
				boolean sameUser = (email.length() > 0 && email.equals(offer.get("email").getAsString()))
						|| (deviceId.length() > 0 && deviceId.equals(offer.get("device_id").getAsString()));
				if (!sameUser || !action.equals(offer.get("action").getAsString()) || offer.get("credited").getAsBoolean()) {
					continue;
				}
				offer.addProperty("credited", true);
				int gameId = offer.get("target_game_id").getAsInt();
				source.creditedDeals.add(String.valueOf(gameId));
				JsonObject game = staticTables.has("crossPromoGames") ? find(staticTables.getAsJsonArray("crossPromoGames"), "id", String.valueOf(gameId)) : null;
				String key = "kiwi:" + gameId + ":" + (game != null ? game.get("packageName").getAsString() : "");
				JsonObject rewards = source.sourceResources.has(key) ? source.sourceResources.getAsJsonObject(key) : new JsonObject();
				for (String reward : offer.get("resources").getAsString().split(",")) {
					String[] pair = reward.trim().split("\\s*:\\s*");
					if (pair.length == 2) {
						int held = rewards.has(pair[0]) ? rewards.get(pair[0]).getAsInt() : 0;
						rewards.addProperty(pair[0], held + Integer.parseInt(pair[1]));
					}
				}
				source.sourceResources.add(key, rewards);
			}
		}
	}
}
