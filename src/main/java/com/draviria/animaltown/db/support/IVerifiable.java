package com.draviria.animaltown.db.support;

/**
 * A static row whose content is checked against the hash stored with it.
 */
public interface IVerifiable {

	/**
	 * The row's checked fields joined as text.
	 */
	public String getMD5HashString();

	/**
	 * Stores the hash of the current content with the row.
	 */
	public void sign();

	/**
	 * True when the stored hash matches the current content.
	 */
	public boolean isVerified();
}
