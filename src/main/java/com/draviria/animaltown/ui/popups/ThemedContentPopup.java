/*
 * Shows a full-screen popup for a content bundle. The title is the bundle name in upper case with
 * "!" appended, beside a close button. The body is a background image chosen by bundle id, with
 * the default background as fallback.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class ThemedContentPopup extends PopUp {

    private ContentBundle bundle;

    public ThemedContentPopup(ContentBundle liveBundle) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.THEMED_CONTENT_POPUP);
        this.bundle = liveBundle;
       initTitleAndCloseButton(Utility.toUpperCase(bundle.name) +"!", 410,(int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        TextureAssetImage popupBg;

        // While ContentBundle.lastFewDays is set, the hurry variant of the bundle's background is
        // requested instead of the normal one. Both are 758 by 385 regions, and the default
        // fallback is 753 by 385.
        if(ContentBundle.lastFewDays){
            popupBg = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/themed_content/"+liveBundle.id+"_hurry_popupbg.png",0,0,758,385,false),GameAssetManager.TextureAsset.get("ui/themed_content/default_popupbg.png",0,0,753,385,false), true);

        }else {
            popupBg = new TextureAssetImage(GameAssetManager.TextureAsset.get("ui/themed_content/"+liveBundle.id+"_popupbg.png",0,0,758,385,false), GameAssetManager.TextureAsset.get("ui/themed_content/default_popupbg.png",0,0,753,385,false), true);
        }


        this.add(popupBg).padBottom(15).center().expand();
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the close button is handled; it stashes the popup with true.
        switch (widgetId){

            case CLOSE_BUTTON :
                stash(true);
                break;

        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
