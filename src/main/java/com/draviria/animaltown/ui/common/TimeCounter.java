/*
 * Shows the time left until an expiry epoch as label text such as "1d 2hr 3m", measured against
 * the server clock. The constructors add 60 to the expiry, build the text through findTimerValues
 * and set it. act then rebuilds the text at most once every 60 clock units. After each rebuild it
 * tells the listener either that the timer updated or, once the padded remaining time falls below
 * 60, that it ended.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.util.Utility;

public class TimeCounter extends Label {

	private int days, hours, mins, seconds;
	private long diffTime;
	private String currentTime;
	private TimerListenter listener;
	private boolean truncateSpace = false;
	private boolean showMinutes = true;
	private boolean isDayAndHourPresent = false;
	private long lastSetTime = 0;
	private long currentEpochTime = 0;
	private long expiryTime;

	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter) {
		super("", style);
		expiryTime = 60L + _expiryTime;
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		listener = _listenter;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter, boolean truncateSpace, boolean showMinutes, long currentEpochTime) {
		super("", style);
		expiryTime = 60L + _expiryTime;
		this.currentEpochTime = currentEpochTime;
		listener = _listenter;
		this.truncateSpace = truncateSpace;
		this.showMinutes = showMinutes;
		findTimerValues();
		setText(currentTime);
	}

	public TimeCounter(LabelStyle style, long _expiryTime, TimerListenter _listenter, long currentEpochTime) {
		this(style, _expiryTime, _listenter, false, true, currentEpochTime);
	}

	/**
	 * Splits the remaining time by repeated division and remainder: 90061 gives "1d 1hr 1m" with
	 * spaces, or "1d1h1m" with truncateSpace. Minutes are left out only when showMinutes is false
	 * and both days and hours are present.
	 */
	protected void findTimerValues() {
		diffTime = expiryTime - currentEpochTime;
		currentTime = "";
		if (diffTime / 86400L >= 1) {
			currentTime = diffTime / 86400L + (truncateSpace ? "d" : "d ");
			days = (int) diffTime / 86400;
			diffTime = diffTime % 86400L;
			isDayAndHourPresent = true;
		} else {
			isDayAndHourPresent = false;
		}
		if (diffTime / 3600L >= 1) {
			currentTime += diffTime / 3600L + (truncateSpace ? "h" : "hr ");
			hours = (int) diffTime / 3600;
			diffTime = diffTime % 3600L;

		} else
			isDayAndHourPresent = false;

		showMinutes = showMinutes || !isDayAndHourPresent ? true : false;
		if (diffTime / 60L >= 1 && showMinutes) {
			currentTime += diffTime / 60L + "m";
			mins = (int) diffTime / 60;
			diffTime = diffTime % 60L;
		}
		if (diffTime > 0) {
			seconds = (int) diffTime;
		}

		// diffTime is restored to the full remaining time, so act compares against the whole span
		// rather than the leftover seconds.
		diffTime = expiryTime - currentEpochTime;

	}

	@Override
	public void act(float delta) {
		currentEpochTime = Utility.getCurrentEpochTimeOnServer();
		// lastSetTime starts at 0, so the first act call always rebuilds the text.
		if (currentEpochTime - lastSetTime > 60L) {
			findTimerValues();
			setText(currentTime);
			lastSetTime = currentEpochTime;
			if (listener != null) {
				// Because the constructors added 60, diffTime < 60 means the given expiry is
				// already behind the server clock.
				if (diffTime < 60L) {
					listener.endTimer();
				} else {
					listener.notifyTimerUpdate();
				}
			}
		}
	}
}
