package com.draviria.json;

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
		gson = new GsonBuilder().serializeNulls().create();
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
