/*
 * Full-screen popup that lets a new Kiwi user pick a profile picture from a ProfilePicList,
 * starting with the confirm button disabled. Confirm and close both end up sending the SocialUser
 * to the server with newKiwiUser, using the notifier given to the constructor. Before sending,
 * they write the chosen picture id, or "bearcub" if nothing is selected, and clear the list's
 * shared selection.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.data.SocialUser;

public class SocialProfilePicPopup extends PopUp {
    TextureAssetImage paneBg = null;
    Container mainContainer = null;
    Container verticalContainer = null;
    public SocialUser socialUser = null;
    public GameServerNotifier gameServerNotifier = null;

    public SocialProfilePicPopup(SocialUser user, GameServerNotifier notifier) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROFILE_PIC_POPUP);
        socialUser = user;
        gameServerNotifier = notifier;
        initializeLayout();
    }

    /**
     * Leaves both socialUser and the notifier null.
     */
    public SocialProfilePicPopup() {
        this(null,null);
    }

    private void initializeLayout() {
        initTitleAndCloseButton("SELECT YOUR PROFILE PIC", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).padTop(10).expand(true, false);

        verticalContainer = new VerticalContainer();
        mainContainer = new Container();
        verticalContainer.add(new ProfilePicList()).expand().padBottom(15);
        verticalContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H,
                WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON, "CONFIRM",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), true);
        verticalContainer.setListener(this);
        add(verticalContainer).expand();
        verticalContainer.disableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON: {
                if(ProfilePicList.getSelectedPicWidget() != null){
                    socialUser.picture = ProfilePicList.getSelectedPicWidget().target.getId();
                }
                // Confirming also closes the popup
                widgetId = WidgetId.CLOSE_BUTTON;
            }
            // Reached by a direct close or by falling through from confirm. With no selection the
            // picture defaults to "bearcub", so the user is never sent without a picture id.
            case CLOSE_BUTTON:{
                if(ProfilePicList.getSelectedPicWidget() == null ){
                    socialUser.picture = "bearcub";
                }
                // The selection lives on the ProfilePicList class, not on this popup, so it is
                // cleared here and its select button removed. That way the next popup opens with
                // nothing chosen.
                ProfilePicWidget selectedWidget = ProfilePicList.getSelectedPicWidget();
                if (selectedWidget != null){
                    selectedWidget.select_button.remove();
                    ProfilePicList.setSelectedPicWidget(null);
                }
                ServerApi.SocialServerApi.newKiwiUser(socialUser,gameServerNotifier);
                // Passes CLOSE_BUTTON even after a confirm, so the base popup closes.
                super.click(widgetId);
                break;
            }
            default:
                super.click(widgetId);
                break;
        }
    }
}
