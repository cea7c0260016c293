/*
 * Registers a long-type class with its native type lookup, keeping a constructor only for concrete
 * classes.
 */
package com.pelnenor.lang;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class NLongTypeReg extends NTypeReg {

	private Constructor<? extends NLongType> constructor;

	public NLongTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<? extends NLongType> longTypeClass) {
		super(nativeTypeOf, longTypeClass);
		// For an abstract class constructor is left null, which callers of getConstructor must
		// handle.
		if (!Modifier.isAbstract(longTypeClass.getModifiers())) {
			constructor = NTypeMap.getLongTypeConstructor(longTypeClass);
		}
	}

	public Constructor<? extends NLongType> getConstructor() {
		return constructor;
	}
}
