/*
 * Loads the skin image through the base skin and reads the JSON name table once per file path. The
 * table is cached in a static map that every instance shares until disposeOnFinish clears it. Each
 * lookup shown here first passes the name through resolve, which picks the textButton table for
 * text button styles and the label table for every other type. The lookups taking useOrigFont also
 * join in what the base skin's consumeOrigFont() returns.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.intl.KiwiSkin;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's skin. The skin file names, for each style of a popup or widget, the
 * "weight_size_colour" style that it is drawn with, for labels and for text buttons:
 * {"label": {"popup_title": "bold_32_white", ...}, "textButton": {...}}.
 */
public class CustomSkin extends KiwiSkin {

	private static class SkinFile {
		Map<String, String> label = new HashMap<String, String>();
		Map<String, String> textButton = new HashMap<String, String>();
	}

	/**
	 * Cache of parsed skin files, keyed by file path; it is read and written only under the class
	 * lock.
	 */
	private static final Map<String, SkinFile> skinFiles = new HashMap<String, SkinFile>();

	private final SkinFile skinFile;

	public CustomSkin(FileHandle skinFile, FileHandle skinImageFile) {
		super(skinImageFile);
		this.skinFile = readSkinFile(skinFile);
	}

	/**
	 * The check and the put run under one lock, so skins built at the same time from one path
	 * share a single parse.
	 */
	private static synchronized SkinFile readSkinFile(FileHandle file) {
		SkinFile result = skinFiles.get(file.path());
		if (result == null) {
			result = new Gson().fromJson(file.readString(), SkinFile.class);
			skinFiles.put(file.path(), result);
		}
		return result;
	}

	public Label.LabelStyle getStyle(LabelStyleName name) {
		return getStyle(name.getName(), Label.LabelStyle.class);
	}

	public Label.LabelStyle getStyle(LabelStyleName name, boolean useOrigFont) {
		// Either the caller's flag or the base skin's consumeOrigFont() result being true asks for
		// the original font.
		useOrigFont |= consumeOrigFont();
		return (Label.LabelStyle) getStyle(resolve(name.getName(), Label.LabelStyle.class), Label.LabelStyle.class, useOrigFont);
	}

	public TextButton.TextButtonStyle getStyle(TextButtonStyleName name) {
		return getStyle(name.getName(), TextButton.TextButtonStyle.class);
	}

	public TextButton.TextButtonStyle getStyle(TextButtonStyleName name, boolean useOrigFont) {
		useOrigFont |= consumeOrigFont();
		return (TextButton.TextButtonStyle) getStyle(resolve(name.getName(), TextButton.TextButtonStyle.class), TextButton.TextButtonStyle.class, useOrigFont);
	}

	/**
	 * With the example table, a lookup of "popup_title" as a label style asks the base skin for
	 * "bold_32_white".
	 */
	@Override
	public <T> T getStyle(String name, Class<T> type) {
		return super.getStyle(resolve(name, type), type);
	}

	/**
	 * The "weight_size_colour" style that the skin file gives for a name; other names stand for
	 * themselves.
	 */
	private String resolve(String name, Class<?> type) {
		Map<String, String> table = type == TextButton.TextButtonStyle.class ? skinFile.textButton : skinFile.label;
		// A section that is absent or null in the file makes every name stand for itself.
		String description = table == null ? null : table.get(name);
		return description != null ? description : name;
	}

	public static synchronized void disposeOnFinish() {
		// Instances keep the table they already hold; skins built later parse their file again.
		skinFiles.clear();
	}
}
