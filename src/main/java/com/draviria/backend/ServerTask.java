package com.draviria.backend;

/**
 * One request waiting in the sync manager's queue. A task made while the manager is in single-url
 * mode goes to the server in a batch of its own.
 */
public class ServerTask {
	public final ServerRequestParam param;
	boolean single = false;
	GameResponse response = null;

	public ServerTask(ServerRequestParam param) {
		this.param = param;
	}

	public boolean isSingle() {
		return single;
	}

	/**
	 * Sends the request at once on the calling thread and hands the answer to the notifier before
	 * returning. batchUrlData, when given, is the batch payload to post to url. Returns the answer,
	 * or null when the request failed.
	 */
	public static GameResponse takeActionWithURL(ServerAction action, GameServerNotifier notifier, String url, String batchUrlData) {
		ServerTask task = new ServerTask(new ServerRequestParam(action, url, notifier));
		task.single = true;
		ServerSyncManager manager = ServerSyncManager.getInstance();
		if (manager == null) {
			// no sync manager yet: plain request to the url itself
			return ServerSyncManager.sendDirect(task);
		}
		return manager.executeNow(task, batchUrlData);
	}

	@Override
	public String toString() {
		return (single ? "single " : "") + param.toString();
	}
}
