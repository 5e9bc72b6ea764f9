package com.draviria.backend;

/**
 * The game's side of connection handling, called by the sync manager.
 */
public interface NetworkMonitor {
	public void blockOnConnectionError(ConnectionErrorType connectionError);

	public void hideConnectionErrorPopup();

	public boolean isConnectionError();

	public boolean isNetworkConnected();
}
