/*
 * Presents a native asynchronous operation as a java.util.concurrent.Future. The static block
 * binds the native functions through JNA and registers the type with NTypeMap. Each query passes
 * the handle to a native call whose status code NResult checks. Both get methods wait through the
 * native wait-any call on a one-element handle array, then getRaw turns the native result object
 * into a Java value and disposes its wrapper. Completion listeners are wrapped into native
 * callbacks that go to NTypes.free after each add or remove.
 */
package com.pelnenor.util.concurrent;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NAsyncOperation<V> extends NObject implements Future<V> {
	static {
		// JNA binds the native declarations below on class load, so this must run before any of
		// them is called.
		Native.register(NAsyncOperation.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return NAsyncOperationTypeOf(result);
			}
		}, NAsyncOperation.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// Handles reached through NTypeMap are wrapped with takeOwnership false and typed
				// as Object, because the value type is unknown there.
				return new NAsyncOperation<Object>(handle, false);
			}
		}, NAsyncStatus.class);
	}

	private static native int NAsyncOperationAddCompleted(HNObject handle, HNCallback callback);

	private static native int NAsyncOperationCancel(HNObject handle, boolean waitForCancel);

	private static native int NAsyncOperationGetError(HNObject handle, HNObjectByReference error);

	private static native int NAsyncOperationGetResult(HNObject handle, HNObjectByReference result);

	private static native int NAsyncOperationGetStatus(HNObject handle, IntByReference status);

	private static native int NAsyncOperationIsCanceled(HNObject handle, BooleanByReference value);

	private static native int NAsyncOperationIsCompleted(HNObject handle, BooleanByReference value);

	private static native int NAsyncOperationIsFaulted(HNObject handle, BooleanByReference value);

	private static native int NAsyncOperationRemoveCompleted(HNObject handle, HNCallback callback);

	static native int NAsyncOperationTypeOf(HNObjectByReference result);

	private static native int NAsyncOperationWaitAny(HNObjectByReference handles, int handleCount, IntByReference handleIndex);

	private static native int NAsyncOperationWaitAnyTimed(HNObjectByReference handles, int handleCount, int millisecondsTimeout, IntByReference handleIndex);

	@SuppressWarnings("unchecked")
	public static <V> NAsyncOperation<V> fromHandle(HNObject handle) {
		// V is not checked here. The result's actual type only appears when getRaw converts it.
		return (NAsyncOperation<V>) NObject.fromHandle(handle, NAsyncOperation.class);
	}

	NAsyncOperation(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	@SuppressWarnings("unchecked")
	private V getRaw() throws ExecutionException {
		// This check comes first, so a canceled operation throws CancellationException instead of
		// reading a result.
		if (isCancelled()) {
			throw new CancellationException();
		}
		HNObjectByReference result = new HNObjectByReference();
		// The native result code passes through three NResult checks, innermost first, before the
		// handle written to result is read.
		NResult.checkAll(NResult.checkExecution(NResult.checkUnchecked(NAsyncOperationGetResult(getHandle(), result))));
		HNObject value = result.getValue();
		NValue valueObj = null;
		// once wrapped, the handle is released by disposing the wrapper
		try {
			valueObj = fromHandle(value, NValue.class);
		} catch (Throwable e) {
			// If wrapping throws, no wrapper owns the handle yet, so its reference is dropped here
			// before the error is rethrown.
			NObject.unref(value);
			throw e;
		}
		try {
			// The conversion runs before the finally block disposes the wrapper, so the returned
			// object is produced while valueObj is still live.
			return (V) NValue.toObject(valueObj);
		} finally {
			if (valueObj != null) {
				valueObj.dispose();
			}
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NAsyncOperationTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// This is the only place the handle is unref'd: on failure, before rethrowing. On
			// success it stays with the NType wrapper.
			NObject.unref(handle);
			throw e;
		}
		return type;
	}

	public void addCompletedListener(ChangeListener listener) {
		HNCallback cb = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NAsyncOperationAddCompleted(getHandle(), cb));
		} finally {
			// The callback goes to NTypes.free whether or not the native add succeeded.
			NTypes.free(cb);
		}
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// mayInterruptIfRunning is not used, and the native cancel is always asked to wait. The
		// return value is the canceled state afterward, so it is also true if the operation was
		// already canceled.
		NResult.check(NAsyncOperationCancel(getHandle(), true));
		return isCancelled();
	}

	@Override
	public V get() throws ExecutionException {
		HNObjectByReference handles = new HNObjectByReference();
		// The wait-any call expects an array of handles; one reference serves as a one-element
		// array.
		handles.setValue(getHandle());
		// Blocks until the single operation finishes. The index output is not needed with only one
		// handle.
		NResult.check(NAsyncOperationWaitAny(handles, 1, new IntByReference()));
		return getRaw();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws ExecutionException, TimeoutException {
		HNObjectByReference handles = new HNObjectByReference();
		handles.setValue(getHandle());
		// A timeout of -1 is passed unchanged whatever the unit. Any other value is converted to
		// milliseconds and must fit in an int. For example, 3 SECONDS gives 3000, while a negative
		// value or anything over Integer.MAX_VALUE ms (about 24.8 days) throws
		// IllegalArgumentException.
		int timeOut = -1;
		if (timeout != -1) {
			long millis = unit.toMillis(timeout);
			if ((millis < 0) || (millis > Integer.MAX_VALUE)) {
				throw new IllegalArgumentException("timeout is out of range");
			}
			timeOut = (int) millis;
		}
		IntByReference result = new IntByReference();
		NResult.check(NAsyncOperationWaitAnyTimed(handles, 1, timeOut, result));
		// Only index 0 goes on to read the result. Any other value written by the timed wait
		// raises TimeoutException.
		if (result.getValue() != 0) {
			throw new TimeoutException();
		}
		return getRaw();
	}

	public Throwable getError() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NAsyncOperationGetError(getHandle(), value));
		HNObject handle = value.getValue();
		try {
			return NError.get(handle);
		} finally {
			// The handle reference is dropped once NError.get returns or throws.
			NObject.unref(handle);
		}
	}

	public final NAsyncStatus getStatus() {
		IntByReference status = new IntByReference();
		NResult.check(NAsyncOperationGetStatus(getHandle(), status));
		// The native integer is mapped back to the enum through NAsyncStatus.get.
		return NAsyncStatus.get(status.getValue());
	}

	@Override
	public boolean isCancelled() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NAsyncOperationIsCanceled(getHandle(), value));
		return value.getValue();
	}

	@Override
	public boolean isDone() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NAsyncOperationIsCompleted(getHandle(), value));
		return value.getValue();
	}

	public boolean isFaulted() {
		BooleanByReference value = new BooleanByReference();
		NResult.check(NAsyncOperationIsFaulted(getHandle(), value));
		return value.getValue();
	}

	public void removeCompletedListener(ChangeListener listener) {
		HNCallback cb = NTypes.createCallback(stateChangedCallback, this, listener);
		try {
			NResult.check(NAsyncOperationRemoveCompleted(getHandle(), cb));
		} finally {
			NTypes.free(cb);
		}
	}
}
