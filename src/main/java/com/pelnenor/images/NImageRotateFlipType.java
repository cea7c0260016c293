/*
 * Maps native image orientation codes, each a rotation step combined with a flip, to enum
 * constants whose numeric values go to and come back from native library functions. The static
 * initializer binds the native methods and registers the enum with the type map, so it must run
 * before any native call. Every native result code goes through NResult.check. Every returned int
 * is turned back into a constant by get, which looks it up in a map keyed by value.
 */
package com.pelnenor.images;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public enum NImageRotateFlipType implements NEnum {

	/**
	 * The values pack rotation in the low two bits and flip in the next two, for example
	 * ROTATE_90_FLIP_Y is 8 + 1 = 9 and ROTATE_270_FLIP_XY is 12 + 3 = 15.
	 */
	ROTATE_NONE_FLIP_NONE(0),

	ROTATE_90_FLIP_NONE(1),

	ROTATE_180_FLIP_NONE(2),

	ROTATE_270_FLIP_NONE(3),

	ROTATE_NONE_FLIP_X(4),

	ROTATE_90_FLIP_X(5),

	ROTATE_180_FLIP_X(6),

	ROTATE_270_FLIP_X(7),

	ROTATE_NONE_FLIP_Y(8),

	ROTATE_90_FLIP_Y(9),

	ROTATE_180_FLIP_Y(10),

	ROTATE_270_FLIP_Y(11),

	ROTATE_NONE_FLIP_XY(12),

	ROTATE_90_FLIP_XY(13),

	ROTATE_180_FLIP_XY(14),

	ROTATE_270_FLIP_XY(15),

	/**
	 * This constant lies outside the 0..15 packing used by the other constants.
	 */
	UNSPECIFIED(-1);

	static {
		// Binds the native static methods declared below to the media library; none of them can be
		// called until this line has run.
		Native.register(NImageRotateFlipType.class, NMedia.NATIVE_LIBRARY);
		// Gives the type map a callback that fetches the native type, so the map can link that
		// type to this enum.
		NTypeMap.addEnum(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NImageRotateFlipTypeTypeOf(typeRef);
			}
		}, NImageRotateFlipType.class);
	}

	private NImageRotateFlipType(int value) {
		this.value = value;
	}

	/**
	 * Both arguments are required. NTypes.getValue folds the flip set into one int, the native
	 * call builds the combined code, and get maps that code back to a constant.
	 */
	public static NImageRotateFlipType create(NImageRotateType rotateType, java.util.EnumSet<NImageFlipType> flipType) {
		 if (rotateType == null)
	            throw new NullPointerException("rotate");

	        if (flipType == null)
	            throw new NullPointerException("flip");

	        IntByReference rotateFlipTypeRef = new IntByReference();
	        int result = NImageRotateFlipTypeCreate(rotateType.getValue(), NTypes.getValue(flipType), rotateFlipTypeRef);
	        NResult.check(result);
	        return get(rotateFlipTypeRef.getValue());
	}

	public static NImageRotateFlipType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		int result = NImageRotateFlipTypeTypeOf(typeRef);
		NResult.check(result);
		HNObject handle = typeRef.getValue();
		boolean success = false;
		try {
			// If wrapping throws, the finally block releases the handle the native call produced,
			// so it is not leaked.
			NType _v = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return _v;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	public java.util.EnumSet<NImageFlipType> getFlipType() {
		int result = NImageRotateFlipTypeGetFlipType(value);
		// The native call returns the flip as a bit set, which getSet expands into an EnumSet.
		return NImageFlipType.getSet(result);
	}

	public NImageRotateType getRotateType() {
		int result = NImageRotateFlipTypeGetRotateType(value);
		return NImageRotateType.get(result);
	}

	public int getValue() {
		return value;
	}

	public boolean isValid() {
		boolean result = NImageRotateFlipTypeIsValid(value);
		return result;
	}

	/**
	 * Both minimize methods pass the current value to native code and map its answer back through
	 * get.
	 */
	public NImageRotateFlipType minimizeFlip() {
		int result = NImageRotateFlipTypeMinimizeFlip(value);
		return get(result);
	}

	public NImageRotateFlipType minimizeRotation() {
		int result = NImageRotateFlipTypeMinimizeRotation(value);
		return get(result);
	}

	private int value;

	static native int NImageRotateFlipTypeTypeOf(HNObjectByReference typeRef);

	private static native int NImageRotateFlipTypeCreate(int rotate, int flip, IntByReference rotateFlip);

	private static native int NImageRotateFlipTypeGetFlipType(int value);

	private static native int NImageRotateFlipTypeGetRotateType(int value);

	private static native boolean NImageRotateFlipTypeIsValid(int value);

	private static native int NImageRotateFlipTypeMinimizeFlip(int value);

	private static native int NImageRotateFlipTypeMinimizeRotation(int value);

	/**
	 * Built from each constant's value; get and every method that returns a constant depend on it.
	 */
	private static final java.util.Map<Integer, NImageRotateFlipType> lookup = NTypes.getEnumMap(NImageRotateFlipType.class);
}
