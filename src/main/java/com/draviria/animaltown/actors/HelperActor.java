/*
 * Moves a helper character over the isometric tile grid to a placeable actor and plays that
 * actor's activity animation there. moveTo and teleportTo first pick a free tile in rings around
 * the target's footprint, then either walk along PathFinder's path or jump straight to the tile.
 * checkAndSetTarget turns a walk into a teleport when the teleport flag is set, when too many
 * helpers are walking, or when the tile is more than 10 tiles away in Manhattan distance. State
 * changes drive the rest: REACHED reports to Helper, RESUMED acts on lastTargetActor or frees the
 * helper, and CELEBRATING swaps the animation. The helper keeps itself in its base tile's
 * action-actor list, which canMoveToNextTile reads to keep two helpers off one target tile.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.PathFinder;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.SpriteAnimation;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelperActor extends ActionActor implements Comparator<HelperActor>
{
	/**
	 * Delegates to compareTo, which sorts helpers with more outfits first.
	 */
	public static Comparator<HelperActor> HaComparator = new Comparator<HelperActor>() {
        public int compare(HelperActor h1, HelperActor h2) {
            return h1.compareTo(h2);
        }
    };
	
	private Helper helper = null;
	private UserAnimalHelper userAnimalHelper;

	private PathFinder pathFinder = null;

	/**
	 * Read when the state becomes RESUMED to decide whether to act again.
	 */
	public PlaceableActor lastTargetActor;

	public int activeOutfit = Config.DEFAULT_OUTFIT_ID;

	// this boolean indicates if a helper should not walk to the actor as 
	// the distance is too far, or the number of walking helpers is high
	// used a a marker to teleport the helper to the target 
	private boolean teleport = false;
	
	/**
	 * Returned by getWalkSpeed, so each helper can walk at its own speed.
	 */
	private float walkSpeed =  Config.HELPER_WALK_SPEED;

	// this boolean indicates if a helper when reaches/teleports to a location should flip 
	// flipWhenReached is set based on where it is actually teleporting to
	private boolean flipWhenReached = false; 

	//Ids of the purchased outfits
	public List<Integer> purchasedOutfits;

	public HelperActor(Helper helper, SpriteAsset defaultAsset, SpriteAsset fallbackAsset, TileActor baseTile, boolean isPreferredTopRight) {
		super(helper.name, defaultAsset, fallbackAsset, baseTile, isPreferredTopRight);
		this.helper = helper;
		pathFinder = new PathFinder();
		asyncSetState(ActionActor.ActionActorState.IDLE);
		activeOutfit = Config.DEFAULT_OUTFIT_ID;

		// The list always starts holding the default outfit until setPurchasedOutfits replaces it.
		purchasedOutfits = new ArrayList<Integer>();
		purchasedOutfits.add(Config.DEFAULT_OUTFIT_ID);
	}
	
	/**
	 * Wraps both helpers in throwaway HelperItem views and subtracts in reverse for descending
	 * order; e.g. this has 2 outfits and other has 5, so the result is 3 and this sorts after
	 * other.
	 */
	public int compareTo(HelperActor other) {
		HelperItem thisItem = new HelperItem(null, this, false);
		HelperItem otherItem = new HelperItem(null, other, false);
		
		return (otherItem.getHelperOutfitCount() - thisItem.getHelperOutfitCount());
	}


	@Override
	public int compare(HelperActor h1, HelperActor h2) {
		return h1.compareTo(h2);
	}

	

	/**
	 * Busy means being a key in Helper.assignedHelpers; a null map counts as not busy.
	 */
	public boolean checkIfBusy()
	{
		HashMap<HelperActor, PlaceableActor> assignedHelpers = Helper.assignedHelpers;
		if(assignedHelpers != null && assignedHelpers.containsKey(this)) {
			return true;
		} else {
			return false;
		}
	}


	@Override
	public TileActor setBasePrimaryTile(TileActor tileActor) {
		if (tileActor == null) {
			tileActor = null;
		} else {
			TileActor previousBasePrimaryTile = getBasePrimaryTile();
			if (previousBasePrimaryTile != null) {
				previousBasePrimaryTile.getActionActorsList().remove(this);
			}

			super.setBasePrimaryTile(tileActor);
			tileActor.getActionActorsList().add(this);
		}
		return tileActor;
	}

	@Override
	public void remove() {
		// The iterator lets matching entries be removed during traversal; every helper sharing
		// this helper's id is dropped before the parent removal.
		Iterator<HelperActor> itr = Helper.getAllHelpers().iterator();
		while(itr.hasNext()) {
			HelperActor temp= itr.next();
			if(temp.getHelperId().equals(helper.id)) {
				itr.remove();
			}
		}
		super.remove();
	}	
	
	@Override
	protected void setState(ActionActorState newState) {
		super.setState(newState);
		// Switches on currentState, which reflects the result of super.setState.
		switch (currentState) {
		case REACHED:
			Helper.helperReached(this);
			break;
		case RESUMED:
			// Acts again only if the last target is still placed on a tile; otherwise the nested
			// setState(IDLE) resets the asset through the default branch before the helper is
			// freed.
			if (lastTargetActor != null && lastTargetActor.getBasePrimaryTile() != null) {
				lastTargetActor.doHelperAction(this);
			} else {
				setState(ActionActorState.IDLE);
				Gdx.app.debug(getClass().toString(), this.name + " is free. There is no actor to act upon");
				Helper.freeHelper(this);
			}
			break;
		case CELEBRATING:
			SpriteAsset activityAsset = getAsset(ActionType.ACTIVITY_CELEBRATE);
			setAsset(activityAsset);
			break;
		default:
			// Every other state, BUSY included, shows the default asset, so callers that want an
			// activity animation must set it after the state change.
			setAsset(defaultAsset);
			break;
		}
	}

	//This is for outside use, so changing it from setState
	public void celebrate() {
		// Made visible first so a hidden helper shows the celebration.
		this.visible = true;
		setState(ActionActorState.CELEBRATING);
	}
	
	@Override
	protected float getWalkSpeed() {
		return walkSpeed;
	}

	public void setWalkSpeed(float walkSpeed) {
		this.walkSpeed = walkSpeed;
	}
	
	@Override
	protected SpriteAnimation getSpriteAnimation(ActionType actionType) {
		return SpriteAnimation.getAnimation(helper, actionType);
	}

	@Override
	protected TileActor getNextTile() {
		// Follows the goal last given to pathFinder, either by resetPath or by the candidate check
		// in findActualTargetTile.
		return pathFinder.getNextTile(getBasePrimaryTile());
	}

	@Override
	protected void destinationReached() {
		// The state change is asynchronous; the game stage is told at once.
		asyncSetState(ActionActorState.REACHED);
		KiwiGame.gameStage.onRonAndPamWalkingCompleted();
	}

	@Override
	protected void nextTileUnavailable() {
		//If next tile to walk to is occupied, then nothing to do, we are already standing next to the tile where o
		//our target store is ?
		destinationReached();
	}

	@Override
	protected void resetPath(TileActor startTile, TileActor endTile) {
		pathFinder.setStartAndGoal(startTile, endTile);
	}
	
	public Helper getHelper() {
		return helper;
	}
	
	public void setUserAnimalHelper(UserAnimalHelper userAnimalHelper) {
		this.userAnimalHelper = userAnimalHelper;
	}
	
	public UserAnimalHelper getUserAnimalHelper() {
		return this.userAnimalHelper;
	}

	@Override
	protected boolean canMoveToNextTile(TileActor actor) {
		// The target tile can be entered only while no action actor is listed on it; other
		// walkable tiles can always be entered.
		return actor != null && actor.isWalkable() && (actor != targetTile || actor.getActionActorsList().isEmpty());
	}

	public void startActivity(Activity activity) {
		if(activity != null) {
			ActionType activityAction = ActionType.ACTIVITY.setSuffix(activity.helperAction);
			SpriteAsset activityAsset = getAsset(activityAction);
			
			if (activityAsset != null) {
				setState(ActionActorState.BUSY);
				// Must follow setState(BUSY), whose default branch would otherwise replace this
				// asset with the default one.
				setAsset(activityAsset);
				// Flips exactly when flipWhenReached and isFlipped differ; e.g. flipWhenReached
				// true while not flipped calls flip.
				if( (flipWhenReached && !isFlipped) || (!flipWhenReached && isFlipped) )
				{
					//flip the direction of the actor if note facing the store
					flip();
				}
			} else {		
				/*
				 * Asset for the particular helper action is not found, could be that the spritesheet is corrupted
				 * Move the state to IDLE
				 */
				setState(ActionActorState.IDLE);
			}
		}
	}

	
	/**
	 * Scans the row just beyond the footprint's far y edge, widened by radIndex on each side, and
	 * marks hits true. E.g. a 2x2 footprint at (10,10) with radIndex 0 scans x 10..11 at y 12;
	 * radIndex 1 scans x 9..12 at y 13.
	 */
	private void backLeft(int isoX, int isoY, int actorTilesX, int actorTilesY, int radIndex, Map<TileActor, Boolean> tileActorsList)
	{
		int searchIsoX = isoX - radIndex;
		int searchIsoY = isoY + actorTilesY + radIndex;
		int xRange = actorTilesX - 1 + (radIndex*2);
		List<TileActor> freeTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, searchIsoX, searchIsoX+xRange, searchIsoY, true, this);
		for (TileActor actor : freeTiles) {
			tileActorsList.put(actor, true);
		}
	}
	
	/**
	 * Scans the column just beyond the far x edge and marks hits false. E.g. a 2x2 footprint at
	 * (10,10) with radIndex 0 scans y 10..11 at x 12.
	 */
	private void backRight(int isoX, int isoY, int actorTilesX, int actorTilesY, int radIndex, Map<TileActor, Boolean> tileActorsList)
	{
		int searchIsoY = isoY - radIndex;
		int searchIsoX = isoX + actorTilesX+ radIndex;
		int yRange = actorTilesY - 1 + (radIndex*2);
		List<TileActor> freeTiles = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, searchIsoX, searchIsoY, searchIsoY+yRange, true, this);
		for (TileActor actor : freeTiles) {
			tileActorsList.put(actor, false);
		}
	}
	
	/**
	 * Scans the column just before the near x edge, from y isoY+tilesY+radIndex downward, and
	 * marks hits true. E.g. a 2x2 footprint at (10,10) with radIndex 0 scans x 9 from y 12 down to
	 * 10.
	 */
	private void frontLeft(int isoX, int isoY, int actorTilesX, int actorTilesY, int radIndex, Map<TileActor, Boolean> tileActorsList)
	{
		int searchIsoX = isoX - (1+radIndex);
		int searchIsoY = isoY + actorTilesY + radIndex;
		int yRange = actorTilesY + (radIndex *2);
		List<TileActor> freeTiles = Utility.ActorUtils.scanYForAvailableTile(helper.numTilesX, helper.numTilesY, searchIsoX, searchIsoY, searchIsoY-yRange, true, this);
		for (TileActor actor : freeTiles) {
			tileActorsList.put(actor, true);
		}
	}
	
	/**
	 * Scans the row just before the near y edge, from x isoX+tilesX+radIndex downward, and marks
	 * hits false. E.g. a 2x2 footprint at (10,10) with radIndex 0 scans y 9 from x 12 down to 9.
	 */
	private void frontRight(int isoX, int isoY, int actorTilesX, int actorTilesY, int radIndex, Map<TileActor, Boolean> tileActorsList)
	{
		int searchIsoX = isoX + actorTilesX + radIndex;
		int searchIsoY = isoY - (1+radIndex);
		int xRange = (1+radIndex) * 2 + actorTilesX - 1;
		List<TileActor> freeTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, searchIsoX, (searchIsoX-xRange), searchIsoY, true, this);
		for (TileActor actor : freeTiles) {
			tileActorsList.put(actor, false);
		}
	}
	
	/**
	 * The scan order depends on the helper's side, and LinkedHashMap insertion order makes those
	 * tiles be tried first. A tile found twice keeps its first position but takes the later flag.
	 */
	private Map<TileActor, Boolean> findActualTargetTile(int isoX, int isoY, int actorTilesX, int actorTilesY, int radIndex, Map<TileActor, Boolean> tileActorsList, boolean isPositionFlipped) {
		if (isPositionFlipped) {
			backLeft(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			backRight(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			frontLeft(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			frontRight(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
		} else {
			backRight(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			backLeft(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			frontRight(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
			frontLeft(isoX, isoY, actorTilesX, actorTilesY, radIndex, tileActorsList);
		}
		
		//finally top center
		List<TileActor> freeTiles = Utility.ActorUtils.scanXForAvailableTile(helper.numTilesX, helper.numTilesY, isoX+actorTilesX+radIndex, isoX+actorTilesX+radIndex, isoY+actorTilesY+radIndex, true, this);
		if (!freeTiles.isEmpty()) {
			tileActorsList.put(freeTiles.get(0), true);
		}
		return tileActorsList;
	}
	private TileActor findActualTargetTile(PlaceableActor actor, Activity.HelperPosition helperPosition) {
		TileActor tempActor = null;
		boolean found = false;
		int isoX = actor.getBasePrimaryTile().isoX;
		int isoY = actor.getBasePrimaryTile().isoY;
		int abisoX = isoX + actor.getTilesX();
		int abisoY = isoY + actor.getTilesY();
		int currentIsoX = getBasePrimaryTile().isoX;
		int currentIsoY = getBasePrimaryTile().isoY;
		boolean isSearchFlipped = false;
		
		// Cross-product sign tells which side of the footprint's diagonal the helper stands on.
		// E.g. a 2x2 target at (10,10) with the helper at (15,10) gives 0*2 - 2*5 = -10, so not
		// flipped; a helper at (10,15) gives 5*2 - 2*0 = 10, so flipped.
		if ((((currentIsoY - isoY) * (abisoX - isoX)) - ((abisoY - isoY) * (currentIsoX - isoX))) > 0 ) {
			isSearchFlipped = true;
		} else {
			isSearchFlipped = false;
		}

		if (!found) {
			List<TileActor> freeTiles = TileActor.freeTiles;
			// With no free tiles in the grid, the search is skipped and null is returned.
			if(freeTiles.size() > 0) {
				int radIndex = 0;
				Map<TileActor, Boolean> tileActorsList = new LinkedHashMap<TileActor, Boolean>();
				// Widens the ring for radIndex 0..4 until any candidate appears.
				while(radIndex < 5 && tileActorsList.isEmpty()) {
					tileActorsList = findActualTargetTile(isoX, isoY, actor.getTilesX(), actor.getTilesY(), radIndex, tileActorsList, isSearchFlipped);
					radIndex++;
				}

				if (tileActorsList != null) {
					for (TileActor tileActor : tileActorsList.keySet()) {
						pathFinder.setStartAndGoal(getBasePrimaryTile(), tileActor);
						// Check if there is a path from here
						if(pathFinder.getFinalPathLength() > 0 || tileActor == getBasePrimaryTile()) {
							tempActor = tileActor;
							flipWhenReached = tileActorsList.get(tileActor);
							break;
						}
					}
				}
			}
		}
		// Null when no candidate is reachable; findTargetTile then falls back to the nearest tile
		// and sets teleport.
		return tempActor;
	}
	/**
	 * Uses the same ring search but takes the first candidate without checking for a path, and
	 * falls back to the helper's own tile, so it never returns null.
	 */
	private TileActor findNearestTargetTile(PlaceableActor actor, Activity.HelperPosition helperPosition) {
		TileActor nearestTile;
		
		int isoX = actor.getBasePrimaryTile().isoX;
		int isoY = actor.getBasePrimaryTile().isoY;
		int abisoX = isoX + actor.getTilesX();
		int abisoY = isoY + actor.getTilesY();
		int currentIsoX = getBasePrimaryTile().isoX;
		int currentIsoY = getBasePrimaryTile().isoY;
		boolean isSearchFlipped = false;
		
		if ((((currentIsoY - isoY) * (abisoX - isoX)) - ((abisoY - isoY) * (currentIsoX - isoX))) > 0 ) {
			isSearchFlipped = true;
		} else {
			isSearchFlipped = false;
		}

		List<TileActor> freeTiles = TileActor.freeTiles;
		if(freeTiles.size() > 0) {
			Map<TileActor, Boolean> tileActorsList = new LinkedHashMap<TileActor, Boolean>();
			int radIndex = 0;
			while(radIndex < 5 && tileActorsList.isEmpty()) {
				tileActorsList = findActualTargetTile(isoX, isoY, actor.getTilesX(), actor.getTilesY(), radIndex, tileActorsList, isSearchFlipped);
				if (tileActorsList != null && tileActorsList.size() > 0) {
					for (TileActor tileActor : tileActorsList.keySet()) {
						nearestTile = tileActor;
						flipWhenReached = tileActorsList.get(tileActor);
						return nearestTile;
					}
				}
				radIndex++;
			}
		}

		nearestTile = getBasePrimaryTile();
		return nearestTile;
	}
	
	public void teleportTo(PlaceableActor actor, Activity.HelperPosition helperPosition) {
		Gdx.app.debug(getClass().toString(), "Helper "+ this.name + " is requested to teleport to "+ actor.name + " at pos (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
		TileActor targetTile = findTargetTile(actor, helperPosition);
		// Cleared after findTargetTile, which may set it, so a teleport request leaves no pending
		// teleport behind.
		teleport = false;
		if(targetTile != null) {
			Gdx.app.debug(getClass().toString(), "Helper "+ this.name + " has decided to teleport to (" + targetTile.isoX + ","+ targetTile.isoY +")");
			teleportToTarget(targetTile);
		} else {
			Gdx.app.debug(getClass().toString(), "Helper " + this.name + "cannot teleport. Acting on " + actor.name +" from wherever it was standing.");
			teleportToTarget(getBasePrimaryTile());
		}
	}
	
	@Override
	protected boolean checkAndSetTarget(TileActor tileActor) {
		boolean result = false;
		// Manhattan distance; e.g. from (0,0) to (4,7) it is 11, above 10, so the helper
		// teleports.
		int dist = Math.abs(tileActor.isoX - this.getBasePrimaryTile().isoX) + Math.abs(tileActor.isoY - this.getBasePrimaryTile().isoY);
		if(teleport || Helper.countWalkingActors() >= GameParameter.maxWalkingHelpers || dist > 10) {
			// In the teleport branch the helper is placed and marked reached at once, and false is
			// returned.
			teleportToTarget(tileActor);
			destinationReached();
			teleport = false;
		}else {
			result = super.checkAndSetTarget(tileActor);
		}
		return result;
	}
	
	public void teleportToTarget(TileActor tileActor) {
		// Updates the tile action lists before moving the actor onto the tile.
		this.setBasePrimaryTile(tileActor);
		tileActor.move(this);
		IsometricRenderer.updateZOrderForActionActor(this, 3, true);
	}
	
	public void teleportTo(PlaceableActor actor) {
		// Nothing happens when the actor's current state has no activity.
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null)
		{
			Activity.HelperPosition helperPosition = activity.getHelperPosition();
			teleportTo(actor, helperPosition);
		}
	}
	
	public void moveTo(PlaceableActor actor) {
		Activity activity = actor.userAsset.getState().getActivity();
		if(activity != null)
		{
			Activity.HelperPosition helperPosition = activity.getHelperPosition();
			moveTo(actor, helperPosition);
		}
	}

	public void moveTo(PlaceableActor actor, Activity.HelperPosition helperPosition) {
		Gdx.app.debug(getClass().toString(), "Helper "+ this.name + " is requested to move to "+ actor.name + " at pos (" + actor.getBasePrimaryTile().isoX + "," + actor.getBasePrimaryTile().isoY + ")");
		TileActor targetTile = findTargetTile(actor, helperPosition);
		if(targetTile != null) {
			Gdx.app.debug(getClass().toString(), "Helper "+ this.name + " has decided to move to (" + targetTile.isoX + ","+ targetTile.isoY +")");
			walkToTarget(targetTile);
		} else {
			//TODO. Need to check how to handle movement of helper to the new location. This scenario could happen 
			//when the selected tile is occupied or the place where the helper is currently standing is occupied by another helper/actor
			Gdx.app.debug(getClass().toString(), "Helper " + this.name + "cannot move. Acting on " + actor.name +" from wherever it was standing.");
			walkToTarget(getBasePrimaryTile());
		}
	}

	private TileActor findTargetTile(PlaceableActor actor , Activity.HelperPosition helperPosition) {
		// a- Remove this helperActor from its current basePrimaryTile, b- calculate target tile c-add this helperActor back
	    getBasePrimaryTile().getActionActorsList().remove(this);
		TileActor targetTile;
		// Targets whose asset x/y lie more than 10 tiles away take the nearest candidate without a
		// path check.
		if( (Math.abs(actor.userAsset.x - this.getBasePrimaryTile().isoX) +  Math.abs(actor.userAsset.y - this.getBasePrimaryTile().isoY)) > 10) {
			targetTile = findNearestTargetTile(actor, helperPosition);
		}else {
			targetTile = findActualTargetTile(actor, helperPosition);
		}
		// Having no reachable candidate sets teleport, so the next checkAndSetTarget jumps instead
		// of walking.
		if(targetTile == null) {
			targetTile = findNearestTargetTile(actor, helperPosition);
			teleport = true;
		}
		getBasePrimaryTile().getActionActorsList().add(this);
		return targetTile;
	}
	
	public String getHelperId()
	{
		return this.helper != null ? this.helper.id : null; 
	}

	/**
	 * Replaces the whole list, so the default outfit is kept only if the string includes it; e.g.
	 * "1,3" gives [1, 3]. A null string leaves the list unchanged, and a non-numeric part throws
	 * NumberFormatException.
	 */
	public void setPurchasedOutfits(String purchasedOutfitsStr) {
		if (purchasedOutfitsStr != null) {
			purchasedOutfits = new ArrayList<Integer>();
			String[] outfitsStr = purchasedOutfitsStr.split(",");
			for (String oid : outfitsStr) {
				purchasedOutfits.add(Integer.parseInt(oid));
			}
		}
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public void addPurchasedOutfit(String newOutfitId) {
		if (purchasedOutfits == null) {
			purchasedOutfits = new ArrayList<Integer>();
		}
		purchasedOutfits.add(Integer.parseInt(newOutfitId));
	}

	public void setActiveOutfit(int activeOutfitId) {
		activeOutfit = activeOutfitId;
	}

	public void updateActiveOutfit(String activeOutfitId) {
		// Throws NumberFormatException if the string is not an integer.
		activeOutfit = Integer.parseInt(activeOutfitId);
	}

}
