package com.draviria.crashreport;

/**
 * What a crash report without a crash is about.
 */
public enum LogEventType {
	INCONSISTENT_DATA_ERROR,
	IN_APP_PURCHASE,
	PLAN_PURCHASE_ERROR,
	DATABASE_STATE_ERROR,
	DATABASE_COPY_ERROR
}
