/*
 * Builds a full-screen popup announcing the resources granted by a subscription, from a map of
 * resource to amount. The title names one main resource picked in a fixed order. The window lists
 * each entry as a tile with its icon and amount, joined by plus signs. When the bonus game
 * parameter is on, an extra row shows a bonus parsed from a string parameter. Everything is built
 * in the constructor, so the map must be set before layout starts.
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
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubscriptionRewardPopup extends PopUp{
	
	protected PopupDefinition myDef;
	protected Container infoWindow;
	protected Label titleLabel;
	protected Container bundleItemContainer;
	/**
	 * Amount gained per resource; read by the title and the row builder, so the constructor stores
	 * it before calling initializeLayout.
	 */
	HashMap<DbResource.Resource,Integer> resourcesDifference = null;

	public SubscriptionRewardPopup(HashMap<DbResource.Resource, Integer> resourcesDifference) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_REWARD_POPUP);
		this.resourcesDifference = resourcesDifference;
		initializeLayout();
		initializeContent();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	/**
	 * Checks binoculars, gold, silver, then crystal and takes the first with a positive amount;
	 * for example {GOLD: 5, SILVER: 10} yields gold's name though silver is larger. The null
	 * checks avoid unboxing a missing entry.
	 */
	private String getMainRewardedResource() {
		String resourceName = null;
		
		if (resourcesDifference.get(DbResource.Resource.BINOCULARS)!=null && resourcesDifference.get(DbResource.Resource.BINOCULARS) > 0) {
			resourceName = DbResource.Resource.BINOCULARS.getName();
		} else if (resourcesDifference.get(DbResource.Resource.GOLD)!=null && resourcesDifference.get(DbResource.Resource.GOLD) > 0) {
			resourceName = DbResource.Resource.GOLD.getName();
		} else if (resourcesDifference.get(DbResource.Resource.SILVER)!=null && resourcesDifference.get(DbResource.Resource.SILVER) > 0) {
			resourceName = DbResource.Resource.SILVER.getName();
		} else if (resourcesDifference.get(DbResource.Resource.CRYSTAL)!=null && resourcesDifference.get(DbResource.Resource.CRYSTAL) > 0) {
			resourceName = DbResource.Resource.CRYSTAL.getName();
		}
		
		resourceName = Utility.toUpperCaseFirstLetter(resourceName);
		return resourceName;
	}

	protected void initializeLayout(){
		GameStack stack = initTitleAndCloseButton(UiText.SUBSCRIPTION_REWARD_TITLE.getText()+getMainRewardedResource() + "!",  Config.scale(415) , (int)this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		titleLabel = (Label) stack.findActor(POPUP_TITLE);
		
		infoWindow = new Container(Config.scale(631), Config.scale(340));
		Image backGroundImage  = new Image(UiAsset.getNinePatchWindowBackGround());
		infoWindow.x = (this.width - infoWindow.width)/2;
		infoWindow.y = (this.height - infoWindow.height)/2;
		infoWindow.addActor(backGroundImage);
		addActor(infoWindow);
		
		VerticalContainer verticalTable = new VerticalContainer((int)infoWindow.width, (int)infoWindow.height);
		Label announcementLabel = new Label(UiText.SUBSCRIPTION_REWARD_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
		announcementLabel.setAlignment(2, 1);
		announcementLabel.setWrap(true);
		verticalTable.add(announcementLabel).width(Config.scale(500)).height(Config.scale(70));
		
		Container table = new Container(); 
		List<DbResource.Resource> rList = new ArrayList<DbResource.Resource>();

		// Copies the map keys into a list so they can be ordered by each resource's priority field
		// before the tiles are laid out.
		rList.addAll(resourcesDifference.keySet());
		rList = Utility.getSortedListByField(rList, "priority");

		int i = 0;
		for(DbResource.Resource resource : rList) {
			i++;
			VerticalContainer container = new VerticalContainer();
			
			// The icon is looked up in the resource group under a 4- prefix on the absolute name
			// and loaded before an image is built from it.
			PackedAsset asset = PackedAsset.get("resource", "4-" + resource.getAbsoluteName());
			asset.load();
			
			Image tile = new TextureAssetImage(UiAsset.SALE_ITEM_TILE);
			container.add(tile);
			
			TextureAssetImage textureAssetImage = new TextureAssetImage(asset);
			// Icons are drawn at 65 percent of their natural size; a 100 by 80 icon becomes 65 by
			// 52.
			int width  = (int) (0.65 * textureAssetImage.width);
			int height = (int) (0.65 * textureAssetImage.height);
			// The negative top padding pulls the icon up by the tile height plus 10 scaled units
			// so it sits over the tile added just before it.
			container.add(textureAssetImage).width(width).height(height).padTop(-UiAsset.SALE_ITEM_TILE.getHeight()-Config.scale(10));
			Label label = new Label(String.valueOf(resourcesDifference.get(resource)) + " " + Utility.toUpperCaseFirstLetter(resource.getName()) + "!", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
			container.add(label);
			
			table.add(container).expand();
			
			// i counts tiles placed so far, so a plus sign goes between entries but not after the
			// last; with three resources, plus signs follow the first and second.
			if(i < resourcesDifference.size()){
				Label plusLabel = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
				plusLabel.setAlignment(1);
				table.add(plusLabel).width(Config.scale(90));
			}
			
		}
		
		verticalTable.add(table);
		if(GameParameter.giveSubsBonus) {
			table = new Container();
			Label label = new Label(UiText.SUBSCRIPTION_REWARD_EXTRA_BONUS_DESC.getText()+" ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
			table.add(label);
			String bonus = GameParameter.subsBonus;
			// The bonus string is split on a colon: the first part is a resource id, used for the
			// name and the icon lookup, and the second is the amount shown before the name.
			String[] parts = bonus.split(":");
			label = new Label(parts[1] + " " +  Utility.toUpperCaseFirstLetter(parts[0]), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_22_WHITE));
			table.add(label).width(Config.scale(125));
			
			TextureAssetImage image = new TextureAssetImage(PackedAsset.get("resource", "4-" + DbResource.findById(parts[0]).getResource().getAbsoluteName()));
			// The bonus icon is drawn at 55 percent of its size, smaller than the 65 percent used
			// for the reward tiles.
			table.add(image).width((int)(0.55 * image.width)).height((int)(0.55 * image.height));
			verticalTable.add(table);
		}
		
		
		infoWindow.add(verticalTable).expand();
		
		Cell button = addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY_BUTTON, UiText.THANKS.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true);
		button.bottom().expandY().padBottom(Config.scale(12));
		((Cell)((Button)button.getWidget()).getCells().get(0)).padBottom(Config.scale(5));
	}
	
	protected void initializeContent() {
		
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// Close and Thanks both stash with true.
		switch(widgetId){
			case CLOSE_BUTTON:
				stash(true);
				break;
			case OKAY_BUTTON:
				stash(true);
				break;
		}
	}
}
