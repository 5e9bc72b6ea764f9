package com.draviria.animaltown.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.ui.common.Label3D;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.user.User;
import com.draviria.intl.KiwiSkin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Helpers shared by the game: text, time, labels that fit their space, the encoded lists of the
 * game data, and database copies for debugging.
 */
public class Utility {

	public static final int MIN_FONT_SIZE = 8;

	public static String toLowerCase(String text) {
		return text == null ? null : text.toLowerCase(Locale.ENGLISH);
	}

	public static String toUpperCase(String text) {
		return text == null ? null : text.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * "silver" gives "Silver"; the rest stays as it is.
	 */
	public static String toUpperCaseFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return toUpperCase(text.substring(0, 1)) + text.substring(1);
	}

	/**
	 * "ENGLISH" gives "English".
	 */
	public static String toCapitalizedFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			return text;
		}
		return toUpperCase(text.substring(0, 1)) + toLowerCase(text.substring(1));
	}

	public static String removeLastChar(String text) {
		return text == null || text.length() == 0 ? text : text.substring(0, text.length() - 1);
	}

	/**
	 * 1234567 gives "1,234,567".
	 */
	public static String addCommas(long number) {
		return NumberFormat.getIntegerInstance(Locale.US).format(number);
	}

	public static String addCommas(String number) {
		try {
			return addCommas(Long.parseLong(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * A price in dollars, e.g. 4.99 gives "$4.99".
	 */
	public static String getFormattedCurrency(double amount) {
		return NumberFormat.getCurrencyInstance(Locale.US).format(amount);
	}

	// Time

	public static long getCurrentEpochTimeMillis() {
		return System.currentTimeMillis();
	}

	public static long getCurrentEpochTime() {
		return getCurrentEpochTimeMillis() / 1000;
	}

	/**
	 * The server's clock: its time at the session start (seconds) plus the device time elapsed
	 * since. Before the server's time is known, the device's clock.
	 */
	public static long getCurrentEpochTimeMillisOnServer() {
		long serverStart = User.getSessionStartEpochTimeOnServer();
		if (!ServerConfig.UPDATE_MARKET || serverStart <= 0 || KiwiGame.deviceApp == null) {
			return getCurrentEpochTimeMillis();
		}
		return serverStart * 1000 + (KiwiGame.deviceApp.getElapsedTime() - User.getElapsedTimeAtSessionStart());
	}

	public static long getCurrentEpochTimeOnServer() {
		return getCurrentEpochTimeMillisOnServer() / 1000;
	}

	/**
	 * A duration in seconds as "hh:mm:ss", e.g. 3725 gives "01:02:05"; negative counts as zero.
	 */
	public static String getTimer(long seconds) {
		seconds = Math.max(0, seconds);
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}

	/**
	 * A duration in milliseconds as its two largest units, e.g. 93784000 gives "1d 2h", 125000
	 * gives "2m 5s".
	 */
	public static String getTimeTextFromDuration(long millis) {
		long seconds = Math.max(0, millis / 1000);
		long days = seconds / 86400;
		long hours = (seconds / 3600) % 24;
		long minutes = (seconds / 60) % 60;
		seconds = seconds % 60;
		if (days > 0) {
			return days + "d " + hours + "h";
		} else if (hours > 0) {
			return hours + "h " + minutes + "m";
		} else if (minutes > 0) {
			return minutes + "m " + seconds + "s";
		}
		return seconds + "s";
	}

	/**
	 * Shows a duration in seconds on three labels as two-digit hours, minutes and seconds.
	 */
	public static void updateTimer(long seconds, Label hourLabel, Label minLabel, Label secLabel) {
		seconds = Math.max(0, seconds);
		hourLabel.setText(String.format(Locale.US, "%02d", seconds / 3600));
		minLabel.setText(String.format(Locale.US, "%02d", (seconds / 60) % 60));
		secLabel.setText(String.format(Locale.US, "%02d", seconds % 60));
	}

	// Labels that fit their space

	public static int getFontSize(Label.LabelStyle style) {
		return KiwiGame.getSkin().getFontSize(style.font);
	}

	public static int getFontSize(TextButton.TextButtonStyle style) {
		return KiwiGame.getSkin().getFontSize(style.font);
	}

	public static KiwiSkin.FontColor getFontColor(Color color) {
		return KiwiSkin.FontColor.fromColor(color);
	}

	/**
	 * The largest size, from requiredSize down to MIN_FONT_SIZE, at which the text fits the
	 * thresholds (a threshold of 0 or less does not limit). The fonts are drawn from files of
	 * one size, so the text is measured at that size and scaled.
	 */
	private static int getOptimizedSize(String text, int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth, boolean origFont) {
		int size = requiredSize;
		while (size > MIN_FONT_SIZE) {
			Label.LabelStyle style = KiwiGame.getSkin().getLabelStyle(size, weight, color, origFont);
			float scale = size / (float) KiwiGame.getSkin().getFileFontSize(style.font);
			boolean fitsWidth = thresholdWidth <= 0 || style.font.getBounds(text).width * scale <= thresholdWidth;
			boolean fitsHeight = thresholdHeight <= 0 || style.font.getLineHeight() * scale <= thresholdHeight;
			if (fitsWidth && fitsHeight) {
				break;
			}
			size--;
		}
		return size;
	}

	public static Label getOptimizedLabel(Label label, String text, int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
		int size = getOptimizedSize(text, requiredSize, weight, color, thresholdHeight, thresholdWidth, false);
		Label.LabelStyle style = KiwiGame.getSkin().getLabelStyle(size, weight, color, false);
		if (label == null) {
			return new Label(text, style);
		}
		label.setStyle(style);
		label.setText(text);
		return label;
	}

	public static Label3D getOptimizedLabel3D(Label3D label, String text, int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth) {
		return getOptimizedLabel3D(label, text, requiredSize, weight, color, thresholdHeight, thresholdWidth, false);
	}

	public static Label3D getOptimizedLabel3D(Label3D label, String text, int requiredSize, KiwiSkin.FontWeight weight, KiwiSkin.FontColor color, int thresholdHeight, int thresholdWidth, boolean useEnglishFont) {
		int size = getOptimizedSize(text, requiredSize, weight, color, thresholdHeight, thresholdWidth, useEnglishFont);
		Label.LabelStyle style = KiwiGame.getSkin().getLabelStyle(size, weight, color, useEnglishFont);
		if (label == null) {
			return new Label3D(text, style, null);
		}
		label.setStyle(style);
		label.setText(text);
		return label;
	}

	// Popups

	public static enum PopUpType {
		SMALL, MEDIUM, LARGE
	}

	/**
	 * A popup's size class, from its width against the 800 wide layout.
	 */
	public static PopUpType getPopUpType(PopUp popUp) {
		if (popUp.width < Config.scale(450)) {
			return PopUpType.SMALL;
		} else if (popUp.width < Config.scale(700)) {
			return PopUpType.MEDIUM;
		}
		return PopUpType.LARGE;
	}

	/**
	 * How far a title in a TrueType font is raised in a popup of that size.
	 */
	public static int getPopUpHeadingOffset(PopUpType popUpType) {
		switch (popUpType) {
		case SMALL:
			return Config.scale(2);
		case MEDIUM:
			return Config.scale(4);
		default:
			return Config.scale(6);
		}
	}

	/**
	 * A message with a placeholder filled in, e.g. a news feed text.
	 */
	public static class PlaceholderMessage {
		public static final String PLACEHOLDER_TEXT = "#PLACEHOLDER#";

		private final String message;

		public PlaceholderMessage(String template, Object value) {
			message = template.replace(PLACEHOLDER_TEXT, String.valueOf(value));
		}

		@Override
		public String toString() {
			return message;
		}
	}

	// Data

	/**
	 * Reads an encoded list of the game data, e.g. "gold:5|silver:100", into its pairs in order.
	 * Pairs without a value are skipped.
	 */
	public static Map<String, String> decodeString(String encoded) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.trim().length() == 0) {
			return values;
		}
		for (String pair : encoded.split(Config.P_DELIMITER)) {
			int index = pair.indexOf(Config.C_SEPERATOR);
			if (index > 0) {
				values.put(pair.substring(0, index).trim(), pair.substring(index + Config.C_SEPERATOR.length()).trim());
			}
		}
		return values;
	}

	/**
	 * The list sorted by the named field of its elements, ascending; elements without a value
	 * come last.
	 */
	public static <T> List<T> getSortedListByField(List<T> list, final String fieldName) {
		List<T> sorted = new ArrayList<T>(list);
		Collections.sort(sorted, new Comparator<T>() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			public int compare(T a, T b) {
				Comparable valueA = fieldValue(a, fieldName);
				Comparable valueB = fieldValue(b, fieldName);
				if (valueA == null || valueB == null) {
					return valueA == valueB ? 0 : (valueA == null ? 1 : -1);
				}
				return valueA.compareTo(valueB);
			}
		});
		return sorted;
	}

	@SuppressWarnings("rawtypes")
	private static Comparable fieldValue(Object object, String fieldName) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				return (Comparable) field.get(object);
			} catch (NoSuchFieldException e) {
				// looked up in the superclass next
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getName());
	}

	/**
	 * A map that never holds its numbers as they are: each is kept XORed with a random mask drawn
	 * for the map, so the numbers are not found by scanning the memory.
	 */
	public static class ObfuscatedIntegerMap<K> extends AbstractMap<K, Integer> {
		private final Map<K, Integer> masked = new HashMap<K, Integer>();
		private final int mask = new Random().nextInt();

		@Override
		public Integer put(K key, Integer value) {
			Integer old = masked.put(key, value == null ? null : value ^ mask);
			return old == null ? null : old ^ mask;
		}

		@Override
		public Integer get(Object key) {
			Integer value = masked.get(key);
			return value == null ? null : value ^ mask;
		}

		@Override
		public boolean containsKey(Object key) {
			return masked.containsKey(key);
		}

		@Override
		public Integer remove(Object key) {
			Integer old = masked.remove(key);
			return old == null ? null : old ^ mask;
		}

		@Override
		public void clear() {
			masked.clear();
		}

		@Override
		public Set<Map.Entry<K, Integer>> entrySet() {
			return new AbstractSet<Map.Entry<K, Integer>>() {
				@Override
				public Iterator<Map.Entry<K, Integer>> iterator() {
					final Iterator<Map.Entry<K, Integer>> iterator = masked.entrySet().iterator();
					return new Iterator<Map.Entry<K, Integer>>() {
						public boolean hasNext() {
							return iterator.hasNext();
						}

						public Map.Entry<K, Integer> next() {
							final Map.Entry<K, Integer> entry = iterator.next();
							return new Map.Entry<K, Integer>() {
								public K getKey() {
									return entry.getKey();
								}

								public Integer getValue() {
									return entry.getValue() == null ? null : entry.getValue() ^ mask;
								}

								public Integer setValue(Integer value) {
									Integer old = entry.setValue(value == null ? null : value ^ mask);
									return old == null ? null : old ^ mask;
								}
							};
						}

						public void remove() {
							iterator.remove();
						}
					};
				}

				@Override
				public int size() {
					return masked.size();
				}
			};
		}
	}

	// Database copies for debugging, to the storage the downloads use

	/**
	 * Copies a database file; false when the copy fails.
	 */
	public static boolean copyDataBaseAbsoluteToAbsolute(String sourcePath, String destinationPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File destination = new File(destinationPath);
			if (destination.getParentFile() != null) {
				destination.getParentFile().mkdirs();
			}
			in = new FileInputStream(sourcePath);
			out = new FileOutputStream(destination);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			android.util.Log.e("Utility", "Unable to copy " + sourcePath + " to " + destinationPath, e);
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copyDataBaseToSDCard(String databasePath) {
		String copyPath = Config.ASSET_STORAGE.packagePath + "databases/" + new File(databasePath).getName();
		copyDataBaseAbsoluteToAbsolute(databasePath, copyPath);
	}

	public static void copyGameDBToSDCard() {
		copyDataBaseToSDCard(KiwiGame.deviceApp.getGameDatabasePath());
	}

	public static void copyUserTablesDBToSDCard() {
		copyDataBaseToSDCard(KiwiGame.deviceApp.getUserDatabasePath());
	}

	/**
	 * Copies the game database and, when asked, the user tables database.
	 */
	public static void copyDataBaseDBToSDCard(boolean withUserTables) {
		copyGameDBToSDCard();
		if (withUserTables) {
			copyUserTablesDBToSDCard();
		}
	}

	/**
	 * Placement searches over the town's tiles, and coordinate conversions.
	 */
	public static class ActorUtils {

		/**
		 * Whether the actor is shown: on a stage, with it and every group above it visible. A null
		 * actor is not.
		 */
		public static boolean isVisible(Actor actor) {
			if (actor == null || actor.stage == null) {
				return false;
			}
			for (Actor current = actor; current != null; current = current.parent) {
				if (!current.visible) {
					return false;
				}
			}
			return true;
		}

		public static Vector2 toStageCoordinates(Actor actor, float x, float y) {
			Vector2 point = new Vector2(x, y);
			for (Actor current = actor; current != null; current = current.parent) {
				point.x += current.x;
				point.y += current.y;
			}
			return point;
		}

		/**
		 * Stage coordinates to screen pixels, with y from the top as touches give it.
		 */
		public static Vector2 stageToScreenCoordinates(Stage stage, float x, float y) {
			// The stage maps screen pixels to its coordinates linearly; two corners give the
			// inverse.
			int screenWidth = Gdx.graphics.getWidth();
			int screenHeight = Gdx.graphics.getHeight();
			Vector2 topLeft = new Vector2();
			Vector2 bottomRight = new Vector2();
			stage.toStageCoordinates(0, 0, topLeft);
			stage.toStageCoordinates(screenWidth, screenHeight, bottomRight);
			float screenX = (x - topLeft.x) * screenWidth / (bottomRight.x - topLeft.x);
			float screenY = (y - topLeft.y) * screenHeight / (bottomRight.y - topLeft.y);
			return new Vector2(screenX, screenY);
		}

		/**
		 * Whether a tilesX by tilesY footprint (or, for walkers, one tile to walk on) fits at the
		 * tile, and no actor other than the given one stands there.
		 */
		private static boolean fits(TileActor tile, int tilesX, int tilesY, boolean walkable, Actor actor) {
			if (tile == null) {
				return false;
			}
			if (walkable ? !tile.isWalkable() : !tile.isAvailable(tilesX, tilesY)) {
				return false;
			}
			if (actor != null) {
				for (Object standing : tile.getActionActorsList()) {
					if (standing != actor) {
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * The tiles of row y from startX to endX, in that order, where the footprint fits.
		 */
		public static List<TileActor> scanXForAvailableTile(int tilesX, int tilesY, int startX, int endX, int y, boolean walkable, Actor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = endX >= startX ? 1 : -1;
			for (int x = startX; x != endX + step; x += step) {
				TileActor tile = TileActor.getTileActorAt(x, y);
				if (fits(tile, tilesX, tilesY, walkable, actor)) {
					tiles.add(tile);
				}
			}
			return tiles;
		}

		/**
		 * The tiles of column x from startY to endY, in that order, where the footprint fits.
		 */
		public static List<TileActor> scanYForAvailableTile(int tilesX, int tilesY, int x, int startY, int endY, boolean walkable, Actor actor) {
			List<TileActor> tiles = new ArrayList<TileActor>();
			int step = endY >= startY ? 1 : -1;
			for (int y = startY; y != endY + step; y += step) {
				TileActor tile = TileActor.getTileActorAt(x, y);
				if (fits(tile, tilesX, tilesY, walkable, actor)) {
					tiles.add(tile);
				}
			}
			return tiles;
		}

		/**
		 * The first tile on the border of the rectangle from (startX, startY) to (endX, endY) where
		 * the footprint fits, going round from the bottom row; null when none.
		 */
		public static TileActor scanForAvailableTile(int tilesX, int tilesY, int startX, int endX, int startY, int endY, boolean walkable) {
			List<TileActor> tiles = scanXForAvailableTile(tilesX, tilesY, startX, endX, startY, walkable, null);
			if (tiles.isEmpty()) {
				tiles = scanYForAvailableTile(tilesX, tilesY, endX, startY, endY, walkable, null);
			}
			if (tiles.isEmpty()) {
				tiles = scanXForAvailableTile(tilesX, tilesY, endX, startX, endY, walkable, null);
			}
			if (tiles.isEmpty()) {
				tiles = scanYForAvailableTile(tilesX, tilesY, startX, endY, startY, walkable, null);
			}
			return tiles.isEmpty() ? null : tiles.get(0);
		}
	}
}
