/*
 * Runs a scratch-off ticket popup. The left side shows a two-by-two grid of ticket slots that the
 * player scratches by dragging, and the right side shows the ticket count and three purchase
 * buttons built from the "scratch_ticket" plans. A drag lands in ScratchContainer or its
 * TicketContainer, which shift the point by their offsets and pass it to the popup's touchDragged.
 * That method picks a slot, spends one ticket, adds the reward view, draws the scratch pattern
 * into the ScratchImage frame buffer and removes nearby sample points from a per-slot copy of the
 * shared static point lists. Once at most 40% of a slot's 17 points remain, clicking the reward
 * view grants the pre-drawn reward and readies the next ticket. The static checkandActivate clears
 * tickets left from a past sale, installs the HUD icon and schedules the popup.
 */
package com.draviria.animaltown.ui.feature.scratchoff;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ScratchFeatureConfig;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.scratchoffticket.UiResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScratchImage;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConfirmationPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;
import com.draviria.util.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The popup is its own click listener: its buttons, containers and the reward view all report to
 * click below.
 */
public class ScratchOffTicketPopup extends PopUp {

	/**
	 * Filled in initializePopup and read by index 0, 1 and 2 for the purchase buttons and clicks,
	 * so at least three plans are expected. Only an empty list is caught.
	 */
	protected List<Plan> plans = null;
	
	/**
	 * Set when the ScratchImage cannot be created in addLeftContainer. checkandActivate reads it
	 * to avoid adding a half-built popup.
	 */
	public boolean initPopUpError=false;

	IUiResource uiResource;
	/**
	 * Static, so the most recently constructed popup's value is sent as "session_id" by every
	 * server call here. It is assigned only after initializePopup returns.
	 */
	static public Long sessionId = 0L;
	
	/**
	 * Built once per instance in getFeatureReward from the reward probabilities, then reused for
	 * every later draw.
	 */
	DistributedProbabilityModel dpm;
	/**
	 * The frame-buffer region of scratchImage that draw paints over the popup. It stays null if
	 * the ScratchImage cannot be built.
	 */
	private TextureRegion fboRegion = null;
	ScratchImage scratchImage = null;
	/**
	 * Slot geometry: each slot is ticketWidth by ticketHeight, the right column starts one
	 * ticketWidth after the left one, and the top row starts one ticketHeight above the bottom
	 * one.
	 */
	int ticketWidth = Config.scale(156);
	int ticketHeight = Config.scale(158);
	int xoffsetFBO = Config.scale(63);
	int xoffsetFBO1 = xoffsetFBO + ticketWidth;
	int xoffsetFBO2 = xoffsetFBO;
	int xoffsetFBO3 = xoffsetFBO + ticketWidth;

	/**
	 * The y origins reuse xoffsetFBO as the base. At unit scale the slots start at (63,221),
	 * (219,221), (63,63) and (219,63).
	 */
	int yoffsetFBO = xoffsetFBO + ticketHeight;
	int yoffsetFBO1 = xoffsetFBO + ticketHeight;
	int yoffsetFBO2 = xoffsetFBO;
	int yoffsetFBO3 = xoffsetFBO;

	/**
	 * Position of leftContainer inside the popup. It is added back to touches forwarded from that
	 * container and used when drawing the shade over it.
	 */
	int leftContainerOffsetx = Config.scale(45);
	int leftContainerOffsety = Config.scale(30);
	
	/**
	 * Sample points for each slot, one x list and one y list per slot, filled once by
	 * fillCoordinateForAllFBO. Being static, they are shared by every popup instance and keep the
	 * values computed by the first one.
	 */
	static ArrayList fboX = new ArrayList();
	static ArrayList fboY = new ArrayList();

	static ArrayList fbo1X = new ArrayList();
	static ArrayList fbo1Y = new ArrayList();

	static ArrayList fbo2X = new ArrayList();
	static ArrayList fbo2Y = new ArrayList();

	static ArrayList fbo3X = new ArrayList();
	static ArrayList fbo3Y = new ArrayList();
	
	public enum TicketPosition {
		NONE, TOPLEFT, TOPRIGHT, BOTTOMLEFT, BOTTOMRIGHT
	}

	/**
	 * Preference holding the server time at which the popup was last opened automatically.
	 * checkandActivate compares it against the sale timer.
	 */
	private static String SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY = "scratchoff_ticket_pref";

	/**
	 * Unscaled inset taken off the slot's width and height before its sample points are generated,
	 * so the grid of points stops short of the slot's right and top edges.
	 */
	int patternOffset = 25;
	/**
	 * Local mirror of the ticket collectable count. It is lowered when a scratch starts and raised
	 * on purchase, and refreshTicketCount shows it.
	 */
	int ticketCount = 0;
	Label ticketCountLabel;
	UiAsset ticket_cover;
	UiAsset FBO_Shade;
	ScratchContainer leftContainer = null;
	int rightContainerWidth = Config.scale(350);
	int rightContainerHeight = Config.scale(380);
	/**
	 * Field initialisers run before the constructor body, so this list is ready when
	 * initializePopup draws the first reward.
	 */
	List<FeatureReward> featuredRewards = getRewards();
	PopUpDoober popUpDoober = null;
	/**
	 * NONE while no slot is being scratched. setScratchingTicket sets it on the first drag inside
	 * a slot, and the SCRATCH_REWARD click resets it.
	 */
	TicketPosition scratchingTicket = TicketPosition.NONE;
	/**
	 * Keeps the reward view from being added more than once per scratched ticket.
	 */
	boolean ticketAdded = false;
	/**
	 * Reward of the ticket about to be scratched. It is chosen in addLeftContainer before the
	 * scratch starts, so the reward view and the grant both use it.
	 */
	FeatureReward featureReward = null;
	/**
	 * Points of the active slot not yet scratched. They are null until the first scratch stroke
	 * and set back to null after the reward is claimed.
	 */
	ArrayList<Integer> tempArrayListx = null;
	ArrayList<Integer> tempArrayListy = null;
	
	/**
	 * Plain images of each slot shown while idle. The matching one is hidden once its texture is
	 * copied into the frame buffer for scratching.
	 */
	TextureAssetImage topLeftTA;
	TextureAssetImage topRightTA;
	TextureAssetImage bottomLeftTA;
	TextureAssetImage bottomRightTA;
	
	GameAssetManager.TextureAsset topLeftTextureAsset;
	GameAssetManager.TextureAsset topRightTextureAsset;
	GameAssetManager.TextureAsset bottomLeftTextureAsset;
	GameAssetManager.TextureAsset bottomRightTextureAsset;

	/**
	 * Order matters: uiResource must be set before initializePopup uses it.
	 */
	public ScratchOffTicketPopup(UiAsset uiAssetBG, IUiResource uiResource) {
		super(uiAssetBG, WidgetId.SCRATCH_OFF_TICKET_POPUP);
		this.uiResource = uiResource;
		initializePopup();
		sessionId = Utility.getCurrentEpochTime();
	}

	public ScratchOffTicketPopup() {
		this(UiAsset.BACKGROUND_FULLSCREEN, new UiResource());
	}
	
	
	/**
	 * Appends 17 points covering the box from (x,y) to (x+width,y+height): the four corners, the
	 * four edge midpoints and the inner three-by-three grid at quarter steps. With x=y=0 and
	 * width=height=100, x and y each take values in {0,25,50,75,100}, for example J=(25,25) and
	 * N=(50,75). Integer division truncates odd sizes.
	 */
	public void fillArrayList(ArrayList xList,ArrayList yList,int width,int height,int x,int y){	
		
		xList.add(x); // A point
		yList.add(y);

		xList.add(x + width); // B point
		yList.add(y + height);

		xList.add(x + width); // C Point
		yList.add(y);

		xList.add(x); // D Point
		yList.add(y + height);

		xList.add((2 * x + width) / 2); // E point
		yList.add((2 * y + height) / 2);

		xList.add((2 * x + width) / 2); // F point
		yList.add(y + height);

		xList.add(x + width); // G point
		yList.add((2 * y + height) / 2);

		xList.add(x); // H point
		yList.add((2 * y + height) / 2);
		
		xList.add((2 * x + width) / 2); // I point
		yList.add(y);

		xList.add((x + (2 * x + width) / 2) / 2); // J Point
		yList.add((y + (2 * y + height) / 2) / 2);

		xList.add(((x + width) + (2 * x + width) / 2) / 2); // K Point
		yList.add(((y + height) + (2 * y + height) / 2) / 2);

		xList.add(((x + width) + (2 * x + width) / 2) / 2); // L Point
		yList.add((y + (2 * y + height) / 2) / 2);

		xList.add((x + (2 * x + width) / 2) / 2); // M Point
		yList.add(((y + height) + (2 * y + height) / 2) / 2);

		xList.add((((2 * x + width) / 2) + (2 * x + width) / 2) / 2);// N Point
		yList.add(((y + height) + (2 * y + height) / 2) / 2);

		xList.add(((x + width) + (2 * x + width) / 2) / 2);// O Point
		yList.add((((2 * y + height) / 2) + (2 * y + height) / 2) / 2);

		xList.add((x + (2 * x + width) / 2) / 2); // P Point
		yList.add((((2 * y + height) / 2) + (2 * y + height) / 2) / 2);

		xList.add((((2 * x + width) / 2) + (2 * x + width) / 2) / 2); // Q Point
		yList.add(((y + (2 * y + height) / 2) / 2));
	}
	
	/**
	 * Each pair is filled only while empty. This keeps later popups from appending a second set of
	 * 17 points to the static lists.
	 */
	public void fillCoordinateForAllFBO(){
		if(fboX.size() == 0 && fboY.size() == 0){
			fillArrayList(fboX, fboY, ticketWidth - patternOffset , ticketHeight - patternOffset , xoffsetFBO, yoffsetFBO);
		}
		if(fbo1X.size() == 0 && fbo1Y.size() == 0){
			fillArrayList(fbo1X,fbo1Y,ticketWidth - patternOffset, ticketHeight - patternOffset,xoffsetFBO1,yoffsetFBO1);
		}
		if(fbo2X.size() == 0 && fbo2Y.size() == 0){
			fillArrayList(fbo2X, fbo2Y, ticketWidth - patternOffset, ticketHeight - patternOffset, xoffsetFBO2, yoffsetFBO2);
		}
		if(fbo3X.size() == 0 && fbo3Y.size() == 0){
			fillArrayList(fbo3X,fbo3Y,ticketWidth - patternOffset, ticketHeight - patternOffset,xoffsetFBO3,yoffsetFBO3);
		}
	}

	@Override
	protected boolean whetherDisplay() {
		// Without its plans the popup is not built, so it is not shown.
		return plans.size() > 0;
	}

	protected void initializePopup() {
		
		// Must run before any scratch, because checkAndRemoveCoordinates copies these lists.
		fillCoordinateForAllFBO();
		initTitleAndCloseButton("SCRATCH OFF TICKET", Config.scale(417), (int) width,
				uiResource.getUiAsset(ScratchFeatureConfig.CLOSE_BUTTON),
				uiResource.getUiAsset(ScratchFeatureConfig.CLOSE_BUTTON_H),
				uiResource.getLabelStyleName(ScratchFeatureConfig.TITLE_LABEL_STYLE));
		getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(5));
		
		// If no plans exist, the rest of the popup is left unbuilt and whetherDisplay returns
		// false.
		plans = AssetHelper.getPlansWithName("scratch_ticket");
		if (plans.size() == 0){
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for scratch are not addded in : " + Config.LOCALE_CODE));
			stash();
			return;
		}
	
		// Both textures are loaded and marked so the asset manager keeps them. CONFIRM_CLOSE
		// clears the mark again.
		FBO_Shade = uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE);
		FBO_Shade.getAsset().load();
		FBO_Shade.getAsset().setAsInDisposableAsset();
		
		ticket_cover = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER);
		ticket_cover.getAsset().load();
		ticket_cover.getAsset().setAsInDisposableAsset();
		
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(752);
		mainBrownBg.height = Config.scale(380);
		addActor(mainBrownBg);
		mainBrownBg.x = Config.scale(23);
		mainBrownBg.y = Config.scale(25);
		
		// The left container needs ticket_cover and FBO_Shade loaded above; the right container
		// needs plans.
		addLeftContainer();
		addRightContainer();
	}
	
	public void showTicketCount(VerticalContainer rightContainer){

		// The count is read from the user's collectables when the popup is built and cached in
		// ticketCount.
		ticketCount = User.getCollectableCount("scratchticketcollectable");
		Label label = new Label(UiText.SCRATCH_OFF_TICKET_TEXT_3.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_REMAINING_LABEL_STYLE));
		Container container = new Container();
		container.add(label);
		
		uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND).load();
		TextureAssetImage labelBG = new TextureAssetImage(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND));
		container.add(labelBG);
		
		TextureAssetImage ticket_icon = new TextureAssetImage(uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_ICON));
		// The negative paddings pull the icon and the number back over the count background added
		// just before them.
		container.add(ticket_icon).padLeft(Config.scale(-140));
		
		ticketCountLabel = new Label("" + ticketCount, uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_COUNT_LABEL_STYLE));
		container.add(ticketCountLabel).padLeft(Config.scale(-50));
		
		rightContainer.add(container).height(Config.scale(70));
		
		Label descLabel = new Label(UiText.SCRATCH_OFF_TICKET_TEXT.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.TICKET_DESC));
		Utility.getOptimizedLabel(descLabel, UiText.SCRATCH_OFF_TICKET_TEXT.getText(), Config.scale(18), KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, Config.scale(265) * 3);
		descLabel.setWrap(true);
		descLabel.setAlignment(1);
		rightContainer.add(descLabel).width(Config.scale(250));
		
	}
	
	/**
	 * Adds the current session id to the parameters the base popup sends, matching the id used by
	 * the purchase and reward calls.
	 */
	@Override
	protected Map<String, String> getExtraParams(boolean closePopup) {

		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("session_id", "" + sessionId);
		
		return extraParams;
	}


	/**
	 * The first call builds dpm from each reward's probability, in list order. Each call,
	 * including later ones, then draws a new index, so the returned reward changes on every call.
	 */
	public FeatureReward getFeatureReward() {

		if (featureReward == null) {
			List<Float> probabilityList = new ArrayList<Float>();

			for (FeatureReward featuredReward : featuredRewards) {
				probabilityList.add(featuredReward.probability);
			}
			dpm = new DistributedProbabilityModel(probabilityList, true);
		}

		featureReward = featuredRewards.get(dpm.getNextIndex());
		return featureReward;
	}
	
	/**
	 * The first successful call builds the scratch image, the left container and the four slot
	 * images. Every call then shows all four slot images and draws the next ticket's reward. After
	 * a claimed reward, only the last part runs again.
	 */
	public void addLeftContainer() {

		if (scratchImage == null) {

			GameAssetManager.TextureAsset fboPattern = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN);
			fboPattern.load();

			// On failure the flag is set and the method returns before the slot images exist, so
			// nothing else of the left side is built.
			try {
				scratchImage = new ScratchImage(fboPattern.getTexture());
			} catch (Exception ex) {
				KiwiGame.deviceApp.leaveBreadCrumbs("Failed to intitialise scratch image");
				KiwiGame.deviceApp.logHandledExceptions(ex);
				initPopUpError=true;
				return;
			}
			fboRegion = scratchImage.getFBORegion();
			// Its constructor runs initSctrachContainer with scratchingTicket still NONE, so no
			// reward view is added yet.
			leftContainer = new ScratchContainer(uiResource.getUiAsset((ScratchFeatureConfig.TICKETS_BG)));

			leftContainer.setListener(this);
			leftContainer.x = leftContainerOffsetx;
			leftContainer.y = leftContainerOffsety;
			addActor(leftContainer);
			
			topLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
			topRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
			bottomLeftTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
			bottomRightTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);

			topLeftTA = new TextureAssetImage(topLeftTextureAsset);
			topRightTA = new TextureAssetImage(topRightTextureAsset);
			bottomLeftTA = new TextureAssetImage(bottomLeftTextureAsset);
			bottomRightTA = new TextureAssetImage(bottomRightTextureAsset);

			topLeftTA.x = xoffsetFBO;
			topLeftTA.y = yoffsetFBO;
			addActor(topLeftTA);
			
			topRightTA.x = xoffsetFBO1;
			topRightTA.y = yoffsetFBO1;
			addActor(topRightTA);
			
			bottomLeftTA.x = xoffsetFBO2;
			bottomLeftTA.y = yoffsetFBO2;
			addActor(bottomLeftTA);
			
			bottomRightTA.x = xoffsetFBO3;
			bottomRightTA.y = yoffsetFBO3;
			addActor(bottomRightTA);
			
		}
	
		topLeftTA.visible = true;
		topRightTA.visible = true;
		bottomLeftTA.visible = true;
		bottomRightTA.visible = true;
		featureReward = getFeatureReward();
	}

	/**
	 * Returns the popup-space x origin of the slot, or 0 for NONE. getScratchImageY does the same
	 * for y.
	 */
	public int getScratchImageX(TicketPosition pos) {
		
		int x=0;
		
		switch (pos) {
		case TOPLEFT:
			x = xoffsetFBO;
			break;
		case TOPRIGHT:
			x = xoffsetFBO1;
			break;
		case BOTTOMLEFT:
			x = xoffsetFBO2;
			break;
		case BOTTOMRIGHT:
			x = xoffsetFBO3;
			break;
		default:
			break;
		}
		
		return x;
	}

	public int getScratchImageY(TicketPosition pos) {
		
		int y=0;
		
		switch (pos) {
		case TOPLEFT:
			y = yoffsetFBO;
			break;
		
		case TOPRIGHT:
			y = yoffsetFBO1;
			break;
		
		case BOTTOMLEFT:
			y = yoffsetFBO2;
			break;
		
		case BOTTOMRIGHT:
			y = yoffsetFBO3;
			break;
		
		default:
			break;
		}
		
		return y;
	}

	/**
	 * The right column is filled top to bottom: ticket count row, three purchase buttons, then the
	 * closing note.
	 */
	public void addRightContainer() {

		VerticalContainer rightContainer = new VerticalContainer(rightContainerWidth, rightContainerHeight);
		rightContainer.setListener(this);
		rightContainer.x = Config.scale(420);
		rightContainer.y = Config.scale(25);
		addActor(rightContainer);
		
		showTicketCount(rightContainer);
		addPurchaseTicketsWindow(rightContainer);
		
		Label finalDesc = new Label(UiText.SCRATCH_OFF_TICKET_TEXT_4.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.EXPIRE_LSN));
		Utility.getOptimizedLabel(finalDesc, UiText.SCRATCH_OFF_TICKET_TEXT_4.getText(), Config.scale(16),
				KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE, 0, Config.scale(285));
		rightContainer.add(finalDesc);
	}

	/**
	 * Builds one buy button per plan at index 0, 1 and 2, each showing the plan's cost and its
	 * first item's quantity in place of "#". Plan 0 uses TEXT_1 and the others use TEXT_2.
	 */
	public void addPurchaseTicketsWindow(VerticalContainer rightContainer) {
		
		// All three buttons show the currency icon of plan 0's cost resource.
		String res = plans.get(0).getCostResource().getAbsoluteName();
		
		UiAsset uiAssetButtonBG = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET));
		uiAssetButtonBG.getAsset().autoCalculateDimensions = true;
		
		UiAsset uiAssetButtonBG_h = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_TEXTURE_ASSET_H));
		LabelStyleName labelStyleName = uiResource.getLabelStyleName(ScratchFeatureConfig.BUY_BUTTON_LABEL_STYLE);
		TextButtonStyleName innerTextButtonStyleName = uiResource.getTextButtonStyleName(ScratchFeatureConfig.BUY_BUTTON_INNER_LABEL_STYLE);
		
		//Using for Resource
		UiAsset innerUiAssetButton = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET,res));
		UiAsset innerUiAssetButton_h = new UiAsset(uiResource.getTextureAsset(ScratchFeatureConfig.BUY_BUTTON_INNER_TEXTURE_ASSET_H,res));
		
		// The button reports its widget id to this popup, whose click maps each
		// PURCHASE_SCRATCH_TICKET id to a plan index.
		CompositeButton cButton = new CompositeButton(uiAssetButtonBG, uiAssetButtonBG_h, labelStyleName, innerUiAssetButton, innerUiAssetButton_h, innerTextButtonStyleName,
				WidgetId.PURCHASE_SCRATCH_TICKET1,WidgetId.PURCHASE_SCRATCH_TICKET1, plans.get(0).getCost() + "", UiText.SCRATCH_OFF_TICKET_TEXT_1.getText().replace("#", plans.get(0).getPlanItems().get(0).getQuantity()+""), this);
		cButton.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
		cButton.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
		((Cell) ((Button) cButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3));
		((Cell) ((Button) cButton.getSubButtonCell().getWidget()).getAllCells().get(0)).center().top();
		((Cell) ((Button) cButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padLeft(Config.scale(35));

		rightContainer.add(cButton).space(Config.scale(6));
		
		
		CompositeButton cButton1 = new CompositeButton(uiAssetButtonBG, uiAssetButtonBG_h, labelStyleName, innerUiAssetButton, innerUiAssetButton_h, innerTextButtonStyleName,
				WidgetId.PURCHASE_SCRATCH_TICKET2,WidgetId.PURCHASE_SCRATCH_TICKET2, plans.get(1).getCost() + "", UiText.SCRATCH_OFF_TICKET_TEXT_2.getText().replace("#", plans.get(1).getPlanItems().get(0).getQuantity()+""), this);
		cButton1.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
		cButton1.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
		((Cell) ((Button) cButton1.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3));
		((Cell) ((Button) cButton1.getSubButtonCell().getWidget()).getAllCells().get(0)).center().top();
		((Cell) ((Button) cButton1.getSubButtonCell().getWidget()).getAllCells().get(0)).padLeft(Config.scale(35));

		rightContainer.add(cButton1).space(Config.scale(6));
		
		
		CompositeButton cButton2 = new CompositeButton(uiAssetButtonBG, uiAssetButtonBG_h, labelStyleName, innerUiAssetButton, innerUiAssetButton_h, innerTextButtonStyleName,
				WidgetId.PURCHASE_SCRATCH_TICKET3,WidgetId.PURCHASE_SCRATCH_TICKET3, plans.get(2).getCost() + "", UiText.SCRATCH_OFF_TICKET_TEXT_2.getText().replace("#", plans.get(2).getPlanItems().get(0).getQuantity()+""), this);
		cButton2.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
		cButton2.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
		((Cell) ((Button) cButton2.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3));
		((Cell) ((Button) cButton2.getSubButtonCell().getWidget()).getAllCells().get(0)).center().top();
		((Cell) ((Button) cButton2.getSubButtonCell().getWidget()).getAllCells().get(0)).padLeft(Config.scale(35));

		rightContainer.add(cButton2).space(Config.scale(6));
		
	}
	
	/**
	 * Buys the plan's ticket quantity if the user holds at least its cost. For example, a cost of
	 * 10 with 12 held sends -10 and adds the tickets. With 7 held, JamPopup is shown instead.
	 */
	public void checkAndPurchase(Plan selectedPlan) {

		DbResource.Resource res = selectedPlan.getCostResource();

		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		int value = selectedPlan.getCost();
		int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();

		if (User.getResourceCount(res) >= value) {
			resourcesDifference.put(res, (0 - value));
			// The new total comes from the stored collectable count, not from ticketCount, so the
			// server gets the added amount and the resulting total.
			int oldTicketCount = User.getCollectableCount("scratchticketcollectable");
			int newTicketCount = oldTicketCount + buyTicketCount;
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("session_id", "" + sessionId);
			ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "scratchticketcollectable", buyTicketCount, newTicketCount, resourcesDifference, true,
					extraParams);
			// The local user data is updated right after the request so the count and resources
			// show the purchase at once.
			User.getCollectables().put("scratchticketcollectable", newTicketCount);
			User.updateResourceCount(resourcesDifference);
			ticketCount = ticketCount + buyTicketCount;
			refreshTicketCount();
		} else {
			JamPopup.show(null, res, value, JamPopup.JamPopupSource.SCRATCH_TICKETS, "", "");
		}
	}

	/**
	 * Handles the close, purchase and claim ids sent by this popup's widgets.
	 */
	@Override
	public void click(WidgetId widgetId) {

		switch (widgetId) {

		case CLOSE_BUTTON:
			// While a slot is being scratched, closing asks for confirmation. The break stops the
			// case from falling into CONFIRM_CLOSE. When idle, it falls through and closes at
			// once.
			if (!scratchingTicket.equals(TicketPosition.NONE)) {
				ConfirmationPopUp confirmationPopUp = new ConfirmationPopUp(this);
				PopupGroup.addPopUp(confirmationPopUp);
				break;
			}

		case CONFIRM_CLOSE:
			// Releases the frame buffer and clears the keep marks set in initializePopup before
			// the popup is stashed.
			scratchImage.dispose();
			uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset().removeFromInDisposableAsset();
			uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset().removeFromInDisposableAsset();
			stash(true);
			break;

		case PURCHASE_SCRATCH_TICKET1:
			checkAndPurchase(plans.get(0));
			break;

		case PURCHASE_SCRATCH_TICKET2:
			checkAndPurchase(plans.get(1));
			break;

		case PURCHASE_SCRATCH_TICKET3:
			checkAndPurchase(plans.get(2));
			break;

		case SCRATCH_REWARD:
			// Claiming needs a started scratch and at most 40% of the 17 points left. 0.4 × 17 =
			// 6.8, so 11 or more must be scratched away.
			if (tempArrayListx != null && !(tempArrayListx.size() > (0.4 * fboX.size()))) {
				// Runs before scratchingTicket is reset, because it sends the slot's name as
				// "position".
				deductCostAndGiveReward();
				// Clears the scratched slot's area in the frame buffer at that slot's origin.
				scratchImage.removeAssetFromFBO(topLeftTextureAsset.getTexture(),getScratchImageX(scratchingTicket), getScratchImageY(scratchingTicket));
				scratchingTicket = TicketPosition.NONE;
				ticketAdded = false;
				tempArrayListx = null;
				tempArrayListy = null;
				// Shows the slot images again and draws the reward for the next ticket.
				addLeftContainer();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Grants featureReward for the scratched slot and shows a doober for it at the popup centre.
	 * touchDragged ignores drags until that doober is disappearing.
	 */
	public void deductCostAndGiveReward() {

		Map<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("session_id", "" + sessionId);
		extraParams.put("position", scratchingTicket.name().toLowerCase());
		extraParams.put("category", "scratchoff_ticket");
		
		// A resource reward is sent to the server as a resource difference and added locally. A
		// collectable reward goes through User.addCollectableCount with the same extra parameters.
		if (featureReward.rewardType.equals("resource")) {
			DbResource resource = AssetHelper.getDbResource(featureReward.reward);
			GameAssetManager.TextureAsset textureAsset = resource.getDooberTextureAsset();
			popUpDoober = PopUpDoober.getDoober(textureAsset, resource.getResource(), featureReward.quantity, this);
			Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(resource.getResource(), featureReward.quantity);
			ServerApi.takeAction(ServerAction.SCRATCH_OFF_TICKET, resourcesDifference, extraParams, true);
			User.updateResourceCount(resource.getResource(), featureReward.quantity);
		} else if (featureReward.rewardType.equals("collectable")) {
			Collectable collectable = AssetHelper.getCollectableById(featureReward.reward);
			GameAssetManager.TextureAsset textureAsset = collectable.getDooberTextureAsset();
			popUpDoober = PopUpDoober.getDoober(textureAsset, collectable, featureReward.quantity, this);
			User.addCollectableCount(collectable, featureReward.quantity, null, extraParams);
		}
		
		popUpDoober.PopupDoober();
		popUpDoober.SetInitialPosition((int) width / 2, (int) height / 2);
	}

	public void refreshTicketCount() {

		ticketCountLabel.setText("" + ticketCount);
	}

	private List<FeatureReward> getRewards() {

		List<FeatureReward> featuredRewards = AssetHelper.getFeaturedRewards("scratch_off_ticket");
		return featuredRewards;
	}
	
	/**
	 * Removes every sample point within r of (x,y), border included. For r=25, a point 15 right
	 * and 20 above is removed because 225+400=625 equals 625. On the first call of a scratch, it
	 * copies the active slot's static points, so the shared lists keep all 17.
	 */
	public void checkAndRemoveCoordinates(int x,int y,int r){

		if (tempArrayListx == null && tempArrayListy == null) {
			tempArrayListx = new ArrayList<Integer>();
			tempArrayListy = new ArrayList<Integer>();

			switch (scratchingTicket) {
			case TOPLEFT:
				tempArrayListx.addAll(fboX);
				tempArrayListy.addAll(fboY);
				break;

			case TOPRIGHT:
				tempArrayListx.addAll(fbo1X);
				tempArrayListy.addAll(fbo1Y);
				break;

			case BOTTOMLEFT:
				tempArrayListx.addAll(fbo2X);
				tempArrayListy.addAll(fbo2Y);
				break;

			case BOTTOMRIGHT:
				tempArrayListx.addAll(fbo3X);
				tempArrayListy.addAll(fbo3Y);
				break;

			default:
				break;
			}
		}

		int tempX, tempY;
		Iterator<Integer> itX = tempArrayListx.iterator();
		Iterator<Integer> itY = tempArrayListy.iterator();

		while (itX.hasNext()) {
			tempX = itX.next();
			tempY = itY.next();
			// The x and y iterators advance and remove in lockstep, so the two lists stay paired.
			if ((tempX - x) * (tempX - x) + (tempY - y) * (tempY - y) <= r * r) {
				itX.remove();
				itY.remove();
			}
		}
	}

	/**
	 * Drag handling for the whole popup. Child containers forward their drags here in popup
	 * coordinates.
	 */
	@Override
	public void touchDragged(float x, float y, int pointer) {

		// Drags do nothing when no ticket is left and no scratch is in progress.
		if (!((ticketCount > 0) || (scratchingTicket != TicketPosition.NONE))) {
			return;
		}

		// While a reward doober is on screen and not yet disappearing, scratching is blocked.
		if ((popUpDoober != null) && !popUpDoober.currentState.equals(Doober.DooberState.DISAPPEARING)) {
			return;
		}

		// This only picks a slot when none is active, and spends a ticket when it does.
		setScratchingTicket(x, y);
		// The reward view is added once, at the start of the scratch, so the reward shows as the
		// cover is scratched off.
		if (scratchingTicket != TicketPosition.NONE && !ticketAdded) {
			leftContainer.initSctrachContainer(scratchingTicket);
			ticketAdded = true;
		}
		if (scratchingTicket != TicketPosition.NONE) {
			drawPointInSquare(x, y);
		}
		super.touchDragged(x, y, pointer);
	}

	/**
	 * Only points strictly inside the active slot are drawn and counted. The pattern is drawn at
	 * an offset of 15 and points are removed within a radius of 25.
	 */
	public void drawPointInSquare(float x, float y) {

		if (x > getScratchImageX(scratchingTicket)
				&& x < getScratchImageX(scratchingTicket) + ticketWidth
				&& y > getScratchImageY(scratchingTicket)
				&& y < getScratchImageY(scratchingTicket) + ticketHeight) {
			scratchImage.drawPattern(x - 15, y - 15);
			checkAndRemoveCoordinates((int) x, (int) y, 25);
		}
	}
	
	/**
	 * Picks the slot under (x,y) when none is active. It copies that slot's texture into the frame
	 * buffer so it can be scratched, and hides the plain image. The strict bounds keep the shared
	 * edges between slots out of both neighbours, so at most one slot matches.
	 */
	public void setScratchingTicket(float x, float y) {
		
		if (scratchingTicket == TicketPosition.NONE) {

			if (x > xoffsetFBO && x < xoffsetFBO + ticketWidth && y > yoffsetFBO && y < yoffsetFBO + ticketHeight) {

				scratchingTicket = TicketPosition.TOPLEFT;

				GameAssetManager.TextureAsset foreGroundTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG);
				foreGroundTextureAsset.load();
				scratchImage.addAssetInFBO(foreGroundTextureAsset.getTexture(), xoffsetFBO, yoffsetFBO);
				topLeftTA.visible=false;

			}
			if (x > xoffsetFBO1
					&& x < xoffsetFBO1 + ticketWidth
					&& y > yoffsetFBO1
					&& y < yoffsetFBO1 + ticketHeight) {
				
				scratchingTicket = TicketPosition.TOPRIGHT;
				GameAssetManager.TextureAsset foreGroundTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1);
				foreGroundTextureAsset.load();
				
				scratchImage.addAssetInFBO(foreGroundTextureAsset.getTexture(), xoffsetFBO1, yoffsetFBO1);
				topRightTA.visible=false;
		}
			if (x > xoffsetFBO2
					&& x < xoffsetFBO2 + ticketWidth
					&& y > yoffsetFBO2
					&& y < yoffsetFBO2 + ticketHeight) {
			
					scratchingTicket = TicketPosition.BOTTOMLEFT;
					GameAssetManager.TextureAsset foreGroundTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2);
					foreGroundTextureAsset.load();
		
					scratchImage.addAssetInFBO(foreGroundTextureAsset.getTexture(), xoffsetFBO2, yoffsetFBO2);
					bottomLeftTA.visible=false;
			}
			if (x > xoffsetFBO3
					&& x < xoffsetFBO3 + ticketWidth
					&& y > yoffsetFBO3
					&& y < yoffsetFBO3 + ticketHeight) {
				
						scratchingTicket = TicketPosition.BOTTOMRIGHT;
						GameAssetManager.TextureAsset foreGroundTextureAsset = uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3);
						foreGroundTextureAsset.load();
	
						scratchImage.addAssetInFBO(foreGroundTextureAsset.getTexture(), xoffsetFBO3, yoffsetFBO3);
						bottomRightTA.visible=false;
				}

				// Starting a scratch spends one ticket, both locally and through
				// User.reduceCollectableCount. If that throws, only a stack trace is printed and
				// the local count stays lowered.
				if (scratchingTicket != TicketPosition.NONE) {
					ticketCount--;
					refreshTicketCount();
					try {
						Map<String, String> extraParams = new HashMap<String, String>();
						extraParams.put("session_id", "" + sessionId);
						extraParams.put("position", scratchingTicket.name().toLowerCase());
						User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), 1, null, true, extraParams);
					} catch (User.NegativeCountException e) {
						e.printStackTrace();
					}
				}
			}
	}

	/**
	 * After the children, the scratch frame buffer and the covers are painted on top. Any
	 * exception, for example a null fboRegion after a failed init, is printed and the frame
	 * continues.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);

		try {
			batch.draw(fboRegion, -width / 2, -height / 2);
			HideAndShowTicketPatch(batch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * When idle with no tickets left, the shade covers the whole left container. While scratching,
	 * ticket_cover is drawn over the other three slots so only the active one shows.
	 */
	public void HideAndShowTicketPatch(SpriteBatch batch){
		
		if(scratchingTicket==TicketPosition.NONE){
			
	    	if (ticketCount <= 0) {
	 
				FBO_Shade.getAsset().load();
				batch.draw(FBO_Shade.getTextureRegion(), -width / 2 + leftContainerOffsetx, -height / 2 + leftContainerOffsety);
			}
		}else{
			
			if(scratchingTicket!=TicketPosition.TOPLEFT){
				
				batch.draw(ticket_cover.getTextureRegion(), (-width/2) + xoffsetFBO, (-height/2) + yoffsetFBO);
			}
			if(scratchingTicket!=TicketPosition.TOPRIGHT){
				
				batch.draw(ticket_cover.getTextureRegion(), (-width/2) + xoffsetFBO1, (-height/2) + yoffsetFBO1);
			}
			
			if(scratchingTicket!=TicketPosition.BOTTOMLEFT){
				
				batch.draw(ticket_cover.getTextureRegion(), (-width/2) + xoffsetFBO2, (-height/2) + yoffsetFBO2);
			}
			
			if(scratchingTicket!=TicketPosition.BOTTOMRIGHT){
				
				batch.draw(ticket_cover.getTextureRegion(), (-width/2) + xoffsetFBO3, (-height/2) + yoffsetFBO3);
			}
		}
	}
	
	/**
	 * Lists the textures the popup needs: the cover, shade, count background, scratch pattern and
	 * the four slot textures.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	
		setRequiredAsset(uiResource.getUiAsset(ScratchFeatureConfig.TICKET_COVER).getAsset(), uiResource.getUiAsset(ScratchFeatureConfig.FBO_BLACK_TEXTURE).getAsset(),
			uiResource.getTextureAsset(ScratchFeatureConfig.TICKET_COUNT_BACKGROUND),
			uiResource.getTextureAsset(ScratchFeatureConfig.FBO_PATTERN),
			uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG),
			uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG1),
			uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG2),
			uiResource.getTextureAsset(ScratchFeatureConfig.FBO_TEXTURE_BG3));
	}

	/**
	 * Lowers the ticket collectable by its full current count, leaving zero. An exception is only
	 * printed.
	 */
	public static void clearAllScratchTickets() {

		try {
			User.reduceCollectableCount(AssetHelper.getCollectableById("scratchticketcollectable"), User.getCollectableCount("scratchticketcollectable"), null, true, null);
		} catch (User.NegativeCountException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for the feature. It stops if the sale is off or the device matches the listed
	 * manufacturer and model.
	 */
	public static void checkandActivate() {

		if (!SaleSystem.isScratchOfOn())
			return;

		UserPreference userPreferences = User.getUserPreferences();
		// the feature is not offered on these two device models
		if (userPreferences != null && userPreferences.getDeviceManufacturer() != null && userPreferences.getDeviceModel() != null
				&& ((userPreferences.getDeviceManufacturer().toLowerCase().contains("acer") && userPreferences.getDeviceModel().toLowerCase().contains("s300"))
				|| (userPreferences.getDeviceManufacturer().toLowerCase().contains("sony") && userPreferences.getDeviceModel().toLowerCase().contains("lt15i"))))
			return;

		final long currentTime = Utility.getCurrentEpochTimeOnServer();
		long last_app_load_time = User.userDailyBonus.getLastAppPlayedTime();
		// The last app-played time is outside the sale's start and end times, so the stored
		// tickets belong to another sale.
		if (SaleSystem.FeatureClass.scratchoff_ticket_sale.getStartTime() > last_app_load_time
				|| SaleSystem.FeatureClass.scratchoff_ticket_sale.getEndTime() < last_app_load_time) {
			clearAllScratchTickets(); // last launch was outside the current sale, so drop leftover tickets
		}

		// Defaults to 0, so a user who has never seen the popup gets it once the current time
		// reaches saleProgressiveTimer.
		long scratchOffPopupSeen = Long.parseLong(User.getPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, "0"));
		KiwiGame.uiStage.initializeHudInUIThread(ScratchOffTicketHUDIcon.class);

		// The popup opens again only after saleProgressiveTimer has passed since it was last seen.
		// For example, seen at 1000 with a timer of 3600, it opens from 4600 on.
		if (currentTime >= GameParameter.saleProgressiveTimer + scratchOffPopupSeen) {
			// Construction is handed to KiwiGame.setRunnable, so the popup is built and added
			// there rather than inside this call.
			KiwiGame.setRunnable(new Runnable() {
				@Override
				public void run() {
					UiResource uiResource = new UiResource();
					
					ScratchOffTicketPopup scratchOffPopup = new ScratchOffTicketPopup(UiAsset.BACKGROUND_FULLSCREEN, uiResource);
					if(!scratchOffPopup.initPopUpError) 
					{
						PopupGroup.addPopUp(scratchOffPopup);
					}
					else
					{
						scratchOffPopup.initPopUpError = false;
					}					
					// The time is stored even when initialisation failed, so a failed popup waits
					// a full timer period before another try.
					User.setPreference(SCRATCH_OFF_TICKET_POPUP_PREFERENCE_KEY, Long.toString(currentTime));
				}
			});
		}
	}

	/**
	 * Inner container holding the ticket grid background. It adds a reward view for each slot that
	 * starts being scratched.
	 */
	class ScratchContainer extends Container {

		ScratchContainer(UiAsset uiAssetBG) {
			super(uiAssetBG);
			initSctrachContainer(scratchingTicket);
		}

		/**
		 * For a slot other than NONE, it adds a TicketContainer at the slot's origin minus this
		 * container's offset. At unit scale the top-left slot lands at (18,191).
		 */
		public void initSctrachContainer(TicketPosition ticket) {

			UiAsset uiAsset = uiResource.getUiAsset(ScratchFeatureConfig.TICKET_BACKGROUND);
			if (ticket != TicketPosition.NONE) {

				int offsetx = getScratchImageX(ticket) - leftContainerOffsetx;
				int offsety = getScratchImageY(ticket) - leftContainerOffsety;
				
				TicketContainer con = new TicketContainer(uiAsset, offsetx, offsety);
				con.x = offsetx;
				con.y = offsety;
				addActor(con);
			}
		}

		/**
		 * Adds this container's offset to turn local coordinates into popup coordinates before
		 * forwarding.
		 */
		@Override
		public void touchDragged(float x, float y, int pointer) {
			
			ScratchOffTicketPopup.this.touchDragged(leftContainerOffsetx + x, leftContainerOffsety + y, pointer);
		}

		/**
		 * Reward view placed over a scratched slot. It shows featureReward's quantity, name, icon
		 * and a note, and forwards drags so scratching continues over it.
		 */
		class TicketContainer extends VerticalContainer implements IClickListener {

			int xOffSet;
			int yOffSet;

			/**
			 * x and y are this view's offset within ScratchContainer, added back to forwarded
			 * drags.
			 */
			TicketContainer(UiAsset uiAssetBG, int x, int y) {
				super(uiAssetBG, WidgetId.SCRATCH_REWARD);
				this.xOffSet = x;
				this.yOffSet = y;
				initTicketContainer();
			}

			public void initTicketContainer() {

				// Text is the quantity and the upper-cased reward name. For example, quantity 50
				// and reward "coins" give "50 COINS".
				Label rewardAmountLabel = new Label(featureReward.quantity + " " + featureReward.reward.toUpperCase(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_LABEL));
				rewardAmountLabel = Utility.getOptimizedLabel(rewardAmountLabel, rewardAmountLabel.getText() + "", Config.scale(12),
						KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, (int) width);
				rewardAmountLabel.setWrap(true);
				rewardAmountLabel.setAlignment(1);
				add(rewardAmountLabel).expand().width(Config.scale(150)).bottom();

				// The icon comes from the resource or the collectable named by the reward. Any
				// other reward type leaves the texture asset null.
				GameAssetManager.TextureAsset textureAsset = null;
				if (featureReward.rewardType.equals("resource")) {
					DbResource resource = AssetHelper.getDbResource(featureReward.reward);
					textureAsset = resource.getDooberTextureAsset();
				} else if (featureReward.rewardType.equals("collectable")) {
					Collectable collectable = AssetHelper.getCollectableById(featureReward.reward);
					textureAsset = collectable.getDooberTextureAsset();
				}
				TextureAssetImage tai = new TextureAssetImage(textureAsset);
				add(tai).width(Config.scale(70)).height(Config.scale(70));

				Label rewardDesc = new Label(UiText.SCRATCH_OFF_TICKET_TEXT_5.getText(), uiResource.getLabelStyle(ScratchFeatureConfig.REWARD_DESC));
				add(rewardDesc).expand().top();

				// The popup is the listener, so this view's SCRATCH_REWARD id reaches the popup's
				// click, where the claim is checked.
				setListener(ScratchOffTicketPopup.this);
			}

			/**
			 * The drag goes through ScratchContainer, so both offsets are added. At unit scale,
			 * (10,20) on the top-left view becomes (28,211), then (73,241) in the popup, inside
			 * the top-left slot.
			 */
			@Override
			public void touchDragged(float x, float y, int pointer) {
				
				ScratchContainer.this.touchDragged(xOffSet + x, yOffSet + y, pointer);
			}

			@Override
			public void unfocus() {
				// No focus required
			}

			@Override
			public void focus() {
				// No focus required
			}

			/**
			 * Left empty because claiming is handled by the popup's click.
			 */
			@Override
			public void click(WidgetId widgetId) {
			}

		}
	}
}
