/*
 * Shows a reward of some quantity of a game item, with a character image and an item picture, and
 * lets the player jump to the shop's featured category. The constructor only stores the item and
 * quantity. initializeLayout builds the title, character and content panel, and initializeContent
 * must run after it because it reads the panel's size and adds to it. A RESOURCE item shows a
 * packed plan icon whose number getPlanId picks, while a COLLECTABLE shows its special item asset.
 * click opens the shop for the plant button and closes for the close button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;

public class RewardPopup extends PopUp
{

    
    private Container content;

    private IGameItem rewardItem;

    private int rewardQuantity;

    public RewardPopup(IGameItem _rewardItem,int _rewardQuantity,WidgetId widgetId)
    {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        rewardItem = _rewardItem;
        rewardQuantity = _rewardQuantity;
    }

    protected void initializeLayout()
    {
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) height - Config.scale(80), (int) (width)+20,
            UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_45_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

        // Selects the high-resolution UI folder when Config.HIGH_RESOLUTION is set.
        String path = (Config.HIGH_RESOLUTION ? "ui_highres" : "ui") + "/golden_seed/character.png";
        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path,false));
        announcer.y = Config.scale(90);
        announcer.x = Config.scale(30);
        addActor(announcer);

         content = new Container();
        final Image contentBG = new Image(UiAsset.getNinePatchWindowBackGround());
        contentBG.width = Config.scale(436);
        contentBG.height = Config.scale(282);
        // Gives content the background's size so initializeContent can center and top-align the
        // label against it.
        content.setDimensions(contentBG.width, contentBG.height);
        content.addActor(contentBG);
        add(content).right().padRight(Config.scale(36)).padBottom(Config.scale(10));
    
    }

    protected void initializeContent(String harvestText)
    {

        // For quantity 3 and id "silver" this gives "3 silver", so "You got XX!" becomes "You got
        // 3 silver!"; only the first "XX" is replaced.
        String rewardText = (Integer.toString(rewardQuantity) + " ").concat(rewardItem.getId());

        final String s = harvestText.replaceFirst("XX", rewardText);
        final Label harvestLabel = new Label(s, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Centers the label horizontally and places it 12 scaled units below the panel's top edge.
        harvestLabel.x = (content.width - harvestLabel.width) / 2;
        harvestLabel.y = content.height - harvestLabel.height - Config.scale(12);
        final Container payoutContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);
        // Item types other than RESOURCE and COLLECTABLE leave the glow container without an
        // image.
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)){
            rewardItem.getId();
           String id1="" + getPlanId(rewardItem.getId());
            // Loads from pack "resources_shop/<id>" the region "plan-<n>", where n comes from
            // getPlanId.
            UiAsset specialItem = new UiAsset(PackedAsset.get("resources_shop/"+rewardItem.getId(),"plan-" + id1, rewardItem.getId()));
            TextureAssetImage img = new TextureAssetImage(specialItem);
            payoutContainer.add(img).center().expand();

        }
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)){
            payoutContainer.add(new TextureAssetImage(((Collectable)rewardItem).getSpecialItemAsset())).center().expand();
        }
        content.add(payoutContainer).center().expand();
        content.addActor(harvestLabel);
        
    
    
    
    }
    /**
     * Matches case-insensitively: binoculars gives 20, silver 2, crystal 14 and any other name 8.
     */
    int getPlanId(String resourceName)
    {
        
        return resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.BINOCULARS.getAbsoluteName()) ? 20 : resourceName.toLowerCase()
                    .equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName()) ? 2 : resourceName.toLowerCase()
                    .equalsIgnoreCase(DbResource.Resource.CRYSTAL.getAbsoluteName()) ? 14:8;

        
    }
  
    
    @Override
    public void click(WidgetId widgetId)
    {
        
        switch (widgetId)
        {
            
            case PLANT_BUTTON:
                
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // setSuffix is called on the enum constant itself, so the featured suffix stays on
                // MARKET_CATEGORY_BUTTON for later users of that constant.
                categoryWidgetId.setSuffix(Config.AssetCategoryName.FEATUREDS.getName());
                // The shop is looked up before stash and then re-added. If no Shop is registered
                // under SHOP_POPUP, the stage's market is used.
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                if(popUp == null) popUp = KiwiGame.uiStage.market;
                stash(false);
                PopupGroup.addPopUp(popUp);
                // Opens the featured category at index 0 after the shop has been re-added.
                popUp.openShopView(categoryWidgetId,0);  
                break;
            
            case CLOSE_BUTTON:
                stash(false);
                break;
         default:
        
        
        }
        
    
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
        
    }
    

}
