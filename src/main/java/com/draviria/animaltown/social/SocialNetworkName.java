/*
 * Lists the supported social networks, each with a display title and description. Each constant is
 * tied to the SocialNetworkSource constant of the same name, through which it reaches the network
 * object. get maps a stored network string back to a constant, returning null for unknown names.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.ISocialNetwork;
import com.draviria.social.SocialNetworkSource;

public enum SocialNetworkName {
	FACEBOOK("Facebook", "Friends"),
	KIWI("KIWI", "Community");
	
	public String title;
	public String description;
	
	private UiAsset iconAsset;
	private SocialNetworkSource source;
	
	private SocialNetworkName(String title, String description) {
		this.title = title;
		this.description = description;
		// valueOf needs a SocialNetworkSource constant with exactly this name; without one, enum
		// initialization throws.
		this.source = SocialNetworkSource.valueOf(this.name());
	}
	
	public String getName() {
		// Returns the lower-case constant name, such as kiwi, the form stored in networkSource
		// fields.
		return Utility.toLowerCase(this.name());
	}
	
	public static SocialNetworkName get(String networkName) {
		SocialNetworkName name = null;
		try {
			name = SocialNetworkName.valueOf(Utility.toUpperCase(networkName));
		} catch (IllegalArgumentException e) {
			//unknown network name, null is returned
		}
		return name;
	}
	
	public static UiAsset getIconAsset(String networkName) {
		// Unknown or unmatched names fall back to KIWI's icon.
		SocialNetworkName network = get(networkName);
		if(network == null) {
			network = KIWI;
		}
		return network.getIconAsset();
	}
	
	public UiAsset getIconAsset() {
		// Set lazily; every network currently resolves to the same shared icon.
		if(iconAsset == null) {
			iconAsset = UiAsset.SOCIAL_ICON_ASSET;
		}
		return iconAsset;
	}
	
	public ISocialNetwork getSocialNetwork() {
		return source.getSocialNetwork();
	}
	
	public SocialNetworkSource getSocialNetworkSource() {
		return source;
	}
}
