/*
 * Wraps a native name/value store, reached through functions bound with JNA in the static block,
 * as a java.util.Map from String keys to Object values. Each map operation wraps its key in a
 * temporary native string and turns its value into an NValue. It then calls the matching native
 * function, checks the returned status with NResult.check, and releases the temporaries in finally
 * blocks. The entry, key and value views are built around this bag as their owner and query it
 * through the same native functions, reading the bag's modCount, which the add, set, remove and
 * clear methods bump through touch(). Parsing and other calls that get a new native handle release
 * it with unref if wrapping it throws.
 */
package com.pelnenor.util;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.util.event.NCollectionChangeListener;
import com.pelnenor.util.jna.NNameValuePairData;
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
 * Besides the Map contract, exposes list-style positional access through get(int), remove(int),
 * add(Entry) and toArray(), all backed by index-based native calls.
 */
public final class NPropertyBag extends NObject implements Cloneable, Map<String, Object> {

	/**
	 * Entry view backed by the bag: reads go through index-based native getters or the bulk
	 * NPropertyBagToArray call, appends go through NPropertyBagAddPair, and positional insert,
	 * set, capacity and range operations throw UnsupportedOperationException.
	 */
	public static final class EntrySet extends NStructureCollection<Entry<String, Object>, NNameValuePairData> implements Set<Entry<String, Object>> {

		/**
		 * Turns an NObject into that bag's live entry view; the cast throws ClassCastException for
		 * any object that is not an NPropertyBag.
		 */
		static final class ObjectToCollection implements NTypes.TargetTransform {
			@Override
			public Object transform(NObject obj) {
				return ((NPropertyBag)obj).entrySet();
			}
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public EntrySet(NPropertyBag owner) {
			// Entry.class cannot be typed as Class<Entry<String, Object>> directly, so it is cast
			// through the raw Class; erasure makes the two identical at runtime.
			super((Class<Entry<String, Object>>) (Class) Entry.class, NNameValuePairData.class, owner);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<Entry<String, Object>> spliterator() {
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}

		/**
		 * Positional insert is rejected; entries can only be appended through the index-less
		 * addNative overload further down.
		 */
		@Override
		protected final int addNative(HNObject collection, int index, NNameValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int setCapacityNative(HNObject collection, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getCapacityNative(HNObject collection, IntByReference capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int removeRangeNative(HNObject collection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int addWithOutIndexNative(HNObject collection, NNameValuePairData item, IntByReference index) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int setNative(HNObject collection, int index, NNameValuePairData item) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int removeCollectionChangedNative(HNObject collection, HNCallback callback) {
			return NPropertyBagRemoveCollectionChanged(collection, callback);
		}

		@Override
		protected final int sizeNative(HNObject collection, IntByReference size) {
			return NPropertyBagGetCount(collection, size);
		}

		/**
		 * Change notifications are offered only on the entry view; KeySet and ValueCollection
		 * throw when a listener is registered.
		 */
		@Override
		protected final boolean supportsCollectionChanged() {
			return true;
		}

		/**
		 * Paired with getAllOutNative below, where the native side allocates the array; the
		 * caller-allocated getAllNative variant throws, so bulk reads have to take the
		 * native-allocated path.
		 */
		@Override
		protected final boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected final NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected final int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			return NPropertyBagAddCollectionChanged(collection, callback);
		}

		@Override
		protected final int addNative(HNObject collection, NNameValuePairData item) {
			return NPropertyBagAddPair(collection, item);
		}

		@Override
		protected final int removeNative(HNObject collection, int index) {
			return NPropertyBagRemoveAt(collection, index);
		}

		@Override
		protected final int getNative(HNObject collection, int index, NNameValuePairData item) {
			return NPropertyBagGetAt(collection, index, item);
		}

		@Override
		protected final int clearNative(HNObject collection) {
			return NPropertyBagClear(collection);
		}

		@Override
		protected final int getAllNative(HNObject arrayWrapper, NStructureArray<Entry<String, Object>, NNameValuePairData> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getAllOutNative(HNObject collection, PointerByReference entries, IntByReference count) {
			return NPropertyBagToArray(collection, entries, count);
		}

		/**
		 * Exposes the owning bag's counter, so the view and the bag share one modification count
		 * instead of each keeping its own.
		 */
		@Override
		protected final int getModCount() {
			return ((NPropertyBag)owner).modCount;
		}

		/**
		 * Forwards to the bag, so a change made through the entry view bumps the same counter that
		 * keySet() and values() read.
		 */
		@Override
		protected final void touch() {
			((NPropertyBag)owner).touch();
		}

	}

	/**
	 * Read-only key view: keys are read one at a time with NPropertyBagGetKey or in bulk with
	 * NPropertyBagGetKeys, and change listeners cannot be registered on it.
	 */
	public static final class KeySet extends StringReadOnlyCollection implements Set<String> {

		public KeySet(NPropertyBag owner) {
			super(owner);
		}

		// List and Set both bring a default spliterator(), so this class has to pick one.
		@Override
		public Spliterator<String> spliterator() {
			return Spliterators.spliterator(this, Spliterator.DISTINCT);
		}

		/**
		 * Answers through the bag's native name lookup instead of scanning the keys; a null or
		 * non-String argument yields false.
		 */
		@Override
		public final boolean contains(Object o) {
			return ((NPropertyBag)owner).containsKey(o);
		}

		@Override
		protected final int getNative(HNObject collection, int index, HNStringByReference item) {
			return NPropertyBagGetKey(collection, index, item);
		}

		@Override
		protected final int sizeNative(HNObject collection, IntByReference size) {
			return NPropertyBagGetCount(collection, size);
		}

		@Override
		protected final int removeCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getAllNative(HNObject collection, StringArray keys, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected final int getAllOutNative(HNObject collection, PointerByReference array, IntByReference size) {
			return NPropertyBagGetKeys(collection, array, size);
		}

		/**
		 * Unlike EntrySet, this view gives no conversion from a bag object, so this path throws.
		 */
		@Override
		protected final NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getModCount() {
			return ((NPropertyBag)owner).modCount;
		}

	}

	/**
	 * Read-only value view with the same shape as KeySet: values are read by index with
	 * NPropertyBagGetValue or in bulk with NPropertyBagGetValues.
	 */
	public static final class ValueCollection extends ObjectReadOnlyCollection {

		public ValueCollection(NPropertyBag owner) {
			super(owner);
		}

		@Override
		protected final int getNative(HNObject collection, int index, HNObjectByReference item) {
			return NPropertyBagGetValue(collection, index, item);
		}

		@Override
		protected final int sizeNative(HNObject collection, IntByReference size) {
			return NPropertyBagGetCount(collection, size);
		}

		@Override
		protected final int removeCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int addCollectionChangedNative(HNObject collection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getAllNative(HNObject collection, ObjectArray items, int size) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final boolean supportsGetAllOut() {
			return true;
		}

		@Override
		protected final int getAllOutNative(HNObject collection, PointerByReference array, IntByReference size) {
			return NPropertyBagGetValues(collection, array, size);
		}

		@Override
		protected final NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected final int getModCount() {
			return ((NPropertyBag)owner).modCount;
		}

	}

	/**
	 * Native entry points bound by Native.register in the static block. Each returns a status code
	 * that callers pass to NResult.check, and results come back through the by-reference
	 * arguments.
	 */
	static native int NPropertyBagClear(HNObject propertyBag);
	static native int NPropertyBagAddPair(HNObject propertyBag, NNameValuePairData pair);
	static native int NPropertyBagRemoveAt(HNObject propertyBag, int index);
	static native int NPropertyBagToArray(HNObject propertyBag, PointerByReference pairs, IntByReference pairCount);
	static native int NPropertyBagAddCollectionChanged(HNObject propertyBag, HNCallback value);
	static native int NPropertyBagGetValue(HNObject propertyBag, int index, HNObjectByReference value);
	static native int NPropertyBagGetKey(HNObject propertyBag, int index, HNStringByReference value);
	static native int NPropertyBagGetCount(HNObject propertyBag, IntByReference value);
	static native int NPropertyBagGetAt(HNObject propertyBag, int index, NNameValuePairData value);
	static native int NPropertyBagGetValues(HNObject propertyBag, PointerByReference array, IntByReference count);
	static native int NPropertyBagGetKeys(HNObject propertyBag, PointerByReference array, IntByReference count);
	private static native int NPropertyBagCreate(HNObjectByReference propertyBag);
	static native int NPropertyBagRemoveCollectionChanged(HNObject propertyBag, HNCallback value);
	static native int NPropertyBagTypeOf(HNObjectByReference handle);
	private static native int NPropertyBagAddN(HNObject propertyBag, HNString name, HNObject value);
	private static native int NPropertyBagContainsN(HNObject propertyBag, HNString name, BooleanByReference value);
	private static native int NPropertyBagCopyTo(HNObject propertyBag, HNObject otherPropertyBag);
	private static native int NPropertyBagTryGetN(HNObject propertyBag, HNString name, HNObjectByReference value, BooleanByReference found);
	private static native int NPropertyBagGetN(HNObject propertyBag, HNString name, HNObjectByReference value);
	private static native int NPropertyBagRemoveN(HNObject propertyBag, HNString name, BooleanByReference removed);
	private static native int NPropertyBagSetN(HNObject propertyBag, HNString name, HNObject value);
	private static native int NPropertyBagApplyTo(HNObject propertyBag, HNObject obj);
	private static native int NPropertyBagParseN(HNString string, HNString separators, HNObjectByReference propertyBag);
	private static native int NPropertyBagTryParseN(HNString string, HNString separators, HNObjectByReference propertyBag, BooleanByReference succeeded);
	static {
		// Binds this class's native methods to the core library before any of them can be called,
		// then registers the type with NTypeMap so that a native handle of the bag's type is
		// wrapped as an NPropertyBag.
		Native.register(NPropertyBag.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handleRef) {
				return NPropertyBagTypeOf(handleRef);
			}
		}, NPropertyBag.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NPropertyBag(handle, false);
			}
		}, NExpandableObject.class);
	}

	/**
	 * Creates an empty native bag and returns its handle; a failing status throws from
	 * NResult.check before any handle is returned.
	 */
	private static HNObject create() {
		HNObjectByReference pBag = new HNObjectByReference();
		int e = NPropertyBagCreate(pBag);
		NResult.check(e);
		return pBag.getValue();
	}

	private final EntrySet entries = new EntrySet(this);

	private final KeySet keys = new KeySet(this);

	private final ValueCollection values = new ValueCollection(this);

	/**
	 * Incremented only by touch(); all three views read it through getModCount. Like any int, it
	 * wraps around past Integer.MAX_VALUE.
	 */
	int modCount;

	public NPropertyBag() {
		// create() runs as the argument to the superclass constructor, so the native bag exists
		// before NObject receives its handle.
		super(create(), true);
	}

	NPropertyBag(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * Copies the entries one by one with add(Entry): a null collection throws from the loop, a
	 * null entry throws from add, and entries added before a failure stay in the bag.
	 */
	public NPropertyBag(Collection<? extends Entry<String, Object>> propertyBag) {
		this();
		addAll(propertyBag);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handleRef = new HNObjectByReference();
		int e = NPropertyBagTypeOf(handleRef);
		NResult.check(e);
		HNObject handle = handleRef.getValue();
		// error stays true unless fromHandle returns, so the finally block releases the type
		// handle only when wrapping it threw.
		boolean error = true;
		try {
			NType value = NObject.fromHandle(handle, true, true, NType.class);
			error = false;
			return value;
		} finally {
			if (error) {
				unref(handle);
			}
		}
	}

	public static NPropertyBag parse(String string) {
		// Passes null separators straight through to the two-argument overload.
		return parse(string, null);
	}

	/**
	 * Throws through NResult.check when the native parse fails, unlike tryParse, which returns
	 * null. The two native strings are disposed in reverse order of creation.
	 */
	public static NPropertyBag parse(String string, String separators) {
		NStringWrapper stringStr = new NStringWrapper(string);
		try {
			NStringWrapper separatorsStr = new NStringWrapper(separators);
			try {
				HNObjectByReference propertyBagRef = new HNObjectByReference();
				int e = NPropertyBagParseN(stringStr.getHandle(), separatorsStr.getHandle(), propertyBagRef);
				NResult.check(e);
				HNObject propertyBagHandle = propertyBagRef.getValue();
				boolean error = true;
				try {
					NPropertyBag value = NObject.fromHandle(propertyBagHandle, NPropertyBag.class);
					error = false;
					return value;
				} finally {
					if (error) {
						unref(propertyBagHandle);
					}
				}
			} finally {
				separatorsStr.dispose();
			}
		} finally {
			stringStr.dispose();
		}
	}

	/**
	 * Called by every mutating method after its native call succeeds, so a failed call leaves the
	 * counter unchanged.
	 */
	final void touch() {
		modCount++;
	}

	public static NPropertyBag tryParse(String string, String separators) {
		NStringWrapper stringStr = new NStringWrapper(string);
		try {
			NStringWrapper separatorsStr = new NStringWrapper(separators);
			try {
				BooleanByReference succeeded = new BooleanByReference();
				HNObjectByReference propertyBagRef = new HNObjectByReference();
				int e = NPropertyBagTryParseN(stringStr.getHandle(), separatorsStr.getHandle(), propertyBagRef, succeeded);
				NResult.check(e);
				// When the parse did not succeed, the out handle is still released before
				// returning null, so no native reference is left behind.
				if (succeeded.getValue()) {
					HNObject propertyBagHandle = propertyBagRef.getValue();
					boolean error = true;
					try {
						NPropertyBag value = NObject.fromHandle(propertyBagHandle, NPropertyBag.class);
						error = false;
						return value;
					} finally {
						if (error) {
							unref(propertyBagHandle);
						}
					}
				} else {
					unref(propertyBagRef.getValue());
					return null;
				}
			} finally {
				separatorsStr.dispose();
			}
		} finally {
			stringStr.dispose();
		}
	}

	public final void addCollectionChangeListener(NCollectionChangeListener collectionChangeListener) {
		// Builds a temporary callback from the shared collection-changed handler, this bag, a
		// converter for NNameValuePairData entries, and the listener. The callback is freed in the
		// finally block whether or not registration succeeded.
		HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, this, null,
				new NStructureReadOnlyCollection.TheItemsToArray(Entry.class, NNameValuePairData.class,
				NTypeMap.getStructureDisposeMethod(NNameValuePairData.class)), collectionChangeListener);
		try {
			NResult.check(NPropertyBagAddCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Builds the callback from the same arguments as addCollectionChangeListener for the given
	 * listener, then passes it to the native removal call.
	 */
	public final void removeCollectionChangeListener(NCollectionChangeListener collectionChangeListener) {
		HNCallback callback = NTypes.createCallback(NSimpleReadOnlyCollection.collectionChangedCallback, this, null,
				new NStructureReadOnlyCollection.TheItemsToArray(Entry.class, NNameValuePairData.class,
				NTypeMap.getStructureDisposeMethod(NNameValuePairData.class)), collectionChangeListener);
		try {
			NResult.check(NPropertyBagRemoveCollectionChanged(getHandle(), callback));
		} finally {
			NTypes.free(callback);
		}
	}

	/**
	 * Goes through NPropertyBagAddN, whereas set() goes through NPropertyBagSetN. The value is
	 * converted with NValue.fromObject, and its native copy is disposed once the call returns.
	 */
	public void add(final String name, Object value) {
		NStringWrapper nameStr = new NStringWrapper(name);
		try {
			NValue valueVal = NValue.fromObject(value);
			try {
				NResult.check(NPropertyBagAddN(getHandle(), nameStr.getHandle(), NObject.toHandle(valueVal)));
				touch();
			} finally {
				// valueVal may be null, so disposal is guarded; NObject.toHandle receives it as it
				// is.
				if (valueVal != null) {
					valueVal.dispose();
				}
			}
		} finally {
			nameStr.dispose();
		}
	}

	/**
	 * Does not call touch(), so the views see no modification of this bag.
	 */
	public void applyTo(NObject obj) {
		NResult.check(NPropertyBagApplyTo(getHandle(), NObject.toHandle(obj)));
	}

	@Override
	public void clear() {
		NResult.check(NPropertyBagClear(getHandle()));
		touch();
	}

	@Override
	public boolean containsKey(Object key) {
		// Null and non-String keys return false without a native call; the instanceof test on its
		// own would already reject null.
		if (key != null && key instanceof String) {
			BooleanByReference containsRef = new BooleanByReference();
			NStringWrapper keyStr = new NStringWrapper((String)key);
			try {
				int e = NPropertyBagContainsN(getHandle(), keyStr.getHandle(), containsRef);
				NResult.check(e);
				return containsRef.getValue();
			} finally {
				keyStr.dispose();
			}
		} else {
			return false;
		}
	}

	@Override
	public boolean containsValue(Object value) {
		// Scans values() in order, converting each native value to a Java object, and compares by
		// identity or equals; a null argument matches a null entry value through the identity
		// test.
		for (Object entryValue : values()) {
			if (entryValue == value || (value != null && value.equals(entryValue))) {
				return true;
			}
		}
		return false;
	}

	public void copyTo(NPropertyBag otherPropertyBag) {
		// Checked up front so that a null target fails with a named NullPointerException before
		// any native call.
		if (otherPropertyBag == null) throw new NullPointerException("otherPropertyBag");
		NResult.check(NPropertyBagCopyTo(getHandle(), otherPropertyBag.getHandle()));
	}

	@Override
	public EntrySet entrySet() {
		return entries;
	}

	@Override
	public Object get(Object key) {
		// Uses the try-get native call, so a missing key yields null instead of an error status. A
		// key whose value converts to null therefore looks the same as an absent key.
		Object value = null;
		if (key != null && key instanceof String) {
			HNObjectByReference valueRef = new HNObjectByReference();
			BooleanByReference foundRef = new BooleanByReference();
			NStringWrapper keyStr = new NStringWrapper((String)key);
			try {
				int e = NPropertyBagTryGetN(getHandle(), keyStr.getHandle(), valueRef, foundRef);
				NResult.check(e);
				boolean found = foundRef.getValue();
				if (found) {
					HNObject valueHandle = valueRef.getValue();
					// Guards the gap between receiving the handle and the wrapper taking ownership
					// of it; only a failure in fromHandle leads to unref here.
					boolean error = true;
					try {
						NValue valueVal = NObject.fromHandle(valueHandle, NValue.class);
						// The wrapper now owns the handle and releases it on dispose.
						error = false;
						try {
							value = NValue.toObject(valueVal);
						} finally {
							if (valueVal != null) {
								valueVal.dispose();
							}
						}
					} finally {
						if (error) {
							unref(valueHandle);
						}
					}
				}
			} finally {
				keyStr.dispose();
			}
		}
		return value;
	}

	/**
	 * Positional read: the native call fills a temporary pair structure, which is converted to a
	 * Java Entry before the structure is disposed. An out-of-range index surfaces through
	 * NResult.check.
	 */
	public Entry<String, Object> get(int index) {
		NNameValuePairData item = new NNameValuePairData();
		try {
			NResult.check(NPropertyBagGetAt(getHandle(), index, item));
			return item.getObject();
		} finally {
			item.dispose();
		}
	}

	@Override
	public boolean isEmpty() {
		// Each call asks the native side for the count through size(); nothing is cached.
		return size() == 0;
	}

	@Override
	public KeySet keySet() {
		return keys;
	}

	@Override
	public Object put(String key, Object value) {
		// The previous value is read with get() before set() overwrites it, so the result follows
		// Map.put, with null when the key was absent.
		Object oldValue = get(key);
		set(key, value);
		return oldValue;
	}

	/**
	 * Appends through NPropertyBagAddPair and either returns true or throws, so addAll returns
	 * true for any non-empty collection it finishes.
	 */
	public boolean add(Entry<String, Object> e) {
		if (e == null) throw new NullPointerException("e");
		NNameValuePairData item = new NNameValuePairData();
		try {
			item.setObject(e);
			NResult.check(NPropertyBagAddPair(getHandle(), item));
			touch();
		} finally {
			item.dispose();
		}
		return true;
	}

	public boolean addAll(Collection<? extends Entry<String, Object>> c) {
		boolean modified = false;
		for (Entry<String, Object> e : c) {
			// add(e) is evaluated first so that short-circuiting never skips it once modified is
			// already true.
			modified = add(e) || modified;
		}
		return modified;
	}

	@Override
	public void putAll(Map<? extends String, ? extends Object> t) {
		// Uses set() for each entry, as put() does, rather than add().
		for (Entry<? extends String, ? extends Object> entry : t.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Object remove(Object key) {
		Object value = null;
		if (key != null && key instanceof String) {
			// The current value is read before removal so it can be returned; touch() runs only
			// when the native side reports that an entry was removed.
			value = get((String)key);
			NStringWrapper keyStr = new NStringWrapper((String)key);
			try {
				BooleanByReference removedRef = new BooleanByReference();
				int e = NPropertyBagRemoveN(getHandle(), keyStr.getHandle(), removedRef);
				NResult.check(e);
				boolean removed = removedRef.getValue();
				if (removed) {
					touch();
				}
			} finally {
				keyStr.dispose();
			}
		}
		return value;
	}

	/**
	 * Reads the entry first so it can be returned, then removes at the same index; the two native
	 * calls are separate, and touch() follows only a successful removal.
	 */
	public Entry<String, Object> remove(int index) {
		Entry<String, Object> value = get(index);
		NResult.check(NPropertyBagRemoveAt(getHandle(), index));
		touch();
		return value;
	}

	/**
	 * Same marshalling as add(String, Object), but calls NPropertyBagSetN; put() and putAll() both
	 * end here.
	 */
	public void set(final String name, Object value) {
		NStringWrapper nameStr = new NStringWrapper(name);
		try {
			NValue valueVal = NValue.fromObject(value);
			try {
				NResult.check(NPropertyBagSetN(getHandle(), nameStr.getHandle(), NObject.toHandle(valueVal)));
				touch();
			} finally {
				if (valueVal != null) {
					valueVal.dispose();
				}
			}
		} finally {
			nameStr.dispose();
		}
	}

	@Override
	public int size() {
		// The count is returned through countRef after the status check, so an error never yields
		// a stale zero.
		IntByReference countRef = new IntByReference();
		int e = NPropertyBagGetCount(getHandle(), countRef);
		NResult.check(e);
		return countRef.getValue();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public Entry<String, Object>[] toArray() {
		PointerByReference entriesRef = new PointerByReference();
		IntByReference countRef = new IntByReference();
		// The native side allocates the pair array and returns its address and length through the
		// two references.
		int e = NPropertyBagToArray(getHandle(), entriesRef, countRef);
		NResult.check(e);
		Pointer entriesPtr = entriesRef.getValue();
		int count = countRef.getValue();
		// Kept as separate copies so the finally block can tell whether it still owns the native
		// memory after the handover below.
		Pointer disposePointer = entriesPtr;
		int disposeCount = count;
		try {
			NStructureArray<Entry<String,Object>, NNameValuePairData> array = new NStructureArray<Entry<String,Object>, NNameValuePairData>((Class<Entry<String, Object>>) (Class) Entry.class, NNameValuePairData.class, disposePointer, disposeCount);
			// The array now owns the native memory; only free it here if the wrapper could not be created.
			disposePointer = null;
			disposeCount = 0;
			try {
				return (Entry<String, Object>[]) array.getObjectArray();
			} finally {
				// The wrapper is disposed even when the object conversion throws.
				array.dispose();
			}
		} finally {
			// After a successful handover this receives null and 0, so the native memory is freed
			// here only if constructing the NStructureArray threw.
			NTypes.disposeArray(NNameValuePairData.class, disposePointer, disposeCount, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class));
		}
	}

	@Override
	public ValueCollection values() {
		return values;
	}

}
