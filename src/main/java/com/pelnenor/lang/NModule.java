package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

/**
 * A native module: one library, or one plugin module implemented in Java. Every library holder's
 * nativeModuleOf() returns the module of its library.
 */
public class NModule extends NObject {

	static {
		Native.register(NModule.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NModuleTypeOf(phType);
			}
		}, NModule.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NModule(handle, false);
			}
		});
	}

	protected NModule(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	static native int NModuleTypeOf(HNObjectByReference phType);

}
