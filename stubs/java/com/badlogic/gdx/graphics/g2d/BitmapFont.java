// Stand-in for the libGDX 0.9.6 engine class of the same name: a font read from an AngelCode .fnt file that measures text; nothing is drawn.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.HashMap;
import java.util.Map;

public class BitmapFont {
	public static class TextBounds {
		public float width, height;

		public TextBounds() {
		}

		public TextBounds(TextBounds bounds) {
			set(bounds);
		}

		public void set(TextBounds bounds) {
			width = bounds.width;
			height = bounds.height;
		}
	}

	/** xadvance and kerning of one character. */
	private static class Glyph {
		int height, xadvance;
		Map<Integer, Integer> kerning;
	}

	private final Map<Integer, Glyph> glyphs = new HashMap<Integer, Glyph>();
	private final TextBounds bounds = new TextBounds();
	private final Color color = new Color(Color.WHITE);
	private float lineHeight, capHeight, spaceWidth;
	private final boolean flipped;

	/** A font with fixed glyph metrics: every character 8 pixels wide, lines 18 high. */
	public BitmapFont() {
		flipped = false;
		lineHeight = 18;
		capHeight = 11;
		spaceWidth = 8;
	}

	public BitmapFont(FileHandle fontFile, boolean flip) {
		// Flip is only recorded in this stub, unlike libGDX, which also flips each glyph's region
		// and y offset for a y-down camera.
		flipped = flip;
		load(fontFile);
	}

	/**
	 * The region is ignored in this stub, unlike libGDX, which takes the glyphs from it instead of
	 * loading the page image named in the .fnt file.
	 */
	public BitmapFont(FileHandle fontFile, TextureRegion region, boolean flip) {
		this(fontFile, flip);
	}

	private void load(FileHandle fontFile) {
		int base = 0;
		for (String line : fontFile.readString().split("\r?\n")) {
			Map<String, String> values = new HashMap<String, String>();
			for (String token : line.trim().split("\\s+")) {
				int eq = token.indexOf('=');
				if (eq > 0) values.put(token.substring(0, eq), token.substring(eq + 1).replace("\"", ""));
			}
			try {
				if (line.startsWith("common ")) {
					lineHeight = Integer.parseInt(values.get("lineHeight"));
					base = Integer.parseInt(values.get("base"));
				} else if (line.startsWith("char ")) {
					Glyph glyph = new Glyph();
					glyph.height = Integer.parseInt(values.get("height"));
					glyph.xadvance = Integer.parseInt(values.get("xadvance"));
					glyphs.put(Integer.parseInt(values.get("id")), glyph);
				} else if (line.startsWith("kerning ")) {
					Glyph glyph = glyphs.get(Integer.parseInt(values.get("first")));
					if (glyph == null) continue;
					if (glyph.kerning == null) glyph.kerning = new HashMap<Integer, Integer>();
					glyph.kerning.put(Integer.parseInt(values.get("second")), Integer.parseInt(values.get("amount")));
				}
			} catch (RuntimeException ex) {
				throw new GdxRuntimeException("Error loading font file: " + fontFile, ex);
			}
		}
		if (lineHeight == 0) throw new GdxRuntimeException("Invalid font file: " + fontFile);
		Glyph space = glyphs.get((int)' ');
		spaceWidth = space != null ? space.xadvance : 1;
		capHeight = base;
		for (char c : "MNBDCEFKAGHIJLOPQRSTUVWXYZ".toCharArray()) {
			Glyph glyph = glyphs.get((int)c);
			if (glyph != null) {
				capHeight = glyph.height;
				break;
			}
		}
	}

	/** The width of characters start..end of the text, on one line. */
	private float width(CharSequence str, int start, int end) {
		float width = 0;
		Glyph last = null;
		for (int i = start; i < end; i++) {
			char ch = str.charAt(i);
			if (glyphs.isEmpty()) {
				width += spaceWidth;
				continue;
			}
			Glyph glyph = glyphs.get((int)ch);
			if (glyph == null) continue;
			if (last != null && last.kerning != null) {
				Integer kerning = last.kerning.get((int)ch);
				if (kerning != null) width += kerning;
			}
			width += glyph.xadvance;
			last = glyph;
		}
		return width;
	}

	/** The size of the text on one line, in a shared TextBounds. */
	public TextBounds getBounds(CharSequence str) {
		bounds.width = width(str, 0, str.length());
		bounds.height = capHeight;
		return bounds;
	}

	/** The size of the text broken at newlines, in a shared TextBounds. */
	public TextBounds getMultiLineBounds(CharSequence str) {
		float maxWidth = 0;
		int lines = 0;
		for (int start = 0; start <= str.length(); lines++) {
			int end = indexOf(str, '\n', start);
			maxWidth = Math.max(maxWidth, width(str, start, end));
			start = end + 1;
		}
		bounds.width = maxWidth;
		bounds.height = capHeight + (lines - 1) * lineHeight;
		return bounds;
	}

	/** The size of the text broken at newlines and wrapped at spaces to wrapWidth, in a shared TextBounds. */
	public TextBounds getWrappedBounds(CharSequence str, float wrapWidth) {
		if (wrapWidth <= 0) wrapWidth = Integer.MAX_VALUE;
		float maxWidth = 0;
		int lines = 0;
		for (int start = 0; start <= str.length(); lines++) {
			int lineEnd = indexOf(str, '\n', start), end = lineEnd;
			while (end > start + 1 && width(str, start, end) > wrapWidth) {
				int space = end - 1;
				while (space > start && str.charAt(space) != ' ')
					space--;
				if (space == start) { // a single word wider than wrapWidth: break it
					end--;
					continue;
				}
				end = space;
			}
			maxWidth = Math.max(maxWidth, width(str, start, end));
			start = end == lineEnd ? end + 1 : end < str.length() && str.charAt(end) == ' ' ? end + 1 : end;
		}
		bounds.width = maxWidth;
		bounds.height = capHeight + (lines - 1) * lineHeight;
		return bounds;
	}

	private static int indexOf(CharSequence str, char ch, int start) {
		for (int i = start; i < str.length(); i++)
			if (str.charAt(i) == ch) return i;
		return str.length();
	}

	/** Nothing is drawn; returns the bounds of the text. */
	public TextBounds draw(SpriteBatch batch, CharSequence str, float x, float y) {
		batch.checkDrawing();
		return getBounds(str);
	}

	public TextBounds drawMultiLine(SpriteBatch batch, CharSequence str, float x, float y) {
		batch.checkDrawing();
		return getMultiLineBounds(str);
	}

	public TextBounds drawWrapped(SpriteBatch batch, CharSequence str, float x, float y, float wrapWidth) {
		batch.checkDrawing();
		return getWrappedBounds(str, wrapWidth);
	}

	public float getLineHeight() {
		return lineHeight;
	}

	public float getCapHeight() {
		return capHeight;
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	public Color getColor() {
		return color;
	}

	public void dispose() {
		glyphs.clear();
	}
}
