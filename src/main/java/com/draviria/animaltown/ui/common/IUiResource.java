/*
 * Declares lookups that map a widget key of type T to its UI asset, texture asset, label style,
 * text-button style and their style names, with a second texture lookup that also takes a skin
 * name.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;

public interface IUiResource<T> {
    
    public UiAsset getUiAsset(T uiWidgetEnum);

    public  GameAssetManager.TextureAsset getTextureAsset(T widgetText );
    
    public  GameAssetManager.TextureAsset getTextureAsset(T widgetId, String fromSkin);
    
    public  Label.LabelStyle getLabelStyle(T uiWidgetEnum);
    
    public LabelStyleName getLabelStyleName(T uiWidgetEnum);
    
    public TextButton.TextButtonStyle getTextButtonStyle(T uiWidgetEnum);

    public TextButtonStyleName getTextButtonStyleName(T widgetId);
}
