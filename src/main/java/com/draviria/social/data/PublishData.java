package com.draviria.social.data;

/**
 * A story for the player's feed.
 */
public class PublishData {
	public String messsage;
	public String linkTitle;
	public String linkURL;
	public String iconURL;
}
