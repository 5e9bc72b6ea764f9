/*
 * Builds a wide button with a gold or silver price box on the left and a caption fitted into the
 * remaining width on the right. The constructor picks the price box from type, routes its clicks
 * back to this button, and sizes the caption from the button and box widths. The update methods
 * change either text later, and hideCurrencyContainer drops the box from the layout. Clicks
 * reported by a child actor are forwarded to buttonListener with this widget's id.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

public class HorizontalButtonViewNew extends Container {
    UiAsset bgAsset;
    UiAsset bgAsset_h;
    Label totalValueLabel;
    public Cell<Label> valueLabelCell;
    public Cell<Container> currencyContainerCell;
    Label mainButtonLabel;
    public Cell<Label> mainButtonLabelCell;
    public static final int GOLD = 0;
    public static final int SILVER = 1;
    Container currencyContainer = null;

    public HorizontalButtonViewNew(UiAsset bgAsset, UiAsset bgAsset_h, WidgetId widgetId, String perTokenPriceString, String mainButtonString, IClickListener buttonListener, int type) {
        super(UiAsset.BUTTON_MEDIUM_LARGE, widgetId);
        this.bgAsset = bgAsset;
        this.bgAsset_h = bgAsset_h;
        // type must be GOLD or SILVER; any other value leaves currencyContainer null, and
        // setClickListener below then throws NullPointerException.
        if (type == GOLD){
              currencyContainer =  new Container(UiAsset.COST_DISPLAY_GOLD);
        }else if(type == SILVER){
            currencyContainer =  new Container(UiAsset.COST_DISPLAY_SILVER);
        }


        currencyContainer.setClickListener(this);

        Label.LabelStyle perNumberStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_VALUE, true);
        totalValueLabel = new Label(perTokenPriceString, perNumberStyle);
        valueLabelCell = currencyContainer.add(totalValueLabel).center().expand().padLeft(Config.scale(25));
        currencyContainerCell = this.add(currencyContainer).left().padLeft(Config.scale(6)).padBottom(Config.scale(2)).padTop(Config.scale(5));

        Label.LabelStyle mainButtonLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT.getName(), Label.LabelStyle.class);
        mainButtonLabel = new Label(mainButtonString, mainButtonLabelStyle, WidgetId.LABEL_NAME.getName());
        // The caption's width limit is the button width minus the price box's preferred width
        // minus a scaled 25, for example 300 - 120 - 25 = 155 at scale 1.
        mainButtonLabel = Utility.getOptimizedLabel(mainButtonLabel, mainButtonString, Utility.getFontSize(mainButtonLabelStyle), KiwiSkin.FontWeight.BOLD, Utility.getFontColor(mainButtonLabelStyle.fontColor), 0, (int) (UiAsset.BUTTON_MEDIUM_LARGE.getWidth() - currencyContainer.getPrefWidth() - Config.scale(25)));
        mainButtonLabelCell = this.add(mainButtonLabel).expand().padBottom(Config.scale(8)).padRight(Config.scale(10));

        this.setListener(buttonListener);
    }

    public void updateTotalValueLabel(String string) {
        totalValueLabel.setText(string);
    }

    public void updateMainButtonLabel(String totalString) {
        mainButtonLabel.setText(totalString);
    }
    public void hideCurrencyContainer(){
        // Ignoring the cell stops the layout from reserving space for the box before the actor
        // itself is removed.
        currencyContainerCell.ignore();
        currencyContainer.remove();
    }

    @Override
    public void click(Actor actor, float x, float y) {

        super.click(actor, x, y);

        if (this.getListener() != null) {
            // Only clicks reported by another actor, such as the price box, are forwarded here; a
            // click whose actor is this button is left to the superclass.
            if (this != actor) {
                this.getListener().click(widgetId);
            }

        }

    }

}
