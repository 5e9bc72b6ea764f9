/*
 * Holds the player's gift and invite counts. The no-argument constructor leaves every count at
 * zero, and PendingSocialGift.complete raises giftsAccepted or giftsSent on User.userSocialData.
 */
package com.draviria.social;

/**
 * The player's social counters, as the diff's userSocialData carries them.
 */
public class UserSocialData {
	public int giftsSent;
	public int giftsAccepted;
	public int giftsRequested;
	public int invitesSent;
	public int invitesSentInLastMonth;
	public int fbInvitesSent;

	public UserSocialData() {
	}

	/**
	 * The arguments come in field order.
	 */
	public UserSocialData(int giftsSent, int giftsAccepted, int giftsRequested, int invitesSent, int invitesSentInLastMonth, int fbInvitesSent) {
		this.giftsSent = giftsSent;
		this.giftsAccepted = giftsAccepted;
		this.giftsRequested = giftsRequested;
		this.invitesSent = invitesSent;
		this.invitesSentInLastMonth = invitesSentInLastMonth;
		this.fbInvitesSent = fbInvitesSent;
	}
}
