/*
 * Keeps the ORMLite row for a helper type and, in static state, the helper actors spawned on the
 * stage and which target each busy one works for. The instance initialize, or the static
 * initialize for an actor that already exists, puts an actor on the stage and into allHelpers.
 * actWithNearestFreeHelper picks the closest unassigned actor, records it through assignHelper and
 * hands it to the target. helperReached passes the arrival on to that target, and freeHelper or
 * freeAssignedHelper ends the assignment. A helper counts as free exactly when it is not a key of
 * assignedHelpers, and disposeOnFinish resets both collections.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.HelperProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.BuyNewHelper;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {
	/**
	 * Maps each busy helper to its target, so a helper can have only one target at a time; finding
	 * the helper for a target needs the linear scan in getAssignedHelper.
	 */
	public static HashMap<HelperActor, PlaceableActor> assignedHelpers = new HashMap<HelperActor, PlaceableActor>();

	/**
	 * Every registered helper actor in the order it was added; the free-helper searches walk this
	 * list, so on equal distance the earlier helper wins.
	 */
	private static List<HelperActor> allHelpers = new ArrayList();

	@DatabaseField(columnName = "helper_id", id = true)
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField(columnName = "min_level")
	public int minLevel;

	@DatabaseField(columnName = "num_tiles_x")
	public int numTilesX = 1;

	@DatabaseField(columnName = "num_tiles_y")
	public int numTilesY = 1;

	@DatabaseField
    public String imageZipMd5;

    private SpriteAsset idleAnimationAsset;

    private GameAssetManager.TextureAsset marketTextureAsset;
	
	public Helper() {

	}

	Helper(String id, String name, int minLevel, int tilesX, int tilesY) {
		this.id = id;
		this.name = name;
		this.minLevel = minLevel;
		this.numTilesX = tilesX;
		this.numTilesY = tilesY;
	}

	public static String HELPER_ID = "helper_id";

    /**
     * If the helper works for a target that is still placed on a tile, that target's pending state
     * transition is cancelled first; then the helper leaves allHelpers so later searches skip it.
     */
    public static void removeHelperActor(HelperActor helperActor) {
        PlaceableActor placeableActor = Helper.assignedHelpers.get(helperActor);
        if (placeableActor!=null && placeableActor.getBasePrimaryTile()!=null) {
            placeableActor.cancelStateTransition(null);
        }
        allHelpers.remove(helperActor);
    }
	
	/**
	 * True only when no target is recorded for this helper.
	 */
	public static boolean canRemove(HelperActor helperActor){
		return Helper.assignedHelpers.get(helperActor) == null;
	}
	
	public static void showHelperBusyPopup(){
		// Looks up the most expensive premium market asset in the lower-cased bound-helpers
		// category and offers it for purchase; without one, only the everyone-busy popup is shown.
		Asset assetBoundHelper = KiwiGame.uiStage.market.getExpensivePremiumAsset(Config.AssetCategoryName.BOUNDHELPERS.name().toLowerCase());
		if (assetBoundHelper!=null) {
			PopupGroup.addPopUp(new BuyNewHelper(assetBoundHelper));
		}else {
			PopupGroup.addPopUp(new EveryonebusyPopup());
		}
	}

    public static int count(){
        return allHelpers.size();
    }
	
	public HelperActor initialize(TileActor targetBaseTile, boolean atGameStart) {

		// The idle animation asset is cached on the row, so later actors of the same helper type
		// reuse it; if no IDLE animation exists, the method returns null and nothing is
		// registered.
		if (idleAnimationAsset == null) {
			SpriteAnimation idleAnim = SpriteAnimation.getAnimation(this, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.IDLE));
            if (idleAnim != null)
			    idleAnimationAsset = idleAnim.getAsset(false);
		}
		HelperActor helperActor = null;
        if (idleAnimationAsset != null) {
            helperActor = new HelperActor(this, idleAnimationAsset, SpriteAsset.getLoadingAsset(), targetBaseTile, false);
		    helperActor.tilesX = numTilesX;
		    helperActor.tilesY = numTilesY;
            KiwiGame.gameStage.addPlaceableActor(helperActor, true);
            allHelpers.add(helperActor);

            // if new helper no need to check if any bhp available.
            if(!atGameStart)
            {

                UserAnimalHelper userAnimalHelper=new UserAnimalHelper(User.getNextUserAssetOrHelperId());
                helperActor.setUserAnimalHelper(userAnimalHelper);

            }
            else{

                // When actors are rebuilt at game start, this helper is linked to the first
                // producer actor, among the user assets of this helper's citizen assets, that has
                // no helper yet; both loops stop at the first match.
                List<AssetCitizen> assetCitizens=AssetHelper.getAssetCitizen(this);
                if(assetCitizens!=null) {

                    UserAsset uAssets=null;
                    for (AssetCitizen assetCitizen : assetCitizens) {
                        List<UserAsset>uassetListTemp=UserAsset.getUserAssetsbyAssetId(assetCitizen.getAsset().id);
                        if(uassetListTemp!=null&& uassetListTemp.size()>0) {
                            for (UserAsset uasset : uassetListTemp) {
                                // Accepts only a producer actor whose getHelperProducerActor() is
                                // still null.
                                if ((uasset.associatedActor instanceof HelperProducerActor) && !(((HelperProducerActor)uasset.associatedActor).getHelperProducerActor()!=null)) {
                                    uAssets=uasset;
									break;
                                }
                            }
                        }
                        if(uAssets!=null)
                            break;
                    }
                    if(uAssets!=null){
                        if(uAssets.associatedActor instanceof HelperProducerActor)
                            ((HelperProducerActor)uAssets.getAssociatedActor()).setHelperProducerActor(helperActor);
                    }

                }

            }
        }

		return helperActor;
	}


	/**
	 * Registers an already built actor without creating a new UserAnimalHelper.
	 */
	public static HelperActor initialize(HelperActor helperActor) {
		KiwiGame.gameStage.addPlaceableActor(helperActor, true);
		allHelpers.add(helperActor);
		return helperActor;
	}

	/**
	 * Skips assigned helpers. A free helper with no base tile, or a null target tile, is returned
	 * at once. Otherwise the smallest distance wins, with -1 meaning none found yet. Free helpers
	 * at distances 5, 3 and 3 give the first one at 3, because the test uses a strict less-than.
	 */
	public static HelperActor getNearestFreeHelper(TileActor targetTile) {
		HelperActor nearestFreeHelper = null;
		float nearestHelperDistance = -1;
		for (HelperActor helperActor : Helper.getAllHelpers()) {

            if (Helper.assignedHelpers.containsKey(helperActor)) {
                continue;
            }

			if (helperActor.getBasePrimaryTile() == null || targetTile ==null) {
				nearestFreeHelper = helperActor;
				break;
			}

            float distance = targetTile.distanceFrom(helperActor.getBasePrimaryTile());
			if (nearestHelperDistance < 0 || distance < nearestHelperDistance) {
				nearestHelperDistance = distance;
				nearestFreeHelper = helperActor;
			}

		}

		return nearestFreeHelper;
	}

    /**
     * Returns the first unassigned helper in list order without looking at distance, or null when
     * all are busy.
     */
    public static HelperActor getFreeHelper() {
        for (HelperActor helperActor : Helper.getAllHelpers())
        {
            if (!Helper.assignedHelpers.containsKey(helperActor))
            {
                return helperActor;
            }
        }
        return null;
    }

	/**
	 * Unlike the PlaceableActor overload, this one records no assignment and throws nothing when
	 * every helper is busy.
	 */
	public static void actWithNearestFreeHelper(TileActor tileActor) {
		HelperActor nearestFreeHelper = getNearestFreeHelper(tileActor);
		if (nearestFreeHelper != null) {
			tileActor.doHelperAction(nearestFreeHelper);
		}
	}
	
	/**
	 * Needs the target's userAsset and the helper's UserAnimalHelper to be set, because the
	 * target's user asset id is copied into that helper record.
	 */
	public static void assignHelper(HelperActor nearestFreeHelper, PlaceableActor placeableActor) {
		Helper.assignedHelpers.put(nearestFreeHelper, placeableActor);
        nearestFreeHelper.lastTargetActor = placeableActor;
        nearestFreeHelper.getUserAnimalHelper().userAssetId = placeableActor.userAsset.id;
	}

    /**
     * Assigns the nearest free helper to the given actor and lets it act, unless a helper is already assigned.
     * @param targetActor the actor the helper should act on
     * @throws HelperUnavailableException if there is no free helper
     */
    public static void actWithNearestFreeHelper(PlaceableActor targetActor) throws HelperUnavailableException {
        actWithNearestFreeHelper(targetActor, false);
    }

	/**
	 * Returns silently when the target is not placed, has no user asset or has no state, and does
	 * nothing when a helper is already assigned. The assignment is recorded before doHelperAction
	 * runs, so the helper already counts as busy by then.
	 */
	public static void actWithNearestFreeHelper(PlaceableActor targetActor, boolean recall) throws HelperUnavailableException {
		
		if (targetActor.getBasePrimaryTile() == null || targetActor.userAsset == null || targetActor.userAsset.getState() == null) {
			return;
		}
		
		HelperActor helper = getAssignedHelper(targetActor);

		if(helper == null){
			
			HelperActor nearestFreeHelper = getNearestFreeHelper(targetActor.getBasePrimaryTile());
			if (nearestFreeHelper == null) {
				throw new HelperUnavailableException();
			}
			Helper.assignHelper(nearestFreeHelper, targetActor);
			targetActor.doHelperAction(nearestFreeHelper, recall);

		}
	}

    /**
     * Checks if there is any free helper.
     * @param tileActor
     * @return
     */
    public static boolean checkFreeHelper(TileActor tileActor) {

        // True whenever any helper is unassigned, because the nearest search returns some free
        // helper whenever one exists.
        HelperActor helperActor = getNearestFreeHelper(tileActor);
        if (helperActor != null) {
            return true;
        }
        return false;
    }



	/**
	 * An arriving helper without an assignment, for example one freed while it was walking, goes
	 * back to IDLE.
	 */
	public static void helperReached(HelperActor helperActor) {
		if (Helper.assignedHelpers.containsKey(helperActor)) {
			PlaceableActor targetActor = Helper.assignedHelpers.get(helperActor);
			targetActor.helperReached(helperActor, null);
		} else {
			helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
		}
	}

    /**
     * Clears the map entry and lastTargetActor before setting IDLE, then frees the stored helper
     * record.
     */
    public static void freeHelper(HelperActor helperActor) {
        assignedHelpers.remove(helperActor);
        helperActor.lastTargetActor = null;
        helperActor.asyncSetState(ActionActor.ActionActorState.IDLE);
        helperActor.getUserAnimalHelper().free();
    }

	/**
	 * Matches targets by identity. If several helpers point at the same target, whichever entry
	 * HashMap iteration reaches first is returned.
	 */
	public static HelperActor getAssignedHelper(PlaceableActor targetActor) {
		
		HelperActor key = null;
		
		Set<Map.Entry<HelperActor, PlaceableActor>> entrySet = Helper.assignedHelpers.entrySet();
		
		for (Map.Entry<HelperActor, PlaceableActor> entry : entrySet) {
			 key = entry.getKey();
			 PlaceableActor pActor = entry.getValue();
			 
			 if(pActor == targetActor) // found
				 return key;
		}
		return null;
	}

    public static void freeAssignedHelper(PlaceableActor targetActor) {
        HelperActor assignedHelper = getAssignedHelper(targetActor);

        if(assignedHelper != null) // found
             freeHelper(assignedHelper);
    }

    /**
     * Removes the first actor whose helper id equals id; when none matches, remove(null) leaves
     * the list unchanged and null is returned.
     */
    public static HelperActor deleteHelper(String id) {
        HelperActor deletedHelper = null;
        for(HelperActor helper : allHelpers) {
            if (helper.getHelperId().equals(id)) {
                deletedHelper = helper;
                break;
            }
        }
        allHelpers.remove(deletedHelper);
        return deletedHelper;
    }

    public String getImageMd5() {
	    if (imageZipMd5 == null)
	        return "";
		return imageZipMd5;
	}

    /**
     * The texture is loaded once from "boundhelpers/<id>_market.png" with the configured default
     * image and size. When loading throws, null is returned and nothing is cached, so the next
     * call tries again.
     */
    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if(marketTextureAsset == null){
            try {
                String url = "boundhelpers/" + id + "_market.png";
                marketTextureAsset = GameAssetManager.TextureAsset.get(url, Config.DEFAULT_MARKET_ITEM_IMAGE_PATH,
                        0, 0, Config.MARKET_ITEM_IMAGE_WIDTH, Config.MARKET_ITEM_IMAGE_HEIGHT, false);
            }catch (Exception e){
                return null;
            }
        }
        return marketTextureAsset;
    }
	/**
	 * The whole id must match, so "fox_2" becomes "fox", "a_b_3" becomes "a_b", and "fox" or
	 * "fox_x" comes back unchanged.
	 */
	public static String normalizeHelperId(String helperId) {
		Pattern pattern = Pattern.compile(".*_[0-9]+");
		Matcher matcher = pattern.matcher(helperId);

		if (matcher.matches()) {
			int indx = helperId.lastIndexOf("_");
			helperId = helperId.substring(0, indx);
		}

		return helperId;
	}

	/**
	 * Takes everything after the last underscore when the id ends in "_<digits>", so "fox_2"
	 * gives "2". Without that suffix the result is "1".
	 */
	public static String getOutfitIdFromHelperId(String helperId) {
		Pattern pattern = Pattern.compile(".*_[0-9]+");
		Matcher matcher = pattern.matcher(helperId);

		String outfitId = "1";

		if (matcher.matches()) {
			// The cut is at the last underscore, so "fox_1_3" gives "3".
			int index = helperId.lastIndexOf("_");
			outfitId = helperId.substring(index + 1);
		}

		return outfitId;
	}

    /**
     * Only the static bookkeeping is cleared; the actors themselves stay on the stage.
     */
    public static void disposeOnFinish(){
        assignedHelpers.clear();
        allHelpers.clear();
    }

    /**
     * Returns the live list itself, so changes made by callers alter the shared registry.
     */
    public static List<HelperActor> getAllHelpers() {
        return allHelpers;
    }

    public static int getBusyHelpersCount() {
        return assignedHelpers.size();
    }

    /**
     * Counts the registered actors whose helper id equals this row's id.
     */
    public int countHelperActors() {
        int count = 0;
        for (HelperActor helper : getAllHelpers()) {
            if (helper.getHelperId().equals(this.id))
                count++;
        }
        return count;
    }

    public static void disposeOnSocialVisiting(){
        disposeOnFinish();
    }

	public static int countWalkingActors(){
		int count=0;
		for(HelperActor helperActor: allHelpers){
			if(helperActor.isWalking())
				++count;
		}
		return count;
	}

	public static class HelperUnavailableException extends Exception {

		@Override
		public String getMessage() {
			// The message includes the current assignment map as text.
			return "No Helpers are free, Current Assignment" + assignedHelpers;
		}
	}
	

}
