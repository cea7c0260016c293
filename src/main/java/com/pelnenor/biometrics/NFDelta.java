/*
 * Holds a point (x, y) with three angles, each kept as a raw int and converted to and from radians
 * and degrees through NBiometricTypes by its own getter and setter pair. Class loading binds the
 * natives and registers the class with NTypeMap next to NFDeltaData. toString(String) passes the
 * fields to native code through a temporary NFDeltaData, and the nested finally blocks free the
 * native string, then the struct, then the configuration wrapper.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDeltaData;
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

public final class NFDelta {

	private static native int NFDeltaToStringN(NFDeltaData delta, HNString pszConfig, HNStringByReference phValue);
	static {
		// Natives must be bound before the NFDeltaTypeOf callback is given to NTypeMap.
		Native.register(NFDelta.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFDeltaTypeOf(pType);
			}}, NFDelta.class, NFDeltaData.class);
	}

	static native int NFDeltaTypeOf(HNObjectByReference pType);

	/**
	 * fromHandle takes over the handle; the finally block releases it through unref only if that
	 * call throws, since hValue is null on the normal path.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFDeltaTypeOf(hType));
		HNObject hValue = hType.getValue();
		try {
			NType value = NObject.fromHandle(hValue, true, true, NType.class);
			// ownership has passed to the returned object
			hValue = null;
			return value;
		} finally {
			NObject.unref(hValue);
		}
	}

	public short x;
	public short y;
	/**
	 * Each of the three angles uses the same raw unit as NBiometricTypes, and each is set and read
	 * on its own.
	 */
	public int angle1;
	public int angle2;
	public int angle3;

	public NFDelta() {
		this((short)0, (short)0);
	}

	public NFDelta(short x, short y) {
		// All three angles are stored as -1 when none is given.
		this(x, y, -1, -1, -1);
	}

	/**
	 * Each radians value is converted separately, so a caller must pass all three even when only
	 * one matters.
	 */
	public NFDelta(short x, short y, double angle1, double angle2, double angle3) {
		this(x, y, NBiometricTypes.angleFromRadians(angle1),
				   NBiometricTypes.angleFromRadians(angle2),
				   NBiometricTypes.angleFromRadians(angle3));
	}

	public NFDelta(short x, short y, int angle1, int angle2, int angle3) {
		this.x = x;
		this.y = y;
		this.angle1 = angle1;
		this.angle2 = angle2;
		this.angle3 = angle3;
	}

	/**
	 * Converts the stored raw value on each call; nothing is cached.
	 */
	public double getAngle1() {
		return NBiometricTypes.angleToRadians(angle1);
	}

	public float getAngle1Deg() {
		return NBiometricTypes.angleToDegrees(angle1);
	}

	public double getAngle2() {
		return NBiometricTypes.angleToRadians(angle2);
	}

	public float getAngle2Deg() {
		return NBiometricTypes.angleToDegrees(angle2);
	}

	public double getAngle3() {
		return NBiometricTypes.angleToRadians(angle3);
	}

	public float getAngle3Deg() {
		return NBiometricTypes.angleToDegrees(angle3);
	}

	public void setAngle1(double value) {
		this.angle1 = NBiometricTypes.angleFromRadians(value);
	}

	public void setAngle1Deg(float value) {
		this.angle1 = NBiometricTypes.angleFromDegrees(value);
	}

	public void setAngle2(double value) {
		this.angle2 = NBiometricTypes.angleFromRadians(value);
	}

	public void setAngle2Deg(float value) {
		this.angle2 = NBiometricTypes.angleFromDegrees(value);
	}

	public void setAngle3(double value) {
		this.angle3 = NBiometricTypes.angleFromRadians(value);
	}

	public void setAngle3Deg(float value) {
		this.angle3 = NBiometricTypes.angleFromDegrees(value);
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String configuration) {
		NStringWrapper hConfig = new NStringWrapper(configuration);
		try {
			NFDeltaData aDelta = new NFDeltaData();
			try {
				// The struct takes this object before the native call so the call sees the current
				// x, y and angle fields.
				aDelta.setObject(this);
				HNStringByReference hValue = new HNStringByReference();
				// The status code is checked before hValue is read, so a failed call never reaches
				// the string conversion.
				NResult.check(NFDeltaToStringN(aDelta, hConfig.getHandle(), hValue));
				HNString value = hValue.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					NTypes.free(value);
				}
			} finally {
				aDelta.dispose();
			}
		} finally {
			hConfig.dispose();
		}
	}
}
