package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

/**
 * What the common library reads about the player: id and XP level.
 */
public class UserInfo {

	public String getUserId() {
		return User.getUserId();
	}

	public int getLevel() {
		return User.getLevel(DbResource.Resource.XP);
	}
}
