package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Result screen after a memory game. The first click opens the chest earned for roundsCompleted,
 * and the second click grants the reward and returns to the intro popup. With zero rounds there is
 * no chest, and 500 silver is offered instead.
 */
public class MemoryGameRewardsPopUp extends GenericMiniGamePopup {

	Container  rewardContainer;
	Container congratsContainer;
	Container resourceContainer;
	Label3D titleLabel;
	private FeatureReward rewardUserGot = null;
	private boolean chestShown = false;
	private LabelStyleName labelstyle = null;
	private Label3D clickMe = null;
	Label resource1Label;
	Label resource2Label;
	Label resource3Label;
	Label resource4Label;
	Label foundLabel;
	private long roundsCompleted;
	private boolean allCompletedOrGotWrong;
	
	VerticalContainer mainContainer;
	private boolean fadeIn;
	private boolean fadeOut;
	private String mini_game_id;
	private String mini_game_source;
	MemoryGameUIResource uiResource;
	GameStack titleStack = null;

	public MemoryGameRewardsPopUp(WidgetId widgetId, MemoryGameUIResource uiResource,long roundsCompleted , boolean allCompletedOrGotWrong, String mini_game_id, String mini_game_source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
		chestShown = false;
		this.uiResource = uiResource;
		this.roundsCompleted = roundsCompleted;
		this.allCompletedOrGotWrong = allCompletedOrGotWrong;
		this.mini_game_id = mini_game_id;
		this.mini_game_source = mini_game_source;
		rewardContainer = new Container();
		congratsContainer = new Container();
		initializeFirstBackground();
		// The flag is set after the layout is built. act() reads it on the first frame to start
		// the fade.
		fadeIn = true;
	}
	
	public static List<FeatureReward> getRewards(String whichRound){
		List<FeatureReward> rewards = AssetHelper.getFeaturedRewards(whichRound);
		return rewards;
	}
	
	/**
	 * Picks one reward, weighted by each reward's probability. The returned index is used directly
	 * on featuredRewards, so the weights list must keep the same order as the rewards.
	 */
	public FeatureReward getFeatureReward(String whichRound){
		List<FeatureReward> featuredRewards = getRewards(whichRound);
		FeatureReward featureReward;
		List<Float> probabilityList = new ArrayList<Float>();
		for (FeatureReward featuredReward : featuredRewards) {
			probabilityList.add(featuredReward.probability);
		}
		DistributedProbabilityModel dpm = new DistributedProbabilityModel(probabilityList, true);
		int nextIndex = dpm.getNextIndex();
		featureReward = featuredRewards.get(nextIndex);	
		return featureReward;
	}
	
	private void initializeFirstBackground() {
		
		// A reward is only rolled for at least one round, using keys like
		// "memory_mini_game_round_3". At zero rounds rewardUserGot stays null, so every use of it
		// has to sit behind roundsCompleted > 0.
		if(roundsCompleted > 0){
			rewardUserGot = getFeatureReward("memory_mini_game_round_" + roundsCompleted);
		}
		
		titleStack = initTitle(UiText.MEMORY_REWARD_POPUP_TITLE.getText(), Config.scale(395), (int)width, 
				uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE), false);
		titleLabel = (Label3D) titleStack.findActor(POPUP_TITLE);
		
		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround(GameParameter.showHolidaySpecificAssets));
		mainBrownBg.width = Config.scale(535);
		mainBrownBg.height = Config.scale(345);
		
		mainContainer = new VerticalContainer((int)mainBrownBg.width, (int)mainBrownBg.height);
		mainContainer.x = (width - mainContainer.width)/2;
		mainContainer.y = (height - mainContainer.height)/2.2f;
		addActor(mainContainer);
		mainContainer.addActor(mainBrownBg);
		
		labelstyle = uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE);
		// Rounds outside 0..6 still read "Wood" here. The chest image lookups return null for
		// them.
		foundLabel = new Label("The " + getChestName((int)roundsCompleted) + " Chest", KiwiGame.getSkin().getStyle(labelstyle), POPUP_TITLE);
		foundLabel.x = (mainContainer.width -foundLabel.width)/2;
		congratsContainer.add(foundLabel);	
		mainContainer.add(congratsContainer).height(Config.scale(50));
		
		PopUp.addRotatingImage(mainContainer, 1.0f, mainContainer.width/2f, mainContainer.height/2f);
		
		// Needed so the chest button built next sends its clicks to click().
		rewardContainer.setListener(this);

		// The chest itself is a YES_BUTTON, so tapping it goes through the same path as Claim.
		rewardContainer.addTextButton(getChestImage((int)roundsCompleted), WidgetId.YES_BUTTON, "", KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class)).space(20).padTop(Config.scale(35));
      
		clickMe = new Label3D("Click Me!", KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE)), "");
		rewardContainer.row();
		rewardContainer.add(clickMe);

		mainContainer.add(rewardContainer).padBottom(Config.scale(70)).padLeft(Config.scale(20)).expand();
		// With no rounds completed there is nothing to open, so the chest counts as shown and the
		// result layout is built at once.
		if(roundsCompleted == 0){
			chestShown = true;
			initializeSecondBackground();
		}
		
	}

	private void initializeSecondBackground() {
		// Removes the closed chest and "Click Me!" before the result is laid out.
		rewardContainer.clear();
		((Label3D)titleStack.getActors().get(0)).setText("YOU WON!");
		if(roundsCompleted > 0){
			mainContainer.addImage(getChestOpenImage((int)roundsCompleted)).padTop(-Config.scale(70)).padLeft(Config.scale(10)).expand();
		
		Container rewardResourceContainer = new Container(uiResource.getUiAsset(MemoryGameConfig.REWARD_GLOW_BG));
		resource1Label = new Label("x" + rewardUserGot.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_BLACK), POPUP_TITLE);
		UiAsset reward;
		// The reward id is first looked up as a resource. If that lookup throws, it is looked up
		// as a collectable.
		try{
			reward = new UiAsset(DbResource.findById(rewardUserGot.reward).getDooberTextureAsset());
		}catch (Exception e) {
			reward = new UiAsset(Collectable.findById(rewardUserGot.reward).getDooberTextureAsset());
		}
		rewardResourceContainer.addImage(reward).width(Config.scale(60)).height(Config.scale(60)).expand().right();
		rewardResourceContainer.add(resource1Label).expand().left();
		mainContainer.add(rewardResourceContainer).padTop(-Config.scale(35)).expand();
		}
		// The 500 silver shown here matches what click() grants when no rounds were completed.
		if(roundsCompleted  == 0){
			foundLabel.setText("Better luck next time.");
			resourceContainer = new Container();
			resource3Label = new Label("500", KiwiGame.getSkin().getStyle(labelstyle), POPUP_TITLE);
			resourceContainer.addImage(new UiAsset(DbResource.findById("silver").getDooberTextureAsset())).expand();
			resourceContainer.row();
			resourceContainer.add(resource3Label).align(1).padBottom(Config.scale(-30));
			rewardContainer.add(resourceContainer).padRight(Config.scale(15)).padTop(Config.scale(60));
		}
		mainContainer.addTextButton(uiResource.getUiAsset(MemoryGameConfig.MID_BUTTON), uiResource.getUiAsset(MemoryGameConfig.MID_BUTTON_H), WidgetId.MEMORY_GAME_CLAIM_BUTTON, UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE)), true).expand().bottom().padBottom(Config.scale(13));	
		// Sends Claim button clicks to click().
		mainContainer.setListener(this);
	}

	/**
	 * Rounds 0 and 1 both use the wood chest. Any round outside 0..6 yields null.
	 */
	private UiAsset getChestImage(int round) {
		UiAsset uiAsset;
		switch (round) {
			case 0:
			case 1:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD);
				break;
			case 2:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE);
				break;
			case 3:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER);
				break;
			case 4:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD);
				break;
			case 5:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM);
				break;
			case 6:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY);
				break;
			default:
				uiAsset = null;
				break;
		}
		return uiAsset;
	}
	private UiAsset getChestOpenImage(int round) {
		UiAsset uiAsset;
		switch (round) {
			case 0:
			case 1:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD_OPEN);
				break;
			case 2:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE_OPEN);
				break;
			case 3:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER_OPEN);
				break;
			case 4:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD_OPEN);
				break;
			case 5:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM_OPEN);
				break;
			case 6:
				uiAsset =  uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY_OPEN);
				break;
			default:
				uiAsset = null;
				break;
		}
		return uiAsset;
	}
	
	private String getChestName(int round) {
		String s;
		switch (round) {
			case 1:
			case 0:
				s =  "Wood";
				break;
			case 2:
				s =  "Bronze";
				break;
			case 3:
				s =  "Silver";
				break;
			case 4:
				s =  "Gold";
				break;
			case 5:
				s =  "Platinum";
				break;
			case 6:
				s =  "Ebony";
				break;
			default:
				s = "Wood";
				break;
		}
		return s;
	}

	/**
	 * Left empty, so the back key does not close this popup.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case YES_BUTTON:
		case MEMORY_GAME_CLAIM_BUTTON:
			// The first click on an unopened chest only reveals the reward. Granting happens on
			// the next click.
			if(chestShown){
				SoundManager.play(SoundConfig.SoundName.POPUP_QUEST_COMPLETE);
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				if(roundsCompleted > 0){
					// As in the layout, a reward that is no resource is a collectable.
					try{
						DbResource.Resource resource = DbResource.findById(rewardUserGot.reward).getResource();
						resourcesDifference.put(resource, rewardUserGot.quantity);
					}catch (Exception e) {
						User.addCollectableCountFromMinigame(Collectable.findById(rewardUserGot.reward), rewardUserGot.quantity, resourcesDifference, null);
					}
				}else{
					resourcesDifference.put(DbResource.Resource.SILVER, 500);
				}
				// Local counts are updated and the exchange is sent only when the map holds at
				// least one entry.
				if(resourcesDifference.size() > 0){
					User.updateResourceCount(resourcesDifference);
					Map<String, String> extraParams = new HashMap<String, String>();
					extraParams.put("session_id", ""+MemoryGameIntroPopUp.sessionId);
					extraParams.put("category", "minigame");
					extraParams.put("minigame_id", "memory_game");
					extraParams.put("minigame_source", mini_game_source);
					extraParams.put("total_rounds", ""+roundsCompleted);
					ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesDifference, "collect", extraParams,true);
					KiwiGame.uiStage.updateResources();
				}
				// This popup is stashed before the intro reopens with false as its last argument.
				stash(false);
				PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, mini_game_id, mini_game_source,false));
			}else{
				chestShown = true;
				initializeSecondBackground();
			}
			break;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// Both actions are queued in the same first frame. The label fades to 0 over one second,
		// and the delayed action then fades it back to full over another second.
		if(fadeIn){
			congratsContainer.action(FadeTo.$(0, 1));
			fadeIn = false;
			fadeOut = true;
		}
		if(fadeOut){
			congratsContainer.action(Delay.$(Sequence.$(FadeTo.$(1, 1)),1f));
			fadeOut = false;
		}
	}
}
