package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents a fingerprint scanner device.
 *
 * @see NDevice
 */
public class NFScanner extends NDevice {

	static {
		// Binds the native methods before the type map below can call NFScannerTypeOf.
		Native.register(NFScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFScannerTypeOf(phType);
			}
		}, NFScanner.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NFScanner(handle, false);
			}
		});
	}

	static native int NFScannerTypeOf(HNObjectByReference phType);

	NFScanner(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

}
