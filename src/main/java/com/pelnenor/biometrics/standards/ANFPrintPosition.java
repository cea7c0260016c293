/*
 * Describes where a print lies: a view code and a segment code plus left, right, top and bottom
 * coordinates. The static block binds the native type-query function from the biometrics library.
 * It registers that function in the type map together with this class and its JNA data class.
 * nativeTypeOf calls the function itself and returns the handle wrapped as an NType, releasing the
 * handle if the wrapping fails.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPrintPositionData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFPrintPosition {

	static {
		Native.register(ANFPrintPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return ANFPrintPositionTypeOf(typePtr);
			}
		}, ANFPrintPosition.class, ANFPrintPositionData.class);
	}

	public ANFMajorCase fingerView;
	public ANFMajorCase segment;
	/**
	 * The four bounds are stored exactly as given; the constructor does not check that left is at
	 * most right or that top is at most bottom.
	 */
	public int left;
	public int right;
	public int top;
	public int bottom;

	public ANFPrintPosition() {
		// By default both codes are NA and the box is all zeros.
		this(ANFMajorCase.NA, ANFMajorCase.NA, 0, 0, 0, 0);
	}

	public ANFPrintPosition(ANFMajorCase fingerView, ANFMajorCase segment, int left, int right, int top, int bottom) {
		this.fingerView = fingerView;
		this.segment = segment;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	static native int ANFPrintPositionTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANFPrintPositionTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

}
