package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;

/**
 * Registration of one Java class against one native type. The native type handle is asked for
 * only when it is first needed, since registrations run in static blocks.
 */
class NTypeReg {

	private final NCore.NativeTypeOf nativeTypeOf;
	private final Class<?> cls;
	private HNObject typeHandle;

	public NTypeReg(NCore.NativeTypeOf nativeTypeOf, Class<?> cls) {
		if (nativeTypeOf == null) {
			throw new NullPointerException("nativeTypeOf");
		}
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		this.nativeTypeOf = nativeTypeOf;
		this.cls = cls;
	}

	public Class<?> getCls() {
		return cls;
	}

	/**
	 * The handle stays owned by the registration; wrap it with fromHandle(handle, false, ...).
	 */
	public synchronized HNObject getTypeHandle() {
		if (typeHandle == null) {
			HNObjectByReference phType = new HNObjectByReference();
			NResult.check(nativeTypeOf.typeOf(phType));
			typeHandle = phType.getValue();
		}
		return typeHandle;
	}

	/**
	 * Gives back the type handle; a later getTypeHandle asks for it again.
	 */
	synchronized void release() {
		HNObject handle = typeHandle;
		typeHandle = null;
		NObject.unref(handle);
	}

}
