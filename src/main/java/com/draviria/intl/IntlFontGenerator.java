package com.draviria.intl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the bitmap fonts of the game's languages. A language may ship its own fonts under
 * fonts/<locale>/; otherwise it uses the original fonts fonts/bold.fnt and fonts/normal.fnt. One
 * font object is kept per language, weight and size, so a style's font tells its size.
 */
public class IntlFontGenerator {

	public static final String FONTS_FOLDER = "fonts/";

	public static enum IntlLanguages {
		ENGLISH("en", false),
		RUSSIAN("ru", false),
		SPANISH("es", false),
		FRENCH("fr", false),
		GERMAN("de", false),
		KOREAN("ko", true),
		JAPANESE("ja", true);

		private static final Map<String, IntlLanguages> intlMap = new LinkedHashMap<String, IntlLanguages>();
		static {
			for (IntlLanguages language : values()) {
				intlMap.put(language.localeCode, language);
			}
		}

		private final String localeCode;
		private final boolean ttfFont;
		private boolean active = true;

		private IntlLanguages(String localeCode, boolean ttfFont) {
			this.localeCode = localeCode;
			this.ttfFont = ttfFont;
		}

		public String getLocaleCode() {
			return localeCode;
		}

		public boolean isActive() {
			return active;
		}

		public static Map<String, IntlLanguages> getIntlMap() {
			return intlMap;
		}

		/**
		 * Korean and Japanese need the device's TrueType fonts.
		 */
		public static boolean isTTFFont(String localeCode) {
			IntlLanguages language = localeCode == null ? null : intlMap.get(localeCode.toLowerCase());
			return language != null && language.ttfFont;
		}

		/**
		 * The language's name as shown to the player, e.g. "English"; an unknown code gives
		 * English.
		 */
		public static String getUserLanguage(String localeCode) {
			IntlLanguages language = localeCode == null ? null : intlMap.get(localeCode.toLowerCase());
			if (language == null) {
				language = ENGLISH;
			}
			String name = language.name();
			return name.substring(0, 1) + name.substring(1).toLowerCase();
		}

		/**
		 * Only the languages in the comma separated list of locale codes stay active.
		 */
		public static void activateLanguageForGame(String localeCodes) {
			for (IntlLanguages language : values()) {
				language.active = false;
			}
			for (String code : localeCodes.split(",")) {
				IntlLanguages language = intlMap.get(code.trim().toLowerCase());
				if (language != null) {
					language.active = true;
				}
			}
		}
	}

	private static final Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();
	private static final Map<BitmapFont, Integer> fontSizes = new HashMap<BitmapFont, Integer>();
	private static final Map<BitmapFont, Integer> fileFontSizes = new HashMap<BitmapFont, Integer>();
	private static final Pattern FILE_SIZE = Pattern.compile("^info .*\\bsize=-?(\\d+)", Pattern.MULTILINE);

	public static synchronized BitmapFont getFont(KiwiSkin.FontWeight weight, int size, String localeCode) {
		String fileName = weight.name().toLowerCase() + ".fnt";
		FileHandle file = Gdx.files.internal(FONTS_FOLDER + localeCode + "/" + fileName);
		if (!file.exists()) {
			file = Gdx.files.internal(FONTS_FOLDER + fileName);
		}
		String key = file.path() + ":" + size;
		BitmapFont font = fonts.get(key);
		if (font == null) {
			font = new BitmapFont(file, false);
			fonts.put(key, font);
			fontSizes.put(font, size);
			Matcher matcher = FILE_SIZE.matcher(file.readString());
			fileFontSizes.put(font, matcher.find() ? Integer.parseInt(matcher.group(1)) : size);
		}
		return font;
	}

	public static synchronized Integer getFontSize(BitmapFont font) {
		return fontSizes.get(font);
	}

	/**
	 * The size the font's file was drawn at.
	 */
	public static synchronized Integer getFileFontSize(BitmapFont font) {
		return fileFontSizes.get(font);
	}

	/**
	 * Drops every loaded font, so that the next styles load the fonts of the language then set.
	 */
	public static synchronized void cleanIntlFonts() {
		for (BitmapFont font : fonts.values()) {
			font.dispose();
		}
		fonts.clear();
		fontSizes.clear();
		fileFontSizes.clear();
	}
}
