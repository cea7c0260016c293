package com.pelnenor.cluster;

/** Outcome of a template insert or delete on the cluster
 */
public enum InsertDeleteTemplateStatus {
	;
}
