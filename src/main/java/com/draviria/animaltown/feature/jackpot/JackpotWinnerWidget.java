/*
 * Draws one neighbor card with the social network icon, the user name cut to ten characters, a
 * profile picture, and visit and gift buttons. The layout is built in the initializeLayout
 * override of SocialNeighborWidget. Clicks go first to the base class; a visit tap, or a tap on
 * the picture or tile, also calls the supplied listener with CLOSE_BUTTON.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialNeighborWidget;
import com.draviria.social.data.SocialNeighbor;

public class JackpotWinnerWidget extends SocialNeighborWidget {

    TextureAssetImage lockedImg;
    TextureAssetImage lockedSlotImg;
    TextureAssetImage select_button;
    boolean isLocked = false, selectAble;
    Asset asset = null, defaultAsset = null;
    /**
     * Given in the constructor and called from click with CLOSE_BUTTON.
     */
    IClickListener listener;

    public JackpotWinnerWidget(SocialNeighbor target, String action, WidgetId destination, boolean check, boolean isLocked, IClickListener clickListener) {
        super(target, action, destination, check, isLocked);
        this.listener = clickListener;
    }

    @Override
    protected void initializeLayout() {
        // The card size is fixed at 128 by 118 before scaling by Config.scale.
        setDimensions(Config.scale(128), Config.scale(118));
        Container titleContainer = new Container();
        Container buttonContainer = new Container();
        buttonContainer.setListener(this);

        select_button = new TextureAssetImage(UiAsset.PROFILE_SELECT_BUTTON);
        select_button.x = (width - select_button.width) / 2;
        select_button.y = (height - select_button.height) / 2;


        TextureAssetImage image = new TextureAssetImage(SocialNetworkName.getIconAsset(target.networkSource));
        // The negative left pad pulls the 20 by 15 icon ten scaled units to the left.
        titleContainer.add(image).width(Config.scale(20)).height(Config.scale(15)).padLeft(Config.scale(-10));

        // Long user names are cut to 10 characters
        String ntwUsername;
        // For example, a 12-character name keeps its first 10 characters; names of 10 or fewer
        // characters are used whole.
        if (target.getNetworkUserName().length() > 10)
            ntwUsername = target.getNetworkUserName().substring(0, 10);
        else
            ntwUsername = target.getNetworkUserName();
        Label name = new Label(ntwUsername, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        titleContainer.add(name);
        add(titleContainer).expandX().pad(10).padBottom(0).padTop(0);

        Container container;
        ProfilePic profilePic = null;
        defaultAsset = AssetHelper.getAsset("bearcub");

        // A picture id with no matching ProfilePic is treated the same as having no picture.
        if (target.picture != null)
            profilePic = AssetHelper.getProfilePic(target.picture);

        // With a ProfilePic the container takes its background; otherwise a plain container gets
        // PROFILE_PIC_BACKGROUND_M below.
        if (profilePic != null)
            container = new Container(profilePic.getBackgroundAsset(), WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        else
            container = new Container(WidgetId.SOCIAL_NEIGHBOR_WIDGET);
        container.width = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getWidth();
        container.height = UiAsset.SOCIAL_NEIGHBOR_DEFAULT_IMAGE.getHeight();

        TextureAssetImage friendImage = null;
        // Without a ProfilePic, the bearcub asset is shown as the picture; otherwise the asset
        // with the same id as the picture is used.
        if (profilePic == null) {
            asset = AssetHelper.getAsset("bearcub");
            container.setBackground(UiAsset.PROFILE_PIC_BACKGROUND_M);
        } else {
            asset = AssetHelper.getAsset(target.picture);
        }

        if (asset != null)
            friendImage = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        container.add(friendImage);

        // These scaled sizes replace the width and height copied from the default image just
        // above.
        container.setDimensions(Config.scale(75), Config.scale(50));
        add(container).width(Config.scale(75)).height(Config.scale(50)).padLeft(Config.scale(-5));

        // The container was built with SOCIAL_NEIGHBOR_WIDGET, one of the ids click() handles.
        container.setListener(this);


        buttonContainer.addImageButton(UiAsset.SOCIAL_VISIT_BUTTON, UiAsset.SOCIAL_VISIT_BUTTON, WidgetId.SOCIAL_VISIT_BUTTON).padRight(10).padBottom(20).height(Config.scale(15)).width(Config.scale(25));
        // Default neighbors get only the visit button. Other neighbors also get a gift button
        // under the same id, shown with the checked art when SocialNetwork.canGift is false.
        if (!target.isDefaultNeighbor) {
            if (SocialNetwork.canGift(target))
                buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_BUTTON, UiAsset.SOCIAL_GIFT_BUTTON_D, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20).height(Config.scale(15)).width(Config.scale(25));
            else
                buttonContainer.addImageButton(UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, UiAsset.SOCIAL_GIFT_CHECKED_BUTTON, WidgetId.GIFT_NEIGHBOR_BUTTON).padRight(10).padBottom(20).height(Config.scale(15)).width(Config.scale(25));
        }
        // Placed at fixed, unscaled coordinates, unlike the scaled sizes above.
        buttonContainer.x = 100;
        buttonContainer.y = -5;
        addActor(buttonContainer);
    }

    @Override
    public void click(WidgetId widgetId) {
        super.click(widgetId);
        // The base click has already run for every id. A visit tap only closes; a tap on the
        // picture or tile also runs the base handling for a visit before closing.
        switch (widgetId) {
            case SOCIAL_VISIT_BUTTON:
                listener.click(WidgetId.CLOSE_BUTTON);
                break;
            case SOCIAL_NEIGHBOR_WIDGET:
            case SOCIAL_NEIGHBOR_TILE: {
                super.click(WidgetId.SOCIAL_VISIT_BUTTON);
                listener.click(WidgetId.CLOSE_BUTTON);
                break;
            }
            default:
                break;
        }
    }
}
