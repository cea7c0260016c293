/*
 * Names the actions a liveness check can request, each tied to a distinct single-bit int so
 * several can be OR-ed into one value. get and getSet translate native ints back to constants
 * through a lookup map built in the static initializer. nativeTypeOf returns the native type
 * descriptor for this enum and hands over ownership of its handle. The static initializer also
 * binds the native method and registers the enum with NTypeMap.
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

import java.util.EnumSet;
import java.util.Map;

public enum NLivenessAction implements NEnum {

	/**
	 * Values are powers of two, so KEEP_STILL | BLINK gives 3 and all three together give 7.
	 */
	KEEP_STILL(0x00001),

	BLINK(0x00002),

	ROTATE_YAW(0x00004);

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int NLivenessActionTypeOf(HNObjectByReference type);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static NLivenessAction get(int value) {
		// Resolves one value through lookup; what an unmatched int yields is left to
		// NTypes.getEnum.
		return NTypes.getEnum(value, lookup);
	}
	
	public static EnumSet<NLivenessAction> getSet(int value) {
		// Meant for a combined int such as 3; the decoding into an EnumSet is done by
		// NTypes.getEnumSet from lookup and the enum class.
		return NTypes.getEnumSet(value, lookup, NLivenessAction.class);
	}

	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLivenessActionTypeOf(typeRef));
		HNObject pHandle = typeRef.getValue();
		try {
			type = NObject.fromHandle(pHandle, true, true, NType.class);
			// Ownership of the handle passed to the returned object
			pHandle = null;
		} finally {
			// On success pHandle was set to null, so only a failed fromHandle leaves a handle to
			// release here.
			NObject.unref(pHandle);
		}
		return type;
	}

	// ===========================================================
	// Private static fields
	// ===========================================================

	private static final Map<Integer, NLivenessAction> lookup;

	// ===========================================================
	// Private int fields
	// ===========================================================

	private int value;

	// ===========================================================
	// Static constructor
	// ===========================================================

	static {
		Native.register(NLivenessAction.class, NBiometrics.NATIVE_LIBRARY);
		// Enum constants are created before this block runs, so getEnumMap sees all three, and get
		// and getSet depend on lookup being assigned here.
		lookup = NTypes.getEnumMap(NLivenessAction.class);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NLivenessActionTypeOf(type);
			}
		}, NLivenessAction.class);
	}

	// ===========================================================
	// Private constructors
	// ===========================================================

	private NLivenessAction(int value) {
		// Stores the native int that getValue later returns, for example 0x00004 for ROTATE_YAW.
		this.value = value;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	@Override
	public int getValue() {
		return value;
	}

}
