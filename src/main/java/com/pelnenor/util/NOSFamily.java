package com.pelnenor.util;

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

import java.util.EnumSet;
import java.util.Map;

/**
 * Types of supported operating systems
 */
public enum NOSFamily implements NEnum {
	/**
	 * Microsoft Windows desktop operating system
	 */
	WINDOWS(1),
	/**
	 * Microsoft Windows CE embedded operating system
	 */
	WINDOWS_CE(2),
	/**
	 * Microsoft Windows Phone mobile operating system
	 */
	WINDOWS_PHONE(4),
	/**
	 * Apple Mac OS X operating system
	 */
	MAC_OS_X(8),
	/**
	 * Apple iOS operating system
	 */
	IOS(16),
	/**
	 * Linux operating system
	 */
	LINUX(32),
	/**
	 * Embedded Linux operating systems
	 */
	EMBEDDED_LINUX(64),
	/**
	 * Google Android operating system
	 */
	ANDROID(128),
	/**
	 * Unices
	 */
	UNIX(256);

	static {
		// Binds the native methods and registers this enum with the type map for its native type.
		Native.register(NOSFamily.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NOSFamilyTypeOf(ref);
			}
		}, NOSFamily.class);
	}

	/**
	 * Initialized after the static block. It maps each int value to its constant for get and
	 * getSet.
	 */
	private static final Map<Integer, NOSFamily> lookup = NTypes.getEnumMap(NOSFamily.class);

	/**
	 * Method for getting specific enumerator representation of this integer value.
	 * 
	 * @param value <b>int </b> representation of value in that matches this enum value.
	 * 
	 * @return One of the enumerator types.
	 */
	public static NOSFamily get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets the OS family for the current environment.
	 * 
	 * @return current <b>NOSFamily</b>
	 */
	public static NOSFamily getCurrent() {
		// Maps the native platform code through get, so it relies on the same lookup table.
		return get(NOSFamilyGetCurrent());
	}

	/**
	 * Method for getting set of enumerators representation of this integer value.
	 * 
	 * @param value <b>int </b> representation of values in that matches this enum values.
	 * 
	 * @return One or more of the enumerator types.
	 */
	public static EnumSet<NOSFamily> getSet(int value) {
		// Takes a combined mask such as 33 rather than a single value.
		return NTypes.getEnumSet(value, lookup, NOSFamily.class);
	}

	/**
	 * Returns the object <b>NType</b> (always type-id).
	 * @return The object type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(NOSFamilyTypeOf(typePtr));
		HNObject typeHndl = typePtr.getValue();
		try {
			NType type = NObject.fromHandle(typeHndl, true, true, NType.class);
			// the returned object now owns the handle
			typeHndl = null;
			return type;
		} finally {
			NObject.unref(typeHndl);
		}
	}

	private int value;

	/**
	 * Each value is a distinct bit, so families combine into a mask: WINDOWS with LINUX is 1 | 32
	 * = 33.
	 */
	private NOSFamily(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		// The int passed to and read from native code.
		return value;
	}

	// ============================================================
	// N* native methods
	// ============================================================
	static native int NOSFamilyTypeOf(HNObjectByReference typePtr);

	private static native int NOSFamilyGetCurrent();
}
