package com.draviria.util;

/**
 * Settings of the shared game library.
 */
public class Config {

	/**
	 * The store the build is made for.
	 */
	public static enum EAPPSTORE_BUILD {
		GOOGLE, AMAZON;

		/**
		 * The store of a name such as "google"; an unknown name gives GOOGLE.
		 */
		public static EAPPSTORE_BUILD getValue(String appstoreName) {
			for (EAPPSTORE_BUILD build : values()) {
				if (build.name().equalsIgnoreCase(appstoreName)) {
					return build;
				}
			}
			return GOOGLE;
		}
	}

	public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
	public static final String DOWNLOAD_TAG = "DOWNLOAD";
	public static final String USER_ID = "user_id";
	/**
	 * The preference that holds "1" when the device is rooted.
	 */
	public static final String POTENTIAL_HACKER = "potential_hacker";
}
