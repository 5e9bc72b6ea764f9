/*
 * Static helpers for common UI code: adding a share button, copying a text button style, looking
 * up a label style in a skin, and cutting a string to a maximum length.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;

public class UiUtility {

	/**
	 * Returns the layout cell so callers can keep chaining. The button expands and sits at the
	 * bottom with scaled bottom padding.
	 */
	public static Cell<Button> addShareButton(Container parent) {
		return parent.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SHARE_BUTTON, UiText.SHARE.getText(), 
			KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_BLACK), SocialNetworkName.FACEBOOK.getIconAsset(), 
			SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE)
		.expand().bottom().padBottom(Config.scale(15));
	}
	
	public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle style) {
		// Only the style object is new; the copy refers to the same drawables, font and colour
		// objects as the source.
		TextButton.TextButtonStyle clonedStyle = new TextButton.TextButtonStyle(style.down, style.up, style.checked, style.pressedOffsetX,
			style.pressedOffsetY, style.unpressedOffsetX, style.unpressedOffsetY, style.font, style.fontColor, style.downFontColor,
			style.checkedFontColor);
		return clonedStyle;
	}
	
	public static Label.LabelStyle getLabelStyle(Skin skin, String labelType){		
		return (Label.LabelStyle)skin.getStyle(labelType, Label.LabelStyle.class);	
	}
	
	/**
	 * Keeps the first len characters: "abcdef" with len 3 gives "abc", and shorter strings come
	 * back unchanged. A null value throws on length().
	 */
	public static String getTrimmedString(String value, int len){
		int length = value.length();
		if(length >= len){
			return value.substring(0,len);
		}
		return value;
	}
}
