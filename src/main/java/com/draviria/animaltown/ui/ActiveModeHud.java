/*
 * Builds the heads-up display for the player's own town: a name plate with XP progress, four
 * resource counter buttons that open the market's resource shop, and a right-hand column holding a
 * menu toggle, an optional social button, an optional location switch and the market button. A
 * separate vertical menu (edit, storage, settings, and social when the social feature is off)
 * slides up and down under the toggle through MoveTo actions. The static status and moving flags
 * set by show and hide are read in draw to reveal or hide each menu button as it crosses the
 * column, and completed clears the moving flag. Clicks from all the containers built here go
 * through click, which switches on the WidgetId. When visiting a neighbor, onVisitingNeighbor
 * swaps the right column's cell for a lazily built neighbor container and hides the resource
 * buttons; onReturningHome swaps it back, so it needs a prior onVisitingNeighbor call.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.assets.UiAsset.UiAssetType;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiTimer;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.FbSharePopup;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialNeighbor;

import java.util.List;

/**
 * Listens to its own widgets' clicks and to action completion, the latter being the only place the
 * menu's moving flag is cleared.
 */
public class ActiveModeHud extends HudBase implements IClickListener, OnActionCompleted {

	public NamePlate namePlate;
	public VerticalContainer marketAndVHUDContainer;
	public VerticalContainer verticalHUD;
	private SocialWidget socialWidget;
	/**
	 * Cells of the sliding menu, captured once the menu is built; draw walks this list to toggle
	 * each button's visibility while the menu moves.
	 */
	private List<Cell> verticalHudCells;
	
	TextButton silverButton, goldButton, crystalButton, binoButton;
	Cell<Button> silverButtonCell, goldButtonCell, crystalButtonCell, binoButtonCell;
	Cell<Container> namePlateCell;
	ImageButton marketButton;
	Cell<Button> marketButtonCell;
	ImageButton socialButton;
	ImageButton settingsButton;
	ImageButton newsButton;
	ImageButton editButton;
	ImageButton storageButton;
	Cell<Button> verticalHUDtoggleButtonCell;
	ImageButton verticalHUDToggleButton;
	
	Cell<Button> socialHUDButtonCell;
	Label socialNotifications;
	Label3D xpLabel;
	
	Skin skin;
	
	/**
	 * Menu state is static, so it is shared by every instance of this HUD rather than held per
	 * object.
	 */
	private static int VERTICAL_HUD_HIDING = 0;
	private static int VERTICAL_HUD_SHOWING = 1;
	private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
	private static boolean VERTICAL_HUD_MOVING = false;
	
	//neighbor town 
	VerticalContainer socialVisitContainer;
	/**
	 * Set from outside this class; the next-neighbor click visits the entry at index 0, and
	 * disposeOnFinish resets it to null.
	 */
	public static List<SocialNeighbor> remainingNeighborsToVisit = null;
	public static int linenumber= 0;
	
	VerticalContainer neighborTownTimerContainer;
	UiTimer neighborTownHarvestTimer;
	
	/**
	 * Buttons are built before the vertical menu, and showVerticalHUD later relies on marketButton
	 * and the column existing; the HUD listens to its own clicks last.
	 */
	public ActiveModeHud(int width, int height, Skin skin) {
		super(width, height);
		this.skin = skin;
		initializeButtons();
		initializeVerticalHUD();
		this.x = Config.HUD_BASE_X;
		this.y = Config.HUD_BASE_Y;
		setListener(this);
	}
	
	private void initializeButtons() {
		namePlate = new NamePlate();
		add(namePlate);
		// If resources are not yet loaded, every counter starts from an empty string passed
		// through addCommas and is filled in later by updateResources.
		boolean isResInitialized = User.checkResources();
		String silverRes = "", goldRes = "", crystalRes = "", binoRes = "";
		Resource silverResource = Resource.SILVER.getLocationResource();
		Resource goldResource = Resource.GOLD.getLocationResource();
		Resource crystalResource = Resource.CRYSTAL.getLocationResource();
		Resource binoResource = Resource.BINOCULARS.getLocationResource();
		if (isResInitialized) {
			silverRes = Integer.toString(User.getResourceCount(silverResource));
			goldRes = Integer.toString(User.getResourceCount(goldResource));
			crystalRes = Integer.toString(User.getResourceCount(crystalResource));
			binoRes = Integer.toString(User.getResourceCount(binoResource));
		}
		TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);
		// Silver uses the two-image overload with a final true, while gold, crystal and binoculars
		// pass a third image and false.
		silverButtonCell = addTextButton(
				silverResource.getHudAsset(UiAssetType.ACTIVATED), silverResource.getHudAsset(UiAssetType.HIGHLIGHTED), 
				WidgetId.SILVER_BUTTON, Utility.addCommas(silverRes), style, true);
		silverButton = (TextButton) silverButtonCell.getWidget();
		silverButton.padTop(Config.scale(5));
		silverButtonCell.padBottom(Config.scale(6));
		
		goldButtonCell = addTextButton(goldResource.getHudAsset(UiAssetType.ACTIVATED), 
				goldResource.getHudAsset(UiAssetType.HIGHLIGHTED),
				goldResource.getHudAsset(UiAssetType.ACTIVATED),
				WidgetId.GOLD_BUTTON, Utility.addCommas(goldRes),
				style, false);
		goldButton = (TextButton) goldButtonCell.getWidget();
		goldButton.padTop(Config.scale(5));
		goldButtonCell.padBottom(Config.scale(6));
		
		crystalButtonCell = addTextButton(crystalResource.getHudAsset(UiAssetType.ACTIVATED), 
				crystalResource.getHudAsset(UiAssetType.HIGHLIGHTED), 
				crystalResource.getHudAsset(UiAssetType.ACTIVATED),
				WidgetId.CRYSTAL_BUTTON, Utility.addCommas(crystalRes),
				style, false);
		crystalButton = (TextButton) crystalButtonCell.getWidget();
		crystalButton.padTop(Config.scale(5));
		crystalButtonCell.padBottom(Config.scale(6));
		
		binoButtonCell = addTextButton(binoResource.getHudAsset(UiAssetType.ACTIVATED), 
				binoResource.getHudAsset(UiAssetType.HIGHLIGHTED), 
				binoResource.getHudAsset(UiAssetType.ACTIVATED),
				WidgetId.BINOCULARS_BUTTON, Utility.addCommas(binoRes),
				style, false);
		binoButton = (TextButton) binoButtonCell.getWidget();
		binoButton.padTop(Config.scale(5));
		binoButtonCell.padBottom(Config.scale(6));
		
		marketAndVHUDContainer = new VerticalContainer();
		// expandX().right() lets the column take the leftover width and pins it to the right edge
		// of the HUD.
		add(marketAndVHUDContainer).expandX().right();
		marketAndVHUDContainer.setListener(this);
		
		verticalHUDtoggleButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_MENU_OPEN_BUTTON, 
				UiAsset.HUD_MENU_OPEN_BUTTON_H, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
		if (Config.SOCIAL_ENABLED) {
			socialHUDButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, 
					UiAsset.SOCIAL_NEW_HUD_BUTTON_H, WidgetId.HUD_SOCIAL_BUTTON);
			// The badge caps at two characters: a count of 12 shows "9+", while 7 shows "7".
			String s = (User.socialNotificationCount > 9) ?  "9+" : (""+User.socialNotificationCount);
			socialNotifications = new Label(s, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			// Fixed offsets place the badge inside the social button, which owns it as a child
			// actor.
			socialNotifications.x = 50;
			socialNotifications.y = 45;
			socialHUDButtonCell.getWidget().addActor(socialNotifications);
		}
		// The close icon is registered here because showVerticalHUD swaps the toggle to it when
		// the menu opens.
		setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
		verticalHUDToggleButton = (ImageButton) verticalHUDtoggleButtonCell.getWidget();
		// The switch-location button exists only away from the default location, and its click
		// always returns to DEFAULT.
		if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
			marketAndVHUDContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, 
					UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
		}
		marketButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_SHOP_BUTTON, 
				UiAsset.HUD_SHOP_BUTTON_H, WidgetId.HUD_MARKET_BUTTON);
		marketButton = (ImageButton) marketButtonCell.getWidget();
		// Every cell of this HUD, counters and column alike, stretches vertically and aligns to
		// the bottom.
		for (Cell cell : getCells()) {
			cell.expandY().bottom();
		}
		// Pads the first inner cell of each counter button; the left offsets differ per resource.
		silverButton.getCells().get(0).padBottom(Config.scale(3)).padLeft(Config.scale(22));
		goldButton.getCells().get(0).padBottom(Config.scale(3)).padLeft(Config.scale(30));
		crystalButton.getCells().get(0).padBottom(Config.scale(3)).padLeft(Config.scale(8)).padLeft(Config.scale(20));
		binoButton.getCells().get(0).padBottom(Config.scale(3)).padLeft(Config.scale(22));
	}
	private void initializeVerticalHUD() {

		// With social enabled, the social button sits in the right column instead of this menu, so
		// the menu is 65 units shorter.
		if (Config.SOCIAL_ENABLED) {
			verticalHUD = new VerticalContainer(Config.VERTICAL_HUD_WIDTH, Config.VERTICAL_HUD_HEIGHT-65);
		} else {
			verticalHUD = new VerticalContainer(Config.VERTICAL_HUD_WIDTH, Config.VERTICAL_HUD_HEIGHT);
		}
		verticalHUD.setListener(this);
		editButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_EDIT_DATA, UiAsset.MENU_EDIT_DATA_H, WidgetId.HUD_EDIT_BUTTON).getWidget();
		
		storageButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_STORAGE_DATA, 
				UiAsset.MENU_STORAGE_DATA_H, WidgetId.HUD_STORAGE_BUTTON).getWidget().padTop(Config.scale(0));
		
		if(!Config.SOCIAL_ENABLED) {
			socialButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SOCIAL_DATA, 
					UiAsset.MENU_SOCIAL_DATA_H, WidgetId.HUD_SOCIAL_BUTTON).getWidget().padTop(Config.scale(0));
		}
		settingsButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SETTINGS_DATA, 
				UiAsset.MENU_SETTINGS_DATA_H, WidgetId.HUD_SETTINGS_BUTTON).getWidget().padTop(Config.scale(0));
		
		verticalHudCells = verticalHUD.getAllCells();
		// All menu buttons start invisible; draw reveals them one by one as the menu slides up.
		for (Cell buttoncell: verticalHudCells){
			Button button = (Button)buttoncell.getWidget();
			button.visible = false;
		}
		verticalHUD.top();
		// The menu stays inactive until the first showVerticalHUD call positions and activates it.
		verticalHUD.deactivate();
	}
	
	public void onLevelUp() {
	}
	
	public void onLoginSuccess() {
		if (namePlate != null) namePlate.nameLabel.setText(User.getUserTownName() + "'s Home");
	}
	
	/**
	 * Collapses an open menu before the HUD itself slides down, so the menu is not left open.
	 */
	@Override
	public void slideDown() {
		if (!verticalHUD.isHidden())
			hideVerticalHUD();
		super.slideDown();
	}
	
	/**
	 * Decides from the hidden flag, which show and hide set at once, so a second tap during an
	 * animation reverses it.
	 */
	public void toggleVerticalHUD(){
		if ( Config.DEBUG)	Gdx.app.debug(getClass().getName(), "toggle vertical hud");
		if (verticalHUD.isHidden())
			showVerticalHUD();
		else
			hideVerticalHUD();
	}
	
	/**
	 * Sets the shared flags first so draw starts hiding buttons, swaps the toggle back to the open
	 * icon, and moves the menu below the HUD by its own height plus the market button height.
	 */
	public void hideVerticalHUD(){
		VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
		VERTICAL_HUD_MOVING = true;
		if ( Config.DEBUG)	Gdx.app.debug(getClass().getName(), "hide vertical hud");
		
		verticalHUDToggleButton.getStyle().regionUp 	= UiAsset.HUD_MENU_OPEN_BUTTON.getTextureRegion();
		verticalHUDToggleButton.getStyle().regionDown 	= UiAsset.HUD_MENU_OPEN_BUTTON_H.getTextureRegion();
		
		verticalHUD.action(
				MoveTo.$(	verticalHUD.x, -verticalHUD.height - marketButton.height, 
							Config.HUD_HIDE_DURATION));
		// Marked hidden immediately, before the move finishes.
		verticalHUD.setHidden(true);
	}
	
	/**
	 * Mirrors hideVerticalHUD; the first time the menu is shown it is still invisible, so it is
	 * placed under the column in stage coordinates (column x plus this HUD's x) and activated
	 * before moving.
	 */
	public void showVerticalHUD(){
		VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
		VERTICAL_HUD_MOVING = true;
		
		if ( Config.DEBUG)	Gdx.app.debug(getClass().getName(), "show vertical hud");
		if (!verticalHUD.visible) {
			verticalHUD.x = marketAndVHUDContainer.x + this.x;
			verticalHUD.y = -verticalHUD.height + marketButton.height;
			verticalHUD.activate();
		}
		verticalHUDToggleButton.getStyle().regionUp = UiAsset.HUD_MENU_CLOSE_BUTTON.getTextureRegion();
		verticalHUDToggleButton.getStyle().regionDown = UiAsset.HUD_MENU_CLOSE_BUTTON_H.getTextureRegion();
		// The target y is the column height less scale(18), so the menu's top tucks slightly under
		// the column.
		verticalHUD.action(
				MoveTo.$(verticalHUD.x, (marketAndVHUDContainer.height - Config.scale(18)),
						Config.HUD_HIDE_DURATION));
		verticalHUD.setHidden(false);
	}
	
	/**
	 * Created on first use and reused afterwards, so every caller shares one social widget.
	 */
	public SocialWidget getSocialWidget() {
		if (socialWidget == null) {
			socialWidget = new SocialWidget();
		}
		return socialWidget;
	}
	
	/**
	 * Central dispatcher for every button built in this class, including the neighbor-visit
	 * buttons; unknown ids do nothing.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case HUD_SWITCH_LOCATION_BUTTON:
			KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
			break;
		case HUD_VERTICAL_TOGGLE_BUTTON:
			toggleVerticalHUD();
			break;
		case HUD_MARKET_BUTTON:
			// The HUD slides down and inventory mode stops before the market opens.
			slideDown();
			KiwiGame.gameStage.stopInventoryMode();
			KiwiGame.uiStage.market.activate();
			break;
		case HUD_EDIT_BUTTON:
			KiwiGame.gameStage.startEditMode();
			break;
			
		case HUD_STORAGE_BUTTON:
			slideDown();
			KiwiGame.uiStage.initializeInventoryCombined(true);
			break;
			
		case HUD_SOCIAL_BUTTON:
			// With social enabled, users at or above the minimum XP level in the default location
			// get the social widget, flagged as opened from this HUD; everyone else gets the
			// Facebook connect widget.
			if (Config.SOCIAL_ENABLED) {
				if (User.getLevel(Resource.XP) >=  Config.SOCIAL_MINIMUM_USER_LEVEL  && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
					getSocialWidget().isFromActiveModHud = true;
					getSocialWidget().activate();
				} else {
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				}
				 
			} else {
				
				// With social disabled, the HUD slides away and a logged-in user gets the share
				// popup, otherwise the connect widget.
				slideDown();
				
				if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK)) {
					FbSharePopup.get(SocialNetworkName.FACEBOOK);
				} else {
					SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
				}
			}
			
			break;
			
		case HUD_SETTINGS_BUTTON:
			slideDown();
			PopUpCallOuts.showSettings();
			break;
			
		// All four resource buttons open the market, then initResourceShop uses the clicked id to
		// pick the shop section.
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CRYSTAL_BUTTON:
		case BINOCULARS_BUTTON:
			slideDown();
			KiwiGame.uiStage.market.activate();
			KiwiGame.uiStage.market.initResourceShop(widgetId);
			break;
		case HUD_RETURN_HOME_BUTTON:
			KiwiGame.deviceApp.returnHome();
			break;
		case HUD_NEIGHBOR_SOCIAL_BUTTON:
			slideDown();
			getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
			break;
		case HUD_NEXT_NEIGHBOR_BUTTON:
			// Visits the first remaining neighbor; an empty list shows the all-visited popup
			// instead.
			if (remainingNeighborsToVisit.size() > 0) {
				KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
			} else {
				PopupGroup.addPopUp(new AllNeighborsVisitedPopUp());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void unfocus() {}
	/**
	 * Name plate showing the town name, the XP text and progress bar, and the level number; stats
	 * are built before the name label is added on top.
	 */
	public class NamePlate extends VerticalContainer {
		private TextureAssetImage xpIcon;
		private ProgressBar progressBar;
		private Container happinessContainer;
		private Group mainGroup;
		public Label3D levelLabel;
		private Label nameLabel;
		
		public NamePlate() {
			super(UiAsset.HUD_NAME_PLATE);
			addNamePlateAndStats();
			nameLabel = new Label(User.getUserTownName() + "'s Home", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			nameLabel.y = Config.scale(80);
			addActor(nameLabel);
		}
		
		public Label3D getLevelLabel() {
			return levelLabel;
		}
		/**
		 * Reads the second comma-separated field of the neighbor's stat and level strings and
		 * shows them in the progress bar and level label.
		 */
		public void updateNeighborXPHappiness() {
			
			if (progressBar!= null) {

				String[] neighborstat = User.userDataWrapper.neighborStat.split(",");
				String[] neighborlevel = User.userDataWrapper.neighborLevel.split(",");
				progressBar.updateProgress(Float.parseFloat(neighborstat[1]));
				levelLabel.setText(""+neighborlevel[1]);
			}
		
		}
		/**
		 * The bar becomes visible once XP is above zero and is never hidden here; progress and
		 * level text are refreshed on every call.
		 */
		public void updateXPProgressBar() {
			if (progressBar!= null) {
				if (User.getResourceCount(Resource.XP) > 0) {
					progressBar.visible = true;
				}
				progressBar.updateProgress(User.getResourceCount(Resource.XP));
				levelLabel.setText(""+User.getLevel(Resource.XP));
			}
		}
		
		/**
		 * Resets the bar's range from the current level's minimum to the next level's; if either
		 * lookup fails, such as when no next level exists, the exception is printed and logged in
		 * debug mode, and the old range stays.
		 */
		public void reInitializeXPProgressBar() {
			try {
				if (User.getResourceCount(Resource.XP) > 0) {
					progressBar.visible = true;
				}
				progressBar.initialize(User.currentLevelMap.get(Resource.XP).minQuantity, 
						User.nextLevelMap.get(Resource.XP).minQuantity);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (debug) Gdx.app.debug(getClass().getName(), "next level is null");
			}
		}
		
		/**
		 * Builds a new image on each call rather than returning the stored icon.
		 */
		public TextureAssetImage getXPIcon() {
			return new TextureAssetImage(UiAsset.HUD_XP_N.getAsset());
		}
		
		public TextureAssetImage getHelperIcon() {
			return new TextureAssetImage(UiAsset.HUD_HELPER_N.getAsset());
		}
		
		
		/**
		 * Lays out the XP stats: text label in its own container, and a group holding the bar,
		 * icon, "level" caption and level number.
		 */
		private void addNamePlateAndStats() {
			happinessContainer = new Container(Config.scale(198), Config.scale(108));

			boolean resourcesInitialized = User.checkResources();
			String XPLevel = "";
			int XPCount = 0;
			if (resourcesInitialized) {
				// A pending level-up is applied before the XP text is computed, so the text uses
				// the right level range.
				User.checkLevelUp(Resource.XP);
				XPLevel = getResourceUpdateText(Resource.XP);
				XPCount = User.getResourceCount(Resource.XP);
			}
			
			xpLabel = new Label3D(XPLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_BLACK, true),
					KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_WHITE, true),
					"xplevelcount", Config.scale(1), Config.scale(-1));
			happinessContainer.add(xpLabel).top().padTop(Config.scale(-1)).padRight(Config.scale(40)).padLeft(Config.scale(35)).expandX().center();	
			Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_WHITE.getName(), Label.LabelStyle.class);

			mainGroup = new Group();
			mainGroup.x = Config.scale(14);
			mainGroup.y = Config.scale(10);
			addActor(mainGroup);
			addActor(happinessContainer);
			// If the level maps cannot give both minimums, the bar falls back to a 0 to 1000 range
			// with curved end images.
			try {
				progressBar = new ProgressBar(
						UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, 
						User.currentLevelMap.get(Resource.XP).minQuantity, 
						User.nextLevelMap.get(Resource.XP).minQuantity,
						XPCount);
				progressBar.addPad(Config.scale(1), Config.scale(2), Config.scale(1), Config.scale(2));
			} catch(Exception e) {
				progressBar = new ProgressBar(
						UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, 
						UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 
						0, 1000,
						XPCount);
			}
			progressBar.x = Config.scale(20);
			progressBar.y = Config.scale(34);
			mainGroup.addActor(progressBar);

			xpIcon = getXPIcon();
			
			xpIcon.x = Config.scale(25);
			xpIcon.y = Config.scale(6);
			mainGroup.addActor(xpIcon);
			
			Label.LabelStyle frontLevelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_BLACK.getName(),
					Label.LabelStyle.class);
			Label.LabelStyle backLevelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_WHITE.getName(),
					Label.LabelStyle.class);
			Label3D Xplevel = new Label3D(UiText.XP_LEVEL_TEXT.getText(), frontLevelLabelStyle, backLevelLabelStyle,"xpleveltext", 
					Config.scale(1), Config.scale(-1));

			mainGroup.addActor(Xplevel);
			// The caption's x adds half its own width to scale(55), and the level number starts
			// half that width plus scale(10) past the caption's x, so it sits to the caption's
			// right.
			Xplevel.x = Config.scale(55) + (Xplevel.getWidth()) / 2;
			Xplevel.y = Config.scale(21);
			
			frontLevelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK, true);
			backLevelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true);
			levelLabel = new Label3D(""+User.getLevel(Resource.XP), frontLevelLabelStyle, backLevelLabelStyle, "xplevel", Config.scale(1), Config.scale(-1));
			
			levelLabel.x = Xplevel.getWidth()/2 + Xplevel.x + Config.scale(10);
			levelLabel.y = Config.scale(22);
			mainGroup.addActor(levelLabel);
		}
		
		/**
		 * Shows the visited neighbor's name and stats; onReturningHome restores the user's own
		 * name and counters.
		 */
		public void onVisitingNeighbor(){
			nameLabel.setText(KiwiGame.getVisitingNeighborUserName() + "'s Home");
			updateNeighborXPHappiness ();
		}
		
		public void onReturningHome(){
			nameLabel.setText(User.getUserTownName() + "'s Home");
			updateResources();
		}
	}
	
	/**
	 * Counters read the location-specific resource, so they change when the location changes; XP
	 * text and progress bar are refreshed too.
	 */
	public void updateResources() {
		silverButton.setText(Utility.addCommas("" + 
					User.getResourceCount(Resource.SILVER.getLocationResource())));
		goldButton.setText(Utility.addCommas("" + 
					User.getResourceCount(Resource.GOLD.getLocationResource())));
		crystalButton.setText(Utility.addCommas("" + 
					User.getResourceCount(Resource.CRYSTAL.getLocationResource())));
		binoButton.setText(Utility.addCommas("" + 
					User.getResourceCount(Resource.BINOCULARS.getLocationResource())));
		
		xpLabel.setText(getResourceUpdateText(Resource.XP));
		namePlate.updateXPProgressBar();
	}
	
	/**
	 * Shows progress within the current level. Example: current level minimum 100, next level
	 * minimum 250, count 180 gives "80/150". With no next level, or a count past it, the target
	 * becomes the count itself, so the text reads full, e.g. "80/80".
	 */
	private String getResourceUpdateText(Resource res) {
		Level nextLevel = User.nextLevelMap.get(res);
		Level currentLevel = User.currentLevelMap.get(res);
		int currentLevelQuantity = currentLevel.minQuantity;
		int nextLevelQuantity = (nextLevel != null) ? nextLevel.minQuantity :  User.getResourceCount(res);
		int currentQuantity = User.getResourceCount(res);
		nextLevelQuantity = ((nextLevelQuantity < currentQuantity)?currentQuantity:nextLevelQuantity);
		return Utility.addCommas(currentQuantity - currentLevelQuantity) + "/"
				+ Utility.addCommas( nextLevelQuantity- currentLevelQuantity);
	}
	
	/**
	 * Guarded by the same flag that decides whether the badge label exists, using the same "9+"
	 * cap.
	 */
	public void updateSocialHud() {
		if (Config.SOCIAL_ENABLED) {
			String s = (User.socialNotificationCount > 9) ?  "9+" : (""+User.socialNotificationCount);
			socialNotifications.setText(s);
		}
	}
	
	@Override
	public void focus() {}
	
	/**
	 * Maps counter ids to base resources without applying the location; any other id yields null.
	 */
	public static Resource getResource(WidgetId widgetId) {
		Resource resource;
		switch (widgetId) {
		case SILVER_BUTTON:
			resource = Resource.SILVER;
			break;
		case GOLD_BUTTON:
			resource = Resource.GOLD;
			break;
		case CRYSTAL_BUTTON:
			resource = Resource.CRYSTAL;
			break;
		case BINOCULARS_BUTTON:
			resource = Resource.BINOCULARS;
			break;
		case XP_BUTTON:
			resource = Resource.XP;
			break;			
		default:
			resource = null;
			break;
		}
		return resource;
	}
	
	/**
	 * Converts a resource to its base form for the current location first; HAPPINESS and XP both
	 * map to the XP button, and others return null.
	 */
	public static WidgetId getResourceButton(Resource res) {
		WidgetId id;
		Resource locationRes = Config.CURRENT_LOCATION.getBaseResource(res);
		switch(locationRes) {
		case HAPPINESS:
		case XP:
			id = WidgetId.XP_BUTTON;
			break;
		case SILVER:
			id = WidgetId.SILVER_BUTTON;
			break;
		case GOLD:
			id = WidgetId.GOLD_BUTTON;
			break;
		case CRYSTAL:
			id = WidgetId.CRYSTAL_BUTTON;
			break;
		case BINOCULARS:
			id = WidgetId.BINOCULARS_BUTTON;
			break;
		default:
			id = null;
		}
		return id;
	}
	
	/**
	 * Relies on the order of add calls in initializeButtons: name plate at 0, then silver, gold,
	 * crystal, binoculars, and the right column at 5. Reordering those calls breaks this mapping.
	 */
	public Cell getCellByWidgetId(WidgetId id) {
		Cell cell;
		switch (id) {
		case XP_BUTTON:
			cell = getCells().get(0);
			break;
		case SILVER_BUTTON:
			cell = getCells().get(1);
			break;
		case GOLD_BUTTON:
			cell = getCells().get(2);
			break;
		case CRYSTAL_BUTTON:
			cell = getCells().get(3);
			break;
		case BINOCULARS_BUTTON:
			cell = getCells().get(4);
			break;
		case HUD_MARKET_BUTTON:
			cell = getCells().get(5);
			break;	
		default:
			cell = null;
		}
		return cell;
	}
	
	/**
	 * While the menu moves, each button's position in HUD terms (button.y plus menu y) decides
	 * visibility: shown once above the market button's height when opening, hidden once below that
	 * height plus scale(40) when closing.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (VERTICAL_HUD_MOVING) {
			for (int i=0; i<verticalHudCells.size(); i++){
				Button button = (Button) verticalHudCells.get(i).getWidget();
				if(VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING && 
						(button.y+verticalHUD.y) > marketButton.height){
					button.visible = true;
				}
				if(VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING && 
						(button.y+verticalHUD.y) < (marketButton.height+Config.scale(40))){
					button.visible = false;
				}
			}
		}
	}

	/**
	 * Clears the shared moving flag so draw stops adjusting button visibility.
	 */
	@Override
	public void completed(Action action) {
		VERTICAL_HUD_MOVING = false;
	}
	
	/**
	 * Builds the neighbor column only once, puts it into the right column's cell, and hides and
	 * disables all four counters while visiting.
	 */
	public void onVisitingNeighbor(){
		if(socialVisitContainer == null) {
			initializeNeighborTown();
		}
		Cell marketAndVHUDContainerCell = getCell(marketAndVHUDContainer);
		if (marketAndVHUDContainerCell != null) marketAndVHUDContainerCell.setWidget(socialVisitContainer);
		silverButton .visible = false;
		silverButton.touchable = false;
		
		goldButton.visible = false;
		goldButton.touchable = false;
		
		crystalButton.visible = false;
		crystalButton.touchable = false;
		
		binoButton.visible = false;
		binoButton.touchable = false;	
		namePlate.onVisitingNeighbor();
	}
	
	/**
	 * The harvest timer starts with a placeholder expiry 1000 after now, and its container is
	 * centered on 1.2 times the viewport width, shifted 25 left; it is not added here, only by
	 * checkAndActivateHarvestTimer.
	 */
	public void initializeNeighborTown(){
		
		socialVisitContainer = new VerticalContainer();
		socialVisitContainer.setListener(this);
		
		socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN,
				UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
		
		socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON,
				UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
			
		socialVisitContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION,
				UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_RETURN_HOME_BUTTON);
		
		neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
		neighborTownTimerContainer.addCustomLabel(
				UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK), true).center().expand();
		neighborTownHarvestTimer = new UiTimer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000, 
				KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), 18);
		neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(-10).bottom().padBottom(10); 
		neighborTownTimerContainer.x = (((int)(Config.UI_VIEWPORT_WIDTH*1.2) - neighborTownTimerContainer.width)/2) - 25;
	}
	
	/**
	 * Does nothing if the neighbor has no gifts. If any gift's next activity is not automatic, a
	 * harvest is possible now and the timer is removed. Otherwise the shortest remaining duration
	 * wins: gifts with 90500 ms and 30000 ms left give 30 seconds, added to the server time as the
	 * expiry.
	 */
	public void checkAndActivateHarvestTimer() {
		
		boolean harvestActive = false;
		long nextHarvestTime = Long.MAX_VALUE;
		if (!UserAssetRenderer.neighborGiftUserAssetList.isEmpty()) {
		
			for (UserAsset giftAsset : UserAssetRenderer.neighborGiftUserAssetList) {
				if(!giftAsset.getNextActivity().isAuto()) {
					harvestActive = true;
					break;
				}				
				PlaceableActor giftActor = giftAsset.associatedActor;
				// Milliseconds become whole seconds by integer division before comparison.
				long remainingRegenerationTime = (giftActor.getRemainingActivityDuration()/1000);
				if (nextHarvestTime > remainingRegenerationTime) {
					nextHarvestTime = remainingRegenerationTime;
				}
			}		
			if (harvestActive) {
				neighborTownTimerContainer.remove();
				return;
			}
			neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer() + nextHarvestTime);
			addActor(neighborTownTimerContainer);
		}
	}
	
	/**
	 * Expects onVisitingNeighbor to have run, since it looks up the neighbor column's cell and
	 * removes the timer container built there.
	 */
	public void onReturningHome(){
		/**
		 * setting the cell used for neighbor town visits back to default.
		 */
		namePlate.onReturningHome();
		Cell marketAndVHUDContainerCell = getCell(socialVisitContainer);
		marketAndVHUDContainerCell.setWidget(marketAndVHUDContainer);
		neighborTownTimerContainer.remove();
		silverButton  .visible = true;
		silverButton.touchable = true;
		
		goldButton.visible =  true;
		goldButton.touchable =  true;
		
		crystalButton.visible = true;
		crystalButton.touchable = true;
		
		binoButton.visible = true;
		binoButton.touchable = true;
	}
	
	/**
	 * Clears the static neighbor list, which otherwise outlives any instance of this HUD.
	 */
	public static void disposeOnFinish() {
		remainingNeighborsToVisit = null;
	}
}
