package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;

/**
 * The player's count of one resource, as the diff sends it.
 */
public class UserResource {
	/** Resource id, e.g. "silver". */
	public String id;
	public int quantity;

	public UserResource() {
	}

	/**
	 * Throws IllegalArgumentException for an id that names no resource.
	 */
	public DbResource.Resource getResource() {
		DbResource.Resource resource = DbResource.findByResourceId(id);
		if (resource == null) {
			throw new IllegalArgumentException("Unknown resource " + id);
		}
		return resource;
	}
}
