/*
 * Offers one helper at a limited gold price and carries out its purchase. The static
 * checkandActivate is the entry point: while the helper sale is on, and if no existing helper
 * actor has this id, the asset exists and the player's XP level is above its minLevel, it installs
 * the sale HUD icon and schedules this popup at most once per saleProgressiveTimer interval, using
 * a stored timestamp preference. The constructor resolves the asset and builds the layout. click
 * sends a buy through a gold check and then a confirmation popup, whose answer comes back as
 * CONFIRMATION_POPUP and finishes the purchase.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericConfirmationPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;

public class HelperSalePopup extends PopUp implements IClickListener {

	public static String HELPER_SALE_POPUP_ID = "le_helper_sale";
	public static String HELPER_SALE_POPUP_TEXT = "le_helper_sale_text";
	/**
	 * Resolved once in the constructor and used for the cost, image path, name text and purchase;
	 * helper_id must resolve to an asset, which checkandActivate checks before scheduling.
	 */
	private Asset helperAsset;
	

	public HelperSalePopup(String helper_id) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.HELPER_SALE_POPUP);
		this.helperAsset = AssetHelper.getAsset(helper_id);
		initializePopup();
	}

	private void initializePopup() {
		initTitleAndCloseButton(UiText.LE_HELPER_SALE_POPUP_TITLE.getText(), Config.scale(320), (int) width - Config.scale(20), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_28_WHITE);
		this.getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(Config.scale(22));
		
		// A 437x230 panel framed by the nine-patch background at its own origin, centred
		// horizontally (shifted 1 scaled pixel left) and raised 77 above the popup's bottom.
		VerticalContainer vContainer = new VerticalContainer(Config.scale(437), Config.scale(230));
		Image backGroundImage = new Image( UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(437);
		backGroundImage.height = Config.scale(230);
		backGroundImage.x = Config.scale(0);
		backGroundImage.y = Config.scale(0);
		vContainer.addActor(backGroundImage);
		vContainer.x = (width - vContainer.width) / 2 - Config.scale(1);
		vContainer.y = Config.scale(77);
		addActor(vContainer);
		
		initializeContent(vContainer);
		
		CompositeButton mainButton;
		// When the helper is already owned, the button uses the BUTTON_MID_D textures and the OKAY
		// id, which click has no case for, so pressing it does nothing here; the leading spaces
		// offset the cost text inside the label.
		if (Shop.isPremiumHelperAlreadyExists(helperAsset.id)) {
			mainButton = new CompositeButton(
					UiAsset.BUTTON_MID_D, UiAsset.BUTTON_MID_D,
					LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
					UiAsset.GOLD_COST_CHANNEL_H, UiAsset.GOLD_COST_CHANNEL_H,
					TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
					WidgetId.OKAY, WidgetId.LABEL_NAME, "    " + getCost(), "",
					this);
		} else {
			mainButton = new CompositeButton(UiAsset.BUTTON_MID,
					UiAsset.BUTTON_MID_H,
					LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
					UiAsset.GOLD_COST_CHANNEL, UiAsset.GOLD_COST_CHANNEL_H,
					TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
					WidgetId.HELPER_BUY_BUTTON, WidgetId.LABEL_NAME, "    "
							+ getCost(), "", this);
		}

		mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(Config.scale(15)).padBottom(Config.scale(1));
		((TextButton) mainButton.getCell(WidgetId.SUB_BUTTON.getName()).getWidget()).getLabelCell();
		mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand();
		mainButton.setListener(this);
		// expand().bottom() pins the button to the bottom edge under the content panel.
		add(mainButton).expand().bottom().padBottom(Config.scale(18)).padRight(Config.scale(8)).expand();
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	private void initializeContent(VerticalContainer vContainer) {
		// Image path is "<folder>/sale/le_helper_sale/le_<id>.png", e.g. id "bear" gives
		// "ui/sale/le_helper_sale/le_bear.png" without high resolution; le_alfie.png is passed as
		// the second texture.
		String folderPath = Config.HIGH_RESOLUTION ? "ui_highres" : "ui";
		folderPath=folderPath+"/sale/le_helper_sale/le_";
		Image helperImage = new TextureAssetImage(GameAssetManager.TextureAsset.get(folderPath+helperAsset.id+".png", false), GameAssetManager.TextureAsset.get(folderPath+"alfie.png", false), true);
		helperImage.touchable = false;
		// The helper picture sits on the right at x 238, and the 256-wide text column on the left
		// at x 10.
		helperImage.x = Config.scale(238);
		helperImage.y = Config.scale(0);
		vContainer.addActor(helperImage);
		
		VerticalContainer textContainer = new VerticalContainer(Config.scale(256), Config.scale(256));
		Label topText = new Label(UiText.LE_HELPER_SALE_TOP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_RED));
		// The "@" in the top text becomes the id with its first letter upper-cased, e.g. "bear"
		// becomes "Bear".
		Utility.getOptimizedLabel(topText, UiText.LE_HELPER_SALE_TOP_TEXT.getText().replace("@", Character.toUpperCase(helperAsset.id.charAt(0))+helperAsset.id.substring(1)), Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.GOLDYELLOW, 0, Config.scale(256));
		// 1 = centered
		topText.setAlignment(1);
		textContainer.add(topText).width(Config.scale(256));
		
		Label midText = new Label(UiText.LE_HELPER_SALE_MID_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		Utility.getOptimizedLabel(midText, UiText.LE_HELPER_SALE_MID_TEXT.getText(), Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(256));
		midText.setAlignment(1);
		textContainer.add(midText).width(Config.scale(256));

		// The last line wraps within the 256 column instead of going through getOptimizedLabel.
		Label lastText = new Label(UiText.LE_HELPER_SALE_LAST_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		lastText.setWrap(true);
		lastText.setAlignment(1);
		textContainer.add(lastText).width(Config.scale(256));
		
		textContainer.x = Config.scale(10);
		vContainer.addActor(textContainer);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON: 
			stash(true);
			break;
			
		case HELPER_BUY_BUTTON : 
			// The JamPopup is given the full cost, not the shortfall.
			if (User.getResourceCount(DbResource.Resource.GOLD) < getCost()) {
				JamPopup.show(null, DbResource.Resource.GOLD, getCost(), JamPopup.JamPopupSource.HELPERSALE, "", "");
			} else {				
				// Ownership is checked again; an owned helper just closes the popup.
				if (!Shop.isPremiumHelperAlreadyExists(helperAsset.id)) {
					Helper helper = AssetHelper.getHelper(helperAsset.id);
					String text = new String(UiText.HELPER_AXE_SALE_CONFIRMATION_TEXT.getText());
					text = text.replace("helper_name", helper.name);					
					// The text is an axe-sale template reused for gold: the name and cost fill its
					// placeholders and "axes" becomes "gold".
					text = text.replace("sword_quantity", Integer.toString(getCost())).replace("axes", "gold");
					
					// This popup is passed as the listener, so confirming returns here as
					// CONFIRMATION_POPUP.
					GenericConfirmationPopUp popUp = new GenericConfirmationPopUp(WidgetId.CONFIRMATION_POPUP, this, UiText.HELPER_AXE_SALE_CONFIRMATION_TITLE.getText(), text, helper);
					PopupGroup.addPopUp(popUp);
				} else {
					stash(false);
				}
			}
			break;
		case CONFIRMATION_POPUP:
			// Order: start the purchase, report a FREE-activity asset action to quests, drop the
			// sale HUD icon, rebuild the market's lower-cased bound-helpers category, then close.
			helperAsset.startPurchase();
			QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, helperAsset, Activity.findActivity(Config.ActivityName.FREE));
			KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			stash(false);
			break;
		}
	}

	private int getCost() {
		return helperAsset.getCost(DbResource.Resource.GOLD).quantity;
	}

	/**
	 * The HUD icon is installed on each eligible call, even when the popup itself is throttled.
	 */
	public static void checkandActivate(String helper_id) {
		Utility.getCurrentEpochTimeOnServer();
		int currentLevel = User.getLevel(DbResource.Resource.XP);
		
		if (SaleSystem.isHelperSaleOn()) {
			for (HelperActor helperActor : Helper.getAllHelpers()) {
				if (helperActor.getHelperId().equals(helper_id)) {
					return;
				}
			}
			
			Asset asset = AssetHelper.getAsset(helper_id);
			if(asset == null){
				return;
			}
			// Requires a level strictly above minLevel: with minLevel 10, level 10 returns and
			// level 11 continues.
			if (currentLevel <= asset.minLevel){
				return;
			}

			long previousTimeStamp = 0;
			String oldTimeStamp = IUserPrefs.PREVIOUS_HELPER_SALE_POPUP_TIME.getPrefsValue("", "");
			long newTimeStamp = Utility.getCurrentEpochTimeOnServer();

			// An empty stored value leaves previousTimeStamp at 0, so the interval is measured
			// from the epoch.
			if(!oldTimeStamp.equals("")){
				previousTimeStamp =  Long.parseLong(oldTimeStamp);
			}
			// The icon is built reflectively through its single String constructor, with helper_id
			// as the argument.
			KiwiGame.uiStage.initializeHudInUIThread(HelperSaleHUDIcon.class, new Class[] {String.class}, new Object[] {helper_id});

			// Example: timer 3600, stored 1000, now 4700 gives 3700 > 3600, so the popup is
			// scheduled and 4700 is stored; at now 4500 nothing is scheduled and the old stamp
			// stays.
			if(newTimeStamp - previousTimeStamp > GameParameter.saleProgressiveTimer){
				ArrayList<Object> args = new ArrayList<Object>();
				args.add(helper_id);
				// The argument list matches the HelperSalePopup(String) constructor.
				PopupGroup.getInstance().schedulePopUp(HelperSalePopup.class, args);
				IUserPrefs.PREVIOUS_HELPER_SALE_POPUP_TIME.setPrefsValue("", ""+newTimeStamp);
			}
		}
	}
}
