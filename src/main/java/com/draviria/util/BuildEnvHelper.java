package com.draviria.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the build's settings file from the assets, a Java properties file. Keys:
 * appstore (google or amazon), build_env (the server environment: local, qa, prod ...), game_id,
 * the stores' market prefixes, the SDK ids, and per environment "env.&lt;build_env&gt;.&lt;name&gt;" the
 * values that differ between servers: server_base_url.&lt;appstore&gt;, advertiser_id, conversion_key, and, where
 * the art and the cross promotion are served from other hosts, asset_server_url and xpromo_base_url.
 */
public class BuildEnvHelper {

	public static final String APPSTORE_GOOGLE = "google";

	private final Properties properties = new Properties();

	public BuildEnvHelper(String fileName, Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			properties.load(in);
		} catch (IOException e) {
			throw new RuntimeException("Unable to read the settings file " + fileName, e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A setting, or null when the file has none.
	 */
	public String getProperty(String key) {
		String value = properties.getProperty(key);
		return value == null ? null : value.trim();
	}

	/**
	 * A setting of the build's server environment.
	 */
	public String getEnvProperty(String key) {
		return getProperty("env." + getBuildEnvType() + "." + key);
	}

	public String getBuildEnvType() {
		return getProperty("build_env");
	}

	public String getAppstoreName() {
		return getProperty("appstore");
	}

	public boolean isGoogleBuild() {
		return APPSTORE_GOOGLE.equalsIgnoreCase(getAppstoreName());
	}

	/**
	 * The game server of the build's store.
	 */
	public String getServerBaseUrl() {
		return getServerBaseUrl(getAppstoreName());
	}

	/**
	 * The game server that serves a store's players (google, amazon, ios).
	 */
	public String getServerBaseUrl(String appstore) {
		return getEnvProperty("server_base_url." + appstore);
	}

	public String getMarketIntentPrefix() {
		return getProperty("market_intent_prefix." + getAppstoreName());
	}

	public String getTapjoyAppId() {
		return getProperty("tapjoy_app_id");
	}

	public String getTapjoyAppSecretKey() {
		return getProperty("tapjoy_app_secret_key");
	}

	/**
	 * Tapjoy's id of a resource, e.g. GOLD.
	 */
	public String getTapjoyResourceId(String resource) {
		return getProperty("tapjoy_resource_id." + resource.toLowerCase());
	}

	public String getCrittercismKey() {
		return getProperty("crittercism_key");
	}

	public String getGoogleAnalyticsCode() {
		return getProperty("google_analytics_code");
	}
}
