package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A plug-in as its plug-in manager lists it.
 */
public final class NPlugin extends NObject {

	static {
		// Binds the native methods before the type map below can call NPluginTypeOf.
		Native.register(NPlugin.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NPluginTypeOf(hType);
			}
		}, NPlugin.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPlugin(handle, false);
			}
		});
	}

	static native int NPluginTypeOf(HNObjectByReference hType);

	NPlugin(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
