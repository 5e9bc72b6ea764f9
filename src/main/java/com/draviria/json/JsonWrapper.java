package com.draviria.json;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The JSON reader and writer the game shares.
 */
public class JsonWrapper {

	private static JsonWrapper instance;
	private final Gson gson;

	private JsonWrapper() {
		// The rows also hold the actors and engine objects that show them: those are no JSON.
		gson = new GsonBuilder().serializeNulls().setExclusionStrategies(new ExclusionStrategy() {
			@Override
			public boolean shouldSkipField(FieldAttributes f) {
				return false;
			}

			@Override
			public boolean shouldSkipClass(Class<?> c) {
				return c.getName().startsWith("com.badlogic.") || Actor.class.isAssignableFrom(c);
			}
		}).create();
	}

	public static synchronized JsonWrapper getInstance() {
		if (instance == null) {
			instance = new JsonWrapper();
		}
		return instance;
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public <T> T fromJson(String json, Type type) {
		return gson.fromJson(json, type);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
