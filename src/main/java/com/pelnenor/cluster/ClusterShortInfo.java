/*
 * Mutable progress summary for a cluster task: its id, how many nodes have completed and how many
 * are working. Each field has its own setter, and no relation between the two counts is checked.
 */
package com.pelnenor.cluster;

public final class ClusterShortInfo {
	
	private int taskId;
	private int nodesCompleted;
	private int workingNodesCount;
	
	private void setValue(int taskId, int nodesCompleted, int workingNodeCount) {
		this.taskId = taskId;
		this.nodesCompleted = nodesCompleted;
		this.workingNodesCount = workingNodeCount;
	}

	public int getNodesCompleted() {
		return nodesCompleted;
	}

	public int getTaskId() {
		return taskId;
	}

	public int getWorkingNodesCount() {
		return workingNodesCount;
	}
	
	public void setNodesCompleted(int nodesCompleted) {
		this.nodesCompleted = nodesCompleted;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setWorkingNodesCount(int workingNodesCount) {
		this.workingNodesCount = workingNodesCount;
	}

}
