// Stand-in for the libGDX 0.9.6 engine class of the same name: a text whose size is measured with its style's font.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

public class Label extends Actor {
	public static class LabelStyle {
		public BitmapFont font;
		public Color fontColor;

		public LabelStyle() {
		}

		public LabelStyle(BitmapFont font, Color fontColor) {
			this.font = font;
			this.fontColor = fontColor;
		}
	}

	private LabelStyle style;
	private CharSequence text = "";
	private boolean wrap;
	private int labelAlign = Cell.LEFT, lineAlign = Cell.LEFT;

	public Label(CharSequence text, LabelStyle style) {
		this(text, style, null);
	}

	public Label(CharSequence text, LabelStyle style, String name) {
		this.name = name;
		this.style = style;
		setText(text);
	}

	public Label(CharSequence text, Skin skin) {
		this(text, skin.getStyle("default", LabelStyle.class));
	}

	public Label(Skin skin) {
		this("", skin);
	}

	public LabelStyle getStyle() {
		return style;
	}

	public void setStyle(LabelStyle style) {
		this.style = style;
		changed();
	}

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text = text == null ? "" : text;
		changed();
	}

	/** A wrapped label breaks its text at its width, so it asks for no width of its own. */
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
		changed();
	}

	/** Where the text block sits in the label, and each line within the block: Cell.CENTER, or TOP/BOTTOM and LEFT/RIGHT combined. */
	public void setAlignment(int labelAlign, int lineAlign) {
		this.labelAlign = labelAlign;
		this.lineAlign = lineAlign;
	}

	public void setAlignment(int align) {
		setAlignment(align, align);
	}

	/** Tints the text. */
	public void setColor(Color color) {
		this.color.r = color.r;
		this.color.g = color.g;
		this.color.b = color.b;
		this.color.a = color.a;
	}

	private TextBounds bounds() {
		BitmapFont font = style != null ? style.font : null;
		if (font == null) return new TextBounds();
		return wrap && width > 0 ? font.getWrappedBounds(text, width) : font.getMultiLineBounds(text);
	}

	public float getPrefWidth() {
		return wrap ? 0 : bounds().width;
	}

	public float getPrefHeight() {
		return bounds().height;
	}

	/** A label in a table gets its size from the table's layout; elsewhere it takes the size of its text. */
	private void changed() {
		if (parent instanceof Table) {
			((Table)parent).invalidateHierarchy();
		} else {
			if (!wrap) width = getPrefWidth();
			height = getPrefHeight();
		}
	}

	/** Nothing is drawn: the text is measured and placed by its alignment as drawing would. */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (style == null || style.font == null) return;
		TextBounds text = new TextBounds(bounds());
		float textX = (labelAlign & Cell.LEFT) != 0 ? 0 : (labelAlign & Cell.RIGHT) != 0 ? width - text.width : (width - text.width) / 2;
		float textY = (labelAlign & Cell.TOP) != 0 ? height : (labelAlign & Cell.BOTTOM) != 0 ? text.height : (height + text.height) / 2;
		if ((lineAlign & Cell.LEFT) == 0) textX = (width - text.width) / ((lineAlign & Cell.RIGHT) != 0 ? 1 : 2);
		style.font.setColor(style.fontColor != null ? style.fontColor : color);
		style.font.drawWrapped(batch, this.text, x + textX, y + textY, wrap ? width : 0);
	}
}
