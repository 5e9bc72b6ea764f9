package com.draviria.intl;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.HashMap;
import java.util.Map;

/**
 * A skin whose styles are described by their names: "bold_18_white" is the bold font at size 18
 * in white. Fonts come from IntlFontGenerator, in the current language's font or in the original
 * one. The skin image gives the text field's cursor and selection.
 */
public class KiwiSkin extends Skin {

	public static enum FontWeight {
		BOLD, NORMAL
	}

	public static enum FontColor {
		WHITE(1f, 1f, 1f),
		BLACK(0f, 0f, 0f),
		CUSTOM_BLACK(0.24f, 0.16f, 0.08f),
		CUSTOM_WHITE(1f, 0.97f, 0.88f),
		CUSTOM_RED(0.8f, 0.12f, 0.1f),
		CUSTOM_BROWN(0.45f, 0.26f, 0.1f),
		RED(1f, 0f, 0f),
		DARK_RED(0.55f, 0f, 0f),
		ORANGE_RED(1f, 0.27f, 0f),
		YELLOW(1f, 1f, 0f),
		GOLDYELLOW(1f, 0.84f, 0f);

		private final Color color;

		private FontColor(float r, float g, float b) {
			color = new Color(r, g, b, 1f);
		}

		public Color getColor() {
			return color;
		}

		/**
		 * The constant whose colour is nearest to the given one.
		 */
		public static FontColor fromColor(Color color) {
			FontColor nearest = WHITE;
			float best = Float.MAX_VALUE;
			for (FontColor fontColor : values()) {
				Color c = fontColor.color;
				float distance = (c.r - color.r) * (c.r - color.r) + (c.g - color.g) * (c.g - color.g) + (c.b - color.b) * (c.b - color.b);
				if (distance < best) {
					best = distance;
					nearest = fontColor;
				}
			}
			return nearest;
		}
	}

	public static final String DEFAULT_STYLE = "default";
	public static final int DEFAULT_FONT_SIZE = 18;

	/**
	 * Set to have the next style taken in the original font instead of the language's font. The
	 * style lookup clears it.
	 */
	public boolean useOrigFont = false;

	private final Texture skinTexture;
	private final Map<String, Object> styles = new HashMap<String, Object>();

	public KiwiSkin(FileHandle skinImageFile) {
		super();
		Pixmap pixmap = new Pixmap(skinImageFile);
		skinTexture = new Texture(pixmap);
		pixmap.dispose();
	}

	/**
	 * A style described by its name; "default" is the normal white style of the default size.
	 * Other names go to the engine skin.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getStyle(String name, Class<T> type) {
		String description = DEFAULT_STYLE.equals(name) ? "normal_" + DEFAULT_FONT_SIZE + "_white" : name;
		Object style = getStyle(description, type, consumeOrigFont());
		return style != null ? (T) style : super.getStyle(name, type);
	}

	public Label.LabelStyle getLabelStyle(int size, FontWeight weight, FontColor color) {
		return getLabelStyle(size, weight, color, consumeOrigFont());
	}

	public Label.LabelStyle getLabelStyle(int size, FontWeight weight, FontColor color, boolean origFont) {
		return (Label.LabelStyle) getStyle(describe(weight, size, color), Label.LabelStyle.class, origFont);
	}

	/**
	 * The size a style's font was made for; a font not made by this skin counts as the default
	 * size.
	 */
	public int getFontSize(BitmapFont font) {
		Integer size = IntlFontGenerator.getFontSize(font);
		return size != null ? size : DEFAULT_FONT_SIZE;
	}

	public int getFileFontSize(BitmapFont font) {
		Integer size = IntlFontGenerator.getFileFontSize(font);
		return size != null ? size : getFontSize(font);
	}

	protected boolean consumeOrigFont() {
		boolean origFont = useOrigFont;
		useOrigFont = false;
		return origFont;
	}

	protected static String describe(FontWeight weight, int size, FontColor color) {
		return weight.name().toLowerCase() + "_" + size + "_" + color.name().toLowerCase();
	}

	/**
	 * Builds, once, the style that a "weight_size_colour" description names, or returns null when
	 * the description is not of that form.
	 */
	protected Object getStyle(String description, Class<?> type, boolean origFont) {
		String key = type.getName() + ":" + description + ":" + origFont;
		Object style = styles.get(key);
		if (style != null) {
			return style;
		}
		String[] parts = description.toUpperCase().split("_", 3);
		if (parts.length < 3) {
			return null;
		}
		FontWeight weight;
		FontColor color;
		int size;
		try {
			weight = FontWeight.valueOf(parts[0]);
			size = Integer.parseInt(parts[1]);
			color = FontColor.valueOf(parts[2]);
		} catch (IllegalArgumentException e) {
			return null;
		}
		BitmapFont font = IntlFontGenerator.getFont(weight, size, origFont ? IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode() : IntlUtils.LOCALE);
		Color fontColor = new Color(color.getColor());
		if (type == Label.LabelStyle.class) {
			style = new Label.LabelStyle(font, fontColor);
		} else if (type == TextButton.TextButtonStyle.class) {
			style = new TextButton.TextButtonStyle(null, null, null, 0, 0, 0, 0, font, fontColor, new Color(fontColor), new Color(fontColor));
		} else if (type == TextField.TextFieldStyle.class) {
			TextureRegion region = new TextureRegion(skinTexture);
			style = new TextField.TextFieldStyle(null, font, fontColor, new NinePatch(region), region);
		} else {
			return null;
		}
		styles.put(key, style);
		return style;
	}

	@Override
	public void dispose() {
		styles.clear();
		skinTexture.dispose();
		super.dispose();
	}
}
