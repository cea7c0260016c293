/*
 * Wraps a native palm scanner handle as a subtype of NFScanner and adds no members of its own
 * beyond the type lookup. The static block binds the native type-of function and registers the
 * class with NTypeMap, so that handles of this native type are wrapped as NPalmScanner.
 * nativeTypeOf returns the native type as an NType.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Represents a palm scanner device.
 *
 * @see NDevice
 * @see NFScanner
 */
public final class NPalmScanner extends NFScanner {

	static {
		// Must run before NPalmScannerTypeOf is called.
		Native.register(NPalmScanner.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference phType) {
				return NPalmScannerTypeOf(phType);
			}
		}, NPalmScanner.class, new FromHandle() {
			public NObject fromHandle(HNObject hObject) {
				// Wrappers made through the type map pass false for takeOwnership.
				return new NPalmScanner(hObject, false);
			}
		});
	}

	NPalmScanner(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NPalmScannerTypeOf(phType));
		final HNObject hType = phType.getValue();
		// If fromHandle throws, the finally block unrefs the raw type handle; on success the
		// returned NType keeps it.
		boolean success = false;
		try {
			final NType type = fromHandle(hType, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(hType);
			}
		}
	}

	static native int NPalmScannerTypeOf(HNObjectByReference phPalmScanner);

}
