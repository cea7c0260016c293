/*
 * Holds one minutia as public fields (position, type, a one-byte angle, quality, curvature and g)
 * and connects it to the native library named by NBiometrics.NATIVE_LIBRARY. Loading the class
 * binds its native methods and pairs it with NFMinutiaData in NTypeMap. Angles are stored as
 * bytes: the radian and degree overloads convert through NBiometricTypes and reject negative
 * results. toString copies the fields into an NFMinutiaData, has native code format them, and
 * frees every native resource before it returns.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class NFMinutia {
	static {
		// Binds the native methods declared in this class to the native library, so they can be
		// called once the class is initialized.
		Native.register(NFMinutia.class, NBiometrics.NATIVE_LIBRARY);
		// Pairs this class with its NFMinutiaData structure and gives NTypeMap a callback that
		// fetches the native type handle.
		NTypeMap.addStructure(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFMinutiaTypeOf(typeRef);
			}
		}, NFMinutia.class, NFMinutiaData.class);
	}

	public short x;
	public short y;
	public NFMinutiaType type;
	public byte angle;
	public byte quality;
	public short curvature;
	public short g;

	public NFMinutia() {
		this((short) 0, (short) 0, NFMinutiaType.UNKNOWN, (byte) 0);
	}

	public NFMinutia(short x, short y, NFMinutiaType type, byte angle) {
		// Fields that are left out default to quality 0, and to 255 for both curvature and g.
		this(x, y, type, angle, (byte) 0, (short) 255, (short) 255);
	}

	public NFMinutia(short x, short y, NFMinutiaType type, byte angle,
			byte quality, short curvature, short g) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.angle = angle;
		this.quality = quality;
		this.curvature = curvature;
		this.g = g;
	}

	/**
	 * Throws IllegalArgumentException for a negative converted angle; otherwise the cast keeps
	 * only the low eight bits, so 200 is stored as byte -56.
	 */
	private static byte checkAngle(int angle) {
		if (angle < 0) {
			throw new IllegalArgumentException("Invalid angle");
		}
		return (byte) angle;
	}

	public NFMinutia(short x, short y, NFMinutiaType type, double angle) {
		this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), (byte) 0, (short) 255, (short) 255);
	}

	public NFMinutia(short x, short y, NFMinutiaType type, double angle,
			byte quality, short curvature, short g) {
		this(x, y, type, checkAngle(NBiometricTypes.angleFromRadians(angle)), quality, curvature, g);
	}

	static native int NFMinutiaTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFMinutiaTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType nativeType = NObject.fromHandle(value, true, true, NType.class);
			// the handle is released here only when fromHandle fails
			value = null;
			return nativeType;
		} finally {
			NObject.unref(value);
		}
	}

	public double getAngle() {
		return NBiometricTypes.angleToRadians(angle);
	}

	public float getAngleDeg() {
		return NBiometricTypes.angleToDegrees(angle);
	}

	/**
	 * If the conversion is negative, checkAngle throws and the field keeps its old value.
	 */
	public void setAngle(double angle) {
		this.angle = checkAngle(NBiometricTypes.angleFromRadians(angle));
	}

	public void setAngleDeg(float angle) {
		this.angle = checkAngle(NBiometricTypes.angleFromDegrees(angle));
	}

	private static native int NFMinutiaToStringN(NFMinutiaData data, HNString rPtr, HNStringByReference pRetVal);

	public final String toString(String rPtr) {
		NStringWrapper rPtrWrapped = new NStringWrapper(rPtr);
		try {
			// The nested finally blocks free the returned string, then the structure, then the
			// wrapper, in that order, even when the native call or the conversion throws.
			NFMinutiaData data = new NFMinutiaData();
			try {
				data.setObject(this);

				HNStringByReference pRetValRef = new HNStringByReference();
				NResult.check(NFMinutiaToStringN(data,
						rPtrWrapped.getHandle(), pRetValRef));
				HNString value = pRetValRef.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					NTypes.free(value);
				}
			} finally {
				data.dispose();
			}
		} finally {
			rPtrWrapped.dispose();
		}
	}

	@Override
	public String toString() {
		return toString(null);
	}
}
