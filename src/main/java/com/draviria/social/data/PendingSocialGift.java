package com.draviria.social.data;

import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A gift sent to the player, or a gift asked of the player, as the diff's pendingSocialGifts carry
 * it. The open ones are kept in "all", changed only while holding the class lock.
 */
public class PendingSocialGift implements PendingSocialRequest {
	public static enum PendingSocialGiftStatus {
		GIFTSEND(0),
		GIFTREQUEST(1),
		GIFTSENTFROMREQUEST(2),
		GIFTSENDACCEPTED(3),
		GIFTREQUESTACCEPTED(4),
		REJECTED(5);

		private final int value;

		private PendingSocialGiftStatus(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * An unknown value gives null.
		 */
		public static PendingSocialGiftStatus get(int value) {
			for (PendingSocialGiftStatus status : values()) {
				if (status.value == value) {
					return status;
				}
			}
			return null;
		}
	}

	public static final List<PendingSocialGift> all = new ArrayList<PendingSocialGift>();

	private long socialGiftReqId;
	/** Collectable or resource id. */
	private String name;
	/** "collectable" or "resource". */
	private String type;
	private int quantity;
	private int status;
	/** Like "Tue, 3 Jun 2014 10:00:00 +0000". */
	private String expiry_date;
	private long fromUserId;
	private String fromNetworkSource;
	private String fromNetworkUserId;
	private String fromNetworkUserName;
	private String fromPicture;

	public long getSocialGiftReqId() {
		return socialGiftReqId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public int getQuantity() {
		return quantity;
	}

	public PendingSocialGiftStatus getStatus() {
		return PendingSocialGiftStatus.get(status);
	}

	public void setStatus(PendingSocialGiftStatus status) {
		this.status = status.getValue();
	}

	public String getExpiry_date() {
		return expiry_date;
	}

	public static synchronized void init(PendingSocialGift[] gifts) {
		all.clear();
		for (PendingSocialGift gift : gifts) {
			all.add(gift);
		}
	}

	public static synchronized void removeItem(PendingSocialGift gift) {
		all.remove(gift);
	}

	/**
	 * Drops every gift from or to the given neighbours.
	 */
	public static synchronized void remove(List<SocialNeighbor> neighbors) {
		Iterator<PendingSocialGift> iterator = all.iterator();
		while (iterator.hasNext()) {
			long userId = iterator.next().fromUserId;
			for (SocialNeighbor neighbor : neighbors) {
				if (neighbor.userId == userId) {
					iterator.remove();
					break;
				}
			}
		}
	}

	/**
	 * Leaves the inbox; an accepted gift counts as accepted, an answered request as a gift sent.
	 */
	@Override
	public void complete(boolean accept) {
		removeItem(this);
		if (accept) {
			if (getStatus() == PendingSocialGiftStatus.GIFTSENDACCEPTED) {
				User.userSocialData.giftsAccepted++;
			} else if (getStatus() == PendingSocialGiftStatus.GIFTREQUESTACCEPTED) {
				User.userSocialData.giftsSent++;
			}
		}
	}

	@Override
	public void completeExtra(boolean accept) {
		User.initSocialNotificationCount();
	}

	/**
	 * The sender among the neighbours; a sender no longer in the list is made from the gift's own
	 * sender fields.
	 */
	@Override
	public SocialNeighbor getRequestingNeighbor() {
		synchronized (SocialNeighbor.class) {
			for (SocialNeighbor neighbor : SocialNeighbor.getAllNeighbors()) {
				if (neighbor.userId == fromUserId) {
					return neighbor;
				}
			}
		}
		return new SocialNeighbor(fromUserId, fromNetworkSource, fromNetworkUserId, fromNetworkUserName, fromPicture);
	}
}
