package com.draviria.events;

/**
 * Where the player came from: the install's campaign details and country.
 */
public class UserDetail {

	public String utmSource;
	public String utmCampaign;
	public String utmMedium;
	public String utmContent;
	public String country;
}
