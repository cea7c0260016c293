/*
 * Maps integer compression codes to enum constants and links the enum to the native library's type
 * system. get turns a code back into a constant through a map built at class load. The static
 * block binds the native function and registers the enum with NTypeMap. nativeTypeOf wraps the
 * descriptor handle that the native function returns in an NType.
 */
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

//** Image compression algorithm enumeration.
public enum ANImageCompressionAlgorithm implements NEnum {

	/** 0 - No compression */
	NONE(0x00),
	/** 1 - WSQ 20 compression. */
	WSQ_20(0x01),
	/** 2 - JPEG B (baseline) compression. */
	JPEG_B(0x02),
	/** 3 - JPEG L (lossless) compression. */
	JPEG_L(0x03),
	/** 4 - JPEG2000 compression. */
	JP2(0x04),
	/** 5 - JPEG2000 lossless compression. */
	JP2_L(0x05),
	/** 6 - PNG compression. */
	PNG(0x06),
	/** 255 - Vendor-specific image compression algorithm. */
	VENDOR(0xFF);

	/**
	 * Filled from the constants at class load, so get(0xFF) finds VENDOR here.
	 */
	private static final Map<Integer, ANImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANImageCompressionAlgorithm.class);

	private int value;

	public static ANImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANImageCompressionAlgorithmTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// The handle is still set here only if fromHandle threw. After success handle is null,
			// so the reference now held by the NType is not passed to unref.
			NObject.unref(handle);
		}
	}

	private ANImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	static {
		// Binds the native declaration below to the library during class initialization, before
		// nativeTypeOf or the callback can call it.
		Native.register(ANImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANImageCompressionAlgorithm.ANImageCompressionAlgorithmTypeOf(pType);
			}
		}, ANImageCompressionAlgorithm.class);
	}

	static native int ANImageCompressionAlgorithmTypeOf(HNObjectByReference pType);

	@Override
	public int getValue() {
		return this.value;
	}

}
