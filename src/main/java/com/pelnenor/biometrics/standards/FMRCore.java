/*
 * Holds a minutia position as x and y, plus an angle stored as a raw integer whose meaning depends
 * on a BDIF standard. Getters and setters convert that integer to or from radians or degrees
 * through BDIFTypes, either for a chosen standard or for fixed ISO or ANSI. Text formatting copies
 * the fields into a native data structure and asks the library to format them.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.FMRCoreData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class FMRCore {

	public short x;
	public short y;

	/**
	 * Raw encoded value; read it through the converting getters, because the same integer gives
	 * different angles under ISO and ANSI.
	 */
	public int angle;

	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * Resources are released in reverse order of creation: the native string first, then the
	 * structure copy, then the format wrapper, so none leaks when check throws.
	 */
	public final String toString(String format) {
		NStringWrapper pFormat = new NStringWrapper(format);
		try {
			FMRCoreData data = new FMRCoreData();
			try {
				data.setObject(FMRCore.this);
				HNStringByReference sRef = new HNStringByReference();
				int result = FmrCoreToStringN(data, pFormat.getHandle(), sRef);
				NResult.check(result);
				HNString hValue = sRef.getValue();
				try {
					return NTypes.toString(hValue);
				} finally {
					NTypes.free(hValue);
				}
			} finally {
				data.dispose();
			}
		} finally {
			pFormat.dispose();
		}
	}

	private static native int FmrCoreToStringN(FMRCoreData data, HNString pFormat, HNStringByReference pString);

	/**
	 * Converts the stored integer using the standard passed in, so callers must know which
	 * standard the value was encoded for.
	 */
	public double getAngle(BDIFStandard standard) {
		return BDIFTypes.angleToRadians(angle, standard);
	}

	public float getAngleDeg(BDIFStandard standard) {
		return BDIFTypes.angleToDegrees(angle, standard);
	}

	public double getIsoAngle() {
		return BDIFTypes.angleToRadians(angle, BDIFStandard.ISO);
	}

	public float getIsoAngleDeg() {
		return BDIFTypes.angleToDegrees(angle, BDIFStandard.ISO);
	}

	public double getAnsiAngle() {
		return BDIFTypes.angleToRadians(angle, BDIFStandard.ANSI);
	}

	public float getAnsiAngleDeg() {
		return BDIFTypes.angleToDegrees(angle, BDIFStandard.ANSI);
	}

	public void setAngle(double angle, BDIFStandard standard) {
		this.angle = BDIFTypes.angleFromRadians(angle, standard);
	}

	public void setAngleDeg(float angle, BDIFStandard standard) {
		this.angle = BDIFTypes.angleFromDegrees(angle, standard);
	}

	public void setIsoAngle(double angle) {
		this.angle = BDIFTypes.angleFromRadians(angle, BDIFStandard.ISO);
	}

	public void setIsoAngleDeg(float angle) {
		this.angle = BDIFTypes.angleFromDegrees(angle, BDIFStandard.ISO);
	}

	public void setAnsiAngle(double angle) {
		this.angle = BDIFTypes.angleFromRadians(angle, BDIFStandard.ANSI);
	}

	public void setAnsiAngleDeg(float angle) {
		this.angle = BDIFTypes.angleFromDegrees(angle, BDIFStandard.ANSI);
	}

	public FMRCore() {
		this((short) 0, (short) 0);
	}

	public FMRCore(short x, short y) {
		// Stores -1 directly as the raw angle, without conversion through any standard.
		this(x, y, -1);
	}

	public FMRCore(short x, short y, double angle, BDIFStandard standard) {
		this(x, y, BDIFTypes.angleFromRadians(angle, standard));
	}

	public FMRCore(short x, short y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	static {
		Native.register(FMRCore.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the structure type and pairs FMRCore with FMRCoreData, the structure used when
		// fields cross to native code.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return FmrCoreTypeOf(pType);
			}
		}, FMRCore.class, FMRCoreData.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		int result = FmrCoreTypeOf(pType);
		NResult.check(result);
		HNObject value = pType.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	static native int FmrCoreTypeOf(HNObjectByReference pType);
}
