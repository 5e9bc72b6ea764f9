package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

/**
 * Sale popup for a discounted asset category.
 */
public class GeneralSalePopUp  extends BaseSalePopUp{
	
	public static String SALE_POPUP_ID = "sale";

	public GeneralSalePopUp(PopupDefinition popupDefinition) {
		super(WidgetId.SALE_POPUP, popupDefinition);
	}
	
	/**
	 * Does nothing when no definition is found.
	 */
	public static void addGeneralSalePopUp(boolean popupShowImme) {
		PopupDefinition popupDef = getPopupDefinition();
		if (popupDef != null) {
			ArrayList<Object> arguments = new ArrayList<Object>();
	    	arguments.add(popupDef);
	    	if(popupShowImme)
	    		PopupGroup.getInstance().schedulePopUp(GeneralSalePopUp.class, arguments);
	    	else
	    		PopupGroup.getInstance().schedulePopUp(GeneralSalePopUp.class, arguments, 0L);
    	}
	}
	
	/**
	 * Prefers "sale_<category id>" from the first sale asset and otherwise uses "sale". YY becomes
	 * the category name and XX the discount, so "XX% off" with discount 20 gives "20% off". The
	 * definition is read afresh, not from the cache, so each sale fills its own copy.
	 */
	public static PopupDefinition getPopupDefinition(){
		PopupDefinition def = null;
		List<Asset> saleAssetList = getAllValidSaleAssets();
		if(saleAssetList != null && saleAssetList.size() > 0) {
			AssetCategory saleAssetCategory = saleAssetList.get(0).getAssetCategory();
			def = (PopupDefinition)  AssetHelper.getInstance(DbType.GAME_DB, PopupDefinition.class , SALE_POPUP_ID+"_"+saleAssetCategory.id, false);
		}
		if(def == null)
			def = (PopupDefinition) AssetHelper.getInstance(DbType.GAME_DB, PopupDefinition.class , SALE_POPUP_ID, false);
		if(def != null && saleAssetList != null && saleAssetList.size() > 0) {
			def.title = def.title.replaceAll("YY","" + saleAssetList.get(0).getAssetCategory().name);
			def.description = def.description.replaceAll("YY","" + saleAssetList.get(0).getAssetCategory().name);
			def.description = def.description.replaceAll("XX","" + saleAssetList.get(0).saleDiscount);
		}
		
		return def;
	}
}
