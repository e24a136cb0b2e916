/*
 * Holds one coupon's type, amount, operation code and bundle id, and applies the amount to a
 * previous value through getNewValue.
 */
package com.jalbevio.commons.billing;

import java.util.Locale;

import com.jalbevio.commons.util.ListUtils;

public final class Coupon {
	private static final String[] KNOWN_LEVEL_TYPES = new String[] {"level", "lvl", "l"};

	private String type, operation, bundleId;
	private long value;

	protected Coupon() {
		operation = "i";
	}

	public Coupon(String type, long value, String operation, String bundleId) {
		this.type = type;
		this.value = value;
		this.operation = operation;
		this.bundleId = bundleId;
	}

	public long getNewValue() {
		return getNewValue(0);
	}

	/**
	 * Normalizes the operation in place on each call. A null operation becomes "i", or "s" when
	 * the type is listed in KNOWN_LEVEL_TYPES; any other operation is cut to its first lowercase
	 * letter, so "Decrease" becomes "d". With value 5 and old value 10, "d" gives 5, "s" gives 5
	 * and "i" gives 15.
	 */
	public long getNewValue(long oldValue) {
		if (operation == null) {
			operation = "i";
			if (type != null && ListUtils.contains(KNOWN_LEVEL_TYPES, type)) {
				operation = "s";
			}
		} else {
			operation = operation.trim().toLowerCase(Locale.ENGLISH).substring(0, 1);
		}

		// "d" subtracts, "s" sets, any other operation adds
		long ret = oldValue;
		switch (operation) {
			case "i":
			default:
				ret += value;
				break;
			case "d":
				ret -= value;
				break;
			case "s":
				ret = value;
				break;
		}

		return ret;
	}

	@Override
	public String toString() {
		return String.format("Coupon Type: %s, Value: %d, Operation: %s", type, value, operation);
	}

	protected String getBundleId() {
		return bundleId;
	}

	public String getType() {
		return type;
	}

	protected long getValue() {
		return value;
	}
}
