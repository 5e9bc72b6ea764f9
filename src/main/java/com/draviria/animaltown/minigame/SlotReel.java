/*
 * Runs one slot-machine reel inside the slots minigame popup, switching between an idle or result
 * layout and a spinning layout. A spin click checks the player's balance, then startSpin picks the
 * reward up front from SlotProbabilityModel, deducts the wager locally and hands the chosen
 * resource to the Spinner. onSpinCompleted credits the reward locally, notifies the parent popup
 * and quests, and sends the spin to the server. resourceDiff links the two halves: the wager entry
 * written in startSpin becomes part of the net change reported in onSpinCompleted.
 */
package com.draviria.animaltown.minigame;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.db.minigame.Spinner;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.GameEventTask;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SlotReel extends Container implements IClickListener{
  public SlotMachine slotMachine;
  public int wagerQuantity;
  /**
   * Reel symbol height comes from the silver spin background; the margin of 4 is added to it to
   * get the symbol pitch.
   */
  private int symbolHeight;
  private float margin;
  private float symbolHeightPlusMargin;
  private MiniGameSlotsPopup parentPopUp;
  private Container raySpinContainer;
  private Container payoutContainer;
  private VerticalContainer overlayContainer;
  private List<Symbol> symbols;
  private Spinner spinner;
  private CompositeButton spinNowButton;
  /**
   * Null until the first spin, which makes initializeBettingAndRewardsLayout show the maximum
   * prize instead of a won amount.
   */
  public SlotProbabilityModel.SlotReward reward;
  public DbResource.Resource rewardResource;
  private UiAsset wagerAsset;
  
  private static final String MGSLOTS_GAME_EVENT ="mg_slots_spin";

  /**
   * Built in startSpin with the negative wager, then extended in onSpinCompleted, so it must exist
   * before a spin completes.
   */
  private Map<DbResource.Resource, Integer> resourceDiff;
  
  public SlotReel(SlotMachine slotMC, MiniGameSlotsPopup parentPopup){
    super(UiAsset.SLOT_REEL_BG);
    slotMachine = slotMC;
    wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
    symbolHeight = UiAsset.SILVER_SPIN_BG.getHeight();
    margin = 4;
    symbolHeightPlusMargin = symbolHeight + margin;
    parentPopUp = parentPopup;
    raySpinContainer = new Container(UiAsset.RAY_SPIN_BG);
    payoutContainer = new Container(UiAsset.SLOTS_PAYOUT_BG);
    overlayContainer = new VerticalContainer();
    // The overlay is capped at the silver spin background's size, so the idle, result and spinning
    // layouts all share one frame.
    add(overlayContainer).top().padTop(13).center().expand().bottom().padBottom(13).maxSize(UiAsset.SILVER_SPIN_BG.getWidth(), UiAsset.SILVER_SPIN_BG.getHeight());
    setListener(this);
    // Runs before spinner is assigned below, which is why the layout method null-checks spinner;
    // reward is still null here, so the max-prize branch is taken.
    initializeBettingAndRewardsLayout();
    symbols = new ArrayList<Symbol>();
    symbols.add(new Symbol(UiAsset.SILVER_SLOT_CHEST_PADDED.getAsset(), DbResource.Resource.SILVER));
    symbols.add(new Symbol(UiAsset.GOLD_SLOT_CHEST_PADDED.getAsset(), DbResource.Resource.GOLD));
    symbols.add(new Symbol(UiAsset.AXE_SLOT_CHEST_PADDED.getAsset(), DbResource.Resource.BINOCULARS));
    symbols.add(new Symbol(UiAsset.CHEER_SLOT_CHEST_PADDED.getAsset(), DbResource.Resource.CRYSTAL));
    // The Spinner receives the same symbol height used for the layout, plus this reel as its
    // owner.
    spinner = new Spinner(symbols, symbolHeight, this);
  }

  private void initializeBettingAndRewardsLayout(){
    //clean up
    raySpinContainer.remove(); //remove from any parent as both spin and spin_done use it
    if (spinner != null){
      spinner.remove();
    }
    payoutContainer.clear();
    //no previous spin: show the max prize
    if(reward == null){
      overlayContainer.addActor(raySpinContainer);
      overlayContainer.addImage(UiAsset.MAX_PRIZE_ICON).top();
      // Only silver, gold and binoculars machines set a background and wagerAsset here; wagerAsset
      // feeds the spin button's icon.
      if(DbResource.Resource.SILVER.equals(slotMachine.getResource())){
        overlayContainer.setBackground(UiAsset.SILVER_SPIN_BG);
        raySpinContainer.addImage(UiAsset.SILVER_SLOT_CHEST).padBottom(46).center().expand();
        wagerAsset = UiAsset.SILVER_SPIN_NOW_ICON;
      }else if(DbResource.Resource.GOLD.equals(slotMachine.getResource())){
        overlayContainer.setBackground(UiAsset.GOLD_SPIN_BG);
        raySpinContainer.addImage(UiAsset.GOLD_SLOT_CHEST).padBottom(46).center().expand();
        wagerAsset = UiAsset.GOLD_SPIN_NOW_ICON;
      }else if(DbResource.Resource.BINOCULARS.equals(slotMachine.getResource())){
        overlayContainer.setBackground(UiAsset.AXE_SPIN_BG);
        raySpinContainer.addImage(UiAsset.AXE_SLOT_CHEST).padBottom(46).center().expand();
        wagerAsset = UiAsset.AXE_SPIN_NOW_ICON;
      }
      Label maxPrizeLabel = new Label(""+slotMachine.getMaximumReward(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
      // Centers the label horizontally in the payout strip, e.g. a 200-wide strip and a 40-wide
      // label give x = 80.
      maxPrizeLabel.x = (payoutContainer.width - maxPrizeLabel.width)/2;
      maxPrizeLabel.y = -4;
      payoutContainer.addActor(maxPrizeLabel);
      overlayContainer.add(payoutContainer).padTop(65);
    }else{
      // reward is not null, has just spun to give a reward
      overlayContainer.addImage(UiAsset.YOU_WON_ICON).top().padTop(-8);
      Label prizeLabel = new Label(""+reward.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
      prizeLabel.x = (payoutContainer.width - prizeLabel.width) / 2;
      prizeLabel.y = -5;
      payoutContainer.addActor(prizeLabel);

      TextureAssetImage rewardIcon = null;
      if (rewardResource.equals(DbResource.Resource.SILVER)) {
        rewardIcon = new TextureAssetImage(UiAsset.SILVER_REWARD_ICON);
      } else if (rewardResource.equals(DbResource.Resource.CRYSTAL)) {
        rewardIcon = new TextureAssetImage(UiAsset.CRYSTAL_REWARD_ICON);
      } else if (rewardResource.equals(DbResource.Resource.GOLD)) {
        rewardIcon = new TextureAssetImage(UiAsset.GOLD_REWARD_ICON);
      } else if (rewardResource.equals(DbResource.Resource.BINOCULARS)) {
        rewardIcon = new TextureAssetImage(UiAsset.BINOCULARS_REWARD_ICON);
      }
      // The icon sits 15 past the label's right end but starts no later than 17 from the strip's
      // right edge; with strip width 200, label x 80 and width 40, min(183, 135) = 135.
      rewardIcon.x = Math.min((payoutContainer.width - 17), prizeLabel.x + prizeLabel.width + 15); // 15 is padding between reward text and tile
      rewardIcon.y = 4 + ((payoutContainer.height - rewardIcon.height)/2);
      payoutContainer.addActor(rewardIcon);
      overlayContainer.add(payoutContainer).padTop(10).padLeft(-20).center().expand();
    }
    // The button is built once with the first wagerAsset and reused on every later rebuild; only
    // its value label changes after that.
    if(spinNowButton == null){
      spinNowButton = new CompositeButton(UiAsset.SPIN_BUTTON, UiAsset.SPIN_BUTTON_H, LabelStyleName.BOLD_18_WHITE, wagerAsset ,
          wagerAsset ,  TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.SPIN_NOW_BUTTON, WidgetId.WAGER_LABEL, "", UiText.MINIGAME_SLOTS_SPIN_NOW.getText(), this, true);
      ((Cell)((Button)spinNowButton.getWidget(WidgetId.SUB_BUTTON.getName())).getCells().get(0)).padLeft(9).top().padTop(-4);
    }
    spinNowButton.updateValueLabel(""+wagerQuantity);
    overlayContainer.add(spinNowButton).bottom().padLeft(5).center();
  }

  /**
   * Replaces the overlay contents with the spinner and starts it on the already-chosen reward
   * resource, so chooseReward must run first.
   */
  private void initializeSpinningLayout(){
    overlayContainer.clear();
    raySpinContainer.clear();
    overlayContainer.addActor(raySpinContainer);
    overlayContainer.add(spinner);
    spinner.startSpin(rewardResource);
  }

  private void chooseReward(){
    reward = SlotProbabilityModel.getReward(slotMachine, wagerQuantity);
    rewardResource = reward.resource;
  }
  /**
   * A spin already in the STARTED state is ignored, so repeated clicks neither pick a new reward
   * nor charge the wager twice.
   */
  public void startSpin(){
    Spinner.State state = spinner.getState();
    if(state != Spinner.State.STARTED) {
      chooseReward();
      initializeSpinningLayout();
      //interim local update of the wager
      resourceDiff = User.getNewResourceDifferenceMap();
      resourceDiff.put(slotMachine.getResource(), -wagerQuantity);
      User.updateResourceCount(resourceDiff);
      parentPopUp.onSpinStart(this);
    }
  }
  /**
   * Asks the spinner to stop and tells the popup, unless the spinner is already STOPPED.
   */
  public void stopSpin(){
    Spinner.State state = spinner.getState();
    if(state != Spinner.State.STOPPED){
      spinner.stopSpin();
      parentPopUp.onSpinStopping();
    }
  }
  public void onSpinCompleted(){
    
    Map<DbResource.Resource, Integer> rewardsDiff = User.getNewResourceDifferenceMap();
    // Only the reward is applied locally here because the wager was already deducted in startSpin.
    rewardsDiff.put(rewardResource, reward.quantity);
    // Folds the reward into the wager entry when both use the same resource: a 10-silver wager
    // winning 50 silver gives SILVER = 40, while a gold win adds GOLD = 5 next to SILVER = -10.
    if(resourceDiff.containsKey(rewardResource)){
      resourceDiff.put(rewardResource, (reward.quantity - wagerQuantity));
    }else{
      resourceDiff.put(rewardResource, reward.quantity);
    }
    User.updateResourceCount(rewardsDiff);
    parentPopUp.onSpinStop();
    //update quests
    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, MGSLOTS_GAME_EVENT);
    // Sends a second, machine-specific event, e.g. mg_slots_spin_silver for a silver machine,
    // alongside the generic one.
    QuestTask.notifyAction(ActivityTaskType.GAME_EVENT, GameEventTask.TARGET, MGSLOTS_GAME_EVENT + "_" + Utility.toLowerCase(slotMachine.getResource().name()));
    
    //send request to server
    ServerApi.takeAction(ServerAction.MINIGAME_SLOTS_SPIN, slotMachine, wagerQuantity, reward.resource, reward.quantity, resourceDiff);
    // The wager is recomputed for the next spin; the rebuild then takes the result branch, since
    // reward is now set.
    wagerQuantity = SlotProbabilityModel.getWagerAmount(slotMachine);
    // rebuild the layout with the new wager
    initializeBettingAndRewardsLayout();
  }

  @Override
  public void click(WidgetId widgetId) {
    switch(widgetId){
      case SPIN_NOW_BUTTON:
        // When the player holds less than the wager, a JamPopup for that resource and amount is
        // shown and no spin starts.
        if (slotMachine.getResource().getUserCurrentQuantity() < wagerQuantity) {
          JamPopup.show(null,slotMachine.getResource(),wagerQuantity,JamPopup.JamPopupSource.MINIGAME_SLOTS.setSuffix(slotMachine.getResourceName()),"","");
        } else {
          startSpin();
        }
        break;
    }
  }

  @Override
  public void unfocus() {

  }

  @Override
  public void focus() {

  }

  /**
   * Releases the symbol textures that each Symbol marked and loaded in its constructor.
   */
  public void dispose(){
    for (Symbol symbol : symbols) {
      symbol.textureAsset.removeFromInDisposableAsset();
    }
  }

  public boolean isSpinning(){
    return spinner.isSpinning();
  }

  /**
   * Pairs a reel texture with the resource it pays out; its constructor marks the texture and
   * loads it at once.
   */
  public class Symbol{
    public GameAssetManager.TextureAsset textureAsset;
    public DbResource.Resource resource;
    public Symbol(GameAssetManager.TextureAsset textureAsset, DbResource.Resource resource){
      this.textureAsset = textureAsset;
      this.textureAsset.setAsInDisposableAsset();
      this.resource = resource;
      this.textureAsset.load();
    }
  }

  /**
   * Sets the wager label widget directly to the current wagerQuantity.
   */
  private void updateWagerLabel() {
    Label wagerLabel = (Label)spinNowButton.getWidget(WidgetId.WAGER_LABEL.getName());
    wagerLabel.setText("" + wagerQuantity);
  }
}
