/*
 * Ties each device object to a native pointer: the constructor registers the pointer in a static
 * Hashtable, fromHandle looks the device up by it, and dispose unregisters and frees it.
 */
package com.pelnenor.devices.impl;

import com.pelnenor.lang.NAbstractDisposable;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Pointer;

import java.util.Hashtable;

public abstract class NDMDevice extends NAbstractDisposable {
	private static final Hashtable<Pointer, Object> objectMap = new Hashtable<Pointer, Object>();

	/**
	 * A null or unregistered handle gives null, and a device of another class throws
	 * ClassCastException.
	 */
	public static <T extends NDMDevice> T fromHandle(Pointer handle, Class<T> cls) {
		if (cls == null) throw new NullPointerException("cls");
		return handle == Pointer.NULL ? null : cls.cast(objectMap.get(handle));
	}
	private Pointer handle;

	protected NDMDevice() {
		handle = NTypes.getPointerForObject(this);
		objectMap.put(handle, this);
	}

	@Override
	protected void dispose(boolean disposing) {
		if (!isDisposed()) {
			objectMap.remove(handle);
			NTypes.freeObjectPointer(handle);
			handle = null;
		}
	}

	public Pointer getHandle() {
		check();
		return handle;
	}

}
