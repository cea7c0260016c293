/*
 * Mutable holder for a task's error text, progress, status code and result array; getRes hands
 * back the stored array itself.
 */
package com.pelnenor.cluster;

/** Cluster server task results
 */
public final class TaskResult {
	private String error;
	private int progress;
	private ClusterResult[] res;
	private int status;

	public String getError() {
		return error;
	}

	public int getProgress() {
		return progress;
	}

	public ClusterResult[] getRes() {
		return res;
	}

	public int getStatus() {
		return status;
	}

	public void setError(String s) {
		this.error = s;
	}

	public void setProgress(int val) {
		this.progress = val;
	}

	public void setRes(ClusterResult[] res) {
		this.res = res;
	}

	public void setStatus(int val) {
		this.status = val;
	}

	/**
	 * Needs initClusterResult first; replaces any element at position with a new ClusterResult,
	 * and an index outside the array throws.
	 */
	private ClusterResult getResElement(int position) {
		res[position] = new ClusterResult();
		return res[position];
	}

	private void initClusterResult(int length) {
		this.res = new ClusterResult[length];
	}

}
