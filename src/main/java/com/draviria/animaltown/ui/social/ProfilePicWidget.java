/*
 * One selectable tile for a profile picture. It shows the picture's background, its market image
 * from AssetHelper (or the default market image when no asset matches its id), and its name.
 * Clicking a tile moves a select badge from the previously selected tile to this one and records
 * the choice through ProfilePicList.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.WidgetId;

public class ProfilePicWidget extends SocialWidget.SocialContentWidget<ProfilePic> {
    TextureAssetImage select_button;
    public Container container = null;
    public Container con = null;
    Asset asset = null;
    TextureAssetImage image = null;

    public ProfilePicWidget(ProfilePic target) {
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.PROFILE_PIC);
    }

    @Override
    protected void initializeLayout() {
        // Reuses a container set before layout instead of replacing it.
        if (container == null) {
            container = new Container();
        }
        
        container.setBackground(target.getBackgroundAsset());
        
        asset = AssetHelper.getAsset(target.getId());
        
        if (asset != null) {
            image = new TextureAssetImage(asset.getMarketTextureAsset(),Asset.getDefaultMarketAsset(),true);
        } else {
            // With no matching asset, both textures are the default market image.
            image = new TextureAssetImage(Asset.getDefaultMarketAsset(), Asset.getDefaultMarketAsset(), false);    
        }
        container.add(image).expand().bottom();

        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        select_button.x = 0;
        // Places the badge at the widget's top-left corner; it is built here but added only on
        // click.
        select_button.y = height - select_button.height;
        
        add(container).expand().padRight(10);
        
        Label title = new Label(target.name,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        add(title).expandX().padBottom(60);

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case PROFILE_PIC:
                ProfilePicWidget oldSelected = ProfilePicList.getSelectedPicWidget();
                if (oldSelected != null) {
                    // Removes the badge from the old tile so at most one tile shows it; clicking
                    // the same tile twice removes and re-adds it.
                    oldSelected.select_button.remove();
                }
                // This also enables the confirm button.
                ProfilePicList.setSelectedPicWidget(this);
                this.addActor(select_button);
                break;
            default:
                break;
        }
    }

}
