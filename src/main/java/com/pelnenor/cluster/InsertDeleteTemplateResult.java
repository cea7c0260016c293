/*
 * Outcome of a template insert or delete: a status and an error string, both plain mutable fields
 * that stay null until set.
 */
package com.pelnenor.cluster;

public final class InsertDeleteTemplateResult {

	private InsertDeleteTemplateStatus status;
	private String error;

	public String getError() {
		return error;
	}

	public InsertDeleteTemplateStatus getStatus() {
		return status;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setStatus(InsertDeleteTemplateStatus status) {
		this.status = status;
	}
}
