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
 * Specifies biometric operations to be performed by the biometric engine.
 */
public enum NBiometricOperation implements NEnum {

	/**
	 * Subjects biometric sample will be captured.
	 */
	CAPTURE(0x01),
	/**
	 * Subjects biometric samples will be detected.
	 */
	DETECT(0x02),
	DETECT_SEGMENTS(0x04),
	SEGMENT(0x08),
	/**
	 * Subjects biometric samples will be quality checked.
	 */
	ASSESS_QUALITY(0x10),
	/**
	 * Subjects biometric samples will have templates extracted.
	 */
	CREATE_TEMPLATE(0x20),
	/**
	 * Subject biometric data is extracted and subject is added to existing gallery.
	 */
	ENROLL(0x40),
	/**
	 * Subject biometric data is extracted and subject is added to existing gallery if not previously enrolled.
	 */
	ENROLL_WITH_DUPLICATE_CHECK(0x80),
	/**
	 * Subject biometric data is updated and its data is extracted again.
	 */
	UPDATE(0x100),
	VERIFY_OFFLINE(0x200),
	VERIFY(0x400),
	/**
	 * Treat subject as probe subject and identify it in gallery.
	 */
	IDENTIFY(0x800),
	GET(0x1000),
	DELETE(0x2000),
	LIST(0x4000),
	/**
	 * In NBiometricStatusOK case all existing templates will be removed.
	 */
	CLEAR(0x8000),
	/**
	 * In NBiometricStatusOK case returns a total number of elements stored inside a database.
	 */
	GET_COUNT(0x10000),
	/**
	 * Each constant is a distinct single bit from 0x01 to 0x20000, and a new constant needs an
	 * unused bit so combined sets still decode. All 18 together give 0x3FFFF.
	 */
	LIST_IDS(0x20000);

	/**
	 * Built after the constants exist, since enum static fields initialize after them.
	 */
	private static final Map<Integer, NBiometricOperation> lookup = NTypes.getEnumMap(NBiometricOperation.class);

	private int value;

	static {
		Native.register(NBiometricOperation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			public int typeOf(HNObjectByReference handle) {
				// The native symbol uses the plural "Operations" name, and the Java method name
				// must match it.
				return NBiometricOperationsTypeOf(handle);
			}
		}, NBiometricOperation.class);
	}

	private NBiometricOperation(int value) {
		this.value = value;
	}

	/**
	 * For internal use only.
	 */
	static native int NBiometricOperationsTypeOf(HNObjectByReference typePtr);

	/**
	 * Takes one operation's value, such as 0x800 for IDENTIFY. A combined value like 0xC00 (VERIFY
	 * plus IDENTIFY) belongs in getSet.
	 */
	public static NBiometricOperation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricOperation> getSet(int value) {
		// -1 has every bit set, including bits above 0x20000 that no constant uses. It is mapped
		// straight to all operations instead of going through the lookup.
		if (value == -1) {
		    return EnumSet.allOf(NBiometricOperation.class);
		} else {
		    return NTypes.getEnumSet(value, lookup, NBiometricOperation.class);
		}
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricOperationsTypeOf(handle));
		HNObject h = handle.getValue();
		NType type;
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
}
