/*
 * Wraps a native biometric task handle, giving the task's operations, status, timeout, connection,
 * biometric, statistics, error and subject list as Java accessors. The static initializer binds
 * the native functions and registers a factory so that native handles of this type become
 * NBiometricTask objects. Each getter passes an out-parameter to a native call, passes the status
 * code to NResult.check, then converts the raw value. Getters that return wrapped objects hand the
 * fetched handle to fromHandle and release it themselves only if wrapping fails. Subjects go
 * through a single collection object whose native calls target this task's handle.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

public final class NBiometricTask extends NExpandableObject {

	static {
		// Binds every native method declared below to the biometrics library; it runs in the
		// static initializer so the bindings exist before any call.
		Native.register(NBiometricTask.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query, a factory that wraps a handle as an NBiometricTask with
		// addRef false, and the related classes listed last.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return NBiometricTaskTypeOf(value);
			}
		}, NBiometricTask.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricTask(handle, false);
			}
		}, NBiometricOperation.class, NSubject.class, NBiometricConnection.class, NBiometricEngine.class);
	}

	private static native int NBiometricTaskGetBiometric(HNObject task, HNObjectByReference biometric);

	private static native int NBiometricTaskGetConnection(HNObject task, HNObjectByReference connection);

	private static native int NBiometricTaskGetError(HNObject task, HNObjectByReference error);

	private static native int NBiometricTaskGetOperations(HNObject task, IntByReference operations);

	private static native int NBiometricTaskGetStatistics(HNObject task, HNObjectByReference statistics);

	private static native int NBiometricTaskGetStatus(HNObject task, IntByReference status);

	private static native int NBiometricTaskGetTimeout(HNObject task, LongByReference timeout);

	private static native int NBiometricTaskSetBiometric(HNObject task, HNObject biometric);

	private static native int NBiometricTaskSetConnection(HNObject task, HNObject connection);

	private static native int NBiometricTaskSetOperations(HNObject task, int operations);

	private static native int NBiometricTaskSetTimeout(HNObject task, long timeout);

	private static native int NBiometricTaskCreate(int operations, HNObjectByReference task);

	static native int NBiometricTaskTypeOf(HNObjectByReference type);

	static native int NBiometricTaskAddSubject(HNObject task, HNObject subject, IntByReference index);

	static native int NBiometricTaskClearSubjects(HNObject task);

	static native int NBiometricTaskInsertSubject(HNObject task, int index, HNObject subject);

	static native int NBiometricTaskRemoveSubjectAt(HNObject task, int index);

	static native int NBiometricTaskGetSubject(HNObject task, int index, HNObjectByReference subject);

	static native int NBiometricTaskSetSubject(HNObject task, int index, HNObject subject);

	static native int NBiometricTaskGetSubjectCapacity(HNObject task, IntByReference capacity);

	static native int NBiometricTaskSetSubjectCapacity(HNObject task, int capacity);

	static native int NBiometricTaskGetSubjectCount(HNObject task, IntByReference count);

	static native int NBiometricTaskGetSubjects(HNObject task, PointerByReference subjects, IntByReference count);

	/**
	 * Rejects a null set, packs the operation set into one int for the native constructor, and
	 * returns the new handle; the public constructor then wraps it with addRef true.
	 */
	private static HNObject create(EnumSet<NBiometricOperation> operations) {
		if (operations == null) {
			throw new NullPointerException("operations");
		}
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NBiometricTaskCreate(NTypes.getValue(operations), valueRef));
		return valueRef.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NBiometricTaskTypeOf(value));
		HNObject handle = value.getValue();
		// If fromHandle throws, the finally block releases the handle; once it succeeds the
		// variable is nulled, so the finally block does not release a handle the result now holds.
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	public NBiometricTask(EnumSet<NBiometricOperation> operations) {
		this(create(operations), true);
	}

	NBiometricTask(HNObject handle, boolean addRef) {
		super(handle, addRef);
	}

	/**
	 * Same ownership pattern as nativeTypeOf: the handle is released only if wrapping it in an
	 * NBiometric fails.
	 */
	public NBiometric getBiometric() {
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(NBiometricTaskGetBiometric(getHandle(), objectByReference));
		HNObject value = objectByReference.getValue();
		try {
			NBiometric biometric = fromHandle(value, true, true, NBiometric.class);
			value = null;
			return biometric;
		} finally {
			unref(value);
		}
	}

	public NBiometricConnection getConnection() {
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(NBiometricTaskGetConnection(getHandle(), objectByReference));
		HNObject value = objectByReference.getValue();
		try {
			NBiometricConnection connection = fromHandle(value, true, true, NBiometricConnection.class);
			value = null;
			return connection;
		} finally {
			unref(value);
		}
	}

	/**
	 * Unlike the other object getters, the handle is released on every path, after NError.get has
	 * produced the Throwable from it.
	 */
	public Throwable getError() {
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(NBiometricTaskGetError(getHandle(), objectByReference));
		HNObject value = objectByReference.getValue();
		try {
			return NError.get(value);
		} finally {
			unref(value);
		}
	}

	/**
	 * The native call returns the operations as one int, which getSet unpacks into an EnumSet.
	 */
	public EnumSet<NBiometricOperation> getOperations() {
		IntByReference intByReference = new IntByReference();
		NResult.check(NBiometricTaskGetOperations(getHandle(), intByReference));
		return NBiometricOperation.getSet(intByReference.getValue());
	}

	/**
	 * Follows the wrap-or-release pattern, returning the statistics as an NPropertyBag.
	 */
	public NPropertyBag getStatistics() {
		HNObjectByReference objectByReference = new HNObjectByReference();
		NResult.check(NBiometricTaskGetStatistics(getHandle(), objectByReference));
		HNObject value = objectByReference.getValue();
		try {
			NPropertyBag bag = fromHandle(value, true, true, NPropertyBag.class);
			value = null;
			return bag;
		} finally {
			unref(value);
		}
	}

	/**
	 * NBiometricStatus.get maps the raw int status to its enum constant.
	 */
	public NBiometricStatus getStatus() {
		IntByReference intByReference = new IntByReference();
		NResult.check(NBiometricTaskGetStatus(getHandle(), intByReference));
		return NBiometricStatus.get(intByReference.getValue());
	}

	/**
	 * Created once per task when the field initializer runs after the superclass constructor;
	 * every getSubjects call returns this same instance.
	 */
	private final NBiometricTask$SubjectCollection subjects = new NBiometricTask$SubjectCollection(this);

	public NBiometricTask$SubjectCollection getSubjects() {
		return subjects;
	}

	public long getTimeout() {
		LongByReference longByReference = new LongByReference();
		NResult.check(NBiometricTaskGetTimeout(getHandle(), longByReference));
		// The native duration value is converted by NTypes.toDuration; setTimeout applies the
		// inverse conversion, NTypes.toNativeDuration.
		return NTypes.toDuration(longByReference.getValue());
	}

	public void setBiometric(NBiometric value) {
		NResult.check(NBiometricTaskSetBiometric(getHandle(), toHandle(value)));
	}

	public void setConnection(NBiometricConnection value) {
		NResult.check(NBiometricTaskSetConnection(getHandle(), toHandle(value)));
	}

	/**
	 * The null check comes first because NTypes.getValue must receive a set to pack into the
	 * native int.
	 */
	public void setOperations(EnumSet<NBiometricOperation> value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NBiometricTaskSetOperations(getHandle(), NTypes.getValue(value)));
	}

	public void setTimeout(long value) {
		NResult.check(NBiometricTaskSetTimeout(getHandle(), NTypes.toNativeDuration(value)));
	}
}
