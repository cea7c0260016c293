/*
 * Lists the capture options with their native int codes and converts between codes and constants.
 * The lookup map built from the constants drives get for a single code and getSet for a combined
 * int. The static block binds the natives and registers the enum's native type, and isValid asks
 * the library whether a code is accepted.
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

public enum NBiometricCaptureOption implements NEnum {

	/**
	 * Codes 1 and 2 occupy separate bits, so both options fit in one int.
	 */
	MANUAL(1),
	STREAM(2);

	/**
	 * Static fields initialize after the constants and before the static block, so lookup is
	 * complete by the time get or getSet can run.
	 */
	private static final Map<Integer, NBiometricCaptureOption> lookup = NTypes.getEnumMap(NBiometricCaptureOption.class);

	private int value;

	static {
		Native.register(NBiometricCaptureOption.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return NBiometricCaptureOptionsTypeOf(handle);
			}
		}, NBiometricCaptureOption.class);
	}

	private NBiometricCaptureOption(int value) {
		this.value = value;
	}

	/**
	 * For internal use only.
	 */
	private static native boolean NBiometricCaptureOptionsIsValid(int value);

	public static NBiometricCaptureOption get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricCaptureOption> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NBiometricCaptureOption.class);
	}

	/**
	 * For internal use only.
	 */
	static native int NBiometricCaptureOptionsTypeOf(HNObjectByReference typePtr);

	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricCaptureOptionsTypeOf(handle));
		HNObject h = handle.getValue();
		NType type;
		// If wrapping the type handle throws, it is released before the exception is rethrown.
		try {
			type = NObject.fromHandle(h, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(h);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}

	public boolean isValid() {
		return NBiometricCaptureOptionsIsValid(value);
	}
}
