package com.pelnenor.util.jna;

import com.pelnenor.jna.NStructure;

import java.util.UUID;

/**
 * Native 16-byte GUID: a 4-byte, two 2-byte fields in native byte order, then 8 bytes in order.
 * The UUID's most significant bits hold the first three fields, its least significant bits the
 * last eight bytes.
 */
public final class NGUIDData extends NStructure<UUID> {

	public NGUIDData() {
		super(16);
	}

	@Override
	protected UUID doGetObject() {
		long mostSigBits = ((getInt(0) & 0xFFFFFFFFL) << 32) | ((getShort(4) & 0xFFFFL) << 16) | (getShort(6) & 0xFFFFL);
		long leastSigBits = 0;
		for (int i = 0; i < 8; i++) {
			leastSigBits = (leastSigBits << 8) | (getByte(8 + i) & 0xFFL);
		}
		return new UUID(mostSigBits, leastSigBits);
	}

	@Override
	protected void doSetObject(UUID value) {
		long mostSigBits = value.getMostSignificantBits();
		long leastSigBits = value.getLeastSignificantBits();
		setInt(0, (int) (mostSigBits >>> 32));
		setShort(4, (short) (mostSigBits >>> 16));
		setShort(6, (short) mostSigBits);
		for (int i = 0; i < 8; i++) {
			setByte(8 + i, (byte) (leastSigBits >>> (56 - 8 * i)));
		}
	}

}
