package com.draviria.backend;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.draviria.json.JsonWrapper;
import com.draviria.util.UserPreference;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONArray;

/**
 * Queues the game's server requests and sends them in order on a background executor. Requests
 * queued together go out as one batch: a POST to the batch url with the form field "urls", a JSON
 * array of the request urls; the answer is a GameBatchResponse with one GameResponse per url. A
 * request made in single-url mode goes out in a batch of its own. While forced batch mode is on,
 * requests only queue up. A failed send is retried; when it still fails, the network monitor is
 * told and the manager pauses with the requests kept, until resume.
 */
public abstract class ServerSyncManager {
	protected static final String TAG = "ServerSyncManager";
	public static final String BATCH_URLS_PARAM = "urls";

	private static ServerSyncManager instance = null;

	// set through initNetworkConfig, initializeBatchParams, initializeFriendVisitParams and setUserDataWrapperType
	protected static NetworkMonitor networkMonitor = null;
	protected static int retryInterval = 250;
	protected static int maxRetries = 9;
	protected static boolean batchingEnabled = true;
	private static String batchUrl = null;
	private static String batchParams = "";
	private static String friendBatchUrl = null;
	private static String friendUserId = null;
	private static Type batchResponseType = new TypeToken<GameBatchResponse<Object>>(){}.getType();
	private static Type responseType = new TypeToken<GameResponse<Object>>(){}.getType();

	private final LinkedList<ServerTask> pending = new LinkedList<ServerTask>();
	private final Object sendLock = new Object();
	private volatile boolean singleURLMode = false;
	private volatile boolean forcedBatchMode = false;
	private volatile boolean paused = false;

	private final Runnable syncRunnable = new Runnable() {
		@Override
		public void run() {
			sync();
		}

		@Override
		public String toString() {
			return "sync of " + pendingActions() + " pending actions";
		}
	};

	protected ServerSyncManager() {
		instance = this;
	}

	public static ServerSyncManager getInstance() {
		return instance;
	}

	public static void initNetworkConfig(NetworkMonitor monitor, int retryIntervalMillis, int retryCount, boolean batching, String url) {
		networkMonitor = monitor;
		retryInterval = retryIntervalMillis;
		maxRetries = retryCount;
		batchingEnabled = batching;
		batchUrl = url;
	}

	/**
	 * The player's own ids go with every batch; any neighbor visit setting is dropped.
	 */
	public static void initializeBatchParams(UserPreference preferences, String userId) {
		batchParams = "user_id=" + userId;
		if (preferences != null) {
			batchParams += "&device_id=" + preferences.getDeviceId() + "&app_version=" + preferences.getAppVersion();
		}
		friendBatchUrl = null;
		friendUserId = null;
	}

	/**
	 * While visiting, batches go to the neighbor's game server with the neighbor's user id.
	 */
	public static void initializeFriendVisitParams(String userId, String url) {
		friendUserId = userId;
		friendBatchUrl = url;
	}

	/**
	 * The type the batch answers are read as, e.g. GameBatchResponse&lt;UserDataWrapper&gt;, so the
	 * diff payload in a response's jsonObject comes out as that class.
	 */
	public static void setUserDataWrapperType(Type type) {
		batchResponseType = type;
		if (type instanceof ParameterizedType) {
			Type payloadType = ((ParameterizedType) type).getActualTypeArguments()[0];
			responseType = TypeToken.getParameterized(GameResponse.class, payloadType).getType();
		}
	}

	protected abstract Executor getExecutor();

	/**
	 * Sends one HTTP request and returns the body of a successful answer: a GET of url, or a POST
	 * of the form fields when form is not null.
	 */
	protected abstract String send(String url, String[] form) throws IOException;

	/**
	 * Whether the device has a network, used when no network monitor is set.
	 */
	protected abstract boolean isNetworkAvailable();

	public void execute(ServerTask task) {
		synchronized (pending) {
			if (singleURLMode) {
				task.single = true;
			}
			pending.add(task);
		}
		// single requests go now even in forced batch mode, taking the queue before them along
		if (!forcedBatchMode || task.single) {
			scheduleSync();
		}
	}

	public int pendingActions() {
		synchronized (pending) {
			return pending.size();
		}
	}

	public void setSingleURLMode(boolean singleURLMode) {
		this.singleURLMode = singleURLMode;
	}

	public void setForcedBatchMode(boolean forcedBatchMode) {
		this.forcedBatchMode = forcedBatchMode;
		if (!forcedBatchMode && pendingActions() > 0) {
			scheduleSync();
		}
	}

	/**
	 * Sends everything queued, whatever the batch mode.
	 */
	public void forceSync() {
		if (pendingActions() > 0) {
			scheduleSync();
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume(boolean syncNow) {
		paused = false;
		if (syncNow || !forcedBatchMode) {
			forceSync();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Sends what is still queued and lets the executor wind down.
	 */
	public void onDestroy() {
		forceSync();
	}

	protected void scheduleSync() {
		getExecutor().execute(syncRunnable);
	}

	/**
	 * Runs on the executor: sends the queue group by group, in order, until it is empty or a send
	 * fails.
	 */
	protected void sync() {
		synchronized (sendLock) {
			while (!paused) {
				List<ServerTask> group = nextGroup();
				if (group.isEmpty()) {
					break;
				}
				if (!sendGroup(group)) {
					break;
				}
				synchronized (pending) {
					pending.removeAll(group);
				}
			}
		}
	}

	private List<ServerTask> nextGroup() {
		List<ServerTask> group = new ArrayList<ServerTask>();
		synchronized (pending) {
			for (ServerTask task : pending) {
				if (!group.isEmpty() && (task.single || !batchingEnabled || getBatchUrl() == null)) {
					break;
				}
				group.add(task);
				if (task.single || !batchingEnabled || getBatchUrl() == null) {
					break;
				}
			}
		}
		return group;
	}

	/**
	 * Sends the task before anything else queued, on the calling thread.
	 */
	GameResponse executeNow(ServerTask task, String batchUrlData) {
		List<ServerTask> group = new ArrayList<ServerTask>();
		group.add(task);
		synchronized (sendLock) {
			boolean sent = batchUrlData != null ? postBatch(group, task.param.url, batchUrlData) : sendGroup(group);
			if (!sent) {
				notifyFailure(task);
			}
		}
		return task.response;
	}

	/**
	 * Sends a group and hands each answer to its notifier. Returns false when the group has to be
	 * sent again later.
	 */
	private boolean sendGroup(List<ServerTask> group) {
		if (!batchingEnabled || getBatchUrl() == null) {
			ServerTask task = group.get(0);
			GameResponse response = null;
			try {
				response = parseResponse(sendWithRetries(task.param.getFinalUrl(), null));
			} catch (IOException e) {
				onSendFailed(e);
				return false;
			}
			if (response == null) {
				onImproperResponse();
				return false;
			}
			if (response.isMultiDeviceConnection()) {
				blockOnConnectionError(ConnectionErrorType.MULTI_DEVICE_CONNECTION);
				return false;
			}
			onSendSucceeded();
			dispatch(task, response);
			return true;
		}
		JSONArray urls = new JSONArray();
		for (ServerTask task : group) {
			urls.put(task.param.getFinalUrl());
		}
		String url = getBatchUrl();
		url += (url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?")) + getBatchParams();
		return postBatch(group, url, urls.toString());
	}

	private boolean postBatch(List<ServerTask> group, String url, String urls) {
		GameBatchResponse batch;
		try {
			batch = parseBatchResponse(sendWithRetries(url, new String[] {BATCH_URLS_PARAM, urls}));
		} catch (IOException e) {
			onSendFailed(e);
			return false;
		}
		if (batch != null && batch.isMultiDeviceConnection()) {
			blockOnConnectionError(ConnectionErrorType.MULTI_DEVICE_CONNECTION);
			return false;
		}
		if (batch == null || batch.responses == null || batch.responses.size() != group.size()) {
			onImproperResponse();
			return false;
		}
		onSendSucceeded();
		for (int i = 0; i < group.size(); i++) {
			dispatch(group.get(i), (GameResponse) batch.responses.get(i));
		}
		return true;
	}

	private String sendWithRetries(String url, String[] form) throws IOException {
		IOException lastError = null;
		for (int attempt = 0; attempt <= maxRetries; attempt++) {
			try {
				return send(url, form);
			} catch (IOException e) {
				lastError = e;
				Log.w(TAG, "Attempt " + (attempt + 1) + " failed for " + url + " : " + e);
				try {
					Thread.sleep((long) retryInterval * (attempt + 1));
				} catch (InterruptedException ie) {
					break;
				}
			}
		}
		throw lastError != null ? lastError : new IOException("not sent: " + url);
	}

	private GameBatchResponse parseBatchResponse(String body) {
		try {
			return (GameBatchResponse) JsonWrapper.getInstance().fromJson(body, batchResponseType);
		} catch (Exception e) {
			Log.e(TAG, "Improper batch response: " + body, e);
			return null;
		}
	}

	static GameResponse parseResponse(String body) {
		try {
			return (GameResponse) JsonWrapper.getInstance().fromJson(body, responseType);
		} catch (Exception e) {
			Log.e(TAG, "Improper response: " + body, e);
			return null;
		}
	}

	/**
	 * A plain request to the task's own url, for use before any sync manager exists.
	 */
	static GameResponse sendDirect(ServerTask task) {
		GameResponse response = null;
		try {
			response = parseResponse(GameServer.httpGet(task.param.getFinalUrl()));
		} catch (IOException e) {
			Log.e(TAG, "Request failed: " + task, e);
		}
		if (response == null) {
			notifyFailure(task);
		} else {
			dispatch(task, response);
		}
		return response;
	}

	private static void dispatch(ServerTask task, GameResponse response) {
		response.action = task.param.action;
		task.response = response;
		GameServerNotifier notifier = task.param.notifier;
		if (notifier == null) {
			return;
		}
		try {
			if (response.isSuccess()) {
				notifier.onGameServerResponse(response);
			} else {
				notifier.onGameServerRequestFailure();
			}
		} catch (Exception e) {
			Log.e(TAG, "Notifier failed for " + task, e);
		}
	}

	private static void notifyFailure(ServerTask task) {
		if (task.param.notifier != null) {
			try {
				task.param.notifier.onGameServerRequestFailure();
			} catch (Exception e) {
				Log.e(TAG, "Notifier failed for " + task, e);
			}
		}
	}

	private void onSendFailed(IOException e) {
		Log.e(TAG, "Server not reachable", e);
		boolean connected = networkMonitor != null ? networkMonitor.isNetworkConnected() : isNetworkAvailable();
		blockOnConnectionError(connected ? ConnectionErrorType.SERVER_NO_RESPONSE : ConnectionErrorType.NO_NETWORK);
	}

	/**
	 * The server answered properly, so a connection error shown before is over.
	 */
	private void onSendSucceeded() {
		if (networkMonitor != null && networkMonitor.isConnectionError()) {
			networkMonitor.hideConnectionErrorPopup();
		}
	}

	private void onImproperResponse() {
		blockOnConnectionError(ConnectionErrorType.SERVER_IMPROPER_RESPONSE);
	}

	private void blockOnConnectionError(ConnectionErrorType type) {
		pause();
		if (networkMonitor != null) {
			networkMonitor.blockOnConnectionError(type);
		}
	}

	private static String getBatchUrl() {
		return friendBatchUrl != null ? friendBatchUrl : batchUrl;
	}

	private static String getBatchParams() {
		if (friendUserId != null) {
			return batchParams.replaceFirst("^user_id=[^&]*", "user_id=" + friendUserId);
		}
		return batchParams;
	}
}
