package com.pelnenor.util;

import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.sun.jna.Pointer;

import java.lang.reflect.Method;

final class TheItemsToArray<E, S extends NStructure<E>> implements NSimpleReadOnlyCollection.ItemsToArray {

	final Class<E> cls;
	final Class<S> structureClass;
	final Method disposeMethod;

	public TheItemsToArray(Class<E> cls, Class<S> structureClass, Method disposeMethod) {
		this.cls = cls;
		this.structureClass = structureClass;
		this.disposeMethod = disposeMethod;
	}

	@Override
	public Object[] convert(Pointer value, int valueCount) {
		// The native buffer is wrapped only for this conversion, and array.dispose runs even if
		// the conversion throws.
		NStructureArray<E, S> array = new NStructureArray<>(cls, structureClass, value, valueCount, false, false, disposeMethod);
		try {
			return array.getObjectArray();
		} finally {
			array.dispose();
		}
	}
}
