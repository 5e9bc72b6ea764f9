/*
 * Shows the general sale again under a last-chance title, using the definition from
 * GeneralSalePopUp.getPopupDefinition(). Nothing happens when no definition is available.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;

public class LastChanceSalePopUp extends BaseSalePopUp{


    public LastChanceSalePopUp(PopupDefinition mPopupDefinition){
        super(WidgetId.SALE_POPUP, mPopupDefinition);
        setTitle(UiText.LAST_CHANCE_POPUP_TITLE.getText());
    }

    /**
     * true queues the popup through PopupGroup with the definition as its only constructor
     * argument; false builds it and adds it at once.
     */
    public static void addLastChanceSalePopUp(boolean schedule) {
        PopupDefinition mPopupDefiniton =  GeneralSalePopUp.getPopupDefinition();
        if(mPopupDefiniton!=null){
            if (schedule) {
                ArrayList<Object> args = new ArrayList<Object>();
                args.add(mPopupDefiniton);
                PopupGroup.getInstance().schedulePopUp(LastChanceSalePopUp.class, args);
            }else{
                PopUp salePopUp  = new LastChanceSalePopUp(mPopupDefiniton);
                PopupGroup.addPopUp(salePopUp);
            }
        }
    }
}
