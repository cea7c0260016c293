/*
 * Task execution modes; eval yields NORMAL 0, FIRST 1, DETAILS 2, with 0 as the default branch.
 */
package com.pelnenor.cluster;

/** Cluster server task execution mode
 */
public enum TaskMode {
	NORMAL, FIRST, DETAILS;

	public int eval() {
		int mode = 0;
		switch (this) {
		case FIRST:
			mode = 1;
			break;
		case DETAILS:
			mode = 2;
			break;
		}
		return mode;
	}
}
