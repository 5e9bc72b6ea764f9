package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.intl.KiwiSkin;

/**
 * A countdown on a background strip: shows the time left until the expiry (epoch seconds on the
 * server clock), refreshed once a second, and stops at zero.
 */
public class UiTimer extends Group {
	private long expiryTime;
	private long shownSeconds = -1;
	private Label timerLabel;

	public UiTimer(UiAsset background, long expiryTime, Label.LabelStyle style, int fontSize) {
		super();
		this.expiryTime = expiryTime;
		width = background.getWidth();
		height = background.getHeight();
		addActor(new TextureAssetImage(background));
		// The text is fitted into the strip's width at the given font size.
		timerLabel = Utility.getOptimizedLabel(null, getRemainingText(), fontSize, KiwiSkin.FontWeight.BOLD, Utility.getFontColor(style.fontColor), 0, (int)width);
		timerLabel.setAlignment(1);
		timerLabel.width = width;
		timerLabel.height = height;
		addActor(timerLabel);
	}

	public void setExpiryTime(long expiryTime) {
		this.expiryTime = expiryTime;
		shownSeconds = -1;
		timerLabel.setText(getRemainingText());
	}

	private long getRemainingSeconds() {
		return Math.max(0, expiryTime - Utility.getCurrentEpochTimeOnServer());
	}

	private String getRemainingText() {
		shownSeconds = getRemainingSeconds();
		return Utility.getTimeTextFromDuration(shownSeconds * 1000);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (getRemainingSeconds() != shownSeconds)
			timerLabel.setText(getRemainingText());
	}
}
