/*
 * Shows what a golden seed harvest paid out. The text reads "quantity id", and an image of the
 * reward item sits on a glow background. The constructor stores the reward and then builds the
 * layout before the content, because initializeContent sizes its label against the content
 * container that initializeLayout creates. The bottom button depends on SaleSystem at build time:
 * with no sale it is an OKAY button that just closes the popup, and during a sale it is a
 * PLANT_BUTTON that switches to the shop's featured category. Subclasses reuse initializeLayout
 * and initializeContent.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.contract.IGameItem;
import com.draviria.animaltown.user.SaleSystem;

public class GoldenSeedRewardPopup extends PopUp {
    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardPopup(IGameItem _rewardItem, int _rewardQuantity, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);

        // The reward fields must be set before initializeContent runs, because it reads both of
        // them.
        rewardItem = _rewardItem;
        rewardQuantity = _rewardQuantity;

        initializeLayout();
        initializeContent();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeLayout() {
        // The close button's x is width + 20, unscaled, and the line below then pads it further in
        // scaled units.
        initTitleAndCloseButton(UiText.GOLDEN_SEED_REWARD_POPUP_TITLE.getText(), (int) height - Config.scale(80), (int) width + 20, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_45_WHITE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(10)).padRight(Config.scale(18));

        // Chooses between the high-resolution and normal UI folder for the same character image,
        // based on Config.HIGH_RESOLUTION.
        String path = Config.HIGH_RESOLUTION ? "ui_highres" + "/golden_seed/character.png" : "ui" + "/golden_seed/character.png";
        Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, false));
        announcer.y = Config.scale(90);
        announcer.x = Config.scale(30);
        addActor(announcer);
        content = new Container();
        content.setDimensions(Config.scale(436),  Config.scale(282));
        Image backGround = new Image(UiAsset.getNinePatchWindowBackGround());
        backGround.width = Config.scale(436);
        backGround.height = Config.scale(282);
        content.addActor(backGround);
        // The content box is 436 by 282 scaled units, pushed to the right so it sits beside the
        // announcer image at x 30.
        add(content).padBottom(Config.scale(10)).right().padRight(Config.scale(80));
        
        if (!SaleSystem.isGoldenSeedSaleOn()) 
        {
            // Without a sale, both the normal and pressed assets are the _H variant, and the OKAY
            // id makes click simply stash the popup.
            addTextButton(
                    UiAsset.BUTTON_MEDIUM_LARGE_H, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.OKAY,
                    UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), 
                    	false).right().padRight(Config.scale(150)).bottom()
                    	.padBottom(Config.scale(20));
        }
        else 
        {
            // During a sale the PLANT_BUTTON opens the shop's featured tab (click).
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H,WidgetId.PLANT_BUTTON,
                    UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), 
                    false).right().padRight(Config.scale(150)).bottom().padBottom(Config.scale(20));
        }
    }

    protected void initializeContent() {
        String harvestText = UiText.GOLDEN_SEED_REWARD_TEXT.getText();
        // With a quantity of 5 and an item id of silver, this gives "5 silver", which then
        // replaces the first "XX" in the localized reward text.
        String rewardText = Integer.toString(rewardQuantity) + " " + rewardItem.getId();
        harvestText = harvestText.replaceFirst("XX", rewardText);

        Label harvestLabel = new Label(harvestText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        // Centres the label horizontally and sets it 12 scaled units below the content's top edge;
        // it is added with addActor, so the table layout does not move it.
        harvestLabel.x = (content.width - harvestLabel.width)/2;
        harvestLabel.y = content.height - harvestLabel.height - Config.scale(12);

        Container payoutContainer = new Container(UiAsset.GOLDEN_SEED_REWARD_GLOW);

        // Only RESOURCE and COLLECTABLE items get an image; any other item type leaves the glow
        // container empty.
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) 
        {
        	String resourceName = rewardItem.getId();
        	String plan_id = ""+getPlanId(resourceName);
        	// The packed asset is looked up under "resources_shop/<id>" with the region
        	// "plan-<n>", where n comes from getPlanId; for a silver reward this gives "plan-2".
        	UiAsset resourceAsset_x = new UiAsset((PackedAsset.get("resources_shop/" + rewardItem.getId(), "plan-"+plan_id, rewardItem.getId())));
            TextureAssetImage img = new TextureAssetImage(resourceAsset_x);
    		payoutContainer.add(img).center().expand();
        }
        if(rewardItem.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE))  {
            payoutContainer.add(new TextureAssetImage(((Collectable)rewardItem).getSpecialItemAsset())).center().expand();
        }

        content.add(payoutContainer).center().expand();
        content.addActor(harvestLabel);
    }

    /**
     * Maps a resource name, ignoring case, to a plan number: binoculars gives 20, silver 2,
     * crystal 14, and any other name 8.
     */
    int getPlanId(String resourceName) {
    	 int ret = resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.BINOCULARS.getAbsoluteName())? 20:
    		 resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.SILVER.getAbsoluteName())? 2: 
    				resourceName.toLowerCase().equalsIgnoreCase(DbResource.Resource.CRYSTAL.getAbsoluteName())? 14: 8;
    	 return ret;
    }
   
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case OKAY:
            case CLOSE_BUTTON: {
                stash(false);
                break;
            }
            case PLANT_BUTTON:{
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // WidgetId is an enum, so setSuffix changes the single shared
                // MARKET_CATEGORY_BUTTON constant, which then points at the FEATUREDS category for
                // every holder of it.
                categoryWidgetId.setSuffix(AssetCategory.getCategory(Config.AssetCategoryName.FEATUREDS).id);

                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                // If no shop popup is registered, this falls back to the stage's market instance,
                // so popUp is non-null whenever uiStage.market is.
                if(popUp == null) popUp = KiwiGame.uiStage.market;
                stash(false);
                // This popup is stashed first; the shop is then activated and opened at the
                // featured category with index 0.
                popUp.activate();
                popUp.openShopView(categoryWidgetId, 0);
                break;
            }
        }
    }


}
