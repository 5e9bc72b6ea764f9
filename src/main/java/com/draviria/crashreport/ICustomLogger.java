package com.draviria.crashreport;

/**
 * Collects log lines and values for crash reports and sends reports.
 */
public interface ICustomLogger {

	public void log(String message);

	public void logKeyValuePair(String key, String value);

	/**
	 * Values every later report carries: the player, the player's level and payer flag.
	 */
	public void initCustomData(String userId, String level, String payerFlag);

	public void handleException(Throwable e);

	public void handleException(Throwable e, LogEventType eventType);

	/**
	 * A report the server asked for; reports are sent for the given seconds from now even while
	 * reporting is off.
	 */
	public void handleException(Throwable e, int duration);
}
