/*
 * Registers a 16-bit value class with its native type and, unless the class is abstract, keeps the
 * constructor that NTypeMap finds for it.
 */
package com.pelnenor.lang;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class NShortTypeReg extends NTypeReg {

	private Constructor<? extends NShortType> constructor;

	public NShortTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<? extends NShortType> shortTypeClass) {
		super(nativeTypeOf, shortTypeClass);
		if (!Modifier.isAbstract(shortTypeClass.getModifiers())) {
			constructor = NTypeMap.getShortTypeConstructor(shortTypeClass);
		}
	}

	/**
	 * Null for an abstract class, since no constructor is looked up then.
	 */
	public Constructor<? extends NShortType> getConstructor() {
		return constructor;
	}
}
