/*
 * Holds a point (x, y) with one angle kept as a raw int, converts that angle to and from radians
 * and degrees through NBiometricTypes, and formats itself as text through the native library.
 * Loading the class binds its natives and registers it with NTypeMap next to NFCoreData.
 * toString(String) hands the fields to native code through a temporary NFCoreData and releases
 * what it acquires in reverse order.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFCoreData;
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

public final class NFCore {

	private static native int NFCoreToStringN(NFCoreData core, HNString pszConfig, HNStringByReference phValue);
	static {
		// The natives are bound before the callback that calls NFCoreTypeOf is handed to NTypeMap.
		Native.register(NFCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFCoreTypeOf(pType);
			}}, NFCore.class, NFCoreData.class);
	}

	static native int NFCoreTypeOf(HNObjectByReference pType);

	/**
	 * On success hValue is null by the time the finally block runs; if fromHandle throws, the
	 * handle is still held and is released through unref.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFCoreTypeOf(hType));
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
	 * Raw angle unit as NBiometricTypes converts it; the two-argument constructor stores -1 here.
	 */
	public int angle;

	public NFCore() {
		this((short)0, (short)0);
	}

	public NFCore(short x, short y) {
		this(x, y, -1);
	}

	/**
	 * The radians value is converted once, here, and only the converted int is kept, so getAngle
	 * may not return exactly angleRadians.
	 */
	public NFCore(short x, short y, double angleRadians) {
		this(x, y, NBiometricTypes.angleFromRadians(angleRadians));
	}

	public NFCore(short x, short y, int angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}

	public double getAngle() {
		return NBiometricTypes.angleToRadians(angle);
	}

	public float getAngleDeg() {
		return NBiometricTypes.angleToDegrees(angle);
	}

	public void setAngle(double value) {
		this.angle = NBiometricTypes.angleFromRadians(value);
	}

	public void setAngleDeg(float value) {
		this.angle = NBiometricTypes.angleFromDegrees(value);
	}

	@Override
	public String toString() {
		return toString(null);
	}

	public final String toString(String configuration) {
		NStringWrapper hConfig = new NStringWrapper(configuration);
		try {
			NFCoreData aCore = new NFCoreData();
			try {
				aCore.setObject(this);
				HNStringByReference hValue = new HNStringByReference();
				// The status code goes to NResult.check before the output handle is read.
				NResult.check(NFCoreToStringN(aCore, hConfig.getHandle(), hValue));
				HNString value = hValue.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					// The native string is freed even when conversion to a Java String throws.
					NTypes.free(value);
				}
			} finally {
				// Disposed after the result string is built, since the native call read from it.
				aCore.dispose();
			}
		} finally {
			hConfig.dispose();
		}
	}
}
