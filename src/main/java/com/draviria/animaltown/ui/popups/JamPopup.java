/*
 * Shows a popup when the player lacks a resource, offering three ways to get more: a Tapjoy offer
 * wall, buying a bundle plan, or opening the resource shop. The static show methods work out the
 * shortfall, and showPopup picks a plan from the shop's exclusive plan list and adds a new
 * JamPopup to PopupGroup. The main constructor builds the title row, then the three option rows,
 * then fills them in showMinimumBundlePlan, which also makes this popup the rows' click listener.
 * click handles the chosen option and logs it, reusing the source, asset, quest and activity ids
 * that also go into the Tapjoy and billing payloads.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;
import com.draviria.intl.KiwiSkin.FontColor;
import com.draviria.intl.KiwiSkin.FontWeight;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the title row and for the three option rows, so every button
 * press arrives in click as a WidgetId.
 */
public class JamPopup extends PopUp  implements IClickListener
{
    /**
     * Holds the three option rows over a nine-patch background, placed at scaled (250, 33) inside
     * the popup.
     */
    protected VerticalContainer purchaseOptions;
    /**
     * The first row shows the Tapjoy offer, the second the best-value bundle and the third the
     * market link; the main constructor gives all three the same widget id.
     */
    protected Container purchaseOptionTapJoy1;
    protected Container purchaseOptionTapJoy2;
    protected Container purchaseOptionTapJoy3;
    /**
     * Each of these cells is null until showMinimumBundlePlan adds its button with padding and
     * alignment.
     */
    Cell<Button> tapJoyButton = null;
    Cell<Button> bestValueButton = null;
    Cell<Button> marketButton = null;
    Cell<Label> optionText1;
    Cell<Label> optionText2;
    Cell<Label> optionText3;
    Label3D titleLabel;
    Button closeButton;
    /**
     * Its id goes into payloads and event logs; null is allowed and gives an empty id there.
     */
    protected Asset activeAsset;
    /**
     * Set only by the main constructor; it is the plan bought when the best-value button is
     * pressed.
     */
    Plan minBundlePlan;
    /**
     * The main constructor stores the location resource of the passed resource here, while the
     * on-screen text uses the passed resource itself.
     */
    private DbResource.Resource resource = null;
    /**
     * An empty or null quest or activity id counts as absent in isPurchaseSourceValid.
     */
    protected  String questId = "";
    protected String activityId = "";
    /**
     * Stored as the name string, which may carry a suffix, so comparisons elsewhere are string
     * comparisons.
     */
    protected String source = JamPopupSource.OTHERS.getName();
    protected Container titleAndCloseTable = null;
    protected Label subTitle = null;

    /**
     * Its names are logged as the action taken, for example BEST_VALUE logs as "best_value".
     */
    public enum JamPopupAction{
        CANCEL,
        TAPJOY,
        BEST_VALUE,
        MARKET,
        BUNDLESALE;
        public String getName(){
            return Utility.toLowerCase(this.toString());
        }
    }

    /**
     * Sources are turned into lower-case names that tag logs, payloads and the shop redirect.
     */
    public enum JamPopupSource{
        QUEST_SKIP,
        QUEST_TASK_SKIP,
        SPEED_UP,
        EXPANSION,
        COMPLETE_ASSET,
        MARKET,
        DAILY_NEWS,
        RESOURCE_SINK,
        QUEST_PREACTIVATE,
        QUEST_EXPIRED,
        BUNDLESALE,
        CONTRACT_ASSET,
        HELPERSALE,
        CRAFT_ASSET,
        AXE_GENERATOR,
        INVENTORY_BUY_SLOT,
        SOCIAL_BUY_SLOT,
        UPGRADE_ASSET,
        INVENTORY_COLLECTABLE,
        EPIC_ARTIFACT,
        BUSY_HELPERS,
        INVITESLOT_COLLECTABLE,
        MINIGAME_SLOTS,
        LOST_CARGO,
        SCRATCH_TICKETS,
        MEMORY_GAME_START,
        BOGO_BUY,
        JACKPOT,
        MG_THREE_DOOR,
        OTHERS;

        public String getSuffix() {
            return suffix;
        }
        
        /**
         * Enum constants are single shared instances, so the suffix set here stays on the constant
         * for every later getName call until it is set again; returning this allows chaining.
         */
        public JamPopupSource setSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        private String suffix;
        private static String SEPERATOR = "_";
        /**
         * Put in front of the source name when redirecting to the shop, so SPEED_UP becomes
         * "market_jampopup_speed_up".
         */
        public static final String JAMPOPUP_REDIRECT_PREFIX = "market_jampopup_";
        /**
         * SPEED_UP with suffix "gold" gives "speed_up_gold"; with no suffix it gives "speed_up".
         */
        public String getName(){
            return Utility.toLowerCase(toString()) + (suffix == null ? "" : SEPERATOR + suffix);
        }
    }

    /**
     * Builds no title, option rows or plan, so minBundlePlan stays null and questId and activityId
     * keep their empty defaults.
     */
    public JamPopup(Resource resource, JamPopupSource source, Asset activeAsset, WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        this.resource = resource;
        this.activeAsset = activeAsset;
        this.source = source.getName();

    }

 	
    /**
     * Order matters: the title row must exist before showMinimumBundlePlan sets its text, and the
     * option containers must exist before it adds icons and buttons to them.
     */
    public JamPopup(Resource resource, JamPopupSource source, Plan plan, Asset activeAsset, String questId, String activityId) {

        super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
        this.resource = resource.getLocationResource();
        this.activeAsset = activeAsset;
        this.questId = questId;
        this.activityId = activityId;
        this.source = source.getName();
        minBundlePlan = plan;
        // "#" in the title text is replaced by the upper-cased plural resource name;
        // showMinimumBundlePlan later sets the same heading again.
        titleLabel = initTitleAndCloseContainer(UiText.JAM_POPUP_TITLE.getText().replace("#", Utility.toUpperCase(resource.getCamelNamePlural())), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,LabelStyleName.JAM_POPUP_TITLE);
        // All three rows get the same container id; the buttons inside them carry the distinct ids
        // that click switches on.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, Config.scale(45), Config.scale(27));
        showMinimumBundlePlan(resource, plan);
    }

    /**
     * Loads the title, button and number styles from the skin; it must run before titleLabelStyle
     * is read in initTitleAndCloseContainer.
     */
    private void initializeDefaultLayout() {
        titleLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_42_WHITE.getName(), LabelStyle.class);
        buttonStyle =  KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_BUTTON, TextButtonStyle.class);
        smallIntegerLabelStyle =  KiwiGame.getSkin().getStyle(Config.SKIN_SMALL_INTEGER_DESCRIPTION, LabelStyle.class);
    }
    
    /**
     * Builds the top row of the popup, the title with its close button, plus a subtitle, and
     * returns the title label so the caller can keep it.
     */
    protected Label3D initTitleAndCloseContainer(String labelText, UiAsset closeButton, UiAsset closeButtonHover, LabelStyleName labelStyleName) {
        initializeDefaultLayout();

        titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        titleLabel = new Label3D(labelText, KiwiGame.getSkin().getStyle (labelStyleName), "");
        int fontSize = Utility.getFontSize(titleLabelStyle);
        // The title's width is capped at the popup width minus the close button width minus a
        // scaled 80, which keeps it clear of the close button.
        Utility.getOptimizedLabel3D(titleLabel, labelText , fontSize, FontWeight.BOLD, Utility.getFontColor(titleLabelStyle.fontColor), 0, (int) width - closeButton.getWidth() - Config.scale(80));
        // The negative right pad lets the title cell stretch across the close button's width, so
        // the title is centred over the whole row.
        titleAndCloseTable.add(titleLabel).expand().center().padRight(-closeButton.getWidth());
        subTitle = new Label(UiText.JAM_POPUP_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
        // Centred by hand: with a popup width of 800 and a preferred width of 300, x is 250. The
        // subtitle is added as a free actor, so it does not change the table layout.
        subTitle.x = (width - subTitle.getPrefWidth())/2;
        subTitle.y = Config.scale(-10);
        titleAndCloseTable.addActor(subTitle);

        // Presses on this button reach click as CLOSE_BUTTON through the listener set above.
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(Config.scale(20)).padTop(Config.scale(15));
        add(titleAndCloseTable).expand().fillX().top();
        return titleLabel;
    }

    
    
   

    /**
     * Builds the vertical box that holds the three option rows.
     */
    public void initPurchaseOptionContainers(WidgetId option1WidgetId, WidgetId option2WidgetId, WidgetId option3WidgetId) {
    	purchaseOptions = new VerticalContainer(Config.scale(455), Config.scale(317));
    	// The background is sized to the same scaled 455 by 317 box and added before the rows, so
    	// it is drawn behind them.
    	Image backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
    	backGroundImage.width = Config.scale(455);
    	backGroundImage.height = Config.scale(317);
    	backGroundImage.x = 0;
    	backGroundImage.y = 0;
    	purchaseOptions.addActor(backGroundImage);
        purchaseOptionTapJoy1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option1WidgetId);
        purchaseOptionTapJoy2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option2WidgetId);
        purchaseOptionTapJoy3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, option3WidgetId);
        // Only the first row gets top padding and only the third gets bottom padding; all three
        // are shifted right by a scaled 5.
        purchaseOptions.add(purchaseOptionTapJoy1).center().expandY().padTop(Config.scale(15)).padLeft(Config.scale(5));
        purchaseOptions.add(purchaseOptionTapJoy2).center().expandX().padLeft(Config.scale(5));
        purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padBottom(Config.scale(8)).padLeft(Config.scale(5));
        purchaseOptions.x = Config.scale(250);
        purchaseOptions.y = Config.scale(33);
        addActor(purchaseOptions);
    }

    /**
     * The label is bold, black, scaled size 20 and capped at a scaled width of 180, and it is
     * placed at the given x and y as a free actor inside the row.
     */
    public Label addOptionText(Container optionContainer, LabelStyle style, String optionText, float x, float y) {
        Label label = Utility.getOptimizedLabel(null, optionText, Config.scale(20), FontWeight.BOLD, FontColor.BLACK, 0, Config.scale(180));
        label.x = x;
        label.y = y;
        optionContainer.addActor(label);
        return label;
    }

    /**
     * Sends clicks from all three rows to the given popup; showMinimumBundlePlan calls it with
     * this popup.
     */
    public void setTapjoyListeners(PopUp popup) {
        purchaseOptionTapJoy1.setListener(popup);
        purchaseOptionTapJoy2.setListener(popup);
        purchaseOptionTapJoy3.setListener(popup);
    }


    public void addPopupActor(UiAsset asset, float x, float y){

        TextureAssetImage image = new TextureAssetImage(asset);
        image.x = x;
        image.y = y;
        addActor(image);
    }

    /**
     * Requires the plan to have at least one plan item, since the first item's quantity is read,
     * and requires the title and option containers to be built already.
     */
    public void showMinimumBundlePlan(Resource resource, Plan plan){
        // The bundle quantity comes from the plan's first item only.
        int minBundle = ((PlanItem) plan.getPlanItems().toArray()[0]).getQuantity();
        double bundleCost = plan.getOriginalCost();
        String heading = UiText.JAM_POPUP_TITLE.getText().replace("#", Utility.toUpperCase(resource.getCamelNamePlural()));
        // The "#" in the EARN text becomes the upper-cased first letter of the plural name, and
        // the remaining letters are appended after the whole text.
        String tapJoyOptionString = UiText.EARN.getText().replace("#", Utility.toUpperCase(resource.getCamelNamePlural().substring(0, 1))) + (resource.getCamelNamePlural().substring(1));
        String gotoMarketOptionString = UiText.MORE_OPTION.getText();

        // Falls back to the given plan when no minimum bundle exists under its name; only its id
        // is used, for the Tapjoy row icon.
        Plan minPlan = AssetHelper.getMinimumBundle(plan.name);
        if(minPlan == null)minPlan = plan;

        // Icons come from the atlas "resources_shop/" plus the resource's absolute name, using the
        // region "plan-" plus the plan id, at 256 by 256.
        GameAssetManager.TextureAsset marketIcon = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(), "plan-" + plan.id, 256, 256);
        GameAssetManager.TextureAsset tapJoyIcon = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(), "plan-" + minPlan.id, 256, 256);
        // A quantity of 1500 with the plural "coins" gives "1,500 Coins".
        String bestValueOptionString = Utility.addCommas(minBundle) + " " + Utility.toUpperCase(resource.getCamelNamePlural().substring(0, 1)) + (resource.getCamelNamePlural().substring(1));
        // The price on the button is the plan's original cost, formatted as currency.
        String bestValueOptionButtonString = Utility.getFormattedCurrency(bundleCost);

        titleLabel.setText(heading);
        LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);

        TextureAssetImage textureAssetImage = new TextureAssetImage(tapJoyIcon);
        // 256 times 0.48828125 is 125, so the 256-pixel icon is drawn 125 units wide.
        textureAssetImage.scaleX = .48828125f;
        textureAssetImage.scaleY = .48828125f;
        textureAssetImage.x = Config.scale(10);
        textureAssetImage.y = Config.scale(22);
        purchaseOptionTapJoy1.addActor(textureAssetImage);
        addOptionText(purchaseOptionTapJoy1, style, tapJoyOptionString, Config.scale(120), Config.scale(35));
        tapJoyButton = purchaseOptionTapJoy1.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, UiText.JAM_POPUP_OPTIONS_FREE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON),true).expand().right().padRight(Config.scale(20));
        // Pads the first cell inside the button so its label sits a scaled 5 higher.
        tapJoyButton.getWidget().getCells().get(0).padBottom(Config.scale(5));

        TextureAssetImage marketIconImage = new TextureAssetImage(marketIcon);
        marketIconImage.scaleX = .48828125f;
        marketIconImage.scaleY = .48828125f;
        marketIconImage.x = Config.scale(10);
        marketIconImage.y = Config.scale(22);
        purchaseOptionTapJoy2.addActor(marketIconImage);
        addOptionText(purchaseOptionTapJoy2, style, bestValueOptionString, Config.scale(120), Config.scale(35));
        bestValueButton = purchaseOptionTapJoy2.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_BESTVALUE_OPTION, bestValueOptionButtonString, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(Config.scale(20));
        bestValueButton.getWidget().getCells().get(0).padBottom(Config.scale(5));

        // The scaled x of -15 makes this badge stick out past the left edge of the second row.
        TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
        greatValue.x = Config.scale(-15);
        greatValue.y = Config.scale(50);
        purchaseOptionTapJoy2.addActor(greatValue);

        TextureAssetImage marketImage = new TextureAssetImage(UiAsset.MARKET_IMAGE);
        marketImage.scaleY = .75f;
        marketImage.scaleX = .75f;
        // Unlike the other icons, the market image is a table cell, with an unscaled left pad of
        // 14 and a negative top pad that lifts it.
        purchaseOptionTapJoy3.add(marketImage).expand().left().padLeft(14).padTop(Config.scale(-27));
        addOptionText(purchaseOptionTapJoy3, style, gotoMarketOptionString, Config.scale(120), Config.scale(35));
        marketButton = purchaseOptionTapJoy3.addTextButton(UiAsset.BUTTON_SMALL_V2, UiAsset.BUTTON_SMALL_V2_H, WidgetId.JAMPOPUP_MARKET_OPTION, UiText.GO.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true).expand().right().padRight(Config.scale(20));
        marketButton.getWidget().getCells().get(0).padBottom(Config.scale(5));
        // Done last, after every button exists, so every row sends its clicks to this popup.
        setTapjoyListeners(this);
    }
    /**
     * The action defaults to cancel and the event is logged after the switch for every widget id,
     * including ids with no case.
     */
    @Override
    public void click(WidgetId widgetId) {
        String assetId = "";
        if(activeAsset != null) assetId = activeAsset.id;
        String actionTaken = JamPopupAction.CANCEL.getName();

        switch (widgetId) {
            case CLOSE_BUTTON:
            	stash(false);
            	actionTaken = JamPopupAction.CANCEL.getName();
                // The web view key is "jampopup" followed by the lower-cased resource enum name.
                KiwiGame.deviceApp.checkWebView("jampopup"+ resource.name().toLowerCase(), true);
                break;
            case JAMPOPUP_TAPJOY_OPTION:
                stash(false);
                // A pipe-separated payload: source "speed_up", asset "farm" and quest "q7" with no
                // activity give "speed_up|farm|q7|".
                String devPayLoad = source + "|" + assetId + "|" + questId +"|"+ activityId;
                KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource, devPayLoad);
                actionTaken = JamPopupAction.TAPJOY.getName();
                break;
            case JAMPOPUP_BESTVALUE_OPTION:
                // The purchase is requested before the popup is stashed, using the plan chosen in
                // showPopup.
                purchaseResource(minBundlePlan);
            	stash(false);
                actionTaken = JamPopupAction.BEST_VALUE.getName();
            	break;
            case JAMPOPUP_MARKET_OPTION:
                stash(false);
                actionTaken = JamPopupAction.MARKET.getName();
                // Reuses an open shop popup if there is one, otherwise the stage's market; the
                // shop is opened on the resource with the prefixed source.
                Shop popUp = (Shop)PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                if(popUp == null) popUp = KiwiGame.uiStage.market;
                PopupGroup.addPopUp(popUp);
                popUp.initResourceShop(resource, JamPopupSource.JAMPOPUP_REDIRECT_PREFIX  + source);
                break;
        }

        EventManager.logJamPopupEvent(User.getLevel(Resource.XP), source, actionTaken, assetId, questId, activityId);
    }
    
    /**
     * The first plan item's quantity is what gets credited locally when market purchases are
     * turned off.
     */
    public void purchaseResource(Plan selectedPlan){
        int value = ((PlanItem) selectedPlan.getPlanItems().toArray()[0]).getQuantity();
        String assetName= "";
        // Billing is requested only when the purchase source passes the check, a billing manager
        // exists and market purchases are on; the payload is comma-separated.
        if(isPurchaseSourceValid()){
            if(activeAsset != null) assetName= activeAsset.id;
            if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED)
                KiwiGame.appBillingManager.requestPurchase(selectedPlan.productIdentificationNumber, source +"," + assetName+"," + questId + "," + activityId);

        }
        // With market purchases off, the plan is recorded through the server, a fixed preference
        // key is set to "1" and local counts grow by the plan quantity.
        if(!Config.MARKET_PURCHASE_ENABLED){
            Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            resourcesDifference.put(resource,  value);
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, selectedPlan, "", source,assetName, questId, activityId, resourcesDifference, "inapp", true);
            User.setPreference("kiwi_payer_flag_007", "1");
            User.updateResourceCount(resourcesDifference);
        }
    }

    /**
     * True when there is an asset, a non-empty quest or activity id, one of the listed source
     * names, or a name starting with "mg_", as MG_THREE_DOOR's "mg_three_door" does.
     */
    private boolean isPurchaseSourceValid(){
        return ( activeAsset != null || (questId != null && !questId.equals("")) || (activityId != null && !activityId.equals("")) || source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName())
                || source.equals(JamPopupSource.HELPERSALE.getName()) || source.equals(JamPopupSource.CRAFT_ASSET.getName()) || source.equals(JamPopupSource.SOCIAL_BUY_SLOT.getName()) || source.equals(JamPopupSource.SCRATCH_TICKETS.getName())
                || source.equals(JamPopupSource.MEMORY_GAME_START.getName()) || source.equals(JamPopupSource.JACKPOT.getName()) || (source.startsWith("mg_")) );

    }

    /**
     * Focus changes need no handling here.
     */
    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }


    /**
     * The shortfall is the cost minus the balance: a cost of 300 with 120 held asks for 180.
     * Returns true only when a popup was opened.
     */
    public static boolean show(Asset asset, Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId, boolean shouldCheckCosts){
        boolean showJamPopup = false;

        if(resource != null && User.getResourceCount(resource) < resourceCost){
            int minBundle = resourceCost - User.getResourceCount(resource);
            return showPopup(resource,minBundle, source, asset, questId, activityId);
        } else{
            // The asset's costs are checked only when the explicit resource is enough and checking
            // is asked for, which needs a non-null asset.
            if(shouldCheckCosts){
                Collection<AssetCost> list = asset.getCosts();
                // The first cost with a non-negative quantity that the balance cannot cover opens
                // the popup, so the collection's order decides which resource is shown.
                for(int i=0;i<list.toArray().length;i++){
                    AssetCost aCost = (AssetCost)list.toArray()[i];
                    if(aCost.quantity >=0){
                        Resource costResource = aCost.getResource();
                        if(User.getResourceCount(costResource) < aCost.getCostAfterAnyDiscount()){
                            int minBundle =  (aCost.getCostAfterAnyDiscount() - User.getResourceCount(costResource));
                            return showPopup(costResource, minBundle, source, asset, questId, activityId);
                        }
                    }
                }
            }
        }
        return showJamPopup;
    }

    /**
     * Passes false, so only the explicit resource is checked and the asset's costs are skipped.
     */
    public static boolean showHelperAxeSale(Asset asset, Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId){

        return show(asset, resource, resourceCost, source, questId, activityId, false);

    }

    /**
     * Asset costs are scanned only when resource is null; a non-null resource that is enough
     * returns false without looking at the asset.
     */
    public static boolean show(Asset asset, Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId){

        boolean showJamPopup = false;
        if(resource == null || User.getResourceCount(resource) < resourceCost ){
            if(resource != null && User.getResourceCount(resource) < resourceCost ){
                int minBundle = resourceCost - User.getResourceCount(resource);
                // Records the missing resource and its required amount as a breadcrumb before
                // showing the popup.
                KiwiGame.deviceApp.leaveBreadCrumbs("Not enough " + resource.getAbsoluteName() + "   Required: " + resourceCost);
                showJamPopup = showPopup(resource,minBundle, source, asset, questId, activityId);
            } else {
                Collection<AssetCost> list = asset.getCosts();
                for(int i=0;i<list.toArray().length;i++){
                    AssetCost aCost = (AssetCost)list.toArray()[i];
                    if(aCost.quantity >=0){
                        Resource costResource = aCost.getResource();
                        if(User.getResourceCount(costResource) < aCost.getCostAfterAnyDiscount()){
                            int minBundle =  (aCost.getCostAfterAnyDiscount() - User.getResourceCount(costResource));
                            KiwiGame.deviceApp.leaveBreadCrumbs("Not enough " + costResource.getAbsoluteName() + " for asset: " + asset.name +"    Required: " + aCost.getCostAfterAnyDiscount());
                            return showPopup(costResource,minBundle, source, asset, questId, activityId);
                        }
                    }
                }
            }

        }
        return showJamPopup;
    }

    /**
     * With plans of 100, 500 and 1000 and a shortfall of 180, the 500 plan is chosen; a shortfall
     * of 2000 takes the last plan, 1000. The plan list must not be empty, and the method always
     * returns true.
     */
    private static boolean showPopup(Resource res, int minCost, JamPopupSource source, Asset activeAsset, String questId, String activityId) {

        Plan plan = null;
        String planName =  res.getPlanName() ;
        List<Plan> planList = Shop.getExclusivePlanList(planName);

        // First plan covering the shortfall, otherwise the last plan in the list
        int index = 0;
        for( Plan candidate : planList ){
            int resource = ((PlanItem) candidate.getPlanItems().toArray()[0]).getQuantity();
            if( resource >= minCost){
                plan = candidate;
                index = planList.indexOf(candidate);
                break;
            }
        }

        if( plan == null ){
            plan = planList.get(planList.size()-1);
            index = planList.size()-1;
        }
        // Opening happens by adding the new popup to PopupGroup.
        PopupGroup.addPopUp( new JamPopup( res, source, plan, activeAsset, questId, activityId));

        return true;
    }
    /**
     * Registers the option row background as a texture this popup needs.
     */
    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
    }
    
    public Asset getActiveAsset(){
    	return activeAsset;
    }
    
    /**
     * After the main constructor this returns the location resource, not the resource passed to
     * show.
     */
    public Resource getActiveResource(){
    	return resource;
    }
 }
