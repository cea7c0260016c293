/*
 * Holds one feature point as four public mutable fields: code, x, y and confidence. It is a plain
 * Java object, not a native handle. It is registered with NTypeMap as a structure whose native
 * layout is NLFeaturePointData. toString(format) copies the fields into that structure and asks
 * native code to format them.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NLFeaturePointData;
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

public final class NLFeaturePoint {

	static {
		Native.register(NLFeaturePoint.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLFeaturePointTypeOf(typeRef);
			}
		}, NLFeaturePoint.class, NLFeaturePointData.class);
	}

	private static native int NLFeaturePointToStringN(NLFeaturePointData pFeaturePoint, HNString hString, HNStringByReference result);

	static native int NLFeaturePointTypeOf(HNObjectByReference pType);

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NLFeaturePointTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType result = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Java byte and short are signed, so values above 127 or 32767 in the native data appear
	 * negative here.
	 */
	public byte confidence;
	public short code;
	public short x;
	public short y;

	public NLFeaturePoint() {
		this((short)0, (short)0, (short)0);
	}

	public NLFeaturePoint(short code, short x, short y) {
		// Defaults confidence to (byte)0xFE, which Java stores as -2 because byte is signed.
		this(code, x, y, (byte)0xFE);
	}

	public NLFeaturePoint(short code, short x, short y, byte confidence) {
		super();
		this.code = code;
		this.x = x;
		this.y = y;
		this.confidence = confidence;
	}

	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * Copies this point into a temporary NLFeaturePointData, has native code format it with the
	 * wrapped format string, then converts the returned native string to a Java String.
	 */
	public final String toString(String format) {
		NStringWrapper hString = new NStringWrapper(format);
		try {
			NLFeaturePointData f = new NLFeaturePointData();
			try {
				f.setObject(this);
				HNStringByReference ref = new HNStringByReference();
				NResult.check(NLFeaturePointToStringN(f, hString.getHandle(), ref));
				HNString value = ref.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					// The native string is freed even when conversion throws; the nested finally
					// blocks then dispose the structure and the format wrapper in reverse order of
					// creation.
					NTypes.free(value);
				}
			} finally {
				f.dispose();
			}
		} finally {
			hString.dispose();
		}
	}

}
