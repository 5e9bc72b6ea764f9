// Stand-in for the cross-promotion library's XpromoPreferences: the host game's key/value preferences.
package com.kiwiup.promotion;

public interface XpromoPreferences {
	String getPreferences(String key, String defaultValue);

	void setPreferences(String key, String value);
}
