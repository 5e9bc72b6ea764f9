/*
 * Builds and drives the HUD button for one quest. It holds a location-specific background with the
 * quest's icon, a "new"/"progress" arrow to its right, and an optional banner for bundled, FB,
 * limited-time or expired quests. The constructor starts the arrow animation for unseen quests;
 * when a finite arrow animation ends, completed() switches to a wobble on the icon. Clicks open a
 * popup chosen by quest status. For special quests, act() compares server time each frame to move
 * the status from pre-activated through activated, user-expired and ready-for-expiry to actual
 * expiry.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Repeat;
import com.badlogic.gdx.scenes.scene2d.actions.RotateTo;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpFactory;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestIcon extends Container implements IClickListener, OnActionCompleted {

	private static String questIconPath = "ui/quest/quest_icon/";
	private static String questIconName = "hudbackgnd_questbutton";
	/**
	 * Background assets cached by GameLocation name and shared by every QuestIcon, so each
	 * location's image is built once; disposeOnFinish() empties it.
	 */
	private static Map<String, UiAsset> locationQuestIconMap = new HashMap<String, UiAsset>(); 
	public static String questLimitedTimeBanner = "ui/quest/special_quests/questlimitedbanner.txt";
	public static String questExpiredBanner = "ui/quest/special_quests/questexpiredbanner.txt";
	public static String questSpecialBanner = "ui/quest/bundled_quests/questbanner_special.txt";
	public static String questFbBanner = "ui/quest/bundled_quests/questbannerfb.txt";
	
	Quest quest;
	
	/**
	 * Values for animationType; completed() only distinguishes ARROW from everything else, and
	 * resetDimensions() sets NONE.
	 */
	public static final int MOVE = 0;
	public static final int ARROW = 2;
	public static final int NONE = 3;
	public TextureAssetImage lockImage;
	
	// Animation variables
	private int animationType;
	private float MOVE_ANIMATION_TIME = 0.25f;
	private float ARROW_ANIMATION_TIME = 0.25f;
	/**
	 * Zero, so the arrow's MoveBy steps slide it only horizontally.
	 */
	private int VERTICAL_DISTANCE = 0;
	
	// Container hierarchy
	private Group iconGroup = new Group();
	private Group arrowGroup = new Group();
	TextureAssetImage iconImage;
	private Container iconContainer;
	private TextureAssetImage banner;
	private Group bannerGroup;
	Image arrowImage;
	Label arrowLabel;
	private Action moveAction;
	private Action arrowAction;
	private long currentEpochTime = 0l;

	public QuestIcon(Quest quest){
		this.quest = quest;

		// The background comes from the per-location cache and must exist before the icon image is
		// added into its container.
		iconContainer = new Container(getQuestIconBackground(), WidgetId.QUEST_ICON);
		iconGroup.addActor(iconContainer);
		
		iconImage = new TextureAssetImage(this.quest.getAnnouncerIconAsset());
		iconContainer.add(iconImage).padLeft(Config.scale(5)).padTop(Config.scale(1));
		// Set background asset dimensions
		 iconGroup.width = UiAsset.QUEST_ICON_BG.getWidth();

		iconGroup.height = Config.scale(Config.QUEST_ICON_IMAGE_HEIGHT);
		add(iconGroup);
		
		// Clicks on the background container are routed to click() with WidgetId.QUEST_ICON.
		iconContainer.setListener(this);
		// Total width is the background plus one and a half arrow-group widths; with a scale of 1
		// that is the background width plus 147.
		width = UiAsset.QUEST_ICON_BG.getWidth() + Config.scale(98) * 3 / 2;
		height =  Config.scale(62);
		
		UpdateBannerPathHD();
		addArrow();
		
		
		// Seen quests show their regular icon at once; unseen ones keep the announcer icon and get
		// the arrow animation until markQuestAsSeen() swaps the asset.
		if(this.quest.isSeen()){
			iconImage.setAsset(this.quest.getIconAsset());
		}
		else{
			startNewAnimation();
		}
		
		// Runs after the arrow is set up, so addExpiredBanner() can hide the arrow that
		// startNewAnimation() just made visible.
		populateSpecialAttributesifAny();
	}
	
	private UiAsset getQuestIconBackground(){
		GameLocation supportedLocation = GameLocation.getSupportedGameLocation(quest);
		
		UiAsset questIconBackground = locationQuestIconMap.get(supportedLocation.name());
		
		if(null == questIconBackground){
			// Builds the file name as the quest icon folder, then the location prefix, then the
			// fixed button name and ".png", cut as a 76 by 72 region.
			String questIconFullPath = questIconPath + supportedLocation.getPrefixWithoutUnderScore() + questIconName + ".png";
			 questIconBackground = new UiAsset(questIconFullPath, 0, 0, 76, 72, false);
			 locationQuestIconMap.put(supportedLocation.name(), questIconBackground);
		}
		
		return questIconBackground;
	}
	
	/**
	 * Chooses at most one banner, in priority order: bundled, then FB, then special by status; a
	 * special quest in any other status gets no banner.
	 */
	private void populateSpecialAttributesifAny(){
		if(quest.isBundledQuest()){
			addSpecialQuestBanner();	
		}
		else if(quest.showFBbanner()){
			addFBQuestBanner(questFbBanner);
		}
		else if(quest.isSpecialQuest()){
			if( quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) || 
					quest.getStatus().equals(QuestStatus.ACTIVATED) ){
				addLimitedTimeBanner();
			}
			else if( quest.getStatus().equals(QuestStatus.USER_EXPIRED) || 
					quest.getStatus().equals(QuestStatus.READY_FOR_ACTUAL_EXPIRY) ){
				addExpiredBanner();
			}
		}
	}

	/**
	 * The arrow group is 98 by 62, sits just right of the background and stays hidden until
	 * startArrowAnimation() shows it.
	 */
	private void addArrow() {		
		arrowGroup.width = Config.scale(98);
		arrowGroup.height = Config.scale(62);
		setArrowGroupPos();
		
		arrowImage = new TextureAssetImage(UiAsset.QUEST_ARROW);
		arrowGroup.addActor(arrowImage);
		
		Container labelContainer = new Container(Config.scale(98), Config.scale(62));
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_BLACK, true);
		arrowLabel = new Label(UiText.NEW.getText(true), labelStyle);
		labelContainer.add(arrowLabel).padBottom(Config.scale(12)).padLeft(Config.scale(14));
		// This text is what startArrowAnimation() compares against to pick the looping or the
		// five-times animation.
		arrowLabel.setText(UiText.NEW.getText(true));
		arrowGroup.addActor(labelContainer);
		
		arrowGroup.visible = false;
		addActor(arrowGroup);
	}
	
	private void setArrowGroupPos()
	{
		arrowGroup.x = UiAsset.QUEST_ICON_BG.getWidth();
		arrowGroup.y = 0;
	}
	
	@Override
	public void layout(){
		// The banner hangs off the background's right edge, vertically centred on the icon group.
		// Active states shift it 5 units left and down, other states 10. With a scale of 1, an
		// icon group of height h and the 53-high limited-time banner, y = (h - 53) / 2 - 5.
		if(banner != null){
			if( quest.getStatus().equals(QuestStatus.PRE_ACTIVATED) ||  quest.getStatus().equals(QuestStatus.ACTIVATED)  ){
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() - Config.scale(5);  
				bannerGroup.y = (iconGroup.height - bannerGroup.height) / 2 - Config.scale(5);
			}
			else{
				bannerGroup.x = UiAsset.QUEST_ICON_BG.getWidth() - Config.scale(10);  
				bannerGroup.y = (iconGroup.height - bannerGroup.height) / 2 - Config.scale(10);
			}
		}
		super.layout();
	}

	public void click(WidgetId widgetId) {
		boolean questseen = false;
		switch (quest.getStatus()) {
		case ACTIVATED:
		case FORCE_ACTIVATED: {

			// Special Logic for LOCKED quest

			if ((quest.questLockStatus) && (quest.isLockedQuest())) {
				// A locked quest shows the factory popup instead of the intro or task popup.
				PopUpFactory.getPopUp(quest);
			} else {
				// Regular Quest Click flow
				addQuestIntroPopup();
			}
			// Only the activated branches count as viewing the quest; popups for pre-activated or
			// expired quests leave it unseen.
			questseen = true;
			break;
		}
		case PRE_ACTIVATED: {
			LimitedTimeQuestPopUp popUp = new LimitedTimeQuestPopUp(quest);
			PopupGroup.addPopUp(popUp);
			break;
		}
		case USER_EXPIRED: {
			PopUp popUp = new ExpiredQuestPopUp(quest, this);
			PopupGroup.addPopUp(popUp);
			break;
		}
		case READY_FOR_ACTUAL_EXPIRY: {
			PopUp popUp = new ExpiredQuestPopUp(quest, this);
			PopupGroup.addPopUp(popUp);
			break;
		}
		case ACTUAL_EXPIRED:
		case PRE_ACTUAL_START:
			// Expired or not-yet-started quests remove their icon on click instead of opening
			// anything.
			markToRemove(true);
			break;
		default:
			break;
		}
		if (questseen) {
			markQuestAsSeen();
		}
		// Every click, whatever the status, stops both animations and restores the default
		// transforms.
		stopAnimation();

	}
	
	@Override
	public void unfocus() {
	}

	@Override
	public void focus() {
	}
	
	/**
	 * The first open shows the special or regular intro and marks the quest seen; later opens go
	 * straight to the task popup.
	 */
	public void addQuestIntroPopup(){
		if(!quest.isSeen()){
			if(quest.hasSpecialIntroPopUp()){
				PopUp LTQIntroPopup = new LimitedTimeQuestIntro(quest);
				PopupGroup.addPopUp(LTQIntroPopup);
			}
			else{
				quest.getQuestUI().showQuestIntroPopup();
			}
			
			markQuestAsSeen();
		}
		else{
			quest.getQuestUI().showQuestTaskPopup();
		}	
	}
	
	private void markQuestAsSeen(){
		// The guard makes the icon swap and the User seen-list entry happen once, even though
		// click() also calls this after addQuestIntroPopup().
		if(!quest.isSeen()){
			
			iconImage.setAsset(quest.getIconAsset());

			User.addToSeenQuests(quest);
		}
		return;
	}
	
	public void startMoveAnimation(){
		
		animationType = MOVE;
		float offsetDistance = -2.0f;
		
		// Each cycle has four 0.25 s phases: the vertical moves -2, +2, +2, -2 net to zero, while
		// the icon rocks between 4 and -4 degrees and pulses its Y scale. Five repeats take 5 s,
		// then completed() resets the group.
		moveAction = Repeat.$(Sequence.$
			(Parallel.$( MoveBy.$(0,  offsetDistance,  MOVE_ANIMATION_TIME), RotateTo.$(4, MOVE_ANIMATION_TIME), ScaleTo.$(1.0f, 1.1f, MOVE_ANIMATION_TIME ))
				,Parallel.$( MoveBy.$(0,  -offsetDistance,  MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME), ScaleTo.$(1.0f, 0.9f, MOVE_ANIMATION_TIME ))
				,Parallel.$( MoveBy.$(0,  -offsetDistance,  MOVE_ANIMATION_TIME), RotateTo.$(-4, MOVE_ANIMATION_TIME), ScaleTo.$(1.0f, 1.1f, MOVE_ANIMATION_TIME ))
				, Parallel.$( MoveBy.$(0,  offsetDistance,  MOVE_ANIMATION_TIME), RotateTo.$(4, MOVE_ANIMATION_TIME), ScaleTo.$(1.0f, 0.9f, MOVE_ANIMATION_TIME ))
				)
			,5);
		
		moveAction.setCompletionListener(this);
		iconGroup.action(moveAction);
	}

	public void startArrowAnimation(){
		// No arrow is shown while the guided task group has a forced task, and animationType is
		// left unchanged.
		if(KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
		{
			return;
		}
		animationType = ARROW;
		arrowGroup.visible = true;
		
		String labelText = arrowLabel.getText().toString();
		// "NEW" loops forever, so it never reaches completed(). "PROGRESS" repeats five 1 s cycles
		// of squeeze, restore and a 50-unit slide out and back, then hands over to the move
		// animation.
		if(labelText.equals(UiText.NEW.getText(true)))
		{
			arrowAction = Forever.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),
				ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),
				MoveBy.$(50,VERTICAL_DISTANCE,ARROW_ANIMATION_TIME),
				MoveBy.$(-50,-VERTICAL_DISTANCE,ARROW_ANIMATION_TIME)));
		}
		else if(labelText.equals(UiText.PROGRESS.getText(true)))
		{
			arrowAction = Repeat.$(Sequence.$(ScaleTo.$(0.6f,1f,ARROW_ANIMATION_TIME),
					ScaleTo.$(1f,1f,ARROW_ANIMATION_TIME),
					MoveBy.$(50,VERTICAL_DISTANCE,ARROW_ANIMATION_TIME),
					MoveBy.$(-50,-VERTICAL_DISTANCE,ARROW_ANIMATION_TIME)),5);
		}
		
		arrowAction.setCompletionListener(this);
		arrowGroup.action(arrowAction);
	}

	private void startNewAnimation(){
		startArrowAnimation();
	}
	
	public void startProgressAnimation(){
		// The label must change before restarting, because startArrowAnimation() chooses the
		// finite variant from this text.
		arrowLabel.setText(UiText.PROGRESS.getText(true));
		
		stopAnimation();
		startArrowAnimation();
	}
	
	private void stopAnimation(){
		iconGroup.clearActions();
		arrowGroup.clearActions();
		//Reset dimensions
		resetDimensions();
	}
	
	/**
	 * Returns both groups to rest: the icon at the origin, unscaled and unrotated, and the arrow
	 * back beside the background and hidden.
	 */
	private void resetDimensions(){
		animationType = NONE;
		iconGroup.x = 0;
		iconGroup.y = 0;
		iconGroup.scaleX = 1;
		iconGroup.scaleY = 1;
		iconGroup.rotation = 0;
		
		setArrowGroupPos();
		arrowGroup.scaleX = 1;
		arrowGroup.scaleY = 1;
		arrowGroup.visible = false;
	}

	public void completed(Action action) {
		// Only the finite arrow animation ends here, and it chains into the icon wobble. When the
		// wobble ends, the else branch resets everything.
		if(animationType == ARROW){
			arrowGroup.visible = false;
			startMoveAnimation();
		}
		else{
			resetDimensions();
		}
	}

	public void restartArrowAnimation() {
		stopAnimation();
		startArrowAnimation();	
	}

	@Override
	public void act(float delta){
		super.act(delta);
		
		// Special quests are re-checked against server time on every frame.
		if ( quest.isSpecialQuest() ){
			currentEpochTime =  Utility.getCurrentEpochTimeOnServer();
            switch (quest.getStatus()) {

                case ACTIVATED: {
                	// user End time diff from server - add expired banner
                	if( ( currentEpochTime - quest.getSpecialTime("userEndTime") ) >= 0 ){
                		addExpiredBanner();
                		quest.setStatus(QuestStatus.USER_EXPIRED, true);
                	}
                	break;
                }
                case PRE_ACTIVATED:{
                	// Reaching userStartTime activates the quest, which moves it on to the
                	// ACTIVATED checks.
                	if( ( currentEpochTime - quest.getSpecialTime("userStartTime")) >= 0 ){
                		// time check
                		// force active
                		quest.setStatus(QuestStatus.ACTIVATED, true);
                		quest.activate(false);
                	}
                	break;
                }
                case USER_EXPIRED:{
                	// startActualExpiryTimer() changes the status itself, so this branch runs its
                	// work only once.
                	startActualExpiryTimer();
                	break;
                }
                case READY_FOR_ACTUAL_EXPIRY:{
                	// At the actual expiry time, any open expired-quest popup is stashed before
                	// the quest is marked ACTUAL_EXPIRED and force-completed.
                	if( ( currentEpochTime - quest.actualExpiryTime) >= 0 ){
                		PopUp popup = PopupGroup.findPopUp(WidgetId.EXPIRED_QUEST_POPUP);
                		if(popup != null){
                			popup.stash(false);
                		}
                		quest.setStatus(QuestStatus.ACTUAL_EXPIRED, false);
                		quest.forceComplete(true);
                	}
                	break;
                }
                default:
                	break;
            }
		}
			
	}

	public void changeLocalState(QuestStatus newState) {
		// Expects a banner to exist, since it is removed here while the arrow switches to the
		// progress variant.
		if(newState.equals(QuestStatus.FORCE_ACTIVATED))
		{
			bannerGroup.markToRemove(true);
			arrowGroup.visible = true;
			startProgressAnimation();
		}
		quest.setStatus(newState, false);
	}
	
	/**
	 * Rewrites the shared static paths through Config.changePathToHighRes on each construction;
	 * questFbBanner is left as it is.
	 */
	private void UpdateBannerPathHD(){
		questLimitedTimeBanner  = Config.changePathToHighRes(questLimitedTimeBanner);
		questExpiredBanner  	= Config.changePathToHighRes(questExpiredBanner);
		questSpecialBanner		= Config.changePathToHighRes(questSpecialBanner);
	}
	
	/**
	 * Banners are inserted before iconGroup so they draw behind it. invalidate() makes layout()
	 * position them.
	 */
	private void addLimitedTimeBanner(){
		SpriteAsset asset = SpriteAsset.get(questLimitedTimeBanner, null, 0, 0, 8, false);
		addBanner(asset);

		bannerGroup.scaleX = 0.5f;
		bannerGroup.width = Config.scale(60);
		bannerGroup.height = Config.scale(53);
		
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	
	private void addExpiredBanner(){		
		arrowGroup.visible = false;
		
		SpriteAsset asset = SpriteAsset.get(questExpiredBanner, null, 0, 0, 7, false);
		addBanner(asset);

		bannerGroup.scaleX = 1.0f;
		bannerGroup.width = Config.scale(86);
		bannerGroup.height = Config.scale(40);
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	/**
	 * Uses the static questSpecialBanner path with the same 0.5 X scale as the limited-time
	 * banner, but twice as wide at 160.
	 */
	private void addSpecialQuestBanner(String bannerPath){
		SpriteAsset asset = SpriteAsset.get(questSpecialBanner, null, 0, 0, 8, false);
		addBanner(asset);
		bannerGroup.scaleX = 0.5f;
		bannerGroup.width = Config.scale(160);
		bannerGroup.height = Config.scale(53);
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	private void addFBQuestBanner(String bannerPath){
		SpriteAsset asset = SpriteAsset.get(questFbBanner, null, 0, 0, 8, false);
		addBanner(asset);
		bannerGroup.scaleX = 0.7f;
		bannerGroup.width = 160;
		bannerGroup.height = 53;
		addActorBefore(iconGroup, bannerGroup);
		invalidate();
	}
	
	private void addSpecialQuestBanner(){
		addSpecialQuestBanner(questSpecialBanner);
	}
	
	/**
	 * One banner image and group are reused per icon; later calls only swap the sprite asset on
	 * the existing image.
	 */
	private void addBanner(SpriteAsset asset)
	{
	if(banner == null)
	{
	
	banner = new TextureAssetImage (asset);
	}
	else
		banner.setAsset(asset);
	
	if(bannerGroup == null)
	{
	bannerGroup = new Group();
	
	
	bannerGroup.addActor(banner);
	}
	else
	{	
		bannerGroup.addActor(banner);
	}
	}
	
	/**
	 * Acts only on USER_EXPIRED. The status changes first so act() won't reschedule. The expiry
	 * time is the later of userEndTime plus the delta, or now plus half the delta. Example: with
	 * userEnd 1000, delta 600 and now 1200, max(1600, 1500) gives 1600; with now 1400 it gives
	 * 1700. The result is sent to the server.
	 */
	public void startActualExpiryTimer(){

		if(  quest.getStatus().equals(QuestStatus.USER_EXPIRED) ){
			quest.setStatus(QuestStatus.READY_FOR_ACTUAL_EXPIRY, false);
			long questActualExpiryTime = Math.max(
					( quest.getSpecialTime("userEndTime") + quest.getDeltaEndTime() ),
					( Utility.getCurrentEpochTimeOnServer() + ( quest.getDeltaEndTime()/2 ) ) );
			quest.actualExpiryTime = questActualExpiryTime;
			ServerApi.takeAction(ServerAction.QUEST_ACTUAL_EXPIRY_TIME, quest, questActualExpiryTime, true);
		}
	}
	
	/**
	 * Clears the shared per-location background cache.
	 */
	public static void disposeOnFinish(){
		locationQuestIconMap.clear();
	}
	
	public void removeLockImage()
	{
		// lockImage is public and never assigned here, so removal happens only if another class
		// has set it.
		if(lockImage != null)
			lockImage.remove();
	}
}
