/*
 * Wraps a native media source, created from a file, from a URL, or by enumerating devices, and
 * exposes its display name, id, media types and formats. The static factories pass flags to the
 * native library and wrap the handle it returns. Instance methods read or change the format for
 * one media type at a time. Handles, arrays and strings returned by native calls are turned into
 * Java values, and in finally blocks the native copies are freed or their ownership is handed
 * over, so nothing leaks when a call throws.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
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
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;

public final class NMediaSource extends NObject implements Cloneable {

	/**
	 * Bit flags combined with OR, so FLAG_DO_NOT_USE_DIRECT_SHOW | FLAG_ALLOW_DUPLICATE_DEVICES is
	 * 0x09; they go to enumDevices, fromFile and fromUrl.
	 */
	public static final int FLAG_DO_NOT_USE_DIRECT_SHOW = 0x01;
	public static final int FLAG_DO_NOT_USE_WINDOWS_MEDIA_FOUNDATION = 0x02;
	public static final int FLAG_PREFER_DIRECT_SHOW = 0x04;
	public static final int FLAG_ALLOW_DUPLICATE_DEVICES = 0x08;

	private static native int NMediaSourceCreateFromFileN(HNString fileName, int flags, HNObjectByReference pHandle);
	private static native int NMediaSourceCreateFromUrlN(HNString url, int flags, HNObjectByReference pHandle);
	private static native int NMediaSourceEnumDevices(int mediaType, int flags, PointerByReference ppDevices, IntByReference pDeviceCount);
	private static native int NMediaSourceGetCurrentFormat(HNObject handle, int mediaType, HNObjectByReference pCurrentFormat);
	private static native int NMediaSourceGetDisplayNameN(HNObject handle, HNStringByReference ppValue);
	private static native int NMediaSourceGetFormats(HNObject handle, int mediaType, PointerByReference ppFormats, IntByReference pFormatCount);
	private static native int NMediaSourceGetIdN(HNObject handle, HNStringByReference ppValue);
	private static native int NMediaSourceGetMediaType(HNObject handle, IntByReference pValue);
	private static native int NMediaSourceSetCurrentFormat(HNObject handle, int mediaType, HNObject hNewFormat);
	static native int NMediaSourceTypeOf(HNObjectByReference pType);

	static {
		Native.register(NMediaSource.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NMediaSourceTypeOf(pType);
			}

		}, NMediaSource.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMediaSource(handle, false);
			}

		}, NMediaFormat.class);
	}

	/**
	 * Same as the flags overload with flags 0.
	 */
	public static NMediaSource[] enumDevices(EnumSet<NMediaType> mediaType) {
		return enumDevices(mediaType, 0);
	}

	/**
	 * NTypes.getValue folds the media type set into one int. If building NObjectArray throws,
	 * deviceArray is still null and the raw handles are unrefed directly; otherwise the array is
	 * disposed only after getObjectArray has produced the Java array.
	 */
	public static NMediaSource[] enumDevices(EnumSet<NMediaType> mediaType, int flags) {
		PointerByReference pDevices = new PointerByReference();
		IntByReference pDeviceCount = new IntByReference();
		NResult.check(NMediaSourceEnumDevices(NTypes.getValue(mediaType), flags, pDevices, pDeviceCount));
		Pointer pDeviceArray = pDevices.getValue();
		int deviceCount = pDeviceCount.getValue();
		NObjectArray<NMediaSource> deviceArray = null;
		try {
			deviceArray = new NObjectArray<>(NMediaSource.class, pDeviceArray, deviceCount);
			return deviceArray.getObjectArray();
		} finally {
			if (deviceArray == null) {
				NObject.unrefArray(pDeviceArray, deviceCount);
			} else {
				deviceArray.dispose();
			}
		}
	}

	public static NMediaSource fromFile(String fileName) throws IOException {
		return fromFile(fileName, 0);
	}

	public static NMediaSource fromFile(String fileName, int flags) throws IOException {
		NMediaSource result;
		HNObjectByReference phHandle = new HNObjectByReference();
		NStringWrapper wFileName = new NStringWrapper(fileName);
		try {
			// The status passes through checkUnchecked, then checkIO, then checkAll. This chain is
			// what lets the method raise the IOException it declares.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaSourceCreateFromFileN(wFileName.getHandle(), flags, phHandle))));
			HNObject hHandle = phHandle.getValue();
			try {
				// Once the wrapper owns the handle the local is nulled, so the finally unrefs only
				// after a failed wrap; the file name wrapper is disposed in either case.
				result = fromHandle(hHandle, NMediaSource.class);
				// ownership of the handle passes to the returned object
				hHandle = null;
			} finally {
				unref(hHandle);
			}
		} finally {
			wFileName.dispose();
		}
		return result;
	}

	public static NMediaSource fromUrl(String url) throws IOException {
		return fromUrl(url, 0);
	}

	public static NMediaSource fromUrl(String url, int flags) throws IOException {
		NMediaSource result;
		HNObjectByReference phHandle = new HNObjectByReference();
		NStringWrapper wUrl = new NStringWrapper(url);
		try {
			// Uses the same nested status checks and handle handover as fromFile.
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NMediaSourceCreateFromUrlN(wUrl.getHandle(), flags, phHandle))));
			HNObject hHandle = phHandle.getValue();
			try {
				result = fromHandle(hHandle, NMediaSource.class);
				// ownership of the handle passes to the returned object
				hHandle = null;
			} finally {
				unref(hHandle);
			}
		} finally {
			wUrl.dispose();
		}
		return result;
	}

	public static NMediaSource fromUrl(URI url) throws IOException {
		return fromUrl(url, 0);
	}

	/**
	 * The explicit check names the parameter in the exception; the URI is then passed on as its
	 * string form.
	 */
	public static NMediaSource fromUrl(URI url, int flags) throws IOException {
		if (url == null) {
			throw new NullPointerException("url");
		}
		return fromUrl(url.toString(), flags);
	}

	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMediaSourceTypeOf(phType));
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

	NMediaSource(HNObject handle, boolean needRef) {
		super(handle, needRef);
	}

	/**
	 * mediaType must be non-null because its getValue is called. The returned handle is owned by
	 * the wrapper on success and unrefed if wrapping fails.
	 */
	public NMediaFormat getCurrentFormat(NMediaType mediaType) {
		NMediaFormat result;
		HNObjectByReference phCurrentFormat = new HNObjectByReference();
		NResult.check(NMediaSourceGetCurrentFormat(getHandle(), mediaType.getValue(), phCurrentFormat));
		HNObject hCurrentFormat = phCurrentFormat.getValue();
		try {
			result = fromHandle(hCurrentFormat, NMediaFormat.class);
			// ownership of the handle passes to the returned object
			hCurrentFormat = null;
		} finally {
			unref(hCurrentFormat);
		}
		return result;
	}

	/**
	 * Converts the native string and then frees it in finally, so the string is released even if
	 * conversion throws.
	 */
	public String getDisplayName() {
		HNStringByReference ppValue = new HNStringByReference();
		NResult.check(NMediaSourceGetDisplayNameN(getHandle(), ppValue));
		try {
			return NTypes.toString(ppValue.getValue());
		} finally {
			NTypes.free(ppValue.getValue());
		}
	}

	/**
	 * Uses the array handling of enumDevices: on a constructor failure the raw handles are
	 * unrefed, otherwise the NObjectArray is disposed after the Java array is taken.
	 */
	public NMediaFormat[] getFormats(NMediaType mediaType) {
		PointerByReference pFormats = new PointerByReference();
		IntByReference pFormatCount = new IntByReference();
		NResult.check(NMediaSourceGetFormats(getHandle(), mediaType.getValue(), pFormats, pFormatCount));
		Pointer pFormatArray = pFormats.getValue();
		int formatCount = pFormatCount.getValue();
		NObjectArray<NMediaFormat> formatArray = null;
		try {
			formatArray = new NObjectArray<>(NMediaFormat.class, pFormatArray, formatCount);
			return formatArray.getObjectArray();
		} finally {
			if (formatArray == null) {
				unrefArray(pFormatArray, formatCount);
			} else {
				formatArray.dispose();
			}
		}
	}

	public String getId() {
		HNStringByReference ppValue = new HNStringByReference();
		NResult.check(NMediaSourceGetIdN(getHandle(), ppValue));
		try {
			return NTypes.toString(ppValue.getValue());
		} finally {
			NTypes.free(ppValue.getValue());
		}
	}

	/**
	 * A source can report several media types, so the native int is decoded into a set by
	 * NMediaType.getSet.
	 */
	public EnumSet<NMediaType> getMediaType() {
		IntByReference pValue = new IntByReference();
		NResult.check(NMediaSourceGetMediaType(getHandle(), pValue));
		return NMediaType.getSet(pValue.getValue());
	}

	/**
	 * Only the given media type's format changes; newFormat reaches the native side through
	 * toHandle.
	 */
	public void setCurrentFormat(NMediaType mediaType, NMediaFormat newFormat) {
		NResult.check(NMediaSourceSetCurrentFormat(getHandle(), mediaType.getValue(), toHandle(newFormat)));
	}

}
