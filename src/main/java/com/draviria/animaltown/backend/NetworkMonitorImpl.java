/*
 * Records connection failures in the game's shared static state and clears them again, so that the
 * connection error popup, the device layer and the server sync manager all see one current error.
 * A failure resets the popup's retrying flag, may ask the device to reconnect, and pauses syncing.
 */
package com.draviria.animaltown.backend;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;

public class NetworkMonitorImpl implements NetworkMonitor {
	@Override   
	public void blockOnConnectionError(ConnectionErrorType connectionError) {
		// The error is stored before any other step, so isConnectionError reports it even when the
		// UI stage or its popup does not exist yet.
		KiwiGame.connectionErrorType = connectionError;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null){
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
		// Only the log text depends on the type here; any other value, including NO_ERROR, is
		// logged as a lost network.
		if(connectionError == ConnectionErrorType.SERVER_NO_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ", "Server not connected");
		} else if(connectionError == ConnectionErrorType.SERVER_IMPROPER_RESPONSE){
			Gdx.app.debug("NO SERVER CONNECTION ", "Server improper response");
		} else if(connectionError == ConnectionErrorType.MULTI_DEVICE_CONNECTION){
			Gdx.app.debug("NO SERVER CONNECTION ", "Multi device connection to same Current User");
		}else{
			Gdx.app.debug("NO NETWORK", "Network not connected");
		}

		// An improper server response is not answered with a reconnect, because the link itself
		// still works; every other type triggers a retry.
		if(ConnectionErrorType.SERVER_IMPROPER_RESPONSE != connectionError){
			KiwiGame.deviceApp.retryNetworkConnection();			
		}

		if(KiwiGame.serverSyncManager != null){
			KiwiGame.serverSyncManager.pause();
		}
		
	}
	
	@Override
	public void hideConnectionErrorPopup() {
		// Resetting to NO_ERROR is what makes isConnectionError return false again.
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		if(KiwiGame.uiStage != null && KiwiGame.uiStage.connectionErrorPopup != null){
			KiwiGame.uiStage.connectionErrorPopup.setRetrying(false);
		}
	}

	@Override
	public boolean isConnectionError() {
		// A null stored type also counts as an error, since NO_ERROR.equals(null) is false.
		return !(ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType));
	}

	@Override
	public boolean isNetworkConnected() {
		return KiwiGame.deviceApp.isNetworkConnected();
	}
}
