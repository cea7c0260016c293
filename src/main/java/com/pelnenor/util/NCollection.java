package com.pelnenor.util;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Registers the native collection type, which the native dictionary and array collection types
 * build on.
 */
public final class NCollection {

	static {
		Native.register(NCollection.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NCollectionTypeOf(typeRef);
			}
		}, NCollection.class);
	}

	private NCollection() {
	}

	/**
	 * Does nothing itself; calling it runs the static registration above first.
	 */
	static void ensureRegistered() {
	}

	static native int NCollectionTypeOf(HNObjectByReference typeRef);

}
