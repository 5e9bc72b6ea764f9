/*
 * A pooled status widget floated above a placeable actor that shows either a tappable callout,
 * with an icon and an optional remaining count, or a countdown progress bar. obtain takes an
 * instance from the pool, builds or refreshes its children for the actor and adds it to the active
 * mode group; free detaches it and returns it to the pool. After initialize, callers switch views
 * with initializeTimer or showCallout, feed elapsed time through updateTimer and place the widget
 * with attach. Callout icons are cached across all instances in a static map keyed by activity id.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.BoundHelperActor;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerObjPool;
import com.draviria.animaltown.ui.common.OverlayContainer;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class ActivityStatus extends Container {
	/**
	 * Shared pool of recycled instances; newObject builds a bare widget, and initialize fills it
	 * in for an actor.
	 */
	private static final ContainerObjPool<ActivityStatus> pool = new ContainerObjPool<ActivityStatus>(10, 100) {
		@Override
		protected ActivityStatus newObject() {
			return new ActivityStatus();
		}
	};

	public Container calloutContainer;
	private Group calloutGroup;
	private PlaceableActor associatedPlaceableActor;
	private ProgressBar progressBar;
	private Label countDownSecLabel;
	private Label countDownMinLabel;
	private Label countDownHourLabel;
	private Label regenerateCountLabel;
	private Label textLabel;

	private static String DEFAULT_ACTIVITY_NAME = "default";
	/**
	 * Static cache of callout backgrounds keyed by activity id, or by id plus extraCode, shared by
	 * all instances so each icon is wrapped in a UiAsset once.
	 */
	private static Map<String, UiAsset> calloutButtonStyleMap = new HashMap<String, UiAsset>();
	public OverlayContainer progressBarContainer;

	/**
	 * Length of the current countdown and the elapsed time at the last label refresh, both in
	 * milliseconds.
	 */
	float totalDurationInMillis = 0;
	int lastTimerUpdateTime = 0;
	/**
	 * Minimum elapsed gap in milliseconds between countdown label refreshes; the progress bar
	 * moves on every update.
	 */
	private static int TIMER_UPDATE_INTERVAL = 1000;

	public ActivityStatus() {
		super(WidgetId.ACTIVITY_STATUS);
	}

	/**
	 * Children are built lazily, so a pooled instance reuses its callout and progress containers;
	 * only calloutGroup is rebuilt, because free sets it to null.
	 */
	public void initialize(final PlaceableActor associatedAStarActor) {
		this.associatedPlaceableActor = associatedAStarActor;

		if (calloutContainer == null) {
			calloutContainer = new Container(UiAsset.CALLOUT_BG, WidgetId.ACTIVITY_STATUS_CALLOUT_BUTTON);
		}
		int count = 0;
		boolean _visible = false;
		// The count is the regenerations left: a max of 5 with 2 used shows 3. Lost cargo shows
		// its axe cost instead, and other actors get no count group.
		if (associatedAStarActor.userAsset.getAsset().maxRegenerateCount > 0) {
			count = associatedAStarActor.userAsset.getAsset().maxRegenerateCount - associatedAStarActor.userAsset.getRegenerateCount();
			_visible = true;
		} else if (associatedAStarActor instanceof LostCargoActor) {
			_visible = true;
			LostCargoActor temp = (LostCargoActor) associatedAStarActor;
			count = temp.getstateCostAxe();
		}
		int max = associatedAStarActor.userAsset.getAsset().maxRegenerateCount;
		if (_visible) {
			if (calloutGroup == null) {
				calloutGroup = new Group();
				Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_20_BLACK);
				// Non-fluid high-resolution builds switch to the BOLD_10_BLACK style.
				if (!Config.FLUIDSTAGE_HIGH_RESOLUTION && Config.HIGH_RESOLUTION) {
					style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_BLACK);
				}
				regenerateCountLabel = new Label(count + "", style);
				regenerateCountLabel.x = calloutContainer.width / 2 + Config.scaleFS(5);
				regenerateCountLabel.y = Config.scaleFS(45);
				calloutGroup.addActor(regenerateCountLabel);
				calloutGroup.width = calloutContainer.width;
				calloutGroup.height = calloutContainer.height;
				calloutContainer.add(calloutGroup).center().padTop(2);
			} else {
				regenerateCountLabel.setText(count + "");
			}
		} else if (calloutGroup != null) {
			calloutContainer.removeActor(calloutGroup);
			calloutGroup = null;
		}

		// Runs on every call, but the map is static, so it only overwrites the same default entry.
		calloutButtonStyleMap.put(DEFAULT_ACTIVITY_NAME, UiAsset.CALLOUT_DEFAULT);
		calloutContainer.setTapListener(associatedAStarActor);

		if (progressBarContainer == null) {
			progressBarContainer = new OverlayContainer(UiAsset.TIMER_BG.getWidth(), WidgetId.ACTIVITY_STATUS_PROGRESS_BAR);
			progressBarContainer.height = UiAsset.TIMER_BG.getHeight();

			final Label.LabelStyle countDownLabelStyle;

			if (Config.FLUIDSTAGE_HIGH_RESOLUTION) {
				countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_LABEL, true);
			} else {
				countDownLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.ACTIVITY_STATUS_COUNTDOWN_SD_LABEL, true);
			}

			progressBar = new ProgressBar(UiAsset.TIMER_BG, UiAsset.PROGRESSBAR_ACTIVITY_VALUE, UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT,
					UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT);
			progressBar.x = Config.scaleFS(0);
			progressBar.y = Config.scaleFS(0);

			progressBarContainer.addActor(progressBar);
			progressBar.addTopPad(Config.scaleFS(5));
			progressBar.addPad(Config.scaleFS(5), Config.scaleFS(5), 0, 0);

			// Fill width available to the bar: the timer background width less both curved end
			// pieces and a further scaled 10.
			progressBar.updateTotalChunk(UiAsset.TIMER_BG.getWidth() - UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_LEFT.getWidth()
					- UiAsset.PROGRESSBAR_ACTIVITY_VALUE_CURVED_RIGHT.getWidth() - Config.scaleFS(10));

			// Hour, minute and second labels, separated by colons, laid over the bar; they read
			// "00" until initializeTimer sets them.
			final Container countDownContainer = new Container(UiAsset.TIMER_BG.getWidth(), UiAsset.TIMER_BG.getHeight());
			countDownHourLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownHourLabel);
			countDownContainer.add(new Label(":", countDownLabelStyle));
			countDownMinLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownMinLabel);
			countDownContainer.add(new Label(":", countDownLabelStyle));
			countDownSecLabel = new Label("00", countDownLabelStyle);
			countDownContainer.add(countDownSecLabel);
			countDownContainer.x = this.x - Config.scaleFS(0);
			countDownContainer.y = this.y + Config.scaleFS(9);
			progressBarContainer.addActor(countDownContainer);
		}
		progressBarContainer.setTapListener(associatedAStarActor);
	}

	/**
	 * Clears this table, sizes it to the container being shown and bottom-aligns that container,
	 * then activates it and deactivates the other.
	 */
	private void shuffle(Container toShowContainer, Container toHideContainer) {
		clear();
		this.width = toShowContainer.width;
		toShowContainer.visible = true;
		this.add(toShowContainer).width((int) this.width).expand().bottom();
		toShowContainer.activate();
		toHideContainer.deactivate();
		invalidateHierarchy();
	}

	/**
	 * Resets the refresh mark so the labels next change after one second of elapsed time, and
	 * shows the full duration (90000 ms as 90 seconds). It then switches to the progress view.
	 */
	public void initializeTimer(float totalDurationInMillis2) {
		this.totalDurationInMillis = totalDurationInMillis2;
		lastTimerUpdateTime = 0;
		Utility.updateTimer((long) (totalDurationInMillis2 / 1000), countDownHourLabel, countDownMinLabel, countDownSecLabel);
		progressBar.initialize(0, (int) totalDurationInMillis2);

		shuffle(progressBarContainer, calloutContainer);
	}

	/**
	 * Takes total elapsed milliseconds since the countdown began, not a per-frame delta. Remaining
	 * time counts whole elapsed seconds: a total of 90000 and elapsed 31500 give 31 seconds, so
	 * (90000 - 31000) / 1000 shows 59. Nothing updates while the widget is hidden.
	 */
	public void updateTimer(int elapsedTimeInMillis) {
		if (visible) {
			progressBar.updateProgress(elapsedTimeInMillis);
			if (elapsedTimeInMillis - lastTimerUpdateTime >= TIMER_UPDATE_INTERVAL) {
				lastTimerUpdateTime = elapsedTimeInMillis;
				int secIntervals = elapsedTimeInMillis / 1000;
				Utility.updateTimer((long) (totalDurationInMillis - (secIntervals * 1000)) / 1000, countDownHourLabel, countDownMinLabel,
						countDownSecLabel);
			}
		}
	}

	public void setCountVisibility(boolean bool) {
		regenerateCountLabel.visible = bool;
	}

	public void setRegenerateCount(int count) {
		regenerateCountLabel.setText(count + "");
	}

	/**
	 * Background currently on the callout; its asset stays required until the next showCallout
	 * replaces it.
	 */
	private UiAsset currentCalloutAsset = null;

	/**
	 * Releases the previous icon's asset before requiring the new one. It reuses the cached
	 * UiAsset for the activity id or creates and caches one, then switches to the callout view and
	 * resizes to it.
	 */
	public void showCallout(Activity activityAction) {
		if (currentCalloutAsset != null) {
			unsetRequiredAsset(currentCalloutAsset.getAsset());
		}

		currentCalloutAsset = calloutButtonStyleMap.get(activityAction.id);
		if (currentCalloutAsset == null) {
			currentCalloutAsset = new UiAsset(activityAction.getActionIconTextureAsset());
			calloutButtonStyleMap.put(activityAction.id, currentCalloutAsset);
		}

		setRequiredAsset(currentCalloutAsset.getAsset());
		shuffle(calloutContainer, progressBarContainer);
		calloutContainer.setBackground(currentCalloutAsset);
		setDimensions(calloutContainer);
	}

	/**
	 * Same flow, but the cache key and icon come from the activity id plus extraCode: id "water"
	 * with code "2" uses key "water2".
	 */
	public void showCallout(Activity activityAction, String extraCode) {
		if (currentCalloutAsset != null) {
			unsetRequiredAsset(currentCalloutAsset.getAsset());
		}

		currentCalloutAsset = calloutButtonStyleMap.get(activityAction.id + extraCode);
		if (currentCalloutAsset == null) {
			currentCalloutAsset = new UiAsset(activityAction.getActionIconTextureAsset(extraCode));
			calloutButtonStyleMap.put(activityAction.id + extraCode, currentCalloutAsset);
		}

		setRequiredAsset(currentCalloutAsset.getAsset());
		shuffle(calloutContainer, progressBarContainer);
		calloutContainer.setBackground(currentCalloutAsset);
	}

	public void attach(PlaceableActor placeableActor) {
		// Centres horizontally over the actor: an actor 200 wide and a widget 80 wide put it 60
		// right of the actor's x.
		x = placeableActor.x + (placeableActor.width - this.width) / 2;
		// Border actors place the widget at two-thirds of their height and others at full height,
		// both capped at CONTAINER_ATTACH_MAX_HEIGHT. A bound helper whose asset id contains
		// "finn" then overrides this with height plus 35, also capped.
		if (placeableActor.name.contains(Config.SECOND_BORDER_NAME) || placeableActor.name.contains(Config.FIRST_BORDER_NAME)) {
			this.y = placeableActor.y + (placeableActor.height * 2 / 3 > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT
					: placeableActor.height * 2 / 3);
			;
		} else {
			this.y = placeableActor.y + (placeableActor.height > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.height);
		}
		if (placeableActor instanceof BoundHelperActor && ((BoundHelperActor) placeableActor).userAsset.getAsset().id.contains("finn"))
			this.y = placeableActor.y
					+ (placeableActor.height + 35 > Config.CONTAINER_ATTACH_MAX_HEIGHT ? Config.CONTAINER_ATTACH_MAX_HEIGHT : placeableActor.height + 35);
	}

	public Container getProgressBarContainer() {
		return progressBarContainer;
	}

	@Override
	public void act(float delta) {
		// Skips this widget's actions while the associated actor is not being drawn.
		if (associatedPlaceableActor.beingDrawn) {
			super.act(delta);
		}
	}

	@Override
	public void refreshBeforeUse() {
		// Drops the actor link; initialize sets a new one.
		associatedPlaceableActor = null;
	}

	/**
	 * Detaches from the stage and clears the callout contents. It also resets calloutGroup so the
	 * next initialize rebuilds the count group before the instance goes back to the pool.
	 */
	public void free() {
		remove();
		associatedPlaceableActor = null;
		if (calloutContainer != null)
			calloutContainer.clear();
		calloutGroup = null;

		pool.free(this);
	}

	/**
	 * Takes a pooled instance, binds it to the actor and adds it to the active mode group; pair
	 * each call with free.
	 */
	public static ActivityStatus obtain(PlaceableActor placeableActor) {
		ActivityStatus aStatus = pool.obtain();
		aStatus.initialize(placeableActor);
		KiwiGame.gameStage.activeModeGroup.addActor(aStatus);
		return aStatus;
	}

	/**
	 * Empties the pool when the game finishes.
	 */
	public static void disposeOnFinish() {
		pool.clear();
	}
}
