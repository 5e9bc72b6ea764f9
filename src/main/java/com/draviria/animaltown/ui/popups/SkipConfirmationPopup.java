/*
 * Confirmation dialog for spending gold. It shows a title, a description and an icon, then a bar
 * holding a gold icon, the amount and a confirm button. Confirming compares the player's gold with
 * the amount. If there is not enough, it opens JamPopup for gold; otherwise it forwards the click
 * to the caller's listener and stashes itself. This class never changes the gold count itself.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class SkipConfirmationPopup extends PopUp implements IClickListener {
    /**
     * Caller's callback, run only once the gold check passes.
     */
    IClickListener mainButtonClickListener;
    /**
     * Gold cost, shown as " X value" and compared with the player's gold.
     */
    int value;

    public SkipConfirmationPopup(UiAsset uiAssetBG, String titleString, String descriptionString, UiAsset icon, int value, String buttonString, IClickListener mainButtonClickListener, WidgetId widgetId) {
        super(uiAssetBG, widgetId);
        this.mainButtonClickListener = mainButtonClickListener;
        this.value = value;
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_TITLE, Label.LabelStyle.class);
        Label.LabelStyle descriptionLabelStyle = KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_DESCRIPTION, Label.LabelStyle.class);
        Label.LabelStyle valueLabelStyle = KiwiGame.getSkin().getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
        TextButton.TextButtonStyle sellButtonStyle = KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);

        initTitleAndCloseButton(titleString);

        //description
        Label descLabel = new Label(descriptionString, descriptionLabelStyle);
        this.add(descLabel).expand().top().padTop(Config.scale(15));;

        //image
        Image itemImage = new TextureAssetImage(icon.getAsset());
        this.add(itemImage);

        Container horizontalContainer = new Container(UiAsset.BUTTON_LARGE);
        this.add(horizontalContainer).expand().bottom().right().padBottom(Config.scale(50)).padRight(Config.scale(30));;

        //bar
        Image goldImage = new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset());
        horizontalContainer.add(goldImage);

        Label ValueLabel = new Label(" X " + value, valueLabelStyle);
        horizontalContainer.add(ValueLabel);

        Cell<Button> mainButtonCell = horizontalContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, buttonString, sellButtonStyle, true);;
        mainButtonCell.expand().right().padRight(Config.scale(18));
        mainButtonCell.getWidget().padBottom(Config.scale(5));
        // The listener sits on the bar container so the confirm button's clicks reach click below.
        horizontalContainer.setListener(this);
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
                // With value 30, a player holding 25 gold gets JamPopup with the 30 amount, while
                // 30 or more gold passes the check.
                if(User.getResourceCount(DbResource.Resource.GOLD) < value) {
                    JamPopup.show(null, DbResource.Resource.GOLD, value, JamPopup.JamPopupSource.OTHERS, "", "");
                }
                else {
                    // The listener receives POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, since that is the
                    // only id reaching this case.
                    mainButtonClickListener.click(widgetId);
                    stash(false);
                }
                break;
        }
    }

    /**
     * Declares no textures to preload.
     */
    @Override
    protected void pushRequiredTextureAssets() {

    }
}
