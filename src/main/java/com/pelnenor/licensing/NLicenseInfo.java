/*
 * Wraps a native license-information object and reads its fields through the licensing library.
 * Loading the class binds its native functions and registers a factory that turns a raw handle
 * into an NLicenseInfo, together with the two enum classes its getters return. Each getter passes
 * the wrapped handle to one native call, checks the returned status with NResult.check, and
 * converts the out-parameter into a Java value.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NLicenseInfo extends NObject {
	
	static {
		Native.register(NLicenseInfo.class, NLicensing.NATIVE_LIBRARY);
		// Registers the native type query and a handle factory for this class, and passes along
		// the two enum classes whose values getType and getSourceType return.
		NTypeMap.add(new NativeTypeOf() {
			
			public int typeOf(HNObjectByReference pType) {
				return NLicenseInfoTypeOf(pType);
			}
		}, NLicenseInfo.class, new FromHandle() {
			
			public NObject fromHandle(HNObject handle) {
				return new NLicenseInfo(handle, false);
			}
		}, NLicenseInfoType.class, NLicenseInfoSourceType.class);
	}

	/**
	 * Package-private, so code outside this package gets instances only through handle conversion
	 * such as the factory registered above.
	 */
	NLicenseInfo(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NLicenseInfoGetDistributorId(HNObject handle, IntByReference distributorId);

	private static native int NLicenseInfoGetLicenseId(HNObject handle, HNStringByReference pLicenseId);

	private static native int NLicenseInfoGetLicenses(HNObject handle, PointerByReference pLicenses, IntByReference count);

	private static native int NLicenseInfoGetSequenceNumber(HNObject handle, IntByReference licenseId);

	private static native int NLicenseInfoGetSourceType(HNObject handle, IntByReference source);

	private static native int NLicenseInfoGetType(HNObject handle, IntByReference type);

	static native int NLicenseInfoTypeOf(HNObjectByReference pType);

	/**
	 * @return Type instance associated with this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		NResult.check(NLicenseInfoTypeOf(typeHandle));
		HNObject hValue = typeHandle.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// Clearing hValue keeps the finally block from unreferencing the handle the new NType
			// now holds; if fromHandle throws, hValue is still set and unref releases it.
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	/**
	 * Gets distributor identifier from license information.
	 *
	 * @return Distributor ID.
	 */
	public int getDistributorID() {
		IntByReference distributorId = new IntByReference();
		NResult.check(NLicenseInfoGetDistributorId(getHandle(), distributorId));
		return distributorId.getValue();
	}

	/**
	 * Gets license identifier from license information.
	 *
	 * @return License ID.
	 */
	public String getLicenseID() {
		HNStringByReference pLicenseId = new HNStringByReference();
		NResult.check(NLicenseInfoGetLicenseId(getHandle(), pLicenseId));
		// The native string is freed in finally, so it is released even when the conversion to a
		// Java String throws.
		try {
			return NTypes.toString(pLicenseId.getValue());
		} finally {
			NTypes.free(pLicenseId.getValue());
		}
	}

	/**
	 * Gets obtained or released licenses.
	 *
	 * @return Licenses array.
	 */
	public NLicenseProductInfo[] getLicenses() {
		PointerByReference licensesPtr = new PointerByReference();
		IntByReference count = new IntByReference();
		// The native call fills a pointer to the licenses and their count, which NObjectArray then
		// wraps as NLicenseProductInfo objects.
		NResult.check(NLicenseInfoGetLicenses(getHandle(), licensesPtr, count));
		Pointer ptr = licensesPtr.getValue();
		int cnt = count.getValue();
		NObjectArray<NLicenseProductInfo> licensesArray = null;
		try {
			licensesArray = new NObjectArray<NLicenseProductInfo>(NLicenseProductInfo.class, ptr, cnt);
			return licensesArray.getObjectArray();
		} finally {
			// A null array means the NObjectArray constructor threw, so the elements are
			// unreferenced directly with the same pointer and count; otherwise the wrapper is
			// disposed once getObjectArray has built the Java array.
			if (licensesArray == null) {
				unrefArray(ptr, cnt);
			} else {
				licensesArray.dispose();
			}
		}
	}

	/**
	 * Gets sequence number from license information.
	 *
	 * @return Sequence number.
	 */
	public int getSequenceID() {
		IntByReference licenseId = new IntByReference();
		NResult.check(NLicenseInfoGetSequenceNumber(getHandle(), licenseId));
		return licenseId.getValue();
	}

	/**
	 * Gets the source the license was obtained from.
	 *
	 * @return Source type of the license.
	 */
	public NLicenseInfoSourceType getSourceType() {
		IntByReference source = new IntByReference();
		NResult.check(NLicenseInfoGetSourceType(getHandle(), source));
		// The native integer code is turned into an enum constant by NLicenseInfoSourceType.get.
		return NLicenseInfoSourceType.get(source.getValue());
	}

	/**
	 * Gets the type of the license information.
	 *
	 * @return Type of the license information.
	 */
	public NLicenseInfoType getType() {
		IntByReference type = new IntByReference();
		NResult.check(NLicenseInfoGetType(getHandle(), type));
		return NLicenseInfoType.get(type.getValue());
	}

}
