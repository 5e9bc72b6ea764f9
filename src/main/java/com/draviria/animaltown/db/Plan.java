package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.AndroidCustomLogger;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plan is group of items like assets and resources that can be bought as collection of items.
 * For eg, Sale is plan which is group of special assets and resources. <br>
 * <br>
 * Instances of these can be fetched from database using {@link AssetHelper#getPlans()}.
 * 
 */
@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {
        
    /**
     * Single day represented in seconds.
     */
    public static final long ONE_DAY = 86400L;
    
    /**
     * Type of sale which is exclusive only for new user.
     */
    public static String EXCLUSIVE_PREFIX = "exclusive";
    
    /* Members which reflects columns in table */
    
    /** Plan id. */
    @DatabaseField(columnName = "plan_id", id = true)
    public int id;

    /** Plan name. */
    @DatabaseField
    public String name;

    /** Plan description. */
    @DatabaseField
    public String description;

    /** Cost of binoculars required for plan. Non-zero in case where only these are accepted as currency. */
    @DatabaseField(columnName = "cost_binoculars")
    private int costBinoculars;

    /** Cost of silver required for plan. Non-zero in case where only these are accepted as currency. */
    @DatabaseField(columnName = "cost_silver")
    private int costSilver;

    /** Cost of crystal required for plan. Non-zero in case where only these are accepted as currency. */
    @DatabaseField(columnName = "cost_crystal")
    private int costCrystal;
    
    /** 
     *  Original real money cost of the plan. Used when no discount cost is set.
     */
    @DatabaseField
    private double cost;
    
    /** Actual cost for which plan will be sold. */
    @DatabaseField(columnName = "discount_cost")
    private double discountCost;

    /**
     *  Cost of gold required for plan. Non-zero in case where only these are accepted as currency.
     */
    @DatabaseField(columnName = "cost_gold")
    private int costGold;
    
    /** Product identification number. This would be unique for each product registered on play store. */
    @DatabaseField(columnName = "product_identification_number")
    public String productIdentificationNumber;
    
    /** Type of plan. */
    @DatabaseField(columnName = "plan_type")
    public String planType;
    
    /** Time from which plan would be available. Server time in epoch seconds. */
    @DatabaseField(columnName = "start_sale_time")
    public long startSaleTime;
    
    /** Time till which plan would be active. Server time in epoch seconds. */
    @DatabaseField(columnName = "expiry_sale_time")
    private long expirySaleTime;
    
    /** Version used to identify change. */
    @DatabaseField
    public int version;
    
    /** Minimum level from which this plan would be enabled. */
    @DatabaseField(columnName = "min_level")
    public int minLevel;
    
    /** Order in which plans sorted wrt display_order. */
    @DatabaseField(columnName = "display_order")
    public int displayOrder;
    
    /** Designed to be used for plan which show/hidden only for payer. If TRUE plan will be available only for payer, For all plan FALSE. */
    @DatabaseField(columnName = "is_for_payer")
    public boolean isForPayer;
    
    /** Duration of the sale in minutes, counted from when the user saw it. Used when greater than zero. */
    @DatabaseField(columnName = "expiry_sale_duration")
    public long expirySaleDuration;

    /**  List of plan items which represent what is this plan offers. */
    private List<PlanItem>          planItems;
    
    /** Current status of plan. */
    private SaleStatus saleStatus = SaleStatus.INACTIVE;
    
    /** A flag which tells a bound helper of this plan is being bought. */
    private boolean 				boundHelperBuyFlag =false;
    
    /** Default Empty constructor. */
    public Plan() {
        
    }
    
    Plan(final int id, final String name, final String description, final double cost, final int costGold, final String productIdentificationNumber) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.cost = cost;
        this.costGold = costGold;
        this.productIdentificationNumber = productIdentificationNumber;
    }
    
    /**
     * Sets the sale status.
     *
     * @param saleStatus the sale status
     */
    public void setSaleStatus(SaleStatus saleStatus) {
        this.saleStatus = saleStatus;
    }
    
    /**
     * Gets the sale status.
     *
     * @return the sale status
     */
    public SaleStatus getSaleStatus() {
        return saleStatus;
    }
    
    /**
     * Gets the plan items.
     *
     * @return the plan items
     */
    public List<PlanItem> getPlanItems() {
        // Loads the items lazily and caches them. An empty list counts as not loaded, so a plan
        // with no items queries AssetHelper on every call.
        if(planItems == null || planItems.size() == 0){
            planItems = AssetHelper.getPlanItemFC(this);
        }
        return planItems;
    }

    /**
     * Returns the quantity of given resource in this plan.
     * 
     * @param type
     *            the type (CRYSTAL, GOLD, SILVER)
     * @return resource quantity
     */
    public int getResourceQuantity(final DbResource.Resource type) {
        for (PlanItem item : getPlanItems()) {
            // The resource id is matched case-insensitively against the type's absolute name. The
            // first match wins, and 0 is returned when no item matches.
            if (item.getDBResource().id.equalsIgnoreCase(type.getAbsoluteName())) {
                return item.getQuantity();
            }
        }
        return 0;
    }
    
    /**
     * Gets the resource quantity.
     *
     * @param dbResource the db resource
     * @return the resource quantity
     */
    public int getResourceQuantity(final DbResource dbResource){
        int quantity = 0;
        List<PlanItem> items = getPlanItems();
        // Returns the quantity of the first matching item, or 0 when none matches.
        for (PlanItem item : items) {
            if (item.getDBResource().id.equals(dbResource.id)){
                quantity = item.getQuantity();
                return quantity;
            }
        }
        return quantity;
    }

    @Override
    public String toString() {
        return "[Plan: name: " + this.name + ", desc: " + this.description + 
            ", cost: " + this.cost + 
            "productIdentificationNumber =" + this.productIdentificationNumber + " ]";
    }
    
    /**
     * Gets the sale plans those are available at current time, where {@link #startSaleTime} <= seconds and either
     * seconds < {@link #getExpirySaleTimeADayAfter()} or the plan has an {@link #expirySaleDuration}.
     *
     * @param currentTimeSeconds the current time seconds
     * @return the sale plans
     */
    public static List<Plan> getSalePlans(long currentTimeSeconds) {
        List<Plan> allPlans = AssetHelper.getPlans();
        List<Plan> salePlans = new ArrayList<Plan>();
        for (Plan plan : allPlans) {
            // A plan is listed once it has started and either is less than a day past its fixed
            // expiry or has a per-user duration. With expirySaleTime 1000 and now 87000, 1000 +
            // 86400 = 87400 > 87000, so it is still listed. Duration-based plans pass no matter
            // what expirySaleTime holds.
            if (plan.startSaleTime <= currentTimeSeconds
                    && (plan.getExpirySaleTimeADayAfter() > currentTimeSeconds || plan.expirySaleDuration > 0)) {
                salePlans.add(plan);
            }
        }
        return salePlans;
    }
    
    /**
     * Gets the expiry sale time.
     *
     * @return the expiry sale time
     */
    public long getExpirySaleTime(){
        // With a per-user duration, expiry counts from when this user first saw the sale, not from
        // expirySaleTime. The seen time is kept in user preferences as a string, and "0" means not
        // seen yet.
        long expirySaleTime = this.expirySaleTime;
        if(this.expirySaleDuration > 0){
        	long movableBundleSeenTime = Long
					.parseLong(User.getUserPreferences().getString(
							BundleSalePopUp.getPreferenceString(this), "0"));
			// While the sale is unseen, the current server time is used. The expiry then moves
			// forward with every call until a seen time is stored.
			if (movableBundleSeenTime == 0L) {
				// movableBundleSeen Time is 0 then it mean to user haven't
				// watched the sale so we will put here current server time
				movableBundleSeenTime = Utility.getCurrentEpochTimeOnServer();
			}
			// expirySaleDuration is in minutes, converted here to seconds.
			expirySaleTime = movableBundleSeenTime + (this.expirySaleDuration * 60);
        }
        return expirySaleTime;
    }
    
    /**
     * Gets the expiry sale time A day after if actual expiry is missed.
     *
     * @return the expiry sale time A day after
     */
    private long getExpirySaleTimeADayAfter() {
        // The one-day grace applies only to the fixed expirySaleTime, never to the duration-based
        // expiry.
        return this.expirySaleTime + ONE_DAY;
    }

    /**
     * Gets the nearest ceil plan by checking resource (based on its type) and query user exclusive sale plans.
     *
     * @param type the type
     * @param quantity the quantity
     * @return the nearest ceil plan
     */
    public static Plan getNearestCeilPlan(DbResource type, int quantity) {
    	
        // Looks up plans named "exclusive_" plus the lowercased resource id. At least one such
        // plan with at least one item must exist, because get(0) throws on an empty list. A failed
        // query leaves the list empty.
        String planName = "exclusive_" + Utility.toLowerCase(type.id);
        List<Plan> allCeilPlans = new ArrayList<Plan>();
        try {
            QueryBuilder<Plan, Integer> qb = AssetHelper.getPlanDao().queryBuilder();
            qb.where().eq("name", planName);
            allCeilPlans = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The search keeps the item with the largest original quantity that does not exceed the
        // requested quantity, falling back to the first item of the first plan when none fits.
        PlanItem nearestFloorPlanItem = null;
        for (Plan plan : allCeilPlans) {
            List<PlanItem> planItems = plan.getPlanItems();
            for (PlanItem planItem : planItems) {
                if (planItem.getOriginalQuantity() <= quantity) {
                    if(nearestFloorPlanItem == null){
                        nearestFloorPlanItem = planItem;
                        continue;
                    }
                    // The strict comparison keeps the earlier item when two items have the same
                    // original quantity.
                    if (nearestFloorPlanItem.getOriginalQuantity() < planItem.getOriginalQuantity()) {
                        nearestFloorPlanItem = planItem;
                    }
                }
            }
        }
        if (nearestFloorPlanItem == null) {
            nearestFloorPlanItem = allCeilPlans.get(0).getPlanItems().get(0);
        }
        return nearestFloorPlanItem.getPlan();
    }

    @Override
    public int hashCode() {
        // Hash and equality depend only on id, so two Plan objects with the same id are treated as
        // the same plan.
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because getClass is compared, a subclass instance never equals a plain Plan, even with
        // the same id.
        if (getClass() != obj.getClass())
            return false;
        Plan other = (Plan) obj;
        if (id != other.id)
            return false;
        return true;
    }
 
    /**
     * Adds the asset items of this plan to the user's inventory.
     *
     */
    public void assetPlansPurchase(boolean nonresourceItems, boolean userDataUpdate, boolean async){
    	if(nonresourceItems){
            int currentInventorySlot = 0;
            int inventoryItemCount = 0;
            // iterate through all the entries in the plan item
            List<PlanItem> planItems = this.getPlanItems(); 
            for (PlanItem planItem : planItems) {
                Object item = planItem.getItem();
                //check if the item instance is of type asset .
                if (item instanceof Asset) {
                    Asset asset = (Asset) item;
                    //Check if its a boundhelper
                    if (asset.isBoundHelper()) {
                        asset.startPurchase();
                        boundHelperBuyFlag = true;
                        continue;
                    }

                    // Free slots are checked once per asset plan item, before its units are added.
                    // When none are free, one extra slot is counted for the item, whatever its
                    // quantity.
                    currentInventorySlot = User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount;
                    if (currentInventorySlot <= 0) {
                        inventoryItemCount++;
                    }
                    //Add to inventory & encyclopedia
                    for (int i = 0; i < planItem.getQuantity(); i++) {
                        UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
                        userAsset.setInventoryItem(true);
                        userAsset.addUserAssetToInventory();
                        ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, async);
                    }
                }

            }
            // Runs only if the user already has the inventorycollectable entry. Local counts
            // change only when userDataUpdate is set, but the COLLECTABLE_UPDATE action is always
            // sent with the computed new count.
            if (inventoryItemCount > 0 && User.getCollectables().containsKey("inventorycollectable")) {
                int oldCount = User.getCollectableCount("inventorycollectable");
                int newCount = oldCount + inventoryItemCount;
                if(userDataUpdate){
                    User.getCollectables().put("inventorycollectable", newCount);
                    User.addCollectableCount(AssetHelper.getCollectableById("inventorycollectable"), inventoryItemCount, null, null);
                }
                Map<String, String> extraParams = new HashMap<String, String>();
                extraParams.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
                ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", inventoryItemCount, newCount, null, async, extraParams);
            }
    	}	
    }
    
    /**
     * Purchase success.
     * @param nonresourceItems whether the plan contains non resource items
     */
    public void onPlanPurchaseSuccess(boolean nonresourceItems){
    	setPlanStatusOnPurchase(this, nonresourceItems);
    }
    
    /**
     * Subscription purchase success.
     *
     * @param orderId the order id
     * @param productId the product id
     * @param developerPayload the developer payload
     * @param packageName the package name
     * @param purchaseToken the purchase token
     * @param notificationId the notification id
     * @param purchaseTime the purchase time
     * @param nonce the nonce
     */
    public static void onSubscriptionPlanPurchaseSuccess(String orderId,
            String productId, String developerPayload, String packageName,
            String purchaseToken, String notificationId, long purchaseTime, long nonce) {

        // Null arguments are replaced so the lookup, the log strings and the payload split below
        // never see null. A productId of "-1" leads to the no-plan branch unless a plan has that
        // product id.
        if (productId == null) {
            productId = "-1";
        }

        if (developerPayload == null) {
            developerPayload = "";
        }

        if (packageName == null) {
            packageName = "";
        }
        boolean nonresourceItems = false;
        /*
         * Get the plan from DB by its product id and look up the resources
         * and the quantities associated with it.
         */
        Plan plan = AssetHelper.getPlansWithProductId(productId);
        // The store reported a successful purchase, but no local plan matches its product id. The
        // purchase is only logged, and no resources or server action are applied.
        if (plan == null) {
            // No plan matches the purchased product; log the details.
            if (Gdx.app != null) {
                Gdx.app.log("PlanPurchase",
                    "Plan purchase successful with no plan id. Tx details: productId=" +
                     productId +
                     ", orderId=" +
                     orderId +
                     ", developerPayload=" +
                     developerPayload);
            }
            KiwiGame.deviceApp.leaveBreadCrumbs("PlanPurchasePlan purchase successful with no plan id. Tx details: productId=" +
                productId + ", orderId=" + orderId +
                ", developerPayload=" + developerPayload);
            KiwiGame.deviceApp.logHandledExceptions(new PlanException(
                    LogEventType.PLAN_PURCHASE_ERROR.toString()));
            AndroidCustomLogger.getInstance().log("Plan purchase successful with no plan id. Tx details: productId=" +
                            productId + ", orderId=" + orderId +
                            ", developerPayload=" + developerPayload);
            AndroidCustomLogger.getInstance().handleException(null, LogEventType.PLAN_PURCHASE_ERROR);
        }
        else {
            int size = plan.getPlanItems().size();
            PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);
            if (KiwiGame.analyticsTracker != null)
            {
                KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name,
                        plan.name + "_" + plan.id, plan.getActualCost());
            }
            /*
             * we need to increment the resource quantities per plan as
             * associates. Keep track of the total difference of resources.
             */
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            for (int i = 0; i < size; i++) {
                    Object item = planItems[i].getItem();
                    if (item instanceof DbResource) {
                            // put overwrites, so if two items map to the same resource, only the
                            // last quantity is kept.
                            resourcesDifference.put(planItems[i].getDBResource().getResource(), planItems[i].getQuantity());
                    }
                    else {
                        /*
                         * Asset items will be added to the user's inventory in a separate call.
                         */
                        nonresourceItems = true;
                    }
            }
            /*
             * First time payer check
             */
            String userPreferencePayer = User.getPreference("kiwi_payer_flag_007", "0");
            if (userPreferencePayer.equals("0") && KiwiGame.analyticsTracker != null) {
                KiwiGame.analyticsTracker.trackPayerFlag();
            }
            User.setPreference("kiwi_payer_flag_007", "1");
            // A limit of -1 keeps trailing empty fields, so "a,b,," yields four entries. Any
            // payload that does not split into exactly four parts is sent as four empty strings.
            String[] sswscArr = developerPayload.split(",", -1);
            if (sswscArr.length != 4) {
                sswscArr = new String[4];
                sswscArr[0] = "";
                sswscArr[1] = "";
                sswscArr[2] = "";
                sswscArr[3] = "";
            }
            // This subscription path sends PURCHASE_PLAN but does not call
            // User.updateResourceCount the way the in-app path does.
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, sswscArr[0], sswscArr[1], sswscArr[2], sswscArr[3], resourcesDifference, 
                    packageName, purchaseToken, notificationId, developerPayload, purchaseTime, nonce,
                    KiwiGame.appBillingManager.getBillingApiVersionTag(), "subs", true );
            setPlanStatusOnPurchase(plan, nonresourceItems);
        }
    }
    
    /**
     * Callback to be invoked on success a plan. This update plan status in {@link BundleSaleHUDIcon} (if any).
     *
     * @param orderId the order id
     * @param productId the product id
     * @param developerPayload the developer payload
     * @param packageName the package name
     * @param purchaseToken the purchase token
     * @param notificationId the notification id
     * @param purchaseTime the purchase time
     * @param nonce the nonce
     */
    public static void onPlanPurchaseSuccess(String orderId,
            String productId, String developerPayload, String packageName,
            String purchaseToken, String notificationId, long purchaseTime, long nonce) {

        if (productId == null) {
            productId = "-1";
        }

        if (developerPayload == null) {
            developerPayload = "";
        }

        if (packageName == null) {
            packageName = "";
        }
        boolean nonresourceItems = false;
        /*
         * Get the plan from DB by its product id and look up the resources
         * and the quantities associated with it.
         */
        Plan plan = AssetHelper.getPlansWithProductId(productId);
        if (plan == null) {
            // No plan matches the purchased product; log the details.
            if (Gdx.app != null) {
                Gdx.app.log("PlanPurchase",
                    "Plan purchase successful with no plan id. Tx details: productId=" +
                     productId +
                     ", orderId=" +
                     orderId +
                     ", developerPayload=" +
                     developerPayload);
            }
            KiwiGame.deviceApp.logHandledExceptions(new PlanException(
                    LogEventType.PLAN_PURCHASE_ERROR.toString()));
            AndroidCustomLogger.getInstance().log("Plan purchase successful with no plan id. Tx details: productId=" +
                            productId + ", orderId=" + orderId +
                            ", developerPayload=" + developerPayload);
            AndroidCustomLogger.getInstance().handleException(null, LogEventType.PLAN_PURCHASE_ERROR);
        }
        else {
            int size = plan.getPlanItems().size();
            PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[size]);
            if (KiwiGame.analyticsTracker != null)
            {
                KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name,
                        plan.name + "_" + plan.id, plan.getActualCost());
            }
            /* Notify Tapjoy of the in-app payment */ 
            KiwiGame.tapjoyInstance.notifyOnInAppPayment();
            /*
             * we need to increment the resource quantities per plan as
             * associates. Keep track of the total difference of resources.
             */
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            for (int i = 0; i < size; i++) {
                    Object item = planItems[i].getItem();
                    if (item instanceof DbResource) {
						/*
						 * While purchasing a single subscribable item, only get
						 * the subscribed quantity, not the full quantity
						 */
						if ((size == 1) && ShopPlanItem.isSubsApplicable(planItems[i])) {
							resourcesDifference.put(planItems[i].getDBResource().getResource(),
									planItems[i].getSubscribedQuantity());
						} else {
							resourcesDifference.put(planItems[i].getDBResource().getResource(),
									planItems[i].getQuantity());
						}
                    }
                    else {
                        /*
                         * Asset items will be added to the user's inventory in a separate call.
                         */
                        nonresourceItems = true;
                    }
            }
            /*
             * First time payer check
             */
            String userPreferencePayer = User.getPreference("kiwi_payer_flag_007", "0");
            // The flag must be read before setPlanStatusOnPurchase sets it to "1". Otherwise
            // trackPayerFlag would never fire for a first-time payer.
            if (userPreferencePayer.equals("0") && KiwiGame.analyticsTracker != null) {
                KiwiGame.analyticsTracker.trackPayerFlag();
            }
            String[] sswscArr = developerPayload.split(",", -1);
            if (sswscArr.length != 4) {
                sswscArr = new String[4];
                sswscArr[0] = "";
                sswscArr[1] = "";
                sswscArr[2] = "";
                sswscArr[3] = "";
            }
            ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, sswscArr[0], sswscArr[1], sswscArr[2], sswscArr[3], resourcesDifference, 
                                 packageName, purchaseToken, notificationId, developerPayload, purchaseTime, nonce,
                                 KiwiGame.appBillingManager.getBillingApiVersionTag(),"inapp",true);
            
            // Resources are credited locally right after the server action is queued, and before
            // asset items are handled in setPlanStatusOnPurchase.
            User.updateResourceCount(resourcesDifference);
            setPlanStatusOnPurchase(plan, nonresourceItems);
        }

    }
    
    /**
     * Sets the plan status on purchase.
     *
     * @param plan the purchased plan
     * @param nonresourceItems whether the plan contains non resource items
     */
    protected static void setPlanStatusOnPurchase(Plan plan, Boolean nonresourceItems) {
		 // Every purchase marks the user as a payer, which also sets the flag read in the purchase
		 // callbacks.
		 Utilities.setIsPayer(User.getUserPreferences());
		 User.setPreference("kiwi_payer_flag_007", "1");
        /* Change the plan status if the bundle sale HUD icon shows
         * the purchased plan.
         * */
        if (KiwiGame.uiStage != null && plan != null) {
            Container temp = KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON);
            if (temp != null) {
                BundleSaleHUDIcon hudIcon = (BundleSaleHUDIcon) temp;
                // This compares references, so the HUD icon must hold this same Plan instance, not
                // just one with an equal id.
                if (hudIcon.getPlan() == plan) {
    				boolean exclusiveBoundHelperPlan = false;
    				List<PlanItem> planItems = plan.getPlanItems();
    				for (PlanItem planItem : planItems) {
    					Object item = planItem.getItem();
    					if (item instanceof Asset) {
    						Asset asset = (Asset) item;
    						if (asset.isBoundHelper()) {
    							exclusiveBoundHelperPlan = true;
    						}
    					}
    				}
                	// This reduces to: not payer-only, or containing a bound helper. Payer-only
                	// plans stay on the HUD after purchase unless they include a bound helper.
                	if(!plan.isForPayer || (plan.isForPayer && exclusiveBoundHelperPlan)){
                		KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                		 // Resetting the seen time to "0" makes getExpirySaleTime treat the sale
                		 // as unseen again.
                		 User.getUserPreferences().put(BundleSalePopUp.getPreferenceString(plan), "0");
                		 plan.setSaleStatus(SaleStatus.PURCHASED);
                	}
                }
            }
        }
        // This runs with userDataUpdate true and synchronously. It must come before the
        // boundHelperBuyFlag check below, because it is what sets that flag.
        plan.assetPlansPurchase(nonresourceItems,true,false);
        if(plan.boundHelperBuyFlag){
            KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
        }
        
        /* Show up popup if popup plan item has assets */
        if(nonresourceItems && KiwiGame.uiStage != null 
        		&& !plan.boundHelperBuyFlag){
        	PopupGroup.addPopUp(new SaleAssetBuyPopup(plan));
        }
	}

    /**
     * Gets the cost in real money required to buy this plan.
     *
     * @return the actual cost
     */
    public double getActualCost() {
        // A discount applies only when greater than zero. With cost 4.99 and discountCost 2.99
        // this returns 2.99; with discountCost 0 it returns 4.99.
        return discountCost > 0 ? discountCost : cost;
    }
    
    /**
     * Gets the discount cost.
     *
     * @return the discount cost
     */
    public double getDiscountCost() {
        return discountCost;
    }
    
    /**
     * Gets the original cost.
     *
     * @return the original cost
     */
    public double getOriginalCost() {
        return cost;
    }

    /**
     * Gets the cost in binoculars required to buy this plan.
     *
     * @return the cost binoculars
     */
    public int getCostBinoculars() {
        return costBinoculars;
    }
    
    /**
     * Gets the cost in gold required to buy this plan.
     *
     * @return the cost gold
     */
    public int getCostGold() {
        return costGold;
    }
    
    /**
     * Gets the cost in silver required to buy this plan.
     *
     * @return the cost silver
     */
    public int getCostSilver() {
        return costSilver;
    }

    /**
     * Gets the cost crystal.
     *
     * @return the cost crystal
     */
    public int getCostCrystal() {
        return costCrystal;
    }
    
    /**
     * Gets the cost of the plan in any of the {@link #costBinoculars}, {@link #costGold}, {@link #costSilver} and {@link #costCrystal}.
     * This satisfies plan which has actual cost in one of binoculars, gold, silver or crystal.
     *
     * @return the cost
     */
    public int getCost() {
    	int cost;
    	// Returns the first non-zero cost in the order binoculars, gold, silver, crystal. When all
    	// four are zero it returns costCrystal, which is 0. getCostResource uses the same order,
    	// and the two must stay in step.
    	if (costBinoculars != 0)
    		cost = costBinoculars;
    	else if (costGold != 0)
    		cost = costGold;
        else if (costSilver != 0)
            cost = costSilver;
    	else
    		cost = costCrystal;
    	return cost;
    }
    
    /**
     * Gets the resource required to buy this plan.
     *
     * @return the cost resource
     */
    public DbResource.Resource getCostResource() {
    	DbResource.Resource costResource;
    	// Falls back to CRYSTAL when no other cost is non-zero, matching the fallback in getCost.
    	if (costBinoculars != 0)
    		costResource = DbResource.Resource.BINOCULARS;
        else if (costGold != 0)
    		costResource = DbResource.Resource.GOLD;
    	else if (costSilver != 0)
            costResource = DbResource.Resource.SILVER;
	    else
		    costResource = DbResource.Resource.CRYSTAL;
    	return costResource;
    }    
    
    
    /**
     * Sale status enumeration. 
     * INACTIVE	: Represents plan which is not yet active. 
     * ACTIVE	:	Represents plan which is active. 
     * PURCHASED: Represents plan which purchased and its not active now.
     * EXPIRED	:	Represents plan which not available after its expired.
     * 
     */
    public enum SaleStatus {
        INACTIVE, ACTIVE, PURCHASED,EXPIRED
    }
    
    @Override
    public String getMD5HashString() {
        
        String costString = null;
        // whole costs are hashed without the decimal part
        if(cost%1 != 0){
            costString = String.valueOf(cost);
        }
        else{
            costString= String.valueOf((int)cost);
        }
        // Fields are joined without separators. costBinoculars, discountCost and the sale times do
        // not take part.
        String hash = this.id + this.name + costString + this.costSilver + this.costGold + this.costCrystal + this.productIdentificationNumber;
        return hash;
    }
    
    /**
     * Gets the plan type.
     *
     * @return the plan type
     */
    public String getType() {
        String[] split;
        // This uses contains, not a prefix test. "exclusive_gold" gives "gold" and "sale_x" gives
        // "sale". A name containing the prefix must also contain "_", or index 1 is out of range.
        if (name.contains(Plan.EXCLUSIVE_PREFIX)) {
            split = this.name.split("_");
            return split[1];
        } else {
            split = this.name.split("_");
            return split[0];
        }
    }
    
    /**
     * The Class PlanException.
     * Used for logging plan related errors
     */
    public static class PlanException extends Exception {
        public PlanException(String message) {
            super(message);
        }
    }


}
