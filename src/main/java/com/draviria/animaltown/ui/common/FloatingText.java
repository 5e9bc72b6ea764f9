package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;

/**
 * A credit text such as "+ 10 GOLD" that rises from where it is placed, fades out and removes
 * itself. Its look is the skin's label style named after the credited kind ("gold",
 * "specialitems", ...).
 */
public class FloatingText extends Group implements OnActionCompleted {
	private static final float RISE_DURATION = 1.5f;
	private float startDelay;

	/**
	 * delayMillis holds the text back before it starts to rise.
	 */
	public FloatingText(Skin skin, String styleName, String text, long delayMillis) {
		super();
		Label label = new Label(text, skin.getStyle(styleName, Label.LabelStyle.class));
		// Centred on the given point.
		label.x = -label.getPrefWidth() / 2;
		label.y = -label.getPrefHeight() / 2;
		label.width = label.getPrefWidth();
		label.height = label.getPrefHeight();
		addActor(label);
		touchable = false;
		startDelay = delayMillis / 1000f;
	}

	public void startAnimation() {
		Action rise = Parallel.$(MoveBy.$(0, Config.scale(60), RISE_DURATION), FadeOut.$(RISE_DURATION));
		action(Sequence.$(Delay.$(startDelay), rise).setCompletionListener(this));
	}

	@Override
	public void completed(Action action) {
		markToRemove(true);
	}
}
