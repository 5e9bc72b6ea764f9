package com.draviria.animaltown.ui.common;

/**
 * Told by a running timer (TimeCounter, UiTimer) on each refresh and once it has expired.
 */
public interface TimerListenter {
	public void notifyTimerUpdate();
	public void endTimer();
}
