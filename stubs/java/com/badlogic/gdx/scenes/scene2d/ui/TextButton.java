// Stand-in for the libGDX 0.9.6 engine class of the same name: a button showing a label.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.esotericsoftware.tablelayout.Cell;

public class TextButton extends Button {
	public static class TextButtonStyle extends ButtonStyle {
		public BitmapFont font;
		/**
		 * Nothing here reads downFontColor or checkedFontColor, while the engine's TextButton
		 * tints its label with them when pressed or checked.
		 */
		public Color fontColor, downFontColor, checkedFontColor;

		public TextButtonStyle() {
		}

		public TextButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
			float unpressedOffsetX, float unpressedOffsetY, BitmapFont font, Color fontColor, Color downFontColor, Color checkedFontColor) {
			super(down, up, checked, pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY);
			this.font = font;
			this.fontColor = fontColor;
			this.downFontColor = downFontColor;
			this.checkedFontColor = checkedFontColor;
		}
	}

	private final Label label;
	private final Cell labelCell;

	public TextButton(String text, TextButtonStyle style, String name) {
		super(style, name);
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		label.setAlignment(Cell.CENTER, Cell.CENTER);
		labelCell = add(label).expand().fill();
	}

	@Override
	public TextButtonStyle getStyle() {
		return (TextButtonStyle)super.getStyle();
	}

	public Label getLabel() {
		return label;
	}

	public Cell getLabelCell() {
		return labelCell;
	}

	public CharSequence getText() {
		return label.getText();
	}

	public void setText(String text) {
		label.setText(text);
	}
}
