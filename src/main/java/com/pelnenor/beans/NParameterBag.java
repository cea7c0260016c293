package com.pelnenor.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructureArray;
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
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.Map;

/**
 * Implements parameter bag.
 */
@SuppressWarnings("serial")
public final class NParameterBag extends NObject implements Cloneable, Map<String, Object> {

	static {
		// Binds this class's native methods to the core library and registers the native type with
		// NTypeMap, so handles of that type are wrapped as NParameterBag through
		// NParameterBagFromHandle.
		Native.register(NParameterBag.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NParameterBagNativeTypeOf(), NParameterBag.class, new NParameterBagFromHandle(), NPropertyBag.class);
	}

	/**
	 * The three views are created once and read the live native bag on each call. They are backed
	 * by this instance, not copies of its contents.
	 */
	private final NParameterBag$EntrySet entries = new NParameterBag$EntrySet(this);
	private final NParameterBag$KeySet keys = new NParameterBag$KeySet(this);
	private final NParameterBag$ValueCollection values = new NParameterBag$ValueCollection(this);
	/**
	 * Package-private so the views can read it through getModCount. Only touch() increments it,
	 * after a successful set or a change made through a view.
	 */
	int modCount;

	NParameterBag(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
	}

	/**
	 * Constructs parameter bag with specified array of parameters.
	 *
	 * @param parameters Array of parameter descriptors.
	 * @see NParameterDescriptor
	 */
	public NParameterBag(NParameterDescriptor[] parameters) {
		// The handle from create is owned by this object (handleOwner is true).
		this(create(parameters), true);
	}

	private static native int NParameterBagCreate(NObjectArray<NParameterDescriptor> parameters, int parameterCount, HNObjectByReference bag);

	private static HNObject create(NParameterDescriptor[] parameters) {
		// The descriptor array is disposed in the finally block whether or not the native create
		// succeeds.
		NObjectArray<NParameterDescriptor> parameterArray = new NObjectArray<NParameterDescriptor>(NParameterDescriptor.class, parameters);
		try {
			HNObjectByReference bag = new HNObjectByReference();
			// The result code is checked before the handle is read, so a failed create never
			// yields a handle.
			NResult.check(NParameterBagCreate(parameterArray, parameterArray.length(), bag));
			return bag.getValue();
		} finally {
			parameterArray.dispose();
		}
	}

	static native int NParameterBagTypeOf(HNObjectByReference result);

	/**
	 * Returns {@code NType} from native code.
	 * @return Native {@code NType}.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference result = new HNObjectByReference();
		NResult.check(NParameterBagTypeOf(result));
		HNObject value = result.getValue();
		try {
			// If fromHandle throws, value is still set and the finally block releases it.
			NType type = fromHandle(value, true, true, NType.class);
			// ownership of the handle passes to the returned object
			value = null;
			return type;
		} finally {
			unref(value);
		}
	}

	/**
	 * Changes the count the views compare against, so they can notice edits made through set or
	 * through a view.
	 */
	final void touch() {
		modCount++;
	}

	private static native int NParameterBagApplyPropertyBag(HNObject handle, HNObject propertyBag, boolean overwriteExisting);

	/**
	 * Applies values from specified {@code NPropertyBag} to values in {@code NParameterBag} instance.
	 *
	 * @param value The source property bag with values to be assigned to the specified instance.
	 * @exception NullPointerException If the {@code value} parameter is null.
	 * @see NParameterBag#apply(NPropertyBag, boolean)
	 */
	public void apply(NPropertyBag value) {
		// Same as apply(value, false).
		apply(value, false);
	}

	/**
	 * Applies values from specified {@code NPropertyBag} to values in {@code NParameterBag} instance.
	 *
	 * @param value The source property bag with values to be assigned to the specified instance.
	 * @param overwrite Overwrite flag passed to the native call.
	 * @exception NullPointerException If the {@code value} parameter is null.
	 */
	public void apply(NPropertyBag value, boolean overwrite) {
		// Checked here so a null bag raises NullPointerException before any native call.
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NParameterBagApplyPropertyBag(getHandle(), value.getHandle(), overwrite));
	}

	/**
	 * Unsupported operation.
	 */
	@Override
	public void clear() {
		// Entries cannot be cleared through the Map interface; remove is rejected the same way.
		throw new UnsupportedOperationException();
	}

	private static native int NParameterBagContainsN(HNObject handle, HNString name, BooleanByReference pValue);

	/**
	 * Returns true if this parameter bag contains parameter with specified key.
	 *
	 * @param key The key whose presence is to be tested.
	 * @return True, if the parameter bag contains specified key, otherwise false.
	 */
	@Override
	public boolean containsKey(Object key) {
		// Null and non-String keys answer false without a native call.
		if (key != null && key instanceof String) {
			BooleanByReference result = new BooleanByReference();
			NStringWrapper keyWrapper = new NStringWrapper((String) key);
			try {
				NResult.check(NParameterBagContainsN(getHandle(), keyWrapper.getHandle(), result));
				return result.getValue();
			} finally {
				keyWrapper.dispose();
			}
		} else {
			return false;
		}
	}

	/**
	 * Returns true if this bag maps one or more keys to the value.
	 *
	 * @param value The value whose presence is to be tested.
	 * @return True, if the parameter bag contains specified value, otherwise false.
	 */
	@Override
	public boolean containsValue(Object value) {
		// Linear scan: each value comes from the native bag and is compared in turn, so the cost
		// grows with size().
		for (Object object : values()) {
			// A null argument matches only a null value; other values are compared with equals.
			if (value == object || (value != null && value.equals(object))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a set of objects collection that represent the entries.
	 * <p>
	 * The collection is backed by the bag, so changes to the bag are reflected in the set.
	 * @return A set of objects collection that represent objects in the {@code NParameterBag} object.
	 * @see Map.Entry
	 */
	@Override
	public NParameterBag$EntrySet entrySet() {
		return entries;
	}

	private static native int NParameterBagGetN(HNObject handle, HNString name, HNObjectByReference value);

	/**
	 * Returns the value to which the specified key is mapped, or null if the bag contains no mapping for this key.
	 *
	 * @param key The key whose associated value is to be returned.
	 * @return The object for the key, null if the {@code NParameterBag} does not contain the requested parameter.
	 */
	@Override
	public Object get(Object key) {
		Object result = null;
		// Null and non-String keys return null. TryGetN reports a missing key through hasValue
		// instead of a failing result, so a missing key also yields null.
		if (key != null && key instanceof String) {
			HNObjectByReference value = new HNObjectByReference();
			BooleanByReference hasValue = new BooleanByReference();
			NStringWrapper keyWrapper = new NStringWrapper((String) key);
			try {
				NResult.check(NParameterBagTryGetN(getHandle(), keyWrapper.getHandle(), value, hasValue));
				// A null result can mean the key is absent or that its value converted to null;
				// use containsKey to tell them apart.
				if (hasValue.getValue()) {
					HNObject handle = value.getValue();
					try {
						// The native value is only needed long enough to convert it to a Java
						// object, and is disposed right after.
						NValue nativeValue = fromHandle(handle, NValue.class);
						// ownership of the handle passes to nativeValue
						handle = null;
						try {
							result = NValue.toObject(nativeValue);
						} finally {
							if (nativeValue != null) {
								nativeValue.dispose();
							}
						}
					} finally {
						unref(handle);
					}
				}
			} finally {
				keyWrapper.dispose();
			}
		}
		return result;
	}

	private static native int NParameterBagTryGetN(HNObject handle, HNString name, HNObjectByReference value, BooleanByReference hasValue);

	static native int NParameterBagGetAt(HNObject handle, int index, NNameValuePairData value);

	/**
	 * Gets the entry at the specified index in the bag.
	 *
	 * @param index The zero-based index of the parameter to get.
	 * @return Object that contains the key and value of specified index.
	 */
	public Entry<String, Object> get(int index) {
		NNameValuePairData value = new NNameValuePairData();
		try {
			// The index is passed unchanged to the native call, which reports any failure through
			// the result code.
			NResult.check(NParameterBagGetAt(getHandle(), index, value));
			// The entry is built before the pair data is disposed in the finally block.
			return (Entry<String, Object>) value.getObject();
		} finally {
			value.dispose();
		}
	}

	static native int NParameterBagGetKey(HNObject handle, int index, HNStringByReference value);

	static native int NParameterBagGetKeys(HNObject handle, PointerByReference array, IntByReference arrayLength);

	static native int NParameterBagGetValue(HNObject handle, int index, HNObjectByReference value);

	static native int NParameterBagGetValues(HNObject handle, PointerByReference array, IntByReference arrayLength);

	/**
	 * @return True if this {@code NParameterBag} contains no entry-value mappings, otherwise false.
	 * @see NParameterBag#size()
	 */
	@Override
	public boolean isEmpty() {
		// Each call asks the native bag for its count.
		return size() == 0;
	}

	/**
	 * Returns a set of the keys that represent keys in this bag.
	 *
	 * @return A set of the keys that represent keys in this bag.
	 * @see NParameterBag#containsKey(Object)
	 */
	@Override
	public NParameterBag$KeySet keySet() {
		return keys;
	}

	/**
	 * Associates the specified value with the specified key in this map.
	 *
	 * @param key The key to which the specified value will be associated.
	 * @param value The value that will be associated with the specified key.
	 * @return The previous value that was associated with the specified key, or null if there was no mapping for the
	 *         key. A null value can indicate that the bag previously associated null with the key.
	 */
	@Override
	public Object put(String key, Object value) {
		// Two native calls, not one atomic step: the old value is read first, then replaced. If
		// set fails, the exception propagates and nothing is returned.
		Object oldValue = get(key);
		set(key, value);
		return oldValue;
	}

	/**
	 * Copies all of the mappings from the specified map to this bag.
	 *
	 * @param t The mappings to be stored in this bag.
	 */
	@Override
	public void putAll(Map<? extends String, ? extends Object> t) {
		// Entries are applied one by one. If an entry fails, the ones before it stay applied and
		// modCount has already moved for each of them.
		for (Entry<? extends String, ? extends Object> value : t.entrySet()) {
			set(value.getKey(), value.getValue());
		}
	}

	/**
	 * Unsupported operation.
	 */
	@Override
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	private static native int NParameterBagSetN(HNObject handle, HNString name, HNObject value);

	static native int NParameterBagSetValue(HNObject handle, int index, HNObject value);

	/**
	 * Sets the value to the parameter with specified key in this bag.
	 *
	 * @param name The key of the parameter.
	 * @param value The value to be set.
	 */
	public void set(String name, Object value) {
		NStringWrapper nameWrapper = new NStringWrapper(name);
		try {
			// fromObject may give null, hence the null check before dispose.
			NValue nativeValue = NValue.fromObject(value);
			try {
				NResult.check(NParameterBagSetN(getHandle(), nameWrapper.getHandle(), NObject.toHandle(nativeValue)));
				// Only reached when the native set succeeds, so a failed set leaves modCount
				// unchanged.
				touch();
			} finally {
				if (nativeValue != null) {
					nativeValue.dispose();
				}
			}
		} finally {
			nameWrapper.dispose();
		}
	}

	/**
	 * @return The number of parameters contained in this {@code NParameterBag}.
	 */
	@Override
	public int size() {
		// Not cached; every call reads the current native count.
		IntByReference count = new IntByReference();
		NResult.check(NParameterBagGetCount(getHandle(), count));
		return count.getValue();
	}

	static native int NParameterBagGetCount(HNObject handle, IntByReference pCount);

	/**
	 * Converts all entries in this {@code NParameterBag} to an array.
	 *
	 * @return An array containing all the entries in the {@code NParameterBag}.
	 */
	public Entry<String, Object>[] toArray() {
		PointerByReference array = new PointerByReference();
		IntByReference arrayLength = new IntByReference();
		NResult.check(NParameterBagToArray(getHandle(), array, arrayLength));
		Pointer arrayPointer = array.getValue();
		int length = arrayLength.getValue();
		// Until dArray is built, the outer finally frees the raw native array. This covers a
		// constructor that throws.
		try {
			NStructureArray<Entry<String, Object>, NNameValuePairData> dArray = new NStructureArray<Entry<String, Object>, NNameValuePairData>((Class<Entry<String, Object>>) (Class) Entry.class,
					NNameValuePairData.class, arrayPointer, length);
			// the structure array now owns the native memory
			arrayPointer = null;
			length = 0;
			try {
				// Entries are extracted before dArray is disposed.
				return (Entry<String, Object>[]) dArray.getObjectArray();
			} finally {
				dArray.dispose();
			}
		} finally {
			NTypes.disposeArray(NNameValuePairData.class, arrayPointer, length, NTypeMap.getStructureDisposeMethod(NNameValuePairData.class));
		}
	}

	static native int NParameterBagToArray(HNObject handle, PointerByReference array, IntByReference arrayLength);

	private static native int NParameterBagToPropertyBag(HNObject handle, HNObjectByReference propertyBag);

	/**
	 * Converts this {@code NParameterBag} instance to {@code NPropertyBag} instance.
	 *
	 * @return A {@code NPropertyBag} instance made from this {@code NParameterBag} instance.
	 * @see NPropertyBag
	 */
	public NPropertyBag toPropertyBag() {
		HNObjectByReference propertyBag = new HNObjectByReference();
		NResult.check(NParameterBagToPropertyBag(getHandle(), propertyBag));
		HNObject value = propertyBag.getValue();
		try {
			// If fromHandle throws, value is still set and the finally block releases it.
			NPropertyBag bag = fromHandle(value, NPropertyBag.class);
			// ownership of the handle passes to the returned object
			value = null;
			return bag;
		} finally {
			unref(value);
		}
	}

	/**
	 * Gets the collection object of all values in this {@code NParameterBag}.
	 *
	 * @return The {@code NParameterBag$ValueCollection} object containing all the values in the {@code NParameterBag}.
	 * @see NParameterBag$ValueCollection
	 */
	@Override
	public NParameterBag$ValueCollection values() {
		// The same view instance is returned on every call.
		return values;
	}

}
