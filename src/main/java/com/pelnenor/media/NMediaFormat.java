/*
 * Base wrapper for a native media format handle, holding the media type and subtype plus a
 * compatibility test; the audio and video formats extend it. Its registration with NTypeMap also
 * names NAudioFormat, NVideoFormat and NMediaTypes as further classes. The accessors are final and
 * each passes its native status to NResult.check, so subclasses share one implementation. The
 * constructor is package-private, so instances come only from code in this package or from the
 * registered factory.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

public class NMediaFormat extends NExpandableObject {

	private static native int NMediaFormatGetMediaSubtype(HNObject handle, IntByReference pValue);
	private static native int NMediaFormatGetMediaType(HNObject handle, IntByReference pValue);
	private static native int NMediaFormatIsCompatibleWith(HNObject handle, HNObject hFormat, BooleanByReference pValue);
	private static native int NMediaFormatSetMediaSubtype(HNObject handle, int value);
	static native int NMediaFormatTypeOf(HNObjectByReference pType);

	static {
		Native.register(NMediaFormat.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NMediaFormatTypeOf(pType);
			}

		}, NMediaFormat.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Wraps an existing handle with needRef false, the same as the subclasses'
				// factories.
				return new NMediaFormat(handle, false);
			}

		}, NAudioFormat.class, NVideoFormat.class, NMediaTypes.class);
	}

	/**
	 * The handle is cleared once the NType owns it; otherwise the finally unrefs it after a failed
	 * fromHandle.
	 */
	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMediaFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			type = fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
		} finally {
			unref(hType);
		}
		return type;
	}

	NMediaFormat(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	public final int getMediaSubtype() {
		IntByReference pValue = new IntByReference();
		NResult.check(NMediaFormatGetMediaSubtype(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * The native code comes back as an int and is converted with NMediaType.get.
	 */
	public final NMediaType getMediaType() {
		IntByReference pValue = new IntByReference();
		NResult.check(NMediaFormatGetMediaType(getHandle(), pValue));
		return NMediaType.get(pValue.getValue());
	}

	/**
	 * toHandle converts the other format into its native handle, and the native side writes the
	 * answer into a BooleanByReference.
	 */
	public final boolean isCompatibleWith(NMediaFormat format) {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NMediaFormatIsCompatibleWith(getHandle(), toHandle(format), pValue));
		return pValue.getValue();
	}

	/**
	 * Takes a raw subtype int, such as NAudioFormat.PCM, which equals 0x01.
	 */
	public final void setMediaSubtype(int value) {
		NResult.check(NMediaFormatSetMediaSubtype(getHandle(), value));
	}

}
