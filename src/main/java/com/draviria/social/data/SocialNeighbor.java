package com.draviria.social.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A neighbour of the player. All neighbours are kept in one static list, rebuilt from the diff's
 * neighbour details; the default neighbour is added to it separately.
 */
@SuppressWarnings("serial")
public class SocialNeighbor extends SocialUser {
	private static final List<SocialNeighbor> neighbors = new ArrayList<SocialNeighbor>();

	public boolean isDefaultNeighbor = false;
	/** Server epoch seconds of the last gift sent to this neighbour; 0 when none. */
	public long lastGiftTime;
	/** Server epoch seconds of the last gift asked of this neighbour; 0 when none. */
	public long lastGiftRequestedTime;
	/** An AllNeighborsDetail.NeighborRequestStatus value. */
	public int status = AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
	/** Server epoch seconds at which the neighbour request was sent. */
	public long neighborRequestSendTime;
	/** The game the neighbour plays, which names the server holding the town. */
	public String gameId;

	public SocialNeighbor() {
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName) {
		super(userId, networkSource, networkUserId, networkUserName);
	}

	public SocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, String picture) {
		this(userId, networkSource, networkUserId, networkUserName);
		this.picture = picture;
	}

	public SocialNeighbor(AllNeighborsDetail detail) {
		this(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(), detail.getNetworkUserName(), detail.getPicture());
		this.status = detail.getStatus();
		this.lastGiftTime = detail.getLastGiftTime();
		this.lastGiftRequestedTime = detail.getLastGiftRequestedTime();
		this.neighborRequestSendTime = detail.getNeighborRequestSendTime();
		this.gameId = detail.getGameId();
	}

	public boolean isPendingRequest() {
		return status == AllNeighborsDetail.NeighborRequestStatus.REQUESTPENDING.value
				|| status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value;
	}

	/**
	 * The status that accepts this pending request: a new request becomes a new neighbour.
	 */
	public int requestAcceptStatus() {
		if (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWPENDING.value) {
			return AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value;
		}
		return AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value;
	}

	/**
	 * Rebuilds the list from the accepted entries. Facebook neighbours count only while the player
	 * is registered on Facebook.
	 */
	public static synchronized void initFromAll(AllNeighborsDetail[] details, boolean registeredToFB) {
		neighbors.clear();
		for (AllNeighborsDetail detail : details) {
			if (!detail.isAccepted()) {
				continue;
			}
			if (!registeredToFB && "facebook".equalsIgnoreCase(detail.getNetworkSource())) {
				continue;
			}
			SocialNeighbor neighbor = new SocialNeighbor(detail);
			if (!neighbors.contains(neighbor)) {
				neighbors.add(neighbor);
			}
		}
	}

	/**
	 * Replaces any earlier default neighbour.
	 */
	public static synchronized void addDefaultNeighbor(SocialNeighbor neighbor) {
		Iterator<SocialNeighbor> iterator = neighbors.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isDefaultNeighbor) {
				iterator.remove();
			}
		}
		neighbor.isDefaultNeighbor = true;
		neighbors.add(neighbor);
	}

	public static synchronized void addNeighbor(SocialNeighbor neighbor) {
		if (!neighbors.contains(neighbor)) {
			neighbors.add(neighbor);
		}
	}

	/**
	 * The live list, so that sorting it orders the neighbours for everyone.
	 */
	public static List<SocialNeighbor> getAllNeighbors() {
		return neighbors;
	}

	public static synchronized int getNeighborSize() {
		return neighbors.size();
	}

	public static synchronized boolean isNeighbor(SocialUser user) {
		return neighbors.contains(user);
	}

	public static synchronized void removeNeighborItem(SocialNeighbor neighbor) {
		neighbors.remove(neighbor);
	}
}
