package com.draviria.backend;

/**
 * Why the game cannot talk to its server. NO_ERROR means the connection is fine.
 */
public enum ConnectionErrorType {
	NO_ERROR,
	NO_NETWORK,
	SERVER_NO_RESPONSE,
	SERVER_IMPROPER_RESPONSE,
	MULTI_DEVICE_CONNECTION
}
