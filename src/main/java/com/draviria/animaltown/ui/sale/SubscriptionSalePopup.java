/*
 * Shows a full-screen offer for the first subscription plan named "bundle_subs". The texts come
 * from one of three constructors, and they all run through the four-string constructor. That
 * constructor loads the plan before it builds the layout, because the price label reads getPlan().
 * Clicks handle three actions: closing, which first calls back an optional listener; buying, which
 * either requests a store subscription or grants the plan's resources locally; and opening a
 * detail popup that lists the plan's resources. A static flag becomes true when any instance is
 * built and is cleared only by disposeOnFinish.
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
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionSalePopup extends PopUp {
    /**
     * Set by every constructor and reset only through disposeOnFinish, so it reads true from the
     * first construction until that call.
     */
    public static boolean subscriptionSalePopupShown = false;
    protected Container infoWindow;
    private Plan planBundle;
    protected Label titleLabel;
    IClickListener listener;
    WidgetId widget;
    /**
     * Cache for updateSubscriptionResources; while it still holds this initial value, the summary
     * is rebuilt on the next call.
     */
    private String resourceString = "";
    private String source;

    /**
     * The "#" in the second description becomes the subscribed bundle percentage, for example 20
     * gives "20".
     */
    public SubscriptionSalePopup(String source) {
        this(UiText.SUBSCRIPTION_POPUP_TITLE2.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC3.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC4.getText().replace("#",
                                                               String.valueOf(GameParameter.subscribedBundlePercentage)), source);
    }

    /**
     * Worked example of the "@@@" value: a subscribed quantity of 100 with a percentage of 20
     * gives (int)(100 * 1.2) = 120; the float cast is needed because 20/100 in integer math would
     * be 0 and show 100.
     */
    public SubscriptionSalePopup(PlanItem item, IClickListener _listener, WidgetId clickWidget, String source) {
        this(UiText.SUBSCRIPTION_POPUP_TITLE2.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC1.getText(),
             UiText.SUBSCRIPTION_POPUP_DESC5.getText()
                     .replace("Gold", item.getDBResource().getResource().getCamelName())
                     .replace("###", String.valueOf(item.getSubscribedQuantity()))
                     .replace("@@@", String.valueOf((int)(item.getSubscribedQuantity()*(1+(float)GameParameter.subscribedBundlePercentage/100))))
                     , source);
        subscriptionSalePopupShown = true;
        // The listener and its widget id are stored only as a pair, so a non-null listener in
        // click always has a non-null widget to pass.
        if(_listener != null && clickWidget != null)
        {
        	listener = _listener;
        	widget = clickWidget;
        }
    }

    public SubscriptionSalePopup(String title, String desc, String desc1, String source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_SALE_POPUP);
        subscriptionSalePopupShown = true;
        // Must run before initializeLayout, which reads the plan's discount cost for the price
        // label.
        updatePlanBundle();
        initializeLayout(title, desc, desc1);
        initializeContent();
        // Assigned after the layout and content are built, so those steps would see a null source;
        // only getExtraParams reads it.
        this.source = source;
    }

    protected void initializeLayout(String title, String desc, String desc1) {
        // Builds the title row with its close button; titleLabel is then looked up in that stack
        // by the POPUP_TITLE actor name.
        GameStack titleStack = initTitleAndCloseButton(title, Config.scale(410), (int) (width), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
                                                       LabelStyleName.BOLD_36_CUSTOM_BROWN);
        titleLabel = (com.badlogic.gdx.scenes.scene2d.ui.Label) titleStack.findActor(POPUP_TITLE);

        infoWindow = new Container(Config.scale(631), Config.scale(340));

        Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        // Centres the info window inside the popup using the popup's own width and height.
        infoWindow.x = (width - infoWindow.width) / 2;
        infoWindow.y = (height - infoWindow.height) / 2;
        infoWindow.addActor(backGroundImage);
        addActor(infoWindow);

        com.badlogic.gdx.scenes.scene2d.ui.Label announcement = new com.badlogic.gdx.scenes.scene2d.ui.Label(desc, KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_18_WHITE));
        announcement.setAlignment(4, 1);
        // colspan(2) lets the line span both columns of the two-cell rows further down.
        infoWindow.add(announcement).height(Config.scale(40)).expandX().colspan(2);
        infoWindow.row();

        com.badlogic.gdx.scenes.scene2d.ui.Label announcement2 = new com.badlogic.gdx.scenes.scene2d.ui.Label(desc1, KiwiGame.getSkin().getStyle(
                LabelStyleName.BOLD_18_WHITE));
        announcement2.setAlignment(1, 1);
        infoWindow.add(announcement2).height(Config.scale(30)).expandX().colspan(2);
        infoWindow.row();

        TextureAssetImage crown = new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
        Container subscriptionCotainer = new Container(UiAsset.BACKGROUND_TILE_ITEM);
        subscriptionCotainer.height(Config.scale(120));

        // The negative top and left padding pushes the crown past the tile's top-left corner.
        subscriptionCotainer.add(crown).expand().left().top().pad(-Config.scale(30), -Config.scale(35), 0, 0);

        // "#" in this line also becomes the subscribed bundle percentage.
        Label subsDesc =
                new com.badlogic.gdx.scenes.scene2d.ui.Label(UiText.SUBSCRIPTION_POPUP_DESC6.getText().replace("#", String.valueOf(
                                                                                     GameParameter.subscribedBundlePercentage)),
                                                             KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        subscriptionCotainer.add(subsDesc).expand().center().right().padRight(Config.scale(120)).padLeft(Config.scale(30)).padTop(Config.scale(-30));

        subscriptionCotainer.row();
        com.badlogic.gdx.scenes.scene2d.ui.Label rDesc =
                new com.badlogic.gdx.scenes.scene2d.ui.Label(UiText.SUBSCRIPTION_POPUP_DESC7.getText(), KiwiGame.getSkin().getStyle(
                        LabelStyleName.BOLD_18_WHITE));
        // Negative top padding pulls this second line up under the first row of the tile.
        subscriptionCotainer.add(rDesc).expand().center().top().padTop(-Config.scale(50)).colspan(2);

        infoWindow.add(subscriptionCotainer).expand().center().padTop(Config.scale(30));

        infoWindow.row();
        Label bundle = new Label(UiText.SUBSCRIPTION_POPUP_DESC8.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        infoWindow.add(bundle).expand().padBottom(Config.scale(60));

        infoWindow.row();
        // The monthly price is the plan's discount cost placed between two text parts; it is
        // positioned by x/y with addActor instead of a table cell.
        com.badlogic.gdx.scenes.scene2d.ui.Label monthTextLabel_1 =
                new com.badlogic.gdx.scenes.scene2d.ui.Label(UiText.SUBSCRIPTION_POPUP_MONTH_TEXT.getText()
                                                                     + getPlan().getDiscountCost() + " "
                                                                     + UiText.SUBSCRIPTION_POPUP_MONTH_TEXT_1.getText(),
                                                             KiwiGame.getSkin().getStyle(
                                                                     LabelStyleName.BOLD_24_WHITE));
        monthTextLabel_1.x = Config.scale(200);
        monthTextLabel_1.y = Config.scale(10);
        infoWindow.addActor(monthTextLabel_1);
        // This info button sends SUB_BUTTON, which click turns into the detail popup.
        addImageButton(UiAsset.SUBSBUNDLE_INFO, UiAsset.SUBSBUNDLE_INFO_H, WidgetId.SUB_BUTTON).bottom().right()
                .padRight(Config.scale(45))
                .padBottom(Config.scale(-160));

        Cell<Button> button =
                addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.BUY_NOW,
                              UiText.SUBSCRIPTION_POPUP_BUTTON_TEXT.getText(),
                              KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom()
                        .expandY().padBottom(Config.scale(17));
        ((Cell) button.getWidget().getCells().get(0)).padBottom(Config.scale(5));
    }

    protected void initializeContent() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                // The stored caller is told which of its widgets started this popup before the
                // popup is stashed.
                if(listener != null)
                {
                	listener.click(widget);
                }
                stash(true);
                break;
            case BUY_NOW:
                // The purchase is requested or granted first, then the popup is stashed with
                // false, while closing passes true.
                purchasePlanBundle();
                stash(false);
                break;
            case SUB_BUTTON:
                // The detail popup receives the cached resource summary, for example " 100 Gold,
                // and 5 Coins".
                PopupGroup.addPopUp(new SubscriptionDetailPopup(updateSubscriptionResources()));
                break;
            default:
                break;
        }
    }

    /**
     * Lazily loads the plan; get(0) requires at least one plan with this name to exist.
     */
    private void updatePlanBundle() {
        if (planBundle == null) {
            planBundle = AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
        }
    }

    /**
     * Builds the text once from the same "bundle_subs" plan and returns the cached string
     * afterwards; a plan with no resource items leaves it empty.
     */
    private String updateSubscriptionResources() {
        if (resourceString == "") {
            Plan subsPlan = AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
            List<PlanItem> planitems = subsPlan.getPlanItems();
            int resourceCount = planitems.size();
            // The first pass records the index of the last resource item, or -1 if there is none,
            // so the second pass knows where to write " and".
            int lastResource = -1;
            for (int i = 0; i < resourceCount; i++)
                if (planitems.get(i).getItem() instanceof DbResource) lastResource = i;
            for (int i = 0; i < resourceCount; i++) {
                PlanItem planitem = planitems.get(i);
                Object item = planitem.getItem();
                if (item instanceof DbResource) {
                    DbResource.Resource resource = planitem.getDBResource().getResource();
                    int quantity = planitem.getQuantity();
                    // " and" goes before the plan's last resource. Two resource items X=100 and
                    // Y=5 give " 100 X, and 5 Y".
                    if (i == lastResource) {
                        resourceString = resourceString.concat(" and " + quantity + " " + Utility.toUpperCaseFirstLetter(resource.getName()));
                    } else {
                        resourceString = resourceString.concat(" " + quantity + " " + Utility.toUpperCaseFirstLetter(resource.getName()) + ",");
                    }
                }
            }
        }
        return resourceString;
    }

    /**
     * Sums the plan's resource items into a difference map and notes whether any asset items
     * exist; which branch then runs depends on the store settings.
     */
    public void purchasePlanBundle() {
        List<PlanItem> planitems = planBundle.getPlanItems();
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        boolean nonresourceItem = false;
        for (PlanItem planitem : planitems) {
            Object item = planitem.getItem();
            if (item instanceof DbResource) {
                DbResource.Resource resource = planitem.getDBResource().getResource();
                int quantity = planitem.getQuantity();
                // put replaces earlier entries, so two items for the same resource keep only the
                // later quantity.
                resourcesDifference.put(resource, quantity);
            } else if (item instanceof Asset) {
                nonresourceItem = true;
            }
        }
        // When store purchases are on, only the subscription request is sent here; if they are on
        // and no billing manager exists, nothing at all happens.
        if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
            KiwiGame.appBillingManager.requestSubscription(planBundle.productIdentificationNumber, User.getUserId());
        }
        // With store purchases off, the resources are granted at once, the server is told about
        // the purchase and the HUD is refreshed; the success hook runs even when the plan holds no
        // resources.
        if (!Config.MARKET_PURCHASE_ENABLED) {
            if (resourcesDifference.size() > 0) {
                User.updateResourceCount(resourcesDifference);
                ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, "subs", true);
                KiwiGame.uiStage.updateResources();
            }
            planBundle.onPlanPurchaseSuccess(nonresourceItem);
        }
    }
    @Override
    protected void pushRequiredTextureAssets() {
    }

    public Plan getPlan() {
        return planBundle;
    }
    /**
     * Clears the shared flag so that later code can treat the offer as not shown.
     */
    public static void disposeOnFinish() { 
    	subscriptionSalePopupShown = false;
    }

	@Override
	protected Map<String, String> getExtraParams(boolean closePopup) {
		HashMap<String, String> extra_params = new HashMap<String, String>();
		// String concatenation turns a null source into the text "null" rather than failing.
		extra_params.put("sub_category", ""+ this.source);
		return extra_params;
	}
}
