/*
 * A popup that lists the contract items a generator can make and offers its upgrade. The
 * constructor sets the title, reads the item list and the asset's upgrade state, then calls
 * fillContainer. fillContainer attaches a resource bar shared by all popups and builds a scrolling
 * row of ContractItemContainer chiclets, reusing them from a static cache keyed by asset id and
 * then contract item id. It then adds the upgrade button and an optional level requirement label.
 * click handles closing, opening UpgradePopup, and the upgrade confirmation, which checks the
 * helper, resources and collectables before calling startUpgrade. The static bar and cache persist
 * between popups until disposeOnFinish clears them.
 */
package com.draviria.animaltown.ui.contract;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneratorAssetPopUp extends PopUp implements IClickListener, ScrollTable
{
    /**
     * One bar instance is shared by every popup of this class.
     */
    public static Container         resourceBar = null;
    /**
     * Maps asset id to a map of contract item id to chiclet. Cached chiclets are refreshed and
     * re-added instead of rebuilt.
     */
    public static Map<String, Map<String, ContractItemContainer>> contractItemMap = new HashMap<String, Map<String, ContractItemContainer>>();
    Container                       resourceContainer;
    ContainerGroup                  resourcesGroup;
    public int                      level = 1;
    public GeneratorActor           generatorActor;
    List<AssetContractitem>         craftItems;
    AssetState                      upgradeState;

    public GeneratorAssetPopUp(GeneratorActor generatorActor)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.CONTRACT_POPUP);
        this.generatorActor = generatorActor;
        level = this.generatorActor.userAsset.getLevel();

        // An asset at its top level shows only its name, and "plot" is retitled "PLANT CROPS".
        // Otherwise the title appends the current level, for example "MILL (LEVEL 2)".
        if (!this.generatorActor.isNextLevelExist()){
            String assetName = Utility.toUpperCase((generatorActor.userAsset.getAsset().name));
            if (generatorActor.userAsset.getAsset().name.equalsIgnoreCase("plot")){
                assetName = "Plant crops".toUpperCase();
            }
            initTitleAndCloseButton(assetName, Config.scale(377), Config.scale(700), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
                    40, KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, 615);
        }else {
            String assetName = Utility.toUpperCase(generatorActor.userAsset.getAsset().name);
            initTitleAndCloseButton(assetName + " (" + UiText.LEVEL.getText().toUpperCase() + " " + level + ")"
                    , Config.scale(377), Config.scale(700), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H,
                    40, KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, 615);
        }
        // The list comes from the actor's cache, so repeated popups for the same actor share one
        // list.
        craftItems = this.generatorActor.getAllCraftitems();
        if (Config.DEBUG){
            System.out.println("Generator Asset popup Constructure method");
        }
        upgradeState = generatorActor.userAsset.getAsset().getUpgradeState();
        fillContainer();
    }

    private void createOrUpdateResourceBar()
    {
        // A single shared resource bar is reused until disposeOnFinish is called
        if ( resourceBar == null ) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        }
        else {
            // Later popups re-add the existing bar as a child and refresh its counts instead of
            // building a new one.
            add(resourceBar).padTop(Config.scale(-15));
            Shop.updateResources(resourceBar);
        }
    }

    @Override
    public void initializeItemsTable(Object object)
    {
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
    }

    public void fillContainer()
    {
        if (Config.DEBUG){
            System.out.println("Generator Asset popup fillContainer method");
        }
        createOrUpdateResourceBar();

        // The item list is fetched again if it is missing or empty when filling.
        if (craftItems == null || craftItems.size() == 0) {
            if (Config.DEBUG){
                System.out.println("debug point to find a rare bug");
            }
            craftItems = generatorActor.getAllCraftitems();
        }

        Image paneBg = new Image(UiAsset.getNinePatchWindowBackGround());
        // The scroll pane is inset from this background: 5 px to the right, 10 px narrower and 2
        // px higher, all before scaling.
        paneBg.width = Config.scale(670);
        paneBg.height = Config.scale(250);
        paneBg.x = Config.scale(30);
        paneBg.y = Config.scale(75);

        Table items = new Table();

        Map<String, ContractItemContainer> contractItems = contractItemMap.get(generatorActor.userAsset.getAsset().id);
        if (contractItems == null) {
            contractItems = new HashMap<String, ContractItemContainer>();
            contractItemMap.put(generatorActor.userAsset.getAsset().id, contractItems);
            if (Config.DEBUG)
            {
                System.out.println("Generator Asset popup adding contracttimes");
            }
        }


        // Chiclets appear in the order of craftItems. A cached chiclet is refreshed with the
        // current level and this popup. A new one gets its index i and is stored in the cache so
        // later popups reuse it.
        for (int i = 0; i < craftItems.size(); i++) {

            if (Config.DEBUG){
                System.out.println("Generator Asset popup adding contract chiclet");
            }
            ContractItemContainer contractChiclet = contractItems.get(craftItems.get(i).getContractitem().id);
            if (contractChiclet != null) {
                contractChiclet.refreshUI(level, this);
                items.add(contractChiclet).pad(Config.scale(12), Config.scale(5), 0, 0);
            }
            else{
                ContractItemContainer contractItemChiclet = new ContractItemContainer(WidgetId.CONTRACT_ITEM.setSuffix(craftItems.get(i).getContractitem().id), craftItems.get(i), this, level, i);
                items.add(contractItemChiclet).pad(Config.scale(12), Config.scale(5), 0, 0);
                contractItems.put(craftItems.get(i).getContractitem().id, contractItemChiclet);
            }
        }

        GameScrollPane itemScrollPane = new GameScrollPane<AssetContractitem>(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        itemScrollPane.width = paneBg.width - Config.scale(10);
        itemScrollPane.height = paneBg.height;
        itemScrollPane.x = paneBg.x + Config.scale(5);
        itemScrollPane.y = paneBg.y + Config.scale(2);

        addActor(paneBg);
        addActor(itemScrollPane);

        // With an upgrade available, the bar is shifted by -305 scaled. A matured next level gets
        // the active upgrade button. Otherwise disabled art is shown with the DOOBER id, which has
        // no case in click, so pressing it does nothing here.
        if (generatorActor.isNextLevelExist()){
            resourceBar.padTop(Config.scale(-305));
            if (generatorActor.isNextLevelMatured())
            {
                addTextButton(UiAsset.UPGRADE_BUTTON, UiAsset.UPGRADE_BUTTON_H,
                        WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true)
                        .align(16).padBottom(Config.scale(20)).padRight(Config.scale(40));
            }
            else
            {
                addTextButton(UiAsset.UPGRADE_BUTTON_D, UiAsset.UPGRADE_BUTTON_D,
                        WidgetId.DOOBER, UiText.UPGRADE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true)
                        .align(4).align(16).padBottom(Config.scale(20)).padRight(Config.scale(40));
            }

            Label upgradeText = null;
            // The label's width is capped at the popup width minus the upgrade button width. It is
            // then centred in that remaining space: a width of 700, a button of 200 and a label of
            // 300 give x = (700 - 200 - 300) / 2 = 100.
            upgradeText = Utility.getOptimizedLabel(upgradeText, UiText.UPGRADE_TEXT_LEVEL_SUFFIX.getText() +
                    generatorActor.getNextLevelForUpgrade() + UiText.UPGRADE_TEXT_LEVEL_PREFIX.getText(),
                    Utility.getFontSize(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)),
                    KiwiSkin.FontWeight.BOLD, Utility.getFontColor(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE).fontColor),
                    Config.scale(0), (int)(width - UiAsset.UPGRADE_BUTTON.getWidth()));
            upgradeText.x = (width - UiAsset.UPGRADE_BUTTON.getWidth() - upgradeText.width)/2;
            upgradeText.y = Config.scale(27);
            // The label is added only when the next level's requirement is above the player's XP
            // level.
            if (generatorActor.getNextLevelForUpgrade() > User.getLevel(DbResource.Resource.XP)) {
                addActor(upgradeText);
            }
        } else {
            // With no next level, the bar is shifted by -373 scaled instead.
            resourceBar.padTop(Config.scale(-373));
        }
    }

    public void click(WidgetId widgetId)
    {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case UPGRADE_BUTTON:
                PopupGroup.addPopUp(new UpgradePopup(this, generatorActor));
                break;

            case UPGRADE_CONFIRM_BUTTON:
                // Collectables are taken for the asset's current level.
                Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(generatorActor.userAsset.getLevel());

                // A busy helper shows the busy popup and leaves this popup open.
                if(!Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false))) {
                    Helper.showHelperBusyPopup();
                    break;
                }
                Map<DbResource.Resource, Integer> stateTransitionCost = new HashMap<DbResource.Resource, Integer>();
                List<AssetStateCost> upgradeStateCost = upgradeState.getAssetStateCost(level);
                // Every resource cost is checked before the upgrade starts. The first shortfall
                // opens the jam popup and returns with this popup still open.
                for (AssetStateCost assetStateCost : upgradeStateCost) {
                    DbResource.Resource requireResource = assetStateCost.getResource().getResource();
                    int quantity = assetStateCost.quantity;
                    if (User.getResourceCount(requireResource) < quantity) {
                        JamPopup.show(generatorActor.userAsset.getAsset(), requireResource, quantity, JamPopup.JamPopupSource.CONTRACT_ASSET, "", "");
                        // show jam popup and stop
                        return;
                    } else {
                        stateTransitionCost.put(requireResource, -quantity);
                    }
                }

                Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer> ();
                boolean showCollectablePopUp = false;

                // Quantities are summed per collectable, so entries of 3 and 2 give 5. A shortfall
                // is tested against the user's count using that running sum.
                for (AssetStateCollectable asc : collectables) {
                    Collectable temp = asc.getCollectable();
                    if (collectableCostMap.containsKey(temp)) {
                        collectableCostMap.put(temp, collectableCostMap.get(temp) + asc.quantity);
                    }
                    else {
                        collectableCostMap.put(temp, asc.quantity);
                    }
                    if (collectableCostMap.get(temp) > User.getCollectableCount(temp.id)) {
                        showCollectablePopUp = true;
                    }
                }

                // If any collectable is short, the whole summed map is passed to
                // CollectableRequiredPopup and this popup is stashed without upgrading.
                if (showCollectablePopUp) {
                    PopupGroup.addPopUp(new CollectableRequiredPopup(this, widgetId, generatorActor.userAsset.getAsset(), generatorActor.userAsset.getLevel(), collectableCostMap, level, true));
                    stash();
                    break;
                }

                // This is reached only when the helper is free and every resource and collectable
                // is covered.
                generatorActor.startUpgrade();
                stash();
                break;
        }
    }

    /**
     * Clears the cached contract chiclets and the shared resource bar
     */
    public static void disposeOnFinish()
    {
        // After this call, the next popup builds a new resource bar and new chiclets.
        contractItemMap.clear();
        if (resourceBar != null) {
            resourceBar.clear();
            resourceBar = null;
        }
    }

}
