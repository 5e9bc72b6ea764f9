/*
 * Holds one placed or stored game object owned by the player: its current asset state, tile
 * position, level, timers and the actor drawn for it. Static maps index every instance by current
 * state and by category, and separately group inventory items by asset; writes to the state and
 * category maps lock on the map itself, while the inventory map is written without a lock.
 * Constructors register an instance in the state and category maps, moveToSpecifiedState re-files
 * it under its new state, and remove drops it. The place methods create the on-screen actor and
 * link it back through associatedActor, which later timing, happiness and speed-up calls use.
 * disposeOnFinish empties every map.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.ui.contract.GeneratorActor;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserAsset {
	/**
	 * Groups instances by their current state; moveToSpecifiedState keeps an instance filed only
	 * under the state it is in now.
	 */
	private static Map<AssetState, List<UserAsset>> assetStateMap = new HashMap<AssetState, List<UserAsset>>();
	/**
	 * Groups instances by asset category, so per-asset lookups scan only the one category list
	 * instead of every instance.
	 */
	private static Map<AssetCategory, List<UserAsset>> categoryAssetMap = new HashMap<AssetCategory, List<UserAsset>>();
	/**
	 * Inventory items grouped by asset; a key stays only while its list is non-empty, so the map
	 * size counts distinct assets rather than items.
	 */
	private static Map<Asset, List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset, List<UserAsset>>();
	/**
	 * Sort order for inventory assets: a lower index comes first, and names are compared in lower
	 * case.
	 */
	private static List<String> assetCategoriesOrder = Arrays.asList( "dummy" , "houses", "buildings", "crops", "decorations" );
	
	public long id = 0;
	protected AssetState state;
	/**
	 * Used to resolve the state lazily in getState(true) when no AssetState object was supplied.
	 */
	private int assetStateId = 0;
	private int happiness = 0;
	private int level = 1;
	private int regenerateCount=0;
	private int maxRegenerateCount=0;
	public int x, y;
	private boolean isInventoryItem = false;
	protected Asset asset;
	/**
	 * Cached result of getNextActivity; it is reset to null on every state change so the next call
	 * reads the new state's activity.
	 */
	private Activity nextActivity = null;
	/**
	 * Set by moveToSpecifiedState, and read by getPreviousActivityId and getPreviousActivityTime.
	 */
	private AssetState previousAssetState = null;
	public  PlaceableActor associatedActor;
	private long stateStartTime;
	private long activityStartTime;
	private boolean flipStatus;
	private String craftitem;

	public UserAsset() {

	}

	public UserAsset(long id, AssetState state, int xpos, int ypos) {
		this.id = id;
		this.state = state;
		this.x = xpos;
		this.y = ypos;
		// Registration here means every object built through this constructor, the three-argument
		// one or the full one is counted by the static lookups straight away.
		addToAssetStateMap();
		addToCategoryAssetMap();

	}

	public UserAsset(long id, AssetState state, int xpos, int ypos, boolean addToMap) {

		this.id = id;
		this.state = state;
		this.x = xpos;
		this.y = ypos;
		// Passing false builds a detached object that the static counts and lookups do not see.
		if(addToMap) {
			addToAssetStateMap();
			addToCategoryAssetMap();
		}


	}

	public UserAsset(AssetState state, int xpos, int ypos) {
		// Draws a fresh id from User, then registers in both maps like the four-argument
		// constructor.
		this(User.getNextUserAssetOrHelperId(), state, xpos, ypos);
	}

	public UserAsset(long id, int assetStateId, AssetState state, int xpos, int ypos, Long stateStartTime, Long activityStartTime, boolean flipStatus, int happiness, boolean isInventory, int regenerateCount, int maxRegenerateCount, int level, String craftitem) {
		// The times are unboxed into primitive longs, so null stateStartTime or activityStartTime
		// throws a NullPointerException.
		this(id, state, xpos, ypos) ;
		this.assetStateId = assetStateId;
		this.happiness = happiness;
		this.stateStartTime = stateStartTime;
		this.activityStartTime = activityStartTime;
		this.flipStatus = flipStatus;
		this.isInventoryItem = isInventory;
		this.regenerateCount=regenerateCount;
		this.maxRegenerateCount=maxRegenerateCount;
		// A stored level of 0 is read as level 1, so getLevel never returns 0 from this
		// constructor.
		this.level = level == 0? 1 : level;
		this.craftitem = craftitem;
	}

	public int getHappiness() {
		return happiness;
	}
	public void setHappiness(int happiness) {
		this.happiness = happiness;
	}

	public void setStateStartTime(long stateStartTime) {
		this.stateStartTime = stateStartTime;
	}

	public void setActivityStartTime(long activityStartTime) {
		this.activityStartTime = activityStartTime;
	}
	public boolean getFlipStatus()
	{
		return flipStatus;
	}
	public void setFlipStatus(boolean flipStatus)
	{
		this.flipStatus = flipStatus;
	}
	public void setLevel(int level){
		this.level = level;
	}

	public int getRegenerateCount() {
		return regenerateCount;
	}
	public void setRegenerateCount(int regenerateCount) {
		this.regenerateCount = regenerateCount;
	}
	public int getMaxRegenerateCount() {
		return maxRegenerateCount;
	}
	public void setMaxRegenerateCount(int maxRegenerateCount) {
		this.maxRegenerateCount = maxRegenerateCount;
	}
	public boolean isInventoryItem() {
		return isInventoryItem;
	}

	public void setInventoryItem(boolean isInventoryItem) {
		this.isInventoryItem = isInventoryItem;
	}

	public String getCraftitem() {
		return craftitem;
	}
	public void setCraftitem(String craftitem) {
		this.craftitem = craftitem;
	}

	/**
	 * True when the current state has an activity; a null state gives false.
	 */
	public boolean canTransition() {
		return getNextActivity() != null;
	}


	public static int getAssetStateCount(AssetState assetState) { // doesn't acount for level
		return getAssetStateCount(assetState, 1);
	}
	/**
	 * Example: with three instances of the state at levels 1, 2 and 3, level 2 gives 2, and level
	 * 1 counts all three; a state with no list gives 0.
	 */
	public static int getAssetStateCount(AssetState assetState, int level) { // counts assets at or above the given level
		List<UserAsset> userAssetList = assetStateMap.get(assetState);
		int count=0;
		if(userAssetList != null) {
			for (UserAsset uAsset : userAssetList) {
				if(uAsset.getLevel()>=level)
					count++;
			}
			return count;
		}
		return count;
	}

	/**
	 * Matches on asset id within the asset's category list; returns 0 when the category has no
	 * list.
	 */
	public static int getAssetCount(Asset asset) {
		List<UserAsset> userAssetList = categoryAssetMap.get(asset.getAssetCategory());
		int retVal= 0;
		if(userAssetList!=null && userAssetList.size()>0){
			for(UserAsset userAsset:userAssetList){
				if(userAsset.getAsset().id.equals(asset.id))
					retVal++;
			}
		}
		return retVal;
	}
	public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
		return assetStateMap;
	}

	public void addToAssetStateMap() {
		// getState may assign a random border state during the initial render, so this line can
		// fill in state before filing. Nothing checks for duplicates, so calling this twice files
		// the instance twice.
		state = getState();
		if (state != null) {
			synchronized (assetStateMap) {
				if(!assetStateMap.containsKey(state)) {
					assetStateMap.put(state, new ArrayList<UserAsset>());
				}
				assetStateMap.get(state).add(this);
			}
		}
	}

	public void addToCategoryAssetMap(){
		synchronized(categoryAssetMap)
		{
			// The category is read from the resolved asset; a null category key still gets its own
			// list.
			if(!categoryAssetMap.containsKey(getAsset().getAssetCategory())){
				categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
			}
			categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
		}
	}

	/**
	 * Returns the live list, or null when the category has no instances.
	 */
	public static List<UserAsset> getUserAssetForCategory(AssetCategory assetCategory){
		return categoryAssetMap.get(assetCategory);
	}

	public static int getUserAssetForCategoryCount(AssetCategory assetCategory){
		List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
		return userAssets != null ? userAssets.size() : 0;
	}

	/**
	 * Counts only instances whose asset is not premium; an absent category gives 0.
	 */
	public static int getUserAssetForCategoryCountPremium(AssetCategory assetCategory){
		List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
		int count = 0;
		if(userAssets != null){
			for(UserAsset uasset: userAssets){
				if(!uasset.getAsset().isPremium)
					count++;
			}
			return count;
		}
		else
			return count;
	}

	public static int getNormalUserAssetForCategoryCount(AssetCategory assetCategory){
		List<UserAsset> userAssets = categoryAssetMap.get(assetCategory);
		int retVal= 0;
		if(userAssets!=null && userAssets.size()>0){
			for(UserAsset userAsset:userAssets){
				if(!userAsset.getAsset().isPremium)
					retVal++;
			}
		}
		return retVal;
	}
	/**
	 * Looks up the asset by name to find its category, then keeps instances whose cached asset
	 * field has that id; returns an empty list, not null, when there are none.
	 */
	public static List<UserAsset> getUserAssetsbyAssetId(String assetName){
		Asset asset = AssetHelper.getAsset(assetName);
		AssetCategory assetCategory = asset.getAssetCategory();
		List<UserAsset> userAssets = getUserAssetForCategory(assetCategory);
		List<UserAsset> assets = new ArrayList<UserAsset>();
		if(userAssets != null && userAssets.size()!=0) {
			for (UserAsset uAsset : userAssets) {
				if (uAsset.asset.id.equals(assetName)) {
					assets.add(uAsset);
				}
			}
		}
		return assets;

	}
	/**
	 * Walks forward from each instance's current state through getNextAssetState, so it matches an
	 * activity that is current or still ahead, and returns the first such instance or null.
	 */
	public static UserAsset getUserAssetsbyAssetIdandActivity(String name, Object activity){		
		List<UserAsset> uAssets = getUserAssetsbyAssetId(name);
		if( uAssets!=null  && uAssets.size()>0 )
		{
			for(UserAsset asset: uAssets)
			{
				AssetState assetState = asset.getState();
				while( assetState != null)
				{
					if(assetState.getActivity() != null && assetState.getActivity().equals(activity) )
						return asset;
					assetState = assetState.getNextAssetState();
				}
			}

		}
		return null;
	}
	
	/**
	 * Returns the first instance of the asset whose current state is not the last in its chain, or
	 * null.
	 */
	public static UserAsset getUnfinshedUserAssetbyAssetId(String name){
		List<UserAsset> uAssets = getUserAssetsbyAssetId(name);
		if( uAssets!=null  && uAssets.size()>0 )
		{
			for(UserAsset asset: uAssets)
			{
				if(!asset.getState().isLastState())
				{
					return asset;
				}
			}
		}
		return null;
	}
	/**
	 * Same forward walk over the state chain as getUserAssetsbyAssetIdandActivity, but searches
	 * only items held in the inventory.
	 */
	public static UserAsset getUserAssetsbyAssetIdandInventoryandActivity(String name, Object activity){		
		List<UserAsset> uAssets = getUserAssetsbyAssetIdandInventory(name);
		if( uAssets!=null  && uAssets.size()>0 )
		{
			for(UserAsset asset: uAssets)
			{
				AssetState assetState = asset.getState();
				while( assetState!=null)
				{
					if(assetState.getActivity() != null && assetState.getActivity().equals(activity) )
						return asset;
					assetState = assetState.getNextAssetState();
				}
			}

		}
		return null;
	}


	public static List<UserAsset> getUserAssetsbyAssetIdandInventory(String assetName){
		List<UserAsset> userAssets = getAllUserAssetInInventory();

		List<UserAsset> assets = new ArrayList<UserAsset>();
		// getAllUserAssetInInventory returns null for an empty inventory, hence the null check.
		if(userAssets != null && userAssets.size()!=0) {
			for (UserAsset uAsset : userAssets) {
				if (uAsset.getAsset().id.equals(assetName)) {
					assets.add(uAsset);
				}
			}
		}
		return assets;

	}
	public void moveToNextState() {
		moveToSpecifiedState(state.getNextAssetState());
	}

	/**
	 * The old state is captured before filing changes, so getPreviousState reports what the object
	 * left.
	 */
	public void moveToSpecifiedState(AssetState targetState) {
		previousAssetState = state;
		synchronized (assetStateMap) {
			// The lookup guards against objects that were never filed, such as those built with
			// addToMap false.
			if(assetStateMap.get(state)!=null)
				assetStateMap.get(state).remove(this);		
		}
		state = targetState; 
		addToAssetStateMap();
		nextActivity = null;
	}

	public AssetState getPreviousState(){
		return previousAssetState;
	}

	public void setPrevAssetState(AssetState prevState){
		previousAssetState = prevState;
	}

	public  Activity getNextActivity() {
		if(nextActivity == null) {
			AssetState state = getState();
			if(state == null) {
				nextActivity = null;
			} else {
				nextActivity = state.getActivity();
			}
		}
		return nextActivity;
	}

	public int getAssetStateId() {
		return assetStateId;
	}

	public AssetState getState() {
		return getState(false);
	}

	public AssetState getState(boolean useAssetStateId){
		// During the initial render, an object with neither a state nor a state id gets a border
		// state: the shared list is loaded once, shuffled in place, and its first entry taken,
		// which picks one at random.
		if(state == null && assetStateId == 0 && UserAssetRenderer.initialRender ) {
			if(BorderActor.firstBorderAssetStates == null) {
				BorderActor.firstBorderAssetStates =  AssetHelper.getAssetStateForFirstBorder();
			}
			Collections.shuffle(BorderActor.firstBorderAssetStates);
			state =  BorderActor.firstBorderAssetStates.get(0);
		}
		if (useAssetStateId) {
			// Resolution tries the helper's lookup first, then a direct game-database fetch by id;
			// the result is kept in state so later calls skip both.
			if(state == null) {
				state = AssetHelper.getAssetState(assetStateId);
			}

			if(state == null) {				
				state = AssetHelper.getInstance(GenericDbHelper.DbType.GAME_DB,AssetState.class,Integer.valueOf(assetStateId), true);
			}
		}
		return state;
	}

	public boolean hasSameAsset(UserAsset userAsset) {
		AssetState firstAssetState = getState();
		AssetState secondAssetState = null;
		if (userAsset != null) {
			secondAssetState = userAsset.getState();
		}

		// False when either object, or either state, is null; otherwise compares the assets of the
		// two current states.
		if ((firstAssetState != null) && (secondAssetState != null)
				&& (firstAssetState.getAsset().equals(secondAssetState.getAsset()))) {
			return true;
		} else {
			return false;
		}
	}

	public Asset getAsset() {
		// The asset is resolved once through getState(true) and cached; a state that cannot be
		// resolved leaves it null so a later call retries.
		if(asset == null) {			
			AssetState state = getState(true);
			if (state != null)
				asset = state.getAsset();
		}
		return asset;
	}

	/**
	 * Returns the bare activity id when there is one; otherwise returns "NULL - String".
	 */
	public String getAssetStateActivityName() {
		String toRet;
		AssetState state = getState();

		if (state != null) 
		{
			Activity activity = state.getActivity();

			if (activity != null) 
			{
				return activity.id;
			}

			toRet = "NULL";
		}
		else
		{
			toRet = "NULL";
		}

		toRet = toRet + " - String";

		return toRet;
	}

	public String getPreviousActivityId() {
		AssetState state = previousAssetState;
		if (state != null)
		{
			Activity activity = state.getActivity();
			if (activity != null) 
			{
				return activity.id;
			}
		}
		return null;
	}

	/**
	 * Needs associatedActor to be set. Example: a previous activity lasting 300 with 120 elapsed
	 * returns 120; with 0 elapsed the full 300 is kept.
	 */
	public long getPreviousActivityTime(){
		AssetState state = previousAssetState;
		int totalActivityDuration = 0;
		if (state != null)
		{
			totalActivityDuration = associatedActor.getActivityDuration(state);

		}
		int elapsedTime = (int) associatedActor.getElapsedTime();
		if(elapsedTime != 0 &&  totalActivityDuration > elapsedTime) { // cap the duration at the elapsed time
			totalActivityDuration=elapsedTime;
		}
		return  totalActivityDuration;
	}

	public PlaceableActor place() {
		return place(false);
	}

	/**
	 * Random placement takes any free tile and ignores the stored x and y.
	 */
	public PlaceableActor place(boolean random) {
		TileActor targetBaseTile;
		if (random) {
			targetBaseTile = TileActor.getRandomFreeTile();
		} else {
			targetBaseTile = TileActor.getTileActorAt(x, y, true);
		}
		// The actor class comes from the asset's category, and flipStatus decides its orientation.
		PlaceableActor actor = Asset.place(this, targetBaseTile,	getAsset().getAssetCategory().getActorClass(),flipStatus);
		// Each call raises the global house count for a countable house, so placing the same
		// object twice counts it twice.
		if(getAsset().isCountableHouse()){
			User.houseCount++;
		}
		this.associatedActor = actor;
		// Generators get the stored craft item so they show the same item after loading.
		if(actor instanceof GeneratorActor){
			((GeneratorActor)actor).setCraftitem(craftitem);
		}
		return actor;
	}

	public PlaceableActor getAssociatedActor() {
		return associatedActor;
	}

	public void setAssociatedActor(PlaceableActor actor) {
		associatedActor = actor;
	}

	/**
	 * When the asset or state cannot be resolved, prints the raw state id instead of a state name.
	 */
	public String toString() {
		if (getAsset() != null && getState() != null) {
			return "UserAsset: [asset:" + getAsset().id + ", state: " + getState().name + ", xpos: " + x + ", ypos: "
					+ y + " ]";
		} else {
			return "UserAsset: [asset: NULL, state: " + assetStateId + ", xpos: " + x + ", ypos: "
					+ y + " ]";
		}
	}

	/**
	 * The local count changes first, then the server is told through the associated actor, so the
	 * actor should already be placed.
	 */
	public void addHappinessCount(int value) {
		happiness += value;
		ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true);
	}

	public int getHappinessCount() {
		return happiness;
	}

	public void setStateStartTime(Long stateStartTime){
		this.stateStartTime = stateStartTime;
	}

	public Long getStateStartTime(){		
		return stateStartTime;
	}

	public void setActivityStartTime(Long activityStartTime){
		this.activityStartTime = activityStartTime;
	}

	public Long getActivityStartTime(){		
		return activityStartTime;
	}
	/**
	 * True only when both times are set (stateStartTime non-zero, activityStartTime positive) and
	 * the activity began at or after the state began.
	 */
	public boolean isInTransition() {
		if (!(stateStartTime == 0 || activityStartTime <= 0 )) {
			if (stateStartTime <= activityStartTime ) {
				return true;
			}
		}
		return false;
	}

	public void cancelActivity() {
		// Puts the activity start before the state start so isInTransition returns false. Example:
		// stateStartTime 1000 gives activityStartTime 999.
		activityStartTime = stateStartTime - 1;
	}

	public PlaceableActor placeInventoryItem() {
		TileActor targetBaseTile ;
		// Position (0, 0) means no saved spot, so the closest free tile to the screen centre that
		// fits the flip-aware footprint is used.
		if (x == 0 && y == 0) {
			targetBaseTile = TileActor.findClosestFreeTileOnScreenCenter(
					getNumTilesX(),
					getNumTilesY());
		} else {
			targetBaseTile = TileActor.getTileActorAt(x, y, true);		
		}
		
		DraggableActor draggableActor = Asset.place(this,targetBaseTile, DraggableActor.class, flipStatus);
		// Registers only when the object is not already filed under its state, which avoids the
		// duplicate filing addToAssetStateMap would make.
		List<UserAsset> registered = assetStateMap.get(getState());
		if (registered == null || !registered.contains(this)) {
			addToAssetStateMap();
			addToCategoryAssetMap();
		}
		if(getAsset().isCountableHouse())
			User.houseCount++;
		// Inventory placement always enters purchase mode so the player can drag the item before
		// confirming.
		if (KiwiGame.gameStage.purchaseMode==false)
			KiwiGame.gameStage.startPurchaseMode();
		// Without a base tile, availability highlighting and the camera move are skipped, but the
		// actor still becomes the context actor.
		if(draggableActor.getBasePrimaryTile()!=null)
		{   draggableActor.checkAndShowAvailability(draggableActor.getBasePrimaryTile());
		KiwiGame.gameStage.moveCameraToTileActor(draggableActor.getBasePrimaryTile());		
		}
		KiwiGame.gameStage.setContextActor(draggableActor, true);				
		return draggableActor;
	}
	/**
	 * Removes the object from every state list whose state belongs to the same asset, since its
	 * current state may not be the one it was filed under; the inventory map is not touched.
	 */
	public void remove() {
		synchronized(assetStateMap) {
			Set<AssetState> keySet = assetStateMap.keySet();
			for (AssetState state : keySet)
			{
				if(state.getAsset().equals(this.getAsset()))
				{
					assetStateMap.get(state).remove(this);
				}
			}
		}
		synchronized(categoryAssetMap) {
			Set<AssetCategory> keyset = categoryAssetMap.keySet();
			for(AssetCategory assetCategory: keyset)
			{
				if(assetCategory.equals(this.getAsset().getAssetCategory())){
					categoryAssetMap.get(assetCategory).remove(this);
				}
			}
		}
		associatedActor = null;
	}

	/**
	 * A quantity of 0 or less never equals the list size after an add, so every actor in the state
	 * is returned. Entries may be null for objects never placed.
	 */
	public static List<PlaceableActor> getActors(AssetState state, int quantity) {
		List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
		synchronized (assetStateMap) {
			List<UserAsset> userAssetList = assetStateMap.get(state);
			if (userAssetList != null) {
				for (UserAsset userAsset : userAssetList) {
					actorList.add(userAsset.associatedActor);
					if (actorList.size() == quantity) {
						break;
					}
				}
			}
			return actorList;
		}
	}

	/**
	 * With canTransition true, only actors that report they can transition are collected, and each
	 * object in a matching state must have an associatedActor. The walk stops as soon as quantity
	 * actors are gathered.
	 */
	public static List<PlaceableActor> getActors(Asset asset, int quantity, boolean canTransition) {
		List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
		synchronized (assetStateMap) {
			Set<AssetState> assetStateList = assetStateMap.keySet();
			if (assetStateList != null) {
				for (AssetState state : assetStateList) {
					if (state.getAsset().equals(asset)) {
						List<UserAsset> userAssets = assetStateMap.get(state);
						for (UserAsset userAsset : userAssets) {
							if (!canTransition || userAsset.associatedActor.canTransition()) {
								actorList.add(userAsset.associatedActor);
								if (actorList.size() == quantity) {
									return actorList;
								}
							}
						}
					}
				}
			}
			return actorList;
		}
	}

	private static Comparator<Asset> inventoryComparator(){
		return new Comparator<Asset>() {
			@Override
			public int compare(Asset lhsAsset, Asset rhsAsset)
			{
				int lhsIndex=-1, rhsIndex=-1;
				// When both categories appear in the order list, the result is the difference of
				// their indexes, so "houses" (1) sorts before "crops" (3).
				if(lhsAsset.getAssetCategory() != null || rhsAsset.getAssetCategory() != null)
				{
					lhsIndex = assetCategoriesOrder.indexOf(lhsAsset.getAssetCategory().id.toLowerCase());
					rhsIndex = assetCategoriesOrder.indexOf(rhsAsset.getAssetCategory().id.toLowerCase());
				}
				if(lhsIndex != -1 && rhsIndex != -1)
					return lhsIndex - rhsIndex;
				else if (lhsIndex != -1)
					return -lhsIndex;
				else if (rhsIndex == -1)
					return 0;
				return rhsIndex;
			}
		};
	}

	/**
	 * Flattens all inventory lists into one; returns null rather than an empty list when no items
	 * are held.
	 */
	public static List<UserAsset> getAllUserAssetInInventory() {
		List<UserAsset> userAssetInInventory = new ArrayList<UserAsset>();
		int count = 0;
		for(Map.Entry<Asset, List<UserAsset>> asset:userAssetsInventoryMap.entrySet()){
			if(asset.getValue() != null && asset.getValue().size()>0){
				userAssetInInventory.addAll(asset.getValue());
				count+=asset.getValue().size();
			}

		}
		if(count>0)
			return userAssetInInventory;
		else
			return null;
	}

	/**
	 * Returns one entry per distinct asset, sorted by category with inventoryComparator.
	 */
	public static List<Asset> getAllAssetInInventory(){
		List<Asset> inventoryAssets = new ArrayList<Asset>();
		for(Map.Entry<Asset, List<UserAsset>> asset:userAssetsInventoryMap.entrySet()){
			inventoryAssets.add(asset.getKey());
		}

		Comparator<Asset> comp = inventoryComparator();
		Collections.sort(inventoryAssets,comp);
		return inventoryAssets;
	}
	public static List<UserAsset> getAllBorderAsset(){
		List<UserAsset> allBorderAsset = new ArrayList<UserAsset>();
		List<UserAsset> userAssets = getAllUserAsset();
		for(UserAsset userAsset:userAssets){
			if(userAsset.getAsset().getAssetCategory().equals(Config.AssetCategoryName.BGS)){
				allBorderAsset.add(userAsset);
			}
		}
		return allBorderAsset;
	}

	/**
	 * Builds a snapshot copy, so callers may change the maps while walking the result.
	 */
	public static List<UserAsset> getAllUserAsset() {
		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		for(Map.Entry<AssetState, List<UserAsset>> state:assetStateMap.entrySet()){
			for(UserAsset ua : state.getValue()){
				userAssets.add(ua);
			}
		}

		return userAssets;
	}
	public void addUserAssetToInventory(){
		Asset currentAsset = getState().getAsset();
		// The first item of an asset creates its list; each item added, new asset or not, takes
		// one inventory slot.
		if(userAssetsInventoryMap.get(currentAsset) == null){ //New Asset in inventory
			List<UserAsset> uassets = new ArrayList<UserAsset>();
			uassets.add(this);
			userAssetsInventoryMap.put(currentAsset, uassets);
		}else {
			List<UserAsset> userAssetList = userAssetsInventoryMap.get(currentAsset);
			userAssetList.add(this);
		}
		InventoryCombinedPopup.occupiedSlotCount++;
	}

	public void removeAssetFromInventory(){
		Asset currentAsset = getState().getAsset();
		List<UserAsset> userAssetList = userAssetsInventoryMap.get(currentAsset);
		// When this is the only item left under its asset the whole key is dropped, which keeps
		// getInventoryAssetCount a count of distinct assets.
		if(userAssetList.size() > 1)
			userAssetList.remove(this);
		else
			userAssetsInventoryMap.remove(currentAsset);
		InventoryCombinedPopup.occupiedSlotCount--;
	}

	public static List<UserAsset> getInventoryUserAssetList(Asset asset){
		return userAssetsInventoryMap.get(asset);
	}

	/**
	 * Counts distinct assets, not items.
	 */
	public static int getInventoryAssetCount(){
		return userAssetsInventoryMap.size();
	}

	public static boolean isAssetPresent(Asset asset){
		boolean found=false;
		List<UserAsset> userAssets = categoryAssetMap.get(asset.getAssetCategory());
		if(userAssets != null) {
			for (UserAsset userAsset : userAssets) {
				// Compares against the cached asset field and stops at the first match.
				if (userAsset.asset.id.equals(asset.id)) {
					found=true;
					break;
				}
			}
		}
		return found;
	}


	/**
	 * Passing -1 as the quantity makes the size check never match, so all matching actors are
	 * returned.
	 */
	public static List<PlaceableActor> getActors(Asset asset, boolean canTransition) {
		return getActors(asset, -1, canTransition);
	}
	
	/**
	 * Clears all three maps; objects built afterwards start from empty indexes.
	 */
	public static void disposeOnFinish(){
		synchronized(assetStateMap){
			assetStateMap.clear();
		}
		synchronized(categoryAssetMap){
			categoryAssetMap.clear();
		}
		userAssetsInventoryMap.clear();
		
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Needs associatedActor; the duration comes from the actor for the current state.
	 */
	public int getActivityDuration() {
		int activityDuration = associatedActor.getActivityDuration(state);
		return activityDuration;
	}

	/**
	 * Cost depends on the remaining time, in the same units as the duration thresholds (3600 and
	 * 60). Example: 5400 remaining at a per-hour cost of 4 gives 5400*4/3600 = 6. Under 60
	 * remaining uses the minimum cost, and nothing remaining costs 0. The result is rounded up.
	 */
	public int getSpeedCost(long elapsedTime) {
		double speedCost = 0;
		String energyResource = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();

		int duration = (int) (getActivityDuration()-elapsedTime);

		if (duration >= 3600)
		{
			double speedupPerHourCost = AssetHelper.getSpeedUpPerHourCost(energyResource);
			speedCost = (duration*speedupPerHourCost)/3600.0;
		}
		else if (duration >= 60 && duration < 3600)
		{
			double speedupPerMinCost = AssetHelper.getSpeedUpPerMinCost(energyResource);
			speedCost = (duration*speedupPerMinCost)/60.0;

			// A per-minute rate that works out to 0 falls back to the minimum cost, so a speed-up
			// of at least a minute is not free unless the minimum is 0.
			if (speedCost == 0)
			{
				speedCost = AssetHelper.getSpeedUpMinimumCost(energyResource);
			}
		}
		else if (duration > 0 && duration < 60)
		{
			speedCost = AssetHelper.getSpeedUpMinimumCost(energyResource);
		}

		return (int)(Math.ceil(speedCost));
	}

	/**
	 * A flipped object swaps its footprint: a 2 by 3 asset occupies 3 by 2.
	 */
	public int getNumTilesX() {
		if (flipStatus == false) {
			return getAsset().numTilesX;
		} else {
			return getAsset().numTilesY;
		}
	}

	public int getNumTilesY() {
		if (flipStatus == false) {
			return getAsset().numTilesY;
		} else {
			return getAsset().numTilesX;
		}
	}

	public static void disposeOnSocialVisiting() {
		disposeOnFinish();
	}
	
	/**
	 * True for an expired quest building whose state is not the last one and whose state name has
	 * no "regen".
	 */
	public boolean isUnfinishedBuilding(){
		return getAsset().isExpiredQuestBuilding() && !getState().isLastState() && !getState().state.contains("regen");
	}

}
