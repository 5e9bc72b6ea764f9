/*
 * Runs a slot-machine minigame popup with three reels, one reel per slot machine. Only one reel
 * spins at a time. onSpinStart locks and dims the other reels and enables the stop button.
 * onSpinStopping disables that button again. onSpinStop restores the reels and refreshes the
 * resource bar. Sounds are paused while the popup is open and resumed when it is stashed. A reel
 * still spinning at close time gets its wager passed back to the user's resource count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.minigame.SlotMachine;
import com.draviria.animaltown.minigame.SlotReel;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

public class MiniGameSlotsPopup extends PopUp implements IClickListener {

	private Button closeButton;

	private VerticalContainer slotsContainer;

	private Button stopSpinButton;

	private Container stopSpinButtonGrayout;

	/**
	 * The reel currently spinning, or null when no spin is under way; STOP_SPIN_BUTTON clicks are
	 * forwarded to it.
	 */
	public SlotReel activeReel;

	public Container resourceBar = null;

	/**
	 * Two overlays are needed because an actor can have only one parent, and up to two reels are
	 * dimmed during a spin.
	 */
	private Image fadeImage1;

	private Image fadeImage2;

	/**
	 * Set by the first spin and never reset; it decides the value passed to stash on close.
	 */
	public boolean playedFlag = false;

	private List<SlotReel> reels = new ArrayList<SlotReel>();

	public MiniGameSlotsPopup() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.MINI_GAME_SLOTS_POPUP);
		initializePopup();
		// Balanced by resumeAll in stash; onResume pauses again when the game returns to the
		// foreground.
		SoundManager.pauseAll();
	}

	private void initializePopup() {
		initTitleAndCloseButton(UiText.MINIGAME_SLOTS_POPUP_TITLE.getText(), 415, (int) this.width, UiAsset.CLOSE_BUTTON,
				UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		closeButton = (Button) getWidget(WidgetId.CLOSE_BUTTON.getName());

		slotsContainer = new VerticalContainer(580, 350);

		Container dummyContainer = new Container();
		resourceBar = new Container();
		// The resource bar sits inside a container placed at fixed coordinates; the field keeps a
		// reference so later spins can refresh it.
		Shop.initResourceBar(dummyContainer, resourceBar);
		dummyContainer.x = 390;
		dummyContainer.y = 387;
		this.addActor(dummyContainer);

		Container reelsContainer = new Container(UiAsset.SLOT_BG);

		// The first three machines feed the silver, gold and axe reels in that order; fewer than
		// three machines makes get throw IndexOutOfBoundsException.
		List<SlotMachine> machines = SlotMachine.getAllSlotMachines();

		SlotReel silverReel = new SlotReel(machines.get(0), this);
		reelsContainer.add(silverReel).padLeft(4).padTop(10);

		SlotReel goldReel = new SlotReel(machines.get(1), this);
		reelsContainer.add(goldReel).padLeft(4).padTop(10);

		SlotReel axeReel = new SlotReel(machines.get(2), this);
		reelsContainer.add(axeReel).padLeft(4).padTop(10);

		reels.add(silverReel);
		reels.add(goldReel);
		reels.add(axeReel);

		slotsContainer.add(reelsContainer).padBottom(4);
		slotsContainer.addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.STOP_SPIN_BUTTON,
				UiText.MINIGAME_SLOTS_STOP_SPIN.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_BLACK),
				true).bottom().padBottom(7);
		stopSpinButton = (Button) slotsContainer.getWidget(WidgetId.STOP_SPIN_BUTTON.getName());

		stopSpinButtonGrayout = new Container(UiAsset.BUTTON_XLARGE_GRAYOUT);

		// Starts the stop button disabled and covered by the gray overlay until a spin begins.
		onSpinStopping();

		slotsContainer.x = 200;
		slotsContainer.setListener(this);
		this.addActor(slotsContainer);

		TextureAssetImage announcer = new TextureAssetImage(UiAsset.SLOT_ANNOUNCER);
		announcer.y = 17;
		this.addActor(announcer);
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
			// stash receives true only when the player never spun.
			stash(!playedFlag);
			break;
		case STOP_SPIN_BUTTON:
			if (activeReel != null) {
				activeReel.stopSpin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each reel is disposed first; a reel that still reports spinning then has its wagerQuantity
	 * passed to User.updateResourceCount for its machine's resource.
	 */
	@Override
	public void stash(boolean closeAction) {
		super.stash(closeAction);
		for (SlotReel slotReel : reels) {
			slotReel.dispose();
			if (slotReel.isSpinning()) {
				User.updateResourceCount(slotReel.slotMachine.getResource(), slotReel.wagerQuantity);
			}
		}
		SoundManager.resumeAll();
	}

	@Override
	protected void pushRequiredTextureAssets() {

	}

	public void onSpinStart(SlotReel reel) {
		playedFlag = true;
		activeReel = reel;
		fadeImage1 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
		// The overlay fades to 0.4 alpha over 0.1 seconds and is scaled to cover a 184x260 area.
		fadeImage1.action(FadeTo.$(0.4f, 0.1f));
		fadeImage1.scaleX = 184.0f / fadeImage1.width;
		fadeImage1.scaleY = 260.0f / fadeImage1.height;

		fadeImage2 = new TextureAssetImage(UiAsset.FADED_BG.getAsset());
		fadeImage2.action(FadeTo.$(0.4f, 0.1f));
		fadeImage2.scaleX = 184.0f / fadeImage2.width;
		fadeImage2.scaleY = 260.0f / fadeImage2.height;

		for (SlotReel r : reels) {
			if (r == reel) {
				continue;
			}

			r.touchable = false;
			// The first non-spinning reel gets fadeImage1; the next one, finding it already
			// attached, gets fadeImage2.
			if (fadeImage1.parent != null) {
				r.addActor(fadeImage2);
			} else {
				r.addActor(fadeImage1);
			}
		}
		stopSpinButton.touchable = true;
		stopSpinButtonGrayout.remove();
		Shop.updateResources(resourceBar);
	}

	public void onSpinStopping() {
		stopSpinButton.touchable = false;
		stopSpinButton.addActor(stopSpinButtonGrayout);
	}

	public void onSpinStop() {
		// Overlays are removed only if a spin was active, since the fade images exist only after
		// onSpinStart.
		if (activeReel != null) {
			for (SlotReel r : reels) {
				r.touchable = true;
			}
			fadeImage1.remove();
			fadeImage2.remove();
		}
		activeReel = null;
		Shop.updateResources(resourceBar);
	}

	public void onResume() {
		SoundManager.pauseAll();
	}

}
