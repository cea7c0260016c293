/*
 * Wraps a native microphone handle so that callers can pull single sound samples from it as
 * NSoundBuffer objects, optionally with a timestamp and duration in a CaptureResult. The static
 * block binds the native functions and registers the class with NTypeMap, so that native handles
 * of the microphone type can be wrapped as NMicrophone. Each call runs the native function, checks
 * its status with NResult.check, then wraps the returned handle. If wrapping throws, the finally
 * block releases the handle.
 */
package com.pelnenor.devices;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.LongByReference;

/**
 * Represents a microphone device.
 *
 * <p>
 * <b>Remarks:</b><br>
 * Use {@link NMicrophone} objects to get single sound samples.<br>
 * </p>
 *
 * @see NDevice
 * @see NSoundBuffer
 */
public final class NMicrophone extends NCaptureDevice {

	static {
		// Binds the native methods declared below to the devices library; this must happen before
		// any of them is called.
		Native.register(NMicrophone.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {
			public int typeOf(HNObjectByReference phType) {
				return NMicrophoneTypeOf(phType);
			}
		}, NMicrophone.class, new FromHandle() {
			public NObject fromHandle(HNObject hObject) {
				// Wrappers made through the type map pass false for takeOwnership.
				return new NMicrophone(hObject, false);
			}
		}, NSoundBuffer.class);
	}

	NMicrophone(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public static NType nativeTypeOf() {
		final HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMicrophoneTypeOf(phType));
		final HNObject hType = phType.getValue();
		// The flag stays false only if fromHandle throws; the finally block then unrefs the raw
		// type handle so that it is not left dangling. On success the returned NType holds it.
		boolean success = false;
		try {
			final NType type = fromHandle(hType, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(hType);
			}
		}
	}

	public final NSoundBuffer getSoundSample() {
		final HNObjectByReference phSample = new HNObjectByReference();
		NResult.check(NMicrophoneGetSoundSample(getHandle(), phSample));
		final HNObject hSample = phSample.getValue();
		// Same release-on-failure pattern: the sample handle is unreferenced only if wrapping it
		// as NSoundBuffer fails.
		boolean success = false;
		try {
			final NSoundBuffer psb = fromHandle(hSample, NSoundBuffer.class);
			success = true;
			return psb;
		} finally {
			if (!success) {
				NObject.unref(hSample);
			}
		}
	}

	public final CaptureResult getSoundSampleWithTimeStamp() {
		final HNObjectByReference phSample = new HNObjectByReference();
		final LongByReference pTimeStamp = new LongByReference();
		final LongByReference pDuration = new LongByReference();
		// The Ex call fills the timestamp and duration out-parameters together with the sample
		// handle in one native call.
		NResult.check(NMicrophoneGetSoundSampleEx(getHandle(), pTimeStamp, pDuration, phSample));
		final HNObject hSample = phSample.getValue();
		boolean success = false;
		try {
			final NSoundBuffer psb = fromHandle(hSample, NSoundBuffer.class);
			success = true;
			// Both raw longs are passed through NTypes.toDuration before they are stored.
			return new CaptureResult(psb, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration.getValue()));
		} finally {
			if (!success) {
				NObject.unref(hSample);
			}
		}
	}

	/**
	 * Plain holder for one capture; its constructor is package-private, so instances come from
	 * getSoundSampleWithTimeStamp.
	 */
	public static final class CaptureResult {

		private NSoundBuffer soundBuffer;
		private long timeStamp;
		private long duration;

		CaptureResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
			this.soundBuffer = soundBuffer;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		public long getDuration() {
			return duration;
		}

		public NSoundBuffer getSoundBuffer() {
			return soundBuffer;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

	}

	private static native int NMicrophoneGetSoundSample(HNObject hMicrophone, HNObjectByReference phSample);

	private static native int NMicrophoneGetSoundSampleEx(HNObject hMicrophone, LongByReference pTimeStamp, LongByReference pDuration, HNObjectByReference phSample);

	/**
	 * Package-private so that nativeTypeOf and the NTypeMap callback above can both reach it.
	 */
	static native int NMicrophoneTypeOf(HNObjectByReference phType);
}
