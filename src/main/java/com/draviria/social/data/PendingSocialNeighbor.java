package com.draviria.social.data;

import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A neighbour request still open: "all" holds those the player received, "neighborRequestsSent"
 * those the player sent. Both lists are changed only while holding the class lock.
 */
@SuppressWarnings("serial")
public class PendingSocialNeighbor extends SocialNeighbor implements PendingSocialRequest {
	public static final List<PendingSocialNeighbor> all = new ArrayList<PendingSocialNeighbor>();
	public static final List<PendingSocialNeighbor> neighborRequestsSent = new ArrayList<PendingSocialNeighbor>();

	/** True when the player sent the request. */
	public boolean isFromUserSide;

	public PendingSocialNeighbor(long userId, String networkSource, String networkUserId, String networkUserName, long lastGiftTime,
			long neighborRequestSendTime, int status, String picture, boolean isFromUserSide) {
		super(userId, networkSource, networkUserId, networkUserName, picture);
		this.lastGiftTime = lastGiftTime;
		this.neighborRequestSendTime = neighborRequestSendTime;
		this.status = status;
		this.isFromUserSide = isFromUserSide;
	}

	private PendingSocialNeighbor(AllNeighborsDetail detail) {
		this(detail.getUserId(), detail.getNetworkSource(), detail.getNetworkUserId(), detail.getNetworkUserName(), detail.getLastGiftTime(),
				detail.getNeighborRequestSendTime(), detail.getStatus(), detail.getPicture(), detail.getIsFromUserSide() == 1);
		this.lastGiftRequestedTime = detail.getLastGiftRequestedTime();
		this.gameId = detail.getGameId();
	}

	/**
	 * Rebuilds the received requests from the pending entries the player did not send.
	 */
	public static synchronized void initFromAll(AllNeighborsDetail[] details) {
		all.clear();
		for (AllNeighborsDetail detail : details) {
			if (detail.isPending() && detail.getIsFromUserSide() == 0) {
				PendingSocialNeighbor request = new PendingSocialNeighbor(detail);
				if (!all.contains(request)) {
					all.add(request);
				}
			}
		}
	}

	/**
	 * Rebuilds the sent requests from the pending entries the player sent.
	 */
	public static synchronized void initRequestsSentFromAll(AllNeighborsDetail[] details) {
		neighborRequestsSent.clear();
		for (AllNeighborsDetail detail : details) {
			if (detail.isPending() && detail.getIsFromUserSide() == 1) {
				neighborRequestsSent.add(new PendingSocialNeighbor(detail));
			}
		}
	}

	public static synchronized void addPendingRequests(PendingSocialNeighbor request) {
		if (request.isFromUserSide) {
			neighborRequestsSent.add(request);
		} else if (!all.contains(request)) {
			all.add(request);
		}
	}

	public static synchronized void removeItem(PendingSocialNeighbor request) {
		all.remove(request);
	}

	/**
	 * Records the answer and takes the request out of the inbox; one accepted with the accept
	 * button becomes a neighbour.
	 */
	public void complete(boolean buttonFlag, int status) {
		this.status = status;
		removeItem(this);
		if (buttonFlag && (status == AllNeighborsDetail.NeighborRequestStatus.REQUESTACCEPTED.value
				|| status == AllNeighborsDetail.NeighborRequestStatus.REQUESTNEWACCEPTED.value)) {
			SocialNeighbor neighbor = new SocialNeighbor(userId, networkSource, networkUserId, getNetworkUserName(), picture);
			neighbor.gameId = gameId;
			SocialNeighbor.addNeighbor(neighbor);
		}
	}

	@Override
	public void complete(boolean accept) {
		complete(accept, accept ? requestAcceptStatus() : AllNeighborsDetail.NeighborRequestStatus.REQUESTREJECTED.value);
	}

	@Override
	public void completeExtra(boolean accept) {
		User.initSocialNotificationCount();
	}

	@Override
	public SocialNeighbor getRequestingNeighbor() {
		return this;
	}
}
