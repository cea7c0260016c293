package com.pelnenor.devices.virtual;

import com.pelnenor.biometrics.NBiometricTypes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMediaFormat;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * Represents virtual devices, which are capable of providing video and audio streams.
 */
public final class NVirtualDevice extends NObject {

	static {
		// Runs once at class load. It binds the natives, then registers this type so native
		// handles can be wrapped as NVirtualDevice. The listed enum and media classes are
		// registered along with it.
		try {
			// Binds every static native method in this class to NdmVirtual.NATIVE_LIBRARY. Without
			// it, the first native call fails with UnsatisfiedLinkError.
			Native.register(NVirtualDevice.class, NdmVirtual.NATIVE_LIBRARY);
			NTypeMap.add(new NCore.NativeTypeOf() {
				// Lets the type map ask the native side for this class's type id through
				// NVirtualDeviceTypeOf.
				public int typeOf(HNObjectByReference ref) {
					return NVirtualDeviceTypeOf(ref);
				}
			},
			NVirtualDevice.class, new NObject.FromHandle() { public NObject fromHandle(HNObject handle) { return new NVirtualDevice(handle, false); } }, NDeviceType.class, NVirtualDeviceOption.class, NMediaFormat.class, NBiometricTypes.class);
		} catch (Throwable th) {
			// Any failure leaves the class unusable. Later references to it in the same class
			// loader raise NoClassDefFoundError instead.
			throw new ExceptionInInitializerError(th);
		}
	}

	/**
	 * The collection fields are assigned by the handle constructor, which the public one calls.
	 * Each getter returns the same instance on every call.
	 */
	private NVirtualDevice$SourceCollection sources;

	private NVirtualDevice$AudioFormatCollection audioFormats;

	private NVirtualDevice$VideoFormatCollection videoFormats;

	private NVirtualDevice$FingerPositionCollection fingerPositions;

	private NVirtualDevice$IrisPositionCollection irisPositions;

	private NVirtualDevice$ImpressionTypeCollection impressionTypes;

	/**
	 * Initializes new instance with default values.
	 */
	public NVirtualDevice() {
		// this(...) must come first, so the native handle exists before any collection is bound to
		// this device.
		this(create(), true);
	}

	/**
	 * The factory registered in the static block wraps existing handles with this constructor and
	 * passes false.
	 */
	NVirtualDevice(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
		// Each collection gets this device as both its device and its owner, so all their native
		// calls run against this handle.
		sources = new NVirtualDevice$SourceCollection(this, this);
		audioFormats = new NVirtualDevice$AudioFormatCollection(this, this);
		videoFormats = new NVirtualDevice$VideoFormatCollection(this, this);
		fingerPositions = new NVirtualDevice$FingerPositionCollection(this, this);
		irisPositions = new NVirtualDevice$IrisPositionCollection(this, this);
		impressionTypes = new NVirtualDevice$ImpressionTypeCollection(this, this);
	}

	/**
	 * These natives are package-private because the collection classes call them. Each returns a
	 * result code: methods here pass it to NResult.check, and the collections return it to their
	 * base class.
	 */
	static native int NVirtualDeviceAddAudioFormat(HNObject pDevice, HNObject audioFormat, IntByReference addedAt);

	static native int NVirtualDeviceAddSourceN(HNObject pDevice, HNString source, IntByReference addedAt);

	static native int NVirtualDeviceAddSupportedFingerPosition(HNObject pDevice, int position, IntByReference addedAt);

	static native int NVirtualDeviceAddSupportedImpressionType(HNObject pDevice, int impressionType, IntByReference addedAt);

	static native int NVirtualDeviceAddSupportedIrisPosition(HNObject pDevice, int position, IntByReference addedAt);

	static native int NVirtualDeviceAddVideoFormat(HNObject pDevice, HNObject videoFormat, IntByReference addedAt);

	static native int NVirtualDeviceClearAudioFormats(HNObject pDevice);

	static native int NVirtualDeviceClearSources(HNObject pDevice);

	static native int NVirtualDeviceClearSupportedFingerPositions(HNObject pDevice);

	static native int NVirtualDeviceClearSupportedImpressionTypes(HNObject pDevice);

	static native int NVirtualDeviceClearSupportedIrisPositions(HNObject pDevice);

	static native int NVirtualDeviceClearVideoFormats(HNObject pDevice);

	/**
	 * Private natives serve only the properties of this class.
	 */
	private static native int NVirtualDeviceCreate(HNObjectByReference pDevice);

	static native int NVirtualDeviceGetAudioFormat(HNObject pDevice, int index, HNObjectByReference audioFormat);

	static native int NVirtualDeviceGetAudioFormatCount(HNObject pDevice, IntByReference pCount);

	private static native int NVirtualDeviceGetCurrentFormat(HNObject pDevice, HNObjectByReference pCurrentFormat);

	private static native int NVirtualDeviceGetDeviceType(HNObject pDevice, IntByReference pType);

	private static native int NVirtualDeviceGetDisplayName(HNObject pDevice, HNStringByReference pDisplayName);

	private static native int NVirtualDeviceGetIsPluggedIn(HNObject pDevice, BooleanByReference pIsPluggedIn);

	private static native int NVirtualDeviceGetOptions(HNObject pDevice, IntByReference pOptions);

	static native int NVirtualDeviceGetSource(HNObject pDevice, int index, HNStringByReference source);

	static native int NVirtualDeviceGetSourceCount(HNObject pDevice, IntByReference pCount);

	static native int NVirtualDeviceGetSupportedFingerPosition(HNObject pDevice, int index, IntByReference outPosition);

	static native int NVirtualDeviceGetSupportedFingerPositionCount(HNObject pDevice, IntByReference outCount);

	/**
	 * Bulk read into a caller-supplied array; bufferSize gives its capacity.
	 */
	static native int NVirtualDeviceGetSupportedFingerPositions(HNObject pDevice, NEnumArray<NFPosition> outArray, int bufferSize);

	static native int NVirtualDeviceGetSupportedImpressionType(HNObject pDevice, int index, IntByReference outImpresstionType);

	static native int NVirtualDeviceGetSupportedImpressionTypeCount(HNObject pDevice, IntByReference outCount);

	static native int NVirtualDeviceGetSupportedImpressionTypes(HNObject pDevice, NEnumArray<NFImpressionType> outArray, int bufferSize);

	static native int NVirtualDeviceGetSupportedIrisPosition(HNObject pDevice, int index, IntByReference outPosition);

	static native int NVirtualDeviceGetSupportedIrisPositionCount(HNObject pDevice, IntByReference outCount);

	static native int NVirtualDeviceGetSupportedIrisPositions(HNObject pDevice, NEnumArray<NEPosition> outArray, int bufferSize);

	static native int NVirtualDeviceGetVideoFormat(HNObject pDevice, int index, HNObjectByReference videoFormat);

	static native int NVirtualDeviceGetVideoFormatCount(HNObject pDevice, IntByReference pCount);

	static native int NVirtualDeviceInsertAudioFormat(HNObject pDevice, int index, HNObject audioFormat);

	static native int NVirtualDeviceInsertSourceN(HNObject pDevice, int index, HNString source);

	static native int NVirtualDeviceInsertSupportedFingerPosition(HNObject pDevice, int index, int position);

	static native int NVirtualDeviceInsertSupportedImpressionType(HNObject pDevice, int index, int impressionType);

	static native int NVirtualDeviceInsertSupportedIrisPosition(HNObject pDevice, int index, int irisPosition);

	static native int NVirtualDeviceInsertVideoFormat(HNObject pDevice, int index, HNObject videoFormat);

	static native int NVirtualDeviceRemoveAudioFormat(HNObject pDevice, int index);

	static native int NVirtualDeviceRemoveSource(HNObject pDevice, int index);

	static native int NVirtualDeviceRemoveSupportedFingerPosition(HNObject pDevice, int index);

	static native int NVirtualDeviceRemoveSupportedImpressionType(HNObject pDevice, int index);

	static native int NVirtualDeviceRemoveSupportedIrisPosition(HNObject pDevice, int index);

	static native int NVirtualDeviceRemoveVideoFormat(HNObject pDevice, int index);

	static native int NVirtualDeviceSetAudioFormat(HNObject pDevice, int index, HNObject audioFormat);

	private static native int NVirtualDeviceSetCurrentFormat(HNObject pDevice, HNObject currentFormat);

	private static native int NVirtualDeviceSetDeviceType(HNObject pDevice, int type);

	private static native int NVirtualDeviceSetDisplayName(HNObject pDevice, HNString displayName);

	/**
	 * Takes a Boolean, so the boolean passed by setPluggedIn is autoboxed on the call.
	 */
	private static native int NVirtualDeviceSetIsPluggedIn(HNObject pDevice, Boolean isPluggedIn);

	private static native int NVirtualDeviceSetOptions(HNObject pDevice, int options);

	static native int NVirtualDeviceSetSourceN(HNObject pDevice, int index, HNString source);

	static native int NVirtualDeviceSetSupportedFingerPosition(HNObject pDevice, int index, int position);

	static native int NVirtualDeviceSetSupportedImpressionType(HNObject pDevice, int index, int impressionType);

	static native int NVirtualDeviceSetSupportedIrisPosition(HNObject pDevice, int index, int irisPosition);

	static native int NVirtualDeviceSetVideoFormat(HNObject pDevice, int index, HNObject videoFormat);

	/**
	 * Used only by the type registration in the static block.
	 */
	static native int NVirtualDeviceTypeOf(HNObjectByReference type);

	private static HNObject create() {
		// NResult.check throws on a failing code, so the handle is read only after a successful
		// create.
		HNObjectByReference hDevice = new HNObjectByReference();
		NResult.check(NVirtualDeviceCreate(hDevice));
		return hDevice.getValue();
	}

	/**
	 * Gets collection of all supported audio formats.
	 * @return Collection of all supported audio formats.
	 */
	public NVirtualDevice$AudioFormatCollection getAudioFormats() {
		return audioFormats;
	}

	/**
	 * Gets current media format of the device.
	 * @return Returns current media format.
	 */
	public NMediaFormat getCurrentFormat() {
		HNObjectByReference hCurrentFormat = new HNObjectByReference();
		NResult.check(NVirtualDeviceGetCurrentFormat(getHandle(), hCurrentFormat));
		HNObject handle = hCurrentFormat.getValue();
		// If fromHandle throws, handle is still set and the finally block releases it, so the
		// reference does not leak.
		try {
			NMediaFormat value = fromHandle(handle, NMediaFormat.class);
			// the returned object now owns the handle
			handle = null;
			return value;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Gets type of the device.
	 * @return Type of the device.
	 */
	public EnumSet<NDeviceType> getDeviceType() {
		IntByReference deviceType = new IntByReference();
		NResult.check(NVirtualDeviceGetDeviceType(getHandle(), deviceType));
		// The native reports the type as one int; getSet converts it to the matching set of
		// NDeviceType constants.
		return NDeviceType.getSet(deviceType.getValue());
	}

	/**
	 * Gets device display name.
	 * @return Device display name.
	 */
	public String getDisplayName() {
		HNStringByReference ppValue = new HNStringByReference();
		NResult.check(NVirtualDeviceGetDisplayName(getHandle(), ppValue));
		try {
			return NTypes.toString(ppValue.getValue());
		} finally {
			NTypes.free(ppValue.getValue());
		}
	}

	/**
	 * Gets options of the device.
	 * @return Options of the device.
	 */
	public EnumSet<NVirtualDeviceOption> getOptions() {
		IntByReference options = new IntByReference();
		NResult.check(NVirtualDeviceGetOptions(getHandle(), options));
		// Same int-to-set conversion as getDeviceType, using NVirtualDeviceOption.
		return NVirtualDeviceOption.getSet(options.getValue());
	}

	/**
	 * Gets collection of all video and audio source identifiers.
	 * @return Collection of all video and audio source identifiers.
	 */
	public NVirtualDevice$SourceCollection getSources() {
		return sources;
	}

	/**
	 * Gets list of supported finger positions that can be acquired on the device.
	 * @return List of supported finger positions.
	 */
	public NVirtualDevice$FingerPositionCollection getSupportedFingerPositions() {
		return fingerPositions;
	}

	/**
	 * Gets supported impression types that can be acquired on the device.
	 * @return The list of supported impression types.
	 */
	public NVirtualDevice$ImpressionTypeCollection getSupportedImpressionTypes() {
		return impressionTypes;
	}

	/**
	 * Gets list of supported iris positions that can be acquired on the device.
	 * @return List of supported iris positions.
	 */
	public NVirtualDevice$IrisPositionCollection getSupportedIrisPositions() {
		return irisPositions;
	}

	/**
	 * Gets collection of all supported video formats.
	 * @return Collection of all supported video formats.
	 */
	public NVirtualDevice$VideoFormatCollection getVideoFormats() {
		return videoFormats;
	}

	/**
	 * Gets a value indicating whether the device is plugged in.
	 * @return {@code true} if device is plugged in; otherwise, {@code false}.
	 */
	public boolean isPluggedIn() {
		BooleanByReference isPluggedIn = new BooleanByReference();
		NResult.check(NVirtualDeviceGetIsPluggedIn(getHandle(), isPluggedIn));
		return isPluggedIn.getValue();
	}

	/**
	 * Sets current media format of the device.
	 * @param currentFormat Current media format of the device.
	 */
	public void setCurrentFormat(NMediaFormat currentFormat) {
		NResult.check(NVirtualDeviceSetCurrentFormat(getHandle(), toHandle(currentFormat)));
	}

	/**
	 * Sets type of the device.
	 * @param type Type of the device to set.
	 */
	public void setDeviceType(EnumSet<NDeviceType> type) {
		// NTypes.getValue packs the set back into the single int passed to the native.
		NResult.check(NVirtualDeviceSetDeviceType(getHandle(), NTypes.getValue(type)));
	}

	/**
	 * Sets device display name.
	 * @param value New device display name.
	 */
	public void setDisplayName(String value) {
		// The wrapper holds a native string. It is disposed in finally, even when the native call
		// or its check throws.
		NStringWrapper wvalue = new NStringWrapper(value);
		try {
			NResult.check(NVirtualDeviceSetDisplayName(getHandle(), wvalue.getHandle()));
		} finally {
			wvalue.dispose();
		}
	}

	/**
	 * Sets options of the device.
	 * @param options Options to set.
	 */
	public void setOptions(EnumSet<NVirtualDeviceOption> options) {
		NResult.check(NVirtualDeviceSetOptions(getHandle(), NTypes.getValue(options)));
	}

	/**
	 * Plugs or unplugs the device.
	 * @param isPluggedIn {@code true} to plug in the device; {@code false} to unplug the device.
	 */
	public void setPluggedIn(boolean isPluggedIn) {
		// Autoboxed to Boolean to match the native signature.
		NResult.check(NVirtualDeviceSetIsPluggedIn(getHandle(), isPluggedIn));
	}

}
