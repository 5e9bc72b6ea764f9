package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Actor whose state transitions each produce a helper. The produced helper actor is kept so that
 * deleting this actor also removes it.
 */
public class HelperProducerActor extends AnimationActor {
    private Helper helper;
    private HashMap<PopUp,Long> pendingNewCitizenPopups;
    private HelperActor producedHelperActor;

    public HelperProducerActor(String parentAssetName, TiledAsset animalAsset, TiledAsset mainTiledAsset, TileActor primaryTile, boolean flipped) {
        super(parentAssetName, animalAsset, mainTiledAsset, primaryTile, flipped);
    }

    public Helper getCitizen() {
        return null;
    }

    @Override
    public void delete() {
        // Runs before the base delete. It unregisters the produced helper, reports its removal to
        // the server, takes it off the stage and refreshes the resource display.
        if(producedHelperActor!=null) {
            Helper.removeHelperActor(producedHelperActor);
            ServerApi.takeAction(ServerAction.HELPER_REMOVE, producedHelperActor, null, null, true);
            KiwiGame.gameStage.removeActor(producedHelperActor);
            KiwiGame.uiStage.updateResources();
        }
        super.delete();
    }

    public HelperActor getHelperProducerActor(){
        return producedHelperActor;
    }

    public void setHelperProducerActor(HelperActor helperActor){
        this.producedHelperActor=helperActor;
    }

    private void setCitizenWaving() {
    }

    /**
     * Stores the new helper actor and reports the purchase to the server. Returns true only when
     * initialize produced an actor.
     */
    public boolean produceHelper() {
        producedHelperActor = getCitizen().initialize(getBasePrimaryTile(), false);
        ServerApi.takeAction(ServerAction.HELPER_PURCHASE, producedHelperActor, null, null, true);
        return producedHelperActor != null;
    }


    @Override
    public void initializeStateTransitions() {
        super.initializeStateTransitions();

    }


    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState,
            Map<DbResource.Resource, Integer> specialRewards, int level) {
        super.afterStateTransition(prevState, currentState, specialRewards, level);

        // The activity lookup result is not used.
        Activity.findActivity(Config.CITIZEN_TRIGGER_ACTIVITY);

        // Every completed transition produces a helper, celebrates all helpers and queues a
        // new-helper popup.
        produceHelper();
        KiwiGame.gameStage.startCelebrationAnimationForAllhelpers();
        PopupGroup.getInstance().addPopUpToWaitQ(new NewAnimalHelperPopup(getCitizen()));

    }

    public HashMap<PopUp, Long> getPendingNewCitizenPopups() {
        return pendingNewCitizenPopups;
    }
}
