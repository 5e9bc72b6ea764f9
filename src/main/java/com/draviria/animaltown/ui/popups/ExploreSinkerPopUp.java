/*
 * Shows a confirmation popup for exploring a SinkActor, titled with a fixed suffix plus the actor
 * asset's id in upper case. It lists one cost tile per resource in the given cost map, each
 * holding the resource's large icon, scaled per resource and vertically centred, beside a "Cost: n
 * name" label. Confirming asks the actor to check for a jam popup; only if that check passes is
 * the popup stashed and the actor told to deduct costs and start its state transition.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.SinkActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScalableBgGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ExploreSinkerPopUp extends GenericSmallPopUp {
    /**
     * Horizontal and vertical scale applied to each cost tile's purchase-option background.
     */
    public static float PURCHASE_BG_SCALEX = 0.645f;
    public static float PURCHASE_BG_SCALEY = 0.650f;

    /**
     * Icon scale per resource. populateCostContent unboxes the value, so every resource in the
     * cost map needs an entry here.
     */
    private Map<DbResource.Resource, Float> resIconsScale = Collections.unmodifiableMap(new HashMap<DbResource.Resource, Float>() {
        {
            put(DbResource.Resource.SILVER, 0.90f);
            put(DbResource.Resource.GOLD, 0.73f);
            put(DbResource.Resource.CRYSTAL, 0.73f);
        }
    });

    private SinkActor backedActor;
    private HashMap<DbResource.Resource, Integer> resCosts;

    public ExploreSinkerPopUp (SinkActor actor, Map<DbResource.Resource, Integer> resourceCostMap){
        super(WidgetId.EXPLORE_SINKER_POPUP,
                UiText.EXPLORE_SINKER_TITLE_SUFFIX.getText() + actor.userAsset.getAsset().id.toUpperCase(),
                UiAsset.JAM_POPUP_ANNOUNCER,
                UiText.OKAY.getText());
        backedActor = actor;
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(18)).padTop(Config.scale(12));
        // The cast requires the caller to pass a HashMap; any other Map implementation throws
        // ClassCastException here.
        resCosts = (HashMap<DbResource.Resource, Integer>) resourceCostMap;
        initializeContent();
        // The character is scaled to 0.8 and repositioned after the content is built.
        character.scaleX = character.scaleY = 0.8f;
        character.x = Config.scale(13);
        character.y = Config.scale(29);
    }

    @Override
    public void initializeContent() {
        int i = 0;
        // One tile per key, in HashMap iteration order, which need not match insertion order; only
        // the first tile gets the top padding.
        for(DbResource.Resource res : resCosts.keySet()){
            ScalableBgGroup costTile = new ScalableBgGroup(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND,
                                                                            WidgetId.getValue(res.getAbsoluteName()), PURCHASE_BG_SCALEX, PURCHASE_BG_SCALEY);
            Cell cell = announcement.add(costTile);
            //accommodating top padding of 17 scaled pixels
            if(i==0) cell.top().padTop(Config.scale(17));
            i++;
            cell.padBottom(Config.scale(7)).center().expandX();
            populateCostContent(costTile.getContainer(), res, resCosts.get(res));
        }
    }

    private void populateCostContent(Container costTile, DbResource.Resource res, Integer quantity) {
        TextureAssetImage resIcon = new TextureAssetImage(res.getLargeResourceIcon());
        resIcon.scaleX = resIcon.scaleY = resIconsScale.get(res);
        // Centres the scaled icon in the tile and raises it by Config.scale(2): for a tile 60 high
        // and an icon 50 high at scale 0.9, (60 - 45) / 2 = 7.5.
        resIcon.y = (costTile.height - (resIcon.height * resIcon.scaleY)) / 2 + Config.scale(2);
        resIcon.x = Config.scale(10);
        costTile.addActor(resIcon);

        String cost = UiText.COST.getText() + ": " + quantity + " " + res.getCamelNamePlural();

        Label costLabel = new Label(cost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));
        // Left padding is the icon's x plus 58 scaled units, so the label starts past the icon.
        costTile.add(costLabel).padBottom(Config.scale(12)).left().padLeft((int)resIcon.x + Config.scale(58)).expandX();
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId){
            case CLOSE_BUTTON:
                stash(true);
                break;
            case YES_BUTTON:
                // Proceeds only when checkAndShowJamPopUp returns true; the popup is stashed
                // before the actor deducts costs.
                if(backedActor.checkAndShowJamPopUp()){
                    stash(false);
                    backedActor.deductCostsAndStartStateTransition();
                }
                break;
        }
    }

    public static ExploreSinkerPopUp get(SinkActor backedActor, Map<DbResource.Resource, Integer> resourceCostMap) {
        // An open popup with this id is reused as is, keeping the actor and costs it was built
        // with; the arguments are used only when none is found, and either way the popup is added
        // to PopupGroup.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.EXPLORE_SINKER_POPUP);
        if(popUp == null) {
            popUp = new ExploreSinkerPopUp(backedActor, resourceCostMap);
        }
        PopupGroup.addPopUp(popUp);
        return (ExploreSinkerPopUp) popUp;
    }



}
