/*
 * Maps native channel format codes 0, 1 and 2 to enum constants. The static initializer registers
 * the native functions and the enum type with NTypeMap. get turns a native int back into a
 * constant through a lookup map built by NTypes.getEnumMap. Validity is decided by the native
 * library, not in Java.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum NChannelFormat implements NEnum {

	UNSIGNED_INTEGER(0), SIGNED_INTEGER(1), FLOATING_POINT(2);

	private static native boolean NChannelFormatIsValid(int nChannelFormat);
	static native int NChannelFormatTypeOf(HNObjectByReference pType);

	static {
		// Static parts run in textual order, so the natives are registered before the lookup map
		// below is built.
		Native.register(NChannelFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NChannelFormatTypeOf(pType);
			}

		}, NChannelFormat.class);
	}

	/**
	 * Keyed by each constant's value, so get(2) yields FLOATING_POINT.
	 */
	private static final Map<Integer, NChannelFormat> lookup = NTypes.getEnumMap(NChannelFormat.class);

	public static NChannelFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the native type handle; it is nulled after the NType takes ownership, so the finally
	 * unrefs it only when fromHandle fails.
	 */
	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NChannelFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
		} finally {
			NObject.unref(hType);
		}
		return type;
	}

	/**
	 * The native code for this constant; getValue and isValid pass it unchanged.
	 */
	private int value;

	NChannelFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Asks the native library whether it accepts this code.
	 */
	public boolean isValid() {
		return NChannelFormatIsValid(value);
	}

}
