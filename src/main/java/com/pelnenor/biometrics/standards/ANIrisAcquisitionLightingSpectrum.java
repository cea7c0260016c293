package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

//** Iris acquisition lighting spectral kind.
public enum ANIrisAcquisitionLightingSpectrum implements NEnum {

	/** 0 - Unspecified spectrum. */
	UNSPECIFIED(0x00),
	/** 1 - Near-infrared (NIR) light was used for image acquisition. */
	NIR(0x01),
	/** 2 - Visible (VIS) light was used for image acquisition. */
	VIS(0x02),
	/** 255 - Other source of lighting was used for image acquisition. */
	OTHER(0xFF);

	/**
	 * Built once when the class loads from every constant's getValue(). get() resolves native
	 * codes through it.
	 */
	private static final Map<Integer, ANIrisAcquisitionLightingSpectrum> lookup = NTypes.getEnumMap(ANIrisAcquisitionLightingSpectrum.class);

	private int value;

	/**
	 * Maps a native numeric code back to its constant; for example 0x01 gives NIR and 0xFF gives
	 * OTHER.
	 */
	public static ANIrisAcquisitionLightingSpectrum get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The native status is checked before pType is read, so no handle is wrapped after a
		// failed call.
		NResult.check(ANIrisAcquisitionLightingSpectrumTypeOf(pType));
		HNObject handle = pType.getValue();
		// If wrapping throws, the finally block releases the handle. On success the local is
		// cleared so it is released only once.
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private ANIrisAcquisitionLightingSpectrum(int value) {
		this.value = value;
	}

	static {
		// Must precede addEnum, because the callback calls the native method bound here.
		Native.register(ANIrisAcquisitionLightingSpectrum.class, NBiometrics.NATIVE_LIBRARY);
		// Callback that lets NTypeMap obtain this enum's native type descriptor.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANIrisAcquisitionLightingSpectrum.ANIrisAcquisitionLightingSpectrumTypeOf(pType);
			}
		}, ANIrisAcquisitionLightingSpectrum.class);
	}

	static native int ANIrisAcquisitionLightingSpectrumTypeOf(HNObjectByReference pType);

	@Override
	public int getValue() {
		return this.value;
	}

}
