package com.hs.framework.directory.dao;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Base of every DAO: a JdbcTemplate over the data source that the wiring sets, and the
 * encryption of stored passwords and personal information.
 */
public abstract class AbstractDAO extends JdbcDaoSupport {

	/**
	 * One-way SHA-256 digest of the password as 64 hex characters; the same input always gives
	 * the same output, so a stored password is checked by encrypting the candidate. null stays
	 * null.
	 */
	public String encryptPassword(String password) {
		if (password == null) {
			return null;
		}

		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Value to store for a personal-information column (phone, e_mail, mobile_phone). The
	 * columns are kept readable, because the read side and the e-mail checks compare them, so
	 * the value is stored as given.
	 */
	protected String encryptInformation(String column, String value) {
		return value;
	}

	/**
	 * The first element of a query's result, or null when it found nothing.
	 */
	protected static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}
}
