/*
 * Places neighbor-gift assets on the map as new user assets and numbers them from a static
 * counter. createNeighborGifts seeds the counter from the server's highest user-asset id, then
 * puts each gift on a random free tile, registers it, places it and sends an ADD action to the
 * server.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;

public class UserNeighborGift extends UserAsset{
	
	private static long maxUserAssetId;
	
	public UserNeighborGift() {
	}
	
	public static List<UserAsset> createNeighborGifts() {
		setMaxUserAssetId(User.userDataWrapper.maxUserAssetIdOnServer);
		List<Asset> neighborGiftAssets = AssetHelper.getNeighborGiftAssets();
		List<UserAsset> neighborGiftUserAssets = new ArrayList<UserAsset>();
		for (Asset asset : neighborGiftAssets) {
			TileActor tileActor = TileActor.getRandomFreeTile();
			// When no free tile is left the loop stops, so any remaining gifts are not created.
			if (tileActor == null) {
				break;
			}
			int isoX = tileActor.isoX;
			int isoY = tileActor.isoY;
			UserAsset userAsset = new UserAsset(getNextUserAssetId(), asset.getFirstState().id, asset.getFirstState(), isoX, isoY, Utility.getCurrentEpochTimeOnServer(),
					Utility.getCurrentEpochTimeOnServer() - 1, false, 0, false, 0, 0, 1, null);
			neighborGiftUserAssets.add(userAsset);
			// The asset is registered in the id map before place() is called, and the server ADD
			// is sent with the actor that place() returns.
			UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);
			PlaceableActor placeableActor = userAsset.place();
			ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
			UserAssetRenderer.neighborGiftUserAssetList.add(userAsset);
		}
		
		return neighborGiftUserAssets;
	}
	
	public static void setMaxUserAssetId(long _maxUserAssetId) {
		// A zero maximum seeds the counter from the user id: user id 42 gives 42,000,000, so the
		// first id handed out is 42,000,001.
		if (_maxUserAssetId == 0)
			maxUserAssetId= Long.parseLong(User.getUserId())*1000000;
		else 
			maxUserAssetId = _maxUserAssetId;
	}
	
	/**
	 * Synchronized so that callers on different threads never receive the same id.
	 */
	public static synchronized long getNextUserAssetId(){
		maxUserAssetId++ ;
		return maxUserAssetId;
	}
}
