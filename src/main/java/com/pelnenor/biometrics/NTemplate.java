/*
 * Wraps a native combined subject template handle. Loading the class binds its natives and
 * registers with NTypeMap a type callback and a handle factory, with no further classes listed.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Combined template of a subject, holding the templates of each modality.
 */
public final class NTemplate extends NObject {

	static {
		// Binding comes first, so NTemplateTypeOf is linked before the registered callback can
		// call it.
		Native.register(NTemplate.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NTemplateTypeOf(typeRef);
			}
		}, NTemplate.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NTemplate(handle, false);
			}
		});
	}

	static native int NTemplateTypeOf(HNObjectByReference typeRef);

	NTemplate(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

}
