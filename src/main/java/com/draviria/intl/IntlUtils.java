package com.draviria.intl;

import com.badlogic.gdx.Gdx;

/**
 * The player's language and the language-dependent files.
 */
public class IntlUtils {

	public static String LOCALE = IntlFontGenerator.IntlLanguages.ENGLISH.getLocaleCode();
	/**
	 * The language the skin was set up for before the last change of language.
	 */
	public static String OLD_LOCALE = LOCALE;

	public static final String SKIN_FOLDER = "skin/";
	public static final String SKIN_FILE_NAME = "uiskin.json";
	public static final String SKIN_IMAGE_FILE_NAME = "uiskin.png";

	public static String SKIN_FILE = SKIN_FOLDER + SKIN_FILE_NAME;
	public static String SKIN_IMAGE_FILE = SKIN_FOLDER + SKIN_IMAGE_FILE_NAME;

	private static String skinLocale = LOCALE;

	/**
	 * Points the skin files at the current language's own skin under skin/<locale>/ when it has
	 * one, else at the common skin.
	 */
	public static void updateSkinVariables() {
		if (!LOCALE.equals(skinLocale)) {
			OLD_LOCALE = skinLocale;
			skinLocale = LOCALE;
		}
		String localeFolder = SKIN_FOLDER + LOCALE + "/";
		SKIN_FILE = Gdx.files.internal(localeFolder + SKIN_FILE_NAME).exists() ? localeFolder + SKIN_FILE_NAME : SKIN_FOLDER + SKIN_FILE_NAME;
		SKIN_IMAGE_FILE = Gdx.files.internal(localeFolder + SKIN_IMAGE_FILE_NAME).exists() ? localeFolder + SKIN_IMAGE_FILE_NAME : SKIN_FOLDER + SKIN_IMAGE_FILE_NAME;
	}

	/**
	 * The language parameter that starts a server request's query, e.g. "locale_code=en&".
	 */
	public static String getLocaleExt() {
		return "locale_code=" + LOCALE + "&";
	}
}
