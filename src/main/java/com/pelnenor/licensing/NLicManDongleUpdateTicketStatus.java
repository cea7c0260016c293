/*
 * Lists the four ticket states with their native integer codes. get translates a native code into
 * a constant through a map built by NTypes.getEnumMap. nativeTypeOf fetches the native type object
 * in the same way as the ticket info class.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Defines dongle update ticket status enumeration.
 *
 */
public enum NLicManDongleUpdateTicketStatus implements NEnum {

	/**
	 * Ticket is enabled.
	 */
	ENABLED(0x00),
	/**
	 * Ticket is disabled.
	 */
	DISABLED(0x01),
	/**
	 * Ticket is already used.
	 */
	USED(0x02),
	/**
	 * Ticket is returned.
	 */
	RETURNED(0x03);

	/**
	 * Enum constants are initialized before this static field, so the map can include all four;
	 * for example, get(3) returns RETURNED.
	 */
	private static final Map<Integer, NLicManDongleUpdateTicketStatus> lookup = NTypes.getEnumMap(NLicManDongleUpdateTicketStatus.class);

	static {
		Native.register(NLicManDongleUpdateTicketStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NLicManDongleUpdateTicketStatusNativeTypeOf(), NLicManDongleUpdateTicketStatus.class);
	}

	public static NLicManDongleUpdateTicketStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicManDongleUpdateTicketStatusTypeOf(handle));
		HNObject hValue = handle.getValue();
		// hValue is nulled after a successful wrap, so unref in the finally block only receives
		// the handle if fromHandle throws.
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	static native int NLicManDongleUpdateTicketStatusTypeOf(HNObjectByReference type);

	/**
	 * The native code carried by each constant, returned by getValue and used as its key in
	 * lookup.
	 */
	private int value;

	private NLicManDongleUpdateTicketStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
