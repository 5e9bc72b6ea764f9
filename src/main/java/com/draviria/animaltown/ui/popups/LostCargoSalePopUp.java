/*
 * Builds the lost-cargo sale intro popup and holds the static helpers that start and end that sale
 * on the client. The layout shows a title, an announcer image, a framed text panel and a search
 * button. When the stored lost-cargo count is zero, that button becomes OKAY. checkandActivate
 * shows the HUD icon while the sale runs and schedules this popup once per timer period.
 * removeUnusedLostCargos deletes untouched lost-cargo assets, locally and on the server, once the
 * sale is over.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LostCargoSalePopUp extends PopUp{

	/**
	 * Holds the server epoch time at which the popup was last scheduled, stored as a string.
	 */
	public static String LOST_CARGO_POPUP_PREFERENCE_KEY = "lostCargoPopupSeen";
	/**
	 * Asset id that gates the sale in checkandActivate and supplies the market image in
	 * initializeContent.
	 */
	private static String DEFAULT_LOST_CARGO_ASSET_ID = "mpt_lost_cargo";
	
	protected Container content;
	protected VerticalContainer itemContainer;
	
	Image mainBrownBg = null;

	/**
	 * The layout must be built before the content, because initializeContent adds to the container
	 * that initializeLayout creates.
	 */
	public LostCargoSalePopUp(WidgetId widgetId) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		initializeLayout();
		initializeContent();
	}
	
	public LostCargoSalePopUp() {
		this(WidgetId.LOST_CARGO_INTRO_POPUP);
		
	}

	protected void initializeLayout() {
		String text = UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText();
		
		// The title sits 70 scaled units below the popup's top edge; the close button's x is the
		// full width plus 10 scaled units.
		final int titleY = (int) this.height - Config.scale(70);
		int popupWidth = (int) this.width;		
		initTitleAndCloseButton(text, titleY, Config.scale(10) + popupWidth, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
				LabelStyleName.BOLD_32_WHITE);
		
		String path = (Config.HIGH_RESOLUTION ? "ui_highres" : "ui") + "/quest/quest_intro/edward.png";
		
		content = new Container();
		// The background image is created and sized only when none exists yet; the content
		// container takes its 752x340 scaled size.
		if(mainBrownBg == null){
			mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
			mainBrownBg.width = Config.scale(752);
			mainBrownBg.height = Config.scale(340);
		}
		content.setDimensions(mainBrownBg.width, mainBrownBg.height);
		content.addActor(mainBrownBg);
		
		
		add(content).top().padTop(Config.scale(-5)).right().padRight(Config.scale(20));
		Cell searchButtonCell = this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON,
				UiText.SEARCH.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).right()
				.padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));
	
		
		String lostCargoCount = User.getUserPreferences().getString(LostCargoActor.LOST_CARGO_COUNT_PREFERENCE_KEY);
		// A stored count of exactly 0 swaps the search button for an OKAY button with the same
		// label and placement. A non-numeric value makes Integer.parseInt throw.
		if(lostCargoCount != null && Integer.parseInt(lostCargoCount) == 0){
			
			// The old cell is ignored so that the removed search button leaves no empty slot in
			// the layout.
			searchButtonCell.ignore();
			
			this.addTextButton(UiAsset.BUTTON_MEDIUM_LARGE_H, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.OKAY,
					UiText.SEARCH.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK), true).right()
					.padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));
			
			Button plantButton = (Button) findActor(WidgetId.PLANT_BUTTON.getName());
			plantButton.remove();
		}
		Image announcer = new TextureAssetImage(GameAssetManager.TextureAsset.get(path, 0, 0,  Config.scale(256), Config.scale(300), false));
		announcer.x = Config.scale(20);
		announcer.y = Config.scale(70);
		addActor(announcer);

	}

	protected void initializeContent() {
		Label announcement = new Label(UiText.LOST_CARGO_INTRO_TEXT_HEADER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
		announcement.setAlignment(4, 1);
		announcement.setWrap(true);
		content.add(announcement).padLeft(Config.scale(114)).padTop(Config.scale(6)).width(Config.scale(535));
		content.row();
		Label announcement1 = new Label(UiText.LOST_CARGO_INTRO_TEXT_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_22_YELLOW));
		announcement1.setAlignment(4, 1);
		announcement1.setWrap(true);
		content.add(announcement1).padLeft(Config.scale(114)).padBottom(Config.scale(-35)).width(Config.scale(535));
		
		// Throws NullPointerException if the asset id is unknown; checkandActivate schedules the
		// popup only after checking that the asset exists.
		Asset defaultLostCargoAsset = AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID);
		Image goldenSeedImage = new TextureAssetImage(defaultLostCargoAsset.getMarketTextureAsset());
		
		Container temp = new Container();
		// The row shows the market image, an arrow, and then the sale items image pushed to the
		// right by expand.
		temp.add(goldenSeedImage).bottom().padBottom(Config.scale(0)).padLeft(Config.scale(200));
		temp.addImage(UiAsset.ARROW_ICON).padLeft(Config.scale(20));
		temp.addImage(UiAsset.LOST_CARGO_SALE_ITEMS).padLeft(Config.scale(20)).right().expand();
		content.row();
		content.add(temp).padTop(Config.scale(13)).center();
		
		// label
		content.row();
		content.addCustomLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), true).padLeft(Config.scale(147)).center().padBottom(Config.scale(15));
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Only the first list entry is used as the camera target here, not the nearest.
		case PLANT_BUTTON:
			stash(true);
			if (UserAssetRenderer.lostCargoAssetList.size() > 0) {
				UserAsset randomuserAsset = UserAssetRenderer.lostCargoAssetList.get(0);
				if (randomuserAsset != null) {
					TileActor tileactor = TileActor.getTileActorAt(randomuserAsset.x, randomuserAsset.y);
					KiwiGame.gameStage.moveCameraToTileActor(tileactor);
				}
			}
			break;
		case OKAY:
		case CLOSE_BUTTON:
			stash(true);
			break;
		default:
			break;
		}
	}

	/*Utility function for checking if some sale is on and Activating the corresponding hud icon and popup */
	public static void checkandActivate(){
		// Times are read from the server clock, so the cooldown check does not depend on the
		// device clock.
		long currentTime = Utility.getCurrentEpochTimeOnServer();
		
		if(SaleSystem.isLostCargoOn() && AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID) != null){
			// A missing preference reads as "0", so the first check passes as soon as the current
			// time reaches saleProgressiveTimer.
			long lostCargoPopupSeen = Long.parseLong(User.getPreference(LostCargoSalePopUp.LOST_CARGO_POPUP_PREFERENCE_KEY, "0"));
			// The HUD icon is set up on every call while the sale is on, whether or not the popup
			// is due.
			KiwiGame.uiStage.initializeHudInUIThread(LostCargoSaleHudIcon.class);
			
			// For example, with saleProgressiveTimer 3600 and a last-seen time of 1000, the popup
			// is scheduled again once the current time is 4600 or later.
			if(currentTime >= GameParameter.saleProgressiveTimer + lostCargoPopupSeen){
				ArrayList<Object> args = new ArrayList<Object>();
				// The single argument matches the constructor that takes a WidgetId.
				args.add(WidgetId.LOST_CARGO_INTRO_POPUP);
				PopupGroup.getInstance().schedulePopUp(LostCargoSalePopUp.class, args);
				// The time is saved when the popup is scheduled, not when it is seen, so the next
				// period starts now.
				User.setPreference(LostCargoSalePopUp.LOST_CARGO_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
			}
		}
	}
	
	public static void removeUnusedLostCargos(){
		// Does nothing while the sale is running.
		if(!SaleSystem.isLostCargoOn()){
			
			List<UserAsset> ualist = new ArrayList<UserAsset>();
			// Scanning and removal both run under the class-level lock.
			synchronized (LostCargoSalePopUp.class) {
				if(UserAssetRenderer.lostCargoAssetList.size() > 0)
				{
					for( UserAsset ua : UserAssetRenderer.lostCargoAssetList) {
						// Assets in transition or no longer in their first state are kept; only
						// untouched cargo is deleted.
						if(ua.isInTransition() || !ua.getState().isFirstState()) {
							continue;
						}
						ualist.add(ua);
						if (ua.associatedActor != null) {
							KiwiGame.gameStage.removeActor(ua.associatedActor);
						}
						ua.remove();
						// Each delete is sent with a freshly obtained resource-difference map.
						Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
						ServerApi.takeAction(ServerAction.DELETE, ua, resourcesDifference, true);
					}
				}
				// Entries are removed from the shared list only after the loop, so the for-each
				// never changes the list it is walking.
				for( UserAsset ua : ualist) {
					UserAssetRenderer.lostCargoAssetList.remove(ua);
				}
			}
			
		}
	}
}
