package com.pelnenor.licensing;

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
 * The numbers 0 to 7 are the native status codes. They match ordinal() only because of the
 * declaration order. Reordering the constants would change ordinal() but not getValue(), so native
 * codes must go through getValue and get.
 */
public enum NLicensingServiceStatus implements NEnum {

	/**
	 * The service is not installed.
	 */
	NOT_INSTALLED(0),

	/**
	 * The service is not running.
	 */
	STOPPED(1),

	/**
	 * The service is starting.
	 */
	START_PENDING(2),

	/**
	 * The service is stopping.
	 */
	STOP_PENDING(3),

	/**
	 * The service is running.
	 */
	RUNNING(4),

	/**
	 * The service continue is pending.
	 */
	CONTINUE_PENDING(5),

	/**
	 * The service pause is pending.
	 */
	PAUSE_PENDING(6),

	/**
	 * The service is paused.
	 */
	PAUSED(7);

	/**
	 * Maps native codes to constants. It is filled in before the static block below runs.
	 */
	private static final Map<Integer, NLicensingServiceStatus> lookup = NTypes.getEnumMap(NLicensingServiceStatus.class);
	private int value;

	static {
		Native.register(NLicensingServiceStatus.class, NLicensing.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLicensingServiceStatusTypeOf(typeRef);
			}
		}, NLicensingServiceStatus.class);
	}

	private NLicensingServiceStatus(int v) {
		this.value = v;
	}

	/*
	 * Native functions
	 */
	static native int NLicensingServiceStatusTypeOf(HNObjectByReference pnType);

	/**
	 * Looks up by native code, so the result does not depend on declaration order.
	 */
	public static NLicensingServiceStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets type description of this class.
	 *
	 * @return type description of this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pnType = new HNObjectByReference();
		NResult.check(NLicensingServiceStatusTypeOf(pnType));
		HNObject handle = pnType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			// Enums cannot extend NObject, so the handle is released through the static
			// NObject.unref. This happens only if wrapping failed.
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
