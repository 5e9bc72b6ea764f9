// Stand-in for the libGDX 0.9.6 engine class of the same name: a one-line text input that takes typed characters while it has the keyboard focus.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TextField extends Actor {
	public static class TextFieldStyle {
		public NinePatch background, cursor;
		public BitmapFont font;
		public Color fontColor;
		public TextureRegion selection;

		public TextFieldStyle() {
		}

		public TextFieldStyle(NinePatch background, BitmapFont font, Color fontColor, NinePatch cursor, TextureRegion selection) {
			this.background = background;
			this.font = font;
			this.fontColor = fontColor;
			this.cursor = cursor;
			this.selection = selection;
		}

		public TextFieldStyle(TextFieldStyle style) {
			this(style.background, style.font, style.fontColor, style.cursor, style.selection);
		}
	}

	private final TextFieldStyle style;
	private final String messageText;
	private String text;
	private int cursor;

	public TextField(Skin skin) {
		this("", null, skin.getStyle("default", TextFieldStyle.class), null);
	}

	/** The message text shows while the field is empty. */
	public TextField(String text, String messageText, TextFieldStyle style, String name) {
		this.style = style;
		this.messageText = messageText;
		this.text = text == null ? "" : text;
		this.name = name;
		cursor = this.text.length();
		width = 150;
		height = (style.font != null ? style.font.getLineHeight() : 0) + (style.background != null ? style.background.getTotalHeight() : 0);
	}

	public void setCursorPosition(int cursorPosition) {
		cursor = Math.max(0, Math.min(cursorPosition, text.length()));
	}

	/** A touch on the field gives it the keyboard focus. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (stage != null) stage.setKeyboardFocus(this);
		return true;
	}

	public String getText() {
		return text;
	}

	/** Backspace deletes before the cursor, delete after it; other printable characters go in at the cursor. */
	@Override
	public boolean keyTyped(char character) {
		if (character == '\b' && cursor > 0) {
			text = text.substring(0, cursor - 1) + text.substring(cursor);
			cursor--;
		} else if (character == 127 && cursor < text.length()) {
			text = text.substring(0, cursor) + text.substring(cursor + 1);
		} else if (character >= ' ' && character != 127) {
			text = text.substring(0, cursor) + character + text.substring(cursor);
			cursor++;
		} else {
			return character == '\b' || character == 127;
		}
		return true;
	}

	/** Nothing is drawn; the text, or the message text while empty, is measured as drawing would. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (style.background != null) style.background.draw(batch, x, y, width, height);
		String shown = text.isEmpty() && messageText != null ? messageText : text;
		if (style.font != null) style.font.draw(batch, shown, x, y + height);
	}
}
