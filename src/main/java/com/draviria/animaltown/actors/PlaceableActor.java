package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Animator.AnimationTasks;
import com.draviria.animaltown.Animator.ParticleEmitterActor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaceableActor extends BaseActor implements GameServerNotifier, IClickListener, AnimationTasks {
	public static String USER_ASSET_ID = "user_asset_id=";
	public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
	
	public UserAsset userAsset;
	public  ArrayList<TileActor> allBaseTiles = new ArrayList<TileActor>();
	protected boolean currentActivityIsAuto = false;
	public boolean isTransitioning = false;
	/**
	 * Both values are in milliseconds, and the start is measured on the server clock.
	 */
	private long stateTransitionStartEpochTime = 0, currentStateTransitionDuration = 0;
	public ActivityStatus activityStatus = null;
	private TileActor basePrimaryTile;
	protected boolean canTransition = false;
	protected long autoActivitiyStatusShowEpochTime = 0;
	SpeedUpPopup speedupPopup = null;
	public boolean isBeingRemovedInExpansion = false;
	public boolean isMisplacedInInitialRender = false,isVisitedInDependencyMap=false;
	public int zOrder = 0;
	public boolean isActorVisitedByDiamondScan = false;
	private int lowerZOrder=0,upperZOrder=0,leftZOrder=0,rightZOrder=0,oldLeftZOrder=0,oldRightZOrder=0,topZOrder=0,bottomZOrder=0;
	public boolean beingDrawn=false;
	public int leftCornerIsoX,leftCornerIsoY,rightCornerIsoX,rightCornerIsoY,oldLeftCornerIsoX,oldLeftCornerIsoY,oldRightCornerIsoX,oldRightCornerIsoY;
	private ParticleEmitterActor particleEmitterActor;
	/**
	 * This is shared by all instances and is cleared by the first draw of any actor.
	 */
	public static boolean firstTimeDraw = true;
	private Container showPositionContainer;
	private Label showPositionLabel;
	public boolean shouldDrawPosition = false;
	
	public PlaceableActor(String aName, TiledAsset anAsset, TiledAsset fallBackAsset, TileActor baseTile, boolean isFlipped) {
		this(aName, anAsset, fallBackAsset, baseTile, isFlipped, true);
	}
	
	public PlaceableActor(String aName, TiledAsset anAsset, TiledAsset fallBackAsset, TileActor baseTile, boolean isFlipped,
			boolean assetLoadStatus) {
		super(aName, anAsset, fallBackAsset, assetLoadStatus);
		setFlippedStatus(isFlipped);
		initializeBasePrimaryTile(baseTile);
		setShadowTileDirty(true,false);
	}
	
	public PlaceableActor(String aName, TiledAsset anAsset, TiledAsset fallBackAsset, UserAsset userAsset, TileActor baseTile, boolean isFlipped) {
		super(aName, anAsset, fallBackAsset, true);
		setFlippedStatus(isFlipped);
		setUserAsset(userAsset);
		initializeBasePrimaryTile(baseTile);
	}
	
	public void afterPlace(UserAsset assignedUserAsset) {
		setUserAsset(assignedUserAsset);
	}
	
	public boolean initializeBasePrimaryTile(TileActor baseTile) {
		return initializeBasePrimaryTile(baseTile, false);
	}
	
	/**
	 * This returns true only if the tile accepted the actor. During the initial render a misplaced
	 * actor is flagged and logged, with no fallback. Otherwise, unless checkForInconsistency is
	 * set, the first free tile that fits is tried.
	 */
	public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency) {
		boolean isSuccessfullyPlaced = false;
		
		if (baseTile != null) {
			if (canPlaceOn(baseTile)) {
				setBasePrimaryTile(baseTile);
				isSuccessfullyPlaced = getBasePrimaryTile().place(this);
				if(isSuccessfullyPlaced)
					setNewCornerIsoCoordinates();
			}
			else if (UserAssetRenderer.initialRender == true) {
				isMisplacedInInitialRender = true; 
				int isAvailableDebug = baseTile.isAvailableDebug(this, getTilesX(), getTilesY());

				Exception e = new Exception("UserId :"+User.getUserId()+"Misplaced asset :"+name+" Is available debug : "+isAvailableDebug);
				KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_DATA_ERROR);
				KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: Actor is misplaced. Reason :"+isAvailableDebug));

				
				isSuccessfullyPlaced = false;
			}
			else if (checkForInconsistency == false) {  // fall back to the first free tile that fits
				isSuccessfullyPlaced = placeOnFreeTile();
				// A null basePrimaryTile here means no free tile fit. The actor is then positioned
				// at the requested tile without occupying it.
				if (basePrimaryTile == null && !(this instanceof NeighborGiftActor)) {
					baseTile.move(this);
				}
			}
		}
		
		return isSuccessfullyPlaced;
	}
	
	public boolean isWalkable() {
		return (userAsset == null) ? false : userAsset.getAsset().getAssetCategory().isWalkable() || isPath();
	}

	public boolean isPath() {
		return (userAsset == null) ? false : userAsset.getAsset().id.contains("path");
	}

	public boolean canPlaceOn(TileActor baseTile) {
		return ( (baseTile != null) && baseTile.isAvailable(this) );
	}
	
	public void clearBaseTiles() {
		for(TileActor baseTile: allBaseTiles) {
			baseTile.unlock();
		}
		allBaseTiles.clear();
		
		setBasePrimaryTile(null);
	}
	
	public boolean placeOnFreeTile() {
		return placeOnFreeTile(false);
	}
	
	/**
	 * Shuffling reorders the shared static freeTiles list for every later caller. An empty list,
	 * or no fitting tile, returns false.
	 */
	public boolean placeOnFreeTile(boolean random) {
		if (random) {
			Collections.shuffle(TileActor.freeTiles);
		}
		
		TileActor availableTile = null;
		
		for (TileActor tileActor : TileActor.freeTiles) {
			if (tileActor.isAvailable(this)) {
				availableTile = tileActor;
				break;
			}
		}
		
		return (availableTile != null) ? initializeBasePrimaryTile(availableTile) : false;
	}

	/**
	 * The old corners are saved first so that a later setShadowTileDirty(..., true) can clear the
	 * shadow of the previous placement. For a base tile at (10,4) with a 2x3 footprint, left is
	 * (10,7) and right is (12,4), which gives leftZOrder 17 and rightZOrder 16.
	 */
	public void setNewCornerIsoCoordinates(){
		oldLeftCornerIsoX=leftCornerIsoX;
		oldLeftCornerIsoY=leftCornerIsoY;
		oldRightCornerIsoX=rightCornerIsoX;
		oldRightCornerIsoY=rightCornerIsoY;
		leftCornerIsoX=getBasePrimaryTile().isoX;
		leftCornerIsoY=getBasePrimaryTile().isoY+getTilesY();
		rightCornerIsoX=getBasePrimaryTile().isoX+getTilesX();
		rightCornerIsoY=getBasePrimaryTile().isoY;
		lowerZOrder=leftCornerIsoX+leftCornerIsoY;
		upperZOrder=rightCornerIsoX+rightCornerIsoY;
		leftZOrder=leftCornerIsoX+leftCornerIsoY;
		rightZOrder=rightCornerIsoX+rightCornerIsoY;
		oldLeftZOrder=oldLeftCornerIsoX+oldLeftCornerIsoY;
		oldRightZOrder=oldRightCornerIsoX+oldRightCornerIsoY;
	}
	public int getTilesX() {
		return getTilesX(false);
	}
	
	public int getTilesY() {
		return getTilesY(false);
	}
	
	/**
	 * Flipping swaps the footprint, so a 3x1 asset reports a width of 1 when flipped. With no
	 * asset loaded, the size is 1.
	 */
	public int getTilesX(boolean considerPreviousFlipStatus) {
		int nTiles = 1;
		
		if (isFlipped) {
		
			if (getAsset() != null) { 
				nTiles = ((TiledAsset) getAsset()).tilesY;
			}

		}
		else {
			if (getAsset() != null) {
  				nTiles = ((TiledAsset) getAsset()).tilesX;
			}
 
		}
		
		return nTiles;
	}
	
	public int getTilesY(boolean considerPreviousFlipStatus) {
		int nTiles = 1;
		
		if (isFlipped) {
			
			if (getAsset() != null) { 
 				nTiles = ((TiledAsset) getAsset()).tilesX;
			}

		}
		else {
			
			if (getAsset() != null) { 
   				nTiles = ((TiledAsset) getAsset()).tilesY;
			}

		}
		   
		return nTiles;
	}
	
	/**
	 * The user asset gets a back-reference to this actor. A null userAsset throws
	 * NullPointerException.
	 */
	private void setUserAsset(UserAsset userAsset) {
		this.userAsset = userAsset;
		userAsset.associatedActor = this;
	}
	
	protected void placeAroundBasePrimaryTile () {
		if (getBasePrimaryTile() != null) {
			getBasePrimaryTile().place(this);
		}
	}
	
	/**
	 * The asset depends on the level and on isTransitioning, so set isTransitioning before calling
	 * this. A null state leaves the asset unchanged.
	 */
	protected void setStateAsset(AssetState state) {
		if (state != null)
			setAsset(state.getTiledAsset(userAsset.getLevel(), null, isTransitioning));
	}
	
	@Override
	public void loadAsset() {
		super.loadAsset();
		
		if ( (basePrimaryTile != null) ) {
			basePrimaryTile.move(this);
		}
		
		placeActivityStatus();
		
		KiwiGame.gameStage.placeContextMenu();
		
	}
	
	@Override
	public void act(float delta) {
		
		if(!beingDrawn && ! isTransitioning){
			if(KiwiGame.gameStage.objectsGroup.isBeingDrawn && activityStatus!=null){
				deactivateActivityStatus();
			}
		}
		else{
			if(!beingDrawn){
				deactivateActivityStatus();
			}
			if (canTransition) {
				if (checkStateTransition()) {
					completeStateTransition();
				}

				checkAndHideAutoActivityStatus();
			}
			super.act(delta); 
			beingDrawn = false;
		}
	}
	
	/*
	 * Use this method to set the canTransition property of the actor instead of setting it directly
	 */
	public void setCanTransition(boolean value) {
		// While visiting a neighbor, transitions are disabled for everything except
		// NeighborGiftActor. Otherwise they require the user asset to allow them.
		if ((!KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) || ( this instanceof NeighborGiftActor)) {
			if (value && (userAsset != null)) {
				canTransition = userAsset.canTransition();
			}
			else {
				canTransition = false;
			}
		} else {
			canTransition = false;
		}
	}
	
	public boolean canTransition() {
		return canTransition;
	}
	
	/**
	 * Rewards of the state just left are paid first. If the asset cannot transition any further,
	 * the current state's rewards are also paid, and that map replaces the earlier one for the
	 * sync. A null currentState removes the actor from the stage.
	 */
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
		
		Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(prevState, rewardsLevel);
	
		if (!userAsset.canTransition()) {
			if (currentState != null) {
				resourcesDifference = doDoobersWork(currentState, rewardsLevel);
			}
		}
		
		User.combineResourceDifferenceMaps(resourcesDifference, specialRewards);
		
		syncStateChange(currentState, resourcesDifference);
		
		// The regenerate count only grows while it is below the maximum, and only for
		// limited-harvest activities.
		if (userAsset.getMaxRegenerateCount() > 0 && prevState.getActivity().isLimitedHarvest() && userAsset.getRegenerateCount() < userAsset.getMaxRegenerateCount()) {
			userAsset.setRegenerateCount(userAsset.getRegenerateCount()+1);
		}
		
		if (currentState != null) {
			setStateAsset(currentState);
			canTransition = userAsset.canTransition();
			
			if (canTransition) {
				activateActivityStatus();
			}

			checkAndStartAutoStateTransition();
		}
		else {
			KiwiGame.gameStage.removeActor(this);
		}
		
		initializeParticleEffectAnimations(prevState);
	
		if(currentState != null){
			// The celebration runs on a state named "final", or on "last" for epic artifacts.
			if ((currentState.name.equals("final"))||(userAsset.getAsset().isEpicArtifact() && currentState.name.equals("last"))){
				KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
			}
		}
 	}
	
	private void initializeParticleEffectAnimations(AssetState prevState) {
 		// The particle effect belongs to the state just left. This actor receives its completion
 		// callbacks.
 		if ((prevState.hasParticleEffectAnimation()) ) {
			particleEmitterActor = new ParticleEmitterActor(prevState.getParticleAnimationAsset().scriptFile, prevState.getParticleAnimationAsset().imagesDirectory, prevState.getParticleAnimationAsset().isAdditive);
			particleEmitterActor.setCompletionListener(this);
			SoundManager.play(SoundConfig.SoundName.ASSET_COMPLETE);
		}
	}
	
	/**
	 * An asset that can no longer transition pays out its current state's rewards here. Any
	 * exception from that payout is caught and printed.
	 */
	public void initializeStateTransitions() {
		if (userAsset != null) {
			canTransition = userAsset.canTransition();
		
			if (canTransition) {
				
				checkAndStartAutoStateTransition();
 
			}
			// The asset cannot transition any more, so hand out the rewards of its current state
			else {
				try {
					if (false == KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {  // In inventory mode only decorations give their rewards
						Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(userAsset.getState(), userAsset.getLevel());
						syncStateChange(userAsset.getState(), resourcesDifference);
					}
				} catch (Exception e) {
					 
					e.printStackTrace();
				}
 				
			}
		}
	}
	
	public void placeActivityStatus() {
		if (activityStatus != null) {
			activityStatus.activate();
			activityStatus.attach(this);
		}
	}
	
	/**
	 * This returns false unless the actor can transition and is idle. The shortage test looks at
	 * each entry's own quantity; the summed map only feeds the popup.
	 */
	protected boolean allPreConditionsCompleted() {
		
		boolean completed = false;
		
		if (canTransition) {
			if (false == isTransitioning) {
				// Check if we have required collectible
				List<AssetStateCollectable> requiredCollectables = getCollectableCost(userAsset.getState()); 
				if (requiredCollectables != null) {
					
					Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
					boolean showCollectablePopUp = false;
					Collectable temp;
					for (AssetStateCollectable asc : requiredCollectables){
						temp = asc.getCollectable();
						if(collectableCostMap.containsKey(temp)){
							collectableCostMap.put(temp, collectableCostMap.get(temp)+asc.quantity);
						}
						else{
							collectableCostMap.put(temp, asc.quantity);
						}
						if(collectableCostMap.get(temp) > User.getCollectableCount(temp.id)) {
							showCollectablePopUp= true;
						}
					}
					
					if(showCollectablePopUp){
						PopupGroup.addPopUp(new CollectableRequiredPopup(this, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON, userAsset.getAsset(), userAsset.getLevel(), collectableCostMap, 1, true));
						// A missing collectable shows the popup and blocks the start.
						return false;
					}
				}
				
				// check for regenerating
				if (userAsset.getMaxRegenerateCount() > 0 && userAsset.getState().getActivity().isLimitedHarvest()) {
					if (userAsset.getRegenerateCount() >= userAsset.getMaxRegenerateCount()) {
						// Used up: the refill popup shows and blocks the start.
						ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE, "regenerate_refill");
						return false;
					}
				}
				
				completed = true;
 			}
			else {
				completed = false;
			}
		}
		
		return completed;
	}
	
	public List<AssetStateCollectable> getCollectableCost(AssetState assetState) {
		return assetState.getAllCollectables(userAsset.getLevel());
	}
	
	public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
		return assetState.getAllRewards(level);		 
	}
	
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level, int xpLevel) {
		return assetState.getXpLevelBasedRewardCollectables(level, xpLevel);		 
	}
	
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level) {
		return assetState.getRewardCollectables(level);		 
	}
	
	protected void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> stateTransitionCost) {
		ServerApi.takeAction(ServerAction.ACTIVITY_START, this, stateTransitionCost, true);
	}
	
	/**
	 * The duration property is in seconds and is stored in milliseconds, so 300 s becomes 300000.
	 * Costs are charged, the server is told and the start time is stored only on a fresh start
	 * with a nonzero duration. Zero-duration activities start without any charge.
	 */
	public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
		if (canTransition && (!isTransitioning)) {
			currentStateTransitionDuration = getActivityDuration(userAsset.getState())*1000;
			
			// Resuming reuses the stored server start time, which is in seconds, so the timer
			// continues across restarts instead of starting over.
			if (userAsset.isInTransition()) { // resume an activity that was already running
				stateTransitionStartEpochTime = userAsset.getActivityStartTime()*1000L;
			}
			else {
				stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			}
			isTransitioning = true;
			
			setStateAsset(userAsset.getState());
			activateActivityStatus();
 			
			if (!userAsset.isInTransition() && (currentStateTransitionDuration != 0)) {
				AssetState assetState = userAsset.getState();
				Map<IGameItem, Integer> stateCost = getStateCost(assetState, userAsset.getLevel());
				Set<IGameItem> itemsRequired = stateCost.keySet();
				for(IGameItem item: itemsRequired) {
					int itemRequiredCount = stateCost.get(item);
					if(item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {
                        Collectable collectable = (Collectable) item;
						try {
							Map<String, String> extraParams = new HashMap<String, String>();
							extraParams.put("asset_level", ""+userAsset.getLevel());
							extraParams.put("activity_name", userAsset.getAssetStateActivityName());
							extraParams.put("category", userAsset.getAsset().getAssetCategory().id);
							extraParams.put("asset_id", userAsset.getAsset().id);
							User.reduceCollectableCountAndNotifyServer(collectable, itemRequiredCount, extraParams);
 						} catch (Exception e) {
							if (Config.DEBUG) {
								e.printStackTrace();
							}
  						}
					}
					
					if(item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
						if (stateTransitionCost == null) {
							stateTransitionCost = User.getNewResourceDifferenceMap();
						}
						// Resource costs are stored as negative deltas. If no resource cost
						// exists, the map may stay null and is sent to the server as null.
						stateTransitionCost.put(((DbResource)item).getResource(), -(itemRequiredCount));
						
					}
				}
				
				if (stateTransitionCost != null) {
					User.updateResourceCount(stateTransitionCost);
				}
 				
				
				sendActvityStartEventToServer(stateTransitionCost);
				
				HelperActor helper = Helper.getAssignedHelper(this);
				if (helper != null) {
					helper.getUserAnimalHelper().assign(userAsset);
					sendHelperActorEventToServer(helper);
				}
				
				// Stored in seconds, matching the *1000L on resume.
				userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
				
			}
			
			if (userAsset.getState() != null) {
				// Notifications are always scheduled with the full duration, including on resume.
				NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id), getReplacementStringForNotification());
				NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id), getReplacementStringForNotification());
			}
		}
	}
	
	public String getReplacementStringForNotification() {
		return userAsset.getState().getAsset().name;
	}
	
	protected void sendHelperActorEventToServer(HelperActor helper) {
		
	}
	
	public void startStateTransitionAtGameStart() {
		startStateTransition(null);
	}
	
	/**
	 * Auto activities start without a tap, and the callout is hidden for them.
	 */
	protected void checkAndStartAutoStateTransition() {

		if (canTransition) {
			currentActivityIsAuto = userAsset.getNextActivity().isAuto();
			if (currentActivityIsAuto) {
				if (activityStatus != null) {
					activityStatus.deactivate();
				}
				startStateTransition(null);
			}
		}
	}
	
	/**
	 * Completion needs elapsed time strictly greater than the duration, so a zero duration
	 * completes on the first tick after the start.
	 */
	protected boolean checkStateTransition() {
		
		if (isTransitioning) {
			long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			long elapsedTime = currentEpochTime-stateTransitionStartEpochTime;
			
			if (activityStatus != null) {
				activityStatus.updateTimer((int) elapsedTime);
			}
			
			checkPopups(elapsedTime);
			
			if (elapsedTime > currentStateTransitionDuration) {
				return true;
			}
		}
		
		return false;
	}
	
	protected void checkPopups(long elapsedTime) {
		if (speedupPopup != null && speedupPopup.visible) {
			// The popup shows the remaining time plus one second. A duration of 60000 ms with
			// 59500 ms elapsed shows 1500.
			speedupPopup.updateTimerValue((currentStateTransitionDuration+1000)-elapsedTime);
		}
		if (elapsedTime > currentStateTransitionDuration) {
			AbandonTaskPopup abandonTask = (AbandonTaskPopup) PopupGroup
					.findPopUp(WidgetId.ABANDON_TASK_POPUP);
			if(abandonTask != null && abandonTask.getActiveActor() == this)
			{
				abandonTask.stash();
			}
			
		}
	}
	
	
	
	/**
	 * The result is in seconds. The start time is divided by 1000 before the subtraction: a start
	 * of 1000500 ms and a current time of 1003 s give 3. It returns 0 when not transitioning.
	 */
	public long getElapsedTime() {
		long currentEpochTime, elapsed=0;
		
		if (isTransitioning) {
			currentEpochTime = Utility.getCurrentEpochTimeOnServer();
			elapsed = currentEpochTime-stateTransitionStartEpochTime/1000;
		}
		return elapsed;
	}
	
	public void completeStateTransitionAtGameStart() {
		completeStateTransition();
	}
	
	/**
	 * The order matters. The previous state is recorded only if none is stored yet, and
	 * checkAndStartSpecifiedStateTransition rolls back to it. The helper and notifications are
	 * released before rewards are paid, because afterStateTransition may remove the actor. The
	 * quest notifications that follow rely only on prevState.
	 */
	public void completeStateTransition() {
		if (isTransitioning) {
			fadeIn();
			isTransitioning = false;
			
			AssetState prevState = userAsset.getState();
			if (userAsset.getPreviousState() == null) {
				userAsset.setPrevAssetState(prevState);
			}
			userAsset.moveToNextState();
			AssetState currentState = userAsset.getState();
			
			Helper.freeAssignedHelper(this);
			
			cancelNotification(currentState);
			afterStateTransition(prevState, currentState, User.getNewResourceDifferenceMap(), 1);
		
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevState.getAsset(), prevState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.SPEED_UP, prevState.getAsset(), prevState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevState.getAsset().getAssetCategory(), prevState.getActivity());
			QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, prevState.getAsset(), currentState);
			if ((currentState != null)) {
				QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevState.getAsset().getAssetCategory(), currentState.name);
			}
		}
		
		
	}
	
	public void cancelNotification(AssetState currentState) {
		NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, currentState, User.getGamePlayNotificationId(userAsset.id));
		NotificationTask.cancel(NotificationEventType.ASSET_STATE, currentState, User.getGamePlayNotificationId(userAsset.id));
	}
	
	/**
	 * A null state means there is no next state, so the asset is harvested and removed on the
	 * server. The state start time is stored in seconds.
	 */
	protected void syncStateChange(AssetState currentState, Map<DbResource.Resource, Integer> resourcesDifference) {
		if (currentState != null) {
			// Asset state moved to the next state
			ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifference, true);
		}
		else {
			// No next state: the asset is harvested and removed
			ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifference, true);
		}
		
		if (userAsset != null) {
			userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
		}
	}
	
	/**
	 * The full state cost, collectables and resources, is refunded whatever time has elapsed.
	 * Local counts are updated before the server is told.
	 */
	public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
		Map<IGameItem, Integer> stateCost = getStateCost(userAsset.getState(), userAsset.getLevel());
		Set<IGameItem> itemsConsumed = stateCost.keySet();

		if (resourcesDifference == null) {
			resourcesDifference = User.getNewResourceDifferenceMap();
		}

		for(IGameItem item: itemsConsumed) {
			int itemConsumedCount = stateCost.get(item);
			item.addToUserGameItem(itemConsumedCount, resourcesDifference, null, null, userAsset.getAsset().getAssetCategory().id, userAsset.getAssetStateActivityName(), userAsset.getLevel());
		}

		User.updateResourceCount(resourcesDifference);
		
		// Send server cancel event to correct server asset state.
		sendCancelActivityEventToServer(resourcesDifference);
		
		userAsset.cancelActivity();
		isTransitioning = false;
		currentActivityIsAuto = false;
		
		Helper.freeAssignedHelper(this);
		
		activateActivityStatus();
		
		setStateAsset(userAsset.getState());
	}
	
	protected void sendCancelActivityEventToServer (Map<DbResource.Resource, Integer> resourcesDifference) {
		ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, resourcesDifference, true);
	}
	
	protected void showNextActivityCallout() {
		if(activityStatus != null) {
			activityStatus.showCallout(userAsset.getNextActivity());
			
			// check for regenerating
			if (userAsset.getAsset().maxRegenerateCount > 0) {
				if (userAsset.getState().getActivity().isLimitedHarvest()) {
					activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount()-userAsset.getRegenerateCount());
					activityStatus.setCountVisibility(true);
				}
				else {
					activityStatus.setCountVisibility(false);
				}
			}
			if(userAsset.getAsset().isTreasure() && userAsset.getNextActivity().isHarvest()) {
				// An id of the form mysterychest<x> yields <x>; only the first occurrence is
				// removed.
				String resource_id = userAsset.getAsset().id.replaceFirst("mysterychest", "");
				activityStatus.showCallout(userAsset.getNextActivity(), resource_id);
			} else {
				activityStatus.showCallout(userAsset.getNextActivity());
			}
			activityStatus.activate();
			activityStatus.attach(this);
		}
	}
	
	protected void showTimer(long totalTimerDurationInMillis) {
		if (activityStatus != null) {
			activityStatus.initializeTimer(totalTimerDurationInMillis);
			activityStatus.activate();
		}
	}
	
	/**
	 * After a tap, the status of an auto activity stays visible for AUTO_ACTIVITY_STATUS_SHOW_TIME
	 * and is then hidden.
	 */
	protected boolean checkAndHideAutoActivityStatus() {
		boolean hidden = false;
		if (isTransitioning && currentActivityIsAuto && (activityStatus != null) && activityStatus.visible) {
			long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			if (currentEpochTime-autoActivitiyStatusShowEpochTime >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
				if (activityStatus != null) {
					activityStatus.deactivate();
				}
				autoActivitiyStatusShowEpochTime = 0;
				hidden = true;
			}
		}
		return hidden;
	}
	
	@Override
	public void pause() {
		super.pause();
		if (activityStatus != null) {
			activityStatus.deactivate();
		}
	}
	
	@Override
	public void resume() {
		super.resume();
		placeActivityStatus();
	}
	
	/**
	 * Passing false skips the collectable check, but canTransition is still required.
	 */
	public boolean checkPreConditionsOnly(boolean checkPreConditions) {
		boolean completed = false;
		if (canTransition && (!checkPreConditions || allPreConditionsCompleted())) {
			completed = true;
		}
		return completed;
	}
	
	/**
	 * Resource rewards are keyed by DbResource, so a repeated resource keeps its last quantity. At
	 * most one collectable reward is drawn by probability, and -1 means none is drawn. Because the
	 * draw is random, repeated calls can differ.
	 */
	public Map<IGameItem, Integer> getAllStateRewards(AssetState aState, int level) {
		Map<IGameItem, Integer> rewardsMap = new HashMap<IGameItem, Integer>();
		Iterator iterator;
		Collection<AssetStateReward> resourceRewards = getRewards(aState, level);
		for(iterator = resourceRewards.iterator(); iterator.hasNext();) {
			AssetStateReward resourceReward = (AssetStateReward)iterator.next();
			rewardsMap.put(resourceReward.getDbResource(), resourceReward.quantity);//Adding resource rewards to the map
		}
		
		List<Float> probabilityList = new ArrayList<Float>();
		List<AssetStateRewardCollectable> collectableRewards = getCollectableRewards(aState, level);
		for(iterator = collectableRewards.iterator(); iterator.hasNext();) {
			AssetStateRewardCollectable reward_collectable = (AssetStateRewardCollectable)iterator.next();
			probabilityList.add(reward_collectable.getProbability());
		}
		
		DistributedProbabilityModel dpm = new DistributedProbabilityModel(probabilityList, false);
		int executableIndex = dpm.getNextIndex();
		if(executableIndex != -1)
		{
		
			AssetStateRewardCollectable reward_collectable = collectableRewards.get(executableIndex);
			AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();
			if(rewardType != null) {
				Asset asset;
				Collectable collectable;
				switch(rewardType) {
					case COLLECTIBLE:
						collectable = (Collectable)reward_collectable.getReward();
						if(collectable != null) {
							rewardsMap.put(collectable, reward_collectable.quantity);
						}
						break;
					case ASSET:
						asset = (Asset)reward_collectable.getReward();
						if(asset != null) {
							// Asset rewards are placed on the map right away and are not returned
							// in the map.
							asset.placeAround(getBasePrimaryTile(), getTilesX(), getTilesY());
						}
						break;
				}
			}
		}
		
		return rewardsMap;
	}
	
	/**
	 * Auto or zero-duration activities start at once. Others need a free helper; if none is free,
	 * the busy popup is shown and the method returns false.
	 */
	public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions) {
 		boolean started = false; 
		if ((userAsset.getState() != null) && checkPreConditionsOnly(checkPreConditions)) {
			if (userAsset.getNextActivity().isAuto() || getActivityDuration(userAsset.getState()) == 0) {
				startStateTransition(null);
				started = true;
			}
			else {
				try {
					Helper.actWithNearestFreeHelper(this);
					started = true;
				} catch (Helper.HelperUnavailableException e) {
					Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
					Helper.showHelperBusyPopup();
				}
				
			}
		}
		return started;
	}
	
	protected void onActivityStatusCalloutClick() {
		checkPreConditionsAndStartStateTransition(true);
	}
	
	@Override
	public void tap(int count) {
		// Taps on a second border go to the nearest border actor, unless that one is being removed
		// in an expansion.
		if(name.equals(Config.SECOND_BORDER_NAME)) {
			BorderActor borderActor = BorderActor.findNearestBorderActor(this);
			if (null != borderActor) {
				if (!borderActor.isBeingRemovedInExpansion) {
					borderActor.tap(count);
				}
			}
		}
		else if ( (userAsset != null) && !KiwiGame.gameStage.editMode && count == 1) {
			InspectableAssetPopup.show(userAsset.getState());
			if (canTransition) {
				if ((isTransitioning)) {
					if (currentActivityIsAuto) {
						
						if (activityStatus == null) {
							activateActivityStatus();
						}
						else {
							activityStatus.activate();
						}
						autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();

					}
					else {
						showSpeedUpPopup();
					}
				}
				else {
					checkPreConditionsAndStartStateTransition(true);
				}
			}
		}
	}

	public int getActivityDurationForActivityBeforeHarvest() {
		int activityDuration = 0;
		AssetState state  = userAsset.getAsset().getRegenerateState();
		if (state != null) {
			activityDuration = state.getActivityDuration();
		}
		return activityDuration;
	}
	
	/**
	 * A null state or a null rewards map yields a null difference map. In inventory mode only
	 * happiness is paid, using the asset's stored happiness count rather than the reward quantity,
	 * and collectables are skipped. Non-positive quantities are ignored.
	 */
	protected Map<DbResource.Resource, Integer> doDoobersWork(AssetState state, int level) {

		Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
		Doober doober;
		
		if (state == null) {
			resourcesDiffernce = null;
		} else { 
			Set<Doober> doobers = new HashSet<Doober>();
			Iterator rewardsIterator;
			IGameItem rewardItem;
			int rewardQuantity;
			DbResource.Resource rewardResource;
			
			Map<IGameItem, Integer> allRewards = getAllStateRewards(state, level);
			
			if (allRewards == null) {
				resourcesDiffernce = null;
			} else {
				for(rewardsIterator = allRewards.keySet().iterator(); rewardsIterator.hasNext();) {
					rewardItem = (IGameItem)rewardsIterator.next();
					rewardQuantity = allRewards.get(rewardItem);
					int quantity;
					if (rewardQuantity > 0) {
						if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
							rewardResource = ((DbResource)rewardItem).getResource();
							
							if (KiwiGame.gameStage.inventoryMode) {
								if (rewardResource.name().equals(DbResource.Resource.HAPPINESS.name())) {
									quantity = userAsset.getHappinessCount();
								}
								else {
									continue;
								}
							}
							else {
								quantity = rewardQuantity;
							}
							
	 						doober = Doober.getDoober(rewardResource.getDooberTextureAsset(), rewardResource, quantity);
							doobers.add(doober);
							
							// Happiness is added to the asset only outside inventory mode, so
							// inventory mode pays back what was accumulated.
							if (rewardResource.equals(DbResource.Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode) {
								userAsset.addHappinessCount(quantity);
							}
							resourcesDiffernce.put(rewardResource, quantity);							
						}
						if (rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE) && !KiwiGame.gameStage.inventoryMode) {
	 						doober = ((Collectable) rewardItem).throwAround(getBasePrimaryTile(), rewardQuantity);
							if (doober != null) {
								doobers.add(doober);
							}
						}
					}
				}

				popOutDoobers(doobers);
			}
		}
		return resourcesDiffernce;
	}
	
	@SuppressWarnings("unused")
	private void rewardsCollectableProbablistic(
			List<AssetStateRewardCollectable> reward_collectables) {
		for(AssetStateRewardCollectable reward_collectable : reward_collectables) {
			AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();
			if(rewardType != null) {
				Asset asset;
				Collectable collectable;
				switch(rewardType) {
					case COLLECTIBLE:
						collectable = (Collectable)reward_collectable.getReward();
						if(collectable != null) {
							collectable.throwAround(getBasePrimaryTile(), reward_collectable.quantity);
						}
						break;
					case ASSET:
						asset = (Asset)reward_collectable.getReward();
						if(asset != null) {
							asset.placeAround(getBasePrimaryTile(), getTilesX(), getTilesY());
						}
						break;
				}
			}
		}
	}
	
	protected void popOutDoobers(Set<Doober> doobers) {
		
		// Spacing is the width divided by the doober count, with a floor of DOOBER_WIDTH: a width
		// of 200 with 4 doobers gives 50. Only doobers that are not already animating (null
		// currentState) take a slot.
		if ( !(doobers.isEmpty()) ) {
			int spanWidth = (int)width;
			int spanHeight = (int)height;
			int nextSlot = 0;
			int spacing = 0;
			Vector2 startPoint, midPoint, finalPoint;
			
			spacing = spanWidth/doobers.size();
			if(spacing < Config.DOOBER_WIDTH) spacing = Config.DOOBER_WIDTH;
			for(Doober doober: doobers) {
				if(doober.currentState == null) {
					// Each doober starts at the horizontal center a quarter of the way up, arcs
					// through a midpoint, and lands at its slot just below the actor.
					startPoint = toScreenCoordinates(x+spanWidth/2, y+spanHeight/4);
					midPoint = toScreenCoordinates(x+(spanWidth/2 + nextSlot)/2, y+spanHeight*3/4);
					finalPoint = toScreenCoordinates(x+nextSlot, y-doober.height/4);
					KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPoint);
					KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(midPoint);
					KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(finalPoint);
					nextSlot += spacing;
					doober.x = startPoint.x;
					doober.y = startPoint.y;
					doober.currentState = Doober.DooberState.POPPING_UP;
					doober.action(
							Sequence.$(
									MoveTo.$(midPoint.x, midPoint.y, Config.DOOBER_SCALE_TIME),
									MoveTo.$(finalPoint.x, finalPoint.y, 2F*Config.DOOBER_SCALE_TIME),
									ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
									Parallel.$(MoveBy.$(doober.width/4, doober.width/8, Config.DOOBER_SCALE_TIME),
											ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)),
									ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
									ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
							).setCompletionListener(doober)
					);
					
					if (!KiwiGame.gameStage.editMode) {
						SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
					}
				}
			}
		}
	}

	private boolean canSpeedUpTransitions = true;
	public void toggleSpeedUpTransitions(boolean canSpeedUpTransitions) {
		this.canSpeedUpTransitions = canSpeedUpTransitions;
	}

	protected void showSpeedUpPopup() {
		// The popup appears only if speed-ups are enabled and both the duration and the speed cost
		// are positive.
		if (canSpeedUpTransitions && ((getActivityDuration(userAsset.getState())> 0) && (userAsset.getSpeedCost(getElapsedTime()) > 0))) {
			speedupPopup = new SpeedUpPopup(this);
			PopupGroup.addPopUp(speedupPopup);
		}
	}
	
	protected void onActivityStatusProgressBarClick() {
		if (isTransitioning) {
			showSpeedUpPopup();
		}
	}
	
	@Override
	public void click(WidgetId widgetId) {
		
		if (userAsset != null) {
			switch (widgetId) {
			case ACTIVITY_STATUS_CALLOUT_BUTTON: onActivityStatusCalloutClick();
				break;
				
			case EPIC_ARTIFACT_EXPLORE_ACTIVITY:
				checkPreConditionsAndStartStateTransition(false);
				break;

			case ACTIVITY_STATUS_PROGRESS_BAR: onActivityStatusProgressBarClick();
				break;
			case UPGRADE_BUTTON: UpgradeableActor.showUpgradePopUp(this);
			break;	
			} 
		}
	}
	
	@Override
	public void unfocus() { /* NOP */ }
	
	@Override
	public void focus() { /* NOP */ }

	/**
	 * The distance is Euclidean in iso tiles, so an offset of (3,4) gives 5. It is -1 when either
	 * tile is null.
	 */
	@Override
	public float distanceFrom(TileActor gotoBasePrimaryTile) {
		float distance = -1;
		try {
			float xDelta = gotoBasePrimaryTile.isoX - getBasePrimaryTile().isoX;
			float yDelta = gotoBasePrimaryTile.isoY - getBasePrimaryTile().isoY;
			distance = (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
		} catch (NullPointerException npe) {}
		
		return distance;
	}
	
	public float distanceFromOrigin() {
		float distance = -1;
		try {
			float x = getBasePrimaryTile().isoX;
			float y = getBasePrimaryTile().isoY;
			distance = (float) Math.sqrt(x * x + y * y);
		} catch (NullPointerException npe) {}
		
		return distance;
	}
	
	@Override
	public void doHelperAction(HelperActor helper) { 
		doHelperAction(helper, false);
	}
	
	/**
	 * Without teleporting, the actor fades and stops taking touches until helperReached restores
	 * them.
	 */
	public void doHelperAction(HelperActor helper, boolean teleport) { 
		if(teleport) {
			helper.teleportTo(this);
			helper.startActivity(userAsset.getNextActivity());
		}
		else {
			fade();
			touchable = false;
			if(activityStatus != null) {
				activityStatus.touchable = false;
				activityStatus.calloutContainer.visible = false;
			}
			helper.moveTo(this);
		}
	}
	
	public boolean helperRequired() {
		return true;
	}
	
	@Override
	public void helperReached(HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference) {
		fadeIn();
		startStateTransition(resourcesDifference);
		touchable = true;
		if(activityStatus != null) {
			activityStatus.touchable = true;
			activityStatus.calloutContainer.visible = true;
		}
		if (isTransitioning) {
			if (currentActivityIsAuto) {
				if (activityStatus == null) {
					activateActivityStatus();
				}
				else {
					activityStatus.activate();
				}
				autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
			} else {
				SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
				if(helper != null) {
					helper.startActivity(userAsset.getNextActivity());
					
				}
			}
		}
	}
	
	@Override
	public void remove() {
		if(parent != null) {
			Helper.freeAssignedHelper(this);
			if(activityStatus != null && activityStatus.parent != null) {
				deactivateActivityStatus();
				activityStatus = null;
			}
			IsometricRenderer.updateDependencyMap(this, 0, false);
			clearBaseTiles();
			if(userAsset != null) {
				userAsset.remove();
			}
			super.remove();
		}
	}
	
	@Override
	public void onGameServerResponse(GameResponse response) {
		//nop
	}
	
	@Override
	public void onGameServerRequestFailure() {
		//nop
	}
	
	public String display() {
		return "Actor: [pos: (" + getBasePrimaryTile() + "), userAsset: " + userAsset + " ]";
	}

	private void setFlippedStatus(boolean status) {
		isFlipped = status;
	}
	
	public boolean isFlipped() {
		return isFlipped;
	}
	
	public TileActor getBasePrimaryTile() {
		return basePrimaryTile;
	}
	
	/**
	 * Corners are recomputed only under the new isometric implementation, and only for a non-null
	 * tile.
	 */
	public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
		this.basePrimaryTile = basePrimaryTile;
		if(Config.USER_NEW_ISOMETRIC_IMPLEMENTATION && this.basePrimaryTile != null){
			setNewCornerIsoCoordinates();
		}
		return this.basePrimaryTile;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		beingDrawn = true;
		super.draw(batch, parentAlpha);
		drawActivityStatus(batch, parentAlpha);
		if(Config.USE_USER_EXPANSION){
			if(Config.DEBUG_USER_EXPANSION && shouldDrawPosition){
				{
					if(showPositionContainer == null){
						showPositionContainer = new Container();
						showPositionLabel = new Label("A",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE));
						showPositionContainer.add(showPositionLabel);
						showPositionContainer.x = x + (width - showPositionContainer.width)/2;
						showPositionContainer.y = y + (height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : height);
						showPositionContainer.assetsLoaded = true;
					}
					showPositionLabel.setText("X: "+basePrimaryTile.isoX+" Y: "+basePrimaryTile.isoY);
					showPositionContainer.draw(batch, parentAlpha);
				}
			}
		}
		if(particleEmitterActor != null){
			particleEmitterActor.x = x + (width/2);
			particleEmitterActor.y = y + (height/2);
			particleEmitterActor.draw(batch, parentAlpha);
		}
		// firstTimeDraw is static, so only the very first draw of any PlaceableActor redraws the
		// border actors.
		if(firstTimeDraw){
			firstTimeDraw = false;
			for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
				if((actor instanceof BorderActor) || (actor instanceof SecondBorderActor))
					actor.draw(batch, parentAlpha);
			}
		}
	}
	
	protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
		// Outside a neighbor village, the status is drawn only at zoom levels up to MIN_ZOOM/2.
		if (toShowActivityStatus() && !(!KiwiGame.isNeighborVillage && KiwiGame.gameStage.camera.zoom > Config.MIN_ZOOM/2.0F)) {
			if (activityStatus == null && userAsset != null && beingDrawn) {
				activateActivityStatus();
			}
			if ( (activityStatus != null) && activityStatus.visible && !KiwiGame.gameStage.editMode && canTransition) {
				activityStatus.draw(batch, parentAlpha);
			} else if (activityStatus != null) {
				activityStatus.visible = false;
			}
		}
	}
	
	public boolean isCurrentActivityAuto() {
		return currentActivityIsAuto;
	}
	
	public void startStateTransitionIfAny() {
		setStateAsset(userAsset.getState());
		canTransition = userAsset.canTransition();
		if (canTransition) {
			activateActivityStatus();
		}

		checkAndStartAutoStateTransition();
	}
	
	/**
	 * The first ACTIVITY_TIME property, if present, overrides the state's duration. It is parsed
	 * as an int in seconds, and a non-numeric value throws NumberFormatException.
	 */
	public int getActivityDuration(AssetState aState) {
		int level = userAsset.getLevel();
		// A configured activity time property overrides the state's default duration
		List<AssetStateProperty> properties =  AssetStateProperty.getValue(aState.id, level, AssetState.ACTIVITY_TIME_KEY);
		return ((properties != null) && (properties.size() > 0)) ? Integer.parseInt(properties.get(0).value) : aState.getActivityDuration();
	}
	
	/**
	 * Any running transition is cancelled and refunded first. The target is then started without
	 * precondition checks. If it cannot start, the asset returns to the recorded previous state.
	 */
	public boolean checkAndStartSpecifiedStateTransition(AssetState target, Map<DbResource.Resource, Integer> stateTransitionCost, Map<Collectable, Integer> collectableCost) {
		boolean started = false;
		
		if (isTransitioning) {
			cancelStateTransition(null);
		}
		
		userAsset.moveToSpecifiedState(target);
		
		if (checkPreConditionsAndStartStateTransition(false)) {
			syncStateChange(target, stateTransitionCost);
			started = true;
		}
		else {
			userAsset.moveToSpecifiedState(userAsset.getPreviousState());
			startStateTransitionIfAny();
		}
		
		return started;
	}

	/**
	 * A collectable listed twice keeps its last quantity. The quantities come from the asset's own
	 * level.
	 */
	public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {
		Map<IGameItem, Integer> costMap = new HashMap<IGameItem, Integer>();
		
		List<AssetStateCollectable> requiredCollectables = aState.getAllCollectables(userAsset.getLevel());
		
		if ((requiredCollectables != null)) {
			for (AssetStateCollectable requiredCollectable : requiredCollectables) {
				Collectable collectable = requiredCollectable.getCollectable();
				int collectableReqCount = requiredCollectable.quantity;
				costMap.put(collectable, collectableReqCount);
			}
		}

		List<AssetStateCost> requiredResource = aState.getAssetStateCost(userAsset.getLevel());

		if ((requiredResource != null)) {
			for (AssetStateCost assetStateCost : requiredResource) {
				DbResource resource = assetStateCost.getResource();
				int resourceQuantity = assetStateCost.quantity;
				costMap.put(resource, resourceQuantity);
			}
		}
		return costMap;
	}
	
	public boolean checkForAvailableHelper() {
		boolean available = false;
		if(Helper.getFreeHelper()!=null)
			available = true;
		else
			PopupGroup.addPopUp(new EveryonebusyPopup());		
		return available;
	}
	
	@Override
	public void onFinish() {
	}
	
	@Override
	public void onHalfFinish() {
	}
	
	private void setCompletionListener() {
		particleEmitterActor = null;
 	}
	
	/**
	 * A null base tile gives Integer.MAX_VALUE. Tile (2,3) with a 2x1 footprint gives (2+3+2-1)*-2
	 * = -12, and an ActionActor gets -11.
	 */
	private int getTileBasedZIndex() {
		TileActor tile = getBasePrimaryTile();
		int zIndex = Integer.MAX_VALUE;
		if (tile != null) {
			if (this instanceof ActionActor) {
				zIndex = (((tile.isoX + tile.isoY + Math.max(getTilesX(), getTilesY()) - 1) * -2) + 1);
			}
			else {
				zIndex = (tile.isoX + tile.isoY + Math.max(getTilesX(), getTilesY()) - 1) * -2;
			}
		}
		return zIndex;
	}
	
	/**
	 * The result is in milliseconds and is clamped at 0 once the duration has passed.
	 */
	public long getRemainingActivityDuration() {
		long remainingDuration=0;
		long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
		long elapsedTime = currentEpochTime-stateTransitionStartEpochTime;
		
		if(elapsedTime > currentStateTransitionDuration)
			remainingDuration = 0;
		else
			remainingDuration = currentStateTransitionDuration-elapsedTime;
		return remainingDuration;
	}

	private boolean isSymmetric() {
		return getTilesX() == getTilesY();
	}

	public boolean hasDirtyTile()
	{
		boolean dirty;
 		for (int i =0 ; i< allBaseTiles.size(); i++)
		{
			if (allBaseTiles.get(i).isTileDirty()) {
				dirty =  true;
				return dirty;
			}
		}
		dirty = false;
		return dirty;
	}
	
	/**
	 * The context-selected actor is ordered above everything and paths below everything. An actor
	 * standing on shaded tiles is ordered relative to the actors shading it. Otherwise the order
	 * is -100 times the larger corner sum: corner sums 17 and 16 give -1700, or -1699 for an
	 * ActionActor.
	 */
	public int getComputedZOrder(){
		int computedZOrder;
		if( (KiwiGame.gameStage.contextSelectedActor != null) && KiwiGame.gameStage.contextSelectedActor.equals(this)) {
			computedZOrder = Integer.MAX_VALUE; 
		}
		else if (isPath()) {
			computedZOrder = Integer.MIN_VALUE;
		}
  		else if(hasDirtyTile()) {
 			computedZOrder =  getRelativeZOrder();
		}
		else {
			int maxHorizontalIsoPosSum = Math.max(leftZOrder, rightZOrder);
			if(this instanceof ActionActor) {
				computedZOrder = (-100*maxHorizontalIsoPosSum)+1;
 			}
			else {
				computedZOrder = -100*maxHorizontalIsoPosSum;
			}
		}
		return computedZOrder;
	}
	
	/**
	 * This is the smallest order among all actors shading any of this actor's tiles, less an
	 * offset of 5. With shading sums of 20 and 18 the minimum is -2000, so the result is -2005, or
	 * -2004 for an ActionActor. With no registered shading actors it is Integer.MAX_VALUE - 5.
	 */
	private int getRelativeZOrder() {
		int minZorder = Integer.MAX_VALUE;
		for (int i =0 ;i< allBaseTiles.size();i++) {
			TileActor tileActor = allBaseTiles.get(i);
			List<PlaceableActor> placeableActorsMakingTileDirty = IsometricRenderer.dirtyTileActorMap.get(tileActor);
 			if (placeableActorsMakingTileDirty != null)
			{
				for (int k = 0; k < placeableActorsMakingTileDirty.size(); k++ ) {
					PlaceableActor actor = placeableActorsMakingTileDirty.get(k);
					int maxHorizontalIsoPosSum = Math.max(actor.leftZOrder, actor.rightZOrder);
					int newZorder =-100*maxHorizontalIsoPosSum;
					if (minZorder>=newZorder) {
						minZorder = newZorder;
					}
				}
 			}
  
		}
		int offset = 5;
		return  (this instanceof ActionActor)?minZorder-offset+1:minZorder-offset;
	}
	
	/**
	 * Only non-square footprints are handled. It walks diagonal rows starting at the left corner,
	 * stepping along x, and then at the right corner, stepping along y. Each tile whose zOrder is
	 * at most rightZOrder is marked (or unmarked) dirty and registered under this actor in
	 * dirtyTileActorMap. Passing true for considerPreviousFlipStatus uses the old corners, so the
	 * shadow of the previous position can be cleared.
	 */
	public void setShadowTileDirty(boolean markTileDirty,boolean considerPreviousFlipStatus){
		if(!isSymmetric()) {
	        boolean continueLoop = true;
		    int incX;
	        int incY;
	        // This local shadows the field of the same name, so the loop bound comes from either
	        // the old or the current right corner.
	        int rightZOrder;
	        if(considerPreviousFlipStatus) {
			    incX = oldLeftCornerIsoX;
	            incY = oldLeftCornerIsoY;
	            rightZOrder =oldRightZOrder;
		    }
	        else {
				incX = leftCornerIsoX;
				incY = leftCornerIsoY;
				rightZOrder = this.rightZOrder;
			}
	        // The loop body runs at least once. It stops when the row start's iso sum reaches
	        // rightZOrder.
	        while(continueLoop) {
     	        for(int k= 0; k<=getTilesX(considerPreviousFlipStatus); k++) {
					TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(incX + k, incY);
					if (tileActor != null ) {
						if (tileActor.getZOrder() <= rightZOrder) {
							tileActor.setTileDirty(markTileDirty);
							List<PlaceableActor> placeableActorList = IsometricRenderer.dirtyTileActorMap.get(tileActor);
							// Marking appends this actor, so marking twice without unmarking
							// leaves it listed twice. Unmarking removes a single occurrence.
							if (markTileDirty) {
								if(placeableActorList == null) {
									placeableActorList =  new ArrayList<PlaceableActor>();
								}
								placeableActorList.add(this);
							} else {
								if (placeableActorList != null) {
									placeableActorList.remove(this);
								}
							}
							IsometricRenderer.dirtyTileActorMap.put(tileActor, placeableActorList);
						}
					}
	            }
		        incX++;
	            incY++;
		        if (incX + incY >= rightZOrder) {
			    	continueLoop = false;
			    }
		    }
	        continueLoop = true;
		    if(considerPreviousFlipStatus) {
				incX = oldRightCornerIsoX;
			    incY = oldRightCornerIsoY;
		    } else {
				incX = rightCornerIsoX;
				incY = rightCornerIsoY;
			}
	        while(continueLoop) {
	    	    for(int k= 0; k<=getTilesY(considerPreviousFlipStatus); k++) {
					TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(incX, incY + k);
					if (tileActor != null) {
						if (tileActor.getZOrder() <= rightZOrder) {
							tileActor.setTileDirty(markTileDirty);
							List<PlaceableActor> placeableActorList = IsometricRenderer.dirtyTileActorMap.get(tileActor);
							if (markTileDirty) {
								if(placeableActorList == null) {
									placeableActorList =  new ArrayList<PlaceableActor>();
								}
								placeableActorList.add(this);
							} else {
								if (placeableActorList != null) {
									placeableActorList.remove(this);
								}
							}
							IsometricRenderer.dirtyTileActorMap.put(tileActor, placeableActorList);
						}
					}
	        	}
			        incX++;
		            incY++;
		            if (incX + incY >= rightZOrder){
		                continueLoop = false;
		            }
		    }
		}
	}
	
	@Override
	public void delete() {
		super.delete();
		setShadowTileDirty(false,false);
		KiwiGame.gameStage.reOrderAssetList();
	}
	
	@Override
	public String updateUserAssetIdInUrl(String output) {
		// nop by default
		return output;
	}
	
	protected  boolean toShowActivityStatus() {
		return (canTransition || isTransitioning);
	}

	/**
	 * A status is obtained only while the actor is being drawn. If it is not drawn and no status
	 * exists, nothing happens.
	 */
	protected void activateActivityStatus() {
		if(canTransition){
			if(beingDrawn || activityStatus != null){ 
				if(beingDrawn){ // Assetactor added but still not placed 
					if (activityStatus == null) {
						activityStatus = ActivityStatus.obtain(this);
					}
					activityStatus.visible = true;
 				}
				if (isTransitioning) {
					activityStatus.initializeTimer(currentStateTransitionDuration);
					activityStatus.updateTimer((int)(Utility.getCurrentEpochTimeMillisOnServer()-stateTransitionStartEpochTime));
				} else if (canTransition) {
					showNextActivityCallout();
				}
				
				placeActivityStatus();
			}
		}
	}

	/**
	 * The reference is cleared after free() so a released status is never reused.
	 */
	protected void deactivateActivityStatus() {
		if (activityStatus != null ) {
			activityStatus.free();
			activityStatus = null;
		}
  	}
	
	public void questTaskCallBack() {
		KiwiGame.gameStage.moveCameraToTileActor(getBasePrimaryTile());
	}
}
