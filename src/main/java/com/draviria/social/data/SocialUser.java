package com.draviria.social.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A player's identity on one social network, as the diff's userSocialProfiles carry it. Two users
 * are equal when network source (any case) and network user id match.
 */
@SuppressWarnings("serial")
public class SocialUser implements Serializable {
	/** The game's user id; -1 for someone who does not play. */
	public long userId = -1;
	public String networkSource;
	public String networkUserId;
	private String networkUserName;
	public String picture;
	public int demo;
	public boolean messageBlocked;

	public SocialUser() {
	}

	public SocialUser(long userId, String networkSource, String networkUserId, String networkUserName) {
		this.userId = userId;
		this.networkSource = networkSource;
		this.networkUserId = networkUserId;
		this.networkUserName = networkUserName;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public void setNetworkUserName(String networkUserName) {
		this.networkUserName = networkUserName;
	}

	/**
	 * The name as a URL parameter value (UTF-8, URL-encoded).
	 */
	public String getNetworkUserNameForServer() {
		if (networkUserName == null) {
			return "";
		}
		try {
			return URLEncoder.encode(networkUserName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return networkUserName;
		}
	}

	/**
	 * The first word of the name, cut to 12 characters plus "..": "Bartholomewson Smith" gives
	 * "Bartholome..".
	 */
	public String userNameDislayString() {
		String result = "";
		if (networkUserName != null && networkUserName.trim().length() > 0) {
			result = networkUserName.trim().split("\\s")[0];
		}
		if (result.length() > 12) {
			result = result.substring(0, 12).concat("..");
		}
		return result;
	}

	/**
	 * Facebook profile pictures are fetched from the Graph API by user id; other networks keep
	 * their pictures in the game's assets and have no URL.
	 */
	public String getProfilePicUrl() {
		if ("facebook".equalsIgnoreCase(networkSource) && networkUserId != null) {
			return "https://graph.facebook.com/" + networkUserId + "/picture";
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SocialUser)) {
			return false;
		}
		SocialUser other = (SocialUser) obj;
		boolean sameSource = networkSource == null ? other.networkSource == null : networkSource.equalsIgnoreCase(other.networkSource);
		boolean sameId = networkUserId == null ? other.networkUserId == null : networkUserId.equals(other.networkUserId);
		return sameSource && sameId;
	}

	@Override
	public int hashCode() {
		int hash = networkSource == null ? 0 : networkSource.toLowerCase().hashCode();
		return 31 * hash + (networkUserId == null ? 0 : networkUserId.hashCode());
	}
}
