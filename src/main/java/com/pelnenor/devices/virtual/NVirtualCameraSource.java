/*
 * Binds the native virtual camera source, which is attached to a device manager, exposes an
 * NCamera, and accepts image or file samples pushed with a timestamp and duration. The static
 * block registers the native methods and maps the native type to this class with a factory that
 * wraps handles. Every native call's result code goes through NResult.check before any output
 * value is read. Methods that receive a handle set their local to null once it is wrapped, so the
 * finally block releases the handle only when wrapping failed.
 */
package com.pelnenor.devices.virtual;

import com.pelnenor.devices.NCamera;
import com.pelnenor.devices.NDeviceManager;
import com.pelnenor.devices.NDevices;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public class NVirtualCameraSource extends NObject {

	static {
		// Binds this class's native methods to the devices native library.
		Native.register(NVirtualCameraSource.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NVirtualCameraSourceTypeOf(pType);
			}
		}, NVirtualCameraSource.class,
				new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passing false means the wrapper takes the reference the handle already holds
				// instead of adding another.
				return new NVirtualCameraSource(handle, false);
			}
		});
	}

	NVirtualCameraSource(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NVirtualCameraSourceConnect(HNObject deviceManager, HNObjectByReference pSource);

	private static native int NVirtualCameraSourceGetCamera(HNObject handle, HNObjectByReference pCamera);

	private static native int NVirtualCameraSourcePushFileSample(HNObject handle, HNString filename,
			long timestamp, long duration, IntByReference pStatus);

	private static native int NVirtualCameraSourcePushSample(HNObject handle, HNObject image, long timestamp,
			long duration, IntByReference pStatus);

	static native int NVirtualCameraSourceTypeOf(HNObjectByReference pType);

	public static NVirtualCameraSource Connect(NDeviceManager deviceManager) {
		HNObjectByReference pValue = new HNObjectByReference();
		// The result is checked before pValue is read, so a failed connect never yields a handle
		// to wrap.
		NResult.check(NVirtualCameraSourceConnect(toHandle(deviceManager), pValue));
		HNObject handle = pValue.getValue();
		try {
			NVirtualCameraSource source = fromHandle(handle, NVirtualCameraSource.class);
			// Ownership moves to the wrapper; if fromHandle throws, handle is still set and the
			// finally block unreferences it.
			handle = null;
			return source;
		} finally {
			unref(handle);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(NVirtualCameraSourceTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			hType = null;
			return type;
		} finally {
			unref(hType);
		}
	}

	public NCamera getCamera() {
		HNObjectByReference pScannerObject = new HNObjectByReference();
		NResult.check(NVirtualCameraSourceGetCamera(getHandle(), pScannerObject));
		HNObject handle = pScannerObject.getValue();
		try {
			NCamera camera = fromHandle(handle, NCamera.class);
			handle = null;
			return camera;
		} finally {
			unref(handle);
		}
	}

	public int pushSample(NImage image, long timestamp, long duration) {
		IntByReference intByReference = new IntByReference();
		// The returned status comes from the pStatus out parameter and is separate from the result
		// code checked here.
		NResult.check(NVirtualCameraSourcePushSample(getHandle(), toHandle(image), timestamp, duration, intByReference));
		return intByReference.getValue();
	}

	public int pushSample(String filePath, long timestamp, long duration) {
		IntByReference intByReference = new IntByReference();
		// The path is turned into a native string handle that is disposed in the finally block
		// even when the check throws.
		NStringWrapper filePathWrapper = new NStringWrapper(filePath);
		try {
			NResult.check(NVirtualCameraSourcePushFileSample(getHandle(), filePathWrapper.getHandle(), timestamp, duration, intByReference));
			return intByReference.getValue();
		} finally {
			filePathWrapper.dispose();
		}
	}

}
