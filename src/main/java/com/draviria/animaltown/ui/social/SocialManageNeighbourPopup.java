/*
 * Builds a full-screen popup with a SocialNeighborList of neighbor tiles above a row of CANCEL and
 * REMOVE buttons. REMOVE gathers the tiles marked isSelected and opens
 * SocialRemoveNeighborConfirmPopup with them. CANCEL stashes the popup, and every stash ends by
 * refreshing SocialWidget's static neighbour list.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * The neighbors as tiles to pick; REMOVE asks to confirm removing the picked ones (or the one
 * whose own remove button is pressed).
 */
public class SocialManageNeighbourPopup extends PopUp {
    private SocialNeighborList neighborList;

    public SocialManageNeighbourPopup(SocialWidget socialWidget) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MANAGE_NEIGHBOUR_POPUP);
        initTitleAndCloseButton(UiText.SOCIAL_MANAGE_NEIGHBORS.getText().toUpperCase());
        row();
        // Each tile carries a button labelled REMOVE with the REMOVE_NEIGHBOUR_BUTTON id. The
        // confirm case below reads the tiles back through this list's neighbourWidgets.
        neighborList = new SocialNeighborList("REMOVE", WidgetId.REMOVE_NEIGHBOUR_BUTTON, true);
        add(neighborList).expand().top().padTop(Config.scale(10));
        row();
        Container buttons = new Container();
        // With this popup as the listener, both buttons' clicks arrive at click below by their
        // widget ids.
        buttons.setListener(this);
        buttons.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.MANAGE_NEIGHBOUR_CANCEL_BUTTON, "CANCEL",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).padRight(Config.scale(40));
        buttons.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.MANAGE_NEIGHBOUR_CONFIRM_BUTTON, "REMOVE",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true);
        add(buttons).bottom().padBottom(Config.scale(23));
    }

    /**
     * No textures beyond the parent's are requested.
     */
    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case MANAGE_NEIGHBOUR_CONFIRM_BUTTON:
                // The selection is read afresh on each press, so tiles picked or unpicked since
                // the last press are counted as they are now.
                List<SocialNeighborWidget> selected = new ArrayList<SocialNeighborWidget>();
                for (SocialNeighborWidget widget : neighborList.neighbourWidgets) {
                    if (widget.isSelected)
                        selected.add(widget);
                }
                // Nothing picked: nothing to confirm.
                if (selected.size() > 0)
                    PopupGroup.addPopUp(new SocialRemoveNeighborConfirmPopup(selected));
                break;
            case MANAGE_NEIGHBOUR_CANCEL_BUTTON:
                // Cancel goes through stash, so the neighbour list is refreshed on this path too.
                stash(false);
                break;
            default:
                // Other ids, including a tile's own REMOVE_NEIGHBOUR_BUTTON, are passed to PopUp's
                // handling.
                super.click(widgetId);
                break;
        }
    }

    @Override
    public void stash(boolean closeAction) {
        // The popup is stashed first, and only then is the shared neighbour list refreshed.
        super.stash(closeAction);
        // The social widget's neighbor tab shows the list as it is now.
        SocialWidget.neighbourList.refresh();
    }
}
