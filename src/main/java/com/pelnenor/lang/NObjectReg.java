package com.pelnenor.lang;

/**
 * Registration of an NObject class with the factory that wraps native handles of its type.
 */
class NObjectReg extends NTypeReg {

	private final NObject.FromHandle fromHandle;

	public NObjectReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, NObject.FromHandle fromHandle) {
		super(nativeTypeOf, cls);
		if (fromHandle == null) {
			throw new NullPointerException("fromHandle");
		}
		this.fromHandle = fromHandle;
	}

	public NObject.FromHandle getFromHandle() {
		return fromHandle;
	}

}
