package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A column of a scroll-up button, a step scroll pane of the given size and a scroll-down button.
 * Each button press scrolls the pane by one row.
 */
public class StepScrollBox extends Container implements StepScrollBoxExtensionInterface, IClickListener {
	private VerticalContainer scrollBox;
	private StepScrollPane scrollPane;

	public StepScrollBox(WidgetId groupId, WidgetId paneId, int paneWidth, int paneHeight) {
		super(groupId);
		setListener(this);
		addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);
		row();
		scrollBox = new VerticalContainer();
		scrollPane = new StepScrollPane(this, scrollBox, paneId.getName());
		scrollPane.setScrollingDisabled(true, false);
		add(scrollPane).size(paneWidth, paneHeight);
		row();
		addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
	}

	public VerticalContainer getScrollBox() {
		return scrollBox;
	}

	@Override
	public void setScrollUpButtonVisibility(boolean visible) {
		setButtonVisibility(WidgetId.QUEST_SCROLL_UP_BUTTON, visible);
	}

	@Override
	public void setScrollDownButtonVisibility(boolean visible) {
		setButtonVisibility(WidgetId.QUEST_SCROLL_DOWN_BUTTON, visible);
	}

	private void setButtonVisibility(WidgetId widgetId, boolean visible) {
		// The button keeps its cell, so the pane does not move when it hides.
		Cell cell = getCell(widgetId);
		if (cell != null) {
			Button button = (Button) cell.getWidget();
			button.visible = visible;
			button.touchable = visible;
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
			case QUEST_SCROLL_UP_BUTTON:
				scrollPane.stepScrollUp();
				break;
			case QUEST_SCROLL_DOWN_BUTTON:
				scrollPane.stepScrollDown();
				break;
			default:
				break;
		}
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
