/*
 * Mutable holder for a task's progress value and result count, with no checks on either value.
 */
package com.pelnenor.cluster;

public final class TaskProgress {
	

	private int progress;
	private int resultCount;

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int val) {
		this.resultCount = val;
	}
}
