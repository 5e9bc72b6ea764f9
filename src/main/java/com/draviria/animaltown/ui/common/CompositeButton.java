/*
 * Builds one button from a main background area holding a label and a nested text sub-button,
 * placed side by side or stacked, and makes both parts look and act pressed together. The
 * constructor fills the container's cells and sets the listener. click reports a tap on either
 * part under the main button's widget id after playing that id's sound. touchDown, touchUp and act
 * share isPressed, the sub-button's isPressed and touchDownPressed to swap the background between
 * the up and down assets and to reset both parts when either stops being pressed.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class CompositeButton extends Container {
	/**
	 * Up and down backgrounds that the touch handlers swap between for the whole control.
	 */
	public UiAsset mainButtonUpAsset = null;
	public UiAsset mainButtonDownAsset = null;

	public Cell<Button> subButtonCell = null;

	WidgetId mainButtonWidgetId = null;
	Cell<Label> mainLabel = null;

	/**
	 * Marks a press started by this class's touchDown, so act knows there is a pressed state it
	 * may need to undo.
	 */
	boolean touchDownPressed = false;

	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
	                       UiAsset subbuttonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle,
	                       WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener) {
		this(mainButtonUpAsset, mainButtonDownAsset, mainButtonLabelStyle, subbuttonUpAsset, subButtonDownAsset, subButtonLabelStyle,
				mainButtonWidgetId, labelWidgetId, subButtonString, mainButtonString, listener, false);
	}

	public CompositeButton(UiAsset mainButtonUpAsset, UiAsset mainButtonDownAsset, LabelStyleName mainButtonLabelStyle,
	                       UiAsset subbuttonUpAsset, UiAsset subButtonDownAsset, TextButtonStyleName subButtonLabelStyle,
	                       WidgetId mainButtonWidgetId, WidgetId labelWidgetId, String subButtonString, String mainButtonString, IClickListener listener, boolean verticalFlag) {
		super(mainButtonUpAsset, mainButtonWidgetId);
		this.mainButtonUpAsset = mainButtonUpAsset;
		this.mainButtonDownAsset = mainButtonDownAsset;
		this.mainButtonWidgetId = mainButtonWidgetId;
		// Fallback label width, kept if the width arithmetic below throws.
		int thresholdWidth = Config.scale(50);
		try {
			// Label width is the main width minus the sub-button width minus a 25-unit margin, all
			// scaled; for example 200 minus 80 minus 25 gives 95 at scale 1.
			thresholdWidth = mainButtonUpAsset.getWidth() - subbuttonUpAsset.getWidth() - Config.scale(25);
		} catch (Exception e) {
			System.out.println("compositeButton error");
		}

		if(!verticalFlag) {
			// Horizontal layout puts the sub-button first in the row, expanded and left-aligned,
			// with the label after it.
			subButtonCell = addTextButton(subbuttonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle), true).expand().left().padBottom(Config.scale(6)).padLeft(Config.scale(4));

			if(labelWidgetId != null)
				mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), labelWidgetId, thresholdWidth).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
			else
				mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), thresholdWidth).center().padBottom(Config.scale(10)).padRight(Config.scale(10));
		} else {
			if(labelWidgetId != null)
				mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), labelWidgetId, thresholdWidth).center().expand();
			else
				mainLabel = addLabel(mainButtonString, KiwiGame.getSkin().getStyle(mainButtonLabelStyle), thresholdWidth).center().expand();
			// In the vertical layout, the new row puts the sub-button under the label.
			row();
			subButtonCell = addTextButton(subbuttonUpAsset, subButtonDownAsset, WidgetId.SUB_BUTTON, subButtonString, KiwiGame.getSkin().getStyle(subButtonLabelStyle), true).padTop(Config.scale(-5)).padBottom(Config.scale(7)).center().expand();
		}

		setRequiredAsset(mainButtonDownAsset.getAsset());
		setListener(listener);
	}

	public Cell getSubButtonLabelCell() {
		// The cast holds because the cell was filled by addTextButton.
		return (Cell) ((TextButton) subButtonCell.getWidget()).getLabelCell();
	}

	public Cell getMainLabelLabelCell() {
		return mainLabel;
	}

	@Override
	public void click(Actor actor, float x, float y) {
		if (getListener() != null) {
			String name = null;
			// An actor outside this container's cells falls back to the container's own name.
			Cell cell = this.getCell(actor);
			if (cell != null) {
				name = cell.getName();
			} else {
				name = this.name;
			}
			if (name != null) {
				WidgetId widgetId = WidgetId.getValue(name);
				// A tap on the sub-button is reported as the main button, so the listener sees a
				// single widget.
				if (widgetId == WidgetId.SUB_BUTTON) {
					widgetId = mainButtonWidgetId;
				}
				SoundManager.play(widgetId.getSoundName());
				getListener().click(widgetId);
			} else {
				// This branch plays no sound.
				getListener().click(WidgetId.getValue(this.name));
			}
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		boolean returnValue = super.touchDown(x, y, pointer);
		// Checked after super.touchDown, so the background shows down only if either part already
		// counts as pressed; both flags are then forced true.
		if (isPressed || subButtonCell.getWidget().isPressed) {
			setBackground(mainButtonDownAsset);
		} else {
			setBackground(mainButtonUpAsset);
		}
		subButtonCell.getWidget().isPressed = true;
		this.isPressed = true;
		touchDownPressed = true;
		return returnValue;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		super.touchUp(x, y, pointer);
		// Releasing always restores the up background and clears the pressed state of both parts.
		setBackground(mainButtonUpAsset);
		subButtonCell.getWidget().isPressed = false;
		this.isPressed = false;
		touchDownPressed = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// If either part's pressed flag was cleared elsewhere while a press this class started is
		// active, the whole control is reset to up.
		if(touchDownPressed && (!isPressed || !subButtonCell.getWidget().isPressed)) {
			setBackground(mainButtonUpAsset);
			subButtonCell.getWidget().isPressed = false;
			this.isPressed = false;
			touchDownPressed = false;
		}
	}

	public void updateValueLabel(String value) {
		((Label) ((Cell) subButtonCell.getWidget().getCells().get(0)).getWidget()).setText(value);
	}

	public void updateMainButtonLabel(String text) {
		mainLabel.getWidget().setText(text);
	}

	@Override
	public void setBackground(UiAsset background) {
		super.setBackground(background);
	}

	public Cell<Label> getMainLabel() {
		return mainLabel;
	}

	public Cell<Button> getSubButtonCell() {
		return subButtonCell;
	}


}
