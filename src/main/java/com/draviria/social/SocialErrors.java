/*
 * Failure kinds a request reports; game-server failures arrive as UNKNOWN_ERROR.
 */
package com.draviria.social;

public enum SocialErrors {
	INVALID_ACCESS_TOKEN,
	UNKNOWN_ERROR
}
