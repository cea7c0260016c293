/*
 * Server states, each with a numeric code and display text; parse maps a code back to its
 * constant.
 */
package com.pelnenor.cluster;

import java.util.EnumSet;

/** Cluster server status
 */
public enum ServerStatus {
	Preparing(0, "Preparing"), Ready(1, "Ready"), Error(2, "Error");

	private final int statusCode;
	private final String desc;

	private ServerStatus(int statusCode, String desc) {
		this.statusCode = statusCode;
		this.desc = desc;
	}

	/**
	 * Scans every constant for a matching code, so 1 gives Ready and 3 throws.
	 */
	public static ServerStatus parse(int val) throws Exception {
		for (ServerStatus status : EnumSet.allOf(ServerStatus.class)) {
			if (status.eval() == val) {
				return status;
			}
		}
		throw new Exception("value out of bounds");
	}

	public int eval() {
		return statusCode;
	}

	public String toString() {
		return desc;
	}
}
