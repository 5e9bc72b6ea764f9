package com.draviria.animaltown.ui.contract;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;

import java.util.Map;

/**
 * Something a player holds a count of and spends or earns: a resource or a collectable.
 */
public interface IGameItem {

	public enum GameItemType {
		RESOURCE, COLLECTABLE
	}

	public String getId();
	public String getName();
	public String getDescription();
	public GameItemType getGameItemType();
	public GameAssetManager.TextureAsset getDooberTextureAsset();
	public GameAssetManager.TextureAsset getSpecialItemAsset();
	public int getUserCurrentQuantity();
	public double getPurchaseCost();

	/**
	 * Credits quantity to the player; resource changes go into resourcesDifference, which is
	 * returned.
	 */
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference,
			JamPopup.JamPopupSource source, String assetId, String category, String activityType, int levelUp);

	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourcesDifference, boolean syncServer);
}
