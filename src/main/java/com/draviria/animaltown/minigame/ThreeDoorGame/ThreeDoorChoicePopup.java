/*
 * Runs a timed three-door pick game in which the player spends a key ticket, picks one of three
 * doors and is paid the reward drawn first for that round. initializeLayout reads the ticket
 * plans, the user's ticket count and the featured rewards. It draws three rewards through the
 * probability model and builds the doors, timer, buy button and key count. act then steps through
 * flags that share one animation timer: the doors open to show rewards, close, shuffle and unlock.
 * click spends a ticket, reveals the winning reward behind the chosen door and pays it, after
 * which act closes the doors, redraws the rewards and reshuffles. checkAndPurchase restarts the
 * loop when the count was zero, and the static checkandActivate decides when the popup and its HUD
 * icon appear.
 */
package com.draviria.animaltown.minigame.ThreeDoorGame;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.ThreeDoorCitizenProducerActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUpDoober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.UniqueDistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sessionId, mini_game_id and mini_game_source, sent in every analytics map below, are not
 * declared here and come from GenericMiniGamePopup.
 */
public class ThreeDoorChoicePopup extends GenericMiniGamePopup {

	protected List<Plan> plans = null;
	/**
	 * Copy of the user's ticket count, read from User once at build and then changed here on each
	 * purchase and spend rather than re-read.
	 */
	int ticketCount = 0;
	/**
	 * The three rewards of the current round in draw order; index 0 is the winner, and the
	 * door-click handlers consume this list from the head so the chosen door shows it.
	 */
	private List<FeatureReward> rewards = null;
	/**
	 * The same three rewards, shuffled, used only to paint the doors before a pick; each door
	 * rebuild removes one entry.
	 */
	private List<FeatureReward> copyOfRewards = null;
	private FeatureReward winningReward = null;
	/**
	 * Every featured reward, kept in the same order as the probabilities handed to dpm, because
	 * indices drawn from dpm are applied to this list.
	 */
	private List<FeatureReward> allRewards = null;
	List<Float> probabilityList = null;
	private Container OuterContainer = null;
	private Container mainContainer = null;
	private Label timeCounter = null;
	private Cell<CompositeButton> compositeButtonCell = null;
	private TextureAssetImage closing1;
	private TextureAssetImage opening1;
	Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));

	/**
	 * Seconds counter shared by every phase of act; each phase wraps it with modulo at its
	 * threshold, so the leftover time carries into the next phase.
	 */
	private float animation;
	/**
	 * True while the doors should open, wait and close; set at build and when a purchase lifts the
	 * count from zero.
	 */
	private boolean notPlaying;
	/**
	 * Set once the doors have been shuffled; the doober in draw and the closing step of the reveal
	 * in act wait on it.
	 */
	private boolean startNewGame;
	/**
	 * Set when a pick has been paid; it drives the reveal and the redraw in act.
	 */
	private boolean collectedReward;
	private SpriteAsset closingDoors;
	private TextureAssetImage closing2;
	private TextureAssetImage closing3;
	private TextureAssetImage opening2;
	private TextureAssetImage opening3;
	private SpriteAsset openingDoors;
	private UniqueDistributedProbabilityModel dpm;
	/**
	 * Set when a shuffle ends with no tickets left, so act reopens the doors on fresh rewards and
	 * allows buying again.
	 */
	private boolean ticketZero;
	/**
	 * Registered name of the picked door, used by addDoober to place the doober; the literal ""
	 * means no doober is pending.
	 */
	String selectedDoor = "";
	private boolean doorShuffling;
	private boolean startShuffling;
	/**
	 * Door clicks are ignored until a shuffle finishes with tickets in hand, and each pick turns
	 * this off again.
	 */
	private boolean allowClicking;
	/**
	 * While false, draw makes the whole outer container untouchable, which blocks both the buy
	 * button and the doors.
	 */
	private boolean allowBuyingTickets;
	private TextureAssetImage doorShade1;
	private TextureAssetImage doorShade2;
	private TextureAssetImage doorShade3;
	/**
	 * Header text for the top prize, built in createProbabilityList.
	 */
	public String maxReward;

	public ThreeDoorChoicePopup(WidgetId widgetId, String miniGameId, String miniGameSrc) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, miniGameSrc);
		// One id per popup instance, attached to every purchase, spend and reward event below.
		this.sessionId = Utility.getCurrentEpochTime();
		initializeLayout();
	}

	@Override
	protected boolean whetherDisplay() {
		// Without its plans the popup is not built, so it is not shown.
		return plans.size() > 0;
	}

	private void initializeLayout() {
		initTitleAndCloseButton(UiText.THREE_DOOR_TITLE.getText(), Config.scale(390), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_WHITE);
		// Only plan 0 is used: it sets the buy button's cost and icon and is the plan
		// checkAndPurchase sells.
		plans = AssetHelper.getPlansWithName(Config.THREE_DOOR_PLAN_ID);
		if (plans.size() == 0) {
			KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for three door are not addded in : " + Config.LOCALE_CODE));
			// Returning here leaves the rest of the popup unbuilt.
			stash();
			return;
		}

		ticketCount = User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID);
		// With no tickets at open, buying stays blocked until act has closed, shuffled and
		// reopened the doors once.
		allowBuyingTickets = ticketCount > 0;
		rewards = new ArrayList<FeatureReward>();
		copyOfRewards = new ArrayList<FeatureReward>();

		// Must run before the model and the header label below, since it fills probabilityList and
		// maxReward.
		createProbabilityList();
		dpm = new UniqueDistributedProbabilityModel(probabilityList, true);
		String prefix="packs";
		// High-resolution builds load the door sprite sheets from the packs_highres folder instead
		// of packs.
		if(Config.HIGH_RESOLUTION)
		{
			prefix="packs_highres";
		}
		openingDoors = SpriteAsset.get(prefix+"/three_door/opening-3-door-pack.txt", null, 0, 0, 8, false);
		closingDoors = SpriteAsset.get(prefix+"/three_door/closing-3-door-pack.txt", null, 0, 0, 8, false);
		openingDoors.load();
		openingDoors.setAsBlockingAsset();
		closingDoors.load();
		closingDoors.setAsBlockingAsset();
		// The three opening images share the openingDoors asset, and the three closing images
		// share closingDoors, so act resets and checks only the first image of each.
		opening1 = new TextureAssetImage(openingDoors);
		opening2 = new TextureAssetImage(openingDoors);
		opening3 = new TextureAssetImage(openingDoors);
		closing1 = new TextureAssetImage(closingDoors);
		closing2 = new TextureAssetImage(closingDoors);
		closing3 = new TextureAssetImage(closingDoors);
		// Each animation plays once; act swaps the opening and closing images in every door to
		// play them again.
		opening1.runAnimationInLoop = opening2.runAnimationInLoop = opening3.runAnimationInLoop = false;
		closing1.runAnimationInLoop = closing2.runAnimationInLoop = closing3.runAnimationInLoop = false;
		notPlaying = true;

		// Gray overlays shown over each door while the user has no tickets.
		doorShade1 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade2 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);
		doorShade3 = new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN);

		OuterContainer = new Container();

		Image mainBrownBg = new Image(UiAsset.getNinePatchWindowBackGround());
		mainBrownBg.width = Config.scale(757);
		mainBrownBg.height = Config.scale(350);
		OuterContainer.setDimensions(mainBrownBg.width, mainBrownBg.height);
		OuterContainer.addActor(mainBrownBg);
		// The localized text holds the literal "10 axes", replaced by the top featured reward; for
		// example, quantity 5 of "gold" gives "5 GOLD ".
		OuterContainer.add(new Label(UiText.THREE_DOOR_WHICH_DOOR_LABEL.getText().replace("10 axes", maxReward), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE))).expand().padLeft(30).padRight(30);
		OuterContainer.row();

		mainContainer = new Container();
		DoorContainer doorContainer1 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_1);
		// These registered names are the values selectedDoor takes, so addDoober can find the
		// picked door by name.
		mainContainer.register("THREE_DOOR_CHOICE_1", doorContainer1);
		mainContainer.add(doorContainer1).padLeft(Config.scale(50));

		DoorContainer doorContainer2 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_2);
		mainContainer.register("THREE_DOOR_CHOICE_2", doorContainer2);
		mainContainer.add(doorContainer2).padLeft(Config.scale(50));

		DoorContainer doorContainer3 = new DoorContainer(WidgetId.THREE_DOOR_CHOICE_3);
		mainContainer.register("THREE_DOOR_CHOICE_3", doorContainer3);
		mainContainer.add(doorContainer3).padLeft(Config.scale(50)).padRight(Config.scale(60));

		// Runs only after all three doors are added, because refreshDoorAtStart fetches each door
		// by child index 0 to 2.
		initializeDoorsLayout();

		OuterContainer.add(mainContainer).expand();
		OuterContainer.row();

		Container TimerContainer = new Container();
		TimerContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_TIMER_ICON));
		TimerContainer.add(new Label(UiText.THREE_DOOR_TIME_LABEL.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE)))
				.bottom()
				.padBottom(Config.scale(5));
		// Remaining sale time: feature end minus server now, multiplied by 1000 before formatting.
		timeCounter = new Label(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer())
																		* 1000L), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
		TimerContainer.add(timeCounter).bottom().padBottom(Config.scale(5));
		OuterContainer.add(TimerContainer).expandX();
		OuterContainer.row();
		Plan plan = plans.get(0);
		// The icon asset is looked up by name from the cost resource; a GOLD cost, for instance,
		// selects GOLD_INSET_FEATURE and GOLD_INSET_FEATURE_H.
		compositeButtonCell = OuterContainer.add(new CompositeButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, LabelStyleName.BOLD_20_BLACK,
																			UiAsset.getAssetByName(plan.getCostResource().toString().toUpperCase()
																					+ "_INSET_FEATURE"),
																			UiAsset.getAssetByName(plan.getCostResource().toString().toUpperCase() + "_INSET_FEATURE_H"),
																			TextButtonStyleName.BOLD_16_WHITE,
																			WidgetId.THREE_DOOR_BUY_TICKET,
																			WidgetId.THREE_DOOR_BUTTON_LABEL,
																			"" + plan.getCost(),
																			UiText.THREE_DOOR_BUTTON_TEXT.getText(),
																			this)).expand();
		compositeButtonCell.getWidget().getMainLabel().padTop(Config.scale(10)).padRight(Config.scale(20));
		compositeButtonCell.getWidget().getSubButtonCell().padTop(Config.scale(10)).padLeft(Config.scale(20));
		OuterContainer.setListener(this);

		Container keyContainer = new Container();
		keyContainer.add(ticketCountLabel);
		keyContainer.add(new TextureAssetImage(UiAsset.THREE_DOOR_KEY)).padLeft(Config.scale(5));
		// The negative left pad pulls the key count leftward, away from the cell's normal
		// position.
		OuterContainer.add(keyContainer).padLeft(-Config.scale(300));
		refreshTicketCount();
		super.add(OuterContainer).padBottom(Config.scale(30));
	}

	private void initializeDoorsLayout() {
		createRewardsList();
		// Shuffling the copy spreads the three rewards over the doors at random for display, while
		// rewards keeps draw order.
		Collections.shuffle(copyOfRewards);
		refreshDoorAtStart(copyOfRewards, 0, true);
		refreshDoorAtStart(copyOfRewards, 1, true);
		refreshDoorAtStart(copyOfRewards, 2, true);
	}

	class DoorContainer extends Container implements IClickListener {

		public DoorContainer(UiAsset uiAssetBg, WidgetId widgetId) {
			super(uiAssetBg, widgetId);
			setListener(ThreeDoorChoicePopup.this);
		}

		/**
		 * Constructor used for the three doors; with the popup set as listener, a tap on a door
		 * reaches the popup's click with that door's WidgetId.
		 */
		public DoorContainer(WidgetId widgetId) {
			super(widgetId);
			setDimensions(Config.scale(166), Config.scale(157));
			setClickListener(this);
			setListener(ThreeDoorChoicePopup.this);
		}

		/**
		 * Left empty: door picks are handled by the popup's click.
		 */
		@Override
		public void click(WidgetId widgetId) {

		}

		@Override
		public void unfocus() {

		}

		@Override
		public void focus() {

		}
	}

	/**
	 * Clears the door and rebuilds it as the head reward's icon, its quantity, an optional gray
	 * screen, the door's opening image and, when locked, its shade; each call consumes one entry
	 * of the list.
	 */
	private void refreshDoorAtStart(List<FeatureReward> list, int doorNumber, boolean lockIt) {
		Container door = (Container) mainContainer.getActors().get(doorNumber);
		door.clear();
		TextureAssetImage rewardImg = null;
		// The reward must name one of these four resources, since the chosen image is positioned
		// right below without a check.
		if (list.get(0).reward.toLowerCase().equals(Resource.BINOCULARS.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.BINOCULARS_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.GOLD.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.GOLD_MULTI_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.SILVER.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.CRYSTAL.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.CRYSTAL_REWARD_ICON);
		}
		// Centers the scaled icon, nudged right by scale(5); a 100-wide icon at scale 1 in a
		// 166-wide door lands at (166 - 100) / 2 + 5 = 38.
		rewardImg.x = (door.width - rewardImg.width * rewardImg.scaleX) / 2 + Config.scale(5);
		rewardImg.y = (door.height - rewardImg.height * rewardImg.scaleY) / 2;
		door.addActor(rewardImg);

		Label rewardText = new Label("" + list.get(0).quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		rewardText.x = (door.width - rewardText.width) / 2;
		rewardText.y = Config.scale(15);
		door.addActor(rewardText);
		// Removing the head lets the next call for another door read the next reward.
		list.remove(0);

		// The gray screen sits over the reward; the picked door is rebuilt without it so its
		// reward shows.
		if (lockIt) {
			door.addActor(new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
		}
		switch (doorNumber) {
			case 0:
				door.add(opening1);
				if (lockIt) {
					door.addActor(doorShade1);
					// The shade is visible only when no tickets remain.
					doorShade1.visible = (ticketCount > 0) ? false : true;
				}
				break;
			case 1:
				door.add(opening2);
				if (lockIt) {
					door.addActor(doorShade2);
					doorShade2.visible = (ticketCount > 0) ? false : true;
				}
				break;
			case 2:
				door.add(opening3);
				if (lockIt) {
					door.addActor(doorShade3);
					doorShade3.visible = (ticketCount > 0) ? false : true;
				}
				break;
		}
	}

	/**
	 * Used between rounds while the doors are shut: unlike initializeDoorsLayout it keeps each
	 * door's closing image and rebuilds the reward actors around it.
	 */
	private void initializeDoors() {
		createRewardsList();
		Collections.shuffle(copyOfRewards);
		refreshDoorAfterClicking(copyOfRewards, 0, true);
		refreshDoorAfterClicking(copyOfRewards, 1, true);
		refreshDoorAfterClicking(copyOfRewards, 2, true);

	}

	private void createProbabilityList() {
		allRewards = AssetHelper.getFeaturedRewards("three_door_mini_game");
		if (allRewards.size() > 0) {
			// The first featured reward names the prize in the header; with no rewards the literal
			// "10 axes" is kept, which leaves the header text unchanged.
			maxReward = allRewards.get(0).quantity + " " + allRewards.get(0).reward.toUpperCase() + " ";
		} else {
			maxReward = "10 axes";
		}

		probabilityList = new ArrayList<Float>();
		for (FeatureReward reward : allRewards)
			probabilityList.add(reward.probability);
	}

	/**
	 * Draws three distinct rewards for a round, fills rewards and copyOfRewards, and fixes the
	 * winner.
	 */
	private void createRewardsList() {
		rewards.clear();
		copyOfRewards.clear();
		int index;
		for (int i = 0; i < 3; i++) {
			// The index applies to allRewards as shortened by earlier draws in this loop.
			index = dpm.getNextIndex();
			rewards.add(allRewards.get(index));
			copyOfRewards.add(allRewards.get(index));
			allRewards.remove(index);
		}
		// The first reward drawn always wins, whichever door is picked.
		winningReward = rewards.get(0);
		List<Float> valueList = new ArrayList<Float>();
		for (FeatureReward reward : rewards) {
			// The drawn rewards go back to the end of allRewards in draw order, matching the order
			// of the probabilities returned to dpm below.
			allRewards.add(reward);
			valueList.add(reward.probability);
		}
		dpm.addProbabilitiesBackToDpmUsingFloatList(valueList);
	}

	/**
	 * Buys plan 0's ticket bundle if the user can afford it, otherwise opens the shortage popup.
	 */
	public void checkAndPurchase(Plan selectedPlan) {
		Resource res = selectedPlan.getCostResource();
		Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		int value = selectedPlan.getCost();
		// The number of tickets bought is the quantity of the plan's first item.
		int buyTicketCount = selectedPlan.getPlanItems().get(0).getQuantity();
		if (User.getResourceCount(res) >= value) {
			// The cost is recorded as a negative difference, so updateResourceCount subtracts it.
			resourcesDifference.put(res, 0 - value);
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("session_id", "" + sessionId);
			extraParams.put("minigame_source", mini_game_source);
			extraParams.put("minigame_id", mini_game_id);
			extraParams.put("category", "minigame");
			extraParams.put("mode", "purchased");
			extraParams.put("activity_type", "invest");
			User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID),
												buyTicketCount,
												resourcesDifference,
												extraParams);
			User.updateResourceCount(resourcesDifference);
			// Buying from zero restarts the open-close-shuffle loop in act.
			if(ticketCount==0)
			{
				notPlaying=true;
			}
			ticketCount += buyTicketCount;
			refreshTicketCount();
			// With tickets in hand, the shades come off all doors.
			doorShade1.visible = false;
			doorShade2.visible = false;
			doorShade3.visible = false;
			return;
		}
		// The user has fewer of the cost resource than the price, so the shortage popup shows the
		// resource and amount needed.
		JamPopup.show(null, res, value, JamPopup.JamPopupSource.MG_THREE_DOOR, "", "");
	}

	public void refreshTicketCount() {
		ticketCountLabel.setText("" + ticketCount);
	}

	/**
	 * Removes every child after the given position by removing index position + 1 repeatedly; with
	 * 5 children and position 2 it removes index 3 twice. This relies on the list shifting after
	 * each removal.
	 */
	private void removeActorsAfter(Container door, int doorPosition) {
		List<Actor> actors = door.getActors();
		int size = actors.size();
		for (int i = doorPosition + 1; i < size; i++) {
			door.removeActor(actors.get(doorPosition + 1));
		}
	}

	/**
	 * Removes index 0 position times, leaving the kept child at index 0.
	 */
	private void removeActorsBefore(Container door, int doorPosition) {
		List<Actor> actors = door.getActors();
		for (int i = 0; i < doorPosition; i++) {
			door.removeActor(actors.get(0));
		}
	}

	/**
	 * Rebuilds a shut door around its closing image so the new reward is hidden until the doors
	 * reopen.
	 */
	private void refreshDoorAfterClicking(List<FeatureReward> list, int doorNumber, boolean lockIt) {
		Container door = (Container) mainContainer.getActors().get(doorNumber);
		int insertPoint = 0;
		int index = -1;
		switch (doorNumber) {
			case 0:
				index = door.getActors().indexOf(closing1);
				break;
			case 1:
				index = door.getActors().indexOf(closing2);
				break;
			case 2:
				index = door.getActors().indexOf(closing3);
				break;
		}
		// Trimming the tail first keeps the found index valid for the head trim, after which the
		// closing image is the only child.
		if (index != -1) {
			removeActorsAfter(door, index);
			removeActorsBefore(door, index);
		} else {
			// A door without its closing image is left unchanged, and no entry is taken from the
			// list.
			return;
		}

		TextureAssetImage rewardImg = null;
		if (list.get(0).reward.toLowerCase().equals(Resource.BINOCULARS.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.BINOCULARS_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.GOLD.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.GOLD_MULTI_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.SILVER.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
		} else if (list.get(0).reward.toLowerCase().equals(Resource.CRYSTAL.getAbsoluteName())) {
			rewardImg = new TextureAssetImage(UiAsset.CRYSTAL_REWARD_ICON);
		}
		rewardImg.x = (door.width - rewardImg.width * rewardImg.scaleX) / 2 + Config.scale(5);
		rewardImg.y = (door.height - rewardImg.height * rewardImg.scaleY) / 2;
		door.addActorAt(insertPoint++, rewardImg);

		Label rewardText = new Label("" + list.get(0).quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		rewardText.x = (door.width - rewardText.width) / 2;
		rewardText.y = Config.scale(15);
		door.addActorAt(insertPoint++, rewardText);
		list.remove(0);
		if (lockIt) {
			door.addActorAt(insertPoint++, new TextureAssetImage(UiAsset.THREE_DOOR_GRAY_SCREEN));
		}
		// Skips past the closing image: with lockIt the order is reward at 0, text at 1, gray
		// screen at 2 and closing at 3, so the shade goes to 4 and draws over the door.
		insertPoint++;
		switch (doorNumber) {
			case 0:
				if (lockIt) {
					door.addActorAt(insertPoint, doorShade1);
					doorShade1.visible = (ticketCount > 0) ? false : true;
				}
				break;
			case 1:
				if (lockIt) {
					door.addActorAt(insertPoint, doorShade2);
					doorShade2.visible = (ticketCount > 0) ? false : true;
				}
				break;
			case 2:
				if (lockIt) {
					door.addActorAt(insertPoint, doorShade3);
					doorShade3.visible = (ticketCount > 0) ? false : true;
				}
				break;
		}
	}

	/**
	 * Pays the winning reward's quantity in its resource, logs it with the session data and
	 * refreshes the HUD resource display.
	 */
	private void giveUserRewards() {
		Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		Resource resource = DbResource.findById(winningReward.reward).getResource();
		resourcesDifference.put(resource, winningReward.quantity);
		if (resourcesDifference.size() > 0) {
			User.updateResourceCount(resourcesDifference);
			Map<String, String> extraParams = new HashMap<String, String>();
			extraParams.put("session_id", "" + sessionId);
			extraParams.put("category", "minigame");
			extraParams.put("minigame_id", mini_game_id);
			extraParams.put("minigame_source", mini_game_source);
			User.addResourceCountFromMinigame(resourcesDifference, extraParams);
			KiwiGame.uiStage.updateResources();
		}
	}

	/**
	 * Launches the reward doober from just inside the top-right corner of the picked door.
	 */
	public void addDoober() {
		Resource resource = DbResource.findById(winningReward.reward).getResource();
		GameAssetManager.TextureAsset asset = resource.getDooberTextureAsset();
		PopUpDoober doober = PopUpDoober.getDoober(asset, resource, winningReward.quantity, this);

		doober.PopupDoober();
		Actor door = mainContainer.getWidget(selectedDoor);
		doober.SetInitialPosition((int) (door.x + door.width - Config.scale(25)), (int) (door.y + door.height));
		// Clearing the name stops draw from launching another doober for the same win.
		selectedDoor = "";
	}

	@Override
	public void click(WidgetId widgetId) {
		// Any door pick must pass these checks before the switch below reveals it; without a
		// ticket or before the shuffle ends, the tap does nothing.
		if (widgetId.getName().startsWith("three_door_choice")) {
			if (!allowClicking) {
				return;
			}
			if (ticketCount < 1) {
				return;
			}
			// Blocks further door taps until the next shuffle completes.
			allowClicking = false;
			try {
				Map<String, String> extraParams = new HashMap<String, String>();
				extraParams.put("session_id", "" + sessionId);
				extraParams.put("minigame_source", mini_game_source);
				extraParams.put("minigame_id", mini_game_id);
				extraParams.put("category", "minigame");
				extraParams.put("activity_type", "spend");
				User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID), 1, null, true, extraParams);
				ticketCount--;
				// Spending the last ticket blocks the whole container through draw until act
				// reopens the doors.
				if (ticketCount == 0)
					allowBuyingTickets = false;
				refreshTicketCount();
			} catch (NegativeCountException e) {
				e.printStackTrace();
			}
		}
		switch (widgetId) {
			case CLOSE_BUTTON:
				// With tickets left, the user is asked to confirm before the popup closes.
				if (ticketCount > 0) {
					PopupGroup.addPopUp(new ThreeDoorGameEndConfirmationPopup(this));
				} else {
					super.stash(false);
				}
				break;
			case CONFIRM_CLOSE:
				super.stash(false);
				break;
			case THREE_DOOR_BUY_TICKET:
				if (allowBuyingTickets) {
					checkAndPurchase(plans.get(0));
				}
				break;
			case THREE_DOOR_CHOICE_1:
				// The picked door must be rebuilt first and unlocked, so it takes rewards[0], the
				// winner; the other two take the remaining rewards still locked.
				refreshDoorAtStart(rewards, 0, false);
				refreshDoorAtStart(rewards, 1, true);
				refreshDoorAtStart(rewards, 2, true);
				selectedDoor = "THREE_DOOR_CHOICE_1";
				doWhenUserClicksADoor();
				break;
			case THREE_DOOR_CHOICE_2:
				refreshDoorAtStart(rewards, 1, false);
				refreshDoorAtStart(rewards, 0, true);
				refreshDoorAtStart(rewards, 2, true);
				selectedDoor = "THREE_DOOR_CHOICE_2";
				doWhenUserClicksADoor();
				break;
			case THREE_DOOR_CHOICE_3:
				refreshDoorAtStart(rewards, 2, false);
				refreshDoorAtStart(rewards, 0, true);
				refreshDoorAtStart(rewards, 1, true);
				selectedDoor = "THREE_DOOR_CHOICE_3";
				doWhenUserClicksADoor();
				break;
		}
	}

	/**
	 * Restarts the opening animation so the doors open on the new layout, pays the winner and
	 * starts the reveal timing in act.
	 */
	private void doWhenUserClicksADoor() {
		((SpriteAsset) opening1.getAsset()).resetStartTime();
		giveUserRewards();
		collectedReward = true;
	}

	/**
	 * Reduces the ticket collectable by its full current count, leaving zero.
	 */
	public static void clearAllThreeDoorTickets() {
		try {
			User.reduceCollectableCount(	AssetHelper.getCollectableById(Config.THREE_DOOR_COLLECTABLE_ID),
									User.getCollectableCount(Config.THREE_DOOR_COLLECTABLE_ID),
									null,
									true,
									null);
		} catch (NegativeCountException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for the feature: when the sale is on and the user's XP level meets the minimum,
	 * it clears stale tickets, adds the HUD icon and throttles scheduling of this popup.
	 */
	public static void checkandActivate() {
		if (SaleSystem.isThreeDoorGameOn()) {
			int userLevel = User.getLevel(Resource.XP);
			if (userLevel >= GameParameter.threeDoorMiniGameMinLevel) {
				long last_app_load_time = User.userDailyBonus.getLastAppPlayedTime();
				// A last play outside the current feature window means the held tickets belong to
				// another window, so they are cleared.
				if (SaleSystem.FeatureClass.three_door.getStartTime() > last_app_load_time
						|| SaleSystem.FeatureClass.three_door.getEndTime() < last_app_load_time) {
					clearAllThreeDoorTickets();
				}
				if (!KiwiGame.uiStage.isHudPresent(WidgetId.THREE_DOOR_GAME_HUD_ICON)) {
					ThreeDoorCitizenProducerActor threeDoorCitizenProducerActor = new ThreeDoorCitizenProducerActor();
					threeDoorCitizenProducerActor.produceCitizen();
					KiwiGame.uiStage.initializeHudInUIThread(ThreeDoorGameHudIcon.class);
				}
				long timeOfPopUp = 0;
				String prefsValue = IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.getPrefsValue("", "");
				long currentTime = Utility.getCurrentEpochTimeOnServer();
				// An empty preference means the popup was never shown, so it counts from time 0
				// and shows now.
				if (!prefsValue.equals("")) {
					timeOfPopUp = Long.parseLong(prefsValue);
				}
				long diffTime = currentTime - timeOfPopUp;
				// The popup is scheduled again only once saleProgressiveTimer has passed since it
				// was last scheduled.
				if (diffTime > GameParameter.saleProgressiveTimer) {
					// Arguments follow the constructor: widget id, mini-game id, then mini-game
					// source.
					ArrayList<Object> args = new ArrayList<Object>();
					args.add(WidgetId.MG_THREE_DOOR_GAME_CHOICE_POPUP);
					args.add("Three_door_game");
					args.add("sale_system");
					PopupGroup.getInstance().schedulePopUp(ThreeDoorChoicePopup.class, args);
					IUserPrefs.PREVIOUS_THREE_DOOR_POPUP_TIME.setPrefsValue("", "" + currentTime);
				}
			}
		}
	}

	/**
	 * Attached to each door's shuffle, so it runs three times per shuffle; doors unlock only if
	 * tickets remain.
	 */
	OnActionCompleted showActionCompleted = new OnActionCompleted() {
		@Override
		public void completed(Action action) {
			doorShuffling = false;
			if (ticketCount > 0) {
				allowClicking = true;
				doorShade1.visible = false;
				doorShade2.visible = false;
				doorShade3.visible = false;
			}
		}
	};

	/**
	 * Slides the door between x = scale(200) and its own x four times, eight moves of 0.25 s each,
	 * so a shuffle lasts 2 s.
	 */
	public void shuffleDoor(Container door) {
		doorShuffling = true;
		final Action hideAction = Sequence.$(MoveTo.$(Config.scale(200), 0, 0.25f),
												MoveTo.$(door.x, 0, 0.25f),
												MoveTo.$(Config.scale(200), 0, 0.25f),
												MoveTo.$(door.x, 0, 0.25f),
												MoveTo.$(Config.scale(200), 0, 0.25f),
												MoveTo.$(door.x, 0, 0.25f),
												MoveTo.$(Config.scale(200), 0, 0.25f),
												MoveTo.$(door.x, 0, 0.25f));

		door.action(hideAction.setCompletionListener(showActionCompleted));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Re-applied on every frame from allowBuyingTickets.
		if (!allowBuyingTickets) {
			OuterContainer.touchable = false;
		} else {
			OuterContainer.touchable = true;
		}
		// Launches the doober 2 s into the reveal, before the doors close at 3 s.
		if (collectedReward && selectedDoor != "" && startNewGame && animation >= 2) {
			addDoober();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The countdown stays frozen while the doors shuffle.
		if (!doorShuffling) {
			timeCounter.setText(Utility.getTimeTextFromDuration((SaleSystem.FeatureClass.three_door.getEndTime() - Utility.getCurrentEpochTimeOnServer()) * 1000L));
		}
		// Open phase: once the opening animation ends, the doors stay open 2 s and are then
		// swapped to their closing images.
		if (notPlaying && ((SpriteAsset) opening1.getAsset()).isAnimationFinished()) {
			animation += delta;
			if (animation >= 2) {
				// The modulo keeps the overshoot, so animation 2.03 becomes 0.03.
				animation = animation % 2;
				((SpriteAsset) closing1.getAsset()).resetStartTime();
				((Container) mainContainer.getActors().get(0)).addActorBefore(opening1, closing1);
				((Container) mainContainer.getActors().get(1)).addActorBefore(opening2, closing2);
				((Container) mainContainer.getActors().get(2)).addActorBefore(opening3, closing3);
				((Container) mainContainer.getActors().get(0)).removeActor(opening1);
				((Container) mainContainer.getActors().get(1)).removeActor(opening2);
				((Container) mainContainer.getActors().get(2)).removeActor(opening3);
				notPlaying = false;
				startShuffling = true;
			}
		}
		// Once the close animation ends, the doors wait 0.5 s and then shuffle.
		if (startShuffling && ((SpriteAsset) closing1.getAsset()).isAnimationFinished()) {
			animation += delta;
			if (animation >= .5) {
				animation = animation % .5f;
				shuffleDoor((DoorContainer) mainContainer.getActors().get(0));
				shuffleDoor((DoorContainer) mainContainer.getActors().get(1));
				shuffleDoor((DoorContainer) mainContainer.getActors().get(2));
				startShuffling = false;
				startNewGame = true;
				// With no tickets, the round ends without a pick and the doors reopen on fresh
				// rewards.
				if (ticketCount < 1) {
					ticketZero = true;
				}
			}
		}
		// Runs 2 s after a ticketless shuffle: it draws new rewards behind the shut doors, reopens
		// them and allows buying.
		if (ticketZero) {
			animation += delta;
			if (animation >= 2 && startNewGame) {
				animation = animation % 2;
				initializeDoors();
				((SpriteAsset) opening1.getAsset()).resetStartTime();
				((Container) mainContainer.getActors().get(0)).addActorBefore(closing1, opening1);
				((Container) mainContainer.getActors().get(1)).addActorBefore(closing2, opening2);
				((Container) mainContainer.getActors().get(2)).addActorBefore(closing3, opening3);
				((Container) mainContainer.getActors().get(0)).removeActor(closing1);
				((Container) mainContainer.getActors().get(1)).removeActor(closing2);
				((Container) mainContainer.getActors().get(2)).removeActor(closing3);

				ticketZero = false;
				allowBuyingTickets = true;
			}
		}
		// Reveal phase after a pick: the first 3 s end with the doors closing, and the next 3 s
		// end with new rewards drawn behind them and another shuffle.
		if (collectedReward) {
			animation += delta;
			if (animation >= 3) {
				if (startNewGame) {
					animation = animation % 3;
					((SpriteAsset) closing1.getAsset()).resetStartTime();

					((Container) mainContainer.getActors().get(0)).addActorBefore(opening1, closing1);
					((Container) mainContainer.getActors().get(1)).addActorBefore(opening2, closing2);
					((Container) mainContainer.getActors().get(2)).addActorBefore(opening3, closing3);
					((Container) mainContainer.getActors().get(0)).removeActor(opening1);
					((Container) mainContainer.getActors().get(1)).removeActor(opening2);
					((Container) mainContainer.getActors().get(2)).removeActor(opening3);
					startNewGame = false;
				} else {
					animation = animation % 3;
					collectedReward = false;
					initializeDoors();
					startShuffling = true;
				}
			}
		}
	}
}
