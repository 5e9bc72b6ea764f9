// Stand-in for the libGDX 0.9.6 engine class of the same name: a table that is pressed by a touch, toggles its checked state and tells its click listener.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table {
	public static class ButtonStyle {
		public NinePatch down, up, checked;
		public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;

		public ButtonStyle() {
		}

		public ButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY) {
			this.down = down;
			this.up = up;
			this.checked = checked;
			this.pressedOffsetX = pressedOffsetX;
			this.pressedOffsetY = pressedOffsetY;
			this.unpressedOffsetX = unpressedOffsetX;
			this.unpressedOffsetY = unpressedOffsetY;
		}
	}

	private final ButtonStyle style;
	private boolean isChecked;

	Button(ButtonStyle style, String name) {
		super(name);
		this.style = style;
	}

	/** A button showing the region: its style's up patch; it has no children. */
	public Button(TextureRegion region) {
		this(new ButtonStyle(null, new NinePatch(region), null, 0, 0, 0, 0), null);
	}

	/**
	 * A button showing the up region, the down region while pressed and the checked region while checked: its
	 * style's patches; it has no children.
	 */
	public Button(TextureRegion regionUp, TextureRegion regionDown, TextureRegion regionChecked) {
		this(new ButtonStyle(new NinePatch(regionDown), new NinePatch(regionUp), new NinePatch(regionChecked), 0, 0, 0, 0), null);
	}

	public ButtonStyle getStyle() {
		return style;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/** At least as large as the up patch. */
	@Override
	public float getPrefWidth() {
		return Math.max(super.getPrefWidth(), style.up != null ? style.up.getTotalWidth() : 0);
	}

	@Override
	public float getPrefHeight() {
		return Math.max(super.getPrefHeight(), style.up != null ? style.up.getTotalHeight() : 0);
	}

	/** A button takes the touch itself; its children get none. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (pointer != 0) return false;
		isPressed = true;
		return true;
	}

	/** A touch that ends inside the button toggles it and tells the click listener. */
	@Override
	public void touchUp(float x, float y, int pointer) {
		if (isPressed && hit(x, y) != null) isChecked = !isChecked;
		super.touchUp(x, y, pointer);
	}

	/** Nothing is drawn; the patch for the current state is picked as drawing would. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		NinePatch background = isPressed && style.down != null ? style.down : isChecked && style.checked != null ? style.checked : style.up;
		if (background != null) background.draw(batch, x, y, width, height);
		super.draw(batch, parentAlpha);
	}
}
