/*
 * Represents a CBEFF time interval whose two ends are kept as native date values in long fields.
 * Conversion from and to java.util.Date happens at each constructor, getter and setter call. The
 * static block binds the native type function and registers this class together with
 * CBEFFTimeIntervalData with NTypeMap, and nativeTypeOf returns the wrapped native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.CBEFFTimeIntervalData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Date;

public final class CBEFFTimeInterval {
	private long from = 0;
	private long to = 0;

	/**
	 * @param from start of the interval
	 * @param to end of the interval
	 */
	public CBEFFTimeInterval(Date from, Date to) {
		// Both ends go through the same false-flag conversion that the getters and setters use, so
		// a stored value reads back through the matching mode.
		this.from = NTypes.toNativeDate(from, false);
		this.to = NTypes.toNativeDate(to, false);
	}

	static {
		Native.register(CBEFFTimeInterval.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return CbeffTimeIntervalTypeOf(hType);
			}
		}, CBEFFTimeInterval.class, CBEFFTimeIntervalData.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ahType = new HNObjectByReference();
		NResult.check(CbeffTimeIntervalTypeOf(ahType));
		HNObject hType = ahType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership passed to the returned object
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	/**
	 * The Date is rebuilt from the stored long on every call, so changing the returned object
	 * cannot alter this interval.
	 */
	public Date getFrom() {
		return NTypes.toDate(from, false);
	}

	public Date getTo() {
		return NTypes.toDate(to, false);
	}

	/**
	 * Only the converted long is kept, so later changes to the passed Date have no effect on the
	 * interval.
	 */
	public void setFrom(Date from) {
		this.from = NTypes.toNativeDate(from, false);
	}

	public void setTo(Date to) {
		this.to = NTypes.toNativeDate(to, false);
	}

	static native int CbeffTimeIntervalTypeOf(HNObjectByReference hType);

}
