/*
 * Holds a point (x, y) with no angle and formats it as text through the native library via a
 * temporary NFDoubleCoreData. Loading the class binds its natives and registers it with NTypeMap;
 * the three finally blocks in toString(String) free the native string, the struct and the
 * configuration wrapper in that order.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFDoubleCoreData;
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

public final class NFDoubleCore {

	private static native int NFDoubleCoreToStringN(NFDoubleCoreData doubleCore, HNString pszConfig, HNStringByReference phValue);
	static {
		// Bind the natives before handing the NFDoubleCoreTypeOf callback to NTypeMap.
		Native.register(NFDoubleCore.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NFDoubleCoreTypeOf(pType);
			}}, NFDoubleCore.class, NFDoubleCoreData.class);
	}

	static native int NFDoubleCoreTypeOf(HNObjectByReference pType);

	/**
	 * The handle belongs to the returned NType on success; if fromHandle throws, unref releases it
	 * in the finally block.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NFDoubleCoreTypeOf(hType));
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
	 * Both coordinates default to zero.
	 */
	public NFDoubleCore() {
		this((short)0, (short)0);
	}

	public NFDoubleCore(short x, short y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		// Passes a null configuration to the native formatter.
		return toString(null);
	}

	public final String toString(String configuration) {
		NStringWrapper hConfig = new NStringWrapper(configuration);
		try {
			NFDoubleCoreData aDoubleCore = new NFDoubleCoreData();
			try {
				aDoubleCore.setObject(this);
				HNStringByReference hValue = new HNStringByReference();
				// NResult.check sees the status code before the output handle is read.
				NResult.check(NFDoubleCoreToStringN(aDoubleCore, hConfig.getHandle(), hValue));
				HNString value = hValue.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					NTypes.free(value);
				}
			} finally {
				aDoubleCore.dispose();
			}
		} finally {
			hConfig.dispose();
		}
	}
}
