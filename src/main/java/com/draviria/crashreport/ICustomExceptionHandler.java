package com.draviria.crashreport;

/**
 * The game's own handling of crashes and of exceptions it reports without crashing.
 */
public interface ICustomExceptionHandler extends Thread.UncaughtExceptionHandler {

	public void handleException(Throwable e);
}
