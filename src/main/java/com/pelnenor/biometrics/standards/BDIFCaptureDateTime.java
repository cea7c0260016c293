/*
 * Holds a BDIF capture date and time as seven public fields and formats it through the native
 * biometrics library. The static block binds the native methods and registers the class, its data
 * structure and its type lookup in the type map. `toString` loads the fields into a native
 * structure, calls the native formatter and turns the returned native string into a Java string.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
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

public final class BDIFCaptureDateTime {

	static {
		// Binds the native declarations below to the library; without it, calls to them fail with
		// UnsatisfiedLinkError.
		Native.register(BDIFCaptureDateTime.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference value) {
				return BdifCaptureDateTimeTypeOf(value);
			}
		}, BDIFCaptureDateTime.class, BDIFCaptureDateTimeData.class);
	}

	/**
	 * Values are stored as given, with no range checks.
	 */
	public BDIFCaptureDateTime(short year, byte month, byte day, byte hour, byte minute, byte second, short millisecond) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.millisecond = millisecond;
	}

	private static native int BdifCaptureDateTimeToStringN(BDIFCaptureDateTimeData captureDateTime, HNString pString, HNStringByReference captureDateTimeStr);

	static native int BdifCaptureDateTimeTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		// The result is checked before the handle is read.
		NResult.check(BdifCaptureDateTimeTypeOf(type));
		HNObject value = type.getValue();
		try {
			NType result = NObject.fromHandle(value, true, true, NType.class);
			// The returned NType now owns the handle
			value = null;
			return result;
		} finally {
			// On success `value` was set to null; if `fromHandle` threw, the handle is still held
			// here and is released.
			NObject.unref(value);
		}
	}

	public short year;
	public byte month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;
	public short millisecond;

	/**
	 * Each resource is released in a finally block, in reverse order of creation.
	 */
	public final String toString(String pString) {
		NStringWrapper fmt = new NStringWrapper(pString);
		try {
			BDIFCaptureDateTimeData data = new BDIFCaptureDateTimeData();
			try {
				data.setObject(this);
				HNStringByReference captureDateTimeStrRef = new HNStringByReference();
				NResult.check(BdifCaptureDateTimeToStringN(data, fmt.getHandle(), captureDateTimeStrRef));
				HNString captureDateTimeStr = captureDateTimeStrRef.getValue();
				try {
					return NTypes.toString(captureDateTimeStr);
				} finally {
					// Frees the native string even if the conversion throws.
					NTypes.free(captureDateTimeStr);
				}
			} finally {
				data.dispose();
			}
		} finally {
			fmt.dispose();
		}
	}

	@Override
	public String toString() {
		// Passes a null format, leaving the choice of format to the native call.
		return toString(null);
	}
}
