package com.pelnenor.licensing;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * Represents licensing dongle.
 */
public final class NLicManDongle extends NObject {

	static {
		// Binds the native methods and registers the type with NTypeMap. This must run before any
		// native call on this class.
		Native.register(NLicManDongle.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NLicManDongleNativeTypeOf(), NLicManDongle.class, new NLicManDongleFromHandle());
	}

	private final static native int NLicManDongleDumpN(HNObject dongle, HNObjectByReference buffer);

	private final static native int NLicManDongleGetDistributorId(HNObject dongle, IntByReference id);

	private final static native int NLicManDongleGetHardwareId(HNObject dongle, IntByReference id);

	private final static native int NLicManDongleGetLicenses(HNObject dongle, PointerByReference licenses, IntByReference count);

	/**
	 * The handle is set to null once the NType owns it, so the finally block releases it only if
	 * wrapping threw.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicManDongleTypeOf(handle));
		HNObject hValue = handle.getValue();
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	static native int NLicManDongleTypeOf(HNObjectByReference type);

	private final static native int NLicManDongleUpdateN(HNObject dongle, HNObject buffer);

	private final static native int NLicManDongleUpdateOnline(HNObject dongle, HNObject updateTicketInfo);

	private final static native int NLicManDongleUpdateOnlineWithDumpN(HNObject dongle, HNObject updateTicketInfo, HNObject dump);

	/**
	 * isFetched is passed unchanged to NObject.
	 */
	NLicManDongle(HNObject handle, boolean isFetched) {
		super(handle, isFetched);
	}

	/**
	 * Creates a dump for this dongle.
	 *
	 * @return Return dump data of type {@link NBuffer} for this dongle.
	 */
	public NBuffer dump() {
		HNObjectByReference buffer = new HNObjectByReference();
		// Once the native call succeeds, the returned buffer handle belongs to this method until
		// NBuffer wraps it. If wrapping fails, the finally block releases it.
		NResult.check(NLicManDongleDumpN(getHandle(), buffer));
		HNObject hBuffer = buffer.getValue();
		try {
			NBuffer value = fromHandle(hBuffer, NBuffer.class);
			hBuffer = null;
			return value;
		} finally {
			unref(hBuffer);
		}
	}

	/**
	 * Defines distributor (i.e. customer) ID associated with this dongle.
	 *
	 * @return Distributor ID associated with this dongle.
	 */
	public int getDistributorID() {
		IntByReference id = new IntByReference();
		NResult.check(NLicManDongleGetDistributorId(getHandle(), id));
		return id.getValue();
	}

	/**
	 * Defines hardware ID associated with this dongle.
	 *
	 * @return The hardware associated with this dongle.
	 */
	public int getHardwareID() {
		IntByReference id = new IntByReference();
		NResult.check(NLicManDongleGetHardwareId(getHandle(), id));
		return id.getValue();
	}

	/**
	 * Defines active licenses on this dongle.
	 *
	 * @return Array of active licenses available on this dongle.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference pointer = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NLicManDongleGetLicenses(getHandle(), pointer, count));
		Pointer pLicenses = pointer.getValue();
		int cLicenses = count.getValue();
		NObjectArray array = null;
		try {
			// If construction of NObjectArray throws, array stays null and the raw element handles
			// are released with unrefArray. Otherwise dispose frees the native array after the
			// Java array is built.
			array = new NObjectArray<>(NLicenseProductInfo.class, pLicenses, cLicenses);
			return (NLicenseProductInfo[]) array.getObjectArray();
		} finally {
			if (array == null) {
				unrefArray(pLicenses, cLicenses);
			} else {
				array.dispose();
			}
		}
	}

	/**
	 * Performs dongle update using ticket.
	 *
	 * @param ticket
	 *            ticket (buffer that includes license definition together with proper license binding to dongle).
	 */
	public void update(NBuffer ticket) {
		if (ticket == null) throw new NullPointerException("buffer");
		// The ticket must be bound to this dongle; any native failure surfaces through
		// NResult.check.
		NResult.check(NLicManDongleUpdateN(getHandle(), ticket.getHandle()));
	}

	/**
	 * Performs dongle update using dongle update ticket information.
	 *
	 * @param ticketInfo
	 *            Dongle update ticket information.
	 */
	public void updateOnline(NLicManDongleUpdateTicketInfo ticketInfo) {
		if (ticketInfo == null) throw new NullPointerException("ticketInfo");
		NResult.check(NLicManDongleUpdateOnline(getHandle(), ticketInfo.getHandle()));
	}

	/**
	 * Performs dongle update using dongle update ticket information and the specified dump.
	 *
	 * @param ticketInfo
	 *            Dongle update ticket information.
	 * @param dump
	 *            Dump of the dongle.
	 */
	public void updateOnline(NLicManDongleUpdateTicketInfo ticketInfo, NBuffer dump) {
		if (ticketInfo == null) throw new NullPointerException("ticketInfo");
		if (dump == null) throw new NullPointerException("dump");
		// Both arguments are checked before the native call, so a null never reaches native code.
		NResult.check(NLicManDongleUpdateOnlineWithDumpN(getHandle(), ticketInfo.getHandle(), dump.getHandle()));
	}
}
