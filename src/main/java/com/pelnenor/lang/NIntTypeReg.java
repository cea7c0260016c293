/*
 * Registers an integer-type class with its native type lookup, keeping a constructor only for
 * concrete classes.
 */
package com.pelnenor.lang;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

class NIntTypeReg extends NTypeReg {

	private Constructor<? extends NIntType> constructor;

	public NIntTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<? extends NIntType> intTypeClass) {
		super(nativeTypeOf, intTypeClass);
		// Abstract classes cannot be instantiated, so constructor stays null and getConstructor
		// returns null.
		if (!Modifier.isAbstract(intTypeClass.getModifiers())) {
			constructor = NTypeMap.getIntTypeConstructor(intTypeClass);
		}
	}

	public Constructor<? extends NIntType> getConstructor() {
		return constructor;
	}
}
