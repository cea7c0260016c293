package com.pelnenor.lang;

import com.pelnenor.jna.NStructure;

import java.lang.reflect.Method;

/**
 * Registration of a value class that is passed to native code through a structure class. The
 * structure's static dispose(Pointer) is looked up once here.
 */
@SuppressWarnings("rawtypes")
class NStructureReg extends NTypeReg {

	private final Class<? extends NStructure<?>> dataClass;
	private final Method disposeMethod;

	public NStructureReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls, Class<? extends NStructure<?>> dataClass) {
		super(nativeTypeOf, cls);
		if (dataClass == null) {
			throw new NullPointerException("dataClass");
		}
		this.dataClass = dataClass;
		this.disposeMethod = NTypeMap.getStructureDisposeMethod(dataClass);
	}

	/**
	 * Raw, so that it can stand for the element class of a structure array.
	 */
	@Override
	public Class getCls() {
		return super.getCls();
	}

	/**
	 * Raw, so that it can stand for the structure class of a structure array.
	 */
	public Class getDataClass() {
		return dataClass;
	}

	public Method getDisposeMethod() {
		return disposeMethod;
	}

}
