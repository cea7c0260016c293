/*
 * Holds a standard pattern class paired with an optional vendor string, and binds that pair to a
 * native structure type. The static block registers this class's native method with the biometrics
 * library. It then maps this class and its JNA data class to a callback that asks the native side
 * for their type. nativeTypeOf makes the same native query directly and wraps the handle it gets
 * back as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANFPatternClassData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class ANFPatternClass {

	static {
		// Registration comes first in the static block because both the callback below and
		// nativeTypeOf call the native method it binds.
		Native.register(ANFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typePtr) {
				return ANFPatternClassTypeOf(typePtr);
			}
		}, ANFPatternClass.class, ANFPatternClassData.class);
	}

	public BDIFFPatternClass value;
	public String vendorValue;

	public ANFPatternClass() {
		// By default the class is UNKNOWN and there is no vendor string.
		this(BDIFFPatternClass.UNKNOWN, null);
	}

	public ANFPatternClass(BDIFFPatternClass value, String vendorValue) {
		this.value = value;
		this.vendorValue = vendorValue;
	}

	static native int ANFPatternClassTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANFPatternClassTypeOf(pType));
		HNObject handle = pType.getValue();
		NType type = null;
		try {
			// If wrapping the handle throws, the catch releases the handle and then rethrows, so
			// the native reference is not kept.
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}
}
