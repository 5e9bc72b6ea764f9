/*
 * Manages the border tiles that fence in the playable area and the two-step flow that expands the
 * area by one 2x2 block of tiles. The first tap on an expandable border selects it in the shared
 * static selectedForExpansion, and a second tap starts its state transition. Meanwhile the nested
 * TileGroup locks the whole block (half-faded and untouchable). When the transition finishes,
 * afterStateTransition runs expandGameArea. That removes the block's actors, shows its tiles, and
 * replaces the second-border actors around it with new BorderActors. It then reports the change,
 * either through UserExpansion or through a server EXPANSION action, depending on Config flags.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.ExpansionHandler;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorderActor extends PlaceableActorWithoutStatus {
	/**
	 * Side values are bit flags, and each corner is the OR of its two edges, for example TOPRIGHT
	 * 3 = TOP 1 | RIGHT 2 and BOTTOMLEFT 12 = BOTTOM 4 | LEFT 8.
	 */
	public static final int NONE = 0;
	public static final int TOP = 1;
	public static final int RIGHT = 2;
	public static final int TOPRIGHT = 3;
	public static final int BOTTOM = 4;
	public static final int BOTTOMRIGHT = 6;
	public static final int LEFT = 8;
	public static final int TOPLEFT = 9;
	public static final int BOTTOMLEFT = 12;
	public static List<AssetState> firstBorderAssetStates;
	
	private TileGroup tileGroup = null;
	
	public BorderActor(String name, TiledAsset backedAsset, TiledAsset lowResBackedAsset, TileActor baseTile, boolean stateTransition) {
		super(name, backedAsset, lowResBackedAsset, baseTile, stateTransition);
	}

	/**
	 * The one border actor chosen by a first tap, shared by all instances; a second tap on the
	 * same actor starts its expansion.
	 */
	public static BorderActor selectedForExpansion;
	/** The numbering starts from the isometric co-ordinates and not from 0,0*/
	public static int gameAreaStartX = 1;
	public static int gameAreaStartY = 1;
	/**
	 * Number of rings that findNearestBorderActor scans, giving 8 tiles per ring and 24 tiles in
	 * all.
	 */
	private static int SPIRAL_ORDER = 3;
	/**
	 * Both lists are recreated at the start of expandGameArea; TileGroup.addBorderActor appends to
	 * addedInExpansion, so they must exist before the neighbour tiles are rebuilt.
	 */
	public List<BorderActor> deletedInExpansion;
	public List<BorderActor> addedInExpansion;
	public int borderSide;
	
	@Override
	public void cancelStateTransition(Map<Resource, Integer> stateTransisionRevertRewards) {
		super.cancelStateTransition(stateTransisionRevertRewards);
		disableLastSelectedExpansion();
		tileGroup.setUnLockedForExpansion();
		Map<Resource, Integer> resourcesDifferenceCost = userAsset.getAsset().getResourcesDifferenceForRefund();
		User.updateResourceCount(resourcesDifferenceCost);
	}
	
	/**
	 * A null new state means the transition ran to its end. expandGameArea fills
	 * UserAssetRenderer.baseTileCoords, and the stage takes them before the list is cleared, so
	 * this order must hold.
	 */
	public void afterStateTransition(final AssetState prevState, final AssetState newAssetState, Map<DbResource.Resource, Integer> specialRewards, int whichHelper) {
		if (newAssetState == null) {
			expandGameArea(prevState);
			KiwiGame.gameStage.addBaseTileCoords(UserAssetRenderer.baseTileCoords);
			UserAssetRenderer.baseTileCoords.clear();
			KiwiGame.gameStage.reOrderAssetList();
		}
	}

	/**
	 * Builds the group lazily. Passing true rebuilds it, which recounts the member border actors
	 * and so refreshes isExpandable. It returns null while the actor has no base tile.
	 */
	public TileGroup getTileGroup(boolean forceInitialize) {
		if ((tileGroup == null || forceInitialize) && getBasePrimaryTile() != null) {
			tileGroup = new TileGroup(getBasePrimaryTile());
			tileGroup.setInExpansionBorderActor(this);
		}
		return tileGroup;
	}

	public void setTileGroup(TileGroup tileGroup) {
		this.tileGroup = tileGroup;
	}

	/**
	 * True only when the 2x2 block holds at least two BorderActors, as counted by
	 * TileGroup.initializeMemberActors.
	 */
	public boolean isExpandable() {
		TileGroup tileGroup = getTileGroup(false);
		return tileGroup!= null && tileGroup.isExpandable ;
	}

	public boolean canTransition() {
		return isExpandable();
	}

	

	
	public static void disableLastSelectedExpansion() {
		if (selectedForExpansion != null)
			selectedForExpansion.deselectForExpansion();
		selectedForExpansion = null;
	}

	private void selectForExpansion() {
		if (selectedForExpansion != null)
			selectedForExpansion.deselectForExpansion();
		super.initializeStateTransitions(false);
		this.isUserActive = true;
		selectedForExpansion = this;
		this.activateActivityStatus();
	}

	private void deselectForExpansion() {
		// A member that is locked for a running expansion keeps its activity status shown.
		if (!this.isBeingRemovedInExpansion) {
			this.deactivateActivityStatus();
		}
	}

	@Override
	public void delete() {
		// Clears the shared selection so it never refers to an actor that has been deleted.
		if (selectedForExpansion == this) {
			selectedForExpansion = null;
		}
		super.delete();
	}
	
	public boolean touchDown(float x, float y, int pointer) {
		return super.touchDown(x, y, pointer);
	}

	public void tap(int handleTax) {
		if (!KiwiGame.gameStage.editMode) {
			// A tap on any locked member of a block is passed on to the actor that owns that
			// block's expansion.
			if (isBeingRemovedInExpansion) {
				BorderActor inExpansionBorderActor = getTileGroup(false).inExpansionBorderActor;
				if (this != inExpansionBorderActor) {
					Gdx.app.debug(getClass().getSimpleName(), "Tapped on some other border actor in the group : " + this);
					inExpansionBorderActor.tap(handleTax);
					return;
				}
			}
			// A lacking resource takes priority over everything else: the player gets the resource
			// popup and no selection or transition happens.
			DbResource.Resource resourceToReject = this.userAsset.getAsset().getLackingResource();
			int totalResourceCost = this.userAsset.getAsset().getResourceQuantity(resourceToReject);
			if (resourceToReject != null) {
				JamPopup.show(this.userAsset.getAsset(), resourceToReject, totalResourceCost, JamPopupSource.EXPANSION, "", "");
			} else if (isExpandable()) {
				if (!isBeingRemovedInExpansion) {
					// The first tap only selects this actor and shows its status; the expansion
					// starts on the next tap.
					if (selectedForExpansion != this) {
						this.selectForExpansion();
						return;
					}
					else {
						// The cost is deducted here only when a free helper is near the block.
						if (Helper.getNearestFreeHelper(getBasePrimaryTile()) != null) {
							Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
							User.updateResourceCount(resourcesDifferenceCost);
						}
					}
					// Rebuilds the group so that it counts the current members and points at this
					// actor before the transition starts.
					tileGroup = getTileGroup(true);
					tileGroup.setInExpansionBorderActor(this);
					initializeStateTransitions();
				}
				super.tap(handleTax);
			}
		}
	}

	protected void onActivityStatusCalloutClick() {
		this.tap(1);
	}
	/**
	 * Order matters here. The lists are created first, rewards are collected, and the block's
	 * actors are removed. The neighbours are rebuilt next, which fills addedInExpansion, and only
	 * then is the server EXPANSION action sent with both lists.
	 */
	private void expandGameArea(AssetState prevState) {
		deletedInExpansion = new ArrayList<BorderActor>();
		addedInExpansion = new ArrayList<BorderActor>();
		Map<Resource, Integer> resourcesDifferenceRewards = doDoobersWork(prevState, 1);
		// With user expansion on, the combined cost and reward totals go to UserExpansion before
		// any tile changes, and the server action further down is skipped.
		if(Config.USE_USER_EXPANSION){
			Map<Resource, Integer> resourcesDifferenceCost = User.getNewResourceDifferenceMap();

			Map<Resource, Integer> resourcesDifferenceTotal = User.combineResourceDifferenceMaps(
					userAsset.getAsset().getResourcesDifferenceForCost(resourcesDifferenceCost), resourcesDifferenceRewards);
			
			UserExpansion.afterExpansion(tileGroup,resourcesDifferenceTotal,this);
		}
		tileGroup = getTileGroup(false);
		tileGroup.setInExpansionBorderActor(this);
		if (tileGroup != null) {
			for (TileActor tile : tileGroup.members) {
				PlaceableActor placedActor = tile.placedActor;
				if (placedActor instanceof BorderActor)
					deletedInExpansion.add((BorderActor) placedActor);
				if (placedActor != null) {
					KiwiGame.gameStage.removeActor(placedActor);
				}
				// Only the block's base tile is recorded; afterStateTransition then passes it to
				// the stage.
				if (tile == tileGroup.basePrimaryTile)
					UserAssetRenderer.addToBaseTiles(new Integer[] { tile.isoX, tile.isoY });
				tile.visible = true;
			}
			tileGroup.initializeNeighbourTiles();
			
		}
		if(!Config.USE_USER_EXPANSION){
			Map<Resource, Integer> resourcesDifferenceCost = User.getNewResourceDifferenceMap();

			Map<Resource, Integer> resourcesDifferenceTotal = User.combineResourceDifferenceMaps(
					userAsset.getAsset().getResourcesDifferenceForCost(resourcesDifferenceCost), resourcesDifferenceRewards);
			
			ServerApi.takeAction(ServerAction.EXPANSION, this, addedInExpansion, deletedInExpansion, resourcesDifferenceTotal,true);
		}
		boolean actorAdded = ExpansionHandler.afterExpansion(tileGroup.basePrimaryTile);
		// Turns back on what setLockedForExpansion turned off when the block was locked.
		ServerApi.enableSendingAbsResources();
		if (!actorAdded || Config.USER_NEW_ISOMETRIC_IMPLEMENTATION)
			KiwiGame.gameStage.reOrderAssetList();
		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION){
			UserExpansion.debugThings();
		}
	}

	
	
	
	public void fade() {
		// Locks every member of the block while its expansion is pending.
		getTileGroup(false).setLockedForExpansion();
	}

	public void fadeIn() {
		getTileGroup(false).setTouchableTrue();
	}

	/**
	 * Checks up to 3 rings of 8 tiles in spiral order and stops at the first BorderActor that is
	 * expandable and not locked. If no tile qualifies, it returns the last BorderActor it met,
	 * even one that can't expand, or null when it met none.
	 */
	public static BorderActor findNearestBorderActor(PlaceableActor borderActor) {
		int isoX = borderActor.getBasePrimaryTile().isoX;
		int isoY = borderActor.getBasePrimaryTile().isoY;
		BorderActor secondBorderActor = null;
		List<TileActor> tileActorLists = spiralSearchTileActors(isoX, isoY, SPIRAL_ORDER);
		for (TileActor tileActor : tileActorLists) {
			if (tileActor != null && tileActor.placedActor instanceof BorderActor) {
				secondBorderActor = (BorderActor) tileActor.placedActor;
				if (secondBorderActor.isExpandable() && !secondBorderActor.isBeingRemovedInExpansion)
					break;
			}
		}
		return secondBorderActor;
	}

	private static List<TileActor> spiralSearchTileActors(int isoX, int isoY, int order) {
		List<TileActor> tileActorList = new ArrayList<TileActor>();
		// Ring i adds the four straight neighbours at distance i, then the four diagonals, so for
		// order 3 the list holds 24 entries, and tiles with no TileActor are kept as nulls.
		for (int i = 1; i <= order; i++) {
			/*
			 * order = 1; x+1,y Left Mid order = 1; x,y+1 Top Left order = 1; x-1,y Right Mid
			 * order = 1; x,y-1 Bottom Right
			 * 
			 * order = 1; x+1,y+1 Top Mid order = 1; x+1,y-1 Bottom Mid order = 1; x-1,y-1 Bottom Mid order = 1; x-1,y+1 Top Mid
			 */
			tileActorList.add(TileActor.getTileActorAt(isoX + i, isoY));
			tileActorList.add(TileActor.getTileActorAt(isoX, isoY + i));
			tileActorList.add(TileActor.getTileActorAt(isoX - i, isoY));
			tileActorList.add(TileActor.getTileActorAt(isoX, isoY - i));
			tileActorList.add(TileActor.getTileActorAt(isoX + i, isoY + i));
			tileActorList.add(TileActor.getTileActorAt(isoX + i, isoY - i));
			tileActorList.add(TileActor.getTileActorAt(isoX - i, isoY - i));
			tileActorList.add(TileActor.getTileActorAt(isoX - i, isoY + i));
		}
		return tileActorList;
	}
	
	public void completeStateTransitionAtGameStart() {
		// Runs while saved data is loaded, so a border whose expansion had already finished still
		// shows its cost as spent.
		Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		//deduct the resources which user has spent on this border asset
		User.updateResourceCount(resourcesDifferenceCost);
		super.completeStateTransitionAtGameStart();		
	}
	public void startStateTransitionAtGameStart() {
		Map<Resource, Integer> resourcesDifferenceCost = this.userAsset.getAsset().getResourcesDifferenceForCost();
		//deduct the resources which user has spent on this border asset
		User.updateResourceCount(resourcesDifferenceCost);
		super.startStateTransitionAtGameStart();		
	}
	public void sendActvityStartEventToServer(Map<Resource, Integer> resourcesDifferenceForCost) {
		// Per-step activity events are sent only when neither user expansion nor compressed
		// first-border data is on; in the other cases the expansion is reported as a whole.
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED){
			super.sendActvityStartEventToServer(resourcesDifferenceForCost);
		}
		
	}
	protected void syncStateChange(AssetState currentAssetState, Map<Resource, Integer> resourcesDifferenceForCost) {
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED){
			super.syncStateChange(currentAssetState, resourcesDifferenceForCost);
		}
		
	}
	protected void sendCancelActivityEventToServer(Map<Resource, Integer> resourcesDifferenceRewards) {
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED){
			super.sendCancelActivityEventToServer(resourcesDifferenceRewards);
		}
		
	}
	protected void sendHelperActorEventToServer(HelperActor helperActor) {
		if(!Config.USE_USER_EXPANSION && !Config.FIRST_BORDER_DATA_COMPRESSED){
			super.sendHelperActorEventToServer(helperActor);
		}
		
	}
	public static void disposeOnFinish() {
		// Releases the shared static list once it is no longer needed.
		firstBorderAssetStates = null;
	}

	/**
	 * A 2x2 block of tiles aligned to the game area, together with the BorderActor driving its
	 * expansion. All member border actors share one instance through setTileGroup.
	 */
	public static class TileGroup {
		public static final int GROUPSIZE = 2;
		public TileActor currentTile;
		public TileActor basePrimaryTile;
		private BorderActor inExpansionBorderActor;
		public boolean isExpandable = true;
		public List<TileActor> members;
		/**
		 * For a block based at (3,5), the left corner is (3,7) and the right corner is (5,5).
		 * These are the tiles just above and just to the right of the block.
		 */
		public int leftCornerIsoX, leftCornerIsoY, rightCornerIsoX, rightCornerIsoY;

		public TileGroup(TileActor currentTile) {
			this.currentTile = currentTile;
			initializeMemberTiles();
			setCornerIsoCoordinates();
		}
		public void setInExpansionBorderActor(BorderActor borderActor){
			Gdx.app.debug(this.getClass().getSimpleName(), "Setting the target expansion border actor : "+borderActor);
			this.inExpansionBorderActor = borderActor;
		}
		private void initializeMemberTiles() {
			members = new ArrayList<TileActor>();
			int baseIsoX, baseIsoY;
			// Snaps to an even offset from the game area start. With gameAreaStartX 1, isoX 4
			// gives (4+1)%2 = 1, so the base is 3, while isoX 3 gives 0 and stays 3. Both tiles
			// therefore fall into the block made of x 3 and 4.
			if ((this.currentTile.isoX + gameAreaStartX) % 2 == 0) {
				baseIsoX = this.currentTile.isoX;
			} else {
				baseIsoX = this.currentTile.isoX - 1;
			}
			if ((this.currentTile.isoY + gameAreaStartY) % 2 == 0) {
				baseIsoY = this.currentTile.isoY;
			} else {
				baseIsoY = this.currentTile.isoY - 1;
			}
			basePrimaryTile = KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY, true);
			members.add(basePrimaryTile);
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX, baseIsoY + 1, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY, true));
			members.add(KiwiGame.gameStage.baseTileGroup.getTileAt(baseIsoX + 1, baseIsoY + 1, true));
			initializeMemberActors();
		}
		/**
		 * Links every member border actor to this group and counts them. Fewer than two
		 * BorderActors makes the block not expandable, and second-border actors are linked but not
		 * counted.
		 */
		public void initializeMemberActors() {
			int numberOfBorderActorsInGroup = 0;
			for (TileActor tileActor : members) {
				if(tileActor.placedActor instanceof BorderActor) {
					((BorderActor)tileActor.placedActor).setTileGroup(this);
					numberOfBorderActorsInGroup += 1;
				} else if(tileActor.placedActor instanceof SecondBorderActor) {
					((SecondBorderActor)tileActor.placedActor ).setTileGroup(this);
				}
			}
			if(numberOfBorderActorsInGroup >= 2 )
				this.isExpandable = true;
			else 
				this.isExpandable = false;
		}
		public void setTouchableTrue() {
			for (TileActor tileActor : members) {
				if(tileActor.placedActor != null) {
					tileActor.placedActor.touchable = true;
				}
			}
		}

		public void setLockedForExpansion() {
			for (TileActor tileActor : members) {
				if(tileActor.placedActor != null) {
				// Fades to half opacity in 0.05 seconds; setUnLockedForExpansion later sets the
				// colour back to opaque white.
				tileActor.placedActor.action(FadeTo.$(0.5f, 0.05f));
				tileActor.placedActor.touchable = false;
				tileActor.placedActor.isBeingRemovedInExpansion = true;
				}
			}
			ServerApi.disableSendingAbsResources();
			return;
		}

		/**
		 * Sets colour and the lock flag back but leaves touchable as it is; setTouchableTrue
		 * handles that part.
		 */
		public void setUnLockedForExpansion() {
			for (TileActor tileActor : members) {
				if(tileActor.placedActor != null) {
				tileActor.placedActor.color.a = Color.WHITE.a;
				tileActor.placedActor.color.r = Color.WHITE.r;
				tileActor.placedActor.color.g = Color.WHITE.g;
				tileActor.placedActor.color.b = Color.WHITE.b;
				tileActor.placedActor.isBeingRemovedInExpansion = false;
				}
			}
			ServerApi.enableSendingAbsResources();
			return;
		}

		private void setCornerIsoCoordinates() {
			leftCornerIsoX = basePrimaryTile.isoX;
			rightCornerIsoX = basePrimaryTile.isoX + GROUPSIZE;
			leftCornerIsoY = basePrimaryTile.isoY + GROUPSIZE;
			rightCornerIsoY = basePrimaryTile.isoY;
		}

		/**
		 * For the block at x 3-4, y 5-6, the edge tiles are TOP (3,7),(4,7), LEFT (2,6),(2,5),
		 * RIGHT (5,5),(5,6) and BOTTOM (4,4),(3,4). The corners are (2,7), (5,7), (5,4) and (2,4),
		 * so the ring of 12 tiles around the block is covered.
		 */
		public void initializeNeighbourTiles() {
			for (int i = 0; i < GROUPSIZE; i++) {
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + i, leftCornerIsoY, false);
				removeSecondBorderActorAndAddBorderActor(tileActor, TOP);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY - (i + 1), false);
				removeSecondBorderActorAndAddBorderActor(tileActor, LEFT);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY + i, false);
				removeSecondBorderActorAndAddBorderActor(tileActor, RIGHT);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (i + 1), rightCornerIsoY - 1, false);
				removeSecondBorderActorAndAddBorderActor(tileActor, BOTTOM);
			}
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY, false);
			removeSecondBorderActorAndAddBorderActor(tileActor, TOPLEFT);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + GROUPSIZE, leftCornerIsoY, false);
			removeSecondBorderActorAndAddBorderActor(tileActor, TOPRIGHT);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY - 1, false);
			removeSecondBorderActorAndAddBorderActor(tileActor, BOTTOMRIGHT);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (GROUPSIZE+1), rightCornerIsoY - 1, false);
			removeSecondBorderActorAndAddBorderActor(tileActor, BOTTOMLEFT);
			
			// Place the second border neighbours around each border actor added in this expansion.
			for(BorderActor addedBorderActor : inExpansionBorderActor.addedInExpansion){
				UserAssetRenderer.addSecondBorderNeighbours(addedBorderActor,addedBorderActor.borderSide, true);
			}
		}
		
		/**
		 * Gives the same 8 edge tiles, two per side, that initializeNeighbourTiles uses.
		 */
		public List<TileActor> getEdgeNeigbourTileActors(){
			List<TileActor> edges = new ArrayList<TileActor>();
			for (int i = 0; i < GROUPSIZE; i++) {
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + i, leftCornerIsoY, false);
				edges.add(tileActor);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY - (i + 1), false);
				edges.add(tileActor);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY + i, false);
				edges.add(tileActor);
				tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (i + 1), rightCornerIsoY - 1, false);
				edges.add(tileActor);
			}
			return edges;
		}
		/**
		 * Gives the same 4 corner tiles that initializeNeighbourTiles uses.
		 */
		public List<TileActor> getCornerNeigbourTileActors(){
			List<TileActor> corners = new ArrayList<TileActor>();
			TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX - 1, leftCornerIsoY, false);
			corners.add(tileActor);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(leftCornerIsoX + GROUPSIZE, leftCornerIsoY, false);
			corners.add(tileActor);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX, rightCornerIsoY - 1, false);
			corners.add(tileActor);
			tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(rightCornerIsoX - (GROUPSIZE+1), rightCornerIsoY - 1, false);
			corners.add(tileActor);
			return corners;
		}

		/**
		 * Only second-border actors are replaced, and tiles that are empty or hold anything else
		 * are left alone. If the old actor was locked by another pending expansion, the new border
		 * actor takes on its faded, untouchable state and that block's group.
		 */
		private void removeSecondBorderActorAndAddBorderActor(TileActor tileActor, int borderSide) {
			if (tileActor != null && tileActor.placedActor != null) {
				boolean setLocked = false;
				if (tileActor.placedActor.name.contains(Config.SECOND_BORDER_NAME)) {
					TileGroup neighbourTileGroup = null;
					if (tileActor.placedActor.isBeingRemovedInExpansion) {
						setLocked = true;
						neighbourTileGroup = ((SecondBorderActor) tileActor.placedActor).getTileGroup();
					}
					KiwiGame.gameStage.removeActor(tileActor.placedActor);
					BorderActor borderActor = addBorderActor(tileActor, borderSide);
					if (setLocked) {
						borderActor.action(FadeTo.$(0.5f, 0.05f));
						borderActor.touchable = false;
						borderActor.isBeingRemovedInExpansion = true;
						borderActor.setTileGroup(neighbourTileGroup);
					}
				}
			} 
		}

		/**
		 * Each new actor goes into the owning actor's addedInExpansion. That list feeds the
		 * second-border placement and the server EXPANSION action.
		 */
		private BorderActor addBorderActor(TileActor tileActor, int side) {
			BorderActor borderActor = UserAssetRenderer.createBorderAsset(tileActor);						
			borderActor.borderSide = side;
			this.inExpansionBorderActor.addedInExpansion.add(borderActor);
			return borderActor;
		}
	}
}
