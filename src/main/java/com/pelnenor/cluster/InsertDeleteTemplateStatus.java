package com.pelnenor.cluster;

/** Outcome of a template insert or delete on the cluster; on FAILED the result carries the error text
 */
public enum InsertDeleteTemplateStatus {
	SUCCEEDED, FAILED;
}
