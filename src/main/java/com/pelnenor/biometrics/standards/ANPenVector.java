/*
 * Holds one pen sample, made of x and y coordinates and a pen pressure. It registers the class,
 * paired with ANPenVectorData, as a native structure type. NTypeMap obtains the descriptor through
 * the callback, and nativeTypeOf fetches it directly.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANPenVectorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** Pen vector specifier
public final class ANPenVector {

	//** x-coordinate
	public int x;
	//** y-coordinate
	public int y;
	//** Pen pressure
	public short pressure;

	public ANPenVector() {
		this(0, 0, (short) 0);
	}

	/**
	 * pressure is a signed 16-bit short, so values above 32767 wrap to negative numbers; for
	 * example (short) 40000 is -25536.
	 */
	public ANPenVector(int x, int y, short pressure) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANPenVectorTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only if fromHandle threw before the NType took ownership.
			NObject.unref(handle);
		}
	}

	static {
		// Binds ANPenVectorTypeOf to the library when the class initializes, before nativeTypeOf
		// or the callback can call it.
		Native.register(ANPenVector.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANPenVector.ANPenVectorTypeOf(pType);
			}
		}, ANPenVector.class, ANPenVectorData.class);
	}

	static native int ANPenVectorTypeOf(HNObjectByReference pType);

}
