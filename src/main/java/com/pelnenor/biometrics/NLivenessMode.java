/*
 * Selects which liveness checks run and ties each mode to its native int value. Unlike
 * NLivenessAction there is no getSet. The combination of passive and active is its own constant,
 * so get turns a native value back into a single constant through the lookup map built in the
 * static initializer. nativeTypeOf returns the native type descriptor and hands over ownership of
 * its handle. The static initializer binds the native method and registers the enum with NTypeMap.
 */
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

import java.util.Map;

public enum NLivenessMode implements NEnum {

	/** Disables liveness check. */
	NONE(0),

	/** Enables only passive liveness check. */
	PASSIVE(0x0001),

	/** Enables only active liveness check.*/
	ACTIVE(0x0002),

	/** Enables both active and passive liveness check. */
	PASSIVE_AND_ACTIVE(0x0003);
	
	// ===========================================================
	// Native methods
	// ===========================================================


	static native int NLivenessModeTypeOf(HNObjectByReference type);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NLivenessMode get(int value) {
		// PASSIVE_AND_ACTIVE carries 3, the bitwise OR of PASSIVE (1) and ACTIVE (2), so a
		// combined native value has a constant of its own to resolve to, and NONE covers 0.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLivenessModeTypeOf(typeRef));
		HNObject pHandle = typeRef.getValue();
		try {
			type = NObject.fromHandle(pHandle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			pHandle = null;
		} finally {
			// Runs on both paths; pHandle is non-null here only when fromHandle threw, and then
			// the native handle is released.
			NObject.unref(pHandle);
		}
		return type;
	}
	
	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, NLivenessMode> lookup;

	// ===========================================================
	// Private int fields
	// ===========================================================

	private int value;

	// ===========================================================
	// Static constructor
	// ===========================================================

	static {
		Native.register(NLivenessMode.class, NBiometrics.NATIVE_LIBRARY);
		// Built after the four constants exist; get reads this map, so it must be assigned before
		// any lookup.
		lookup = NTypes.getEnumMap(NLivenessMode.class);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NLivenessModeTypeOf(type);
			}
		}, NLivenessMode.class);
	}
	
	// ===========================================================
	// Private constructors
	// ===========================================================

	private NLivenessMode(int value) {
		// Keeps the native int, which getValue returns for passing back to the native side.
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		// Returns the raw native int, for example 0x0003 for PASSIVE_AND_ACTIVE.
		return value;
	}
}
