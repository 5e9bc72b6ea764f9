/*
 * Medium popup telling the user the invite limit is reached, with a button that opens the gold
 * purchase popup for an extra invite slot. The text constructor delegates to the layout
 * constructor to build the frame, then stores the message and lays out the label. getPopup reuses
 * a popup already registered under the widget id before building a new one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialInviteSlotBuyPopUp;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class MaxInvitesReachedPopUp extends PopUp {
    protected VerticalContainer announcement;
    protected TextureAssetImage character;
    private UiText announcementText;
    protected Label promptLabel;
    private String text;

    public MaxInvitesReachedPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText, String text) {
        this(widgetId, title, announcer, confirmButtonText, true);
        // Must be set before initializeContent, which reads it as the label text.
        this.text = text;
        initializeContent();
    }

    /**
     * Builds only the frame: background, title, optional close button, announcement column,
     * announcer image and confirm button. It does not call initializeContent, so using it alone
     * gives no message label.
     */
    public MaxInvitesReachedPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText, boolean addCloseButton) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        // The title's y is 63 pixels below the popup's top edge.
        initTitleAndCloseButton(title, (int) height - 63, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE, addCloseButton);

        announcement = new VerticalContainer(UiAsset.BACKGROUND_MEDIUM);
        announcement.x = 193;
        announcement.y = 80;
        addActor(announcement);

        character = new TextureAssetImage(announcer);
        character.x = 7;
        character.y = 20;
        addActor(character);

        // The confirm button is anchored bottom-right. The following statement adds 10 pixels of
        // bottom padding to the button's first inner cell.
        Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.YES_BUTTON, confirmButtonText,
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().bottom().padBottom(23).right().padRight(120);
        ((Cell) nextButtonCell.getWidget().getCells().get(0)).padBottom(10);
    }

    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // Falls back to the stored text when announcementText is null.
        promptLabel = new Label(announcementText != null ? announcementText.getText() : text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // Moves the announcer from the constructor's 7, 20 to 50, 80.
        character.x = 50;
        character.y = 80;
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        announcement.add(promptLabel).minWidth(260).padLeft(23).center().expandY().padBottom(15);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;

            case YES_BUTTON:
                SocialInviteSlotBuyPopUp.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.SOCIAL_BUY_SLOT, UiText.SOCIAL_INVITE_SLOT_BUY_POPUP_TITLE, "inviteslot_refill", null, null);
                // Stashed with false after opening the buy popup, while close uses the plain
                // stash.
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public static void getPopup(WidgetId widgetId, String title, String text, String buttonText) {
        // An existing popup keeps its original title, text and button. The arguments are used only
        // when none is found under this id.
        PopUp popUp = PopupGroup.findPopUp(widgetId);
        if (popUp == null) {
            popUp = new MaxInvitesReachedPopUp(widgetId, title, UiAsset.SOCIAL_ANNOUNCER, buttonText, text);
            PopupGroup.addPopUp(popUp);
        } else {
            PopupGroup.addPopUp(popUp);
        }

    }

}
