/*
 * Mutable holder of x and y as shorts plus three int angles, registered with NTypeMap as a
 * structure paired with FMRDeltaData. Natives are bound first because the registered callback
 * calls FmrDeltaTypeOf.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRDeltaData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Delta point with three angles kept in the raw unit of a BDIF standard, as in FMRCore.
 */
public final class FMRDelta {

	public short x;
	public short y;
	public int angle1;
	public int angle2;
	public int angle3;

	/**
	 * Stores the arguments as given, with no range checks; the short type limits x and y to
	 * -32768..32767.
	 */
	public FMRDelta(short x, short y, int angle1, int angle2, int angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

	static {
		Native.register(FMRDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FmrDeltaTypeOf(pType);
			}
		}, FMRDelta.class, FMRDeltaData.class);
	}

	static native int FmrDeltaTypeOf(HNObjectByReference pType);
}
