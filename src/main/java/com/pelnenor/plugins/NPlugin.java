package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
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

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NPluginTypeOf(ref));
		HNObject handle = ref.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// ownership passed to the returned object
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	NPlugin(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
