/*
 * Static-only holder for the native smart-card data elements type. Its initializer binds the one
 * native function and registers that type lookup in NTypeMap under NSmartCardsDataElements, and
 * nativeTypeOf wraps the returned type handle as an NType.
 */
package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * NSmartCardsDataElements represents a &lt;b&gt;Smart Cards Data Elements&lt;/b&gt;
 *
 */
public final class NSmartCardsDataElements {

	static {
		Native.register(NSmartCardsDataElements.class, NMedia.NATIVE_LIBRARY);

		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference hType) {
				return NSmartCardsDataElementsTypeOf(hType);
			}
		}, NSmartCardsDataElements.class);
	}

	/**
	 * No instances are ever built, so the NTypeMap registration above passes no factory for
	 * wrapping handles.
	 */
	private NSmartCardsDataElements() {
		// don't instantiate this class
	}

	static native int NSmartCardsDataElementsTypeOf(HNObjectByReference pType);

	/**
	 * Returns &lt;b&gt;N&lt;/b&gt; type used by this object.
	 *
	 * @return &lt;b&gt;N&lt;/b&gt; type used by this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NSmartCardsDataElementsTypeOf(hType));
		NType type = null;
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
			// Once fromHandle succeeds, the local is nulled so the finally block does not unref a
			// handle the NType now holds.
			handle = null;
		} finally {
			NObject.unref(handle);
		}
		return type;
	}
}
