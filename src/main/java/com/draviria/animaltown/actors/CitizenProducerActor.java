package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.backend.ServerAction;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A house that brings a new animal citizen once its citizen trigger activity completes: a citizen
 * not yet in town is unlocked on the server and announced, once.
 */
public class CitizenProducerActor extends AnimationActor {

	/** The ids of the citizens in town: those the start loads, and each one from its arrival on. */
	private static final Set<String> citizensInTown = new HashSet<String>();

	public CitizenProducerActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	/**
	 * The loaded user data's citizens, a comma-separated list of ids, or null for none.
	 */
	public static void setCitizensInTown(String citizenIds) {
		citizensInTown.clear();
		if (citizenIds != null) {
			citizensInTown.addAll(Arrays.asList(citizenIds.split(",")));
		}
	}

	public Citizen getCitizen() {
		return Citizen.getCitizen(userAsset.getAsset());
	}

	@Override
	protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
		super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
		Activity trigger = Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);
		if (trigger != null && trigger.equals(prevState.getActivity())) {
			Citizen citizen = getCitizen();
			if (citizen != null && citizensInTown.add(citizen.id)) {
				ServerApi.takeAction(ServerAction.CITIZEN_UNLOCKED, citizen, null, true);
				// as for a new helper: the helpers celebrate, and the queued popup shows when they are done
				KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
				PopupGroup.getInstance().addPopUpToWaitQ(new NewCitizenPopup(citizen, this));
			}
		}
	}
}
