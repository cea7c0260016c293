/*
 * Registers a byte type and caches its constructor only for non-abstract classes, so
 * getConstructor() returns null for abstract ones.
 */
package com.pelnenor.lang;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class NByteTypeReg extends NTypeReg {

	private Constructor<? extends NByteType> constructor;

	public NByteTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<? extends NByteType> type) {
		super(nativeTypeOf, type);
		if (!Modifier.isAbstract(type.getModifiers())) {
			this.constructor = NTypeMap.getByteTypeConstructor(type);
		}
	}

	public Constructor<? extends NByteType> getConstructor() {
		return this.constructor;
	}
}
