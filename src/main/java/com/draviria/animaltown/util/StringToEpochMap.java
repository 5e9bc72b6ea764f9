package com.draviria.animaltown.util;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads an object's time fields, given as text, as epoch seconds. A field holds either the
 * seconds themselves or a UTC date "yyyy-MM-dd HH:mm:ss"; an empty field is 0. A field's text is
 * parsed once and read again only when it changes.
 */
public class StringToEpochMap {

	private final Object owner;
	private final Map<String, String> parsedTexts = new HashMap<String, String>();
	private final Map<String, Long> values = new HashMap<String, Long>();

	public StringToEpochMap(Object owner, String... fieldNames) {
		this.owner = owner;
		for (String fieldName : fieldNames) {
			values.put(fieldName, 0L);
		}
	}

	public long getValue(String fieldName) {
		if (!values.containsKey(fieldName)) {
			throw new IllegalArgumentException("No time field " + fieldName);
		}
		String text = readField(fieldName);
		if (text != null && !text.equals(parsedTexts.get(fieldName))) {
			values.put(fieldName, parse(text));
			parsedTexts.put(fieldName, text);
		} else if (text == null) {
			values.put(fieldName, 0L);
			parsedTexts.remove(fieldName);
		}
		return values.get(fieldName);
	}

	private String readField(String fieldName) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				Object value = field.get(owner);
				return value == null ? null : value.toString().trim();
			} catch (NoSuchFieldException e) {
				// looked up in the superclass next
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException("No field " + fieldName + " in " + owner.getClass().getName());
	}

	private static long parse(String text) {
		if (text.length() == 0) {
			return 0;
		}
		if (text.matches("-?\\d+")) {
			return Long.parseLong(text);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(text).getTime() / 1000;
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a time: " + text, e);
		}
	}
}
