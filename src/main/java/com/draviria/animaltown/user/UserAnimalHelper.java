package com.draviria.animaltown.user;

/**
 * One of the player's helpers, as the diff sends it: its helper kind, outfits and the asset it is
 * working on.
 */
public class UserAnimalHelper {
	public long id;
	public String helperId;
	public int activeOutfitId;
	/** Bought outfit ids, comma separated. */
	public String purchasedOutfits;
	/** User asset the helper works on; 0 when free. */
	public long userAssetId;

	public UserAnimalHelper() {
	}

	public UserAnimalHelper(long id) {
		this.id = id;
	}

	public int getActiveOutfit() {
		return activeOutfitId;
	}

	public String getPurchasedOutfits() {
		return purchasedOutfits;
	}

	public void free() {
		userAssetId = 0;
	}

	public void assign(UserAsset userAsset) {
		userAssetId = userAsset == null ? 0 : userAsset.id;
	}
}
