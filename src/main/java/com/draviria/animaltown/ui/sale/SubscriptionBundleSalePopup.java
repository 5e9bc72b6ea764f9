/*
 * Full-screen popup that sells the subscription bundle. It uses the first plan named
 * "bundle_subs". The layout shows a description, a resource-bonus card, a monthly-resources card
 * listing the plan's resource items, the plan's discounted price, an info button and a buy button.
 * Each construction sets a static shown flag and stores the current server time in
 * PREVIOUS_SUBSCRIPTION_TIME. checkandActivate compares that time with saleProgressiveTimer before
 * it schedules the popup again. Buying either requests a subscription from the billing manager or,
 * when market purchases are disabled, grants the plan's resources locally and reports the purchase
 * to the server.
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
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionBundleSalePopup extends PopUp {

    /**
     * Set true by every constructor; nothing in this class sets it back to false.
     */
    public static boolean subscriptionBundleSalePopupShown = false;

    protected Container infoWindow;
    protected PopupDefinition myDef;
    private Plan planBundle;
    protected Label3D titleLabel;
    protected Container bundleItemContainer;
    private String resourceString = "";
    IClickListener listener;
    private String source;

    /**
     * Without a listener, the popup uses the second title and description texts.
     */
    public SubscriptionBundleSalePopup(String src) {
        this(null, UiText.SUBSCRIPTION_POPUP_TITLE2.getText(), UiText.SUBSCRIPTION_POPUP_DESC2.getText(), src);
    }

    public SubscriptionBundleSalePopup(IClickListener iClickListener, String src) {
        this(iClickListener, UiText.SUBSCRIPTION_POPUP_TITLE.getText(), UiText.SUBSCRIPTION_POPUP_DESC.getText(), src);
    }

    public SubscriptionBundleSalePopup(IClickListener iClickListener, String title, String desc, String src) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP);
        subscriptionBundleSalePopupShown = true;
        listener = iClickListener;
        // Must run before initializeLayout, which reads getPlan().getDiscountCost() for the price
        // label and would fail on a null plan.
        updatePlanBundle();
        initializeLayout(title, desc);
        initializeContent();
        // Resets the clock that checkandActivate measures against, so the automatic popup waits a
        // full saleProgressiveTimer after each showing.
        IUserPrefs.PREVIOUS_SUBSCRIPTION_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTimeOnServer());
        // source is assigned after layout, and getExtraParams is the only method here that reads
        // it.
        source = src;
    }

    protected void initializeLayout(String title, String desc) {
        GameStack titleStack = initTitleAndCloseButton(title, Config.scale(410), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
        // Fixed-size window centred on the popup, holding every other element except the title,
        // info button and buy button.
        infoWindow = new Container(Config.scale(631), Config.scale(340));
        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        infoWindow.addActor(backGroundImage);
        addActor(infoWindow);

        Label announcement = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        announcement.setWrap(true);
        announcement.setAlignment(4, 1);
        infoWindow.add(announcement).width((int) infoWindow.width - Config.scale(20)).height(Config.scale(40)).expandX().colspan(2);
        infoWindow.row();

        TextureAssetImage narrator = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.SALE_POPUP_FOLDER + "/forestlionstarterpopup.png", false));
        infoWindow.add(narrator).left().padBottom(Config.scale(-55)).padLeft(Config.scale(25));

        TextureAssetImage crown = new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
        crown.x = Config.scale(160);
        crown.y = Config.scale(165);
        infoWindow.addActor(crown);

        // One row holding a caption, then the resource card, a plus sign and the monthly card. The
        // percent tag floats over the row as a free actor.
        Container subscriptionCotainer = new Container();

        Label subsDesc = new Label(UiText.SUBSCRIPTION_POPUP_BENEFIT_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        subscriptionCotainer.add(subsDesc).colspan(3);
        subscriptionCotainer.row();

        Container rContainer = new Container(UiAsset.SPECIAL_ITEM_BG);
        TextureAssetImage resources = new TextureAssetImage(UiAsset.SUBSBUNDLE_RESOURCES);
        rContainer.add(resources).expand();

        Label rDesc = new Label(GameParameter.subscribedBundlePercentage + "% " + UiText.SUBSCRIPTION_POPUP_RESOURCE_BENEFIT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        rContainer.row();
        rDesc.setWrap(true);
        rDesc.setAlignment(1);
        // The negative bottom pad pulls the description down so it overlaps below the card image.
        rContainer.add(rDesc).width((int) (rContainer.width)).padBottom(-Config.scale(45));

        subscriptionCotainer.add(rContainer);

        Label plusSign = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
        plusSign.setAlignment(1);
        subscriptionCotainer.add(plusSign).width(Config.scale(65));

        Container percentContainer = new Container(UiAsset.SALE_PRICE_TAG);
        percentContainer.setDimensions(Config.scale(128), Config.scale(75));
        Label percentLabel = new Label(GameParameter.subscribedBundlePercentage + "%\nmore ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        percentLabel.setAlignment(1);
        percentContainer.add(percentLabel).expand();
        // Added with addActor instead of add, so the tag takes no table cell and sits at a fixed x
        // over the other cells.
        percentContainer.x = Config.scale(75);
        subscriptionCotainer.addActor(percentContainer);

        Container subsContainer = new Container(UiAsset.SPECIAL_ITEM_BG);
        TextureAssetImage subsResources = new TextureAssetImage(UiAsset.SUBSBUNDLE_MONTHLY_RESOURCES);
        subsContainer.add(subsResources).expand();

        // Appends the cached resource list, e.g. " 5 A, and 20 B", to the monthly text.
        String monthlyDesc = UiText.SUBSCRIPTION_POPUP_MONTHLY_TEXT.getText() + updateSubscriptionResources();
        Label subsDescLabel = new Label(monthlyDesc, KiwiGame.getSkin().getLabelStyle(13, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE));
        subsContainer.row();
        subsDescLabel.setWrap(true);
        subsDescLabel.setAlignment(1);
        // Wraps to rContainer's width so both card descriptions wrap the same way.
        subsContainer.add(subsDescLabel).width((int) (rContainer.width)).padBottom(-Config.scale(60));

        subscriptionCotainer.add(subsContainer);

        Label monthTextLabel_1 = new Label(UiText.SUBSCRIPTION_POPUP_MONTH_TEXT.getText() + getPlan().getDiscountCost() + " " + UiText.SUBSCRIPTION_POPUP_MONTH_TEXT_1.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        monthTextLabel_1.x = Config.scale(250);
        monthTextLabel_1.y = Config.scale(10);
        infoWindow.addActor(monthTextLabel_1);

        infoWindow.add(subscriptionCotainer).expand().top();
        addImageButton(UiAsset.SUBSBUNDLE_INFO, UiAsset.SUBSBUNDLE_INFO_H, WidgetId.SUB_BUTTON).bottom().right().padRight(Config.scale(40)).padBottom(Config.scale(-160));
        Cell<Button> button = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.BUY_NOW, UiText.SUBSCRIPTION_POPUP_BUTTON_TEXT.getText()
              , KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17);
        // The button's first cell holds its text label; padding it nudges the text up from the
        // bottom edge.
        Cell<Label> labelCell = (Cell<Label>) button.getWidget().getCells().get(0);
        labelCell.padBottom(5);
    }

    protected void initializeContent() {   
    }

    @Override
    public void click(WidgetId widgetId) {
        // Close sends BUY_NOW to the listener and stashes with true. Buy runs the purchase first,
        // then sends CONFIRM_CLOSE and stashes with false. The info button stacks the detail popup
        // on top without closing this one.
        switch (widgetId) {
            case CLOSE_BUTTON:
                if (listener != null) {
                    listener.click(WidgetId.BUY_NOW);
                }
                stash(true);
                break;
            case BUY_NOW:
                purchasePlanBundle();
                if (listener != null) {
                    listener.click(WidgetId.CONFIRM_CLOSE);
                }
                stash(false);
                break;
            case SUB_BUTTON:
                // Reuses the cached resource string, so the detail popup lists the same resources
                // as the monthly card.
                PopupGroup.addPopUp(new SubscriptionDetailPopup(updateSubscriptionResources()));
                break;
            default:
                break;
        }
    }

    private void updatePlanBundle() {
        // Loads the plan only once. The lookup must return at least one "bundle_subs" plan, or
        // get(0) fails.
        if (planBundle == null) {
            planBundle = (Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    private String updateSubscriptionResources() {
        // The field starts as the "" literal, so this identity check holds until the first concat
        // stores a new string. After that, the built string is returned as is. If the plan has no
        // resource items, the string stays "" and the loops run again on every call.
        if (resourceString == "") {
            // Does its own lookup instead of reading planBundle, but takes the same first
            // "bundle_subs" plan.
            Plan subsPlan = (Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
            List<PlanItem> planitems = subsPlan.getPlanItems();
            // First pass counts only resource items, so the second pass can tell which resource is
            // the last one.
            int resourceCount = 0;
            for (PlanItem planitem : planitems) {
                if (planitem.getItem() instanceof DbResource) {
                    resourceCount++;
                }
            }
            int i = 0;
            for (PlanItem planitem : planitems) {
                Object item = planitem.getItem();
                if (item instanceof DbResource) {
                    DbResource.Resource resource = planitem.getDBResource().getResource();
                    int quantity = planitem.getQuantity();
                    // i counts resource items only, so " and" goes before the plan's last
                    // resource. Resources 5 and 20 give " 5 A, and 20 B".
                    if (i == resourceCount - 1) {
                        resourceString = resourceString.concat(" and " + quantity + " " + Utility.toUpperCaseFirstLetter(resource.getName()));
                    } else {
                        resourceString = resourceString.concat(" " + quantity + " " + Utility.toUpperCaseFirstLetter(resource.getName()) + ",");
                    }
                    i++;
                }
            }
        }
        return resourceString;
    }

    public Plan getPlan() {
        return planBundle;
    }

    public void purchasePlanBundle() {
        List<PlanItem> planitems = planBundle.getPlanItems();
        // Holds quantities keyed by resource. If a resource appears twice, the later put
        // overwrites the earlier quantity.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        boolean nonresourceItem = false;
        for (PlanItem planitem : planitems) {
            Object item = planitem.getItem();
            if (item instanceof DbResource) {
                DbResource.Resource resource = planitem.getDBResource().getResource();
                int quantity = planitem.getQuantity();
                resourcesDifference.put(resource, quantity);
            } else if (item instanceof Asset) {
                // Records that the plan also holds assets, for onPlanPurchaseSuccess.
                nonresourceItem = true;
            }
        }
        // The billing request needs both a billing manager and the enabled flag. With the flag on
        // but no manager, this method does nothing.
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestSubscription(planBundle.productIdentificationNumber, User.getUserId());
        }
        // Local grant path: counts are updated, the PURCHASE_PLAN action is sent with "subs", and
        // the HUD is refreshed. The success callback runs even when the plan holds no resources.
        if (!Config.MARKET_PURCHASE_ENABLED) {
            if (resourcesDifference.size() > 0) {
                User.updateResourceCount(resourcesDifference);
                ServerApi.takeAction(ServerAction.PURCHASE_PLAN,
                      planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, "subs", true);
                KiwiGame.uiStage.updateResources();
            }
            planBundle.onPlanPurchaseSuccess(nonresourceItem);
        }
    }

    public static void checkandActivate() {
        // Gate: XP level at least 3, subscriptions switched on and not yet subscribed. Past the
        // gate, the HUD icon is always set up; the popup is scheduled only when enough time has
        // passed.
        if (User.currentLevelMap.get(DbResource.Resource.XP).level >= 3 && SaleSystem.isSubscriptionOn() && !Config.isSubscribed) {
            KiwiGame.uiStage.initializeHudInUIThread(SubscriptionHudIcon.class);
            long lastSubTime = 0;
            String lastSubString = IUserPrefs.PREVIOUS_SUBSCRIPTION_TIME.getPrefsValue("", "");
            // An empty preference leaves lastSubTime at 0, so the elapsed value is the whole
            // current epoch time, and the first check usually schedules the popup.
            if (!lastSubString.equals("")) {
                lastSubTime = Long.parseLong(lastSubString);
            }
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            // Strictly greater: with last 1000, now 5000 and timer 3600, 4000 > 3600 schedules the
            // popup; an elapsed value equal to the timer does not.
            if ((currentEpochTime - lastSubTime) > GameParameter.saleProgressiveTimer) {
                ArrayList args = new ArrayList();
                args.add("automaticHud");
                PopupGroup.getInstance().schedulePopUp(SubscriptionBundleSalePopup.class, args);
            }
        }
    }

    @Override
    protected Map<String, String> getExtraParams(boolean origin) {
        // Reports the opening source as sub_category. A null source becomes the text "null".
        HashMap<String, String> extra_params = new HashMap<String, String>();
        extra_params.put("sub_category",""+source);
        return extra_params;
    }
}
