/*
 * Registers an enum type under its native type-of callback and keeps two reflective methods that
 * NTypeMap finds for that enum when the registration is constructed.
 */
package com.pelnenor.lang;

import java.lang.reflect.Method;

class NEnumReg extends NTypeReg {

	private Method getMethod;
	private Method getSetMethod;

	/**
	 * Both lookups run once here, so the getters below return the cached Method objects.
	 */
	public <E extends Enum<E> & NEnum> NEnumReg(NCore.NativeTypeOf typeOf, Class<E> cls) {
		super(typeOf, cls);
		this.getMethod = NTypeMap.getEnumGetMethod(cls);
		this.getSetMethod = NTypeMap.getEnumGetSetMethod(cls);
	}

	public Method getGetMethod() {
		return getMethod;
	}

	public Method getGetSetMethod() {
		return getSetMethod;
	}

}
