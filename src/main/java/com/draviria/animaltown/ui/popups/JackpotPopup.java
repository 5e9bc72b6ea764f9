/*
 * Builds the full-screen jackpot mini-game popup and handles ticket purchases. The constructor
 * first adds a top bar, which shows either a countdown to the jackpot end time or a drawing
 * message, plus a close button. It then loads the jackpot plans, and only when some exist does it
 * fill a centred main container with three rows: the current jackpot total and ticket count, a
 * description beside a previous-winner panel, and a buy button. Clicks arrive through click, where
 * buying spends the first plan's cost through checkAndPurchase, tells the server and refreshes the
 * ticket label. The static check decides whether to ask the server for jackpot data at all.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotPopup extends GenericMiniGamePopup implements TimerListenter{
	
	/**
	 * Passed to the superclass as this popup's mini-game id.
	 */
	public static String miniGameId = "jackpot";
	private Container content;
	private VerticalContainer itemContainer;
	private Container mainContainer;
	protected List<Plan> plans = null;
	/**
	 * Cached ticket count shown in ticketCountLabel; set in initializeContent and then only
	 * incremented locally on purchase.
	 */
	int ticketCount = 0;
	/**
	 * Created when the field is initialised so the label already exists before initializeContent
	 * adds it and refreshTicketCount writes to it.
	 */
	Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
	IUiResource uiResource;
	private JackpotInfo jackpotInfo;
	
	public JackpotPopup(IUiResource uiResource, String source) {
		// Callers without a widget id get the intro popup id.
		this(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource, source);
	}

	public JackpotPopup(WidgetId widgetId, IUiResource uiResource, String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, source);
		this.uiResource = uiResource;
		jackpotInfo = JackpotInfo.getInstance();
		// initializeLayout must run first because it loads plans and creates mainContainer, both
		// of which initializeContent relies on.
		initializeLayout();
		// Without plans mainContainer stays null, so content is only built when at least one plan
		// exists.
		if (plans.size() > 0)
			initializeContent();
	}

	@Override
	protected boolean whetherDisplay() {
		// The popup is shown only when jackpot plans were found.
		return plans.size() > 0;
	}

	private void initializeLayout() {
		addTopContainer();
		// Plans are loaded after the top bar, so the close button and timer are added even when
		// the popup is then stashed.
		plans = AssetHelper.getPlansWithName(Config.JACKPOT_PLAN_ID);
		// An empty plan list is logged and the popup stashed, neither built further nor shown.
		if(plans.size() == 0){
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for jackpot is not addded in : " + Config.LOCALE_CODE));
			stash();
			return;
		}
		mainContainer = new Container();
		// The window background is 752 by 380 scaled units at scaled offset (23, 25);
		// mainContainer takes the same size so its rows fit over it.
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(380);
		addActor(mainBrownBg);
		mainBrownBg.x = Config.scale(23);
		mainBrownBg.y = Config.scale(25);
		mainContainer.setDimensions(mainBrownBg.width, mainBrownBg.height);
		// Centres the main container horizontally within the popup; its y of 20 is not scaled.
		mainContainer.x = (width - mainContainer.width) / 2;
		mainContainer.y = 20;
		addActor(mainContainer);
	}

	private void addTopContainer() {
		
		Container topContainer = new Container();
		
		//Current server time and jackpot end time for the countdown
		long currentTime =  Utility.getCurrentEpochTimeOnServer();
		long endTime = GameParameter.jackpotEndTime;
		
		// An active jackpot gets a countdown from the server's current time to jackpotEndTime,
		// with this popup as listener so endTimer can close it.
		if( JackpotInfo.isCurrentJackpotActive() ){
			Label3D title = Utility.getOptimizedLabel3D(null, "JACKPOT DRAWING IN: ", Config.scale(32), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(450));
			topContainer.add(title);
			Container counter_bg = new Container(UiAsset.JACKPOT_TIMER);
			topContainer.add(counter_bg);
			TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.JACKPOT_TIMER, true), endTime, this, true, false, currentTime);
			counter.x = Config.scale(20);
			counter.y = Config.scale(5);
			topContainer.add(counter);
		} else {
			// While the jackpot is not active a waiting message replaces the timer and a reward
			// call is scheduled after 60000 ms, one minute.
			topContainer.addLabel("Drawing jackpot, Please wait...", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), 0);
			JackpotUserNotifier.doRewardCallAfterDelay(60000L);
		}
		topContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).space(Config.scale(50));
		// Routes the close button's clicks to this popup's click method.
		topContainer.setListener(this);
		add(topContainer).height(Config.scale(75)).expandX().right().padRight(Config.scale(15));
		
	}

	private void initializeContent() {
		Container ticketCountContainer = new Container();
		Label.LabelStyle CounterlabelStyle1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE);
		Label.LabelStyle CounterlabelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
		ticketCountContainer.addLabel("Current Jackpot:", CounterlabelStyle1, 0);
		
		Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);
		// The parameter holds a resource and an amount separated by a colon; for example gold:500
		// gives the asset name GOLD_JACKPOT_INSET from element 0.
		String[] Ireward = GameParameter.jackpot_initial_reward.split(":");
		UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(Ireward[0]) +"_JACKPOT_INSET");
		// Falls back to the gold inset when no asset exists for that resource name.
		if(jackIcon == null)
			jackIcon = UiAsset.GOLD_JACKPOT_INSET;
		
		Container tai = new Container(jackIcon);
		// Negative offsets push the resource icon past the lower-left edge of the counter
		// background.
		tai.x = -Config.scale(60);
		tai.y = -Config.scale(30);
		jackpot_counter.addActor(tai);
		jackpot_counter.addLabel(""+jackpotInfo.getTotal_jackpot(), CounterlabelStyle2).expand().padLeft(Config.scale(35));
		ticketCountContainer.add(jackpot_counter).padLeft(Config.scale(45));
		
		ticketCountContainer.addLabel(" Tickets:", CounterlabelStyle1).space(Config.scale(10));
		
		Container tempCon = new Container(UiAsset.JACKPOT_TICKET_BG);
		ticketCountContainer.add(tempCon);
		
		// The ticket count is the user's collectable count for the jackpot collectable id.
		ticketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
		ticketCountLabel.setText("" + ticketCount);
		// A negative left pad equal to the ticket background's width moves the label back over
		// that image.
		ticketCountContainer.add(ticketCountLabel).padLeft(-UiAsset.JACKPOT_TICKET_BG.getWidth());
		
		// Rows are added in order: ticket counts, then description and winner panel, then the buy
		// button.
		mainContainer.add(ticketCountContainer).expand();
		mainContainer.row();
		
		addDescriptionContainer();
		mainContainer.row();
		addPurchaseTicketsWindow();
	}

	private void addDescriptionContainer() {
		Container descContainer = new Container();
		String desc = "Buy your ticket now for your chance at winning the jackpot! The more tickets you buy, The better your chances! The jackpot increases as more tickets are bought so check the new jackpot number every few hours!";
		Label descLebel = new Label(desc, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_WHITE));
		descLebel.setWrap(true);
		descLebel.setAlignment(1);
		descContainer.add(descLebel).width(Config.scale(200)).height(Config.scale(200)).expandX().spaceRight(Config.scale(50));
		
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);
		String last_winner_user_id = jackpotInfo.getLast_winner_user_id();
		// Three cases: a known previous winner with social on shows a visitable winner widget; a
		// known winner with social off shows the previous jackpot total; no previous winner shows
		// a placeholder image.
		if(last_winner_user_id != null && !last_winner_user_id.equals("")  && Config.SOCIAL_ENABLED){
			VerticalContainer widget = new VerticalContainer();
			widget.addLabel("Previous Winner" , style);
			// The winner id must be numeric, since Integer.parseInt throws NumberFormatException
			// otherwise.
			widget.add(new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(last_winner_user_id),"KIWI" ,"",jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT", WidgetId.SOCIAL_VISIT_BUTTON, false, false, this));
			descContainer.add(widget).width(Config.scale(128)).height(Config.scale(118));
		}
		else if(last_winner_user_id != null && !last_winner_user_id.equals("")){
			VerticalContainer widget = new VerticalContainer();
			widget.addLabel("Previous Jackpot" , style);
			widget.setDimensions(UiAsset.FIRST_JACKPOT_BG.getWidth(), UiAsset.FIRST_JACKPOT_BG.getHeight());
			widget.addImage(UiAsset.FIRST_JACKPOT_BG);
			Container jackpot_counter = new Container(UiAsset.JACKPOT_BG);
			
			// Uses the previous jackpot's resource for its icon, again falling back to gold when
			// no asset matches.
			UiAsset jackIcon = UiAsset.getAssetByName(Utility.toUpperCase(jackpotInfo.getPrevious_jackpot_resource())+"_JACKPOT_INSET");
			if(jackIcon == null)
				jackIcon = UiAsset.GOLD_JACKPOT_INSET;
			Container tai = new Container(jackIcon);
			tai.x = Config.scale(5);
			tai.y = Config.scale(35);
			jackpot_counter.addActor(tai);
			jackpot_counter.addLabel(""+jackpotInfo.getPrevious_jackpot_total(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE)).expand();
			jackpot_counter.x = Config.scale(12);
			jackpot_counter.y = Config.scale(30);
			widget.addActor(jackpot_counter);
			descContainer.add(widget);
			}
		else{
			VerticalContainer widget = new VerticalContainer();
			widget.addLabel("Jackpot Winner" , style);
			widget.setDimensions(UiAsset.FIRST_JACKPOT_BG.getWidth(), UiAsset.FIRST_JACKPOT_BG.getHeight());
			widget.addImage(UiAsset.FIRST_JACKPOT_BG);
			// A negative top pad of the background height plus 10 scaled units draws this image
			// over the background just added.
			widget.addImage(UiAsset.FIRST_JACKPOT).padTop(-UiAsset.FIRST_JACKPOT_BG.getHeight() - Config.scale(10)).padLeft(-Config.scale(10));
			descContainer.add(widget);
		}
			
		mainContainer.add(descContainer);
	}

	public void addPurchaseTicketsWindow(){
		
		plans.get(0).getCostResource().getAbsoluteName();
		
		UiAsset uiAssetButtonBG = UiAsset.BUTTON_MEDIUM_LARGE;
		UiAsset uiAssetButtonBG_h = UiAsset.BUTTON_MEDIUM_LARGE_H;
		// Label styles come from the supplied uiResource, looked up by JackpotConfig keys.
		LabelStyleName labelStyleName =  (uiResource.getLabelStyleName(JackpotConfig.BUY_BUTTON_LABEL_STYLE));
		TextButtonStyleName innerTextButtonStyleName =(uiResource.getTextButtonStyleName(JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE));
		// The inner button icon is named after the first plan's cost resource plus _INSET_FEATURE,
		// with _H for the pressed state; either falls back to GOLD_BUTTON.
		UiAsset innerUiAssetButton = UiAsset.getAssetByName(Utility.toUpperCase(plans.get(0).getCostResource().getAbsoluteName())+"_INSET_FEATURE");
		if(innerUiAssetButton == null)
			innerUiAssetButton = UiAsset.GOLD_BUTTON;
		UiAsset innerUiAssetButton_h = UiAsset.getAssetByName(Utility.toUpperCase(plans.get(0).getCostResource().getAbsoluteName())+"_INSET_FEATURE_H");
		if(innerUiAssetButton_h == null)
			innerUiAssetButton_h = UiAsset.GOLD_BUTTON;
		
		CompositeButton cButton;
		
		// While the jackpot is active the button uses normal and hover assets and the
		// JACKPOT_BUY_TICKET id that click handles.
		if(JackpotInfo.isCurrentJackpotActive()){
			cButton	= new CompositeButton(uiAssetButtonBG, uiAssetButtonBG_h, labelStyleName, innerUiAssetButton,
					innerUiAssetButton_h, innerTextButtonStyleName , WidgetId.JACKPOT_BUY_TICKET, WidgetId.JACKPOT_BUY_TICKET, "" +  plans.get(0).getCost(), "BUY TICKET", this);
			cButton.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
			// These paddings position the price sub-button and its label inside the composite
			// button; the inactive branch uses slightly different offsets.
			cButton.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
			((Cell)((Button)cButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
			
		}
		else{
			// Otherwise both states use the hover assets and the OKAY id, which click ignores, so
			// no purchase happens during a drawing.
			cButton	= new CompositeButton(uiAssetButtonBG_h, uiAssetButtonBG_h, labelStyleName, innerUiAssetButton_h,
					innerUiAssetButton_h, innerTextButtonStyleName , WidgetId.OKAY, WidgetId.OKAY, "" +  plans.get(0).getCost(), "BUY TICKET", this);
			cButton.getMainLabel().padLeft(Config.scale(-395)).padBottom(Config.scale(0));
			cButton.getSubButtonCell().padLeft(Config.scale(140)).padTop(Config.scale(9));
			((Cell)((Button)cButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
		}
		mainContainer.add(cButton).expand();
	}

	
	
	
	
	/**
	 * Buys the plan's first item quantity of tickets for its cost; for example cost 10, quantity 1
	 * and 3 tickets held put -10 for the cost resource and send a new total of 4.
	 */
	public void checkAndPurchase(Plan selectedPlan){
	
		
		DbResource.Resource res = selectedPlan.getCostResource();
		
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		int value = selectedPlan.getCost();
		int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();
		
		// A purchase goes ahead only when the user holds at least the cost; otherwise JamPopup is
		// shown for the missing resource and amount.
		if(User.getResourceCount(res) >= value){
			resourcesDifference.put(res, 0-value);
			// The previous count is read again from the user's collectables rather than from the
			// cached ticketCount field.
			int oldTicketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
			int newTicketCount = oldTicketCount + buyTicketCount;
			
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("jackpot_id", "" + jackpotInfo.getJackpot_id());
			extraParams.put("juc", "" + GameParameter.jackpot_user_contribution);
			extraParams.put("minigame_id", mini_game_id);
			// The server gets both the bought amount and the resulting total along with the
			// jackpot id, user contribution and mini-game id.
			ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.JACKPOT_COLLECTABLE_ID, buyTicketCount, newTicketCount, resourcesDifference, true, extraParams);
			// After the server call, the local collectable total and resources are updated to
			// match what was sent.
			User.getCollectables().put(Config.JACKPOT_COLLECTABLE_ID, newTicketCount);
			User.updateResourceCount(resourcesDifference);
			// The displayed count is advanced by the same quantity and the label redrawn.
			ticketCount += buyTicketCount;
			refreshTicketCount();
		}
		else{
			JamPopup.show(null, res, value, JamPopup.JamPopupSource.JACKPOT, "", "");
		}
	}
	
	public void refreshTicketCount(){
		ticketCountLabel.setText("" + ticketCount);		
	}
	
	/**
	 * Handles the widget ids set on this popup's buttons; any other id, including OKAY, does
	 * nothing.
	 */
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			break;
		case JACKPOT_BUY_TICKET:
			// Purchases always use the first loaded plan.
			checkAndPurchase(plans.get(0));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Registers the three jackpot textures this popup needs and flags each through
		// setAsInDisposableAsset.
		setRequiredAsset(UiAsset.JACKPOT_TICKET_BG.getAsset(), UiAsset.JACKPOT_BG.getAsset(), UiAsset.JACKPOT_TIMER.getAsset());
		UiAsset.JACKPOT_TICKET_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_BG.getAsset().setAsInDisposableAsset();
		UiAsset.JACKPOT_TIMER.getAsset().setAsInDisposableAsset();
	}

	/**
	 * Asks the server for jackpot data only when XP level is above 3, the social check passes, the
	 * jackpot is active or the user holds tickets during a drawing, and jackpot_id is positive.
	 */
	public static void check() {
		if(User.getLevel(DbResource.Resource.XP) > 3 && (!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi")) &&
				(JackpotInfo.isCurrentJackpotActive() || (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) > 0 && JackpotInfo.jackpot_status == JackpotStatus.Drawing.ordinal())) && GameParameter.jackpot_id > 0){
			
			Map<String, String> extraParams = new HashMap<String,String>();
			extraParams.put("jackpot_id", ""+GameParameter.jackpot_id);
			extraParams.put("jackpot_start_time", ""+GameParameter.jackpotStartTime);
			extraParams.put("jackpot_end_time", ""+GameParameter.jackpotEndTime);
			String[] init_reward = GameParameter.jackpot_initial_reward.split(":");
			// Element 1 of the split is the reward amount, so a value without a colon throws
			// ArrayIndexOutOfBoundsException.
			extraParams.put("jackpot_initial_reward", init_reward[1]);
			extraParams.put("jackpot_resource", init_reward[0]);
			JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();
			// JackpotNotifier receives the response, and the FETCH action marks the request type.
			ServerApi.takeAction(ServerAction.JACKPOT, extraParams, jackpotNotifier, true, JackpotAction.FETCH);
		}
	}
	/**
	 * Request types used with jackpot server actions; check sends FETCH.
	 */
	public static enum JackpotAction {
		FETCH,
		REWARD,
		USER_DATA;
	}

	@Override
	public void endTimer() {
		// Closes the popup when the countdown reaches the jackpot end time.
		stash(true);
	}

	@Override
	public void notifyTimerUpdate() {
	}

}
