package com.draviria.backend;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to one request, read from JSON:
 * {"status":"success","itemId":"...","jsonObject":{...},"sourceResources":{"source":{"resourceId":n}}}.
 * itemId is a string; calls that return data put JSON text in it. jsonObject is the diff payload.
 */
public class GameResponse<T> {
	public static final String STATUS_SUCCESS = "success";
	public static final String STATUS_FAILURE = "failure";
	public static final String STATUS_MULTI_DEVICE = "multi_device";

	public String status;
	public String itemId = "";
	public T jsonObject;
	public Map<String, Map<String, Integer>> sourceResources;

	/**
	 * Not read from JSON; the sync manager sets it from the request.
	 */
	public transient ServerAction action;

	public boolean isSuccess() {
		return status == null || STATUS_SUCCESS.equalsIgnoreCase(status);
	}

	public boolean isMultiDeviceConnection() {
		return STATUS_MULTI_DEVICE.equalsIgnoreCase(status);
	}

	/**
	 * Resources granted by outside sources, source -> (server resource id -> count). Never null.
	 */
	public Map<String, Map<String, Integer>> getSourceResources() {
		if (sourceResources == null) {
			sourceResources = new HashMap<String, Map<String, Integer>>();
		}
		return sourceResources;
	}

	@Override
	public String toString() {
		return "GameResponse[action=" + action + ", status=" + status + ", itemId=" + itemId + "]";
	}
}
