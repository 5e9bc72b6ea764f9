package com.draviria.animaltown.db.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.draviria.animaltown.KiwiGame;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Row that carries the hash of its own content. The hash is stored when the row is written from a
 * diff, and checked when AssetHelper reads the row back, so an edited database file is caught.
 */
public abstract class VerifiableDaoEnabled<T, ID> extends BaseDaoEnabled<T, ID> implements IVerifiable {

	public static final String HASH_COLUMN = "verification_hash";

	@DatabaseField(columnName = HASH_COLUMN)
	protected String verificationHash;

	@Override
	public abstract String getMD5HashString();

	@Override
	public void sign() {
		verificationHash = md5(getMD5HashString());
	}

	@Override
	public boolean isVerified() {
		return verificationHash != null && verificationHash.equals(md5(getMD5HashString()));
	}

	/**
	 * Reports a row that fails the check through KiwiGame.onSecurityError, once per object.
	 * Returns the row either way.
	 */
	public static <V extends VerifiableDaoEnabled<?, ?>> V verify(V row) {
		if (row != null && !row.isVerified() && !row.isReported()) {
			row.setReported();
			KiwiGame.onSecurityError(row);
		}
		return row;
	}

	transient boolean reported = false;

	boolean isReported() {
		return reported;
	}

	void setReported() {
		reported = true;
	}

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes of text.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
