/*
 * Hands out one process-wide Gson, created lazily under the class lock, that turns cross-promotion
 * objects into JSON text and back.
 */
package com.draviria.xpromo;

import com.google.gson.Gson;

/**
 * The cross promotion's JSON reader and writer.
 */
public class JsonWrapper {

	private static JsonWrapper instance;
	private final Gson gson = new Gson();

	public static synchronized JsonWrapper getInstance() {
		if (instance == null) {
			instance = new JsonWrapper();
		}
		return instance;
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}

	public String toJson(Object object) {
		return gson.toJson(object);
	}
}
