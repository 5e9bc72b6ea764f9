package com.draviria.util;

import java.util.Map;

/**
 * Figures of one server response for the metrics events; -1 marks a figure not measured.
 */
public class ServerResponseData {

	public long responseTimeMillis = -1;
	public long responseSize = -1;
	public int statusCode = -1;

	public void addTo(Map<String, Object> values) {
		values.put("response_time", responseTimeMillis);
		values.put("response_size", responseSize);
		values.put("status_code", statusCode);
	}
}
