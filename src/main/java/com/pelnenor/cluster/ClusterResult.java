/*
 * Holds a cluster match result: a string id and its NMatchingDetails. getSimilarity reports the
 * score from the details, or 0 when none are held, so callers need no null check.
 */
package com.pelnenor.cluster;

import com.pelnenor.biometrics.NMatchingDetails;

import java.nio.ByteBuffer;

public final class ClusterResult {
	
	private String id;
	private NMatchingDetails nMatchDetails;
	
	private void setMatchingDetails(byte[] details) {
		nMatchDetails = new NMatchingDetails(ByteBuffer.wrap(details));
	}

	public String getId() {
		return id;
	}

	public NMatchingDetails getNMatchDetails() {
		return nMatchDetails;
	}

	public int getSimilarity() {
		return nMatchDetails != null ? nMatchDetails.getScore() : 0;
	}

	public void setId(String iD) {
		id = iD;
	}
}
