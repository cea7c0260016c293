package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Base class of every device that the device manager lists.
 *
 * @see NCaptureDevice
 * @see NFScanner
 * @see NIrisScanner
 */
public class NDevice extends NObject {

	static {
		// Binds the native methods before the type map below can call NDeviceTypeOf.
		Native.register(NDevice.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NDeviceTypeOf(phType);
			}
		}, NDevice.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDevice(handle, false);
			}
		}, NDeviceType.class);
	}

	static native int NDeviceTypeOf(HNObjectByReference phType);

	NDevice(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

}
