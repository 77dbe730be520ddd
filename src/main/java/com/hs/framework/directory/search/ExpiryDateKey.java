package com.hs.framework.directory.search;

import java.util.Date;

/**
 * Selects the users whose expiry date compares with the given date as the operator says.
 * <p>
 * Operator codes (expiry date OP given date): "1" =, "2" &gt;, "3" &lt;, "4" &gt;=, "5" &lt;=.
 */
public class ExpiryDateKey extends SearchKey {

	private final Date date;

	private final String operator;

	/**
	 * @param date date the expiry date is compared with
	 * @param operator operator code, "1" to "5"
	 */
	public ExpiryDateKey(Date date, String operator) {
		this.date = date;
		this.operator = operator;
	}

	public Date getDate() {
		return date;
	}

	public String getOperator() {
		return operator;
	}

	@Override
	public String toString() {
		return "ExpiryDateKey[" + date + ", " + operator + "]";
	}
}
