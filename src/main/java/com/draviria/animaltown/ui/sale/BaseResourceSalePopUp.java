/*
 * Builds the shared full-screen layout for resource sale popups: a title with a close button, a
 * centred info window with an announcer image, the description, a clickable info tile, an optional
 * limited-time counter and a GO TO MARKET button. Subclasses add their own content through
 * initializeContent and set backedRes, which picks the resource shop the market button opens.
 * Going to the market stashes this popup and adds the market popup. The popup also stashes itself
 * when the sale timer ends.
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
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.util.Utility;

/**
 * 
 *	All the resource sales shares the same layout template
 */
public abstract class BaseResourceSalePopUp extends PopUp implements TimerListenter{
	private boolean showTimer = true;
	protected Container infoTile;
	protected Label3D titleLabel;
	protected Container infoWindow;
	protected DbResource.Resource backedRes;
	protected PopupDefinition myDef;
	
	public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition def, boolean showTimer) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);

		// showTimer and myDef are set before the layout is built because initializeLayout reads
		// both.
		this.showTimer = showTimer;
		
		this.myDef = def;
		
		initializeLayout();
		// initializeContent runs inside this constructor, before any subclass field initializers,
		// so an override can only rely on state this class has already set.
		initializeContent();
	}
	
	public BaseResourceSalePopUp(WidgetId widgetId, PopupDefinition def) {
		this(widgetId, def, true);
	}
	
	protected void initializeLayout() {
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), 410, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);

		infoWindow = new Container(752, 380);
		Image backGnd = new Image(UiAsset.getNinePatchWindowBackGround());
		backGnd.width = Config.scale(752);
		backGnd.height = Config.scale(380);
		infoWindow.addActor(backGnd);
		// Centres the window. For example, a popup 960 wide and a window 752 wide give x = (960 -
		// 752) / 2 = 104.
		infoWindow.x = (width - infoWindow.width) /2;
		infoWindow.y = (height - infoWindow.height) /2;
		addActor(infoWindow);
		
		TextureAssetImage narrator = new TextureAssetImage(UiAsset.RESOURCE_SALE_ANNOUNCER);
		narrator.x = infoWindow.x - 1;
		narrator.y = -126;
		addActor(narrator);
		
		//main discription
		VerticalContainer mainContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth(), (int)infoWindow.height);
		
		Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		announcement.setAlignment(4, 1);
		mainContainer.add(announcement).top().padTop(4).expandY();
		
		//info tile
		infoTile = new Container(UiAsset.RESOURCE_INFO_TILE, WidgetId.GO_TO_SHOP_BUTTON);
		// The info tile carries the GO_TO_SHOP_BUTTON id, so tapping it does the same as the main
		// button.
		infoTile.setListener(this);
		mainContainer.add(infoTile).center().expand();
		
		infoWindow.add(mainContainer).right().expand().padRight(22).bottom().prefHeight((int)infoWindow.height);
		
		if(showTimer) {
			TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
			timerIcon.x = 390;
			timerIcon.y = 193;
			infoWindow.addActor(timerIcon);
			
			// Counts down to the resource sale's end time and reports to this popup, whose
			// endTimer then stashes it.
			TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), SaleSystem.FeatureClass.resource_sale.getEndTime(), this);
			counter.x = timerIcon.x + timerIcon.width + 7;
			counter.y = 212;
			infoWindow.addActor(counter);
		}
		
		addMainTextButton();
	}
	
	protected void addMainTextButton() {
		Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, "GO TO MARKET", KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
		((Cell<?>)button.getWidget().getCells().get(0)).padBottom(5);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
		case CLOSE_BUTTON:
			// Closing passes true to stash, while the market route and the timer ending pass
			// false.
			stash(true);
			break;
		case GO_TO_SHOP_BUTTON:
			// Opens the resource shop on the WidgetId named after the resource's absolute name
			// plus "_button". backedRes must already be set and a WidgetId with that name must
			// exist.
			KiwiGame.uiStage.market.initResourceShop(WidgetId.getValue(backedRes.getAbsoluteName() + "_button"));
			stash(false);
			PopupGroup.addPopUp(KiwiGame.uiStage.market);
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
	}
	
	@Override
	public void endTimer() {
		stash(false);
	}
	
	@Override
	public void notifyTimerUpdate() {
	}
	
	public static void checkandActivate() {
		Utility.getCurrentEpochTimeOnServer();
		// The resource sale popup is added only while SaleSystem reports a resource sale running.
		if(SaleSystem.isResourceSaleOn()) {
			ResourceSalePopUp.addResourceSalePopUp();
		}
	}

	protected abstract void initializeContent();
}
