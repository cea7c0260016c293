package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * BDIF schema standard.
 *
 * <ul>
 * <li>Unspecified - 0xFFFFFFFF, undefined standard.</li>
 * <li>Iso - 0x00000000, ISO based standard.</li>
 * <li>Ansi - 0x00000001, ANSI based standard.</li>
 * </ul>
 */
public enum BDIFStandard implements NEnum {
	/**
	 * As a Java int this literal equals -1, so getValue returns -1 for this constant.
	 */
	UNSPECIFIED (0xFFFFFFFF),
	ISO (0),
	ANSI (1);

	private static final Map<Integer, BDIFStandard> lookup = NTypes.getEnumMap(BDIFStandard.class);

	private int value;

	static {
		// Must run before the type map registration, whose callback calls the native
		// BdifStandardTypeOf.
		Native.register(BDIFStandard.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return BdifStandardTypeOf(hType);
			}
		}, BDIFStandard.class);
	}

	BDIFStandard(int value) {
		this.value = value;
	}

	/**
	 * Validity is decided by the native library, not by which constant this is.
	 */
	private static native boolean BdifStandardIsValid(int bdifStandard);

	static native int BdifStandardTypeOf(HNObjectByReference phType);

	/**
	 * Gets BDIF standard that corresponds to provided value.
	 *
	 * @param value The value to look up for BDIF standard.
	 * @return The BDIF standard found.
	 */
	public static BDIFStandard get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the native type of this enumeration.
	 *
	 * @return The native type of enumeration.
	 */
	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference hType = new HNObjectByReference();
		// Throws on a failing native result before the handle is read.
		NResult.check(BdifStandardTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// Releases the handle if wrapping it fails, then rethrows.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Indicates if this BDIF standard identifier is valid.
	 *
	 * @return <code>true</code> if BDIF standard is valid; otherwise, <code>false</code>.
	 */
	public boolean isValid() {
		return BdifStandardIsValid(value);
	}
}
