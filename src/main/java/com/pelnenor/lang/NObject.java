package com.pelnenor.lang;

import com.pelnenor.event.ChangeListener;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.EventListener;
import java.util.HashMap;

/**
 * Base class for all internal data types. Internal data types by default allocate data in native memory. Every instance
 * holds a handle to that memory part which it uses to call native methods. The handle is valid as long as the instance
 * is not disposed.
 */
public class NObject extends NAbstractDisposable {

	static void ensureRegistered() {
		// It's here to guarantee that NObject class will be loaded before any sub-class.
	}

	/**
	 * reserved for internal use.
	 */
	public static final int FLAG_REF_RET = 0x10;

	/**
	 * Bit flags OR-ed together in state. OWNS_HANDLE means dispose must unref the handle;
	 * NATIVE_ALLOCATED is cleared on the first dispose so the unref happens only once; REGISTERED
	 * means objectMap may hold this object's weakThis.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_OWNS_HANDLE = 1;
	private static final int STATE_NATIVE_ALLOCATED = 2;
	private static final int STATE_REGISTERED = 4;

	private static final NObjectCallback ownerChangedCallback = new OwnerChangedCallback();
	protected static final NObjectCallback stateChangedCallback = new StateChangedCallback();
	protected static final NObjectCallback changingCallback = new ChangingCallback();
	protected static final NObjectCallback changedCallback = new ChangedCallback();
	protected static final NObjectPropertyChangedCallback propertyChangedCallback = new PropertyChangedCallback();

	/**
	 * Cache from native pointer to wrapper, used when fromHandle is called with cache set. It
	 * holds weak references, so the cache never keeps a wrapper alive. Every access is guarded by
	 * synchronized (objectMap).
	 */
	static final HashMap<Pointer, WeakReference<NObject>> objectMap = new HashMap<>();

	static {
		// Binds the native methods below and registers NObject with NTypeMap before any subclass
		// can look up its type.
		Native.register(NObject.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new ObjectNativeTypeOf(), NObject.class, new ObjectFromHandle());
		NTypeMap.add(new CallbackNativeTypeOf(), ChangeListener.class, stateChangedCallback);
		NTypeMap.add(new PropertyChangedCallbackNativeTypeOf(), PropertyChangeListener.class, propertyChangedCallback);
	}

	public static interface FromHandle {
		NObject fromHandle(HNObject handle);
	}

	private NObject owner;
	private volatile HNObject handle;
	private int state;
	private WeakReference<NObject> weakThis;
	private boolean hasOwnerType;

	/**
	 * With ref set, the instance takes over the caller's reference and unrefs it on dispose.
	 * Without ref, ownership comes later from fromHandleInternal or claimHandle. A NULL handle
	 * throws NullPointerException.
	 */
	protected NObject(HNObject handle, boolean ref) {
		super();
		if(HNObject.NULL.equals(handle)) {
			throw new NullPointerException("handle");
		}
		this.handle = handle;
		state = (ref ? STATE_OWNS_HANDLE : STATE_NONE) | STATE_NATIVE_ALLOCATED;
		weakThis = new WeakReference<NObject>(this);

		PointerByReference typeRef = new PointerByReference();
		NResult.check(NObjectGetType(handle, typeRef));
		BooleanByReference hasOwnerTypeRef = new BooleanByReference();
		try {
			NResult.check(NTypeHasOwnerType(typeRef.getValue(), hasOwnerTypeRef));
		} finally {
			NResult.check(NObjectUnref(typeRef.getValue()));
		}
		hasOwnerType = hasOwnerTypeRef.getValue();
		// The owner-changed subscription and the cached owner exist only when the native type has
		// an owner type. dispose repeats this check before it unsubscribes.
		if (hasOwnerType) {
			// The callback context is weakThis, so the native subscription does not keep this
			// wrapper reachable.
			HNCallback callback = NTypes.createCallback(ownerChangedCallback, getWeakThis());
			try {
				NResult.check(NObjectAddOwnerChanged(getHandle(), callback));
			} finally {
				NTypes.free(callback);
			}
			updateOwner();
		}
	}

	/**
	 * The native call takes the destination first, so the arguments are swapped here.
	 */
	public static void copyProperties(NObject srcObj, NObject dstObj) {
		if (srcObj == null) {
			throw new IllegalArgumentException("srcObj");
		}
		if (dstObj == null) {
			throw new IllegalArgumentException("dstObj");
		}
		NResult.check(NObjectCopyProperties(dstObj.getHandle(), srcObj.getHandle()));
	}

	public static <E extends NObject> void disposeArray(E[] arr) {
		// A null array and null elements are skipped, so partly filled arrays can be passed.
		int length = arr == null ? 0 : arr.length;
		for (int i = 0; i < length; i++) {
			if (arr[i] != null) {
				arr[i].dispose();
			}
		}
	}

	public static <T extends NObject> T fromHandle(HNObject handle, Class<T> cls) {
		return fromHandle(handle, true, false, cls);
	}

	/**
	 * With ref set, the caller hands over its reference; without it, the wrapper takes one of its
	 * own. With cache set, a live wrapper for the same pointer is returned instead of a new one. A
	 * NULL handle gives null and touches nothing.
	 */
	public static <T extends NObject> T fromHandle(HNObject handle, boolean ref, boolean cache, Class<T> cls) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		T object;
		if (HNObject.NULL.equals(handle)) {
			object = null;
		} else if (cache) {
			// Lookup and insertion happen in one locked section, so two threads cannot create two
			// cached wrappers for one pointer.
			synchronized (objectMap) {
				WeakReference<NObject> objectRef = objectMap.get(handle.getPointer());
				NObject cached = objectRef != null ? objectRef.get() : null;
				object = fromHandleInternal(handle, ref, cache, cls, cls.cast(cached));
			}
		} else {
			object = fromHandleInternal(handle, ref, cache, cls, null);
		}
		return object;
	}

	/**
	 * Either creates a wrapper through the type registered for the handle's native type, or reuses
	 * the cached one. In both cases the returned object owns exactly one reference.
	 */
	private static <T extends NObject> T fromHandleInternal(HNObject handle, boolean ref, boolean cache, Class<T> cls, T object) {
		if (object == null) {
			PointerByReference typeRef = new PointerByReference();
			NResult.check(NObjectGetType(handle, typeRef));
			try {
				NObjectReg reg = (NObjectReg) NTypeMap.get(typeRef.getValue(), cls);
				if (reg == null) {
					throw new IllegalStateException("No types are registered yet for the specified handle type");
				}
				NObject obj = cls.cast(reg.getFromHandle().fromHandle(handle));
				// The wrapper needs its own reference when the caller keeps theirs.
				if (!ref) {
					NObject.ref(handle);
				}
				// Set in both branches: the reference was either handed over by the caller or
				// added just above.
				obj.state |= STATE_OWNS_HANDLE;
				if (cache) {
					// Stores weakThis itself; dispose removes the entry only while it still holds
					// this same reference.
					objectMap.put(handle.getPointer(), obj.weakThis);
					obj.state |= STATE_REGISTERED;
				}
				object = cls.cast(obj);
			} finally {
				// The type handle from the Pointer overload of NObjectGetType is released here,
				// even when the lookup or construction throws.
				NResult.check(NObjectUnref(typeRef.getValue()));
			}
		} else if (ref) {
			// The cached wrapper already owns a reference, so the one the caller handed over is
			// surplus and is released.
			NObject.unref(handle);
		}
		return object;
	}

	/**
	 * Converts an object to an {@code NObject}. Returns {@code null} for {@code null}, the object itself if it already
	 * is an {@code NObject}, otherwise an {@link NValue} created from it.
	 *
	 * @param value
	 *                 - object to convert
	 * @return converted object
	 */
	public static NObject fromObject(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof NObject) {
			return (NObject) value;
		}
		return NValue.fromObject(value);
	}

	public static <E extends NObject> int getSizeMany(E[] arr) {
		return getSizeMany(arr, 0);
	}

	public static <E extends NObject> int getSizeMany(E[] arr, int index) {
		// The temporary handle array is disposed in finally, even when the native call fails.
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			NativeSizeByReference sizeRef = new NativeSizeByReference();
			NResult.check(NObjectGetSizeMany(objArray, objArray.length(), index, sizeRef));
			long size = sizeRef.getValue().longValue();
			if (size < 0 || size > Integer.MAX_VALUE) {
				throw new ArithmeticException();
			}
			return (int) size;
		} finally {
			objArray.dispose();
		}
	}

	public static NType nObjectCallbackNativeTypeOf() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectCallbackTypeOf(resultRef));
		HNObject result = resultRef.getValue();
		try {
			// With ref set, the type handle is handed to the wrapper. result is set to null so
			// that finally unrefs it only when fromHandle threw before taking it.
			NType type = NObject.fromHandle(result, true, true, NType.class);
			result = null;
			return type;
		} finally {
			NObject.unref(result);
		}
	}

	public static NType nObjectPropertyChangedCallbackNativeTypeOf() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectPropertyChangedCallbackTypeOf(resultRef));
		HNObject result = resultRef.getValue();
		try {
			NType type = NObject.fromHandle(result, true, true, NType.class);
			result = null;
			return type;
		} finally {
			NObject.unref(result);
		}
	}

	public static NType nativeTypeOf() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectTypeOf(resultRef));
		HNObject result = resultRef.getValue();
		try {
			NType type = NObject.fromHandle(result, true, true, NType.class);
			result = null;
			return type;
		} finally {
			NObject.unref(result);
		}
	}

	/**
	 * Unlike unref, a NULL handle is not filtered out here.
	 */
	public static void ref(HNObject hHandle) {
		NResult.check(NObjectRef(hHandle.getPointer()));
	}

	public static <E extends NObject> int saveMany(E[] arr, NBuffer dstBuffer) {
		return saveMany(arr, dstBuffer, 0);
	}

	public static <E extends NObject> int saveMany(E[] arr, NBuffer dstBuffer, int flags) {
		if (dstBuffer == null) {
			throw new NullPointerException("buffer");
		}
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			NativeSizeByReference written = new NativeSizeByReference();
			NResult.check(NObjectSaveManyToMemoryDstN(objArray, objArray.length(), dstBuffer.getHandle(), flags, written));
			return written.getValue().intValue();
		} finally {
			objArray.dispose();
		}
	}

	public static <E extends NObject> int saveMany(E[] arr, ByteBuffer dstBuffer) {
		return saveMany(arr, dstBuffer, 0);
	}

	/**
	 * The native side writes at most dstBuffer.remaining() bytes. The position then moves forward
	 * by the count written, for example from 10 to 42 after 32 bytes.
	 */
	public static <E extends NObject> int saveMany(E[] arr, ByteBuffer dstBuffer, int flags) {
		if (dstBuffer == null) {
			throw new NullPointerException("buffer");
		}
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			NativeSizeByReference written = new NativeSizeByReference();
			NResult.check(NObjectSaveManyToMemoryDst(objArray, objArray.length(), dstBuffer,
					new NativeSize(dstBuffer.remaining()), flags, written));
			int size = written.getValue().intValue();
			((Buffer) dstBuffer).position(dstBuffer.position() + size);
			return size;
		} finally {
			objArray.dispose();
		}
	}

	public static <E extends NObject> NBuffer saveMany(E[] arr) {
		return saveMany(arr, 0);
	}

	/**
	 * The returned NBuffer takes over the reference the native call returned.
	 */
	public static <E extends NObject> NBuffer saveMany(E[] arr, int flags) {
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			HNObjectByReference resultRef = new HNObjectByReference();
			NResult.check(NObjectSaveManyToMemoryN(objArray, objArray.length(), flags, resultRef));
			HNObject result = resultRef.getValue();
			try {
				NBuffer buffer = NObject.fromHandle(result, NBuffer.class);
				result = null;
				return buffer;
			} finally {
				NObject.unref(result);
			}
		} finally {
			objArray.dispose();
		}
	}

	public static <E extends NObject> void saveMany(E[] arr, NStream stream) throws IOException {
		saveMany(arr, stream, 0);
	}

	public static <E extends NObject> void saveMany(E[] arr, NStream stream, int flags) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveManyToStream(objArray, objArray.length(),
					stream.getHandle(), flags))));
		} finally {
			objArray.dispose();
		}
	}

	@Deprecated
	public static <E extends NObject> void saveMany(E[] arr, OutputStream stream) throws IOException {
		saveMany(arr, stream, 0);
	}

	@Deprecated
	public static <E extends NObject> void saveMany(E[] arr, OutputStream stream, int flags) throws IOException {
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			// The temporary NStream wrapper is disposed before the handle array, and both are
			// disposed even when saving fails.
			NStream nStream = NStream.fromOutputStream(stream);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveManyToStream(objArray, objArray.length(),
						nStream.getHandle(), flags))));
			} finally {
				nStream.dispose();
			}
		} finally {
			objArray.dispose();
		}
	}

	@Deprecated
	public static <E extends NObject> void saveMany(E[] arr, WritableByteChannel stream) throws IOException {
		saveMany(arr, stream, 0);
	}

	@Deprecated
	public static <E extends NObject> void saveMany(E[] arr, WritableByteChannel stream, int flags) throws IOException {
		NObjectArray<NObject> objArray = new NObjectArray<>(NObject.class, arr);
		try {
			NStream nStream = NStream.fromChannel(stream);
			try {
				NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveManyToStream(objArray, objArray.length(),
						nStream.getHandle(), flags))));
			} finally {
				nStream.dispose();
			}
		} finally {
			objArray.dispose();
		}
	}

	/**
	 * null maps to null, so an absent optional object can be passed to native calls.
	 */
	public static HNObject toHandle(NObject o) {
		return o == null ? null : o.getHandle();
	}

	/**
	 * NValue instances are unwrapped into their Java value; any other NObject is returned as is.
	 */
	public static Object toObject(NObject o) {
		if (o == null) {
			return null;
		}
		if (o instanceof NValue) {
			return ((NValue) o).toObject();
		}
		return o;
	}

	public static void unref(HNObject obj) {
		// A NULL handle is a no-op, so finally blocks can call this after clearing the variable to
		// NULL.
		if (!HNObject.NULL.equals(obj)) {
			NResult.check(NObjectUnref(obj.getPointer()));
		}
	}

	public static void unrefArray(Pointer hHandles, int count) {
		NResult.check(NObjectUnrefArray(hHandles, count));
	}

	public static void unrefElements(Pointer hElements, int count) {
		NResult.check(NObjectUnrefElements(hElements, count));
	}

	final void updateOwner() {
		this.owner = getOwner();
	}

	public void addListener(String name, EventListener listener) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			NValue handler = NValue.fromListener(listener, this);
			try {
				NResult.check(NObjectAddHandlerN(getHandle(), nameWrapper.getHandle(), toHandle(handler)));
			} finally {
				handler.dispose();
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		HNCallback callback = NTypes.createCallback(propertyChangedCallback, this, listener);
		try {
			NResult.check(NObjectAddPropertyChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	public void captureProperties(NPropertyBag properties) {
		if (properties == null) {
			throw new NullPointerException("properties");
		}
		NResult.check(NObjectCaptureProperties(getHandle(), properties.getHandle()));
	}

	/**
	 * Taking ownership twice would unref the handle twice on dispose, so a second claim throws.
	 */
	protected void claimHandle() {
		if ((state & STATE_OWNS_HANDLE) == STATE_OWNS_HANDLE) {
			throw new IllegalStateException("The NObject already owns its handle");
		}
		state |= STATE_OWNS_HANDLE;
	}

	@Override
	public final Object clone() {
		HNObject h;
		HNObjectByReference hRef = new HNObjectByReference();
		NResult.check(NObjectClone(getHandle(), hRef));
		h = hRef.getValue();
		boolean claimed = false;
		// On success, the reference to the clone belongs to the returned object. If fromHandle
		// throws, claimed stays false and finally releases it.
		try {
			NObject c = NObject.fromHandle(h, NObject.class);
			claimed = true;
			if (c == null) {
				unref(h);
			}
			return c;
		} finally {
			if (!claimed) {
				unref(h);
			}
		}
	}

	/**
	 * Compares the current instance with another object. Internally object native method is called.
	 *
	 * @param o
	 *                 - an object to compare, must be an {@code NObject}
	 * @return {@code 0} if {@code o} is this instance, {@code 1} if {@code o} is {@code null}, otherwise the result of
	 *         the native comparison
	 */
	public final int compareTo(Object o) {
		int ret;
		// The same instance gives 0 and null gives 1 without a native call. A non-NObject argument
		// throws IllegalArgumentException.
		if (this == o) {
			ret = 0;
		} else if (o == null) {
			ret = 1;
		} else if (!(o instanceof NObject)) {
			throw new IllegalArgumentException("obj is not an NObject");
		} else {
			NObject obj = (NObject) o;
			IntByReference result = new IntByReference();
			NResult.check(NObjectCompareTo(getHandle(), obj.getHandle(), result));
			ret = result.getValue();
		}
		return ret;
	}

	@Override
	protected void dispose(boolean disposing) {
		// Unsubscribes while the handle is still valid, using the same callback and weakThis that
		// the constructor used.
		if (!isDisposed() && hasOwnerType) {
			HNCallback callback = NTypes.createCallback(ownerChangedCallback, getWeakThis());
			try {
				NResult.check(NObjectRemoveOwnerChanged(getHandle(), callback));
			} finally {
				NTypes.free(callback);
			}
		}
		if ((state & STATE_REGISTERED) == STATE_REGISTERED) {
			synchronized (objectMap) {
				state &= ~STATE_REGISTERED;
				// Removes the entry only if it still points to this wrapper. A newer wrapper
				// cached for the same pointer keeps its entry.
				if (objectMap.get(handle.getPointer()) == weakThis) {
					objectMap.remove(handle.getPointer());
				}
			}
		}
		if ((state & STATE_NATIVE_ALLOCATED) == STATE_NATIVE_ALLOCATED) {
			// Cleared before the unref, so a repeated dispose never releases the handle a second
			// time.
			state &= ~STATE_NATIVE_ALLOCATED;
			// Wrappers that never gained ownership leave the reference alone.
			if (!HNObject.NULL.equals(handle) && (state & STATE_OWNS_HANDLE) == STATE_OWNS_HANDLE) {
				NResult.check(NObjectUnref(handle.getPointer()));
			}
		}
		// Clearing weakThis makes callbacks that fire later find no target.
		weakThis = null;
		if (disposing && owner != null && !owner.isDisposed()) {
			// Keeps the owner reachable up to this point.
			owner.getHandle();
		}
		owner = null;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret;
		// Identity gives true without a native call. A non-NObject or null gives false; otherwise
		// the native equality decides.
		if (this == o) {
			ret = true;
		} else if (o != null && o instanceof NObject) {
			NObject obj = (NObject) o;
			BooleanByReference result = new BooleanByReference();
			NResult.check(NObjectEquals(getHandle(), obj.getHandle(), result));
			ret = result.getValue();
		} else {
			ret = false;
		}
		return ret;
	}

	public int getFlags() {
		IntByReference result = new IntByReference();
		NResult.check(NObjectGetFlags(getHandle(), result));
		return result.getValue();
	}

	public final HNObject getHandle() {
		check();
		return handle;
	}

	public final NType getNativeType() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectGetType(getHandle(), resultRef));
		HNObject result = resultRef.getValue();
		try {
			NType type = NObject.fromHandle(result, true, true, NType.class);
			result = null;
			return type;
		} finally {
			NObject.unref(result);
		}
	}

	/**
	 * Uses the cache, so repeated calls return the same wrapper while the owner is still
	 * reachable.
	 */
	public NObject getOwner() {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectGetOwnerEx(getHandle(), resultRef));
		HNObject result = resultRef.getValue();
		try {
			NObject object = NObject.fromHandle(result, true, true, NObject.class);
			result = null;
			return object;
		} finally {
			NObject.unref(result);
		}
	}

	/**
	 * Retrieves a property value using its name.
	 *
	 * @param name
	 *                 - the name of the property to get
	 * @return An object that represents the property value
	 */
	public Object getProperty(String name) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference valueRef = new HNObjectByReference();
			NResult.check(NObjectGetPropertyN(getHandle(), nameWrapper.getHandle(), valueRef));
			HNObject value = valueRef.getValue();
			try {
				// The value handle is handed to the NValue, which is disposed once it has been
				// converted to a Java object.
				NValue nValue = NObject.fromHandle(value, NValue.class);
				value = null;
				try {
					return NValue.toObject(nValue);
				} finally {
					if (nValue != null) {
						nValue.dispose();
					}
				}
			} finally {
				NObject.unref(value);
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * Retrieves a property value using its name and converts it to {@code parameterType}.
	 *
	 * @param name
	 *                       - the name of the property to get
	 * @param parameterType
	 *                       - a {@link Class} of {@code <E>} type
	 * @return An object that represents the property value
	 */
	public <E> E getProperty(String name, Class<E> parameterType) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference valueRef = new HNObjectByReference();
			NResult.check(NObjectGetPropertyN(getHandle(), nameWrapper.getHandle(), valueRef));
			HNObject handle = valueRef.getValue();
			try {
				NValue nValue = NObject.fromHandle(handle, NValue.class);
				handle = null;
				try {
					return nValue == null ? null : nValue.toClass(parameterType);
				} finally {
					if (nValue != null) {
						nValue.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	public final int getSize() {
		return getSize(0);
	}

	public final int getSize(int index) {
		NativeSizeByReference result = new NativeSizeByReference();
		NResult.check(NObjectGetSize(getHandle(), index, result));
		// The native size can exceed int. For example, 3221225472 is above Integer.MAX_VALUE
		// (2147483647), so it throws ArithmeticException, as does a negative value.
		long size = result.getValue().longValue();
		if (size < 0L || size > Integer.MAX_VALUE) {
			throw new ArithmeticException();
		}
		return (int) size;
	}

	WeakReference<NObject> getWeakThis() {
		return weakThis;
	}

	@Override
	public int hashCode() {
		IntByReference result = new IntByReference();
		NResult.check(NObjectGetHashCode(getHandle(), result));
		return result.getValue();
	}

	/**
	 * Performs a function call with the specified function name and arguments and returns an object that represents
	 * the return value of the function call.
	 *
	 * @param name
	 *                 Name of the method to invoke
	 * @param propertyBag
	 *                 Parameters that are passed to the method
	 * @return Function result converted to a Java object
	 */
	public Object invoke(String name, NPropertyBag propertyBag) {
		// A property bag is required, even for methods that take no parameters.
		if (propertyBag == null) {
			throw new NullPointerException("parameters");
		}
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			HNObjectByReference resultRef = new HNObjectByReference();
			NResult.check(NObjectInvokeWithPropertyBagN(getHandle(), nameWrapper.getHandle(), propertyBag.getHandle(), resultRef));
			HNObject result = resultRef.getValue();
			try {
				NValue nValue = NObject.fromHandle(result, NValue.class);
				result = null;
				try {
					return NValue.toObject(nValue);
				} finally {
					if (nValue != null) {
						nValue.dispose();
					}
				}
			} finally {
				NObject.unref(result);
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * Performs a function call with the specified function name and arguments and returns an object that represents
	 * the return value of the function call.
	 *
	 * @param name
	 *                 Name of the method to invoke
	 * @param arg
	 *                 Parameters that are passed to the method
	 * @return Function result converted to a Java object
	 */
	public Object invoke(String name, String arg) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			NStringWrapper argWrapper = new NStringWrapper(arg);
			try {
				HNObjectByReference resultRef = new HNObjectByReference();
				NResult.check(NObjectInvokeWithStringN(getHandle(), nameWrapper.getHandle(), argWrapper.getHandle(), resultRef));
				HNObject result = resultRef.getValue();
				try {
					NValue nValue = NObject.fromHandle(result, NValue.class);
					result = null;
					try {
						return NValue.toObject(nValue);
					} finally {
						if (nValue != null) {
							nValue.dispose();
						}
					}
				} finally {
					NObject.unref(result);
				}
			} finally {
				argWrapper.dispose();
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * Performs a function call with the specified function name and arguments and returns an object that represents
	 * the return value of the function call.
	 *
	 * @param name
	 *                 Name of the method to invoke
	 * @param args
	 *                 Parameters that are passed to the method
	 * @return Function result converted to a Java object
	 */
	public Object invoke(String name, Object[] args) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			ObjectArray argsArray = new ObjectArray(args);
			try {
				HNObjectByReference resultRef = new HNObjectByReference();
				NResult.check(NObjectInvokeN(getHandle(), nameWrapper.getHandle(), argsArray, argsArray.length(), resultRef));
				HNObject result = resultRef.getValue();
				try {
					NValue nValue = NObject.fromHandle(result, NValue.class);
					result = null;
					try {
						return NValue.toObject(nValue);
					} finally {
						if (nValue != null) {
							nValue.dispose();
						}
					}
				} finally {
					NObject.unref(result);
				}
			} finally {
				argsArray.dispose();
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	@Override
	public final boolean isDisposed() {
		// A cleared handle also counts as disposed, not only the base class flag.
		return super.isDisposed() || handle == null;
	}

	boolean isRegistered() {
		return (state & STATE_REGISTERED) == STATE_REGISTERED;
	}

	public void removeListener(String name, EventListener listener) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			// A new handler value is built from the same listener and this object, and passed to
			// the native removal.
			NValue handler = NValue.fromListener(listener, this);
			try {
				NResult.check(NObjectRemoveHandlerN(getHandle(), nameWrapper.getHandle(), toHandle(handler)));
			} finally {
				handler.dispose();
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		// Built with the same callback, target and listener as in addPropertyChangeListener.
		HNCallback callback = NTypes.createCallback(propertyChangedCallback, this, listener);
		try {
			NResult.check(NObjectRemovePropertyChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Resets internal state of the object to its default. Internally object native method is called.
	 */
	public final void reset() {
		NResult.check(NObjectReset(getHandle()));
	}

	public void resetProperty(String name) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			NResult.check(NObjectResetPropertyN(getHandle(), nameWrapper.getHandle()));
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * Saves content of the object to memory buffer using default flags.
	 *
	 * @param dstBuffer
	 *                 - buffer to store saved data
	 * @return number of bytes written
	 */
	public final int save(NBuffer dstBuffer) {
		return save(dstBuffer, 0);
	}

	/**
	 * Saves content of the object to memory buffer using supplied flags.
	 *
	 * @param dstBuffer
	 *                 - buffer to store saved data
	 * @param flags
	 *                 - flags which specify saving filters
	 * @return number of bytes written
	 */
	public final int save(NBuffer dstBuffer, int flags) {
		if (dstBuffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference written = new NativeSizeByReference();
		NResult.check(NObjectSaveToMemoryDstN(getHandle(), dstBuffer.getHandle(), flags, written));
		return written.getValue().intValue();
	}

	/**
	 * Saves content of the object to memory buffer using default flags. The position of the buffer is advanced by the
	 * number of bytes written.
	 *
	 * @param dstBuffer
	 *                 - buffer to store saved data
	 * @return number of bytes written
	 */
	public final int save(ByteBuffer dstBuffer) {
		return save(dstBuffer, 0);
	}

	/**
	 * Saves content of the object to memory buffer using supplied flags. The position of the buffer is advanced by the
	 * number of bytes written.
	 *
	 * @param dstBuffer
	 *                 - buffer to store saved data
	 * @param flags
	 *                 - flags which specify saving filters
	 * @return number of bytes written
	 */
	public final int save(ByteBuffer dstBuffer, int flags) {
		if (dstBuffer == null) {
			throw new NullPointerException("buffer");
		}
		NativeSizeByReference written = new NativeSizeByReference();
		try {
			NResult.check(NObjectSaveToMemoryDst(getHandle(), dstBuffer, new NativeSize(dstBuffer.remaining()), flags, written));
			return written.getValue().intValue();
		} finally {
			int stored = dstBuffer.position();
			((Buffer) dstBuffer).position(written.getValue().intValue() + stored);
		}
	}

	/**
	 * Saves content of the object to memory buffer using default flags.
	 *
	 * @return Buffer where data is stored
	 */
	public final NBuffer save() {
		return save(0);
	}

	/**
	 * Saves content of the object to memory buffer using supplied flags.
	 *
	 * @param flags
	 *                 - flags which specify saving filters
	 * @return {@link NBuffer} where data is stored
	 */
	public final NBuffer save(int flags) {
		HNObjectByReference resultRef = new HNObjectByReference();
		NResult.check(NObjectSaveToMemoryN(getHandle(), flags, resultRef));
		HNObject result = resultRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(result, NBuffer.class);
			result = null;
			return buffer;
		} finally {
			NObject.unref(result);
		}
	}

	/**
	 * Saves content of the object to stream using default flags.
	 *
	 * @param dstStream
	 *                 - NStream to store saved data
	 * @throws IOException
	 *                 - if writing fails
	 */
	public final void save(NStream dstStream) throws IOException {
		save(dstStream, 0);
	}

	/**
	 * Saves content of the object to stream using supplied flags.
	 *
	 * @param dstStream
	 *                 - stream to store saved data
	 * @param flags
	 *                 - flags which specify saving filters
	 * @throws IOException
	 *                 - if writing fails
	 */
	public final void save(NStream dstStream, int flags) throws IOException {
		if (dstStream == null) {
			throw new NullPointerException("stream");
		}
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveToStream(getHandle(), dstStream.getHandle(), flags))));
	}

	/**
	 * Saves content of the object to stream using default flags.
	 *
	 * @param stream
	 *                 - stream to store saved data
	 * @throws IOException
	 *                 - if writing fails
	 */
	@Deprecated
	public final void save(OutputStream stream) throws IOException {
		save(stream, 0);
	}

	/**
	 * Saves content of the object to stream using supplied flags.
	 *
	 * @param stream
	 *                 - stream to store saved data
	 * @param flags
	 *                 - flags which specify saving filters
	 * @throws IOException
	 *                 - if writing fails
	 */
	@Deprecated
	public final void save(OutputStream stream, int flags) throws IOException {
		NStream nStream = NStream.fromOutputStream(stream);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveToStream(getHandle(), nStream.getHandle(), flags))));
		} finally {
			nStream.dispose();
		}
	}

	/**
	 * Saves content of the object to channel using default flags.
	 *
	 * @param channel
	 *                 - channel to store saved data
	 * @throws IOException
	 *                 - if writing fails
	 */
	@Deprecated
	public final void save(WritableByteChannel channel) throws IOException {
		save(channel, 0);
	}

	/**
	 * Saves content of the object to channel using supplied flags.
	 *
	 * @param channel
	 *                 - channel to store saved data
	 * @param flags
	 *                 - flags which specify saving filters
	 * @throws IOException
	 *                 - if writing fails
	 */
	@Deprecated
	public final void save(WritableByteChannel channel, int flags) throws IOException {
		NStream stream = NStream.fromChannel(channel);
		try {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NObjectSaveToStream(getHandle(), stream.getHandle(), flags))));
		} finally {
			stream.dispose();
		}
	}

	public void setFlags(int flags) {
		NResult.check(NObjectSetFlags(getHandle(), flags));
	}

	public <E> void setProperty(String name, Class<E> parameterType, E value) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			NValue nValue = NValue.fromClass(parameterType, value);
			try {
				NResult.check(NObjectSetPropertyN(getHandle(), nameWrapper.getHandle(), toHandle(nValue)));
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * Sets the value of the property specified by name.
	 *
	 * @param name
	 *                 - name of property
	 * @param value
	 *                 - new value of the property specified
	 */
	public void setProperty(String name, Object value) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			NValue nValue = NValue.fromObject(value);
			try {
				NResult.check(NObjectSetPropertyN(getHandle(), nameWrapper.getHandle(), toHandle(nValue)));
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	@Override
	public final String toString() {
		return toString(null);
	}

	public final String toString(String format) {
		// Without a native handle, falls back to Object.toString and makes no native call.
		if (HNObject.NULL.equals(handle)) {
			return super.toString();
		}
		NStringWrapper nativeFormat = new NStringWrapper(format);
		try {
			HNStringByReference resultRef = new HNStringByReference();
			NResult.check(NObjectToStringN(getHandle(), nativeFormat.getHandle(), resultRef));
			HNString result = resultRef.getValue();
			try {
				return NTypes.toString(result);
			} finally {
				// The native string is freed after conversion, including when conversion throws.
				NTypes.free(result);
			}
		} finally {
			nativeFormat.dispose();
		}
	}

	/**
	 * Shared signature of the callbacks that only carry the sender. userContext holds the Java
	 * object passed to NTypes.createCallback.
	 */
	public static interface NObjectCallback extends NCallback {
		/**
		 * @return Error code: {@code 0} if no error, error code otherwise.
		 */
		int invoke(HNObject sender, Pointer userContext);
	}

	public static interface NObjectPropertyChangedCallback extends NCallback {
		/**
		 * @return Error code: {@code 0} if no error, error code otherwise.
		 */
		int invoke(HNObject sender, HNString propertyName, Pointer userContext);
	}

	private static native int NObjectAddHandlerN(HNObject hHandle, HNString hName, HNObject hHandler);

	private static native int NObjectAddOwnerChanged(HNObject hHandle, HNCallback hCallback);

	private static native int NObjectAddPropertyChanged(HNObject hHandle, HNCallback hCallback);

	static native int NObjectCallbackTypeOf(HNObjectByReference pType);

	private static native int NObjectCaptureProperties(HNObject hHandle, HNObject hPropertyBag);

	private static native int NObjectClone(HNObject hObject, HNObjectByReference pClone);

	private static native int NObjectCompareTo(HNObject hHandle, HNObject hOther, IntByReference piResult);

	private static native int NObjectCopyProperties(HNObject hDstObject, HNObject hSrcObject);

	private static native int NObjectEquals(HNObject hHandle, HNObject hOther, BooleanByReference pbEqual);

	private static native int NObjectGetFlags(HNObject hHandle, IntByReference pFlags);

	private static native int NObjectGetHashCode(HNObject hHandle, IntByReference piResult);

	private static native int NObjectGetOwnerEx(HNObject hHandle, HNObjectByReference pOwner);

	private static native int NObjectGetPropertyN(HNObject hHandle, HNString hName, HNObjectByReference phValue);

	private static native int NObjectGetSize(HNObject hHandle, int settings, NativeSizeByReference pSize);

	private static native int NObjectGetSizeMany(NObjectArray<NObject> arrHandles, int count, int settings, NativeSizeByReference pSize);

	private static native int NObjectGetType(HNObject hHandle, HNObjectByReference pType);

	/**
	 * This Pointer overload gives a raw type handle that the caller must release with
	 * NObjectUnref.
	 */
	private static native int NObjectGetType(HNObject hHandle, PointerByReference pType);

	private static native int NObjectInvokeN(HNObject hHandle, HNString hName, ObjectArray arrArguments, int argumentCount, HNObjectByReference phResultValue);

	private static native int NObjectInvokeWithPropertyBagN(HNObject hHandle, HNString hName, HNObject hParameters, HNObjectByReference phResultValue);

	private static native int NObjectInvokeWithStringN(HNObject hHandle, HNString hName, HNString hArgument, HNObjectByReference phResultValue);

	static native int NObjectPropertyChangedCallbackTypeOf(HNObjectByReference pType);

	private static native int NObjectRef(Pointer hHandle);

	private static native int NObjectRemoveHandlerN(HNObject hHandle, HNString hName, HNObject hHandler);

	private static native int NObjectRemoveOwnerChanged(HNObject hHandle, HNCallback hCallback);

	private static native int NObjectRemovePropertyChanged(HNObject hHandle, HNCallback hCallback);

	private static native int NObjectReset(HNObject hHandle);

	private static native int NObjectResetPropertyN(HNObject hHandle, HNString hName);

	private static native int NObjectSaveManyToMemoryDst(NObjectArray<NObject> arrHandles, int count, ByteBuffer pBuffer, NativeSize dstBufferSize, int settings, NativeSizeByReference pWritten);

	private static native int NObjectSaveManyToMemoryDstN(NObjectArray<NObject> arrHandles, int count, HNObject hBuffer, int settings, NativeSizeByReference pWritten);

	private static native int NObjectSaveManyToMemoryN(NObjectArray<NObject> arrHandles, int count, int settings, HNObjectByReference phBuffer);

	private static native int NObjectSaveManyToStream(NObjectArray<NObject> arrHandles, int count, HNObject hStream, int settings);

	private static native int NObjectSaveToMemoryDst(HNObject hHandle, ByteBuffer pBuffer, NativeSize dstBufferSize, int settings, NativeSizeByReference pWritten);

	private static native int NObjectSaveToMemoryDstN(HNObject hHandle, HNObject hBuffer, int settings, NativeSizeByReference pWritten);

	private static native int NObjectSaveToMemoryN(HNObject hHandle, int settings, HNObjectByReference phBuffer);

	private static native int NObjectSaveToStream(HNObject hHandle, HNObject hStream, int settings);

	private static native int NObjectSetFlags(HNObject hHandle, int flags);

	private static native int NObjectSetPropertyN(HNObject hHandle, HNString hName, HNObject hValue);

	private static native int NObjectToStringN(HNObject hHandle, HNString hFormat, HNStringByReference phResultString);

	static native int NObjectTypeOf(HNObjectByReference pType);

	private static native int NObjectUnref(Pointer hHandle);

	private static native int NObjectUnrefArray(Pointer hHandles, int count);

	private static native int NObjectUnrefElements(Pointer hElements, int count);

	private static native int NTypeHasOwnerType(Pointer hType, BooleanByReference pbHasOwnerType);

}
