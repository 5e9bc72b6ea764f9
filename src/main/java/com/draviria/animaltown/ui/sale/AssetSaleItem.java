/*
 * Builds one clickable tile for an asset on sale: a scaled market image, a discount bubble, a cost
 * inset with a gold or silver icon, and the cost label. All of these sit on a VerticalContainer
 * inside the tile. The constructor suffixes the tile's widget id with the asset id and fills the
 * tile at once. A click on the tile or its inner container goes to click, which either shows
 * JamPopup or starts the purchase and closes the sale popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class AssetSaleItem extends Container implements IClickListener{
	private Asset backedAsset;
	
	private VerticalContainer itemContainer;
	
	Cell<Button> costButton;
	
	String TAG="ASSET-SALE-ITEM";
	public AssetSaleItem(Asset backedAsset) {
		super(UiAsset.ASSET_SALE_ITEM_TILE, WidgetId.ASSET_SALE_ITEM.setSuffix(backedAsset.id));
		this.backedAsset = backedAsset;
		itemContainer=new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		initContents();
	}
	
	private void initContents(){
		TextureAssetImage marketImage=new TextureAssetImage(backedAsset.getMarketTextureAsset());
		// The market art is drawn at 60% size, and its offsets go through Config.scale so they
		// follow the screen scale.
		marketImage.scaleY=0.6f;
		marketImage.scaleX=0.6f;
		marketImage.x = Config.scale(7);
		marketImage.y = Config.scale(28);
		itemContainer.addActor(marketImage);
		unSetRequiredImage(marketImage);
		
		Group saleIconGroup=SaleItem.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_WHITE, 0);
		saleIconGroup.x=Config.scale(110);
		// Sets the bubble's bottom three eighths of the SALE_BUBBLE height below the tile's top
		// edge, then lifts it by 7 scaled units, so most of the bubble sticks out above the tile.
		saleIconGroup.y=height-UiAsset.SALE_BUBBLE.getHeight()*3/8+Config.scale(7);
		itemContainer.addActor(saleIconGroup);
		
		AssetCost cost=ShopItem.getAssetCostWithoutDiscount(backedAsset);
		
		TextureAssetImage costInset =new TextureAssetImage(UiAsset.ASSET_SALE_INSET);
		costInset.x = Config.scale(25);
		costInset.y = Config.scale(7);
		itemContainer.addActor(costInset);
		
		TextureAssetImage resourceIcon;
		// Only GOLD gets the gold icon. Every other resource shows the silver icon, squashed to
		// 0.6 by 0.5 and placed slightly higher.
		if(cost.getResource().equals(DbResource.Resource.GOLD)){
			resourceIcon =new TextureAssetImage(UiAsset.ASSET_SALE_GOLD);
			resourceIcon.x = Config.scale(14);
			resourceIcon.y = Config.scale(8);
		}else{
			resourceIcon =new TextureAssetImage(UiAsset.ASSET_SALE_SILVER);
			resourceIcon.scaleX = 0.6f;
			resourceIcon.scaleY = 0.5f;
			resourceIcon.x = Config.scale(15);
			resourceIcon.y = Config.scale(12);
		}
		itemContainer.addActor(resourceIcon);
		try{
		// The label text comes from getCostAfterAnyDiscount on the cost fetched above.
		Label displayCost=new Label(""+cost.getCostAfterAnyDiscount(), KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, Label.LabelStyle.class));
		displayCost.y = Config.scale(12);
		displayCost.x = width/2-Config.scale(15);
		itemContainer.addActor(displayCost);
		}catch(NullPointerException ne){
			String crashInfo="Current Market Version is "+AssetHelper.getMarketVersion().version+"\n";
			crashInfo+="Asset : "+backedAsset.id+"\n";
			if(cost!=null){
				if(cost.getResource()!=null){
					crashInfo+="Cost is "+cost.getResource().getAbsoluteName()+":"+cost.quantity;
				}else{
					crashInfo+="Cost is undefined as resource is null";
				}
			}else{
				crashInfo+="Cost is null";
			}	
			crashInfo+="\n";
			Log.e(TAG, crashInfo);
			throw ne;
		}
		// Both the inner container and the tile route clicks here, so a tap on either behaves the
		// same.
		itemContainer.setListener(this);
		setListener(this);
	}
	
	@Override
	public void click(WidgetId widgetId){
		// The purchase goes ahead only when JamPopup.show returns false. The sale popup is then
		// removed and the featured shop items are refreshed for this asset.
		if(!JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")){
			backedAsset.startPurchase();
			BaseSalePopUp.removeSalePopUp();
			ShopItem.checkAndRepopulateFeaturedItems(backedAsset);
		}
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

}
