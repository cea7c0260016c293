/*
 * Wraps a native biometric object behind Java getters and setters. Each accessor passes the handle
 * from getHandle() to a JNA-bound native function and hands the returned int to NResult.check. It
 * then turns the out-parameter into a Java value: ints become enums or enum sets, native strings
 * are copied and freed, and object handles are wrapped through fromHandle. The static initializer
 * binds the natives and registers a factory with NTypeMap, so handles of this native type can be
 * wrapped as NBiometric.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

public class NBiometric extends NObject {

	static {
		// Binds every native method declared in this class to the biometrics library; class
		// initialization finishes this before any of those methods can be called.
		Native.register(NBiometric.class, NBiometrics.NATIVE_LIBRARY);

		// Registers the native type lookup and a factory for this class with NTypeMap, together
		// with the other classes listed after the factory.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return NBiometricTypeOf(handle);
			}
		}, NBiometric.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory never takes ownership of the handle it wraps.
				return new NBiometric(handle, false);
			}

		}, NFace.class, NIris.class, NVoice.class, NFrictionRidge.class, NBiometricTypes.class, NSubject.class, NBiometricCaptureOption.class);
	}

	/**
	 * takeOwnership is passed unchanged to NObject, which decides whether this wrapper releases
	 * the handle.
	 */
	NBiometric(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	/**
	 * Each native below returns an int result code, and every caller passes it to NResult.check
	 * before reading the out-parameter.
	 */
	private static native int NBiometricGetBiometricType(HNObject handle, IntByReference value);

	private static native int NBiometricGetCaptureOptions(HNObject handle, IntByReference value);

	private static native int NBiometricGetError(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetFileName(HNObject handle, HNStringByReference biometricFileName);

	private static native int NBiometricGetHasMoreSamples(HNObject handle, BooleanByReference value);

	private static native int NBiometricGetParentObject(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetSampleBuffer(HNObject handle, HNObjectByReference value);

	private static native int NBiometricGetSessionId(HNObject handle, IntByReference value);

	private static native int NBiometricGetStatus(HNObject handle, IntByReference value);

	private static native int NBiometricSetCaptureOptions(HNObject handle, int value);

	private static native int NBiometricSetFileNameN(HNObject handle, HNString biometricFileName);

	private static native int NBiometricSetHasMoreSamples(HNObject handle, boolean value);

	private static native int NBiometricSetSampleBuffer(HNObject handle, HNObject value);

	private static native int NBiometricSetSessionId(HNObject handle, int value);

	private static native int NBiometricSetStatus(HNObject handle, int value);

	// ===========================================================
	// Public API
	// ===========================================================

	static native int NBiometricTypeOf(HNObjectByReference typePtr);

	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricTypeOf(handle));
		HNObject h = handle.getValue();
		NType type;
		// If wrapping the type handle throws, the raw handle is released with unref before the
		// exception is rethrown, so a failed wrap does not hold the native reference.
		try {
			type = fromHandle(h, true, true, NType.class);
		} catch (Throwable e) {
			unref(h);
			throw e;
		}
		unref(null);
		return type;
	}

	public final EnumSet<NBiometricType> getBiometricType() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetBiometricType(getHandle(), value));
		// The native reports the type as one int, which NBiometricType.getSet turns into a set of
		// constants.
		return NBiometricType.getSet(value.getValue());
	}

	public final EnumSet<NBiometricCaptureOption> getCaptureOptions() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetCaptureOptions(getHandle(), value));
		return NBiometricCaptureOption.getSet(value.getValue());
	}

	public Throwable getError() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricGetError(getHandle(), value));
		// NError.get converts the native error object, and the finally releases its handle whether
		// that conversion returns or throws.
		try {
			return NError.get(value.getValue());
		} finally {
			unref(value.getValue());
		}
	}

	public String getFileName() {
		HNStringByReference handle = new HNStringByReference();
		NResult.check(NBiometricGetFileName(getHandle(), handle));
		// NTypes.toString copies the native string into Java, and the finally frees the native
		// string even if the copy fails.
		try {
			return NTypes.toString(handle.getValue());
		} finally {
			NTypes.free(handle.getValue());
		}
	}

	@Override
	public final NSubject getOwner() {
		// The cast throws ClassCastException if an owner is set but is not an NSubject.
		return (NSubject) super.getOwner();
	}

	public final NBiometricAttributes getParentObject() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricGetParentObject(getHandle(), value));
		HNObject h = value.getValue();
		NBiometricAttributes attributes;
		// Uses the same pattern as nativeTypeOf: the handle is released only when wrapping it
		// throws.
		try {
			attributes = fromHandle(h, NBiometricAttributes.class);
		} catch (Throwable e) {
			unref(h);
			throw e;
		}
		unref(null);
		return attributes;
	}

	public final NBuffer getSampleBuffer() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricGetSampleBuffer(getHandle(), value));
		HNObject h = value.getValue();
		NBuffer buffer;
		// Uses the same pattern as nativeTypeOf: the handle is released only when wrapping it
		// throws.
		try {
			buffer = fromHandle(h, NBuffer.class);
		} catch (Throwable e) {
			unref(h);
			throw e;
		}
		unref(null);
		return buffer;
	}

	public final int getSessionId() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetSessionId(getHandle(), value));
		return value.getValue();
	}

	public final NBiometricStatus getStatus() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricGetStatus(getHandle(), value));
		// NBiometricStatus.get maps the raw int back to its constant.
		return NBiometricStatus.get(value.getValue());
	}

	public final boolean hasMoreSamples() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NBiometricGetHasMoreSamples(getHandle(), value));
		return value.getValue();
	}

	public final void setCaptureOptions(EnumSet<NBiometricCaptureOption> value) {
		// NTypes.getValue packs the set into the single int that the native setter takes.
		NResult.check(NBiometricSetCaptureOptions(getHandle(), NTypes.getValue(value)));
	}

	public void setFileName(String value) {
		NStringWrapper handle = new NStringWrapper(value);
		// The wrapper holds a native copy of the string only for this call, and dispose in the
		// finally releases it even when NResult.check throws.
		try {
			NResult.check(NBiometricSetFileNameN(getHandle(), handle.getHandle()));
		} finally {
			handle.dispose();
		}
	}

	public final void setHasMoreSamples(boolean value) {
		NResult.check(NBiometricSetHasMoreSamples(getHandle(), value));
	}

	public final void setSampleBuffer(NBuffer value) {
		NResult.check(NBiometricSetSampleBuffer(getHandle(), NObject.toHandle(value)));
	}

	public final void setSessionId(int value) {
		NResult.check(NBiometricSetSessionId(getHandle(), value));
	}

	public final void setStatus(NBiometricStatus value) {
		// A null status throws NullPointerException here, before any native call.
		NResult.check(NBiometricSetStatus(getHandle(), value.getValue()));
	}

}
