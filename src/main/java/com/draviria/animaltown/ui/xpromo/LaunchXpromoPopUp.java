/*
 * Builds a pop-up that advertises another game, described by a CrossPromoGame, and handles its
 * buttons. The constructor stores the game before laying out the content, so the game's fields are
 * read during construction. The layout picks one of two text arrangements depending on whether the
 * game has a resource image. It then places the game art, a border and two buttons that report
 * clicks back to this pop-up. A click reports the user's choice to the promotion server, hides the
 * pop-up, and then either opens the advertised game or its install link, or only records the
 * source update.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;
import com.kiwiup.promotion.XpromoServerApi;
import com.kiwiup.promotion.XpromoUtil;

import java.util.HashMap;

public class LaunchXpromoPopUp extends PopUp {

	/**
	 * The promoted game whose texts, images, state and links drive both the layout and the click
	 * handling.
	 */
	CrossPromoGame game = null;

	public LaunchXpromoPopUp(CrossPromoGame game) {
		// The background comes from the high-resolution or normal folder according to
		// Config.HIGH_RESOLUTION, sized 730x439 before scaling.
		super(new UiAsset(Config.HIGH_RESOLUTION ? "ui_highres/newxpromo/BG.png" : "ui/newxpromo/BG.png", 0, 0, Config.scale(730), Config.scale(439), false), WidgetId.XPROMO_NEW_GAME_POPUP);
		this.game = game;
		// Runs after the field is assigned because the layout reads game.offerText,
		// game.resourceImage and other fields.
		initialisePopUp();
	}

	// Draws a black copy of the text offset behind the front label as a shadow
	private static Table getLabel3D(String text,Label.LabelStyle style){
		Table table= new Table("");

		Label label = new Label(text,style);
		Label label1 = new Label(text,style);
		label1.setColor(Color.BLACK);

		// A negative x and positive y offset of scale(5) for the shadow copy.
		int x =- Config.scale(5);
		int y  = Config.scale(5);

		label1.x = x;
		label1.y = y;
		
		table.add(label1);
	    // Padding is given as a string of negative values, so the front label is pulled back over
	    // the shadow: with prefWidth 100 and scale(5)=5, x=-5 and padLeft is "-105", padTop "-5".
	    table.add(label).padLeft(""+((int)label1.getPrefWidth()-x )*-1).padTop(y*-1);
		return table;
	}

	public static Table getLabel(String text,Label.LabelStyle style){
		Table table= new Table("");
		// This brown is set on a copy of the passed style, so the passed style object keeps its colour.
		Label.LabelStyle brownStyle = new Label.LabelStyle(style.font, new Color(0.482f, 0.243f, 0.125f, 1.0f));
		Label label = new Label(text,brownStyle);
		table.add(label);
		return table;
	}

	private void initialisePopUp(){

		String assetPath ; 
		if( Config.HIGH_RESOLUTION ){
			assetPath = "ui_highres/newxpromo";
		}else{
			assetPath = "ui/newxpromo";
		}
		String xpromoPath = XpromoUtil.getXpromoSubFolder(Config.HIGH_RESOLUTION);
		UiAsset asset = new UiAsset(assetPath + "/inset.png", 0, 0, Config.scale(710), Config.scale(373), false);
		Container xPromoCon = new Container(asset);
		add(xPromoCon).top().expandX().padTop(Config.scale(10));

		// A resource image counts as present only when it is non-null and non-empty.
		boolean isIncentive = (game.resourceImage != null && !game.resourceImage.equalsIgnoreCase("")) ;
		if(isIncentive){
			// The text column is 15% of the inset's width and its full height.
			VerticalContainer labelAndResourceImageLayer = new VerticalContainer((int) (xPromoCon.width * 0.15), (int) xPromoCon.height);
			
			Table textLabel1 = getLabel3D(game.offerText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_WHITE));
			labelAndResourceImageLayer.add(textLabel1).left().top().padTop(Config.scale(50)).padLeft(Config.scale(20));
			
			Table textLabel2= getLabel3D(game.thanksTitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
			labelAndResourceImageLayer.add(textLabel2).expand().top();
			
			// Resource and game images load from the promotion subfolder, while frame images such
			// as inset and border come from assetPath.
			UiAsset resourceAsset = new UiAsset(xpromoPath + "/" + game.resourceImage, 0, 0, Config.scale(182), Config.scale(193), false);
			labelAndResourceImageLayer.add(new Container(resourceAsset));
			xPromoCon.add(labelAndResourceImageLayer).left().top().padLeft(Config.scale( 10));	
		}else{
			VerticalContainer labelAndResourceImageLayer = new VerticalContainer((int) (xPromoCon.width * 0.15), (int) xPromoCon.height);
			Table textLabel1= getLabel(game.offerText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
			labelAndResourceImageLayer.add(textLabel1).left().top().padTop(Config.scale(100)).padLeft(Config.scale(20));

			Table textLabel2 = getLabel(game.thanksTitle, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
			labelAndResourceImageLayer.add(textLabel2).expand().top();

			Table textLabel3 = getLabel(game.thanksText, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_32_WHITE));
			labelAndResourceImageLayer.add(textLabel3).expand().top();

			xPromoCon.add(labelAndResourceImageLayer).left().top().padLeft(10);
		}

		UiAsset gameAsset = new UiAsset(xpromoPath + "/" + game.gameNameImage, 0, 0, Config.scale(554), Config.scale(325), false);
		Container gameAssetContainer = new Container(gameAsset);
		// Game art and border are added as free actors and positioned by absolute x/y from the
		// inset's bottom-left, not by table cells. The border is added second, so it draws over
		// the game art.
		xPromoCon.addActor(gameAssetContainer);
		gameAssetContainer.x = (float) (0.27 * xPromoCon.width);
		gameAssetContainer.y = Config.scale(18);

		UiAsset borderAsset = new UiAsset(assetPath + "/border.png", 0, 0, Config.scale(484), Config.scale(341), false);
		Container borderAssetContainer = new Container(borderAsset);
		xPromoCon.addActor(borderAssetContainer);
		borderAssetContainer.x = (float) (0.30 * xPromoCon.width);
		borderAssetContainer.y = Config.scale(15);

		Container buttonContainer = new Container();
		UiAsset playAsset = new UiAsset(assetPath + "/Play_button.png", 0, 0, Config.scale(462), Config.scale(58), false);
		final Container xPromoButton = new Container(playAsset, WidgetId.XPROMO_INSTALL_BUTTON);
		buttonContainer.add(xPromoButton);

		UiAsset playLaterAsset = new UiAsset(assetPath + "/Play_later.png", 0, 0, Config.scale(242), Config.scale(58), false);
		final Container xPromoLaterButton = new Container(playLaterAsset, WidgetId.XPROMO_OKAY_BUTTON);
		buttonContainer.add(xPromoLaterButton);

		add(buttonContainer).expand().bottom();
		// Registering by name and setting this as listener lets click() receive these two widget
		// ids.
		register(WidgetId.XPROMO_INSTALL_BUTTON.getName(), xPromoButton);
		register(WidgetId.XPROMO_OKAY_BUTTON.getName(), xPromoLaterButton);
		xPromoButton.setListener(this);
		xPromoLaterButton.setListener(this);
	}

	public static void showPopup(){

	}

	public static void processXPromoCampaign(Level newLevel) {

	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	@Override
	public void click(WidgetId widgetId) {
		int payer_flag;
		// An absent payer preference counts as 0. A stored value that is not an integer makes
		// parseInt throw before any button is handled.
		if(User.getPreference("kiwi_payer_flag_007")==null){
			payer_flag=0;
		}else{
			payer_flag=Integer.parseInt(User.getPreference("kiwi_payer_flag_007"));
		}
		switch (widgetId) {
		case XPROMO_INSTALL_BUTTON:
			// The boolean after the language code is true here and false for "play later", so the
			// server can tell install from decline. The report is sent before the pop-up is hidden
			// and the game is launched.
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game, User.getUserId(), User.getUserPreferences().getPrimaryEmail(), User.getUserPreferences().getDeviceId(), Long.valueOf(User.getLevel(DbResource.Resource.XP)), payer_flag, "en", true, ServerConfig.isQA(), true);
			stash(false);
			launchXpromoGame();
			break;
		case XPROMO_OKAY_BUTTON:
			XpromoServerApi.xpromoAfterPopupShown(Config.GAME_ID, game, User.getUserId(), User.getUserPreferences().getPrimaryEmail(), User.getUserPreferences().getDeviceId(), Long.valueOf(User.getLevel(DbResource.Resource.XP)), payer_flag, "en", false, ServerConfig.isQA(), true);
			stash(true);
			// Decline also sends the source update, but does not launch anything. Close does
			// neither.
			updateSourceInfo();
			break;
		case CLOSE_BUTTON :
			stash(true);
			break;
		default:
			break;
		}
	}
	
	public static void initialiseCrossPromo() {
		System.out.println("From launchxpromo :: initialisecrosspromo called ");
		// User id, email and device id are passed under the key names supplied by XpromoUtil.
		HashMap<String, String> userDetails = new HashMap<String, String>();
		userDetails.put(XpromoUtil.getXpromoUserIdKey(), User.getUserId());
		userDetails.put(XpromoUtil.getXpromoEmailIdKey(), User.getUserPreferences().getPrimaryEmail());
		userDetails.put(XpromoUtil.getXpromoDeviceIdKey(), User.getUserPreferences().getDeviceId());
		// Passes !ServerConfig.isProduction() as the flag after the language code, whereas
		// initializeCrossPromo passes ServerConfig.isQA(). Otherwise the two methods send the same
		// arguments.
		CrossPromoGame.initializeNew(User.getUserPreferences(), KiwiGame.deviceApp.getContextObject(), Config.GAME_ID, "en", !ServerConfig.isProduction(), userDetails, ServerConfig.SERVER_BASE_URL);
	}

	private void launchXpromoGame() {
		// The source update is sent before leaving the app.
		updateSourceInfo();
		// An installed game is opened by its package name. Any other state opens the install link
		// instead.
		if( game.gameState == CrossPromoGame.XpromoGameState.INSTALLED ){
			KiwiGame.intentSender.launchPackage(game.packageName);
		}else{
			KiwiGame.intentSender.launchUri(game.installLink);
		}
	}

	private void updateSourceInfo(){
		String email = User.getUserPreferences().getPrimaryEmail();
		String deviceId = User.getUserPreferences().getDeviceId();
		// Sends the user's email and device id with the game's id, action and encoded rewards.
		ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId,game.id, game.action, game.encodedRewards);		
	}

	public static void initializeCrossPromo(){
		HashMap<String,String> userDetails = new HashMap<String,String>();
		userDetails.put(XpromoUtil.getXpromoUserIdKey(), User.getUserId());
		userDetails.put(XpromoUtil.getXpromoEmailIdKey(), User.getUserPreferences().getPrimaryEmail());
		userDetails.put(XpromoUtil.getXpromoDeviceIdKey(), User.getUserPreferences().getDeviceId());
		CrossPromoGame.initializeNew(User.getUserPreferences(), KiwiGame.deviceApp.getContextObject(), Config.GAME_ID, "en", ServerConfig.isQA(), userDetails, ServerConfig.SERVER_BASE_URL);
	}
}
