/*
 * Enumerates the native sound types undefined, mono and stereo, linking each constant to its
 * native integer code and registering the enum with the native type system. The lookup map lets
 * NSoundFormat.getSoundType turn a native code back into a constant. isValid and nativeTypeOf
 * defer to the native library bound in the static block.
 */
package com.pelnenor.sound;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Enumerates sound types.
 */
public enum NSoundType implements NEnum {
	/**
	 * Undefined.
	 */
	UNDEFINED(0),
	/**
	 * Mono.
	 */
	MONO(1),
	/**
	 * Stereo.
	 */
	STEREO(2);

	/**
	 * Filled from the constants at class initialization and consulted by get, so get(2) yields
	 * STEREO.
	 */
	private static final Map<Integer, NSoundType> lookup = NTypes.getEnumMap(NSoundType.class);

	static {
		Native.register(NSoundType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return NSoundTypeTypeOf(ppType);
			}
		}, NSoundType.class);
	}

	private static native boolean NSoundTypeIsValid(int soundType);

	static native int NSoundTypeTypeOf(HNObjectByReference ppType);

	private int value;

	private NSoundType(int value) {
		this.value = value;
	}

	public static NSoundType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		int hr;
		hr = NSoundTypeTypeOf(ppType);
		NResult.check(hr);
		HNObject handle = ppType.getValue();
		try {
			// Ownership of the handle moves to the NType; nulling the local stops the finally
			// block from releasing it a second time.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Checks whether this {@code NSoundType} is valid.
	 *
	 * @return {@code true} if this {@code NSoundType} is valid; otherwise, {@code false}.
	 */
	public boolean isValid() {
		return NSoundTypeIsValid(value);
	}

}
