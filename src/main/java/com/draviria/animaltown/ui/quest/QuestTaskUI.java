/*
 * Draws one quest task as a flippable card. The front face shows the short description and either
 * a progress count (with a gold skip button when skipping costs something) or a completion stamp.
 * The back face shows the longer description and, in some cases, a GO button. Both faces use a
 * background tile that getItemTile picks and caches per game location, and only one face is a
 * child of the group at a time. Clicking a face runs a two-stage squash animation whose completion
 * callback swaps the faces halfway through. GO buttons route the player to a placed asset, the
 * inventory or the market, and the skip button spends gold to force-finish the task.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IQuestTaskUI;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.QuestTaskListUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;

public class QuestTaskUI extends Group implements IClickListener, IQuestTaskUI, OnActionCompleted {
	
	/**
	 * Currency compared with the skip cost and passed to the shortage popup when the skip button
	 * is pressed.
	 */
	DbResource.Resource resource = DbResource.Resource.GOLD;
	
	Label valueLabel;
	VerticalButtonView verticalButtonView;
	/**
	 * Right-hand column of the front face: it holds the count label, plus the skip button when
	 * there is a skip cost, or else the completion stamp; placeCompleteStamp clears and refills
	 * it.
	 */
	VerticalContainer toggleVerticalContainer = new VerticalContainer();
	
	/**
	 * True while the back face is the attached child; flip toggles it.
	 */
	boolean flipped = false;
	
	Container front;
	Container back;
	/**
	 * Shared by every instance, one tile asset per game location, so cards in the same location
	 * reuse one UiAsset.
	 */
	private static Map<GameLocation , UiAsset> locationQuestTileMap = new HashMap<GameLocation, UiAsset>();
	private static String itemTilePath = "ui/backgrounds/";
	private static String itemTileName = "itemtile.png";
	private TextureAssetImage iconImage = null;
	QuestTask questTask;
	/**
	 * Holds the current animation step; click also overwrites it with the first running action
	 * while checking whether one is active.
	 */
	Action moveAction;
	QuestTaskListUI questTaskList;
	
	public QuestTaskUI(QuestTask questTask, QuestTaskListUI questTaskList, String widgetIdSuffix) {
		super(widgetIdSuffix);
		this.questTask = questTask;
		this.questTaskList = questTaskList;
		// getItemTile runs once per face and the second call is served from the location cache;
		// the front face is built before the back one, so iconImage ends up referring to the back
		// face's icon.
		front = new Container(getItemTile(), WidgetId.QUEST_TASK);
        back = new Container(getItemTile(),WidgetId.QUEST_TASK);
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);
	}

	/**
	 * Needs questTask.activityTask; when it is null the error is logged and then thrown, which
	 * aborts building the card.
	 */
	private UiAsset getItemTile() {
		if(questTask.activityTask == null) {
			KiwiGame.deviceApp.logHandledExceptions(new RuntimeException("Activity Task coming null for this quest task:" + questTask.getId()));
			throw new RuntimeException (new RuntimeException("Activity Task coming null for this quest task:" + questTask.getId()));
		} else {
		GameLocation supportedLocation = GameLocation.getSupportedGameLocation(questTask.activityTask.getTargetId(), questTask.getActivityTaskType());
		UiAsset itemTile = locationQuestTileMap.get(supportedLocation);
		// On a cache miss the location-prefixed path is tried first, falling back to
		// ui/backgrounds/itemtile.png when no such texture exists; the resulting 512 by 90 region
		// is cached for that location in either case.
		if(itemTile == null) {
			// Location-specific tile, falling back to the default tile
			String itemTileFullPath = itemTilePath + supportedLocation.getPrefixWithoutUnderScore() + itemTileName;
			if(!GameAssetManager.TextureAsset.exists(itemTileFullPath)) {
				itemTileFullPath = itemTilePath + itemTileName;
			}
			itemTile = new UiAsset(itemTileFullPath, 0, 0, 512, 90, false);
			locationQuestTileMap.put(supportedLocation, itemTile);
		}
		return itemTile;
		}
	}

	/**
	 * Called from completed while the card is squashed flat, so the swap happens out of sight.
	 */
	public void flip() {
		if(flipped) {
			removeActor(back);
			addActor(front);
		} else {
			removeActor(front);
			addActor(back);
		}
		flipped = !flipped;
	}

    /**
     * Creates a fresh image on each call and stores it in iconImage, so the field points to the
     * face built last; scale and offset depend on icon type: 0.4 for ASSET, 0.7 for CONTRACT, 0.5
     * for IGAMEITEM and 0.85 otherwise.
     */
    private void addQuestIcon(Container container) {
        iconImage = new TextureAssetImage(questTask.getQuestTaskIcon(), null, false, Scaling.fit, 1, "QUEST_TASK_ICON");
        if (questTask.questIconType == QuestTask.QuestIconType.ASSET){
            iconImage.scaleY = .4f;
            iconImage.scaleX = .4f;

            iconImage.x = Config.scale(4);
            iconImage.y = Config.scale(18);
        }
        else if (questTask.questIconType == QuestTask.QuestIconType.CONTRACT) {
            iconImage.scaleY = .7f;
            iconImage.scaleX = .7f;

            iconImage.x = Config.scale(8);
            iconImage.y = Config.scale(21);
        }
        else if (questTask.questIconType == QuestTask.QuestIconType.IGAMEITEM) {
			iconImage.scaleY = .5f;
			iconImage.scaleX = .5f;

			iconImage.x = Config.scale(10);
			iconImage.y = Config.scale(18);
        } else {
            iconImage.scaleY = .85f;
            iconImage.scaleX = .85f;

            iconImage.x = Config.scale(6);
            iconImage.y = Config.scale(21);
        }
        container.addActor(iconImage);
    }

	public TextureAssetImage getIcon() {
		return iconImage;
	}

	private void initializeBackView(Container back) {
        addQuestIcon(back);
        Label nameLabel = new Label(questTask.backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BLACK));
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
		Cell<Label> nameLabelCell =  back.add(nameLabel).expand().top().padLeft(Config.scale(75)).padTop(Config.scale(4)).left();
        nameLabelCell.minWidth(Config.scale(320));
		// A special quest gets a GO button only for an Asset target under an ASSET_STATE task when
		// an unfinished user asset with that id exists; because of the else-if, a special quest
		// that is not market-linked never reaches the market branch.
		if (questTask.getQuest().isSpecialQuest() && !questTask.linkToMarket && questTask.isActivated()) {
			Object target = questTask.activityTask.getTarget();
			if(target instanceof Asset 
					&& questTask.getActivityTaskType() != null 
					&& questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_STATE)) {
				UserAsset uAsset = UserAsset.getUnfinshedUserAssetbyAssetId(((Asset)target).id);
				if(uAsset != null) {
					back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_INGAME_ASSET, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(Config.scale(20)).padBottom(Config.scale(10));
				}
			}
		}
        else if (questTask.linkToMarket && questTask.isActivated()) {
			Object target = questTask.activityTask.getTarget();
			boolean showGoButton = false;
			// An Asset target gets the market button only when its category has a positive display
			// order; an AssetCategory target also qualifies when it is a single-asset category.
			if(target instanceof Asset) {
				Asset asset = (Asset) target;
				AssetCategory assetCategory = ((Asset) target).getAssetCategory();
				if (assetCategory != null && assetCategory.displayOrder > 0){
					showGoButton = true;
				}
				if(showGoButton){
					back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, UiText.GO.getText() + "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(Config.scale(20)).padBottom(Config.scale(10));
				}
			} else if(target instanceof AssetCategory) {
				AssetCategory assetCategory = (AssetCategory) target;
				if (assetCategory != null && (assetCategory.displayOrder > 0 || assetCategory.isSingleAssetCategory())){
					back.addTextButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET, UiText.GO.getText() + "!", KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON), true).padRight(Config.scale(20)).padBottom(Config.scale(10));
				}
			}
			else {
				// Other targets get an empty cell as wide as the button plus its 20-unit pad, so
				// the description keeps the width it has on cards that show the button.
				back.add().minWidth(UiAsset.QUEST_TASKS_GO_BUTTON.getWidth() + Config.scale(20));
		    }
        }
	}

	private void initializeFrontView(Container front) {
        addQuestIcon(front);
		Label frontDescLabel = new Label(questTask.frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK));
		frontDescLabel.setWrap(true);
		frontDescLabel.setAlignment(8, 8);
        Cell<Label> frontDescLabelCell= front.add(frontDescLabel).expand().top().padLeft(Config.scale(75)).padTop(Config.scale(7)).left();
		frontDescLabelCell.minWidth(Config.scale(290));
		// With 3 of 5 collected, the label reads 3/5; with a skip cost the gold button sits below
		// it, and otherwise the label gets 40 units of bottom padding instead.
		if (!isCountSufficient()) {
			valueLabel = new Label(questTask.currentQuantity + "/" + questTask.requiredQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BLACK, true));

			valueLabel.setAlignment(1);
			if (questTask.getSkipCost() > 0) {
				toggleVerticalContainer.add(valueLabel).expand().top();
				verticalButtonView = new VerticalButtonView(UiAsset.RESOURCE_COST_BUTTON, UiAsset.GOLD_INSERT_SMALL, UiAsset.GOLD_INSERT_SMALL_H, "" + questTask.getSkipCost(), this, WidgetId.GOLD_BUY_BUTTON);
				verticalButtonView.setListener(this);
				toggleVerticalContainer.add(verticalButtonView).expand().padBottom(Config.scale(15));
			}
			else {
				toggleVerticalContainer.add(valueLabel).expand().top().padBottom(Config.scale(40));
			}
		} else {
			// A task that is already complete when built shows only the stamp, so valueLabel stays
			// null on this card.
			Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
			toggleVerticalContainer.clear();
			toggleVerticalContainer.add(image).padBottom(Config.scale(10));
		}
        front.add(toggleVerticalContainer).expand().right().padRight(Config.scale(25));
	}

	/**
	 * 5 of 5 or 6 of 5 count as sufficient; 4 of 5 does not.
	 */
	public boolean isCountSufficient() {
		return questTask.currentQuantity >= questTask.requiredQuantity;
	}

	private void placeCompleteStamp() {
		Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
		toggleVerticalContainer.clear();
		toggleVerticalContainer.add(image);
	}

	/**
	 * First half of the flip: over 0.15 seconds the card moves up 55 scaled units while its
	 * vertical scale drops to 0.01; only this action registers the completion listener, so
	 * completed runs once per flip.
	 */
	public void animate(String questTaskName) {
		
		moveAction = Parallel.$(MoveBy.$(0, Config.scale(55), 0.15f), ScaleTo.$(1.0f, 0.01f, 0.15f));
		moveAction.setCompletionListener(this);
		this.action(moveAction);
	}
	@Override
	public void completed(Action action) {
		// Swaps faces while the card is flat, then plays the mirror step down 55 units and back to
		// full scale; this second action has no listener, so the cycle ends here.
		flip();
		moveAction = Parallel.$(MoveBy.$(0, Config.scale(-55), 0.15f), ScaleTo.$(1.0f, 1.0f, 0.15f));
		this.action(moveAction);
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case QUEST_TASK:
			// Only start a flip when no animation is running
			this.actions.iter();
			// After iter resets the action list's cursor, next yields the first running action or
			// null when none is running, so a click during an animation does nothing.
			moveAction = actions.next();
			if(moveAction == null) {
				this.animate(this.name);
			}
			break;
		case QUEST_ICON_INGAME_ASSET:
			// The target is cast to Asset, as only the ASSET_STATE back-face button carries this
			// id. If the unfinished asset is on a tile, its actor's quest callback runs, or the
			// camera moves to the tile when no actor is linked; the task list is stashed in every
			// case.
			Object asset = questTask.activityTask.getTarget();
			UserAsset uAsset = UserAsset.getUnfinshedUserAssetbyAssetId(((Asset)asset).id);
			if (uAsset != null) {
				TileActor tileactor = TileActor.getTileActorAt(uAsset.x, uAsset.y);
				if (tileactor != null) {
					if(uAsset.associatedActor != null) {
						uAsset.associatedActor.questTaskCallBack();
					} else {
						KiwiGame.gameStage.moveCameraToTileActor(tileactor);
					}
				}
			}
			questTaskList.stash(false);
			break;
		case QUEST_ICON_MARKET:
			Object target = questTask.activityTask.getTarget();
			if(target instanceof Asset) {
				boolean openMarket = true;
				// For an ASSET_ACTIVITY task whose action differs from the asset's first-state
				// activity, the player goes to a placed asset doing that action, else to one in
				// inventory, else to the market, and the list is then stashed.
				if(questTask.getActivityTaskType() != null && questTask.getActivityTaskType().equals(ActivityTaskType.ASSET_ACTIVITY)) {
					if(!AssetHelper.getActivity(((Asset)target).getFirstState().getActivity().id).equals(questTask.activityTask.getAction())) {
						UserAsset ua = UserAsset.getUserAssetsbyAssetIdandActivity(((Asset)target).id, questTask.activityTask.getAction());
						if (ua != null) {
							TileActor tileactor = TileActor.getTileActorAt(ua.x, ua.y);
							if (tileactor != null) {
								if(ua.associatedActor != null) {
									ua.associatedActor.questTaskCallBack();
								} else {
									KiwiGame.gameStage.moveCameraToTileActor(tileactor);
								}
								openMarket = false;
							}
						}
						if(openMarket) {
							UserAsset uaInv = UserAsset.getUserAssetsbyAssetIdandInventoryandActivity(((Asset)target).id, questTask.activityTask.getAction());
							if(uaInv != null) {
								questTaskList.goToInventory((Asset)target);
							}
							else {
								KiwiGame.uiStage.market.rePopulateCategory(((Asset)target).getAssetCategory().id);
								questTaskList.goToMarket((Asset)target);
							}
							// Clearing the flag here keeps the generic market opening below from
							// running a second time.
							openMarket = false;
						}
						if(!openMarket) {
							questTaskList.stash(false);
						}
					}
				}
				// Reached for any other Asset task, or when the first-state activity already
				// matches the task's action: the market opens on the asset's category and the list
				// is not stashed.
				if(openMarket) {
					KiwiGame.uiStage.market.rePopulateCategory(((Asset)target).getAssetCategory().id);
					questTaskList.goToMarket((Asset)target);
				}
			}
			else if(target instanceof AssetCategory) {
				// A category target opens the market on that category, passing 0 as the second
				// argument.
				questTaskList.goToMarket((AssetCategory)target, 0);
			}
			break;
		case GOLD_BUY_BUTTON:
			// With a skip cost of 10, a balance of 8 gold opens the shortage popup for this quest
			// and task, while a balance of 25 pays for the skip.
			if(User.getResourceCount(resource) < questTask.getSkipCost()) {
				JamPopup.show(null, resource, questTask.getSkipCost(), JamPopup.JamPopupSource.QUEST_TASK_SKIP, questTask.getQuestId(), questTask.getId());
			}
			else {
				// For a cost of 10 the map holds -10 gold; it goes out with the QUEST_TASK_SKIP
				// server action before the same map is applied to the local balance.
				Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
				resourcesDifference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
				ServerApi.takeAction(ServerAction.QUEST_TASK_SKIP, questTask, resourcesDifference, "gold", questTask.getSkipCost(), true);
				User.updateResourceCount(resourcesDifference);
				// updateValue then redraws from questTask's own quantities, and the task list
				// refreshes its view of this task.
				questTask.forceFinishQuestTask(true, false);
				updateValue(questTask.requiredQuantity);
				questTaskList.updateView(questTask);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reads both quantities from questTask, not from currentCount; the label branch needs
	 * valueLabel, which exists only if the card was built while the task was incomplete.
	 */
	public void updateValue(int currentCount) {
		if (isCountSufficient()) {
			placeCompleteStamp();
		} else {
			valueLabel.setText(questTask.currentQuantity + " / " + questTask.requiredQuantity);
		}
	}

	@Override
	public void unfocus() {
	}
	@Override
	public void focus() {
	}

    @Override
    public void updateTaskQuantity(int quantity) {
        this.updateValue(quantity);
    }
}
