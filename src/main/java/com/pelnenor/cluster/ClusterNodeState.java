/*
 * Mutable holder of a cluster node's integer ID and its NodeState. The two are set independently,
 * and getState returns null until a state has been assigned.
 */
package com.pelnenor.cluster;

public final class ClusterNodeState {

	private int ID;

	private NodeState state;

	private void setValue(int id, int state) {
		this.ID = id;
		switch (state) {
		case 1:
			this.state = NodeState.starting;
			break;
		case 2:
			this.state = NodeState.ready;
			break;
		case 3:
			this.state = NodeState.removing;
			break;
		}
	}

	public int getID() {
		return ID;
	}

	public NodeState getState() {
		return state;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public void setState(NodeState state) {
		this.state = state;
	}
}
