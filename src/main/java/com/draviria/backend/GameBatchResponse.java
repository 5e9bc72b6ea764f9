package com.draviria.backend;

import java.util.List;

/**
 * The server's answer to a batch: {"status":"success","responses":[GameResponse, ...]}, one
 * response per url sent, in the order sent.
 */
public class GameBatchResponse<T> {
	public String status;
	public List<GameResponse<T>> responses;

	public boolean isMultiDeviceConnection() {
		return GameResponse.STATUS_MULTI_DEVICE.equalsIgnoreCase(status);
	}
}
