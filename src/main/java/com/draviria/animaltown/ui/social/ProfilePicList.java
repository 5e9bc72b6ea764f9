/*
 * Scrollable list of profile-picture tiles for the social screen. On layout it loads the pictures
 * from AssetHelper and wraps each one in a ProfilePicWidget. It then adds them to a table inside a
 * scroll pane over a nine-patch panel. The current choice lives in a static field shared by all
 * lists, and setting it enables the profile-pic confirm button found on the UI stage.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ProfilePic;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class ProfilePicList extends SocialWidget.SocialContent<ProfilePicWidget> implements ScrollTable, IClickListener {
    /**
     * Static, so it is shared across lists and read by the widgets to clear the previous
     * selection.
     */
    private static ProfilePicWidget selectedPicWidget = null;
    private GameScrollPane<ProfilePicWidget> profilePicsPane = null;
    public List<ProfilePic> profilePics = null;
    public List<ProfilePicWidget> profilePicWidgets = null;

    @Override
    protected void initializeLayout() {
        // Must come first, because initializeItemsTable fills the table only once
        // profilePicWidgets is built.
        initProfilePicList();

        Container contentContainer = new Container();
        Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
        mainBrownBg.width = Config.scale(752);
        mainBrownBg.height = Config.scale(380);
        contentContainer.addActor(mainBrownBg);

        contentContainer.setDimensions(mainBrownBg.width, mainBrownBg.height);

        // Narrows the container to 40 less than the background width after setDimensions applied
        // the full size.
        contentContainer.width = mainBrownBg.width - 40;

        Table itemsContainer = new Container();
        initializeItemsTable(itemsContainer);

        // Passes the shop tile width, the same asset each ProfilePicWidget uses as its tile.
        profilePicsPane = new GameScrollPane<ProfilePicWidget>(itemsContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        contentContainer.add(profilePicsPane).padLeft(10).padRight(10).padTop(13).left();
        add(contentContainer).padLeft(20).padRight(20);
    }

    public static void setSelectedPicWidget(ProfilePicWidget widget) {
        selectedPicWidget = widget;
        // Assumes the confirm button is already on the stage; a parent that is not a Container
        // makes the cast throw.
        Button actor = (Button) KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
        Container parent = (Container) actor.parent;
        parent.enableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
    }

    public static ProfilePicWidget getSelectedPicWidget() {
        return selectedPicWidget;
    }

    public void initProfilePicList() {
        profilePics = AssetHelper.getProfilePics();
        initProfilePicWidgets();
    }

    private void initProfilePicWidgets() {
        profilePicWidgets = new ArrayList<ProfilePicWidget>();

        for (ProfilePic profilePic : profilePics) {
            // One widget per picture, in the order AssetHelper returns them.
            profilePicWidgets.add(new ProfilePicWidget(profilePic));
        }
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void initializeItemsTable(Object obj) {
        Table itemsContainer = (Table) obj;
        // A null list means initProfilePicList has not run, and the table is then left empty.
        if (profilePicWidgets != null) {
            for (ProfilePicWidget profilePicWidget : profilePicWidgets) {
                addToContainer(profilePicWidget, itemsContainer);
            }
        }
    }

    @Override
    public void click(WidgetId widgetId) {
    }

}
