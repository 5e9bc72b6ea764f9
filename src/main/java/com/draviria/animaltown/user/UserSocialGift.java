package com.draviria.animaltown.user;

import java.util.HashMap;
import java.util.Map;

/**
 * How many of a limited social gift the player may send (available, -1 for no limit) and has sent
 * (currentCount), as the diff sends it.
 */
public class UserSocialGift {
	private static Map<String, UserSocialGift> userSocialGifts = new HashMap<String, UserSocialGift>();

	public String name;
	public String type;
	public int available = -1;
	public int currentCount = 0;

	public UserSocialGift() {
	}

	private UserSocialGift(String name, String type) {
		this.name = name;
		this.type = type;
	}

	private static String key(String name, String type) {
		return (name + "#" + type).toLowerCase();
	}

	public static void init(UserSocialGift[] gifts) {
		userSocialGifts.clear();
		if (gifts != null) {
			for (UserSocialGift gift : gifts) {
				userSocialGifts.put(key(gift.name, gift.type), gift);
			}
		}
	}

	/**
	 * A gift the diff did not list has no limit.
	 */
	public static UserSocialGift getuserSocialGift(String name, String type) {
		UserSocialGift gift = userSocialGifts.get(key(name, type));
		if (gift == null) {
			gift = new UserSocialGift(name, type);
			userSocialGifts.put(key(name, type), gift);
		}
		return gift;
	}

	/**
	 * Gifts left to send; -1 when unlimited.
	 */
	public static int getRemainingCount(String name, String type) {
		UserSocialGift gift = getuserSocialGift(name, type);
		return gift.available == -1 ? -1 : gift.available - gift.currentCount;
	}

	public static void updateSendCount(String name, String type, int count) {
		getuserSocialGift(name, type).currentCount += count;
	}
}
