/*
 * Shows a timed bundle sale for one Plan, with the Plan's items in a horizontal scroll row, its
 * original and discounted prices, a countdown and a buy button. The plan constructors choose a
 * PopupDefinition named "bundle_sale_" plus the plan name, falling back to the generic
 * "bundle_sale" one. The main constructor then runs initializeLayout and initializeContent. A buy
 * click goes to purchasePlanBundle, and the TimeCounter calls endTimer when the sale runs out,
 * which stashes the popup and marks the plan expired. The static checkandActivate and
 * checkandValidate read the per-plan seen preference and the payer flags to decide whether the
 * sale applies. checkandActivate also schedules this popup or the last-chance popup.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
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

public class NewBundleSalePopUp extends PopUp implements TimerListenter {
    /**
     * Lookup prefix for the popup definition; the plan constructors first try it with "_" and the
     * plan name appended.
     */
    public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
    public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	
    /**
     * Prefix for the per-plan preference that stores the server epoch time when the sale was first
     * shown; "0" or absent means not yet seen.
     */
    private static String BUNDLE_SALE_SEEN = "bundle_sale_seen";
	private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
	
	protected Image backGroundImage;
	private VerticalContainer contentContainer;
	protected PopupDefinition myDef;
	protected Container bundleItemContainer;
	private Plan planBundle;
	protected Label3D titleLabel;
	private long currentEpochTime;
	private long endEpochTime;
	
	private static boolean checkForParticularLevel = false; 
	
	/**
	 * Boxed overload of the constructor below with the same behaviour; the Long values are unboxed
	 * when passed on, so a null argument throws a NullPointerException.
	 */
	public NewBundleSalePopUp(Plan plan, Long currentEpochTime, Long endTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, 
				PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) 
				, plan, currentEpochTime, endTime);
				
		// Writes the timestamp only while the stored value is still 0, so building the popup again
		// keeps the first-seen time. A stored value that is not numeric makes Long.parseLong
		// throw.
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0")) == 0)
			User.getUserPreferences().put( getPreferenceString(planBundle), "" +Utility.getCurrentEpochTimeOnServer());
		
	}
	
	public NewBundleSalePopUp(Plan plan, long currentEpochTime, long endTime) {
		this(WidgetId.BUNDLE_SALE_POPUP, PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name) == null ? PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID) : PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + "_" + plan.name), plan, currentEpochTime, endTime);
		
		if (Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0")) == 0){
			User.getUserPreferences().put( getPreferenceString(planBundle), "" + Utility.getCurrentEpochTimeOnServer());
		}
		
	}
	

	/**
	 * The fields must be set before the two init calls, because they read myDef.title, planBundle
	 * and both epoch times. initializeLayout must run first, since it creates contentContainer and
	 * backGroundImage, which initializeContent uses.
	 */
	public NewBundleSalePopUp(WidgetId widgetId, PopupDefinition def, Plan plan, long currentEpochTime, long endTime) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        myDef = def;
        planBundle = plan;
        this.currentEpochTime = currentEpochTime;
        this.endEpochTime = endTime;
        initializeLayout();
        initializeContent();
	}
	
	
	
	/**
	 * For a plan whose id is 12 this gives "bundle_sale_seen_12"; both static checks read this
	 * key.
	 */
	public static String getPreferenceString(Plan plan) {
		return BUNDLE_SALE_SEEN + "_" + plan.id ;
	}
	/**
	 * Key of a boolean preference; checkandActivate schedules the last-chance popup only while it
	 * reads false.
	 */
	public static String getLastChancePreferenceString(Plan plan) {
		return LAST_CHANCE_BUNDLE_SALE_SEEN + "_" + plan.id ;
		
	}
    protected void initializeLayout() {
    	
		// The title is placed 72 scaled units below the popup height; the Label3D is then fetched
		// back from the stack by POPUP_TITLE so the titleLabel field refers to it.
		GameStack titleStack = initTitleAndCloseButton(myDef.title.toUpperCase(), (int) height  - Config.scale(72), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_WHITE);
		titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
    	getCell(WidgetId.CLOSE_BUTTON).padRight(Config.scale(14)).padTop(Config.scale(11));
    	
    	Container timerContainer = new Container();
        // The content area is fixed at 631x293 scaled and centred in the popup; the background
        // image below gets the same size.
        contentContainer = new VerticalContainer(Config.scale(631), Config.scale(293));
        backGroundImage = new Image(UiAsset.getNinePatchWindowBackGround());
        contentContainer.x = (width - contentContainer.width) / 2 ;
        contentContainer.y = (height - contentContainer.height) / 2 ;
        
		backGroundImage.width = Config.scale(631);
		backGroundImage.height = Config.scale(293);
		// In holiday mode the Christmas image and a container shift of 10 left and 8 down replace
		// the nine-patch background. backGroundImage is then never added, but initializeContent
		// still sizes the scroll pane from its width and height.
		if(GameParameter.showHolidaySpecificAssets) {
    		
			TextureAssetImage backgroundImage = new TextureAssetImage(UiAsset.CHRISTMAS_BG.getAsset());
			backgroundImage.x = Config.scale(-30);
			backgroundImage.y = Config.scale(-25);
			contentContainer.addActor(backgroundImage);
			
        	contentContainer.x = ((width - contentContainer.width) / 2) - Config.scale(10) ;
	        contentContainer.y = ((height - contentContainer.height) / 2) - Config.scale(8) ;
    	}else {
    		contentContainer.addActor(backGroundImage);
    	}
		addActor(contentContainer);
		
        // add the timer to center float top
        TextureAssetImage timeImage = new TextureAssetImage(UiAsset.SALE_TIMER_LARGE.getAsset());
        timeImage.y = Config.scale(-16);
    	timeImage.x = Config.scale(-5);
        timerContainer.addActor(timeImage);
        // The counter runs from currentEpochTime to endEpochTime; with this popup as listener, it
        // calls endTimer when time runs out.
        TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), endEpochTime, this, currentEpochTime);
        timerContainer.add(counter).padLeft(Config.scale(55)).padTop(Config.scale(20));
        Label label = new Label(UiText.SALE_TIME_REMAINING_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        timerContainer.add(label).padTop(Config.scale(20)).padLeft(Config.scale(10));
        // The negative top padding lifts the timer row above the popup's top edge.
        add(timerContainer).top().padTop(Config.scale(-156));
        
        // The buy button sits at the bottom of the popup; the padding on the first cell of its own
        // table adjusts where its text sits inside the button.
        Cell<Button> button = addTextButton(UiAsset.SALE_BUTTON_BUY_NOW, UiAsset.SALE_BUTTON_BUY_NOW_H, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_20_BLACK), true).bottom().expandY().padBottom(Config.scale(17));
        ((Cell)button.getWidget().getCells().get(0)).padBottom(Config.scale(1));
  
    }
    
    
    
    
    
    protected void initializeContent(){
		Container bundleItemContainer = new Container();
        FlickScrollPane bundleSalePane = new FlickScrollPane(bundleItemContainer);
        List<PlanItem> planItems = planBundle.getPlanItems();
        int padleft = Config.scale(10);
        int itemsCount = 0;
        // With exactly two plan items the gap between them widens from 10 to 20 scaled units.
        if (planItems.size() == 2) {
        	padleft = Config.scale(20);
        }
        for (PlanItem planItem : planItems) {
            // Items with a zero or negative original quantity are not shown, and they don't count
            // toward itemsCount.
            if (planItem.getOriginalQuantity() <= 0) {
                continue;
            }
            BundleItem bundleItem = null;
            Object item  = planItem.getItem();
            if (item instanceof Asset) {
                bundleItem = new BundleItem((Asset)item , planItem.getOriginalQuantity());
            } else if (item instanceof DbResource) {
                bundleItem = new BundleItem((DbResource)item, planItem.getOriginalQuantity());
            }
            
            // Left padding goes only before the second and later shown items, so the first item
            // starts flush at the left.
            if(itemsCount != 0) {
            	bundleItemContainer.add(bundleItem).padLeft(padleft);
            } else {
            	bundleItemContainer.add(bundleItem);
            }
            
            itemsCount++;
        }
        
        // The pane is 20 scaled units narrower and 10 shorter than the background; the preferred
        // sizes are passed as strings built from ints.
        contentContainer.add(bundleSalePane).prefWidth("" + ((int) backGroundImage.width - Config.scale(20))).prefHeight("" + ((int) backGroundImage.height - Config.scale(10))).padTop(Config.scale(50));
        // The first flag leaves horizontal scrolling on and the second turns vertical scrolling
        // off; the scroll position then starts at the left end.
        bundleSalePane.setScrollingDisabled(false, true);
        bundleSalePane.setScrollX(0);
        
       	Container newContainer = new Container();
        // The negative top padding pulls the chest and price row up toward the scroll pane.
        contentContainer.add(newContainer).top().padTop(Config.scale(-20));
    
        Container priceContainer = new Container();
        
        TextureAssetImage chest = new TextureAssetImage(UiAsset.SALE_TREASURE_CHEST_LARGE);
        newContainer.add(chest).padTop(Config.scale(5)); 
        newContainer.add(priceContainer).bottom().padBottom(Config.scale(10)); 
       
        Label label = new Label(UiText.SALE_WORTH.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        priceContainer.add(label);
        
        // The old price label and a cross mark drawn over it share a Group sized to the cross
        // mark, so the table reserves exactly that space; the -60 and 16 paddings are not scaled.
        Group oldCostGroup = new Group();
        oldCostGroup.width = UiAsset.SALE_CROSS_MARK2.getWidth();
        oldCostGroup.height =  UiAsset.SALE_CROSS_MARK2.getHeight();
        priceContainer.add(oldCostGroup).padLeft(-60).padTop(16);
        Label label2 = new Label("$" + planBundle.getOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        TextureAssetImage crossMark  = new TextureAssetImage(UiAsset.SALE_CROSS_MARK2);
        oldCostGroup.addActor(label2);
        crossMark.y = Config.scale(5);
        oldCostGroup.addActor(crossMark);
 
        // Starts a second row, so the on-sale text and the discounted price appear below the worth
        // text and the crossed-out price.
        priceContainer.row();
        
        Label label3 = new Label(UiText.SALE_TEXT_ON_SALE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        priceContainer.add(label3).padLeft(Config.scale(5)).padTop(Config.scale(-10));
        Label label4 = new Label("$" + planBundle.getDiscountCost() + "!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        priceContainer.add(label4).padLeft(Config.scale(5)).padTop(Config.scale(-10));
    }
    
    
    @Override
    public String popupWidgetName() {
        // A plan named starter_pack gives "starter_pack_popup"; without a plan the widget id name
        // is used.
        return (planBundle != null) ? planBundle.name + "_popup" : widgetId.name();
    }
    

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
            	stash(true);
                break;
                
            case BUY_NOW:
            	// The purchase is started before the popup is stashed with false; the close button
            	// stashes with true.
            	purchasePlanBundle();
            
                stash(false);
                break;
            default:
            	
            	break;
        }
    }

	/**
	 * Collects the Plan's resource items into a difference map using getQuantity, while asset
	 * items only set hasAsset. It then either asks the billing manager for a market purchase or,
	 * when market purchases are disabled, grants the plan right away.
	 */
	public void purchasePlanBundle(){
		// add the resources from the plan
		List<PlanItem> planitems = planBundle.getPlanItems();
		boolean hasAsset = false;
		// The map is keyed by resource and filled with put, so if two plan items share a resource,
		// the later quantity replaces the earlier one.
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		for(PlanItem planitem : planitems){
			Object item  = planitem.getItem();
			if(item instanceof DbResource){
				DbResource.Resource resource = planitem.getDBResource().getResource();
				int quantity = planitem.getQuantity();
				resourcesDifference.put(resource, quantity);
			}else if(item instanceof Asset){
				hasAsset = true;
			}
		}
		// request for actual marketPurchase
		if( KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED){
	        // The product identification number and a source string (the bundle-sale source name
	        // followed by three commas) go to the billing manager; nothing is granted in this
	        // branch.
	        KiwiGame.appBillingManager.requestPurchase( planBundle.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName()+",,,");
		}
		// without market purchases, grant the plan directly
		if( !Config.MARKET_PURCHASE_ENABLED){
			// The resource update, server action and resource display refresh happen only when the
			// plan had resource items; onPlanPurchaseSuccess runs either way.
			if(resourcesDifference.size() > 0){
				User.updateResourceCount(resourcesDifference);
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesDifference, "inapp", true);
				KiwiGame.uiStage.updateResources();
			}
			planBundle.onPlanPurchaseSuccess(hasAsset);
			
			String asset_id = bundleSaleBoundHelperName(planBundle);
			// Only a bound helper whose id matches the helper-sale game parameter, ignoring case,
			// leads to the HUD check below.
			if(asset_id != null && asset_id.compareToIgnoreCase(GameParameter.GameParam.LE_HELPER_SALE_HELPER_ID.getValue()) == 0 ){
				Container container = KiwiGame.uiStage.getHUDIcon(WidgetId.HELPER_SALE_HUD_ICON);
    			if(container != null) {
    				// The container stored under the helper-sale id is cast to HelperSaleHUDIcon;
    				// the icon is removed only when its helper id also matches the purchased
    				// helper.
    				HelperSaleHUDIcon saleIcon =  (HelperSaleHUDIcon)container;
    				if(asset_id.compareToIgnoreCase(saleIcon.getHelper_id()) == 0){
        				KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
        			}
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
	 * The popup is stashed first, then the plan's sale status is set to EXPIRED.
	 */
	private void markPlanAsExpired(){
		stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);		
	}
	/**
	 * Returns false when no plan matches the name, when the payer rule excludes the plan, or when
	 * its bound helper is already owned. In every other case it returns true, whether or not a
	 * popup was scheduled.
	 */
	public static boolean checkandActivate(String planName,  long endTime) {
		boolean valid = false;
		long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		final List<Plan> results = AssetHelper.getPlanByID(planName, GenericDbHelper.DbType.GAME_DB);
		if(results == null || results.size() == 0) return valid;
        Plan planBundle = results.get(0);
        boolean payer = false;
        boolean kiwi_payer = false;
        // Any stored value other than "0" counts as a payer; the second flag is checked the same
        // way.
        if(!User.getUserPreferences().getString("payer_flag", "0").equals("0")){
            payer = true;
        }
        if(!User.getUserPreferences().getString( "kiwi_payer_flag_007", "0").equals("0")){
            kiwi_payer = true;
        }
    	// Empty branch that excludes the plan: a payer who has not seen this sale (seen value 0)
    	// and a plan with isForPayer false give valid false. For example, payer_flag "1", seen "0"
    	// and isForPayer false return false.
    	if(Long.parseLong(User.getPreference(NewBundleSalePopUp.getPreferenceString(planBundle), "0")) == 0L && !planBundle.isForPayer && (payer || kiwi_payer)  ) {
    		// payers who have not seen this sale yet don't get a non-payer plan
    	}else {
    		User.getLevel(DbResource.Resource.XP);
        	// Popups are scheduled only at the default location and not while visiting a
        	// neighbour, but the method still returns true elsewhere.
        	if(Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor  && !KiwiGame.isNeighborVillage  ) {
	    	    // The sale is still running only while endTime is later than the current server
	    	    // time; otherwise the last-chance path is taken.
	    	    if(endTime > currentEpochTime) {
    		        // skip the sale if its bound helper is already owned
	    	        String helper_id = BundleSalePopUp.bundleSaleBoundHelperName(planBundle);
                    if(helper_id != null) {
                        boolean helperAlreadyAvailable = false;
                        for(HelperActor helperActor : Helper.getAllHelpers()) {
                            if(helperActor.getHelperId().equals(helper_id)) {
                                helperAlreadyAvailable = true;
                                break;
                            }
                        }
                        // When the helper is already owned, the helper-sale HUD icon is removed
                        // and the method returns false before anything is scheduled.
                        if(helperAlreadyAvailable) {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
                            return false;
                        }
                    }
                    // The arguments are in the order plan, current time, end time, matching the
                    // parameters of this class's plan constructors.
                    ArrayList<Object> arguments = new ArrayList<Object>();
                    arguments.add(planBundle);
                    arguments.add(currentEpochTime);
                    arguments.add(endTime);
                    PopupGroup.getInstance().schedulePopUp(NewBundleSalePopUp.class, arguments);
                    // add the bundle sale HUD icon
                    KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class[]{Plan.class, long.class}, new Object[]{planBundle, endTime});
	    	        
            	}else{
                	// last chance popup
                	if(planBundle.name.startsWith("starter_pack")){
                		// Only plans whose name starts with starter_pack get a last-chance popup
                		// after the sale has ended, and only while the last-chance preference is
                		// false.
                		boolean lastChanceShown = User.getUserPreferences().getBoolean(NewBundleSalePopUp.getLastChancePreferenceString(planBundle));
                		if(!lastChanceShown){
                			ArrayList<Object> arguments = new ArrayList<Object>();
		                    arguments.add(planBundle);
		                    arguments.add(currentEpochTime);
		                    arguments.add(endTime);
		                    PopupGroup.getInstance().schedulePopUp(LastChanceBundleSalePopup.class, arguments);
                		}
                	}
                }
    		}
    		// Reached whenever the payer rule lets the plan through, including expired sales and
    		// non-default locations.
    		valid = true;
    	}
    	
    	return valid;
         
    }
	
    public Plan getPlan() {
        return planBundle;
    }
    
    /**
     * Returns the id of the first Asset item flagged as a bound helper, or null when there is none
     * or the item list is null.
     */
    public static String bundleSaleBoundHelperName(Plan plan){

        String helper_id = null;

        List<PlanItem> planItems = plan.getPlanItems();
        if(planItems != null){
            for(PlanItem planItem : planItems){
                Object item = planItem.getItem();
                if(item instanceof Asset ){
            		Asset asset = (Asset)item;
                	if(asset.isBoundHelper()){
                		helper_id = asset.id;
    	                break;
                	}
                }
            }
        }
        return helper_id;
    }
    
    /**
     * Applies the same payer rule as checkandActivate, with no side effects. It returns true if
     * the sale was already seen, the plan is for payers, or neither payer flag is set. A payer
     * with seen value 0 and isForPayer false gets false.
     */
    public static boolean checkandValidate(String planName) {
        boolean valid = false;
        final List<Plan> results = AssetHelper.getPlanByID(planName, GenericDbHelper.DbType.GAME_DB);
        if(results == null || results.size() == 0) return valid;
        Plan planBundle = results.get(0);
        boolean payer = false;
        int kiwi_payer = 0;
        if(!User.getUserPreferences().getString("payer_flag", "0").equals("0")){
            payer = true;
        }
        if(!User.getUserPreferences().getString( "kiwi_payer_flag_007", "0").equals("0")){
            kiwi_payer = 1;
        }
        if(Long.parseLong(User.getPreference(NewBundleSalePopUp.getPreferenceString(planBundle), "0")) != 0L || planBundle.isForPayer || (!payer && kiwi_payer == 0) ) {
            valid = true;
        }
        
        return valid;
    }
}
