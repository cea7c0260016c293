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
 * Compression of the image data in a finger image record.
 */
public enum FIRImageCompressionAlgorithm implements NEnum {

	UNCOMPRESSED_NO_BIT_PACKING(0),
	UNCOMPRESSED_BIT_PACKED(1),
	WSQ(2),
	JPEG(3),
	JPEG2000_LOSSY(4),
	JPEG2000_LOSSLESS(5),
	PNG(6);

	// ===========================================================
	// Private fields
	// ===========================================================

	private static final Map<Integer, FIRImageCompressionAlgorithm> lookup;
	private int value;

	static {
		lookup = NTypes.getEnumMap(FIRImageCompressionAlgorithm.class);
		Native.register(FIRImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FIRImageCompressionAlgorithmTypeOf(pType);
			}

		}, FIRImageCompressionAlgorithm.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int FIRImageCompressionAlgorithmTypeOf(HNObjectByReference pType);

	// ===========================================================
	// Public static methods
	// ===========================================================

	public static FIRImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(FIRImageCompressionAlgorithmTypeOf(typeRef));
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

	private FIRImageCompressionAlgorithm(int value) {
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
