/*
 * Handles a placeable asset whose finished state transition creates a helper at the tile the asset
 * stood on and sends a HELPER_ADD action to the server. Assets with ids ending in "_helper" run
 * their activity on their own, without waiting for a tap. At game start the transition is started
 * straight away, and then the preconditions are checked.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class BoundHelperActor extends PlaceableActor {

	public BoundHelperActor(String name, TiledAsset backedAsset, TiledAsset lowResBackedAsset, TileActor baseTile, boolean stateTransition) {
		super(name, backedAsset, lowResBackedAsset, baseTile, stateTransition);
	}
	
	private void createHelper(TileActor createdInTile) {
		// The helper id is the asset id without the "_helper" suffix.
		String helperId = this.userAsset.getAsset().id.replace("_helper", "");
		Helper helper = AssetHelper.getHelper(helperId);
		if (helper != null) {
			HelperActor helperActor = helper.initialize(createdInTile, false);
			// The server is told only when the helper actor was actually created.
			if (helperActor != null)
				ServerApi.takeAction(ServerAction.HELPER_ADD, helperActor, (PlaceableActor) null, null,true);
		}
	}
	
	@Override
	public void afterStateTransition(AssetState prevState, final AssetState newAssetState, Map<DbResource.Resource, Integer> specialRewards, int whichHelper) {
		// The tile is read before the superclass handles the transition, and that tile is where
		// the helper is placed.
		TileActor createdInTile = this.getBasePrimaryTile();
		super.afterStateTransition(prevState, newAssetState, specialRewards, whichHelper);
		
		if (newAssetState == null) {
			createHelper(createdInTile);
			// Every helper on the stage celebrates, not only the new one.
			KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
		}
	} 
	
	@Override
	public void startStateTransitionAtGameStart(){
		this.startStateTransition(null);
		this.checkPreConditionsAndStartStateTransition(true);
	}
	
	@Override
	protected void checkAndStartAutoStateTransition() {
		if (canTransition) {
			// An id ending in "_helper" counts as auto even if the next activity is not, so the
			// status callout is hidden and the transition starts at once.
			currentActivityIsAuto = this.userAsset.getNextActivity().isAuto() || userAsset.getAsset().id.endsWith("_helper");
			if (currentActivityIsAuto) {
				if (activityStatus != null) {
					activityStatus.deactivate();
				}
				this.startStateTransition(null);
			}
		}
	}
	
	@Override
	public void loadAsset(){
		super.loadAsset();
		TextureRegion textureRegion = backedAsset.getTextureRegion();
		setRegion(textureRegion);
		width = backedAsset.width;
		height = backedAsset.height;
		// When there is no full texture but a low-resolution one exists, the size comes from the
		// asset's getWidth and getHeight instead of its raw fields.
		if (textureRegion == null && (backedAsset.hasLowResAsset())) {
			width = backedAsset.getWidth();
			height = backedAsset.getHeight();
		}
		super.validate();
	}
}
