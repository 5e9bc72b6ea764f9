package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;

/**
 * Advertises the resource with the best discount, showing its normal and increased amounts with a
 * percentage bubble.
 */
public class ResourceSalePopUp extends BaseResourceSalePopUp {
    
    public static String RESOURCE_SALE_POPUP_ID = "resource_sale";
    public static String SALE_ASSETS_PATH = "ui/sale/";
    
    public ResourceSalePopUp(PopupDefinition def) {
        super(WidgetId.RESOURCE_SALE_POPUP, def);
        initializeContent();
    }

    @Override
    protected void initializeContent() {
        // When no discounted item exists, infoTile gets no content. The item is assumed to be a
        // resource.
        PlanItem item = PlanItem.getBestDiscountedItem();
        if (item != null) {          
            backedRes = item.getDBResource().getResource();
            // For example, "ui/sale/sale_<name>_original.png" and "..._more.png"; their regions
            // are 128x128 and 256x128.
            String originalPath = SALE_ASSETS_PATH + "sale_" + item.getDBResource().getResource().getAbsoluteName() + "_original.png";
            String morePath = SALE_ASSETS_PATH + "sale_" + item.getDBResource().getResource().getAbsoluteName() + "_more.png";
            TextureAssetImage original = new TextureAssetImage(GameAssetManager.TextureAsset.get(originalPath, 0, 0, 128, 128, false));
            original.x = 33;
            original.y = -9; 
            TextureAssetImage more = new TextureAssetImage(GameAssetManager.TextureAsset.get(morePath, 0, 0, 256, 128, false));
            more.x = 235;
            // 29 above the original: -9 + 29 = 20.
            more.y = original.y + 29; 
            TextureAssetImage arrow = new TextureAssetImage(UiAsset.RED_ARROW);
            arrow.x = 143;
            arrow.y = 115; 
            Group saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "%\nMORE",  LabelStyleName.BOLD_14_BLACK,15);
            // For example, with a 60-wide bubble: 235 + 30 - 3 = 262.
            saleIconGroup.x = (more.x) + ((UiAsset.SALE_BUBBLE.getWidth() / 2) ) - 3;
            saleIconGroup.y = more.y + more.height - ((UiAsset.SALE_BUBBLE.getHeight() / 2)) + 10;
            infoTile.addActor(original);
            infoTile.addActor(arrow);
            infoTile.addActor(more);
            infoTile.addActor(saleIconGroup);
        }
    }

    /**
     * Nothing is scheduled when the definition is missing.
     */
    public static void addResourceSalePopUp() {
        PopupDefinition def = getPopupDefinition();
        if(def != null) {
            ArrayList<Object> arguments = new ArrayList<Object>();
            arguments.add(def);
            PopupGroup.getInstance().schedulePopUp(ResourceSalePopUp.class, arguments);
        }
    }

    private static PopupDefinition getPopupDefinition() {
        PopupDefinition def = AssetHelper.getInstance(DbType.GAME_DB, PopupDefinition.class, RESOURCE_SALE_POPUP_ID, false);
        PlanItem item = PlanItem.getBestDiscountedItem();
        if (item != null && def != null) {
            String resourceName = Utility.toUpperCase(item.getDBResource().getResource().getName());
            // Fills placeholders in a copy read afresh, not the cached definition: YY becomes the
            // upper-cased resource name and XX the sale percentage. replaceAll treats "$" and "\"
            // in the replacement specially.
            def.title = def.title.replaceAll("YY", resourceName);
            def.description = def.description.replaceAll("YY", "" + resourceName);
            def.description = def.description.replaceAll("XX", "" + item.getSalePercentage());
        }
        return def;
    }
}
