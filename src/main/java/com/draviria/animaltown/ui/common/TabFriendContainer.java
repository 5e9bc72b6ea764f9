/*
 * Market tab button. It is built either from a location resource, with separate ACTIVATED,
 * DEACTIVATED and HIGHLIGHTED icons and two label styles, or from a social network, with one icon
 * and one label style for every state. activateContainer, deactivateContainer and fadeContainer
 * first run the parent's state change, then swap the icon, reposition it and restyle the label. A
 * click forwards this tab's widget id to the market before the parent handles it.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.util.Utility;

public class TabFriendContainer extends FriendContainer {
	public Cell<Label> text = null;
    WidgetId widgetId;
	Cell<TextureAssetImage> iconCell;
	DbResource.Resource locationResource;
	GameAssetManager.TextureAsset  icon;
	GameAssetManager.TextureAsset  icon_d;
	GameAssetManager.TextureAsset icon_h;
	Label.LabelStyle labelStyle;
	Label.LabelStyle labelStyle_d;
	TextureAssetImage activeIcon;


	 public TabFriendContainer(FriendContainer.ContainerStyle containerStyle, DbResource.Resource locationResource, WidgetId widgetId,
			 boolean isAddLabel, Label.LabelStyle labelStyle, Label.LabelStyle labelStyle_d) {
	        super(containerStyle, widgetId);
	        this.widgetId = widgetId;
	        
	        // The tab takes its assets and name from the resource returned by getLocationResource,
	        // not from the resource passed in.
	        this.locationResource = locationResource.getLocationResource();
	        icon = this.locationResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
	        icon_d = this.locationResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
	        icon_h = this.locationResource.getMarketTabAsset(UiAsset.UiAssetType.HIGHLIGHTED);
	        this.labelStyle = labelStyle;
	        this.labelStyle_d = labelStyle_d;
	        activeIcon = new TextureAssetImage(icon_d);
	        add(activeIcon).expand().padTop(Config.scale(8));
	        if (isAddLabel) {
	                // The label shows the plural name in upper case and starts in the labelStyle_d
	                // style.
	                text = add(new Label(Utility.toUpperCase(this.locationResource.getCamelNamePlural()), labelStyle_d)).top()
	                		.center().padLeft(Config.scale(-20)).expandX().padTop(Config.scale(0));
	            }
	        
	        // Both constructors finish by calling activateContainer, so the icon, position and
	        // label style are set before first display.
	        activateContainer();
	    }

	 public TabFriendContainer(FriendContainer.ContainerStyle containerStyle, SocialNetworkName socialNetworkName, WidgetId widgetId,
			 boolean isAddLabel) {
	        super(containerStyle, widgetId);
	        this.widgetId = widgetId;
	        // Social network tabs use one icon and one label style for all three states, so only
	        // position changes.
	        GameAssetManager.TextureAsset iconAsset = socialNetworkName.getIconAsset().getAsset();
	        icon = iconAsset;
	        icon_d = iconAsset;
	        icon_h = iconAsset;
	        labelStyle_d = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D);
	        labelStyle = labelStyle_d;
	        
	        // Drawn unscaled by Scaling.none, then shrunk to 80% by scaleX and scaleY.
	        activeIcon = new TextureAssetImage(icon_d, null, false, Scaling.none, 1, null);
	        activeIcon.scaleX = 0.8f;
	        activeIcon.scaleY = 0.8f;
	        add(activeIcon).expand().center().padTop(-Config.scale(20));
	        if (isAddLabel) {
	                text = add(new Label(Utility.toUpperCase(socialNetworkName.getName()), KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
	            }
	        
	        activateContainer();
	    }
	 
	 public void setIconImage(GameAssetManager.TextureAsset tempIcon) {
		 activeIcon.setAsset(tempIcon);
	 }
	 
	 @Override
	 public void activateContainer() {
		 super.activateContainer();
		 // activateContainer shows the DEACTIVATED asset (icon_d) with labelStyle_d, while
		 // deactivateContainer shows the ACTIVATED one (icon) with labelStyle.
		 setIconImage(icon_d);
		 activeIcon.x = 0;
		 // Centres a 64-unit icon vertically and lifts it 2 more. If Config.scale(n) were n, a
		 // height of 100 would give (100-64)/2+2 = 20.
		 activeIcon.y = (height - Config.scale(64))/2 + Config.scale(2);
		 if(text != null)
		 {
			 text.getWidget().setStyle(labelStyle_d);
		 }
		 else
		 {
			 // Without a label, the icon is also centred horizontally, overriding the x of 0 set
			 // above.
			 activeIcon.x = (width - Config.scale(64))/2;
		 }
	 }
	 
	 @Override
	 public void deactivateContainer() {
		 super.deactivateContainer();
		 setIconImage(icon);
		 activeIcon.x = -1;
		 // Compared with activateContainer, the icon sits 1 unit further left when there is a
		 // label and 2 units higher.
		 activeIcon.y = (height - Config.scale(64))/2 + Config.scale(4);
		 if(text != null)
		 {
			 text.getWidget().setStyle(labelStyle);
		 }
		 else
		 {
			 activeIcon.x = (width - Config.scale(64))/2;
		 }
	 }
	 
	 @Override
	 public void fadeContainer() {
		 super.fadeContainer();
		 // Only the icon changes to the highlighted asset; its position and the label style stay
		 // as they were.
		 setIconImage(icon_h);
	 }
	 
	 @Override
		public void click(Actor actor, float x, float y) {
		 // The market is told which tab was clicked before FriendContainer runs its own click
		 // handling.
		 KiwiGame.uiStage.market.click(widgetId);
		 super.click(actor, x, y);
	 }

}
