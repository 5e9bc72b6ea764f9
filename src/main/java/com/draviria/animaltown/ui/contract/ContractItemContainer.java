/*
 * A contract tile in the generator popup that starts locked behind an overlay and, once the
 * generator level and the user's XP level both reach the contract's requirements, rebuilds itself
 * with the contract's name, image, reward quantity, duration and cost list. refreshUI feeds in a
 * new generator level and reruns the lock check. initializeLayout fills requiredGameItems and
 * changeColorLabel from the same map iteration, so updateLabelColor can pair each cost label with
 * its item by position. On click the tile checks for a free helper, enough silver and enough
 * collectables, then either opens the matching popup or starts crafting and stashes the generator
 * popup.
 */
package com.draviria.animaltown.ui.contract;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContractItemContainer extends VerticalContainer implements IClickListener {

	/**
	 * Row that supplies the contract item and its unlock requirements.
	 */
	AssetContractitem 	contractItem;
	GeneratorAssetPopUp generatorAssetPopup;
	/**
	 * Silver price read from the contract item on each click.
	 */
	int silverContractCost;
	String imageAsset;
	String time;
	int silverCoin, meteor;
	Map<IGameItem, Integer> requiredGameItems;
	List<Label> changeColorLabel = new ArrayList<Label>();
	/**
	 * Zero-based position of this tile, shown to the player as counter + 1.
	 */
	int counter;
	/**
	 * Lock overlay, built once on the first lock check and then only shown or hidden.
	 */
	private Container overLayContainer = null;
	/**
	 * Current generator level, compared against the row's asset level.
	 */
	int level;

	/**
	 * The lock check runs here, so a tile whose requirements are already met is laid out right
	 * away.
	 */
	ContractItemContainer(WidgetId widgetId, AssetContractitem contractItem, GeneratorAssetPopUp generatorAssetPopup, int level, int counter) {
		super(UiAsset.ITEMTILE_CONTRACT, widgetId);
		this.contractItem = contractItem;		
		this.generatorAssetPopup = generatorAssetPopup;
		this.level = level;
		this.counter = counter;
		checkAndLockTab();
		setListener(this);
	}

	private void initializeCropLayout() {
		String contractitemName = Utility.toUpperCase(contractItem.getContractitem().contractitemName);
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label label = new Label(contractitemName, labelStyle);
		add(label).padTop(Config.scale(8)).center().expandX().top().padLeft(Config.scale(11)).padRight(Config.scale(17));

		if(Collectable.isCollectable(contractItem.getContractitem().item)) {
			Collectable.findById(contractItem.getContractitem().item);
		} else {
			DbResource.findById(contractItem.getContractitem().item);
		}

		// here we Add the reward Icon and reward value thrugh a container
		// using this container is table.
		final int silverRewardCount = contractItem.getContractitem().quantity;
		UiAsset silverRewardAsset = UiAsset.SILVER_COIN_SMALL;
		TextureAssetImage silverRewardImg = new TextureAssetImage(silverRewardAsset);
		String silvervalue = "+" + silverRewardCount;
		Label.LabelStyle lblStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK, true);
		Label silverRewardLbl = new Label(silvervalue, lblStyle);
		Container rewardValueContainer = new Container(200, 50);
		rewardValueContainer.add(silverRewardImg).padTop(Config.scale(3));
		rewardValueContainer.add(silverRewardLbl).padLeft(Config.scale(-3));
		rewardValueContainer.center();
		add(rewardValueContainer).top().padTop(Config.scale(-4)).padLeft(-10);
		
		
		
		//implementing the timeleft Bar
		UiAsset clockBG  = UiAsset.CLOCK_BACKGROUND;
		TextureAssetImage clockBGImg = new TextureAssetImage(clockBG);
		String timer = Utility.getTimer(contractItem.getContractitem().contractDuration);
		Label.LabelStyle labelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK, true);
		Label timeLeftLabel = new Label(timer, labelStyle2);
		add(clockBGImg).top().center().padLeft(0).padTop(Config.scale(70));
		
		add(timeLeftLabel).center().padTop(Config.scale(-37)).padLeft(Config.scale(21));
		
		UiAsset costChannel = UiAsset.COST_CHANNEL_SMALL;
		TextureAssetImage CostChannel = new TextureAssetImage(costChannel);
		add(CostChannel).padTop(Config.scale(8)).padLeft(Config.scale(2));
		
		// cost icon and silver cost label
		UiAsset costiconAsset = UiAsset.SILVER_COIN_SMALL;
		TextureAssetImage costImg = new TextureAssetImage(costiconAsset);
		
		int count = 0;
		requiredGameItems = contractItem.getContractitem().getRequiredGameItems();
		for(IGameItem iGameItem : requiredGameItems.keySet()) {
			if (iGameItem.getGameItemType() == IGameItem.GameItemType.RESOURCE ){
				if(iGameItem.getId().equals(DbResource.Resource.SILVER.getName())) {
					UiAsset costiconAsset2 = UiAsset.SILVER_COIN_SMALL;
					costImg = new TextureAssetImage(costiconAsset2);
					count = requiredGameItems.get(iGameItem);
				}
			}
		}
	    String addCommas = Utility.addCommas(count);
		Label.LabelStyle labelStyle3 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true);
		Label countLabel = new Label(addCommas, labelStyle3);
		changeColorLabel.add(countLabel);
    	add(costImg).center().padTop(Config.scale(-28)).padLeft(Config.scale(-85));
    	add(countLabel).center().padTop(Config.scale(-33)).expandX().padLeft(Config.scale(46)).padRight(Config.scale(28));
    	
		GameAssetManager.TextureAsset marketIconAsset = contractItem.getContractitem().getMarketTextureAsset(Config.ASSET_FOLDER_CONTRACT);
    	GameAssetManager.TextureAsset contractDefaultAsset = contractItem.getContractitem().getDefaultMarketAsset();
    	TextureAssetImage textureAssetImage = new TextureAssetImage(marketIconAsset, contractDefaultAsset, true);
    	textureAssetImage.x = (width - textureAssetImage.width)/2 - Config.scale(5);
    	textureAssetImage.y = Config.scale(80);
    	addActor(textureAssetImage);
    	
		checkAndLockTab();
		
	}

	/**
	 * Decides between the locked and unlocked state each time it runs, building the overlay only
	 * on the first call.
	 */
	private void checkAndLockTab() {
		int requiredAssetLevel = contractItem.getAssetLevel();
		int requiredContractXpLevel = contractItem.getLevel();
		int userCurrentXPLevel = User.getLevel(DbResource.Resource.XP);
		
		if (overLayContainer == null) {
			overLayContainer = new Container();
			TextureAssetImage bgMask = new TextureAssetImage(UiAsset.ITEMTILE_CONTRACT_LOCK);

			// Counter 0 gives a label reading CONTRACT 1, in upper case.
			Label levelInfoLabel = new Label(Utility.toUpperCase(UiText.CONTRACT.getText() + " " + (counter + 1)), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
			Label title = new Label(UiText.CONTRACT_UPGRADE_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
			Utility.getOptimizedLabel(title, UiText.CONTRACT_UPGRADE_TEXT.getText(), Config.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(140));
			levelInfoLabel.x = width / 2 - levelInfoLabel.width / 2 - Config.scale(5);
			levelInfoLabel.y = Config.scale(170);
			levelInfoLabel.setAlignment(1);
			title.x = Config.scale(5);
			title.y = Config.scale(110);
			title.setAlignment(1);
			title.width = Config.scale(140);
			overLayContainer.x = Config.scale(1);
			overLayContainer.y = Config.scale(12);
			overLayContainer.debug();
			overLayContainer.addActor(bgMask);
			overLayContainer.addActor(levelInfoLabel); 
			overLayContainer.addActor(title);
			addActor(overLayContainer);
		}
		
		// Both requirements must hold: with generator level 2 and a required asset level of 3 the
		// tile stays locked whatever the XP level. On unlock, clear() removes the previous
		// widgets, so a repeated unlock through refreshUI rebuilds the layout instead of appending
		// to it.
		if (level >= requiredAssetLevel && requiredContractXpLevel <= userCurrentXPLevel) {
			overLayContainer.visible = false;
			this.clear();
			initializeLayout();
			touchable = true;
		} else {
			overLayContainer.visible = true;
			// A locked tile is set untouchable so it does not respond to clicks, which means
			// click() reaches requiredGameItems only after initializeLayout has filled it.
			touchable = false;
		}
				
	}
	
	//** This will Initialize the Layout to all Remianing Items
	private void initializeLayout() {
		// here we have first
		// 1.contractName,2.Level,3.contractDuration,4.ResourceReward, and
		// Collectableamount/or resourceamount
		String contractitemName = contractItem.getContractitem().contractitemName;
		Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label label = new Label(contractitemName, labelStyle);
		// The name label is replaced by the one Utility.getOptimizedLabel returns, bounded by a
		// scaled width of 130.
		label = Utility.getOptimizedLabel(label, (String) label.getText(), Config.scale(14), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.BLACK, 0, Config.scale(130));

		add(label).padTop(Config.scale(6)).center().expandX().top().padLeft(Config.scale(11)).padRight(Config.scale(17));

		String s = Config.ASSET_FOLDER_DOOBERS + "/resourcemeteorrockcollectable_lrg.png";
		String s2 = Config.ASSET_FOLDER_DOOBERS + "/resourcefoodcollectable_mini.png";

		final int contractlevel = contractItem.getAssetLevel();
		UiAsset clockBG  = UiAsset.CLOCK_BACKGROUND;
		TextureAssetImage clockBGImg = new TextureAssetImage(clockBG);
        
		GameAssetManager.TextureAsset contractTextureAsset = contractItem.getContractitem().getContractTextureAsset();
		GameAssetManager.TextureAsset contractDefaultAsset = contractItem.getContractitem().getDefaultMarketAsset();
		TextureAssetImage contractImage = new TextureAssetImage(contractTextureAsset, contractDefaultAsset, true);

		String timer = Utility.getTimer(contractItem.getContractitem().contractDuration);
		Label.LabelStyle labelStyle2 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK, true);
		Label timeLeftLabel = new Label(timer, labelStyle2);

		// The contract's output quantity is shown after an "X" prefix.
		String collectableCount = "X" + Utility.addCommas(contractItem.getContractitem().quantity);
		Label.LabelStyle labelStyle3 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_BLACK, true);
		Label collectablecount = new Label(collectableCount, labelStyle3);
		
		// level counter shown over the image
		String levelCounter = UiText.LEVEL.getText() + " " + (counter + 1);
		Label.LabelStyle labelStyle4 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_BLACK);
		Label levelCount = new Label(levelCounter, labelStyle4);
		add(levelCount).padTop(Config.scale(-8)).padLeft(Config.scale(-5));
		add(contractImage).center().padLeft(Config.scale(-7)).bottom().padTop(Config.scale(-30));
		add(collectablecount).padTop(Config.scale(-35)).padLeft(Config.scale(-5));
		
		add(clockBGImg).top().center().padTop(Config.scale(-5));
		// The padTop of -35 lifts the duration text onto the clock background added in the cell
		// before it.
		add(timeLeftLabel).center().padTop(Config.scale(-35)).padLeft(Config.scale(20));

		DbResource.findById("silver").getResource().getMarketRewardIcon();
		GameAssetManager.TextureAsset costDisplayAsset = PackedAsset.get("category_shop", "shop-costdisplay");
		TextureAssetImage costImg = new TextureAssetImage(costDisplayAsset);

		VerticalContainer costVC = new VerticalContainer();
		costVC.add(costImg).height(Config.scale(28)).width(Config.scale(112)).padLeft(Config.scale(-5));

		// labels of the previous layout were removed by clear()
		changeColorLabel.clear();
		// Each required item gets one count label, appended in keySet order; updateLabelColor
		// depends on that order.
		requiredGameItems = contractItem.getContractitem().getRequiredGameItems();
		for(IGameItem iGameItem : requiredGameItems.keySet()) {
			String countString = Utility.addCommas(requiredGameItems.get(iGameItem));
			Label.LabelStyle labelStyle5 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE, true);
			Label itemCount = new Label(countString, labelStyle5);
			changeColorLabel.add(itemCount);

			Container iconContainer = new Container();

			// Item kind is told apart by attempting the cast: a collectable gets its mini icon and
			// count grouped in one container.
			try {
				Collectable collectable = (Collectable)iGameItem;
				GameAssetManager.TextureAsset miniCollectableTextureAsset = collectable.getMiniCollectableIcon();
				TextureAssetImage iconImage = new TextureAssetImage(miniCollectableTextureAsset);
				iconContainer.add(iconImage);
				iconContainer.add(itemCount);
				costVC.add(iconContainer).center().expand();
			} catch(ClassCastException e) {
				UiAsset imageAsset = UiAsset.SILVER_MINI;
				TextureAssetImage silverImage = new TextureAssetImage(imageAsset);
				// The count of a non-collectable item is placed in costVC.
				costVC.add(itemCount).center().expand().padTop(Config.scale(-30)).padLeft(Config.scale(15));
			}
		}
		add(costVC).padLeft(Config.scale(-2)).padTop(Config.scale(-1));
	}
	
	/**
	 * Stores the new generator level and popup, then reruns the lock check, which rebuilds the
	 * layout if the tile is now unlocked.
	 */
	public void refreshUI(int countValue, GeneratorAssetPopUp generatorAssetPopup ) {
		level = countValue;
		this.generatorAssetPopup = generatorAssetPopup;
		checkAndLockTab();
	}

	/**
	 * Colors each cost label red when the user has less than required and white otherwise; an
	 * exact match is white. requiredGameItems is only set once initializeLayout has run, so
	 * call this only on an unlocked tile.
	 */
	public void updateLabelColor() {
		int i = 0;
		for(IGameItem igameItem : requiredGameItems.keySet()) {
			int currentQuantity;
			try {
				Collectable collectable = (Collectable)igameItem;
				currentQuantity = User.getCollectableCount(collectable.id);
			} catch(ClassCastException e) {
				DbResource dbr = (DbResource)igameItem;
				currentQuantity = User.getResourceCount(dbr.getResource());
			}
			int requiredQuantity = requiredGameItems.get(igameItem);
			// Index i matches the label built for this key, because both loops walk the keySet of
			// the same map.
			Label label = changeColorLabel.get(i);
			i++;
			if(requiredQuantity > currentQuantity) {
				label.setColor(Color.RED);
			} else {
				label.setColor(Color.WHITE);
			}
			
		}
		
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}

	/**
	 * Handles a tap on an unlocked tile, checking first for a free helper, then for silver, then
	 * for collectables.
	 */
	@Override
	public void click(WidgetId widgetId) {
		// If checkFreeHelper reports no free helper for the base tile at (4, 4), only the busy
		// popup is shown and nothing else is checked.
		if(Helper.checkFreeHelper(KiwiGame.gameStage.baseTileGroup.getTileAt(4, 4, false)) == false)
			Helper.showHelperBusyPopup();
		else {
			// The silver price is taken from the contract item's required quantity for "silver".
			silverContractCost = contractItem.getContractitem().getQuantity("silver");

			SoundManager.play(SoundConfig.SoundName.BUTTON_TAP);
			int currentSilver = User.getResourceCount(DbResource.Resource.SILVER);

			// With a cost of 500 and 300 silver held, JamPopup opens for the generator's asset
			// with the full 500 cost.
			if (currentSilver < silverContractCost) {
				JamPopup.show(generatorAssetPopup.generatorActor.userAsset.getAsset(), DbResource.Resource.SILVER, silverContractCost, JamPopup.JamPopupSource.CONTRACT_ASSET, "", "");
			} else {
				// Collects only the collectable requirements; resource entries fail the cast and
				// are skipped.
				Map<Collectable, Integer> collectableRequireMap = new HashMap<Collectable, Integer>();
				boolean showCollectablePopUp = false;
				for(IGameItem igameItem : requiredGameItems.keySet()) {
					Collectable coll;
					try {
						coll = (Collectable)igameItem;
					} catch(Exception e) {
						continue;
					}
					int requiredQuantity = requiredGameItems.get(coll);
					collectableRequireMap.put(coll, requiredQuantity);
					// Any single shortfall is enough to open the popup, but the popup still
					// receives the complete collectable map.
					if(requiredQuantity > User.getCollectableCount(coll.id)) {
						showCollectablePopUp = true;
					}
				}
				if(showCollectablePopUp) {
					PopupGroup.addPopUp(new CollectableRequiredPopup(ContractItemContainer.this, widgetId, generatorAssetPopup.generatorActor.userAsset.getAsset(), generatorAssetPopup.generatorActor.userAsset.getLevel(), collectableRequireMap, level, true));
				} else {
					// Every check has passed, so crafting starts on the generator and the popup is
					// stashed.
					generatorAssetPopup.generatorActor.beginCraftingItem(contractItem.getContractitem());
					generatorAssetPopup.stash();
				}
			}
		}
	}
}
