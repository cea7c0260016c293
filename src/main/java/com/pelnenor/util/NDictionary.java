/*
 * Exposes a native dictionary object, held by handle, as a java.util.Map whose keys and values are
 * converted to and from NValue handles around each native call. Every operation goes straight to a
 * JNA direct-mapped function and passes its integer result to NResult.check. Mutators then call
 * touch, bumping modCount, which the three views read through getModCount. EntrySet, KeySet and
 * ValueCollection are created once per dictionary and read the same handle, so they reflect later
 * changes. The static initializer binds the natives and registers the type and the change callback
 * with NTypeMap; native change notifications then arrive through collectionChangedCallback and are
 * forwarded to listeners as NCollectionChangeEvent objects.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NArray;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObjectPart;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.CallbackParam;
import com.pelnenor.lang.NTypes.TargetTransform;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.event.NCollectionChangeEvent;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.util.jna.NKeyValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * Map over one native handle; besides the Map contract it offers index-based access through
 * get(int), getItemAt and remove(int), plus conversions to Java arrays.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class NDictionary extends NObjectPart implements Map<Object, Object> {
	
	// Live Set of the dictionary's entries, passed across the native boundary as NKeyValuePairData
	// structures; it is the only view here that can add entries or register change events.
	public static final class EntrySet extends NStructureCollection<Map.Entry<Object, Object>, NKeyValuePairData> implements Set<Map.Entry<Object, Object>> {
		
		public EntrySet(NDictionary dictionary) {
			// The double cast through raw Class is needed because Map.Entry.class cannot be typed
			// as Class<Map.Entry<Object, Object>> directly.
			super((Class<Map.Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, dictionary);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<Map.Entry<Object, Object>> spliterator() {
			// Spliterators.spliterator takes its size and iterator from this collection; DISTINCT
			// is reported because a Set holds no duplicates.
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}
		
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDictionaryAddCollectionChanged(handle, callback);
		}
		
		@Override
		protected int addNative(HNObject handle, int index, NKeyValuePairData item) {
			// Inserting at a position is rejected; new entries go in through the two-argument
			// addNative, which passes a whole pair.
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int addNative(HNObject handle, NKeyValuePairData item) {
			return NDictionaryAddPairN(handle, item);
		}
		
		@Override
		protected int addWithOutIndexNative(HNObject handle, NKeyValuePairData item, IntByReference index) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int clearNative(HNObject handle) {
			return NDictionaryClear(handle);
		}
		
		@Override
		protected int getAllNative(HNObject handle, NStructureArray<Map.Entry<Object, Object>, NKeyValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrayRef, IntByReference countRef) {
			// Returns the whole entry buffer and its length in one call; supportsGetAllOut reports
			// true for this path, while getAllNative throws.
			return NDictionaryToArrayN(handle, arrayRef, countRef);
		}
		
		@Override
		protected int getCapacityNative(HNObject handle, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getModCount() {
			// Reads the owner's counter, so changes made through the dictionary or any of its
			// views show up here.
			return ((NDictionary) owner).modCount;
		}
		
		@Override
		protected int getNative(HNObject handle, int index, NKeyValuePairData item) {
			return NDictionaryGetAtN(handle, index, item);
		}
		
		@Override
		protected TargetTransform getObjectToCollection() {
			// Maps an event target back to its EntrySet; entrySet returns the stored field, so
			// this is the same instance each time.
			return new TargetTransform() {
				
				@Override
				public Object transform(NObject target) {
					return ((NDictionary) target).entrySet();
				}
			};
		}
		
		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			return NDictionaryRemoveCollectionChanged(handle, callback);
		}
		
		@Override
		protected int removeNative(HNObject handle, int index) {
			return NDictionaryRemoveAt(handle, index);
		}
		
		@Override
		protected int removeRangeNative(HNObject handle, int index, int count) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int setCapacityNative(HNObject handle, int capacity) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int setNative(HNObject handle, int index, NKeyValuePairData item) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NDictionaryGetCount(handle, size);
		}
		
		@Override
		protected boolean supportsCollectionChanged() {
			// Change events are supported on this view; KeySet and ValueCollection throw from
			// their change-registration methods.
			return true;
		}
		
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
		
		/**
		 * Mutations through this view bump the dictionary's modCount, so the shared counter stays
		 * in step with every view.
		 */
		@Override
		protected void touch() {
			((NDictionary) owner).touch();
		}
	}
	
	// Read-only live Set of keys; indexed reads and bulk copies use key-specific natives, while
	// the count comes from the dictionary itself.
	public static final class KeySet extends ObjectReadOnlyCollection implements Set<Object> {
		
		public KeySet(NDictionary dictionary) {
			super(dictionary);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<Object> spliterator() {
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}
		
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			// Keys raise no change events of their own; listeners attach through the dictionary's
			// addCollectionChangeListener.
			throw new UnsupportedOperationException();
		}
		
		@Override
		public boolean contains(Object item) {
			// Membership uses the single native key lookup in containsKey instead of scanning
			// every key.
			return ((NDictionary) owner).containsKey(item);
		}
		
		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int count) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrayRef, IntByReference countRef) {
			return NDictionaryGetKeysN(handle, arrayRef, countRef);
		}
		
		@Override
		protected int getModCount() {
			return ((NDictionary) owner).modCount;
		}
		
		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference itemRef) {
			return NDictionaryGetKeyN(handle, index, itemRef);
		}
		
		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NDictionaryGetCount(handle, size);
		}
		
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
		
		/**
		 * Copies all keys into a Java array by way of a native NArray, which is disposed before
		 * the method returns.
		 */
		public Object toItemArray() {
			HNObjectByReference arrayRef = new HNObjectByReference();
			NResult.check(NDictionaryToKeyArray(owner.getHandle(), arrayRef));
			HNObject handle = arrayRef.getValue();
			try {
				NArray array = NObject.fromHandle(handle, NArray.class);
				// Once fromHandle has wrapped the handle, the wrapper owns it; nulling the local
				// keeps the outer finally from releasing it again, while a failure inside
				// fromHandle leaves the handle for unref to free.
				handle = null;
				try {
					return NArray.toArray(array);
				} finally {
					if (array != null) {
						array.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		}
	}
	
	// Read-only live collection of values; unlike KeySet it keeps the inherited contains, and it
	// has no native lookup by value.
	public static final class ValueCollection extends ObjectReadOnlyCollection {
		
		public ValueCollection(NDictionary values) {
			super(values);
		}
		
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllNative(HNObject handle, ObjectArray array, int count) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference arrayRef, IntByReference countRef) {
			return NDictionaryGetValuesN(handle, arrayRef, countRef);
		}
		
		@Override
		protected int getModCount() {
			return ((NDictionary) owner).modCount;
		}
		
		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference itemRef) {
			return NDictionaryGetValueN(handle, index, itemRef);
		}
		
		@Override
		protected TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback callback) {
			throw new UnsupportedOperationException();
		}
		
		@Override
		protected int sizeNative(HNObject handle, IntByReference size) {
			return NDictionaryGetCount(handle, size);
		}
		
		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
		
		public Object toItemArray() {
			HNObjectByReference arrayRef = new HNObjectByReference();
			NResult.check(NDictionaryToValueArray(owner.getHandle(), arrayRef));
			HNObject handle = arrayRef.getValue();
			try {
				NArray array = NObject.fromHandle(handle, NArray.class);
				// Same ownership hand-off as in KeySet.toItemArray: after wrapping, only
				// array.dispose releases the native object.
				handle = null;
				try {
					return NArray.toArray(array);
				} finally {
					if (array != null) {
						array.dispose();
					}
				}
			} finally {
				NObject.unref(handle);
			}
		}
	}
	
	// Native signature of a change notification: an action code, the new and old item buffers with
	// their start index and length, and the user state that carries the listener.
	private interface NDictionaryCollectionChangedCallback extends NCallback {

		int invoke(HNObject handle, int action, int newIndex, Pointer newValueArray, int newValueArrayLength, int oldIndex, Pointer oldValueArray, int oldValueArrayLength, Pointer userState);
	}

	// One shared instance serves every dictionary and listener; the target and listener of each
	// registration travel in userState.
	private static final NDictionaryCollectionChangedCallback collectionChangedCallback = new NDictionaryCollectionChangedCallback() {
		
		@Override
		public int invoke(HNObject dictionary, int action, int newIndex, Pointer newValueArray, int newValueArrayLength, int oldIndex, Pointer oldValueArray, int oldValueArrayLength, Pointer userState) {
			try {
				// userState resolves to the CallbackParam that holds the listener and the target
				// used to build the event.
				CallbackParam param = (CallbackParam) NTypes.getObjectFromPointer(userState);
				// The two arrays are built and disposed in nested try blocks, so each one is
				// disposed even if building the other or the listener call throws.
				NStructureArray<Entry<Object, Object>, NKeyValuePairData> newArray = new NStructureArray<Entry<Object, Object>, NKeyValuePairData>((Class<Entry<Object, Object>>) (Class) Map.Entry.class, 
						NKeyValuePairData.class, newValueArray, newValueArrayLength, false, false, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
				try {
					NStructureArray<Entry<Object, Object>, NKeyValuePairData> oldArray = new NStructureArray<Entry<Object, Object>, NKeyValuePairData>((Class<Entry<Object, Object>>) (Class) Map.Entry.class, 
							NKeyValuePairData.class, oldValueArray, oldValueArrayLength, false, false, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
					try {
						// getObjectArray turns the pairs into Map.Entry objects, and the read-only
						// lists keep those Java objects after the native arrays are disposed.
						ArrayReadOnlyList newValue = new ArrayReadOnlyList(newArray.getObjectArray());
						ArrayReadOnlyList oldValue = new ArrayReadOnlyList(oldArray.getObjectArray());
						((NCollectionChangeListener) param.getListener()).collectionChanged(new NCollectionChangeEvent(param.getTarget(dictionary, NObject.class), NCollectionChangedAction.get(action), newIndex, newValue, oldIndex, oldValue));
					} finally {
						oldArray.dispose();
					}
				} finally {
					newArray.dispose();
				}
				// Zero tells the native caller that the notification was handled.
				return 0;
			} catch (Throwable t) {
				// Any Throwable, including one thrown by the listener, is stored as the last error
				// and its code returned, so no exception crosses into native code.
				return NResult.setLastError(t);
			}
		}
	};

	static {
		// Base collection types are registered before this class binds its natives and adds itself
		// to the type map.
		NCollection.ensureRegistered();
		// JNA direct mapping binds each static native method below to the function of the same
		// name in the core library.
		Native.register(NDictionary.class, NCore.NATIVE_LIBRARY);

		// Associates the native dictionary type with a factory that builds an NDictionary from a
		// handle, passing false for incRef.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NDictionaryTypeOf(typeRef);
			}
		}, NDictionary.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NDictionary(handle, false);
			}
		});
		// Registers collectionChangedCallback as the native entry point for
		// NCollectionChangeListener callbacks under the dictionary's callback type.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NDictionaryCollectionChangedCallbackTypeOf(typeRef);
			}
		}, NCollectionChangeListener.class, collectionChangedCallback);
	}

	// Runs after each successful native mutation; the int counter wraps on overflow.
	final void touch() {
		modCount++;
	}
	
	// The views are made once in the constructor and returned by entrySet, keySet and values, so
	// repeated calls give the same objects.
	private final EntrySet entries;
	private final KeySet keys;
	private final ValueCollection values;
	// Change counter bumped by touch and reported by each view's getModCount.
	int modCount;
	
	// incRef is handed to NObjectPart; the type-map factory passes false.
	NDictionary(HNObject handle, boolean incRef) {
		super(handle, incRef);
		this.entries = new EntrySet(this);
		this.keys = new KeySet(this);
		this.values = new ValueCollection(this);
	}
	
	// Converts value to an NValue and passes its handle to the native add-item-pair call; the
	// temporary NValue is disposed whatever the outcome.
	public void add(Object value) {
		NValue item = NValue.fromObject(value);
		try {
			NResult.check(NDictionaryAddItemPair(getHandle(), toHandle(item)));
			touch();
		} finally {
			if (item != null) {
				item.dispose();
			}
		}
	}

	public void add(Object key, Object value) {
		NValue keyItem = NValue.fromObject(key);
		try {
			NValue valueItem = NValue.fromObject(value);
			try {
				// Values go through toHandle, while keys here and in remove and set have getHandle
				// called directly on the converted key.
				NResult.check(NDictionaryAddN(getHandle(), keyItem.getHandle(), toHandle(valueItem)));
				touch();
			} finally {
				if (valueItem != null) {
					valueItem.dispose();
				}
			}
		} finally {
			if (keyItem != null) {
				keyItem.dispose();
			}
		}
	}
	
	// Copies the entry into a native pair structure for the call; it returns true unless a check
	// throws, so addAll reports true for any non-empty input.
	public boolean add(Entry<Object, Object> e) {
		if (e == null) {
			throw new NullPointerException("e");
		}
		NKeyValuePairData pair = new NKeyValuePairData();
		try {
			pair.setObject(e);
			NResult.check(NDictionaryAddPairN(getHandle(), pair));
			touch();
		} finally {
			pair.dispose();
		}
		return true;
	}

	public boolean addAll(Collection<? extends Entry<Object, Object>> c) {
		boolean modified = false;
		for (Entry<Object, Object> item : c) {
			modified |= add(item);
		}
		return modified;
	}
	
	// Wraps the shared collectionChangedCallback with this dictionary and the listener; the local
	// callback handle is freed after the native add, whether or not the check threw.
	public final void addCollectionChangeListener(NCollectionChangeListener listener) {
		HNCallback callbackHandle = NTypes.createCallback(collectionChangedCallback, this, listener);
		try {
			NResult.check(NDictionaryAddCollectionChanged(getHandle(), callbackHandle));
		} finally {
			NTypes.free(callbackHandle);
		}
	}
	
	public void clear() {
		NResult.check(NDictionaryClear(getHandle()));
		touch();
	}

	// Looks the key up natively; the temporary NValue is disposed even if the check throws.
	public boolean containsKey(Object key) {
		BooleanByReference containsRef = new BooleanByReference();
		NValue keyItem = NValue.fromObject(key);
		try {
			NResult.check(NDictionaryContainsN(getHandle(), toHandle(keyItem), containsRef));
			return containsRef.getValue();
		} finally {
			if (keyItem != null) {
				keyItem.dispose();
			}
		}
	}

	// Walks every value with null-aware equals, so the cost grows with size, unlike the single
	// native lookup in containsKey.
	public boolean containsValue(Object value) {
		for (Object item : values()) {
			if (value == item || value != null && value.equals(item)) {
				return true;
			}
		}
		return false;
	}

	public Set<Entry<Object, Object>> entrySet() {
		return entries;
	}

	// TryGet reports presence separately, so an absent key skips the conversion and falls through
	// to return null.
	public Object get(Object key) {
		HNObjectByReference valueRef = new HNObjectByReference();
		BooleanByReference containsRef = new BooleanByReference();
		NValue keyItem = NValue.fromObject(key);
		try {
			NResult.check(NDictionaryTryGetN(getHandle(), toHandle(keyItem), valueRef, containsRef));
			if (containsRef.getValue()) {
				HNObject handle = valueRef.getValue();
				try {
					// As in toItemArray, nulling the handle after wrapping gives ownership to
					// valueItem, which is disposed once converted to a Java object.
					NValue valueItem = fromHandle(handle, NValue.class);
					handle = null;
					try {
						return NValue.toObject(valueItem);
					} finally {
						if (valueItem != null) {
							valueItem.dispose();
						}
					}
				} finally {
					unref(handle);
				}
			}
		} finally {
			if (keyItem != null) {
				keyItem.dispose();
			}
		}
		return null;
	}
	
	// Fills a pair structure for the given position, converts it to a Map.Entry and disposes the
	// structure even on failure.
	public Entry<Object, Object> get(int index) {
		NKeyValuePairData pair = new NKeyValuePairData();
		try {
			NResult.check(NDictionaryGetAtN(getHandle(), index, pair));
			return (Entry) pair.getObject();
		} finally {
			pair.dispose();
		}
	}
	
	// Reads the item at index as one NValue and converts it to a Java object, with the same handle
	// hand-off as get.
	public Object getItemAt(int index) {
		HNObjectByReference valueRef = new HNObjectByReference();
		NResult.check(NDictionaryGetItemAt(getHandle(), index, valueRef));
		HNObject handle = valueRef.getValue();
		try {
			NValue item = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(item);
			} finally {
				if (item != null) {
					item.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}
	
	public boolean isEmpty() {
		return size() == 0;
	}

	public boolean isReadOnly() {
		BooleanByReference readOnlyRef = new BooleanByReference();
		NResult.check(NDictionaryIsReadOnly(getHandle(), readOnlyRef));
		return readOnlyRef.getValue();
	}
	
	public Set<Object> keySet() {
		return keys;
	}
	
	// Reads the current value first, then writes through set; an absent key returns null. The read
	// and the write are two separate native calls.
	public Object put(Object key, Object value) {
		Object oldValue = get(key);
		set(key, value);
		return oldValue;
	}

	// Each pair goes through set, so existing keys are overwritten and modCount rises once per
	// pair.
	public void putAll(Map<? extends Object, ? extends Object> t) {
		for (Entry<? extends Object, ? extends Object> entry : t.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	// The old value is read before removal; touch runs only when the native side reports a
	// removal, so an absent key returns null and leaves modCount unchanged.
	public Object remove(Object key) {
		Object oldValue = get(key);
		NValue keyItem = NValue.fromObject(key);
		try {
			BooleanByReference removedRef = new BooleanByReference();
			NResult.check(NDictionaryRemoveN(getHandle(), keyItem.getHandle(), removedRef));
			if (removedRef.getValue()) {
				touch();
			}
		} finally {
			if (keyItem != null) {
				keyItem.dispose();
			}
		}
		return oldValue;
	}
	
	// get(index) runs first, so the returned entry is the one present before NDictionaryRemoveAt.
	public Entry<Object, Object> remove(int index) {
		Entry<Object, Object> oldValue = get(index);
		NResult.check(NDictionaryRemoveAt(getHandle(), index));
		touch();
		return oldValue;
	}
	
	// Builds a callback from the same shared callback, dictionary and listener as
	// addCollectionChangeListener, passes it to the native remove, then frees the local handle.
	public final void removeCollectionChangeListener(NCollectionChangeListener listener) {
		HNCallback callbackHandle = NTypes.createCallback(collectionChangedCallback, this, listener);
		try {
			NResult.check(NDictionaryRemoveCollectionChanged(getHandle(), callbackHandle));
		} finally {
			NTypes.free(callbackHandle);
		}
	}
	
	// put and putAll write through this method; unlike put it does not read the previous value
	// first.
	public void set(Object key, Object value) {
		NValue keyItem = NValue.fromObject(key);
		try {
			NValue valueItem = NValue.fromObject(value);
			try {
				NResult.check(NDictionarySetN(getHandle(), keyItem.getHandle(), toHandle(valueItem)));
				touch();
			} finally {
				if (valueItem != null) {
					valueItem.dispose();
				}
			}
		} finally {
			if (keyItem != null) {
				keyItem.dispose();
			}
		}
	}

	// Queries the native count on every call; isEmpty and each view's sizeNative use the same
	// function.
	public int size() {
		IntByReference countRef = new IntByReference();
		NResult.check(NDictionaryGetCount(getHandle(), countRef));
		return countRef.getValue();
	}
	
	// Fetches all entries as a raw structure buffer plus its length, then converts them to
	// Map.Entry objects.
	public Entry<Object, Object>[] toArray() {
		PointerByReference arrayRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		NResult.check(NDictionaryToArrayN(getHandle(), arrayRef, countRef));
		Pointer array = arrayRef.getValue();
		int count = countRef.getValue();
		try {
			NStructureArray<Entry<Object, Object>, NKeyValuePairData> structureArray = new NStructureArray<Entry<Object, Object>, NKeyValuePairData>((Class<Entry<Object, Object>>) (Class) Map.Entry.class, NKeyValuePairData.class, array, count);
			// Clearing these hands the buffer to structureArray; the finally then passes a null
			// pointer and zero count, and gets the real buffer only if the constructor threw.
			array = null;
			count = 0;
			try {
				return structureArray.getObjectArray();
			} finally {
				structureArray.dispose();
			}
		} finally {
			NTypes.disposeArray(NKeyValuePairData.class, array, count, NTypeMap.getStructureDisposeMethod(NKeyValuePairData.class));
		}
	}
	
	// Returns every item as one Java array built from a native NArray, which is disposed before
	// returning.
	public Object toItemArray() {
		HNObjectByReference arrayRef = new HNObjectByReference();
		NResult.check(NDictionaryToItemArray(getHandle(), arrayRef));
		HNObject handle = arrayRef.getValue();
		try {
			NArray array = fromHandle(handle, NArray.class);
			handle = null;
			try {
				return NArray.toArray(array);
			} finally {
				if (array != null) {
					array.dispose();
				}
			}
		} finally {
			unref(handle);
		}
	}

	public Collection<Object> values() {
		return values;
	}

	// Wraps the native type of the change callback as an NType; after fromHandle succeeds the
	// NType owns the handle and unref receives null.
	public static NType nDictionaryCollectionChangedCallbackNativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDictionaryCollectionChangedCallbackTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	// Same pattern for the dictionary's own type; the static initializer passes NDictionaryTypeOf
	// to NTypeMap directly.
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NDictionaryTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	// Each function returns a result code for NResult.check and writes outputs through its
	// by-reference arguments; the package-private ones are also called from the nested views.
	static native int NDictionaryAddCollectionChanged(HNObject nd, HNCallback eventHandler);
	private static native int NDictionaryAddItemPair(HNObject nd, HNObject value);
	private static native int NDictionaryAddN(HNObject nd, HNObject key, HNObject value);
	static native int NDictionaryAddPairN(HNObject nd, NKeyValuePairData item);
	static native int NDictionaryClear(HNObject nd);
	static native int NDictionaryCollectionChangedCallbackTypeOf(HNObjectByReference typeRef);
	private static native int NDictionaryContainsN(HNObject nd, HNObject key, BooleanByReference contains);
	static native int NDictionaryGetAtN(HNObject nd, int index, NKeyValuePairData item);
	static native int NDictionaryGetCount(HNObject nd, IntByReference count);
	private static native int NDictionaryGetItemAt(HNObject nd, int index, HNObjectByReference value);
	static native int NDictionaryGetKeyN(HNObject nd, int index, HNObjectByReference key);
	static native int NDictionaryGetKeysN(HNObject nd, PointerByReference keys, IntByReference count);
	private static native int NDictionaryGetN(HNObject nd, HNObject key, HNObjectByReference value);
	static native int NDictionaryGetValueN(HNObject nd, int index, HNObjectByReference value);
	static native int NDictionaryGetValuesN(HNObject nd, PointerByReference values, IntByReference count);
	private static native int NDictionaryIsReadOnly(HNObject nd, BooleanByReference readOnly);
	static native int NDictionaryRemoveAt(HNObject nd, int index);
	static native int NDictionaryRemoveCollectionChanged(HNObject nd, HNCallback eventHandler);
	private static native int NDictionaryRemoveN(HNObject nd, HNObject key, BooleanByReference removed);
	private static native int NDictionarySetN(HNObject nd, HNObject key, HNObject value);
	static native int NDictionaryToArrayN(HNObject nd, PointerByReference array, IntByReference count);
	private static native int NDictionaryToItemArray(HNObject nd, HNObjectByReference array);
	static native int NDictionaryToKeyArray(HNObject nd, HNObjectByReference array);
	static native int NDictionaryToValueArray(HNObject nd, HNObjectByReference array);
	private static native int NDictionaryTryGetN(HNObject nd, HNObject key, HNObjectByReference value, BooleanByReference contains);
	static native int NDictionaryTypeOf(HNObjectByReference typeRef);
}
