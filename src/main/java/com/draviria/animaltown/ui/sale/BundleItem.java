/*
 * Builds one tile for a bundle entry, holding either an Asset or a DbResource together with a
 * quantity. The tile shows the entry's image inside a background tile and a short quantity caption
 * below it. Each constructor sets exactly one of asset or resource, and that choice drives both
 * the caption text and the image source. GameParameter.showHolidaySpecificAssets selects between
 * two layouts that differ only in the background tile texture.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

public class BundleItem extends VerticalContainer {
	
	/**
	 * Only one of asset and resource is set by a constructor; the other stays null and selects the
	 * branches in the layout methods and getImage.
	 */
	private Asset asset = null;
	private int quantity;
	private DbResource resource;
	private String title;
	
	public BundleItem(Asset asset, int quantity) {
		super();
		this.asset  = asset;
		this.quantity = quantity;
		if (!GameParameter.showHolidaySpecificAssets) {
			initVerticalContainer();
		} else {
			initVerticalContainerForHoliday();
		}
		
	}
	
	public BundleItem(DbResource resource, int quantity) {
		super();
		this.resource = resource;
		this.quantity = quantity;
		if (!GameParameter.showHolidaySpecificAssets) {
			initVerticalContainer();
		} else {
			initVerticalContainerForHoliday();
		}		
	}
	
	private void initVerticalContainer(){
		width = UiAsset.SALE_ITEM_TILE_LARGE.getWidth();
		// The extra 20 scaled units below the tile leave room for the caption.
		height = UiAsset.SALE_ITEM_TILE_LARGE.getHeight()+Config.scale(20);
		
		if (asset != null){
			// Names longer than 7 characters are cut to their first 8 plus "..", e.g. 3 and
			// "Sunflower" give "3 Sunflowe.."; shorter names get an "s" when quantity is above 1,
			// e.g. "2 Cows".
			if (asset.name.length() > 7){
				title = quantity+ " "+asset.name.substring(0, 8)+"..";
			}else{
				 if (quantity>1){
					 title = quantity+ " "+asset.name+"s";
				 }else{
					 title = quantity+ " "+asset.name;
				 }
			}
		} else if (resource != null) {
			// Resource captions are never shortened or pluralised.
			title = quantity+ " "+resource.getName();
		}
		
		Container imageContainer = new Container(UiAsset.SALE_ITEM_TILE_LARGE);
		TextureAssetImage image = getImage();
		if(asset != null){
			// Centres the image at its 0.9 scale, e.g. tile height 150 and image height 100 give y
			// = (150 - 90) / 2 = 30.
			image.y = (UiAsset.SALE_ITEM_TILE_LARGE.getHeight()-(image.height*image.scaleY))/2f;
			image.x = (UiAsset.SALE_ITEM_TILE_LARGE.getWidth()-(image.width*image.scaleX))/2f;
		} else{
			// Resource images use a fixed offset instead of being centred.
			image.y = Config.scale(45);
			image.x = Config.scale(14);
		}
		imageContainer.addActor(image);

		add(imageContainer);
		
		Label label = Utility.getOptimizedLabel(null, title, Config.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, Config.scale(130));
		// Centres the caption horizontally, 16 scaled units above the bottom of the item.
		label.x = (width-label.width)/2f;
		label.y = Config.scale(16);
		addActor(label);
	}
	
	/**
	 * Repeats initVerticalContainer step for step with the holiday tile texture, so a layout
	 * change made in one method is not picked up by the other.
	 */
	private void initVerticalContainerForHoliday(){
		width = UiAsset.CHRISTMAS_SHOP_TILE.getWidth();
		height = UiAsset.CHRISTMAS_SHOP_TILE.getHeight()+Config.scale(20);
		if (asset != null){
			if (asset.name.length() > 7){
				title = quantity+ " "+asset.name.substring(0, 8)+"..";
			}else{
				 if (quantity>1){
					 title = quantity+ " "+asset.name+"s";
				 }else{
					 title = quantity+ " "+asset.name;
				 }
			}
		} else if (resource != null) {
			title = quantity+ " "+resource.getName();
		}
		Container imageContainer = new Container(UiAsset.CHRISTMAS_SHOP_TILE);
		TextureAssetImage image = getImage();
		if(asset != null){
			image.y = (UiAsset.CHRISTMAS_SHOP_TILE.getHeight()-(image.height*image.scaleY))/2f;
			image.x = (UiAsset.CHRISTMAS_SHOP_TILE.getWidth()-(image.width*image.scaleX))/2f;
		} else{
			image.y = Config.scale(45);
			image.x = Config.scale(14);
		}
		imageContainer.addActor(image);
		add(imageContainer);
		
		Label label = Utility.getOptimizedLabel(null, title, Config.scale(16), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, Config.scale(130));
		label.x = (width-label.width)/2f;
		label.y = Config.scale(16);
		addActor(label);
	}
	
	/**
	 * Asset images come from the asset's market texture at 0.9 scale; resource images come from a
	 * plan picture at 0.7 scale.
	 */
	private TextureAssetImage getImage() {
		TextureAssetImage image = null;
		if (asset != null) {
			image = new TextureAssetImage(asset.getMarketTextureAsset());
			image.scaleY = 0.9f;
			image.scaleX = 0.9f;
		} else if (resource != null) {
			// The plan chosen for this quantity names the packed region "plan-" plus its id inside
			// the "resources_shop/" atlas path of the resource.
			Plan plan = Plan.getNearestCeilPlan(resource, quantity);
			PackedAsset packedAsset = PackedAsset.get("resources_shop/"+resource.getResource().getAbsoluteName(), "plan-"+plan.id);
			image = new TextureAssetImage(packedAsset);
			image.scaleY = 0.7f;
			image.scaleX = 0.7f;
		}
		return image;
	}
	
	
}
