package com.draviria.backend;

/**
 * One request: the action it stands for, its url and who hears the answer (may be null).
 */
public class ServerRequestParam {
	public ServerAction action;
	public String url;
	public GameServerNotifier notifier;

	public ServerRequestParam(ServerAction action, String url, GameServerNotifier notifier) {
		this.action = action;
		this.url = url;
		this.notifier = notifier;
	}

	/**
	 * The url as it is to be sent now, after the notifier had its chance to update it.
	 */
	public String getFinalUrl() {
		return notifier != null ? notifier.updateUserAssetIdInUrl(url) : url;
	}

	@Override
	public String toString() {
		return action + " " + url;
	}
}
