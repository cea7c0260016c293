/*
 * Wraps a native palm object: the static block binds this class's native functions and registers
 * its type query and a handle-to-wrapper factory, the public constructor creates a new native
 * palm, and nativeTypeOf returns the native type.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A class wrapping palm related functionality.
 */
public final class NPalm extends NFrictionRidge {

	static {
		Native.register(NPalm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference type) {
				return NPalmTypeOf(type);
			}
		}, NPalm.class, new NObject.FromHandle() {
			public NPalm fromHandle(HNObject handle) {
				return new NPalm(handle, false);
			}
		});
	}

	/**
	 * NResult.check turns a failing native status into an exception before the returned handle is
	 * read.
	 */
	private static HNObject create() {
		final HNObjectByReference palm = new HNObjectByReference();
		NResult.check(NPalmCreate(palm));
		return palm.getValue();
	}

	private static native int NPalmCreate(HNObjectByReference palm);

	static native int NPalmTypeOf(HNObjectByReference type);

	/**
	 * Constructs a new NPalm object.
	 */
	public NPalm() {
		// Passes incRef as true with the newly created handle, while the registered factory for
		// existing handles passes false.
		this(create(), true);
	}

	NPalm(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference type = new HNObjectByReference();
		NResult.check(NPalmTypeOf(type));
		HNObject handle = type.getValue();
		try {
			NType result = NObject.fromHandle(handle, true, true, NType.class);
			// The handle is now owned by the wrapper, so it is only released on failure
			handle = null;
			return result;
		} finally {
			NObject.unref(handle);
		}
	}

}
