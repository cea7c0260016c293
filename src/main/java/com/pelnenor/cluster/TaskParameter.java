/*
 * Packs one task parameter into 16 big-endian bytes: group, id, then the value right-aligned in
 * the last eight bytes with zero padding in front.
 */
package com.pelnenor.cluster;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Cluster server task parameter
 */
public final class TaskParameter {

	private ByteBuffer value;

	{
		value = ByteBuffer.allocate(16);
	}

	/**
	 * Returns the buffer's backing array itself, so changing it changes this parameter.
	 */
	public byte[] getValue() {
		return value.array();
	}

	/**
	 * For example, TaskParameter(1, 2, 3) gives 00000001 00000002 00000000 00000003; a plain
	 * literal picks this int overload, and a short needs a cast.
	 */
	public TaskParameter(int group, int id, int val) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(group);
		this.value.putInt(id);
		this.value.putInt(0);// not used
		this.value.putInt(val);
	}

	public TaskParameter(int group, int id, short val) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(group);
		this.value.putInt(id);
		this.value.putInt(0);// not used
		this.value.put((byte) 0);// not used
		this.value.put((byte) 0);// not used
		this.value.putShort(val);
	}

	public TaskParameter(int group, int id, long val) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(group);
		this.value.putInt(id);
		this.value.putLong(val);
	}

	public TaskParameter(int group, int id, double val) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(group);
		this.value.putInt(id);
		this.value.putDouble(val);
	}
}
