/*
 * Holds one minutia as plain mutable fields and, on class load, registers FMRMinutia with NTypeMap
 * as a structure type backed by FMRMinutiaData, which copies the fields to and from a 16-byte
 * native block.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRMinutiaData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Minutia point with its angle kept in the raw unit of a BDIF standard, as in FMRCore.
 */
public final class FMRMinutia {

	public short x;
	public short y;
	/**
	 * Must be non-null when written to native memory, because FMRMinutiaData throws
	 * NullPointerException for a null type.
	 */
	public BDIFFPMinutiaType type;
	public int angle;
	public byte quality;

	public FMRMinutia(short x, short y, BDIFFPMinutiaType type, int angle, byte quality) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.quality = quality;
	}

	static {
		Native.register(FMRMinutia.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FmrMinutiaTypeOf(pType);
			}
		}, FMRMinutia.class, FMRMinutiaData.class);
	}

	static native int FmrMinutiaTypeOf(HNObjectByReference pType);
}
