// Stand-in for the cross-promotion library's XpromoUtil: the folder and key names it shares with the game.
package com.kiwiup.promotion;

public class XpromoUtil {
	/** The asset folder that holds the downloaded cross-promotion images. */
	public static String getXpromoSubFolder(boolean highResolution) {
		return highResolution ? "ui_highres/xpromo" : "ui/xpromo";
	}

	public static String getXpromoUserIdKey() {
		return "user_id";
	}

	public static String getXpromoEmailIdKey() {
		return "email_id";
	}

	public static String getXpromoDeviceIdKey() {
		return "device_id";
	}
}
