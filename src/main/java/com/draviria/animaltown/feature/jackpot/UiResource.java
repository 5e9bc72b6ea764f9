/*
 * Maps JackpotConfig keys to the styles and assets that the jackpot popups request through
 * IUiResource. Each getter switches on the key and casts that constant's configured value to the
 * type it returns. A key without a case gives null, and both getTextureAsset overloads and
 * getTextButtonStyle return null for every key. Label styles are looked up in KiwiGame's skin by
 * the configured LabelStyleName. JackpotNotifier creates one and passes it to the popup it queues.
 */
package com.draviria.animaltown.feature.jackpot;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.IUiResource;

import java.util.HashMap;

public class UiResource implements IUiResource<JackpotConfig> {

    HashMap<String, GameAssetManager.TextureAsset> textureAssetMap = new HashMap<String, GameAssetManager.TextureAsset>();
    HashMap<String, Label.LabelStyle> labelStyleMap = new HashMap<String, Label.LabelStyle>();
    HashMap<String, TextButton.TextButtonStyle> textButtonMap = new HashMap<String, TextButton.TextButtonStyle>();
    HashMap<String, LabelStyleName> labelStyleNameMap = new HashMap<String, LabelStyleName>();
    HashMap<String, TextButtonStyleName> textButtonStyleNameMap = new HashMap<String, TextButtonStyleName>();
    HashMap<String, UiAsset> uiAssetMap = new HashMap<String, UiAsset>();

    /**
     * The switch has no cases, so null comes back for every key. A null key still throws
     * NullPointerException at the switch, as it does with every switch here.
     */
    @Override
    public GameAssetManager.TextureAsset getTextureAsset(JackpotConfig identifier, String substituteStr) {
        switch(identifier){

        }
        return null;
    }

    @Override
    public GameAssetManager.TextureAsset getTextureAsset(JackpotConfig identifier) {
        switch(identifier){

        }
        return null;
    }

    @Override
    public Label.LabelStyle getLabelStyle(JackpotConfig identifier) {
        Label.LabelStyle labelStyle = null;
        // Each case reads the constant of the same name, so the result equals the skin style for
        // identifier.getValue(). A value that is not a LabelStyleName throws ClassCastException.
        switch(identifier){
            case BUY_BUTTON_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue());
                break;
            case INFO_LABEL:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.INFO_LABEL.getValue());
                break;
            case TICKET_REMAINING_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.TICKET_REMAINING_LABEL_STYLE.getValue());
                break;
            case TICKET_COUNT_LABEL_STYLE:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.TICKET_COUNT_LABEL_STYLE.getValue());
                break;
            case TICKET_DESC:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.TICKET_DESC.getValue());
                break;
            case EXPIRE_LSN:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.EXPIRE_LSN.getValue());
                break;
            case REWARD_LABEL:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.REWARD_LABEL.getValue());
                break;
            case REWARD_DESC:
                labelStyle = KiwiGame.getSkin().getStyle((LabelStyleName)JackpotConfig.REWARD_DESC.getValue());
                break;
        }
        // Keys without a case here return null; this includes TITLE_LABEL_STYLE, even though
        // getLabelStyleName handles that key.
        return labelStyle;
    }

    /**
     * Always null; a button style for this feature is available only by name, through
     * getTextButtonStyleName.
     */
    @Override
    public TextButton.TextButtonStyle getTextButtonStyle(JackpotConfig identifier) {
        return null;
    }

    @Override
    public LabelStyleName getLabelStyleName(JackpotConfig identifier) {
        // Only BUY_BUTTON_LABEL_STYLE and TITLE_LABEL_STYLE give a name; any other key returns
        // null.
        LabelStyleName name = null;
        switch(identifier){
            case BUY_BUTTON_LABEL_STYLE:
                name = (LabelStyleName)JackpotConfig.BUY_BUTTON_LABEL_STYLE.getValue();
                break;
            case TITLE_LABEL_STYLE:
                name = (LabelStyleName)JackpotConfig.TITLE_LABEL_STYLE.getValue();
                break;
        }
        return name;
    }

    @Override
    public TextButtonStyleName getTextButtonStyleName(JackpotConfig identifier) {
        // Only BUY_BUTTON_INNER_LABEL_STYLE is handled, and its configured value must be a
        // TextButtonStyleName or the cast throws.
        TextButtonStyleName name = null;
        switch(identifier){
            case BUY_BUTTON_INNER_LABEL_STYLE:
                name = (TextButtonStyleName)JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE.getValue();
                break;
        }
        return name;
    }

    @Override
    public UiAsset getUiAsset(JackpotConfig identifier) {
        // Seven keys resolve: the two close-button assets, the ticket backgrounds and cover, and
        // the HUD icon and timer. Any other key returns null.
        UiAsset uiAsset = null;
        switch(identifier){
            case CLOSE_BUTTON:
                uiAsset = (UiAsset)JackpotConfig.CLOSE_BUTTON.getValue();
                break;
            case CLOSE_BUTTON_H:
                uiAsset = (UiAsset)JackpotConfig.CLOSE_BUTTON_H.getValue();
                break;
            case TICKETS_BG:
                uiAsset = (UiAsset)JackpotConfig.TICKETS_BG.getValue();
                break;
            case TICKET_BACKGROUND:
                uiAsset = (UiAsset)JackpotConfig.TICKET_BACKGROUND.getValue();
                break;
            case TICKET_COVER:
                uiAsset = (UiAsset)JackpotConfig.TICKET_COVER.getValue();
                break;
            case JACKPOT_HUD_ICON:
                uiAsset = (UiAsset)JackpotConfig.JACKPOT_HUD_ICON.getValue();
                break;
            case JACKPOT_HUD_TIMER:
                uiAsset = (UiAsset)JackpotConfig.JACKPOT_HUD_TIMER.getValue();
                break;
        }
        return uiAsset;
    }
}
