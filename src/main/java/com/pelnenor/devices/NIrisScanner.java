package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents an iris scanner device.
 *
 * @see NDevice
 */
public class NIrisScanner extends NDevice {

	static {
		// Binds the native methods before the type map below can call NIrisScannerTypeOf.
		Native.register(NIrisScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NIrisScannerTypeOf(phType);
			}
		}, NIrisScanner.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NIrisScanner(handle, false);
			}
		});
	}

	static native int NIrisScannerTypeOf(HNObjectByReference phType);

	NIrisScanner(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

}
