/*
 * Builds a full-screen sale pop-up that lists every sale asset valid at the user's XP level in a
 * vertically scrolling grid, five tiles to a row. The constructor lays out the title, announcer,
 * countdown, description and scroll window first, then fills that window with AssetSaleItem tiles.
 * The countdown is recomputed every frame in act from the premium_asset_helper_sale end time and
 * the server clock. The static checkandActivate sets up the sale HUD icon and, when enough time
 * has passed since the last showing, opens either the last-chance or the general sale pop-up.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public abstract class BaseSalePopUp extends PopUp implements TimerListenter {

	TextureAssetImage mainBg = null;
	TextureAssetImage announcer = null;
	Label timerLabel = null;
	Label3D titleLabel;
	PopupDefinition myDef;
	Container itemContainer;

	public BaseSalePopUp(WidgetId id, PopupDefinition definition) {
		super(UiAsset.BACKGROUND_FULLSCREEN, id);
		myDef = definition;
		// initializeBackground must run before initSaleItems, because initSaleItems sizes the
		// scroll pane from mainBg and adds it to itemContainer, both of which are created here.
		initializeBackground();
		initSaleItems();
		particleEmitter p = new particleEmitter(0, Config.scale(200), Config.scale(50), 0, Config.scale(3));
		addActor(p);
	}
	
	private void initializeBackground(){
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), Config.scale(400), (int) width, 
				UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_50_CUSTOM_BROWN);
		// The title label is fetched from the stack under POPUP_TITLE so setTitle can change its
		// text later; the cast expects initTitleAndCloseButton to have put a Label3D there.
		titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
		
		
		announcer = new TextureAssetImage(UiAsset.ASSET_SALE_ANNOUNCER);
		announcer.y = height - announcer.height - Config.scale(3);
		announcer.x = Config.scale(45);
		addActor(announcer);
		
		mainBg = new TextureAssetImage(UiAsset.ASSET_SALE_SCROLL_WINDOW);
		// Centres the scroll window horizontally, e.g. popup width 800 and window width 600 give x
		// = 100.
		mainBg.x = (width-mainBg.width)/2f;
		mainBg.y = Config.scale(32);
		addActor(mainBg);
		
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		timerIcon.x = width - timerIcon.width - Config.scale(60);
		timerIcon.y = height - UiAsset.CLOSE_BUTTON.getHeight() - timerIcon.height -Config.scale(5);
		addActor(timerIcon);

		// The gap between the sale end time and the server's current time is multiplied by 1000
		// before formatting, the same computation act repeats each frame.
		timerLabel = new Label(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime()-Utility.getCurrentEpochTimeOnServer())*1000), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_DARK_RED,true));
		timerLabel.x = timerIcon.x + Config.scale(35);
		timerLabel.y = timerIcon.y + Config.scale(4);
		addActor(timerLabel);

		Label subtitle = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		subtitle.width = Config.scale(370);
		subtitle.height = Config.scale(50);
		subtitle.x = announcer.x + Config.scale(160);
		subtitle.y = mainBg.y + mainBg.height + Config.scale(10);
		subtitle.setAlignment(1, 1);
		subtitle.setWrap(true);
		addActor(subtitle);

		// The container covers the scroll window exactly, so the scroll pane added in
		// initSaleItems fills the visible window.
		itemContainer = new Container();
		itemContainer.width = mainBg.width;
		itemContainer.height = mainBg.height;
		itemContainer.x = mainBg.x;
		itemContainer.y = mainBg.y;
		addActor(itemContainer);
	}
	
	private void initSaleItems(){
		Table saleItems = new Table();
		FlickScrollPane salePane = new FlickScrollPane(saleItems);
		
		List<Asset> saleAssets = getAllValidSaleAssets();
		// Counts added tiles so a row break follows every fifth one, e.g. 12 assets give rows of
		// 5, 5 and 2.
		int i = 0;
		Cell<Container> cell;
		for (Asset asset : saleAssets) {
			cell = saleItems.add(new AssetSaleItem(asset));
			cell.padTop(Config.scale(7));
			cell.padLeft(Config.scale(7));
			++i;
			// five items per row
			if (i%5 == 0) {
				saleItems.row();	
			}
		}
		// The preferred sizes are passed as strings here, so the window dimensions are truncated
		// to ints and converted to text.
		itemContainer.add(salePane).prefWidth(""+(int)mainBg.width).prefHeight(""+(int)mainBg.height);
		// Horizontal scrolling is turned off, leaving only vertical scrolling through the rows.
		salePane.setScrollingDisabled(true, false);
		salePane.setScrollY(0);
	}
	
 	@Override
	protected void pushRequiredTextureAssets() {

	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
			break;
			case GO_TO_SHOP_BUTTON:
				// Opens the market on the featured category, hides this pop-up, then shows the
				// market as a pop-up.
				KiwiGame.uiStage.market.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())));
				stash(false);
				PopupGroup.addPopUp(KiwiGame.uiStage.market);
			break;
		}
	}
	
	/**
	 * Hides whichever pop-up is registered under SALE_POPUP; does nothing when none is open.
	 */
	public static void removeSalePopUp(){
		PopUp salePopUp = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
		if (salePopUp != null) salePopUp.stash(false);
	}
	
	@Override
	public void endTimer() {
		stash(false);
	}

	@Override
	public void notifyTimerUpdate() {
	}
	
 	@Override
     protected void setTitle(String title) {
	     titleLabel.setText(title);
     }
 	
 	@Override
 	public void act(float delta) {
 		// Recomputes the remaining time on every frame, so the label keeps counting down without
 		// any timer callback.
 		if (timerLabel != null){
 			timerLabel.setText(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime()-Utility.getCurrentEpochTimeOnServer())*1000));
 		}
 		super.act(delta);
 	}
 	
 	public static List<Asset> getAllValidSaleAssets() {
 		// Takes the sale assets allowed at the user's XP level, then keeps only those that
 		// Shop.validateAssets accepts.
 		List<Asset> saleAssets = AssetHelper.getAllSaleAssets(User.getLevel(DbResource.Resource.XP));
 		return Shop.validateAssets(saleAssets);
 	}
 	
 	public static void checkandActivate() {
 		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
 		if (SaleSystem.isAnyAssetOnSale()){
 			long lastSaleTime = 0;
 			// An empty preference means no sale pop-up has been recorded yet; lastSaleTime stays
 			// 0, so the interval check below passes.
 			String lastSale = IUserPrefs.PREVIOUS_SALE_POPUP_TIME.getPrefsValue("", "");
 			if (!lastSale.equals("")){
 				lastSaleTime = Long.parseLong(lastSale);
 			}
 			// The HUD icon is set up whenever any asset is on sale, whether or not a pop-up is
 			// shown this time.
 			KiwiGame.uiStage.initializeHudInUIThread(BaseSaleHUDIcon.class); 
 			if (currentEpochTime - lastSaleTime > GameParameter.saleProgressiveTimer){
	    		// less than a day left on the sale
	    		if (SaleSystem.FeatureClass.premium_asset_helper_sale.getEndTime() - currentEpochTime < 24 * 60 * 60){
	    			LastChanceSalePopUp.addLastChanceSalePopUp(true);
				} else{
					GeneralSalePopUp.addGeneralSalePopUp(true);
				}
				// The timestamp is stored only after a pop-up was opened, so the next one waits
				// another saleProgressiveTimer.
				IUserPrefs.PREVIOUS_SALE_POPUP_TIME.setPrefsValue("",""+currentEpochTime);
 			}
	    }
 	}

}
