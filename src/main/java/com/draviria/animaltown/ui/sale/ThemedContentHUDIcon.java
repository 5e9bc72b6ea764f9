/*
 * Puts a HUD tile on screen for the first live content bundle. The tile shows the bundle's image
 * and an expiry label in the bundle's own skin style, or in a default style when that lookup
 * fails. A click checks the bundle's live window against server time. It opens the bundle popup
 * while the bundle is live and otherwise removes the icon from the HUD.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ThemedContentPopup;
import com.draviria.animaltown.util.Utility;

public class ThemedContentHUDIcon extends Container implements IClickListener{
	/**
	 * Evaluated before the constructor body, which reads its id and texts, so a live bundle must
	 * exist when the icon is built.
	 */
	public ContentBundle liveBundle = ContentBundle.getFirstLiveBundle();
	public ThemedContentHUDIcon () {
		super(new UiAsset(GameAssetManager.TextureAsset.get("ui/themed_content/bc_generic_HUDtile.png", false)), WidgetId.THEMED_CONTENT_HUD_ICON);
		
		// Passes a texture named after the bundle's id together with the shared xmas HUD texture.
		Image hudImage = new TextureAssetImage(
				GameAssetManager.TextureAsset.get("ui/themed_content/"+liveBundle.id+"_HUD.png", false)
				,GameAssetManager.TextureAsset.get("ui/themed_content/bc_xmas_HUD.png", false), true);
		
		this.addActor(hudImage);
		
		// The bundle's description is used as a skin style name; if that lookup throws either
		// exception, the same label is added with "floatingtext_default".
		try{
			this.addCustomLabel(liveBundle.getExpiryText(),
					KiwiGame.getSkin().getStyle(liveBundle.description, Label.LabelStyle.class),
					true).padTop(30).center().expand();
			
		}catch(IllegalArgumentException e){
			this.addCustomLabel(liveBundle.getExpiryText(),
					KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class),
					true).padTop(30).center().expand();
		}catch(GdxRuntimeException e){
			this.addCustomLabel(liveBundle.getExpiryText(),
					KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class),
					true).padTop(30).center().expand();
		}
		// The icon is its own click listener, so a tap arrives in click with
		// THEMED_CONTENT_HUD_ICON.
		setListener(this);
	}
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case THEMED_CONTENT_HUD_ICON:
			long currentTime = Utility.getCurrentEpochTimeOnServer();
			// Live means startTime <= now < expiryTime; with a start of 100 and an expiry of 200,
			// a time of 200 counts as not live.
			if(!((currentTime - liveBundle.startTime >= 0) &&
							(currentTime - liveBundle.expiryTime< 0))){
				//Bundle is not live
				KiwiGame.uiStage.removeFromHudIcons(WidgetId.THEMED_CONTENT_HUD_ICON);
				break;
			}
			PopupGroup.addPopUp(new ThemedContentPopup(liveBundle));
			break;
		}
		
	}
	@Override
	public void unfocus() {
		
	}
	@Override
	public void focus() {
		
	}
	/**
	 * Returns the id set by the Container constructor, THEMED_CONTENT_HUD_ICON.
	 */
	public WidgetId getWidgetId() {
		
		return widgetId;
	}
}
