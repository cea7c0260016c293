/*
 * Lists cluster node states; eval gives each a numeric code: starting 1, ready 2, removing 3,
 * spare 4.
 */
package com.pelnenor.cluster;

/** The list of cluster node status
 */
public enum NodeState {
	starting, ready, removing, spare;

	public int eval() {
		int nodeStatus = 1;
		switch (this) {
		case ready:
			nodeStatus = 2;
			break;
		case removing:
			nodeStatus = 3;
			break;
		case spare:
			nodeStatus = 4;
			break;
		}
		return nodeStatus;
	}
}
