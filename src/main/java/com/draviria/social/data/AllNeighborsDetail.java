package com.draviria.social.data;

/**
 * One neighbour relation of the player, as the diff's userAllNeighborDetails carry it: an accepted
 * neighbour, a request the player received (isFromUserSide 0) or one the player sent
 * (isFromUserSide 1). userId is -1 for someone invited who does not play yet.
 */
public class AllNeighborsDetail {
	public static enum NeighborRequestStatus {
		REQUESTPENDING(0),
		REQUESTACCEPTED(1),
		REQUESTREJECTED(2),
		REQUESTNEWPENDING(3),
		REQUESTNEWACCEPTED(4);

		public final int value;

		private NeighborRequestStatus(int value) {
			this.value = value;
		}
	}

	private long userId;
	private String networkSource;
	private String networkUserId;
	private String networkUserName;
	private String picture;
	private int status;
	private int isFromUserSide;
	private long lastGiftTime;
	private long lastGiftRequestedTime;
	private long neighborRequestSendTime;
	private String gameId;

	public long getUserId() {
		return userId;
	}

	public String getNetworkSource() {
		return networkSource;
	}

	public String getNetworkUserId() {
		return networkUserId;
	}

	public String getNetworkUserName() {
		return networkUserName;
	}

	public String getPicture() {
		return picture;
	}

	public int getStatus() {
		return status;
	}

	public int getIsFromUserSide() {
		return isFromUserSide;
	}

	public long getLastGiftTime() {
		return lastGiftTime;
	}

	public long getLastGiftRequestedTime() {
		return lastGiftRequestedTime;
	}

	public long getNeighborRequestSendTime() {
		return neighborRequestSendTime;
	}

	public String getGameId() {
		return gameId;
	}

	public boolean isAccepted() {
		return status == NeighborRequestStatus.REQUESTACCEPTED.value || status == NeighborRequestStatus.REQUESTNEWACCEPTED.value;
	}

	public boolean isPending() {
		return status == NeighborRequestStatus.REQUESTPENDING.value || status == NeighborRequestStatus.REQUESTNEWPENDING.value;
	}
}
