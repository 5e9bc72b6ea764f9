/*
 * Builds and runs the fixed UI layer that sits over the game: a stack of groups for doobers,
 * context menus, guided tasks, HUD and popups, plus the HUD bars, quest queue and shop placed into
 * them. afterInitialize must run first, because every later method reaches those groups or HUDs
 * through its fields, and secondRender also needs the guided task group it creates. Each frame act
 * polls the network monitor and shows, updates or removes a connection error popup. HUD icon
 * containers are kept in a set and rebuilt into one HudContainer on each add or remove. Mode
 * switches (edit, purchase, neighbor visit) slide, activate or hide the HUD pieces built here.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CollectableRequiredPopup;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.Inventory;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.NewFeaturePopUp;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.social.InputTextPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FixedStage extends Stage implements IClickListener, IGameStage
{
	/**
	 * Also serves as the build guard: initializeBlockingLayout creates the group stack only while
	 * this is null, so a second call leaves the existing layout alone.
	 */
	public ActiveModeHud activeModeHud = null;
	public EditModeHud editModeHud;
	public Shop market;

	public ContextMenu editModeContextMenu;
	public ContextMenu purchaseModeContextMenu;
	public ConnectionErrorPopup connectionErrorPopup = null;

	public QuestQueue questQueueUI;

	public Container SaleHUDIconContainer;

	/**
	 * Icons are matched by their name against a WidgetId name, so at most one icon per widget id
	 * is meant to be held; a HashSet keeps no insertion order, and the whole set is handed to
	 * HudContainer.refresh.
	 */
	private Set<Container> hudList = new HashSet<Container>();
	/**
	 * Created lazily on the first add or remove, then taken out of activeModeGroup and added back
	 * after each refresh.
	 */
	private HudContainer hudIcons = null;
	private Group hudGroup;
	private Group activeModeGroup;
	private Group dooberGroup;
	private Group nonoverlayGroup;
	private GuidedTaskGroup guidedTaskGroup;

	public Container neighborTownBanner;
	Label neighborTownBannerLabel;

	/**
	 * Milliseconds between rebuilds of the stats text in drawStats; between rebuilds the last text
	 * is drawn again.
	 */
	private static long STATS_PRINT_TIME_INTERVAL = 2000;
	private String staticStats;
	private String stats;
	String userId;

	private BitmapFont fpsFont;
	/**
	 * When non-null, drawStats also draws the error text in red at the screen center.
	 */
	private static String exceptionEvent = null;
	private long lastStatsModifiedTime = System.currentTimeMillis();
	private boolean isConnectionErrorPopupInitialized = false;
	/**
	 * Field initializers run after the Stage constructor returns, so this takes the batch the
	 * superclass already created.
	 */
	private SpriteBatch spriteBatch = getSpriteBatch();

	public FixedStage(int width, int height, boolean stretch)
	{
		super(width, height, stretch);
		// beforeInitialize is empty here; the layout is built later in afterInitialize, not in the
		// constructor.
		beforeInitialize();
	}

	private void initializeBlockingLayout()
	{
		// Actors added later to the root are drawn above earlier ones, so the order below sets the
		// layering: active mode (with doobers), context menus, guided tasks, HUD, guided task HUD,
		// popups, guided task popups on top.
		if (activeModeHud == null)
		{
			activeModeGroup = new Group("ACTIVE_MODE_GROUP");
			addActor(activeModeGroup);
			dooberGroup = new Group("DOOBER_GROUP");
			activeModeGroup.addActor(dooberGroup);
			nonoverlayGroup = new Group("NONOVERLAY_GROUP");
			addActor(nonoverlayGroup);

			guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin());
			addActor(guidedTaskGroup);

			hudGroup = new Group("HUD_GROUP");
			addActor(hudGroup);

			addActor(GuidedTaskGroup.hudGroup);
			PopupGroup popupGroup = PopupGroup.getInstance();
			// Called on root directly, bypassing this class's addActor override, and places the
			// popup group right after the guided task HUD group so popups draw above the HUD but
			// below the guided task popup group.
			root.addActorAfter(GuidedTaskGroup.hudGroup, popupGroup);
			addActor(GuidedTaskGroup.popupGroup);

			// Both of these add into hudGroup, so they must follow its creation above.
			initializeQuestQueue();
			initializeActiveModeHud();
		}
	}

	private void initializeNonBlockingLayout()
	{
		// Each of these adds into hudGroup, nonoverlayGroup or the popup group, so this layout
		// must follow initializeBlockingLayout.
		initializeEditModeHud();
		initializePurchaseModeContextMenu();
		initializeEditModeContextMenu();
		initializeMarket();
		showFUEIntroPopUp();
		initializeTestPopUps();
		
	}

	public boolean hasDoobers()
	{
		// Valid only after initializeBlockingLayout; before that dooberGroup is null.
		boolean hasDoobers = !dooberGroup.getActors().isEmpty();
		return hasDoobers;
	}

	@Override
	public void act(float delta)
	{
		super.act(delta);
		checkForNetworkError();
	}

	/**
	 * Runs every frame: on error it creates the popup once, then updates it if the error type
	 * changed, otherwise re-enables its main button while it is not retrying; once the error
	 * clears the popup is stashed, the HUD slides up and the field is reset so the next error
	 * builds a new popup.
	 */
	private void checkForNetworkError()
	{
		if (KiwiGame.networkMonitor.isConnectionError())
		{
			if (connectionErrorPopup == null)
			{
				connectionErrorPopup = new ConnectionErrorPopup(KiwiGame.connectionErrorType);
				PopupGroup.addPopUp(connectionErrorPopup);
			}
			else
			{
				if (!connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType))
				{
					connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
				}
				else
				{
					if (!connectionErrorPopup.isRetrying())
					{
						connectionErrorPopup.enableMainButton();
					}
				}
			}
			// An error seen before the game data has loaded marks the whole load as not error
			// free; it is never set back to true here.
			if (!KiwiGame.dataLoaded)
			{
				KiwiGame.isNetworkErrorFreeLoad = false;
			}
		}
		else
		{
			if (connectionErrorPopup != null)
			{
				connectionErrorPopup.stash(false);
				KiwiGame.uiStage.activeModeHud.slideUp();
				connectionErrorPopup = null;
			}
		}
	}

	private void showFUEIntroPopUp()
	{
		// Shown only on first play, at the default location, and neither in a neighbor village nor
		// while visiting one.
		if (KiwiGame.deviceApp.isFirstTimePlay() && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor
				&& !KiwiGame.isNeighborVillage)
		{
			PopUpCallOuts.showFueIntroPopUp();
		}
	}

	public void showExitPopUp(IClickListener listener)
	{
		// Show Exit Popup.
		ExitGamePopup exitGamePopup = ExitGamePopup.get();
		// If ExitGamePopup.get returns null, no popup is shown and the listener is not attached.
		if (exitGamePopup != null)
		{
			exitGamePopup.setListener(listener);
		}
	}

	public void hideExitPopUp()
	{
		// Hide Exit Popup
		PopUp exitGamePopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (exitGamePopup != null)
		{
			exitGamePopup.stash(false);
		}
	}

	public void initializeTestPopUps()
	{
	}

	/**
	 * Recurses up to the root first and then converts downward through each ancestor, so stage
	 * coordinates in coords end as the actor's own local coordinates.
	 */
	private void toParentLocalCoordinates(Actor actor, Vector2 coords)
	{
		if (actor != null)
		{
			toParentLocalCoordinates(actor.parent, coords);
			Group.toChildCoordinates(actor, coords.x, coords.y, coords);
		}
	}

	public void toLocalCoordinates(Actor actor, Vector2 coords)
	{
		toParentLocalCoordinates(actor, coords);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		boolean touchReturn = super.touchDown(screenX, screenY, pointer, button);
		Actor touchActor = getTouchFocus(pointer);
		// Touches that land on either HUD bar drop that bar's focus and report false, so the touch
		// is treated as unhandled by this stage and a later input processor can take it.
		if (touchActor instanceof ActiveModeHud || touchActor instanceof EditModeHud)
		{
			unfocus(touchActor);
			touchReturn = false;
		}
		return touchReturn;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		// Replacement for super.touchUp: only the actor that has the touch focus
		// for this pointer receives the touch up, and is then unfocused.
		boolean handledTouch = false;
		// Unlike the stage's default, only the focused actor for this pointer is told; actors
		// under the touch point are not hit-tested.
		Actor actor = getTouchFocus(pointer);
		if (actor != null)
		{
			Vector2 temp = new Vector2();
			// Screen coordinates go to stage space, then down into the actor's local space, since
			// Actor.touchUp expects local coordinates.
			toStageCoordinates(screenX, screenY, temp);
			toLocalCoordinates(actor, temp);
			actor.touchUp(temp.x, temp.y, pointer);
			if (CollectableRequiredPopup.collectableDescription != null)
			{
				// Any handled touch up hides the collectable description, whichever actor had
				// focus.
				CollectableRequiredPopup.collectableDescription.visible = false;
			}
			unfocus(actor);
			// Unfocus drops the keyboard focus, so give it back to the popup's input text field
			if (actor instanceof InputTextPopup)
			{
				setKeyboardFocus(((InputTextPopup) actor).getTextField());
			}
			handledTouch = true;
		}
		// False when no actor held focus for this pointer.
		return handledTouch;
	}

	public void initializeMarket()
	{
		market = new Shop();
		PopupGroup.addPopUp(market);
		// Built at startup and deactivated at once, so the shop already sits in the popup group
		// when first opened.
		market.deactivate();
	}

	public void initializeInventory()
	{
		final Inventory inventory = new Inventory();
		PopupGroup.addPopUp(inventory);
	}

	public void initializeInventoryCombined(final boolean sellMode)
	{
		initializeInventoryCombined(sellMode, 0);
	}
	/**
	 * Each call adds a new popup; nothing checks for one already open.
	 */
	public void initializeInventoryCombined(final boolean sellMode, final int selectedTabIndex)
	{
		InventoryCombinedPopup inventory = new InventoryCombinedPopup(sellMode, selectedTabIndex);
		PopupGroup.addPopUp(inventory);
	}

	public void initializeEditModeHud()
	{
		editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
		// The edit HUD starts slid down and only slides up in startEditMode.
		editModeHud.slideDown(0);
		hudGroup.addActor(editModeHud);
	}

	public void initializeEditModeContextMenu()
	{
		editModeContextMenu = new ContextMenu(WidgetId.EDIT_MODE_CONTEXT_MENU);

		// Flip sits top left, sell top center; the sell button splits the shadow correction evenly
		// left and right.
		editModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON).top().left()
				.expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
		editModeContextMenu.addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, UiAsset.EDIT_SELL_BUTTON_D, WidgetId.EDIT_SELL_BUTTON).center()
				.top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2)
				.padLeft(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2);

		// The store button is added only when inventory storage is enabled, so the edit menu has
		// two or three buttons.
		if (Config.INVENTORY_STORAGE_ENABLED)
		{
			editModeContextMenu.addDImageButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_H, UiAsset.EDIT_STORE_BUTTON_D, WidgetId.EDIT_STORE_BUTTON)
					.center().top().right().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING)
					.padRight(Config.CONTEXT_MENU_SIDE_PADDING + Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION);
		}

		// Both context menus start hidden and live in nonoverlayGroup, under the guided task, HUD
		// and popup layers.
		editModeContextMenu.visible = false;
		nonoverlayGroup.addActor(editModeContextMenu);
	}

	public void initializePurchaseModeContextMenu()
	{
		purchaseModeContextMenu = new ContextMenu(WidgetId.PURCHASE_MODE_CONTEXT_MENU);

		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_H, UiAsset.EDIT_CANCEL_BUTTON_D, WidgetId.EDIT_CANCEL_BUTTON)
				.top().left().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, UiAsset.EDIT_FLIP_BUTTON_D, WidgetId.EDIT_FLIP_BUTTON).top()
				.expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2)
				.padLeft(Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION / 2);
		purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, UiAsset.EDIT_CONFIRM_BUTTON_D, WidgetId.EDIT_CONFIRM_BUTTON)
				.top().right().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING)
				.padRight(Config.CONTEXT_MENU_SIDE_PADDING + Config.CONTEXT_MENU_SIDE_SHADOW_CORRECTION);

		purchaseModeContextMenu.visible = false;
		nonoverlayGroup.addActor(purchaseModeContextMenu);
	}

	public void initializeActiveModeHud()
	{
		// The height is scaled by RES_SCALE first and only then cast to int, so a fractional scale
		// such as 1.5 is kept.
		activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, (int) (Config.HUD_BOTTOM_HEIGHT * Config.RES_SCALE), KiwiGame.getSkin());

		// The vertical box of HUD icons is added to the HUD group on its own, next to the HUD itself.
		hudGroup.addActor(activeModeHud.verticalHUD);
		hudGroup.addActor(activeModeHud);
	}

	/**
	 * Hands construction to KiwiGame.setRunnable so the HUD is built by whoever runs those
	 * runnables; the container that initializeHud returns is dropped.
	 */
	public void initializeHudInUIThread(final Class hudObject, final Object... initializeParams)
	{
		KiwiGame.setRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				initializeHud(hudObject, initializeParams);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private Container initializeHud(Class hudObject, Object... initializeParams)
	{
		Container hud = null;
		try
		{
			if (initializeParams != null && initializeParams.length == 2)
			{
				Constructor con = hudObject.getDeclaredConstructor((Class[]) initializeParams[0]);
				Object[] param = (Object[]) initializeParams[1];
				hud = (Container) con.newInstance(param);
			}
			else
			{
				hud = (Container) hudObject.getConstructor().newInstance();
			}

			//Check icon is already there in hudList
			Method method = hud.getClass().getMethod("getWidgetId");
			WidgetId widgetId = (WidgetId) method.invoke(hud);
			Container existHud = null;
			for (Container hudLocal : hudList)
			{
				if (hudLocal.name.equals(widgetId.getName()))
				{
					existHud = hudLocal;
					break;
				}
			}
			if (existHud != null)
			{
				return existHud;
			}
		}
		catch (IllegalArgumentException e1)
		{
			e1.printStackTrace();
		}
		catch (SecurityException e1)
		{
			e1.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		if (hud != null)
		{
			addToHudIcons(hud);
		}
		return hud;
	}

	public void addToHudIcons(Container hud)
	{
		// The HudContainer is removed and added back after each refresh, so it becomes the last
		// child of activeModeGroup and draws above the doobers; errors from removeActor are
		// ignored.
		synchronized (hudList)
		{
			// Adding a container instance that is already in the set leaves the set as it was, but
			// the icons are still refreshed.
			hudList.add(hud);
			if (hudIcons != null)
			{
				try
				{
					activeModeGroup.removeActor(hudIcons);

				}
				catch (Exception e)
				{
				}
			}
			else
			{
				hudIcons = new HudContainer();
			}
			hudIcons.refresh(hudList);
			activeModeGroup.addActor(hudIcons);
		}
	}

	public void removeFromHudIcons(WidgetId iconToBeRemove)
	{
		synchronized (hudList)
		{
			Container hudIconToRemove = null;
			for (Container hudIcon : hudList)
			{
				if (hudIcon.name.equals(iconToBeRemove.getName()))
				{
					hudIconToRemove = hudIcon;
					break;
				}
			}
			// With no name match this removes null, which leaves the set unchanged; the container
			// is refreshed and re-added anyway.
			hudList.remove(hudIconToRemove);
			if (hudIcons == null)
			{
				hudIcons = new HudContainer();
			}
			try
			{
				activeModeGroup.removeActor(hudIcons);
			}
			catch (Exception e)
			{
			}
			hudIcons.refresh(hudList);
			activeModeGroup.addActor(hudIcons);
		}
	}

	/**
	 * Linear scan by name under the same lock as add and remove.
	 */
	public boolean isHudPresent(WidgetId iconName)
	{
		synchronized (hudList)
		{

			for (Container hudIcon : hudList)
			{
				if (hudIcon.name.equals(iconName.getName()))
				{
					return true;
				}
			}
			return false;
		}
	}

	public Container getHUDIcon(WidgetId iconName)
	{
		synchronized (hudList)
		{
			for (Container hudIcon : hudList)
			{
				if (hudIcon.name.equals(iconName.getName()))
				{
					return hudIcon;
				}
			}
			return null;
		}
	}

	private void initializeQuestQueue()
	{
		questQueueUI = new QuestQueue();
		questQueueUI.x = 0;
		// Places the queue's top edge at HUD_LEFT_HEIGHT from the bottom of the screen, at the
		// left border.
		questQueueUI.y = Config.HUD_LEFT_HEIGHT - questQueueUI.height;
		hudGroup.addActor(questQueueUI);
	}

	public Vector2 toStageCoordinates(Actor actor, RelativePosition rp)
	{
		Vector2 returnValue;
		// BaseActor gives screen coordinates with y from the bottom, which are flipped for
		// toStageCoordinates: with VIEWPORT_HEIGHT 480, y 100 becomes 379.
		if (actor instanceof BaseActor)
		{
			BaseActor baseActor = (BaseActor) actor;
			returnValue = baseActor.toScreenCoordinates(rp);
			toStageCoordinates((int) returnValue.x, (int) (Config.VIEWPORT_HEIGHT - returnValue.y - 1), returnValue);
			// The HUD lives in groups under the root, so the stage coordinates are converted
			// to the local coordinates of the FixedStage root group.
			Group.toChildCoordinates(root, returnValue.x, returnValue.y, returnValue);
		}
		else
		{
			// Other actors use a fixed anchor in their own box: for a 200x80 actor RIGHTCENTER is
			// (200, 40), LEFTCENTER (0, 40), and any other value the top center (100, 80).
			switch (rp)
			{
			case RIGHTCENTER:
				returnValue = Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2f);
				break;
			case LEFTCENTER:
				returnValue = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2f);
				break;
			default:
				returnValue = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2f, actor.height);
				break;
			}
		}
		return returnValue;
	}

	public Vector2 toScreenCoordinates(Actor actor, RelativePosition rp)
	{
		Vector2 temp = toStageCoordinates(actor, rp);
		return Utility.ActorUtils.stageToScreenCoordinates(this, temp.x, temp.y);
	}

	public void getFixedStageCoordinatesFromScreenPos(Vector2 coords)
	{
		// Converts in place using the same y flip and root conversion as the BaseActor branch of
		// toStageCoordinates.
		toStageCoordinates((int) coords.x, (int) (Config.VIEWPORT_HEIGHT - coords.y - 1), coords);
		Group.toChildCoordinates(root, coords.x, coords.y, coords);
	}

	@Override
	public void click(WidgetId Id)
	{

		// No widget id is handled; every click is ignored.
		switch (Id)
		{
		default:
			break;
		}
	}

	@Override
	public void unfocus()
	{
	}

	public void updateSocialNotificationCount()
	{
		if (activeModeHud != null)
		{
			activeModeHud.updateSocialHud();
		}
	}

	public void updateResources()
	{
		// Skipped entirely in a neighbor village; otherwise each resource bar currently present is
		// refreshed: the HUD, the shop, and the slots and progressive sale popups if open.
		if (!KiwiGame.isNeighborVillage)
		{
			if (activeModeHud != null)
			{
				activeModeHud.updateResources();
			}
			if (market != null)
			{
				Shop.updateResources(market.resourceBar);
			}

			PopUp miniGameSlot = PopupGroup.findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP);
			if (miniGameSlot != null)
			{
				Shop.updateResources(((MiniGameSlotsPopup) miniGameSlot).resourceBar);
			}

			PopUp progressivePopUp = PopupGroup.findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
			if (progressivePopUp != null)
			{
				Shop.updateResources(((ProgressiveSalePopUp) progressivePopUp).resourceBar);
			}
		}
	}

	@Override
	public void focus()
	{

	}

	private void adjustPositionInsideScreen(Container view, int preferredX, int preferredY)
	{
		// The else-if chain corrects only the first edge that overflows, so at most one coordinate
		// changes per call: x 780 with preferredX 50 and width 800 gives 830, so x becomes 750.
		if ((view.x + preferredX) > Config.VIEWPORT_DEFAULT_WIDTH)
		{
			view.x = Config.VIEWPORT_DEFAULT_WIDTH - preferredX;
		}
		else if ((view.x - preferredX) < 0)
		{
			view.x = preferredX;
		}
		else if ((view.y + preferredY) > Config.VIEWPORT_DEFAULT_HEIGHT)
		{
			view.y = Config.VIEWPORT_DEFAULT_HEIGHT - preferredY;
		}
		else if ((view.y - preferredY) < 0)
		{
			view.y = preferredY;
		}
	}

	public Group getNonOverlayGroup()
	{
		return nonoverlayGroup;
	}

	public Group getActiveModeGroup()
	{
		return activeModeGroup;
	}

	public Group getDooberGroup()
	{
		return dooberGroup;
	}
	public GuidedTaskGroup getGuidedTaskGroup()
	{
		return guidedTaskGroup;
	}

public Actor getWidget(WidgetId windId){
		
		Actor returnActor = null;

		try
		{
			// Searches the whole tree of KiwiGame.uiStage by the widget's name; any exception
			// yields null.
			returnActor = KiwiGame.uiStage.root.findActor(windId.getName());
		}
		catch (Exception e)
		{

		}

		return returnActor;
	}

	public Actor getWidget(Group parentWidget, WidgetId windId)
	{
		return parentWidget.findActor(windId.getName());
	}
	public Actor getWidget(String key)
	{
		return KiwiGame.uiStage.root.findActor(key);
	}
	
	@Override
	public void firstRender()
	{
		// An exit popup left open is stashed on first render.
		PopUp exitPopup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
		if (exitPopup != null)
		{
			exitPopup.stash(false);
		}

		// Shop scroll panes are a static list, so they are loaded only while it is empty; this
		// needs the market built in initializeNonBlockingLayout.
		if (Shop.categoryScrollPanes.isEmpty()){
			KiwiGame.uiStage.market.loadGameScrollPanes();
		}
	}

	@Override
	public void secondRender()
	{
		// Needs the guided task group from initializeBlockingLayout.
		guidedTaskGroup.initialize();
		// Asset folder setup and the pending download check run on a new thread so this render is
		// not held up by them.
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
				//Initialize Assets Folder
				if (KiwiGame.deviceApp.isFirstTimePlay())
				{
					KiwiGame.deviceApp.initializeAssetsFolder();
				}
				//asynchronously check pending downloads
				UserDownloads.asyncInitPendingDownloads(2L * Config.DOWNLOAD_BATCH_SIZE);
			}
		});

		t.start();

		// The feature, outfit, web view, sale and content bundle checks run only at home in the
		// default location.
		if (!KiwiGame.isNeighborVillage && !KiwiGame.isVisitingNeighbor && Config.CURRENT_LOCATION == GameLocation.DEFAULT)
		{
			KiwiGame.setRunnable(new Runnable(){
				@Override
				public void run(){
					NewFeaturePopUp.check();
				}
			});
			// Fetches miscellaneous assets from level 0 up to the player's XP level plus the
			// market visibility offset.
			List<Asset> tempAssets = AssetHelper.getCategoryAssets(Config.AssetCategoryName.MISCASSETS.getName(), 0,
					User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL);
			boolean isHelperOutfitBought = true;
			for (Asset tempAsset : tempAssets)
			{
				if (UserAsset.getUserAssetsbyAssetId(tempAsset.id).size() == 0)
				{
					// The flag is cleared only when the wardrobe asset is in that list and the
					// user owns none of it; if the list lacks it, the intro is never shown.
					if (tempAsset.id.equals("helpersWardrobe"))
					{
						isHelperOutfitBought = false;
					}
				}
			}

			AssetCategory category = AssetCategory.getCategory(Config.AssetCategoryName.MISCASSETS);
			if (category != null && !isHelperOutfitBought)
			{
				HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
			}

			KiwiGame.deviceApp.checkWebView("app_init", true);

			SaleSystem.check();

			//Handle content bundle
			ContentBundle.checkAndShowPopup();
		}

		if (Config.LOADING_DEBUG)
		{
			Gdx.app.debug("LOADING TAG", "end second render FixedStage: " + System.currentTimeMillis());
		}
	}

	@Override
	public void create()
	{

	}

	@Override
	public void resize(int width, int height)
	{

	}

	@Override
	public void render()
	{

	}

	@Override
	public void pause()
	{

	}

	@Override
	public void resume()
	{

	}

	@Override
	public void addActor(Actor actor)
	{
		// Any PopUp added to this stage goes to the popup group instead of the root, so it keeps
		// the popup layering.
		if (actor instanceof PopUp)
		{
			PopupGroup.addPopUp((PopUp) actor);
		}
		else
		{
			super.addActor(actor);
		}
	}

	@Override
	public boolean afterInitialize(int step)
	{
		// The step argument is ignored and true is returned; the blocking layout runs before the
		// non-blocking one because the latter adds into groups the former makes.
		EventLogger.LOADING.debug("FixedStage Blocking Layout Starts at " + System.currentTimeMillis());
		initializeBlockingLayout();
		EventLogger.LOADING.debug("FixedStage Blocking Layout Ends at " + System.currentTimeMillis());

		EventLogger.LOADING.debug("FixedStage NON Blocking Layout Starts at " + System.currentTimeMillis());
		initializeNonBlockingLayout();
		EventLogger.LOADING.debug("FixedStage NON Blocking Layout Ends at " + System.currentTimeMillis());
		return true;
	}

	@Override
	public void beforeInitialize()
	{
	}

	public void drawStats()
	{
		if (fpsFont == null)
		{
			fpsFont = new BitmapFont();
		}
		if ((System.currentTimeMillis() - lastStatsModifiedTime) > STATS_PRINT_TIME_INTERVAL)
		{
			lastStatsModifiedTime = System.currentTimeMillis();
			// The user and server part is built once and rebuilt only while userId or staticStats
			// is null.
			if (staticStats == null || userId == null)
			{
				userId = User.getUserId();
				staticStats = ("UID : " + userId);
				if (ServerConfig.isServerUp())
				{
					staticStats += (", " + "Server : " + ServerConfig.usedServer + " - " + com.draviria.util.Config.APPSTORE_BUILDTYPE);
				}
			}

			if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION)
			{
				stats = ("EP: " + UserExpansion.numberOfExpansionPoints + ", " + "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats + " UI-HD : "
						+ Config.HIGH_RESOLUTION + " FLD-STG-HD : " + Config.FLUIDSTAGE_HIGH_RESOLUTION);
			}
			else
			{
				stats = ("FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats + " UI-HD : " + Config.HIGH_RESOLUTION + " FLD-STG-HD: " + Config.FLUIDSTAGE_HIGH_RESOLUTION);
			}
		}
		if (stats != null)
		{
			// Drawn with this stage's batch in its own begin/end pair, so callers must not have a
			// batch open on it.
			spriteBatch.begin();
			// The text starts 350 units left of the right edge and 5 below the top: with width
			// 1024 it starts at x 674.
			int dispWidth = Config.VIEWPORT_DEFAULT_WIDTH - 350;
			int dispHeight = Config.VIEWPORT_DEFAULT_HEIGHT - 5;
			fpsFont.setColor(Color.WHITE);
			fpsFont.draw(spriteBatch, stats, dispWidth, dispHeight);
			if (exceptionEvent != null)
			{
				fpsFont.setColor(Color.RED);
				fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50, Config.VIEWPORT_DEFAULT_HEIGHT / 2);
			}
			spriteBatch.end();
		}
	}

	public boolean isConnectionErrorPopupInitialized()
	{
		return isConnectionErrorPopupInitialized;
	}

	@Override
	public void dispose()
	{
		// The font exists only if drawStats has run.
		if (fpsFont != null)
		{
			fpsFont.dispose();
		}
		spriteBatch = null;
		super.dispose();
	}

	@Override
	public void startEditMode()
	{
		activeModeHud.slideDown();
		editModeHud.activate();
		editModeHud.slideUp();
		questQueueUI.deactivate();
		
		// Hiding and disabling activeModeGroup also hides the doobers and the HUD icon container
		// inside it.
		activeModeGroup.visible = false;
		activeModeGroup.touchable = false;
	}

	@Override
	public void stopEditMode()
	{
		editModeHud.slideDown();
		activeModeHud.slideUp();
		PopupGroup.getInstance().activateWaitQPopup();
		activeModeGroup.visible = true;
		activeModeGroup.touchable = true;
	}

	@Override
	public void startInventoryMode()
	{
	}

	@Override
	public void stopInventoryMode()
	{
	}

	@Override
	public void startPurchaseMode()
	{
		// Purchase mode only deactivates both HUD bars; stopPurchaseMode reactivates both.
		editModeHud.deactivate();
		activeModeHud.deactivate();

	}

	@Override
	public void stopPurchaseMode()
	{
		editModeHud.activate();
		activeModeHud.activate();
	}

	public Group getHudGroup()
	{
		return hudGroup;
	}

	@Override
	public void onVisitingNeighbor()
	{
		questQueueUI.deactivate();
		activeModeHud.onVisitingNeighbor();

		for (Container container : hudList)
		{
			if (container != null)
				container.deactivate();
		}

		// The banner is built on the first visit and reused afterwards with its text refreshed to
		// the current neighbor's name.
		if (neighborTownBanner == null)
		{
			initializeNeighborTown();
		}
		else
		{
			neighborTownBanner.activate();
			neighborTownBannerLabel.setText("NOW VISITING " + KiwiGame.getVisitingNeighborUserName() + "'s TOWN");
		}
		guidedTaskGroup.onVisitingNeighbor();
		QuestTask.onVisitingNeighbor();
	}

	public void initializeNeighborTown()
	{
		neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);
			neighborTownBannerLabel = new Label("NOW VISITING " + KiwiGame.getVisitingNeighborUserName() + "'s TOWN", KiwiGame.getSkin().getStyle(
					LabelStyleName.BOLD_24_WHITE));
		neighborTownBanner.add(neighborTownBannerLabel).padTop(10).center().expand();
		// Centers the banner horizontally and aligns its top with the top of the viewport.
		neighborTownBanner.x = (Config.VIEWPORT_DEFAULT_WIDTH - neighborTownBanner.width) / 2;
		neighborTownBanner.y = Config.VIEWPORT_DEFAULT_HEIGHT - neighborTownBanner.height;
		hudGroup.addActor(neighborTownBanner);
	}

	@Override
	public void onReturningHome()
	{
		// Expects onVisitingNeighbor to have run first, since neighborTownBanner is created there.
		questQueueUI.activate();
		activeModeHud.onReturningHome();
		for (Container container : hudList)
		{
			if (container != null)
				container.activate();
		}

		neighborTownBanner.deactivate();
		guidedTaskGroup.onReturningHome();
		QuestTask.onReturningHome();
	}

	public void onPopupDraw(PopUp popUp)
	{
		// If the popUp to be drawn is full screen then do not draw the HUD group.
		if (popUp.isFullScreen() && !Config.HIGH_RESOLUTION)
		{
			hudGroup.visible = false;
		}
	}

	public void onPopupActivate(PopUp popUp)
	{

	}

	public void onPopupDeactivate(PopUp popUp)
	{
		if (hudGroup != null)
		{
			hudGroup.visible = true;
		}
	}

	public static boolean isNeighborLocation()
	{
		return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
	}

	public void updateAfterDiffCall()
	{
		// Registers the guided task group as a pan listener on the game stage, then refreshes
		// resources, the XP bar (rebuilt before updating) and social counts.
		KiwiGame.gameStage.addPanListener(KiwiGame.uiStage.getGuidedTaskGroup());

		activeModeHud.updateResources();
		activeModeHud.namePlate.reInitializeXPProgressBar();
		activeModeHud.namePlate.updateXPProgressBar();
		updateSocialNotificationCount();
	}
}
