/*
 * Shows a popup describing subscription benefits. It has a title with a close button, a centred
 * window with three wrapped text blocks, and an OK button. The middle block is built from the
 * bonus percentage and the resource list passed in. Close stashes with true and OK with false;
 * other widget ids do nothing.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class SubscriptionDetailPopup extends PopUp {
    protected Container infoWindow;
    protected Label3D titleLabel;
    
    /**
     * SubscriptionBundleSalePopup passes the list built by updateSubscriptionResources, which
     * starts with a space and puts " and" before the last resource.
     */
    public SubscriptionDetailPopup(String resourceString) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_DETAIL_POPUP);
        initializeLayout(resourceString);
    }

    protected void initializeLayout(String resourceString) {
        GameStack titleStack = initTitleAndCloseButton(UiText.SUBSCRIPTION_DETAIL_TITLE.getText(), Config.scale(410), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
        infoWindow = new Container(Config.scale(631), Config.scale(340));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        infoWindow.addActor(backGroundImage);
        addActor(infoWindow);
        
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        Label topLabel = new Label(UiText.SUBSCRIPTION_DETAIL_TOP_DESC.getText(), style);
        topLabel.setWrap(true);
        infoWindow.add(topLabel).expand().width((int) infoWindow.width - Config.scale(40)).bottom();
        
        // Joins the bonus percentage and the resource list into one bullet block. The list is
        // followed by ".\n", so " 5 A, and 20 B" reads " 5 A, and 20 B." before the third text.
        Label bulletLabel = new Label(UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_1.getText() + GameParameter.subscribedBundlePercentage + UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_2.getText() + resourceString + ".\n " + UiText.SUBSCRIPTION_DETAIL_BULLET_POINT_DESC_3.getText(), style);
        bulletLabel.setWrap(true);
        infoWindow.add(bulletLabel).expand().width((int) infoWindow.width - Config.scale(40));
        
        Label bottomLabel = new Label(UiText.SUBSCRIPTION_DETAIL_BOTTOM_DESC.getText(), style);
        bottomLabel.setWrap(true);
        bottomLabel.setAlignment(2, 8);
        // The bottom block has a fixed scaled height of 130 and sits at the top of its cell.
        infoWindow.add(bottomLabel).expand().top().width((int) infoWindow.width - Config.scale(40)).height(Config.scale(130));
        
        // The OK text gets "!" appended; the button sits at the bottom with a 17-unit pad.
        Cell<Button> button = addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.OKAY_BUTTON, UiText.OK.getText() + "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
        // The first cell of the button is its text label, padded up by 5 as in the bundle popup.
        Cell<Label> labelCell = (Cell<Label>) button.getWidget().getCells().get(0);
        labelCell.padBottom(5);
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case OKAY_BUTTON:
                stash(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
