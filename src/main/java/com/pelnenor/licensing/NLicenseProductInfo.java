/*
 * Wraps a native product info object so its ID, license count, license type and OS family set can
 * be read from Java. Each getter passes this object's handle with an int out-parameter to a native
 * getter and checks the returned status with NResult.check. It then returns the int directly or
 * maps it through NLicenseType.get or NOSFamily.getSet. Instances come only from native handles
 * through the factory registered in the static block.
 */
package com.pelnenor.licensing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NOSFamily;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public final
class NLicenseProductInfo extends NObject {

	static {
		Native.register(NLicenseProductInfo.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLicenseProductInfoTypeOf(typeRef);
			}
		}, NLicenseProductInfo.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// incRef is false, so the wrapper takes over the handle's existing reference.
				return new NLicenseProductInfo(handle, false);
			}
		});
	}

	NLicenseProductInfo(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/*
	 * Native functions
	 */
	private static native int NLicenseProductInfoGetId(HNObject hProductInfo, IntByReference pnId);
	private static native int NLicenseProductInfoGetLicenseCount(HNObject hProductInfo, IntByReference pnLicenseCount);
	private static native int NLicenseProductInfoGetLicenseType(HNObject hProductInfo, IntByReference pnLicenseType);
	private static native int NLicenseProductInfoGetOSFamily(HNObject hProductInfo, IntByReference pnOSFamily);
	static native int NLicenseProductInfoTypeOf(HNObjectByReference pnType);

	/**
	 * Gets type description of this class.
	 *
	 * @return type description of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pnType = new HNObjectByReference();
		NResult.check(NLicenseProductInfoTypeOf(pnType));
		HNObject handle = pnType.getValue();
		try {
			// The handle is cleared once wrapped, so unref in the finally block only runs when
			// fromHandle throws.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	public int getID() {
		IntByReference pnId = new IntByReference();
		NResult.check(NLicenseProductInfoGetId(getHandle(), pnId));
		return pnId.getValue();
	}

	public int getLicenseCount() {
		IntByReference pnLicenseCount = new IntByReference();
		NResult.check(NLicenseProductInfoGetLicenseCount(getHandle(), pnLicenseCount));
		return pnLicenseCount.getValue();
	}

	public NLicenseType getLicenseType() {
		IntByReference pnLicenseType = new IntByReference();
		NResult.check(NLicenseProductInfoGetLicenseType(getHandle(), pnLicenseType));
		// Maps the native code to its enum constant, for example 2 to SIGNED.
		return NLicenseType.get(pnLicenseType.getValue());
	}

	public EnumSet<NOSFamily> getOSFamily() {
		IntByReference pnOSFamily = new IntByReference();
		NResult.check(NLicenseProductInfoGetOSFamily(getHandle(), pnOSFamily));
		// The single int is expanded by NOSFamily.getSet into an EnumSet, so one product can
		// report several OS families.
		return NOSFamily.getSet(pnOSFamily.getValue());
	}

}
