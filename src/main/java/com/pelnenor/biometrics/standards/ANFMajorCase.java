package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

/**
 * Parts of a finger recorded for major case prints. NA means no part is given.
 */
public enum ANFMajorCase implements NEnum {

	NA(0),
	/** Entire joint image. */
	EJI(1),
	/** Rolled tip. */
	TIP(2),
	/** Full finger rolled view. */
	FV1(3),
	/** Full finger plain view, left side. */
	FV2(4),
	/** Full finger plain view, center. */
	FV3(5),
	/** Full finger plain view, right side. */
	FV4(6),
	/** Proximal segment. */
	PRX(7),
	/** Distal segment. */
	DST(8),
	/** Medial segment. */
	MED(9);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, ANFMajorCase> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(ANFMajorCase.class);
		Native.register(ANFMajorCase.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANFMajorCaseTypeOf(pType);
			}

		}, ANFMajorCase.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int ANFMajorCaseTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static ANFMajorCase get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANFMajorCaseTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType nType = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return nType;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Private constructor
	// ===========================================================

	private ANFMajorCase(int value) {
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
