/*
 * Mutable holder pairing a cluster node's id with an int progress value; neither value is
 * range-checked.
 */
package com.pelnenor.cluster;

public final class ClusterNodeInfo {

	private int progress;
	private int nodeId;

	public int getNodeId() {
		return nodeId;
	}

	public int getProgress() {
		return progress;
	}

	public void setNodeId(int nNodeId) {
		this.nodeId = nNodeId;
	}

	public void setProgress(int nProgress) {
		this.progress = nProgress;
	}

}
