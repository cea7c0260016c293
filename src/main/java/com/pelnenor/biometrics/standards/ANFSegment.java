/*
 * Pairs a finger position with a rectangle given by four int edges, and ties the class to its
 * native structure type. Loading the class registers the native type-query method and adds a
 * type-map entry linking this class, its JNA data class and a callback to that method.
 * nativeTypeOf checks the native result, then wraps the handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFSegmentData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFSegment {

	static {
		Native.register(ANFSegment.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return ANFSegmentTypeOf(typePtr);
			}
		}, ANFSegment.class, ANFSegmentData.class);
	}

	public BDIFFPPosition position;
	public int left;
	public int right;
	public int top;
	public int bottom;

	public ANFSegment() {
		// By default the position is UNKNOWN and all four edges are 0, so the rectangle has zero
		// size at the origin.
		this(BDIFFPPosition.UNKNOWN, 0, 0, 0, 0);
	}

	public ANFSegment(BDIFFPPosition position, int left, int right, int top, int bottom) {
		this.position = position;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	static native int ANFSegmentTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANFSegmentTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// The handle is released on a failed wrap before the exception is rethrown.
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

}
