/*
 * Read-only counterpart that reads the size and items of a native collection through the owner's
 * handle and bridges native change notifications to Java listeners. The two static callbacks are
 * also used by NSimpleCollection. Each callback recovers its listener from the param pointer,
 * builds a Java event, and returns 0 or the status from NResult.setLastError, so no Throwable
 * escapes into native code. Subclasses supply the native hooks and opt in to array retrieval and
 * notifications through flags that default to false.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.CallbackParam;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;

public abstract class NSimpleReadOnlyCollection<E> extends NAbstractReadOnlyCollection<E> {

	/**
	 * Converts a native pointer to count items into Java objects. The subclass's converter travels
	 * as the callback parameter.
	 */
	interface ItemsToArray {
		Object[] convert(Pointer values, int count);
	}

	/**
	 * Native shape of a change notification: an action code, index, pointer and count for the new
	 * items and for the old items, and the registration parameter.
	 */
	interface NCollectionChangedCallback extends NCallback {

		int invoke(HNObject object, int action, int newItemIndex, Pointer newItems, int newItemCount, int oldItemIndex, Pointer oldItems, int oldItemCount, Pointer param);

	}

	static final NCollectionChangedCallback collectionChangedCallback = new NCollectionChangedCallback() {
		@Override
		public int invoke(HNObject object, int action, int newItemIndex, Pointer newItems, int newItemCount, int oldItemIndex, Pointer oldItems, int oldItemCount, Pointer param) {
			try {
				// param is resolved back to the CallbackParam whose param is the item converter
				// and whose listener receives the event.
				CallbackParam callbackParam = (CallbackParam) NTypes.getObjectFromPointer(param);
				ArrayReadOnlyList<?> newElements = null;
				// A null or zero pointer yields a null list rather than an empty one.
				if (newItems != null && Pointer.nativeValue(newItems) != 0) {
					newElements = new ArrayReadOnlyList<Object>(((NSimpleReadOnlyCollection.ItemsToArray)callbackParam.getParam()).convert(newItems, newItemCount));
				}
				ArrayReadOnlyList<?> oldElements = null;
				// When both pointers hold the same address, the converted new list is reused as
				// the old list instead of converting twice. If both are non-null but zero,
				// oldElements becomes newElements, which is null.
				if (!(oldItems != null && newItems != null && Pointer.nativeValue(oldItems) == Pointer.nativeValue(newItems))) {
					if (oldItems != null && Pointer.nativeValue(oldItems) != 0) {
						oldElements = new ArrayReadOnlyList<Object>(((NSimpleReadOnlyCollection.ItemsToArray)callbackParam.getParam()).convert(oldItems, oldItemCount));
					}
				} else {
					oldElements = newElements;
				}
				((NCollectionChangeListener)callbackParam.getListener()).collectionChanged(
						new NCollectionChangeEvent(callbackParam.getTarget(object, NObject.class),
								NCollectionChangedAction.get(action), newItemIndex, newElements,
								oldItemIndex, oldElements));
				// Zero reports success to the native caller.
				return 0;
			} catch (Throwable th) {
				// The Throwable is recorded through NResult.setLastError, and its return value is
				// handed back as the failure status.
				return NResult.setLastError(th);
			}
		}
	};

	static final NCollectionChangedCallback collectionChangedToCountChangedCallback = new NCollectionChangedCallback() {
		@Override
		public int invoke(HNObject object, int action, int newItemIndex, Pointer newItems, int newItemCount, int oldItemIndex, Pointer oldItems, int oldItemCount, Pointer param) {
			try {
				// Replace and move actions fire nothing. Every other action fires a "Count"
				// property change with null old and new values.
				if (action != NCollectionChangedAction.REPLACE.getValue() && action != NCollectionChangedAction.MOVE.getValue()) {
					CallbackParam callbackParam = (CallbackParam) NTypes.getObjectFromPointer(param);
					((PropertyChangeListener)callbackParam.getListener()).propertyChange(
						new PropertyChangeEvent(callbackParam.getTarget(object, NObject.class), "Count", null, null));
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	/**
	 * Element class, used to allocate a typed array in toArray() when only the fill-an-array path
	 * exists.
	 */
	protected final Class<E> cls;

	protected NSimpleReadOnlyCollection(Class<E> cls, NObject owner) {
		super(owner);
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		this.cls = cls;
	}

	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		if (supportsCollectionChanged()) {
			// Registration and removal build callbacks from the same callback, owner, transform,
			// converter and listener.
			HNCallback callback = NTypes.createCallback(collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
			try {
				int result = addCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				// Released even if registration fails, because NResult.check may throw.
				NTypes.free(callback);
			}
		}
	}

	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		if (supportsCollectionChanged()) {
			HNCallback callback = NTypes.createCallback(collectionChangedCallback, owner, getObjectToCollection(), getItemsToList(), listener);
			try {
				int result = removeCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		if (supportsCollectionChanged()) {
			// Passes null as the converter because the count callback only looks at the action
			// code.
			HNCallback callback = NTypes.createCallback(collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
			try {
				int result = addCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		if (supportsCollectionChanged()) {
			HNCallback callback = NTypes.createCallback(collectionChangedToCountChangedCallback, owner, getObjectToCollection(), null, listener);
			try {
				int result = removeCollectionChangedNative(NObject.toHandle(owner), callback);
				NResult.check(result);
			} finally {
				NTypes.free(callback);
			}
		}
	}

	@Override
	public final int size() {
		// Despite its name, this holder receives the item count.
		IntByReference capacity = new IntByReference();
		int result = sizeNative(NObject.toHandle(owner), capacity);
		NResult.check(result);
		return capacity.getValue();
	}

	@Override
	public final Object[] toArray() {
		// Tries a whole native array first, then fills a new cls-typed array of the current size,
		// then falls back to base-class iteration.
		if (supportsGetAllOut()) {
			return getAllOutInternal();
		} else if (supportsGetAll()) {
			return toArray((Object[])Array.newInstance(cls, size()));
		} else {
			return super.toArray();
		}
	}

	@Override
	public final <T> T[] toArray(T[] array) {
		if (supportsGetAll() || supportsGetAllOut()) {
			int length = size();
			// Allocates a replacement of the caller's component type only when the given array is
			// too short.
			if (array.length < length) {
				@SuppressWarnings("unchecked")
				T[] newArray = (T[])Array.newInstance(array.getClass().getComponentType(), length);
				array = newArray;
			}
			if (length > 0) {
				// The written count from getAllInternal decides where nulling starts. For example,
				// 3 items written into 8 slots clears slots 3 to 7.
				length = getAllInternal((E[])array);
			}
			for (int i = length; i < array.length; i++) {
				array[i] = null;
			}
			return array;
		} else {
			return super.toArray(array);
		}
	}

	protected boolean supportsGetAll() {
		return false;
	}

	protected boolean supportsGetAllOut() {
		return false;
	}

	/**
	 * When false, all four listener methods do nothing.
	 */
	protected boolean supportsCollectionChanged() {
		return false;
	}

	protected abstract int getAllInternal(E[] array);

	protected abstract E[] getAllOutInternal();

	protected abstract int addCollectionChangedNative(HNObject handle, HNCallback callback);

	protected abstract int removeCollectionChangedNative(HNObject handle, HNCallback callback);

	/**
	 * Converter handed to the change callback as its parameter, used to turn native item pointers
	 * into objects.
	 */
	protected abstract ItemsToArray getItemsToList();

	protected abstract TargetTransform getObjectToCollection();

	protected abstract int sizeNative(HNObject handle, IntByReference size);
}
