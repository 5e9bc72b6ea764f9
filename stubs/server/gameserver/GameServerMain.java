// Stands in for the game's server: a small HTTP server on 127.0.0.1 that answers the client's urls and serves the art.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start with main (optional argument: the port; else the port of the settings file's server urls,
 * else 18080), or in-process with start(port) and stop(). The players' state outlives stop(), so a
 * server stopped and started again in the same process goes on where it was.
 */
public class GameServerMain {
	public static final int DEFAULT_PORT = 18080;
	/** The assets folder of the game (settings file, game data file, art); -Dgameserver.assets overrides it. */
	static final File ASSETS = new File(System.getProperty("gameserver.assets", "src/main/assets"));
	/** Art served for download that the game does not ship (tools/make_placeholders.py writes it). */
	static final File SERVED_ART = new File(System.getProperty("gameserver.art", "stubs/server/art"));
	static final String DATA_FILE = "data/db_070212.json";
	static final String SETTINGS_FILE = "build_env.properties";

	/** The paths the client calls, by their last two segments (or last one), as ServerConfig, ServerAction and the xpromo library name them. */
	static final Set<String> ROUTES = new HashSet<String>(Arrays.asList("clientevents", "diff", "diff/resources",
			"resources/set_resources", "users/new", "batch/process", "assets/add", "assets/purchase", "assets/update",
			"assets/update_activity", "assets/cancel_activity", "assets/bulk_drag", "assets/sell", "assets/sellwarehouse", "assets/flip",
			"assets/delete", "assets/add_happiness", "assets/speed_up", "assets/upgrade_level", "plans/purchase", "plans/failure",
			"questtasks/progress", "questtasks/skip", "quests/progress_complete", "quests/update_state", "quests/skip",
			"quests/force_update_state", "quests/set_actual_expiry", "quests/pre_activate", "quests/restore", "dailybonuses/update",
			"animalhelpers/purchase", "animalhelpers/add", "animalhelpers/move", "animalhelpers/act", "animalhelpers/finish_act",
			"animalhelpers/purchase_and_update_outfit", "animalhelpers/update_outfit", "assets/bulk_flip", "animalhelpers/delete",
			"levels/update_level_string", "animalcitizens/unlocked", "collectables/update", "jam/popup", "assets/expansion",
			"assets/user_expansion", "assets/inventory", "assets/updateregeneratecount", "logger/difflog",
			"collectables/createusercollectable", "logger/log", "gcm/save_registration_id", "mgslots/spin", "assets/debris_clear",
			"assets/reset_user_expansion", "diff/batch_diff_totaldata", "diff/batch_diff_userdata", "diff/batch_diff_neighbor",
			"diff/diff_staticdata", "assets/purchase_bogo", "animalhelpers/purchase_bogo", "jackpot/fetch_jackpot",
			"jackpot/calculate_rewards", "jackpot/fetch_user_reward", "feature/resource_update", "feature/mini_game_resource_update",
			"minigamecollectables/mini_game_collectable_update", "subsplans/purchase", "gameTransfer/transferGameToNewDevice",
			"gameTransfer/getTransferStatus", "salesandfeatures/update_level_time", "salesandfeatures/get_level_time",
			"salesandfeatures/set_start_time", "salesandfeatures/set_end_time", "social/check_existing_user", "social/new_kiwi_user",
			"social/register_user", "social/register_user_return_invite", "social/recommend_friends", "social/validate_kiwi_id",
			"social/search_neighbors", "social/invite_friends", "social/invite_default_friend", "social/invite_requests_response",
			"social/remove_neighbors", "social/send_gifts", "social/gift_accept", "social/more_notifications", "xapppromo/trigger_action",
			"kiwirewards/give_incentive_to_source", "inxppromo/get_credited_deals", "xpromoservice/installed_apps", "xpromoservice/trigger_xpromo_impression",
			"xpromoservice/time_track", "xpromo/diff"));

	private static HttpServer server;
	private static ExecutorService executor;
	private static GameState state;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : settingsPort();
		start(port);
		System.out.println("Game server stand-in listening on http://127.0.0.1:" + port + "/ (assets " + ASSETS.getAbsolutePath() + ")");
	}

	/**
	 * The port of the game server url that the settings file (assets/build_env.properties, read by
	 * BuildEnvHelper) gives the build: env.&lt;build_env&gt;.server_base_url.&lt;appstore&gt;; 18080 when it
	 * names none.
	 */
	public static int settingsPort() {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(new File(ASSETS, SETTINGS_FILE))) {
			settings.load(in);
		} catch (IOException e) {
			return DEFAULT_PORT;
		}
		String url = settings.getProperty("env." + settings.getProperty("build_env", "").trim() + ".server_base_url."
				+ settings.getProperty("appstore", "").trim(), "");
		Matcher m = Pattern.compile("^https?://[^/:]+:(\\d+)").matcher(url.trim());
		return m.find() ? Integer.parseInt(m.group(1)) : DEFAULT_PORT;
	}

	public static synchronized void start(int port) throws IOException {
		if (server != null) {
			stop();
		}
		if (state == null) {
			state = new GameState(new File(ASSETS, DATA_FILE));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "game-server-stand-in");
			thread.setDaemon(true);
			return thread;
		});
		server.setExecutor(executor);
		server.createContext("/", new Handler());
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Publishes a game parameter's new value, as the game's owners do on the server (see GameState.publishGameParameter). */
	public static synchronized void publishGameParameter(String id, String value) {
		state.publishGameParameter(id, value);
	}

	/** Switches the cross promotion on or off, as the game's owners do on its server (see GameState.publishXpromo). */
	public static synchronized void publishXpromo(boolean enabled) {
		state.publishXpromo(enabled);
	}

	/** A copy of a player's rows as this server holds them (tests read the server's state through it). */
	public static synchronized JsonObject playerRows(String userId) {
		return state.playerRows(userId);
	}

	/** The player's push registration id and the client events the server got (tests read them). */
	public static synchronized JsonObject deviceRecord(String userId) {
		return state.deviceRecord(userId);
	}

	/** Ends the running jackpot now, as the server's clock does at its end time: the next jackpot call draws it. */
	public static synchronized void endJackpot() {
		state.endJackpot();
	}

	/** Sets one of a player's rows, as the server holds it when that player next loads (tests stage a later day with it). */
	public static synchronized void putPlayerRow(String userId, String key, JsonElement value) {
		state.putPlayerRow(userId, key, value);
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	static class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String body = read(exchange.getRequestBody());
				String target = exchange.getRequestURI().getRawPath();
				String query = exchange.getRequestURI().getRawQuery();
				Params q = Params.ofUrl("http://host" + target + (query != null ? "?" + query : ""));
				String route = q.route(ROUTES);
				if (route == null) {
					serveFile(exchange, target);
					return;
				}
				Params form = Params.ofForm(body);
				JsonElement answer;
				if (route.equals("batch/process")) {
					answer = batch(q, form);
				} else if (route.equals("users/new")) {
					answer = state.newUser(q);
				} else if (route.equals("diff/diff_staticdata")) {
					answer = state.staticDiff(q);
				} else if (route.equals("clientevents")) {
					answer = state.events(q, body);
				} else if (route.startsWith("xpromoservice/") || route.equals("inxppromo/get_credited_deals")
						|| route.equals("xpromo/diff")) {
					q.addAll(body);
					answer = state.xpromo(route, q);
				} else {
					q.addAll(body);
					answer = state.answer(route, q, null);
				}
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		}

		/** A batch: form field "urls", a JSON array of request urls; one GameResponse each, in order. */
		private JsonObject batch(Params q, Params form) {
			JsonArray urls = JsonParser.parseString(form.get("urls", "[]")).getAsJsonArray();
			JsonArray responses = new JsonArray();
			for (JsonElement url : urls) {
				Params request = Params.ofUrl(url.getAsString());
				String route = request.route(ROUTES);
				responses.add(route == null ? GameState.failure("unknown url " + request.path) : state.answer(route, request, q));
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", "success");
			answer.add("responses", responses);
			return answer;
		}

		/**
		 * The art: the path's tail that names a file under the assets folder (the asset urls' own
		 * prefix is dropped), else 404.
		 */
		private void serveFile(HttpExchange exchange, String target) throws IOException {
			String path = target.replaceAll("/+", "/");
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			if (!path.contains("..")) {
				while (path.length() > 0) {
					File file = new File(SERVED_ART, path).isFile() ? new File(SERVED_ART, path) : new File(ASSETS, path);
					if (file.isFile()) {
						send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
						return;
					}
					int slash = path.indexOf('/');
					path = slash < 0 ? "" : path.substring(slash + 1);
				}
			}
			send(exchange, 404, "text/plain", ("not found: " + target).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
