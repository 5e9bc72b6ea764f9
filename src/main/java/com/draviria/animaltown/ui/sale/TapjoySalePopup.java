package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper.DbType;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

import java.util.ArrayList;

/**
 * Sale popup that sends the player to the Tapjoy offer wall for the resource set in the
 * TAPJOY_SALE_RESOURCE game parameter.
 */
public class TapjoySalePopup extends BaseResourceSalePopUp {
	
	public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";
	public static String SALE_ASSETS_PATH = "ui/sale/";
	private static final String origin = TAPJOY_SALE_POPUP_ID;
	private int salePercentage = 30;
	
	public TapjoySalePopup(PopupDefinition def) {
		super(WidgetId.TAPJOY_SALE_POPUP, def, false);
		initializeContent();
	}
	
	@Override
	protected void initializeContent() {
		// Image paths are built from the resource's absolute name. For example, name n gives
		// ui/sale/sale_n_original.png and ui/sale/sale_n_more.png.
		backedRes = getTapjoySaleResource();
		String originalPath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_original.png";
		String morePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_more.png";
		
		// The original image uses a 128x128 region and the "more" image a 256x128 one.
		TextureAssetImage original = new TextureAssetImage(GameAssetManager.TextureAsset.get(originalPath, 0, 0, 128, 128, false));
		original.x = 33;
		original.y = -9;
		
		TextureAssetImage more = new TextureAssetImage(GameAssetManager.TextureAsset.get(morePath, 0, 0, 256, 128, false));
		more.x = 235;
		more.y = original.y + 29;
		
		TextureAssetImage arrow = new TextureAssetImage(UiAsset.RED_ARROW);
		arrow.x = 143;
		arrow.y = 115;
		
		Group saleIconGroup = IconSaleGroup.getIconSaleGroup(TapjoySalePopup.getTapjoySalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_BLACK, 15f);
		// The bubble is placed from the "more" image's position so the two move together.
		saleIconGroup.x = more.x + UiAsset.SALE_BUBBLE.getWidth()/2 - 3;
		saleIconGroup.y = more.y + more.height - UiAsset.SALE_BUBBLE.getHeight()/2 + 10;
		
		infoTile.addActor(original);
		infoTile.addActor(arrow);
		infoTile.addActor(more);
		infoTile.addActor(saleIconGroup);
	}
	
	@Override
	protected void addMainTextButton() {
		Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.VISIT_TAPJOY,
				UiText.TAPJOY_SALE_VISIT_TAPJOY.getText(),KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
				.bottom().expandY().padBottom(17);
		((Cell)button.getWidget().getCells().get(0)).padBottom(5);	
	}
	
	@Override
	public void click(WidgetId widgetId) {
		// The base class handles every id first, including the shared buttons.
		super.click(widgetId);
		switch (widgetId) {
		case VISIT_TAPJOY:
			// Payload sent with the offer wall, here "tapjoy_sale|||".
			String devPayLoad = origin + "|||";
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(backedRes, devPayLoad);
			stash(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void endTimer() {
		
	}

	public static void addTapjoySalePopUp() {
		PopupDefinition def = AssetHelper.getInstance(DbType.GAME_DB, PopupDefinition.class, TAPJOY_SALE_POPUP_ID, false);
		if (def != null) {
			// The definition is read afresh, not from the cache, so each call fills in the
			// current percentage.
			def.title = def.title.replaceAll("XX", ""+getTapjoySalePercentage());
			ArrayList<Object> args = new ArrayList<Object>();
			args.add(def);
			PopupGroup.getInstance().schedulePopUp(TapjoySalePopup.class, args);
		}
	}
	
	/**
	 * Shows the popup immediately and returns true only when the Tapjoy sale is on.
	 */
	public static boolean check() {
		if(SaleSystem.isTapjoySaleOn()){
			TapjoySalePopup.get();
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike addTapjoySalePopUp, this adds the popup now instead of scheduling it.
	 */
	public static void get() {
		PopupDefinition def = AssetHelper.getInstance(DbType.GAME_DB, PopupDefinition.class, TAPJOY_SALE_POPUP_ID, false);
		if (def != null) {
			def.title = def.title.replaceAll("XX", ""+getTapjoySalePercentage());
			PopUp tapjoySalePopUp = new TapjoySalePopup(def);
			PopupGroup.addPopUp(tapjoySalePopUp);
		}
	}
	private static DbResource.Resource getTapjoySaleResource(){
		GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
		return param!=null?DbResource.findByResourceId(param.value):null;
	}
	private static int getTapjoySalePercentage(){
		GameParameter param = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
		// Defaults to 40 when the parameter is missing. A non-numeric value makes parseInt throw
		// NumberFormatException.
		return param!=null?Integer.parseInt(param.value):40;
	}
}
