package com.pelnenor.biometrics;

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

import java.util.EnumSet;
import java.util.Map;

/**
 * Ways to truncate a minutiae set. Each constant carries an int code that get maps back to the
 * constant.
 */
public enum NFMinutiaTruncationAlgorithm implements NEnum {
	/**
	 * Minutiae set will be truncated using convex hull of minutiae set.
	 */
	CONVEX_HULL(0x00000000),
	/**
	 * Minutiae set will be truncated using center of mass of minutiae set.
	 */
	CENTER_OF_MASS(0x00000001),
	/**
	 * Minutiae set will be sorted by quality and truncated using center of
	 * mass.
	 */
	QUALITY_AND_CENTER_OF_MASS(0x00000002),;

	private static final Map<Integer, NFMinutiaTruncationAlgorithm> lookup = NTypes.getEnumMap(NFMinutiaTruncationAlgorithm.class);
	private int value;

	static {
		Native.register(NFMinutiaTruncationAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				// nativeTypeOf uses the same function.
				return NFMinutiaTruncationAlgorithmTypeOf(typeRef);
			}
		}, NFMinutiaTruncationAlgorithm.class);
	}

	private NFMinutiaTruncationAlgorithm(int value) {
		this.value = value;
	}

	static native int NFMinutiaTruncationAlgorithmTypeOf(HNObjectByReference type);

	public static NFMinutiaTruncationAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Decodes an int through the same lookup as get, but returns a set. The code for CONVEX_HULL
	 * is 0, which has no bit set.
	 */
	public static EnumSet<NFMinutiaTruncationAlgorithm> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NFMinutiaTruncationAlgorithm.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFMinutiaTruncationAlgorithmTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType nativeType = NObject.fromHandle(value, true, true, NType.class);
			// the handle is released here only when fromHandle fails
			value = null;
			return nativeType;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
