/*
 * Wraps a native dongle update ticket object with read-only getters. Each getter calls a native
 * function bound in the static block, checks the result code with NResult.check, and converts the
 * output value to a Java type. The static block also registers the class with NTypeMap, together
 * with its type-of and handle factories and the status enum class, so handles of this type can be
 * turned back into instances. Instances come from the package-private constructor, which the
 * factory class calls with isFetched false.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Date;

/**
 * Defines dongle update ticket information.
 */
public final class NLicManDongleUpdateTicketInfo extends NObject {

	static {
		Native.register(NLicManDongleUpdateTicketInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NLicManDongleUpdateTicketInfoNativeTypeOf(), NLicManDongleUpdateTicketInfo.class, new NLicManDongleUpdateTicketInfoFromHandle(), NLicManDongleUpdateTicketStatus.class);
	}

	private final static native int NLicManDongleUpdateTicketInfoGetDongleDistributorId(HNObject ticketInfo, IntByReference id);

	private final static native int NLicManDongleUpdateTicketInfoGetDongleHardwareId(HNObject ticketInfo, IntByReference id);

	private final static native int NLicManDongleUpdateTicketInfoGetIssueDate(HNObject ticketInfo, LongByReference issueDate);

	private final static native int NLicManDongleUpdateTicketInfoGetLicenses(HNObject ticketInfo, PointerByReference licenses, IntByReference count);

	private final static native int NLicManDongleUpdateTicketInfoGetNumber(HNObject ticketInfo, HNStringByReference number);

	private final static native int NLicManDongleUpdateTicketInfoGetStatus(HNObject ticketInfo, IntByReference status);

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NLicManDongleUpdateTicketInfoTypeOf(handle));
		HNObject hValue = handle.getValue();
		// hValue is cleared once fromHandle has taken it, so the finally block hands the handle to
		// unref only when wrapping throws.
		try {
			NType value = fromHandle(hValue, true, true, NType.class);
			hValue = null;
			return value;
		} finally {
			unref(hValue);
		}
	}

	/**
	 * Package-private so that NLicManDongleUpdateTicketInfoNativeTypeOf can call it for the type
	 * registry.
	 */
	static native int NLicManDongleUpdateTicketInfoTypeOf(HNObjectByReference type);

	NLicManDongleUpdateTicketInfo(HNObject handle, boolean isFetched) {
		super(handle, isFetched);
	}

	/**
	 * Defines ID of distributor associated with dongle.
	 *
	 * @return ID of distributor associated with dongle.
	 */
	public int getDongleDistributorID() {
		IntByReference id = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetDongleDistributorId(getHandle(), id));
		return id.getValue();
	}

	/**
	 * Defines hardware ID of dongle.
	 *
	 * @return hardware ID of dongle.
	 */
	public int getDongleHardwareID() {
		IntByReference id = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetDongleHardwareId(getHandle(), id));
		return id.getValue();
	}

	/**
	 * Defines issue date associated with that dongle update ticket information.
	 *
	 * @return Date of type {@link Date}.
	 */
	public Date getIssueDate() {
		LongByReference issueDate = new LongByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetIssueDate(getHandle(), issueDate));
		// The native call yields the date as a long, which NTypes.toDate turns into a Date.
		return NTypes.toDate(issueDate.getValue(), true);
	}

	/**
	 * Defines list of licenses of this dongle update ticket information.
	 *
	 * @return List of licenses of this dongle update ticket information.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference pointer = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetLicenses(getHandle(), pointer, count));
		Pointer pLicenses = pointer.getValue();
		int cLicensing = count.getValue();
		// array stays null if the NObjectArray constructor throws. In that case the finally block
		// releases the raw pointer's cLicensing elements through unrefArray. Otherwise the array
		// itself is disposed, both on success and when getObjectArray throws.
		NObjectArray array = null;
		try {
			array = new NObjectArray<>(NLicenseProductInfo.class, pLicenses, cLicensing);
			return (NLicenseProductInfo[]) array.getObjectArray();
		} finally {
			if (array == null) {
				unrefArray(pLicenses, cLicensing);
			} else {
				array.dispose();
			}
		}
	}

	/**
	 * Defines update ticket issue number.
	 *
	 * @return String value.
	 */
	public String getNumber() {
		HNStringByReference number = new HNStringByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetNumber(getHandle(), number));
		// The native string is released with NTypes.free after conversion, including when toString
		// throws.
		try {
			return NTypes.toString(number.getValue());
		} finally {
			NTypes.free(number.getValue());
		}
	}

	/**
	 * Defines status of ticket.
	 *
	 * @return Status of ticket.
	 */
	public NLicManDongleUpdateTicketStatus getStatus() {
		IntByReference status = new IntByReference();
		NResult.check(NLicManDongleUpdateTicketInfoGetStatus(getHandle(), status));
		// The raw code is mapped through the enum's lookup table; for example, a native 2 yields
		// USED.
		return NLicManDongleUpdateTicketStatus.get(status.getValue());
	}
}
