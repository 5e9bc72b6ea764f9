/*
 * Builds and drives a full-screen popup that advertises a bundle plan, and decides when that popup
 * should be scheduled. The constructors pick a popup definition keyed by plan name, then lay out a
 * title, a countdown, an announcer image, the item strip and the price. They also record in user
 * preferences the first time the plan was seen. The static checkandActivate tests the user's
 * eligibility and then schedules either this popup with a HUD icon or, for an expired starter
 * pack, a last-chance popup; checkandValidate applies the same eligibility test without scheduling
 * anything. Button clicks lead to purchasePlanBundle, and the countdown's endTimer callback
 * stashes the popup and marks the plan expired.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BundleSalePopUp extends PopUp implements TimerListenter {

	/**
	 * Used as PopupDefinition names: a plan-specific definition is looked up as "bundle_sale_<plan
	 * name>" before the plain id.
	 */
	public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
	public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	/**
	 * Key prefixes; the helpers below append the plan id so each plan keeps its own first-seen
	 * timestamp and last-chance flag.
	 */
	private static String BUNDLE_SALE_SEEN = "bundle_sale_seen";
    private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
    private static boolean checkForParticularLevel = false;
	/**
	 * File name relative to Config.SALE_POPUP_FOLDER, copied from the definition in
	 * initializeLayout and read by getAnnouncerImage.
	 */
	String announcer;
	protected Container bundleItemContainer;
	private VerticalContainer contentContainer;
	protected Container infoWindow;
	protected Label3D titleLabel;

	protected PopupDefinition myDef;
	private Plan planBundle;
	private long currentEpochTime;
	/**
	 * Assigned only after layout and content are built, so neither initializer can read the end
	 * time.
	 */
	private long endEpochTime;


	/**
	 * Boxed-Long overload; its parameter list matches the argument list checkandActivate builds (a
	 * Plan and two Long values). It falls back to the generic bundle_sale definition when no
	 * plan-specific one exists.
	 */
	public BundleSalePopUp(Plan plan, Long currentTime, Long endTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name),plan,currentTime.longValue(), endTime.longValue());
		// A missing preference defaults to "0", so the current server epoch time is stored only
		// the first time; later constructions keep the original first-seen time.
		if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0"))==0)
			User.getUserPreferences().put(getPreferenceString(planBundle), "" + Utility.getCurrentEpochTimeOnServer());
	}

	/**
	 * Primitive overload with the same definition lookup and first-seen recording as the boxed
	 * one.
	 */
	public BundleSalePopUp(Plan plan, long currentTime, long endTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name),plan,currentTime,endTime);
		if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0"))==0)
			User.getUserPreferences().put(getPreferenceString(planBundle), "" + Utility.getCurrentEpochTimeOnServer());
	}

	/**
	 * Layout must run before content because initializeContent attaches its column to infoWindow
	 * and sizes it from infoWindow.height.
	 */
	public BundleSalePopUp(WidgetId widgetId, PopupDefinition def, Plan plan, long currentTime, long endTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN,widgetId);
		this.myDef = def;
		this.planBundle = plan;
		this.currentEpochTime = currentTime;
		if (GameParameter.showDiscountInSalePopup) {
			initializeLayout(true);
			initializeContent(true);
		} else{
			initializeLayout(false);
			initializeContent(false);
		}
		this.endEpochTime = endTime;
	}

	/**
	 * Example: a plan with id 12 yields "bundle_sale_seen_12".
	 */
	public static String getPreferenceString(Plan plan){
		return BUNDLE_SALE_SEEN + "_" + plan.id;

	}
	public static String getLastChancePreferenceString(Plan plan){
		return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id;
	}

	/**
	 * Builds the title bar, a centered background window, a left column (optional description,
	 * timer, announcer) and the bottom action button.
	 */
	protected void initializeLayout(boolean showDiscount) {
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), 400, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
		titleLabel = (Label3D)titleStack.findActor(POPUP_TITLE);

		infoWindow = new Container(Config.scale(631), Config.scale(293));

		Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
		backGroundImage.width = Config.scale(631);
		backGroundImage.height = Config.scale(293);
		backGroundImage.x = 50;
		backGroundImage.y = 60;
		infoWindow.addActor(backGroundImage);
		// Centers the scaled 631x293 window in the popup, e.g. a popup width of 800 with a window
		// width of 631 gives x = 84.5.
		infoWindow.x = (width - infoWindow.width)/2;
		infoWindow.y = (height - infoWindow.height)/2;

		addActor(infoWindow);
		VerticalContainer verticalContainer = new VerticalContainer();

		if(showDiscount) {
			Label announcement = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			announcement.setAlignment(4, 1);
			verticalContainer.add(announcement).padLeft(20);
		}
		Container timerContainer = new Container();
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		timerContainer.add(timerIcon).padLeft(10);

		// Counts down from currentEpochTime to the plan's expiry sale time and reports to this
		// popup, so endTimer fires when the sale runs out.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), planBundle.getExpirySaleTime(), this, currentEpochTime);
		timerContainer.add(counter).padLeft(5);
		verticalContainer.add(timerContainer).expand().center().padTop(-10);

		announcer = myDef.announcerImage;
		TextureAssetImage narrator = new TextureAssetImage(getAnnouncerImage());
		if(showDiscount) {
			verticalContainer.add(narrator).padBottom(0);
		} else{
			// Without the description line, the narrator is pulled down by 40 and shifted right to
			// fill the freed space.
			verticalContainer.add(narrator).padBottom(-40).padLeft(20);
		}

		infoWindow.add(verticalContainer).expand().left();
		if(showDiscount) {
			// Both branches use WidgetId.BUY_NOW, so click handling is the same; only the label
			// differs (buy now versus check out).
			Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.BUY_NOW,
					UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
			((Cell)button.getWidget().getCells().get(0)).padBottom(5);
		} else{
			Cell<Button> button = addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.BUY_NOW,
					UiText.CHECK_OUT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
			((Cell)button.getWidget().getCells().get(0)).padBottom(5);
		}

	}

	/**
	 * Fills the right-hand column with the bundle items joined by "+" and then either the discount
	 * price row or the plain cost text.
	 */
	protected void initializeContent(boolean showDiscount){


		// The column is 50 narrower than the resource info tile and as tall as the info window.
		contentContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth()-50, (int)infoWindow.height);
		infoWindow.add(contentContainer).right();

		//BUNDLE ITEMS
		Container bundleItemContainer = new Container();
		contentContainer.add(bundleItemContainer).top().padTop(20).padRight(10);

		//Logic to getBundleItems from planBundle
		List<PlanItem> planItems = planBundle.getPlanItems();
		// Finds the last item with a positive original quantity so that "+" separators go only
		// between shown items. Example: quantities [2, 0, 3, 0] give lastShownIndex 2, so one "+"
		// follows the first item only.
		int lastShownIndex = -1;
		for (int i = 0; i < planItems.size(); i++) {
			if (planItems.get(i).getOriginalQuantity() > 0)
				lastShownIndex = i;
		}
		for (PlanItem planItem : planItems) {
			if(planItem.getOriginalQuantity()>0) {
				BundleItem bundleItem = null;
				Object item = planItem.getItem();
				if (item instanceof Asset) {
					bundleItem = new BundleItem((Asset) item, planItem.getOriginalQuantity());
				} else if (item instanceof DbResource) {
					bundleItem = new BundleItem((DbResource) item, planItem.getOriginalQuantity());
				}
				bundleItemContainer.add(bundleItem);
				// Puts a "+" after each shown item except the last shown item.
				if (planItems.indexOf(planItem) < lastShownIndex) {
					Label label = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_BLACK.getName(), Label.LabelStyle.class));
					bundleItemContainer.add(label);
				}
			}
		}

		// Discount row reads "= $original (crossed out) NOW ONLY $discount" with the discount
		// inside a price tag.
		if(showDiscount) {
			Container priceContainer = new Container();
			contentContainer.add(priceContainer).bottom().padTop(15);
			Label label = new Label("=", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			priceContainer.add(label);

			// Sized to the cross-mark image so the mark overlays the old cost label drawn beneath
			// it.
			Group oldCostGroup = new Group();
			oldCostGroup.width = UiAsset.SALE_CROSS_MARK.getWidth();
			oldCostGroup.height = UiAsset.SALE_CROSS_MARK.getHeight();

			priceContainer.add(oldCostGroup).padLeft(5);

			Label oldCostLabel = new Label("$" + planBundle.getOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
			TextureAssetImage crossMarkOnOldCost = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			oldCostGroup.addActor(oldCostLabel);
			oldCostGroup.addActor(crossMarkOnOldCost);

			Label nowOnlyText = new Label(UiText.NOW_ONLY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			priceContainer.add(nowOnlyText).padLeft(5);

			priceContainer.add(getPriceTagGroup("$" + planBundle.getDiscountCost())).padLeft(5);
		} else{
			// Without a discount, only the original cost and two fixed text lines are shown.
			Label costText = new Label( UiText.BUNDLE_SALE_POPUP_COST_TEXT.getText() + planBundle.getOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
			contentContainer.add(costText);
			Label infoText = new Label(UiText.BUNDLE_SALE_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
			contentContainer.add(infoText).padLeft(5).padTop(0);
			Label priceText = new Label(UiText.BUNDLE_SALE_POPUP_PRICE_TEXT.getText() ,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE));
			contentContainer.add(priceText).padLeft(5).padTop(-10);
		}

	}
	@Override
	public String popupWidgetName(){
		// Example: a plan named "starter_pack" gives "starter_pack_popup"; with no plan, the
		// widget id's name is used.
		return planBundle != null? planBundle.name+"_popup" : widgetId.name();
	}
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId) {
			case CLOSE_BUTTON:
                // Offers a subscription popup on close only when billing exists, the plan is
                // listed as a subscription bundle, the user is not subscribed, the feature is on,
                // it has not been shown yet and subscriptions are supported.
                if (KiwiGame.appBillingManager != null && GameParameter.subscriptionBundles.contains(getPlan().name) && !Config.isSubscribed && GameParameter.showSubscriptionBundlePopup && !SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown && KiwiGame.appBillingManager.isSubscriptionSupported()){
                    PopupGroup.addPopUp(new SubscriptionBundleSalePopup(null, "bundlesale_close"));
                }
				stash(true);
				SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
				break;

			case BUY_NOW:
                // Under the same conditions, BUY_NOW opens the subscription popup with this popup
                // as its argument and leaves without purchasing or stashing; the shown flag is not
                // reset on this path.
                if (KiwiGame.appBillingManager != null && GameParameter.subscriptionBundles.contains(getPlan().name) && !Config.isSubscribed && GameParameter.showSubscriptionBundlePopup && !SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown && KiwiGame.appBillingManager.isSubscriptionSupported()){
                    PopupGroup.addPopUp(new SubscriptionBundleSalePopup(this, "bundlesale_popup"));
                    break;
                }
				purchasePlanBundle();
				stash(false);
				SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
				break;

			case CONFIRM_CLOSE:
				stash(true);
				SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
				break;

		}
	}
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Resetting the shared flag on each exit path lets the subscription offer appear again the
        // next time a bundle popup is used.
        SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
    }

	/**
	 * Collects resource rewards into a difference map and notes whether any asset items are
	 * included, then either requests a store purchase or grants the rewards directly.
	 */
	public void purchasePlanBundle(){
		List<PlanItem> planitems = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		boolean nonresourceItem = false;
		for (PlanItem planitem : planitems) {
			Object item = planitem.getItem();
			if (item instanceof DbResource) {
				DbResource.Resource resource = planitem.getDBResource().getResource();
				int quantity = planitem.getQuantity();
				// A later plan item for the same resource replaces the earlier quantity in the
				// map.
				resourcesDifference.put(resource, quantity);
			} else if (item instanceof Asset) {
				nonresourceItem = true;
			}
		}
		// The source tag sent with the store request is the bundle-sale source name followed by
		// ",,,".
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber,JamPopup.JamPopupSource.BUNDLESALE.getName()+",,,");
		}


		// With market purchases disabled, resources are credited locally, reported as
		// PURCHASE_PLAN and the HUD is refreshed; the plan's success handler runs even when no
		// resources are involved.
		if (!Config.MARKET_PURCHASE_ENABLED) {
			if(resourcesDifference.size() > 0) {
				User.updateResourceCount(resourcesDifference);
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference,"inapp", true);
				KiwiGame.uiStage.updateResources();
			}
			planBundle.onPlanPurchaseSuccess(nonresourceItem);

			//remove helper-sale hud icon if this promo has a bound helper and currently helper-sale hud icon exists
			String asset_id = bundleSaleBoundHelperName(planBundle);
			// The helper-sale icon is removed only when the plan's bound helper matches both the
			// configured helper-sale id and the icon's helper id, compared case-insensitively.
			if (asset_id != null && asset_id.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0) {
				Container hudIcon = KiwiGame.uiStage.getHUDIcon(WidgetId.HELPER_SALE_HUD_ICON);
				if (hudIcon != null) {
					HelperSaleHUDIcon bundleHud = (HelperSaleHUDIcon) hudIcon;
					if (asset_id.compareToIgnoreCase(bundleHud.getHelper_id()) == 0)
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
				}
			}
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	@Override
	public void endTimer() {
		markPlanAsExpired();
	}
	@Override
	public void notifyTimerUpdate() {

	}

	/**
	 * Stashes first and then marks the plan EXPIRED.
	 */
	private void markPlanAsExpired() {
		stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}

	/**
	 * Returns false when the plan is missing, the user is ineligible, or the bound helper is
	 * already owned. It returns true otherwise, even when location or expiry means nothing is
	 * scheduled.
	 */
	public static boolean checkandActivate(String planName, long endTimeInMillis) {
		long currentTimeInMi = Utility.getCurrentEpochTimeOnServer();
		List<Plan> planList = AssetHelper.getPlanByID(planName,GenericDbHelper.DbType.GAME_DB);
		if(planList == null || planList.size()== 0)
			return false;
		Plan plan=planList.get(0);
        // Either payer preference holding anything other than "0" counts as having spent.
        boolean hasSpent = !User.getUserPreferences().getString("payer_flag", "0").equals("0");
        boolean hasSpentNative = !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0");
		// Eligible if the plan was already seen, is meant for payers, or the user has spent
		// nothing. Example: never seen, not for payers, and hasSpent true means the test fails and
		// false is returned.
		if(Long.parseLong(User.getPreference(getPreferenceString(plan), "0"))!=0 || plan.isForPayer || (!hasSpent && !hasSpentNative)) {
			User.getLevel(DbResource.Resource.XP);
			// Scheduling happens only at the default location and never while visiting a neighbor.
			if(Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
                if (endTimeInMillis > currentTimeInMi) {
                    /**
                     * to check if bundle sale has helper,if yes remove that helper-sale-header if present
                     */
                    String helper_id = bundleSaleBoundHelperName(plan);
                    // If any existing helper has the bound helper's id, the bundle is not offered
                    // and its helper-sale HUD icon is removed.
                    if (helper_id != null) {
                        for (HelperActor helperActor : Helper.getAllHelpers()) {
                            if (helperActor.getHelperId().equals(helper_id)) {
                                KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                                return false;
                            }
                        }
                    }
                    // Order is Plan, current time, end time, matching the Long-based constructor.
                    ArrayList<Object> arguments = new ArrayList<Object>();
                    arguments.add(plan);
                    arguments.add(Long.valueOf(currentTimeInMi));
                    arguments.add(Long.valueOf(endTimeInMillis));
                    PopupGroup.getInstance().schedulePopUp(BundleSalePopUp.class, arguments);
                    KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class[]{Plan.class, long.class}, new Object[]{plan, endTimeInMillis});
                }
                else {
                    // After expiry, only plans whose names start with "starter_pack" get a
                    // last-chance popup, and only while its seen flag is unset.
                    if (plan.name.startsWith("starter_pack")) {
                        boolean hintSeen = User.getUserPreferences().getBoolean(getLastChancePreferenceString(plan));
                        if (!hintSeen) {
                            ArrayList<Object> arguments = new ArrayList<Object>();
                            arguments.add(plan);
                            arguments.add(Long.valueOf(currentTimeInMi));
                            arguments.add(Long.valueOf(endTimeInMillis));
                            PopupGroup.getInstance().schedulePopUp(LastChanceBundleSalePopup.class, arguments);
                        }
                    }
                }
            }
		}
		else
			return false;
		return true;
	}

	/**
	 * Lays the text over the price tag image, offset 30 in x and y from the group's corner.
	 */
	public static Group getPriceTagGroup(String text){
		Group saleIconGroup = new Group();
		saleIconGroup.width = UiAsset.SALE_PRICE_TAG.getWidth();
		saleIconGroup.height = UiAsset.SALE_PRICE_TAG.getHeight();

		TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_PRICE_TAG);

		saleIconGroup.addActor(saleIcon);
		Label cost = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		cost.x = 30;
		cost.y = 30;
		saleIconGroup.addActor(cost);
		return saleIconGroup;
	}

	public Plan getPlan(){
		return planBundle;
	}

	public GameAssetManager.TextureAsset getAnnouncerImage(){
		String imagePath = Config.SALE_POPUP_FOLDER+"/"+announcer;
		return GameAssetManager.TextureAsset.get(imagePath, Config.SALE_POPUP_FOLDER+"/forestlionstarterpopup.png", 0, 0, 250, 227, false);
	}

	/**
	 * Returns the id of the first asset item marked as a bound helper, or null when the plan has
	 * no items or none qualifies.
	 */
	public static String bundleSaleBoundHelperName(Plan plan){
		List<PlanItem> planItems = plan.getPlanItems();
		if (planItems != null)
			for (PlanItem planItem : planItems){
				Object item = planItem.getItem();
				if (item instanceof Asset)
				{
					Asset assetItem = (Asset)item;
					if (assetItem.isBoundHelper())
						return assetItem.id;
				}
			}
		return null;
	}

	/**
	 * Returns true exactly when checkandActivate's eligibility test passes, without its location,
	 * expiry or helper checks.
	 */
	public static boolean checkandValidate(String planName) {
		List<Plan> planList = AssetHelper.getPlanByID(planName,GenericDbHelper.DbType.GAME_DB);
		if(planList == null || planList.size()== 0)
			return false;
		Plan plan=planList.get(0);
        boolean hasSpent = !User.getUserPreferences().getString("payer_flag", "0").equals("0");
        boolean hasSpentNative = !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0");
        if(Long.parseLong(User.getPreference(getPreferenceString(plan), "0"))==0 && !plan.isForPayer && (hasSpent || hasSpentNative))
            return false;
        return true;
	}
}
