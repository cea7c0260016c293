/*
 * Holds a finger position together with the portion of the print it covers, and binds that pair to
 * its native structure type. When the class loads, the static block registers the native method
 * with the biometrics library. It also adds a type-map entry that links this class, its JNA data
 * class and a callback querying the native type. nativeTypeOf runs the same query on demand and
 * passes the result code to NResult.check before it wraps the returned handle.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPositionDescriptorData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFPositionDescriptor {

	static {
		Native.register(ANFPositionDescriptor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return ANFPositionDescriptorTypeOf(typePtr);
			}
		}, ANFPositionDescriptor.class, ANFPositionDescriptorData.class);
	}

	public BDIFFPPosition position;
	public ANFMajorCase portion;

	public ANFPositionDescriptor() {
		// By default the position is UNKNOWN and the portion is NA.
		this(BDIFFPPosition.UNKNOWN, ANFMajorCase.NA);
	}

	public ANFPositionDescriptor(BDIFFPPosition position, ANFMajorCase portion) {
		this.position = position;
		this.portion = portion;
	}

	static native int ANFPositionDescriptorTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANFPositionDescriptorTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			// If fromHandle throws, the handle is released in the catch before the error
			// propagates.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

}
