/*
 * Defines an abstract base for small popups that are built on the medium background. Each
 * constructor lays out a title and close button, an announcement panel with a nine-patch
 * background, an announcer character image in the lower left, and a YES_BUTTON confirm button
 * placed under the panel. Clicking either the confirm button or the close button stashes the
 * popup. The static get method looks the popup up by widget id in PopupGroup and creates it by
 * reflection if it is absent. Subclasses must supply initializeContent.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.lang.reflect.Constructor;

public abstract class GenericSmallPopUp extends PopUp {
    /**
     * Announcement panel of 305 by 221 scaled units placed at (193, 80); its first child is the
     * nine-patch background, and it is protected so subclasses can place content on it.
     */
    protected VerticalContainer announcement;
    protected TextureAssetImage  character;

    /**
     * Passes true for addCloseButton, so this form always requests the close button.
     */
    public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText ){
    	this(widgetId, title, announcer, confirmButtonText, true);
    }
    
    public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText, boolean addCloseButton) {
        super(UiAsset.BACKGROUND_MEDIUM, widgetId);
        // The title sits 63 scaled units below the top, and the close button's x is the popup
        // width minus the button's own width, which puts its right edge on the popup's right edge.
        initTitleAndCloseButton(title, (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE, addCloseButton);   
        announcement = new VerticalContainer(Config.scale(305),  Config.scale(221));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        backGroundImage.width = Config.scale(305);
        backGroundImage.height = Config.scale(221);
        announcement.addActor(backGroundImage);
        announcement.x = Config.scale(193);
        announcement.y = Config.scale(80);
        addActor(announcement);
       
        character = new TextureAssetImage(announcer);
        character.x = Config.scale(7);
        character.y = Config.scale(20); 
        addActor(character);
        
        // The confirm button's left padding of 195 lines it up with the panel at x 193, so the
        // expanded, centred button sits under the panel rather than under the character.
        Cell<TextButton> nextButtonCell =  addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.YES_BUTTON, confirmButtonText,  KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true)
        		.expandX().bottom().padBottom(Config.scale(23)).center().padLeft(Config.scale(195)).padRight(Config.scale(37));
		nextButtonCell.getWidget().getCells().get(0);
    }

    /**
     *  Variant that takes the assets of the confirm button.
     */
    public GenericSmallPopUp(WidgetId widgetId, String title, UiAsset announcer, String confirmButtonText,UiAsset button_small , UiAsset button_small_h ){
      // Builds the same panel and character as the constructor above, but the confirm button uses
      // the caller's assets and the BOLD_20_BLACK style, and initTitleAndCloseButton is called
      // without the close-button flag.
      super(UiAsset.BACKGROUND_MEDIUM, widgetId);
      initTitleAndCloseButton(title, (int) height - Config.scale(63), (int) width - UiAsset.CLOSE_BUTTON_SMALL.getWidth(), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
      announcement = new VerticalContainer(Config.scale(305),  Config.scale(221));
      Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
      backGroundImage.width = Config.scale(305);
      backGroundImage.height = Config.scale(221);
      announcement.addActor(backGroundImage);
      announcement.x = Config.scale(193);
      announcement.y = Config.scale(80);
      addActor(announcement);                     
      // rendering character Image   
      character = new TextureAssetImage(announcer);
      character.x = Config.scale(7);
      character.y = Config.scale(20); 
      addActor(character);
      // rendering next button
      Cell<TextButton> nextButtonCell =  addTextButton(button_small, button_small_h, WidgetId.YES_BUTTON, confirmButtonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true)
                                         .expandX().bottom().padBottom(Config.scale(23)).center().padLeft(Config.scale(195)).padRight(Config.scale(37));
      nextButtonCell.getWidget().getCells().get(0);
    }
    

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        // Any other widget id is ignored here.
        switch (widgetId) {
            case YES_BUTTON:
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    /**
     * Returns the popup registered under widgetId, or a new instance of clazz made through its
     * public no-argument constructor; either way the popup is added to PopupGroup before it is
     * returned.
     */
    public static <T> T get(Class<T> clazz, WidgetId widgetId) {
        PopUp popUp = PopupGroup.findPopUp(widgetId);
        if (popUp == null) {
            try {
                // getConstructor finds only public constructors, so a class without a public
                // no-argument one throws NoSuchMethodException, which the catch below handles.
                Constructor<T> ct = clazz.getConstructor();
                T obj = ct.newInstance();
                // If T is not a PopUp, this cast throws ClassCastException, which is also caught,
                // so get logs the error and returns null.
                popUp = (PopUp) obj;
                PopupGroup.addPopUp(popUp);
            } catch (Exception e) {
                KiwiGame.deviceApp.logHandledExceptions(e);
                e.printStackTrace();
                return null;
            }
        }
        // This runs for found popups as well as new ones, so an existing popup is added to the
        // group again on every call.
        PopupGroup.addPopUp(popUp);
        return (T) popUp;
    }
    
    /**
     * Subclasses fill the announcement panel here; no constructor shown calls it.
     */
    abstract public void initializeContent();
}
