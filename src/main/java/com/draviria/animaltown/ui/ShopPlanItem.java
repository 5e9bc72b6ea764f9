/*
 * Builds one shop tile for a resource, either as a free-earn tile or as a paid plan tile, and
 * handles its buy clicks. The resource constructor marks the tile free and lays it out with
 * initialize(-1); the plan constructor reads the plan's first item, builds the label and price,
 * then uses initialize for a negative order or initializeForPopUp with a ShopItemListener
 * otherwise. A click goes to earnFree when activeResource is set, else to purchaseResource, which
 * asks the billing manager for a purchase or, with market purchases disabled, credits the resource
 * at once. The static origin is shared by every tile: a purchase takes it from Shop.jamPopupSource
 * and then resets it to the market source. isSubsApplicable grants the subscriber bonus only when
 * neither sale applies to the item.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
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
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.sale.IconSaleGroup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;
import com.draviria.util.Utilities;

import java.util.Map;

/**
 * This class manages a single resource on the shop screen.
 *
 */
public class ShopPlanItem extends VerticalContainer implements IClickListener {
    /**
     * Widget id suffix for the free tile, so its id differs from plan tiles, whose suffix is the
     * plan id.
     */
    private static final String TAPJOY_SUFFIX = "tapjoy";
	/**
	 * Static and shared by all tiles; it tags offer wall and billing payloads and is reset after
	 * each purchase.
	 */
	private static String origin = JamPopup.JamPopupSource.MARKET.getName();
	private static String SHOP_RESOURCE_BUY_BUTTON="shopresourcebuybutton";
	Label heading;
	/**
	 * Non-null only on the free-earn tile; click() and ShopItemListener use it to choose between
	 * the offer wall and a purchase.
	 */
	private DbResource.Resource activeResource = null;
	/**
	 * Label templates picked by (plan.id - 1) % 6, with '#' replaced by the resource name; plan id
	 * 8 gives index 1, the second template.
	 */
	private final String[] labelPrefix = {
		UiText.SHOP_PLAN_PLAN1.getText(),
		UiText.SHOP_PLAN_PLAN2.getText(),
		UiText.SHOP_PLAN_PLAN3.getText(),
		UiText.SHOP_PLAN_PLAN4.getText(),
		UiText.SHOP_PLAN_PLAN5.getText(),
		UiText.SHOP_PLAN_PLAN6.getText()
	};
	/**
	 * Set only by the free constructor; it makes initialize show the heading alone.
	 */
	boolean freePlan = false;
	UiAsset background;
	GameAssetManager.TextureAsset asset;
	String labelName;
	String planCost;
	Plan plan;
	/**
	 * Null on the free tile, which is why initialize checks item before reading sale data.
	 */
	PlanItem item;
	DbResource.Resource resource;
	/**
	 * Created only for popup tiles (order of zero or more); grid tiles listen through the tile
	 * itself.
	 */
	ShopItemListener listener;

	/**
	 * Constructor for resources that can be earned for free. Tapjoy lives here.
	 */
	public ShopPlanItem(UiAsset background, DbResource.Resource resource) {
		super(background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));
		this.background = background;
		activeResource = resource;
		// The minimum "exclusive_" bundle for the resource must exist, since its id is read at
		// once; a null result would throw here.
		Plan minPlan = AssetHelper.getMinimumBundle("exclusive_"+Utility.toLowerCase(resource.name()));
		String s = "plan-" + (minPlan.id - 1);
		asset = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(),
            Utility.toLowerCase(resource.getAbsoluteName()));
		// The EARN text is upper-cased and '#' becomes the upper-case resource name.
		labelName = UiText.EARN.getText().toUpperCase().replace("#", Utility.toUpperCase(resource.getName()));
		planCost = UiText.JAM_POPUP_OPTIONS_FREE.getText();
		freePlan = true;
		// Passing -1 skips the sale branches in initialize, which all require order != -1.
		initialize(-1);
	}


    /**
     * Only the sign of order matters here: negative builds the shop grid layout, zero or more
     * builds the popup layout.
     */
    public ShopPlanItem( UiAsset background, Plan plan, int order ) {
        super( background, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix( plan.id + "" ) );
        this.plan = plan;
        this.background = background;
        // Takes the first element of the plan's item collection; a plan with no items throws here.
        item = (PlanItem) plan.getPlanItems().toArray()[0];
        // The location resource drives the asset path and the market tab icon used in the plain
        // layout.
        resource = item.getDBResource().getResource().getLocationResource();
        String s = "plan-" + (plan.id - 1);
        asset = PackedAsset.get("resources_shop", "plan-" + plan.id, s, 256, 256);
        // This later assignment is the one the layout uses: key plan-<id> under
        // resources_shop/<absolute resource name>.
        asset = PackedAsset.get("resources_shop/" + resource.getAbsoluteName(), "plan-" + plan.id);
        labelName = labelPrefix[(plan.id - 1) % 6].replace("#", Utility.toUpperCase((item.getDBResource()
                .getResource().getName())));
        // Price text with two decimals, so a cost of 4.99 shows "$4.99".
        planCost = String.format("$%.2f", plan.getOriginalCost());
        if(order<0){
        	initialize(order);
        }else{
        	listener = new ShopItemListener();
        	initializeForPopUp(order);
        }
    }

    /**
     * Places the plan image, adds the heading and one of three quantity layouts, then the buy
     * button, then badge actors drawn over the table.
     */
    private void initialize( int order ) {

        TextureAssetImage itemBg = new TextureAssetImage(asset);
        itemBg.x = Config.scale(8);

        itemBg.y = Config.scale(77);
        addActor(itemBg);
        unSetRequiredImage(itemBg);

        // The heading is fitted to the background width less 40 scaled units.
        heading = Utility.getOptimizedLabel(heading, labelName, Config.scale(14), KiwiSkin.FontWeight.BOLD,
            KiwiSkin.FontColor.BLACK, Config.scale(0), background.getWidth() - Config.scale(40));
        if (freePlan) {
            add(heading).expand().top().padTop(Config.scale(10)).padLeft(Config.scale(-5)); // right below title
        } else if (item != null && (SaleSystem.isResourceSaleOn() && item.matchesBestDiscountedItem() || SaleSystem.isProgressiveSaleOn())
              && item.getSalePercentage() > 0 && order!=-1) {
            // Strike-through sale layout: the original quantity is crossed out and the discounted
            // quantity shown below; order -1 never reaches it.
            add(heading).padTop(Config.scale(6)).padLeft(Config.scale(-12)); // right below title
            Group resourceCount = new Group();
            TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);

            Label resourceCount1 = new Label(Utility.addCommas(item.getOriginalQuantity()) + " "
                    + Utility.toUpperCase((item.getDBResource().getResource().getName())), KiwiGame.getSkin()
                    .getStyle(LabelStyleName.PLAN_ITEM_TITLE, true));
            // The group has no layout of its own, so its size is set from the label and the cross
            // mark height.
            resourceCount.width = resourceCount1.width;
            resourceCount.height = UiAsset.SALE_CROSS_MARK.getHeight();
            resourceCount.addActor(resourceCount1);
            resourceCount.addActor(crossMark);
            add(resourceCount).center().padTop(Config.scale(-2));

            Label resourceCount2 = new Label(Utility.addCommas(item.getQuantity()) + " ", KiwiGame.getSkin()
                    .getStyle(LabelStyleName.BOLD_20_BLACK, true));
            add(resourceCount2).expand().top().padTop(Config.scale(-8)); // right below title
        } else {
            // Default layout when no sale applies or the order is -1.
            add(heading).padTop(Config.scale(10)).padLeft(Config.scale(-10)); // right below title
            // Subscriber layout: original quantity under a cross scaled to 60%, then the
            // subscribed quantity in orange red.
            if ( isSubsApplicable(item)){
            	 Group resourceCount = new Group();
                 TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
                 crossMark.scaleY = .6f;
                 crossMark.scaleX= .6f;
                 Label resourceCount1 = new Label(item.getOriginalQuantity() + " "
                         + Utility.toUpperCase((item.getDBResource().getResource().getName())), KiwiGame.getSkin()
                         .getStyle(LabelStyleName.PLAN_ITEM_TITLE));
                 resourceCount.width = resourceCount1.width;
                 // Height matches the cross after its 0.6 scale.
                 resourceCount.height =  UiAsset.SALE_CROSS_MARK.getHeight()*.6f;
                 resourceCount.addActor(resourceCount1);
                 resourceCount.addActor(crossMark);
                 add(resourceCount).center().padTop(-2);
                 Label resourceCount2 = new Label(item.getSubscribedQuantity() + " "
                		 + Utility.toUpperCase((item.getDBResource().getResource().getName())), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
                 add(resourceCount2).expand().top().padTop(-9); // right below title

            }else{
            	// Plain layout reads "quantity X icon", such as "1,000 X" followed by a 30 by 30
            	// market tab icon.
            	Label resourceCount = new Label(Utility.addCommas(item.getQuantity()), KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_18_BLACK, true ) );
                Container con = new Container();
                con.add(resourceCount);
                Label cross = new Label(" X ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK, true));
                con.add(cross);
                GameAssetManager.TextureAsset ta = resource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
                TextureAssetImage tai=  new TextureAssetImage(ta);
                con.add(tai).width(Config.scale(30)).height(Config.scale(30));
                add(con).expand().top().padLeft(Config.scale(-10)); // right below title

            }
        }

        // The button shows planCost, and its clicks arrive with the RESOURCE_BUY_BUTTON id.
        Cell<Button> buyButton = addTextButton(UiAsset.RESOURCE_BUY_BUTTON,
            WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle( SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class ), false );
        buyButton.bottom().padBottom( Config.scale(17) ).padRight( Config.scale(9) );
        ((Cell)buyButton.getWidget().getCells().get( 0 )).padBottom( Config.scale(0) );
        // Resource sale bubble, shown only for the item matching the best discounted item.
        if(SaleSystem.isResourceSaleOn() && item!=null && item.matchesBestDiscountedItem()){
	        Group saleIconGroup= IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.SALE_MORE_TEXT.getText(), LabelStyleName.BOLD_18_WHITE, 15f);
	        saleIconGroup.x = Config.scale(155);
			saleIconGroup.y = UiAsset.SALE_BUBBLE.getHeight()+Config.scale(95);
	        addActor(saleIconGroup);
        }
       
        // Progressive sale bubble; order 1 uses the 18-point number font, and every other order
        // builds the same group with the 24-point font.
        if(SaleSystem.isProgressiveSaleOn() && item != null && item.getSalePercentage() > 0 && order!=-1 ){
        	
        	Group saleIconGroup;
    		if(order == 1){
    			saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_18_WHITE, LabelStyleName.BOLD_12_WHITE, 0f,UiAsset.SALE_BUBBLE);
    		}else if(order == 2){
    			saleIconGroup= IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0f,UiAsset.SALE_BUBBLE);
    		}else{
    			saleIconGroup = IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0f ,UiAsset.SALE_BUBBLE);
    		}
			saleIconGroup.x = 160;
			saleIconGroup.y = 150;
			addActor(saleIconGroup);
        }
        
        // Great value badge for a plan costing 19.99 when no sale applies; the free tile has no
        // plan and skips it, and whenever plan is set item is set too.
        if(plan!=null && plan.getOriginalCost() == 19.99 && !(SaleSystem.isResourceSaleOn() && item.matchesBestDiscountedItem()) 
        		&& !(SaleSystem.isProgressiveSaleOn() && item.getSalePercentage() > 0)){
        	TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
        	greatValue.x = Config.scale(10);
        	greatValue.y = Config.scale(42);
			addActor(greatValue);
		}
        
        // Subscriber badge and crown, placed where the progressive sale bubble goes.
        if(isSubsApplicable(item)){
        	Group saleIconGroup= IconSaleGroup.getIconSaleGroup(GameParameter.subscribedBundlePercentage, "MORE!", LabelStyleName.BOLD_24_WHITE, LabelStyleName.BOLD_12_WHITE, 0f, UiAsset.SALE_BUBBLE3);
			saleIconGroup.x = 160;
			saleIconGroup.y = 150;
			addActor(saleIconGroup);
			TextureAssetImage crown=new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
			crown.scaleY=.55f;
			crown.scaleX=.55f;
			crown.x=Config.scale(135);
			crown.y=Config.scale(25);
			addActor(crown);
        }

        // In the grid layout the tile is its own listener; the popup layout installs
        // ShopItemListener instead.
        setListener( this );
    }

    /**
     * The widget id is not checked here, so any click routed to this tile starts a purchase or the
     * offer wall.
     */
    @Override
    public void click( WidgetId widgetId ) {
        if ( activeResource != null ) {
            earnFree();
        } else {
            purchaseResource(widgetId);
        }
    }

    private void earnFree() {
        // Payload is the origin followed by "|||".
        String devPayLoad = origin + "|||";
        KiwiGame.tapjoyInstance.displayTapjoyOfferWall( activeResource, devPayLoad );
    }

    public void purchaseResource(WidgetId widgetId) {
    	if(Shop.jamPopupSource!=null){
    		origin=Shop.jamPopupSource;
    	}
        // Needs plan to be set; the free tile never gets here because its clicks go to earnFree.
        PlanItem planItem = (PlanItem) plan.getPlanItems().toArray()[0];
        DbResource.Resource resource = planItem.getDBResource().getResource();
        int quantity = planItem.getQuantity();
        // Subscribers get the subscribed quantity in place of the base quantity when the bonus
        // applies.
        if(isSubsApplicable(planItem)){
        	quantity = planItem.getSubscribedQuantity();
        }
        // The resource change map sent with the server action, holding the one resource and its
        // quantity.
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put( resource, quantity );

        // Billing request with the plan's product id and the origin followed by ",,,"; with no
        // billing manager while purchases are enabled, nothing is bought.
        if ( KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED ) {
            KiwiGame.appBillingManager.requestPurchase( plan.productIdentificationNumber, origin + ",,,");
        }

        // With market purchases disabled the grant is immediate: local count, server action,
        // resource bar refresh, then the payer flags.
        if ( !Config.MARKET_PURCHASE_ENABLED ) {
            User.updateResourceCount( resource, quantity );
            ServerApi.takeAction( ServerAction.PURCHASE_PLAN, plan, "", origin, null, null, null, resourcesDifference, "inapp", true );
            KiwiGame.uiStage.updateResources();
            Utilities.setIsPayer(User.getUserPreferences());
            User.setPreference( "kiwi_payer_flag_007", "1" );
        }

        // Resetting keeps a popup source from tagging the next purchase from another tile.
        origin = JamPopup.JamPopupSource.MARKET.getName();
    }

	/**
	 * True only for a non-null item that is neither a progressive sale item nor the best
	 * discounted resource sale item, while the user is subscribed and the bundle percentage is
	 * positive; null gives false.
	 */
	public static boolean isSubsApplicable( PlanItem planItem ) {
		boolean subsChiclet = false;
		boolean isProgressiveSalePlanItem = false;
		boolean isResourceSalePlanItem = false;
		if(planItem!=null){
			if( SaleSystem.isProgressiveSaleOn()){
				// The plan is fetched again by id to get its product id, which is matched against
				// the progressive sale feature's extra info.
				String productIdNumber = AssetHelper.getPlan(planItem.getPlan().id).productIdentificationNumber;
				if(SaleSystem.FeatureClass.progressive_sale.getExtraInfo().contains(productIdNumber))
					isProgressiveSalePlanItem = true;
			}
			if(SaleSystem.isResourceSaleOn() && planItem.matchesBestDiscountedItem())
				isResourceSalePlanItem = true;
			if(!isResourceSalePlanItem && !isProgressiveSalePlanItem && 
					Config.isSubscribed && GameParameter.subscribedBundlePercentage>0 )
				subsChiclet = true;	
			else
				subsChiclet = false;
		}	
		return subsChiclet;
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}

	/**
	 * Popup layout: plan image at 85% scale, a sale bubble shown with no check on the percentage,
	 * centered heading and price, then the crossed-out and current quantities and a buy button.
	 */
	private void initializeForPopUp(int order) {
		TextureAssetImage itemBg = new TextureAssetImage(asset);
		itemBg.scaleY = 0.85f;
		itemBg.scaleX = 0.85f;
		itemBg.x = Config.scale(20);
		itemBg.y = Config.scale(96);
		addActor(itemBg);
		unSetRequiredImage(itemBg);
		Group saleIconGroup= IconSaleGroup.getIconSaleGroup(item.getSalePercentage(), UiText.SALE_MORE_TEXT.getText(), LabelStyleName.BOLD_18_WHITE, LabelStyleName.BOLD_11_WHITE, 0f, UiAsset.SALE_BUBBLE);
		saleIconGroup.x = Config.scale(150);
		saleIconGroup.y = Config.scale(150);
		addActor(saleIconGroup);

		Label.LabelStyle labelStyle  = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK);
		// The heading takes the font size and colour of BOLD_18_BLACK and is fitted to the image
		// width less 14 scaled units.
		heading = Utility.getOptimizedLabel(heading, labelName, Utility.getFontSize(labelStyle),
				KiwiSkin.FontWeight.BOLD, Utility.getFontColor(labelStyle.fontColor), Config.scale(0), (itemBg.getAsset().getWidth()-Config.scale(14)));

		// centered alignment
		heading.setAlignment(1, 1);

		// Centers the heading, shifted left by 5 scaled units.
		heading.x = (width-heading.width-Config.scale(10))/2;
		heading.y= Config.scale(245);
		addActor(heading);


		Group resourceCount = new Group();

		GameAssetManager.TextureAsset asset = UiAsset.PRICE_BUTTON.getAsset();
		TextureAssetImage img = new TextureAssetImage(asset);
		img.x = Config.scale(49);
		img.y = Config.scale(225);
		addActor(img);

		Label price = new Label(planCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_15_WHITE));
		// Price label centered over the price image.
		price.x=(width - price.width-Config.scale(0))/2;
		price.y=Config.scale(224);
		addActor(price);


		TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
		String resName=Utility.toUpperCase(item.getDBResource().getResource().getName());
		int actualResourceCount= item.getOriginalQuantity();
		// Chooses one line or two: a 5-letter name with a 4-digit count is 5 + 1 + 4 = 10
		// characters, so it fits on one line with the name in the same label.
		if((resName+" "+actualResourceCount).length()<=10){
			Label resourceCount1 = new Label(item.getOriginalQuantity()+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_15_BLACK));
			resourceCount.width = resourceCount1.width;
			resourceCount.height = UiAsset.SALE_CROSS_MARK.getHeight();
			resourceCount.addActor(resourceCount1);
			resourceCount.addActor(crossMark);
			// Centers the cross mark over the original count.
			crossMark.x = resourceCount1.width/2-crossMark.width/2;
			crossMark.y = resourceCount1.height/2- crossMark.height/2;

			Label resourceCount2 = new Label(item.getQuantity()+" "+resName+"!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK));

			// Group and label sit side by side as a centered pair; the group ends at (width - w2 +
			// w1)/2 - 7 scaled, where the label starts at (width - w2 + w1)/2, leaving a 7-unit
			// gap.
			resourceCount.x = (width - resourceCount2.width - resourceCount.width)/2-Config.scale(7);
			resourceCount.y = Config.scale(69);
			addActor(resourceCount);

			int leftPadding=(int)((width - resourceCount2.width +resourceCount.width)/2);
			resourceCount2.x = leftPadding;
			resourceCount2.y = Config.scale(67);
			addActor(resourceCount2);
			addTextButton(UiAsset.BUY_BUTTON, UiAsset.BUY_BUTTON_H,
					WidgetId.RESOURCE_BUY_BUTTON,  UiText.BUY_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle( TextButtonStyleName.FUE_OKAY_BUTTON ), true )
			.expand().center().bottom().padBottom( Config.scale(18) );
		}
		else{

			// Longer text uses smaller fonts, and the name moves to its own table row below the
			// count.
			Label resourceCount1 = new Label(item.getOriginalQuantity()+"", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_13_BLACK));
			resourceCount.width = resourceCount1.width;
			resourceCount.height = UiAsset.SALE_CROSS_MARK.getHeight();
			resourceCount.addActor(resourceCount1);
			resourceCount.addActor(crossMark);
			crossMark.x = resourceCount1.width/2-crossMark.width/2;
			crossMark.y = resourceCount1.height/2- crossMark.height/2;
			Label resourceCount2 = new Label(item.getQuantity()+" ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_15_BLACK));
			resourceCount.x = (width - resourceCount2.width - resourceCount.width)/2-Config.scale(7);
			resourceCount.y = Config.scale(78);
			addActor(resourceCount);

			int leftPadding=(int)((width - resourceCount2.width +resourceCount.width)/2);
			// The same left offset, given as table padding because this label is placed by the
			// table rather than by x.
			add(resourceCount2).left().padLeft(leftPadding).bottom().expand().padBottom(Config.scale(-7));
			Label resourceNameLabel = new Label(resName+"!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_15_BLACK));
			add(resourceNameLabel).padBottom(Config.scale(-3))
			.expand(true, false).center();
			addTextButton(UiAsset.BUY_BUTTON, UiAsset.BUY_BUTTON_H,
					WidgetId.RESOURCE_BUY_BUTTON,  UiText.BUY_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle( TextButtonStyleName.FUE_OKAY_BUTTON ), true )
			.expand(true, false).center().bottom().padBottom( Config.scale(18) );
		}
		// Buy clicks in the popup go through ShopItemListener.
		setListener(listener);
	}
	/**
	 * Reacts only to RESOURCE_BUY_BUTTON and ignores every other widget id, using the same choice
	 * between free earn and purchase as the tile's own click().
	 */
	private class ShopItemListener implements IClickListener{

		@Override
		public void click(WidgetId widgetId) {
			switch (widgetId) {
			case RESOURCE_BUY_BUTTON:
				if ( activeResource != null ) {
					earnFree();
				} else {
					purchaseResource(widgetId);
				}
				break;

			default:
				break;
			}		
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}
	}
}
