/*
 * Converts Java arrays to native array objects and back, exposing the native array as an NValue
 * that can also be iterated. The static fromArray overloads fill a temporary native buffer, call a
 * native create function, and wrap the returned handle. If wrapping fails, the returned reference
 * is released; the buffer is disposed on every path. Reads go through getValueInternal for one
 * element and toArrayInternal for all of them. Both pick a conversion from the requested class or
 * the array's own element type, in this order: pointer-wrapped Java objects, simple type codes,
 * registered enum, structure and integer types, and finally generic NValue objects. The static
 * initializer binds the native methods and registers the type, so it must run before any native
 * call.
 */
package com.pelnenor.lang;

import com.pelnenor.io.NIOTypes;
import com.pelnenor.jna.ByteOrderArray;
import com.pelnenor.jna.DateArray;
import com.pelnenor.jna.DurationArray;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByteTypeArray;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NEnumSetArray;
import com.pelnenor.jna.NIntTypeArray;
import com.pelnenor.jna.NLongTypeArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NRationalArray;
import com.pelnenor.jna.NShortTypeArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.NativeArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.NativeSizeArray;
import com.pelnenor.jna.PointerArray;
import com.pelnenor.jna.StringArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.CharByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.pelnenor.lang.jna.NRationalData;
import com.pelnenor.util.jna.NGUIDData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.UUID;

public final class NArray extends NValue implements Iterable<Object> {

	static {
		// JNA direct mapping binds each native method of this class to the library named by
		// NCore.NATIVE_LIBRARY; until this runs, calling any of them fails with a link error.
		Native.register(NArray.class, NCore.NATIVE_LIBRARY);
		// Pairs NArray.class in the shared NTypeMap registry with its native type lookup and a
		// factory for wrapping handles, so generic handle wrapping elsewhere can produce this
		// class.
		NTypeMap.add(new NArrayNativeTypeOf(), NArray.class, new NArrayFromHandle());
	}

	/**
	 * Package-private, so instances are created by fromHandle inside the library; incrementRef is
	 * passed unchanged to NValue.
	 */
	NArray(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	/**
	 * The NArrayCopyTo overloads map to one native symbol and differ only in the Java buffer type
	 * JNA marshals. itemType names the element type to convert to, and size carries the buffer's
	 * size() value next to its element count.
	 */
	private static native int NArrayCopyTo(HNObject arr, HNObject itemType, int attributes, HNString cultureName, DateArray dst, NativeSize size, int length);

	private static native int NArrayCopyTo(HNObject arr, HNObject itemType, int attributes, HNString cultureName, DurationArray dst, NativeSize size, int length);

	private static native int NArrayCopyTo(HNObject arr, HNObject itemType, int attributes, HNString cultureName, NRationalArray dst, NativeSize size, int length);

	private static native int NArrayCopyTo(HNObject arr, HNObject itemType, int attributes, HNString cultureName, NativeArray<?> dst, NativeSize size, int length);

	/**
	 * Typed bulk copies write straight into a Java primitive array of the given length; the int
	 * result is a status code that callers pass to NResult.check.
	 */
	private static native int NArrayCopyToBooleanArray(HNObject arr, int attributes, HNString cultureName, boolean[] dst, int length);

	/**
	 * The A variant takes bytes in the default encoding and the W variant takes UTF-16 chars;
	 * NTypes.WCHAR_API decides which one callers use.
	 */
	private static native int NArrayCopyToCharArrayA(HNObject arr, int attributes, HNString cultureName, byte[] dst, int length);

	private static native int NArrayCopyToCharArrayW(HNObject arr, int attributes, HNString cultureName, char[] dst, int length);

	private static native int NArrayCopyToDoubleArray(HNObject arr, int attributes, HNString cultureName, double[] dst, int length);

	private static native int NArrayCopyToInt16Array(HNObject arr, int attributes, HNString cultureName, short[] dst, int length);

	private static native int NArrayCopyToInt32Array(HNObject arr, int attributes, HNString cultureName, int[] dst, int length);

	private static native int NArrayCopyToInt64Array(HNObject arr, int attributes, HNString cultureName, long[] dst, int length);

	/**
	 * Copies elements as objects of itemType into an NObjectArray buffer that the caller later
	 * turns into Java wrappers.
	 */
	private static native int NArrayCopyToObjectArray(HNObject arr, HNObject itemType, int attributes, HNString cultureName, NObjectArray<?> dst, int length);

	private static native int NArrayCopyToPointerArray(HNObject arr, int attributes, HNString cultureName, PointerArray dst, int length);

	private static native int NArrayCopyToResultArray(HNObject arr, int attributes, HNString cultureName, int[] dst, int length);

	private static native int NArrayCopyToSByteArray(HNObject arr, int attributes, HNString cultureName, byte[] dst, int length);

	private static native int NArrayCopyToSSizeTypeArray(HNObject arr, int attributes, HNString cultureName, NativeSizeArray dst, int length);

	private static native int NArrayCopyToSingleArray(HNObject arr, int attributes, HNString cultureName, float[] dst, int length);

	private static native int NArrayCopyToStringArray(HNObject arr, int attributes, HNString cultureName, StringArray dst, int length);

	/**
	 * The NArrayCreate overloads build a native array of itemType from a marshalled buffer and
	 * write the new handle into reference; they also share one native symbol.
	 */
	private static native int NArrayCreate(HNObject itemType, DateArray items, NativeSize size, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreate(HNObject itemType, DurationArray items, NativeSize size, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreate(HNObject itemType, NRationalArray items, NativeSize size, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreate(HNObject itemType, NativeArray<?> items, NativeSize size, int length, int attributes, HNObjectByReference reference);

	/**
	 * Builds an array from a raw block of pointers and takes free, hash and equality callbacks for
	 * the elements; it is used for classes with no registered value type and for handle types.
	 */
	private static native int NArrayCreateCustomN(Pointer items, int length, HNCallback freeCallback, HNCallback hashCallback, HNCallback equalsCallback, int attributes, HNObjectByReference reference);

	/**
	 * Each typed creator copies from a Java array of the given length and writes the new array
	 * handle into reference.
	 */
	private static native int NArrayCreateFromBooleanArray(boolean[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromCharArrayA(byte[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromCharArrayW(char[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromDoubleArray(double[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromInt16Array(short[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromInt32Array(int[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromInt64Array(long[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromObjectArray(HNObject itemType, NObjectArray<?> items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromPointerArray(PointerArray items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromResultArray(int[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromSByteArray(byte[] items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromSSizeTypeArray(NativeSizeArray items, int length, int attributes, HNObjectByReference reference);

	private static native int NArrayCreateFromSingleArray(float[] items, int length, int attributes, HNObjectByReference reference);

	/**
	 * Takes a StringArray buffer; fromArray(String[]) releases that buffer after a successful call
	 * and disposes it afterwards.
	 */
	private static native int NArrayCreateFromStringArrayN(StringArray items, int length, int attributes, HNObjectByReference reference);

	/**
	 * Every call crosses into native code, so loops should read the length once.
	 */
	private static native int NArrayGetLength(HNObject arr, IntByReference length);

	/**
	 * Returns each element as a boxed native object; getValueInternal and toArrayInternal use this
	 * as the last fallback.
	 */
	private static native int NArrayGetValue(HNObject arr, int index, HNObjectByReference reference);

	/**
	 * The generic NArrayGetValueAs overloads convert one element to itemType and write it into
	 * caller-owned storage of the stated byte size: 1, 2, 4 or 8 for the integer references, or
	 * the structure's size.
	 */
	private static native <E> int NArrayGetValueAs(HNObject arr, int index, HNObject itemType, int attributes, HNString cultureName, NStructure<E> value, NativeSize size);

	private static native int NArrayGetValueAs(HNObject arr, int index, HNObject itemType, int attributes, HNString cultureName, ByteByReference value, NativeSize size);

	private static native int NArrayGetValueAs(HNObject arr, int index, HNObject itemType, int attributes, HNString cultureName, IntByReference value, NativeSize size);

	private static native int NArrayGetValueAs(HNObject arr, int index, HNObject itemType, int attributes, HNString cultureName, LongByReference value, NativeSize size);

	private static native int NArrayGetValueAs(HNObject arr, int index, HNObject itemType, int attributes, HNString cultureName, ShortByReference value, NativeSize size);

	/**
	 * The per-type getters convert element index to one fixed Java type, applying attributes and
	 * an optional culture name.
	 */
	private static native int NArrayGetValueAsBoolean(HNObject arr, int index, int attributes, HNString cultureName, BooleanByReference value);

	private static native int NArrayGetValueAsCharA(HNObject arr, int index, int attributes, HNString cultureName, ByteByReference value);

	private static native int NArrayGetValueAsCharW(HNObject arr, int index, int attributes, HNString cultureName, CharByReference value);

	private static native int NArrayGetValueAsDouble(HNObject arr, int index, int attributes, HNString cultureName, DoubleByReference value);

	private static native int NArrayGetValueAsInt16(HNObject arr, int index, int attributes, HNString cultureName, ShortByReference value);

	private static native int NArrayGetValueAsInt32(HNObject arr, int index, int attributes, HNString cultureName, IntByReference value);

	private static native int NArrayGetValueAsInt64(HNObject arr, int index, int attributes, HNString cultureName, LongByReference value);

	private static native int NArrayGetValueAsObject(HNObject arr, int index, HNObject type, int attributes, HNString cultureName, HNObjectByReference reference);

	private static native int NArrayGetValueAsPointer(HNObject arr, int index, int attributes, HNString cultureName, PointerByReference value);

	private static native int NArrayGetValueAsResult(HNObject arr, int index, int attributes, HNString cultureName, IntByReference value);

	private static native int NArrayGetValueAsSByte(HNObject arr, int index, int attributes, HNString cultureName, ByteByReference value);

	private static native int NArrayGetValueAsSSizeType(HNObject arr, int index, int attributes, HNString cultureName, NativeSizeByReference value);

	private static native int NArrayGetValueAsSingle(HNObject arr, int index, int attributes, HNString cultureName, FloatByReference value);

	private static native int NArrayGetValueAsString(HNObject arr, int index, int attributes, HNString cultureName, HNStringByReference reference);

	/**
	 * Package-private lookup of the native type handle for arrays; the public nativeTypeOf wraps
	 * it.
	 */
	static native int NArrayTypeOf(HNObjectByReference reference);

	/**
	 * Passes updateAttributes as true, so CACHE can be added automatically when every item is
	 * registered.
	 */
	public static NArray fromArray(NType itemType, NObject[] items) {
		return fromArray(itemType, items, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Uses the caller's attributes exactly as given and never adds CACHE.
	 */
	public static NArray fromArray(NType itemType, NObject[] items, EnumSet<NAttribute> attributes) {
		return fromArray(itemType, items, attributes, false);
	}

	/**
	 * Creates an array of NObject handles. itemType is required, and null items produce an empty
	 * buffer typed as NObject.
	 */
	private static NArray fromArray(NType itemType, NObject[] items, EnumSet<NAttribute> attributes, boolean updateAttributes) {
		if (itemType == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		// CACHE is added only if the first item is registered and every later item matches it.
		// Example: three registered items add CACHE; if the second item is unregistered, the loop
		// clears the flag and breaks.
		if (updateAttributes && (items != null)) {
			int length = items.length;
			if (length != 0) {
				boolean isRegistered = items[0].isRegistered();
				for (int i = 1; i < length; i++) {
					if (isRegistered != items[i].isRegistered()) {
						isRegistered = false;
						break;
					}
				}
				if (isRegistered) {
					if (!attributes.contains(NAttribute.CACHE)) {
						// The caller's set is cloned before the change, so the EnumSet passed in
						// is never modified.
						attributes = attributes.clone();
						attributes.add(NAttribute.CACHE);
					}
				}
			}
		}
		// Uses the runtime component type of items (an NType[] stays NType) so the buffer keeps
		// the caller's element class.
		NObjectArray objArr = new NObjectArray(items == null ? NObject.class : items.getClass().getComponentType(), items);
		HNObjectByReference refHandle = new HNObjectByReference();
		try {
			// Object arrays always OR in PROMOTE_VALUE, unlike the primitive creators below, which
			// clear it.
			NResult.check(NArrayCreateFromObjectArray(itemType.getHandle(), objArr, objArr.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				// release is reached only after the create call passed NResult.check; dispose in
				// the outer finally runs whether or not creation succeeded.
				objArr.release();
				// If fromHandle throws, disposeHandle is still true and the finally unreferences
				// the new native handle so it is not left orphaned.
				NArray a = fromHandle(handle, NArray.class);
				disposeHandle = false;
				return a;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			objArr.dispose();
		}
	}

	/**
	 * Default attributes with updateAttributes true, so Date arrays become GLOBAL and NObject
	 * arrays may gain CACHE.
	 */
	public static <E> NArray fromArray(Class<E> cls, E array) {
		return fromArray(cls, array, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Explicit attributes are not adjusted beyond the enum SINGLE_VALUE handling in the
	 * dispatcher.
	 */
	public static <E> NArray fromArray(Class<E> cls, E array, EnumSet<NAttribute> attributes) {
		return fromArray(cls, array, attributes, false);
	}

	/**
	 * Central dispatcher for any Java array. A null array gives null, a null cls falls back to the
	 * array's runtime class, and a non-array class throws IllegalArgumentException. The element
	 * class then chooses one of these routes: a typed overload, a dedicated native buffer, the
	 * NObject path, a pointer block, or a registered enum, structure or integer buffer.
	 */
	static NArray fromArray(Class<?> cls, Object array, EnumSet<NAttribute> attributes, boolean updateAttributes) {
		if (array == null) {
			return null;
		}
		if (cls == null) {
			cls = array.getClass();
		}
		if (!cls.isArray()) {
			throw new IllegalArgumentException("values is not an array");
		}
		boolean hasFlagsEnum = false;
		Class<?> itemClass = cls.getComponentType();
		// An EnumSet component type is erased, so the real enum class has to be found by looking
		// inside the sets.
		if (EnumSet.class.isAssignableFrom(itemClass)) {
			// An EnumSet[] whose sets all hold the same NEnum class is handled as a flags enum array
			Class<?> enumClass = null;
			for (EnumSet<?> enumSet : (EnumSet<?>[]) array) {
				if (enumSet != null) {
					// An empty set has no element to inspect; its complement holds every constant
					// of the same enum, so its first element still reveals the class.
					if (enumSet.isEmpty()) {
						enumSet = EnumSet.complementOf(enumSet);
					}
					Class<?> cl = enumSet.iterator().next().getClass();
					// Sets from two different enum classes reset enumClass to null, and the array
					// is then treated as plain EnumSet objects. An array made only of nulls also
					// leaves enumClass null.
					if ((enumClass != null) && (cl != enumClass)) {
						enumClass = null;
						break;
					}
					enumClass = cl;
				}
			}
			// Only NEnum subclasses switch to flags mode; the rest of the method then uses the
			// enum class as itemClass.
			if ((enumClass != null) && NEnum.class.isAssignableFrom(enumClass)) {
				hasFlagsEnum = true;
				itemClass = enumClass;
			}
		}
		// Simple classes go to a matching typed path. A simple class with no branch here falls
		// through to the registry lookup below.
		if (NTypeMap.isSimple(itemClass)) {
			if (itemClass == Byte.TYPE) {
				return fromArray((byte[]) array, attributes);
			}
			if (itemClass == Short.TYPE) {
				return fromArray((short[]) array, attributes);
			} else if (itemClass == Integer.TYPE) {
				return fromArray((int[]) array, attributes);
			} else if (itemClass == Long.TYPE) {
				return fromArray((long[]) array, attributes);
			} else if (itemClass == Float.TYPE) {
				return fromArray((float[]) array, attributes);
			} else if (itemClass == Double.TYPE) {
				return fromArray((double[]) array, attributes);
			} else if (itemClass == Boolean.TYPE) {
				return fromArray((boolean[]) array, attributes);
			} else if (itemClass == NativeSize.class) {
				return fromArray((NativeSize[]) array, attributes);
			} else if (itemClass == Pointer.class) {
				return fromArray((Pointer[]) array, attributes);
			} else if (itemClass == Character.TYPE) {
				return fromArray((char[]) array, attributes);
			} else if (itemClass == String.class) {
				return fromArray((String[]) array, attributes);
			} else if (itemClass == Date.class) {
				// The default overloads add GLOBAL. The flag is true when updateAttributes is set,
				// or otherwise when GLOBAL is present and LOCAL is absent. Example: {GLOBAL,
				// LOCAL} gives false, and {GLOBAL} gives true.
				Date[] value = (Date[]) array;
				if (updateAttributes) {
					if (!attributes.contains(NAttribute.GLOBAL)) {
						attributes = attributes.clone();
						attributes.add(NAttribute.GLOBAL);
					}
				}
				boolean global = updateAttributes || (!attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL));
				DateArray valueArray = new DateArray(value, global);
				HNObjectByReference refHandle = new HNObjectByReference();
				try {
					// The element type is the native date-time type, and PROMOTE_VALUE is always
					// set for these value-type creators.
					NResult.check(NArrayCreate(NTypes.nDateTimeNativeTypeOf().getHandle(), valueArray, new NativeSize(valueArray.size()), valueArray.length(),
							NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), refHandle));
					HNObject handle = refHandle.getValue();
					boolean disposeHandle = true;
					try {
						valueArray.release();
						NArray a = fromHandle(handle, NArray.class);
						disposeHandle = false;
						return a;
					} finally {
						if (disposeHandle) {
							unref(handle);
						}
					}
				} finally {
					valueArray.dispose();
				}
			} else if (itemClass == NRational.class) {
				NRational[] value = (NRational[]) array;
				// Rational values are marshalled through an NRationalArray and created with
				// NRational's native type.
				NRationalArray valueArray = new NRationalArray(value, false);
				HNObjectByReference refHandle = new HNObjectByReference();
				try {
					NResult.check(NArrayCreate(NRational.nativeTypeOf().getHandle(), valueArray, new NativeSize(valueArray.size()), valueArray.length(), NTypes.getValue(attributes)
							| NAttribute.PROMOTE_VALUE.getValue(), refHandle));
					HNObject handle = refHandle.getValue();
					boolean disposeHandle = true;
					try {
						valueArray.release();
						NArray a = fromHandle(handle, NArray.class);
						disposeHandle = false;
						return a;
					} finally {
						if (disposeHandle) {
							unref(handle);
						}
					}
				} finally {
					valueArray.dispose();
				}
			} else if (itemClass == NComplex.class) {
				// Complex numbers are laid out as NComplexData structures and created with
				// NComplex's native type.
				NStructureArray<NComplex, NComplexData> valueArray = new NStructureArray<>(NComplex.class, NComplexData.class, (NComplex[]) array);
				HNObjectByReference refHandle = new HNObjectByReference();
				try {
					NResult.check(NArrayCreate(NComplex.nativeTypeOf().getHandle(), valueArray, new NativeSize(valueArray.size()), valueArray.length(), NTypes.getValue(attributes)
							| NAttribute.PROMOTE_VALUE.getValue(), refHandle));
					HNObject handle = refHandle.getValue();
					boolean disposeHandle = true;
					try {
						valueArray.release();
						NArray a = fromHandle(handle, NArray.class);
						disposeHandle = false;
						return a;
					} finally {
						if (disposeHandle) {
							unref(handle);
						}
					}
				} finally {
					valueArray.dispose();
				}
			} else if (itemClass == UUID.class) {
				// UUIDs are laid out as NGUIDData structures and created with the native GUID
				// type.
				NStructureArray<UUID, NGUIDData> valueArray = new NStructureArray<>(UUID.class, NGUIDData.class, (UUID[]) array);
				HNObjectByReference refHandle = new HNObjectByReference();
				try {
					NResult.check(NArrayCreate(NTypes.nGuidNativeTypeOf().getHandle(), valueArray, new NativeSize(valueArray.size()), valueArray.length(),
							NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), refHandle));
					HNObject handle = refHandle.getValue();
					boolean disposeHandle = true;
					try {
						valueArray.release();
						NArray a = fromHandle(handle, NArray.class);
						disposeHandle = false;
						return a;
					} finally {
						if (disposeHandle) {
							unref(handle);
						}
					}
				} finally {
					valueArray.dispose();
				}
			}
		}
		// itemType is null when the class has no registration; the pointer-block branch below
		// handles that case before itemType is dereferenced.
		NTypeReg valueReg = NTypeMap.get(itemClass);
		NType itemType = valueReg == null ? null : fromHandle(valueReg.getTypeHandle(), false, true, NType.class);
		// NObject subclasses reuse the NObject path; with no registration, itemType is null there
		// and it throws NullPointerException "type".
		if (NObject.class.isAssignableFrom(itemClass)) {
			return fromArray(itemType, (NObject[]) array, attributes, updateAttributes);
		}
		// Unregistered classes and handle types store one pointer per element, from
		// NTypes.getPointerForObject, in a zeroed block. Example: three items with 8-byte pointers
		// use 24 bytes at offsets 0, 8 and 16.
		if ((valueReg == null) || itemType.isHandle()) {
			int len = Array.getLength(array);
			Pointer arr = NCore.calloc(Native.POINTER_SIZE * len);
			boolean cleanArr = true;
			try {
				int pos = 0;
				for (int i = 0; i < len; i++) {
					arr.setPointer(pos, NTypes.getPointerForObject(Array.get(array, i)));
					pos += Native.POINTER_SIZE;
				}
				// The callbacks start as null so the finally can free whichever ones were created
				// before a failure; it frees all three after the create call either way.
				HNCallback freeCallback = null;
				HNCallback hashCallback = null;
				HNCallback equalsCallback = null;
				try {
					freeCallback = NTypes.createCallback(NTypes.getPointerFreeProc(), (Object) null);
					hashCallback = NTypes.createCallback(NTypes.getPointerGetHashCodeProc(), (Object) null);
					equalsCallback = NTypes.createCallback(NTypes.getPointerEqualsProc(), (Object) null);
					HNObjectByReference refHandle = new HNObjectByReference();
					NResult.check(
							NArrayCreateCustomN(arr, len, freeCallback, hashCallback, equalsCallback, NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), refHandle));
					// From here on the native array owns the pointer block
					cleanArr = false;
					HNObject handle = refHandle.getValue();
					boolean disposeHandle = true;
					try {
						NArray a = fromHandle(handle, NArray.class);
						disposeHandle = false;
						return a;
					} finally {
						if (disposeHandle) {
							unref(handle);
						}
					}
				} finally {
					NTypes.free(freeCallback);
					NTypes.free(hashCallback);
					NTypes.free(equalsCallback);
				}
			} finally {
				// cleanArr stays true if anything failed before the native array took the block.
				// Each stored object pointer is freed first, then the block itself, in that order,
				// because the pointers are read from the block.
				if (cleanArr) {
					int pos = 0;
					for (int i = 0; i < len; i++) {
						NTypes.freeObjectPointer(arr.getPointer(pos));
						pos += Native.POINTER_SIZE;
					}
					NCore.free(arr);
				}
			}
		}
		// What remains are registered non-handle types: enums, structures, and types stored as
		// integers of some width.
		NativeArray<?> valueArray = null;
		try {
			// ByteOrder has its own buffer. Other enums use either the registration's set getter,
			// for EnumSet arrays, or its single-value getter.
			if (itemType.isEnum()) {
				if (itemClass == ByteOrder.class) {
					valueArray = new ByteOrderArray((ByteOrder[]) array);
				} else {
					if (hasFlagsEnum) {
						valueArray = new NEnumSetArray(itemClass, (EnumSet[]) array, ((NEnumReg) valueReg).getGetSetMethod());
					} else {
						valueArray = new NEnumArray(itemClass, (Enum[]) array, ((NEnumReg) valueReg).getGetMethod());
					}
				}
				// SINGLE_VALUE marks elements as single constants; getValueInternal reads flags
				// enums without it through the set getter. EnumSet input therefore drops the flag,
				// and a plain enum array of a flags type gains it, cloning the set before either
				// change.
				if (hasFlagsEnum) {
					if (attributes.contains(NAttribute.SINGLE_VALUE)) {
						attributes = attributes.clone();
						attributes.remove(NAttribute.SINGLE_VALUE);
					}
				} else if (itemType.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
					attributes = attributes.clone();
					attributes.add(NAttribute.SINGLE_VALUE);
				}
			} else if (itemType.isStruct()) {
				// Structure registrations supply the Java class, the JNA data class and a dispose
				// method for the buffer's per-element content.
				NStructureReg structureReg = (NStructureReg) valueReg;
				valueArray = new NStructureArray<>(structureReg.getCls(), structureReg.getDataClass(), (Object[]) array, structureReg.getDisposeMethod());
			} else {
				// The root type code picks the storage width. Sign-neutral types also accept the
				// unsigned code of the same width. Example: UINT_16 that is sign-neutral uses
				// NShortTypeArray; UINT_16 that is not sign-neutral reaches the
				// UnsupportedOperationException.
				NTypeCode typeCode = itemType.getRootTypeCode();
				boolean isSignificant = itemType.isSignNeutral();
				if ((typeCode == NTypeCode.SBYTE) || (isSignificant && (typeCode == NTypeCode.BYTE))) {
					valueArray = new NByteTypeArray(valueReg.getCls(), (NByteType[]) array);
				} else if ((typeCode == NTypeCode.INT_16) || (isSignificant && (typeCode == NTypeCode.UINT_16))) {
					valueArray = new NShortTypeArray(valueReg.getCls(), (NShortType[]) array);
				} else if ((typeCode == NTypeCode.INT_32) || (isSignificant && (typeCode == NTypeCode.UINT_32))) {
					valueArray = new NIntTypeArray(valueReg.getCls(), (NIntType[]) array);
				} else if ((typeCode == NTypeCode.INT_64) || (isSignificant && (typeCode == NTypeCode.UINT_64))) {
					valueArray = new NLongTypeArray(valueReg.getCls(), (NLongType[]) array);
				} else {
					throw new UnsupportedOperationException("Unexpected native type class");
				}
			}
			// All registered-value buffers share this create call with the element's native type
			// handle and PROMOTE_VALUE set.
			HNObjectByReference refHandle = new HNObjectByReference();
			NResult.check(NArrayCreate(itemType.getHandle(), valueArray, new NativeSize(valueArray.size()), valueArray.length(), NTypes.getValue(attributes)
					| NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				valueArray.release();
				NArray a = fromHandle(handle, NArray.class);
				disposeHandle = false;
				return a;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			// valueArray is still null if the branch that builds it threw, so dispose is skipped
			// in that case.
			if (valueArray != null) {
				valueArray.dispose();
			}
		}
	}

	/**
	 * Lets the runtime class of array drive the dispatch, with default attribute handling.
	 */
	public static NArray fromArray(Object array) {
		return fromArray(null, array, EnumSet.noneOf(NAttribute.class), true);
	}

	/**
	 * Same dispatch with the caller's attributes used as given.
	 */
	public static NArray fromArray(Object array, EnumSet<NAttribute> attributes) {
		return fromArray(null, array, attributes, false);
	}

	public static NArray fromArray(byte[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Signed-byte creators clear PROMOTE_VALUE from whatever the caller passed; the same holds for
	 * every primitive overload below.
	 */
	public static NArray fromArray(byte[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromSByteArray(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(char[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(char[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		// Under the wide API the chars go across unchanged. Otherwise they are encoded first, and
		// the byte count becomes the element count, which can differ from array.length in a
		// multi-byte encoding.
		if (NTypes.WCHAR_API) {
			NResult.check(NArrayCreateFromCharArrayW(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		} else {
			byte[] value = NTypes.toDefaultEncoding(array);
			NResult.check(NArrayCreateFromCharArrayA(value, value.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		}
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(double[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(double[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromDoubleArray(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(float[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(float[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromSingleArray(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(int[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(int[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt32Array(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(long[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(long[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt64Array(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(NativeSize[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Sizes are marshalled through a NativeSizeArray buffer and created as signed size values. The
	 * buffer is disposed afterwards, and release is never called on it.
	 */
	public static NArray fromArray(NativeSize[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NArray a = null;
		NativeSizeArray value = new NativeSizeArray(array, false);
		try {
			HNObjectByReference refHandle = new HNObjectByReference();
			NResult.check(NArrayCreateFromSSizeTypeArray(value, value.length(), NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				a = fromHandle(handle, NArray.class);
				disposeHandle = false;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			value.dispose();
		}
		return a;
	}

	public static NArray fromArray(Pointer[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Pointer values are copied into a PointerArray buffer that is disposed once the native array
	 * exists or creation fails.
	 */
	public static NArray fromArray(Pointer[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NArray a = null;
		PointerArray value = new PointerArray(array);
		try {
			HNObjectByReference refHandle = new HNObjectByReference();
			NResult.check(NArrayCreateFromPointerArray(value, value.length(), NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				a = fromHandle(handle, NArray.class);
				disposeHandle = false;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			value.dispose();
		}
		return a;
	}

	public static NArray fromArray(String[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Strings, unlike the primitive creators, set PROMOTE_VALUE. The buffer is released only after
	 * a successful create and disposed on every path.
	 */
	public static NArray fromArray(String[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NArray a = null;
		StringArray strArray = new StringArray(array);
		try {
			HNObjectByReference refHandle = new HNObjectByReference();
			NResult.check(NArrayCreateFromStringArrayN(strArray, strArray.length(), NTypes.getValue(attributes) | NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				strArray.release();
				a = fromHandle(handle, NArray.class);
				disposeHandle = false;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			strArray.dispose();
		}
		return a;
	}

	public static NArray fromArray(short[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(short[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromInt16Array(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromArray(boolean[] array) {
		return fromArray(array, EnumSet.noneOf(NAttribute.class));
	}

	public static NArray fromArray(boolean[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromBooleanArray(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	public static NArray fromDurationArray(long[] array) {
		return fromDurationArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Each long in the array becomes one element of the native time-span type, through a
	 * DurationArray buffer.
	 */
	public static NArray fromDurationArray(long[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NArray a = null;
		DurationArray value = new DurationArray(array);
		try {
			HNObjectByReference refHandle = new HNObjectByReference();
			NResult.check(NArrayCreate(NTypes.nTimeSpanNativeTypeOf().getHandle(), value, new NativeSize(value.size()), value.length(), NTypes.getValue(attributes)
					| NAttribute.PROMOTE_VALUE.getValue(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				value.release();
				a = fromHandle(handle, NArray.class);
				disposeHandle = false;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			value.dispose();
		}
		return a;
	}

	public static NArray fromResultArray(int[] array) {
		return fromResultArray(array, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * The ints are stored as native result codes rather than plain 32-bit integers, so reading
	 * them back as RESULT uses getValueAsResult.
	 */
	public static NArray fromResultArray(int[] array, EnumSet<NAttribute> attributes) {
		if (array == null) {
			return null;
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayCreateFromResultArray(array, array.length, NTypes.getValue(attributes) & ~NAttribute.PROMOTE_VALUE.getValue(), refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NArray a = fromHandle(handle, NArray.class);
			disposeHandle = false;
			return a;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	/**
	 * Reads one element and tries each conversion in turn, moving on only while value is still
	 * null. A wrapped Java object comes first, then a simple type code, then an object handle,
	 * then a registered enum, structure or integer type, and last a generic NValue.
	 */
	private Object getValueInternal(int index, Class<?> cls, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Object value = null;
		// Wrapper arrays hold pointers to Java objects. cls.cast throws ClassCastException on a
		// mismatch, and a pointer that maps to null lets the later conversions run.
		if (isWrapper()) {
			value = NTypes.getObjectFromPointer(getValueAsPointer(index));
			if (cls != null) {
				value = cls.cast(value);
			}
		}
		if (value == null) {
			NType itemType = null;
			// With a class given, the target native type comes from that class and the given
			// attributes. An unmappable class throws ClassCastException before any element is
			// read.
			if (cls != null) {
				itemType = NType.toNativeType(cls, attributes, false);
				if (itemType == null) {
					throw new ClassCastException("No native type corresponding to the specified cls exists");
				}
			} else {
				itemType = getValueType();
			}
			if (NTypeMap.isSimple(itemType)) {
				// The boxed result has the same type either way: Short for BYTE, Integer for
				// UINT_16, Long for UINT_32. isSignificant only chooses between the same-width
				// signed getter, widened by a sign-extending cast, and the wider native getter.
				// Example: a byte read as -1 becomes the Short -1.
				boolean isSignificant = (cls != null) || getAttributes().contains(NAttribute.SIGN_NEUTRAL);
				switch(itemType.getTypeCode()) {
					case BYTE:
						value = isSignificant ? (short) getValueAsByte(index, attributes, cultureName) : getValueAsShort(index, attributes, cultureName);
						break;
					case SBYTE:
						value = getValueAsByte(index, attributes, cultureName);
						break;
					case INT_16:
						value = getValueAsShort(index, attributes, cultureName);
						break;
					case UINT_16:
						value = isSignificant ? (int) getValueAsShort(index, attributes, cultureName) : getValueAsInteger(index, attributes, cultureName);
						break;
					case INT_32:
						value = getValueAsInteger(index, attributes, cultureName);
						break;
					case UINT_32:
						value = isSignificant ? (long) getValueAsInteger(index, attributes, cultureName) : getValueAsLong(index, attributes, cultureName);
						break;
					case INT_64:
						value = getValueAsLong(index, attributes, cultureName);
						break;
					// UINT_64 has no wider Java type, so it is always read as a signed long.
					case UINT_64:
						value = getValueAsLong(index, attributes, cultureName);
						break;
					case SINGLE:
						value = getValueAsFloat(index, attributes, cultureName);
						break;
					case DOUBLE:
						value = getValueAsDouble(index, attributes, cultureName);
						break;
					case BOOLEAN:
						value = getValueAsBoolean(index, attributes, cultureName);
						break;
					case SIZE_TYPE:
						value = getValueAsNativeSize(index, attributes, cultureName);
						break;
					case SSIZE_TYPE:
						value = getValueAsNativeSize(index, attributes, cultureName);
						break;
					case POINTER:
						value = getValueAsPointer(index, attributes, cultureName);
						break;
					case RESULT:
						value = getValueAsResult(index, attributes, cultureName);
						break;
					case ACHAR:
					case WCHAR:
						value = getValueAsCharacter(index, attributes, cultureName);
						break;
					case STRING:
						value = getValueAsString(index, attributes, cultureName);
						break;
					// A time span comes back as the raw long from the native Int64 getter, without
					// the NTypes.toDuration conversion that getValueAsDuration applies.
					case TIME_SPAN:
						value = getValueAsLong(index, attributes, cultureName);
						break;
					// Dates are read into an 8-byte long. The global rule is the one used by
					// creation, but no default GLOBAL is added here.
					case DATE_TIME: {
						LongByReference valueRef = new LongByReference();
						NStringWrapper wrapper = new NStringWrapper(cultureName);
						try {
							NResult.check(
									NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), valueRef, new NativeSize(8)));
							boolean global = !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL);
							value = NTypes.toDate(valueRef.getValue(), global);
						} finally {
							wrapper.dispose();
						}
						break;
					}
					// Requests NRational's own native type instead of the element's type, so the
					// value arrives in the NRationalData layout.
					case URATIONAL: {
						NRationalData objData = new NRationalData();
						NStringWrapper wrapper = new NStringWrapper(cultureName);
						try {
							NResult.check(NArrayGetValueAs(getHandle(), index, NRational.nativeTypeOf().getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(8)));
							value = objData.getObject();
						} finally {
							wrapper.dispose();
						}
						break;
					}
					case RATIONAL: {
						NRationalData objData = new NRationalData();
						NStringWrapper wrapper = new NStringWrapper(cultureName);
						try {
							NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(8)));
							value = objData.getObject();
						} finally {
							wrapper.dispose();
						}
						break;
					}
					// Complex and GUID values each fill a 16-byte structure, which getObject turns
					// into NComplex or UUID.
					case COMPLEX: {
						NComplexData objData = new NComplexData();
						NStringWrapper wrapper = new NStringWrapper(cultureName);
						try {
							NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(16)));
							value = objData.getObject();
						} finally {
							wrapper.dispose();
						}
						break;
					}
					case GUID: {
						NGUIDData objData = new NGUIDData();
						NStringWrapper wrapper = new NStringWrapper(cultureName);
						try {
							NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(16)));
							value = objData.getObject();
						} finally {
							wrapper.dispose();
						}
						break;
					}
				}
			}
			if (value == null) {
				// Object element types return an NObject handle through getValueAsObject.
				if (itemType.isObject()) {
					value = getValueAsObject(index, itemType, attributes, cultureName);
				} else if (!itemType.isHandle()) {
					// The registry is looked up by the type's native pointer and the requested
					// class. If the registration names a different type handle, itemType is
					// replaced so that the conversion below uses the registered type.
					NTypeReg valueReg = NTypeMap.get(itemType.getHandle().getPointer(), cls);
					if (valueReg != null) {
						if (!itemType.getHandle().equals(valueReg.getTypeHandle())) {
							itemType = fromHandle(valueReg.getTypeHandle(), false, true, NType.class);
						}
						if (itemType.isEnum()) {
							// Enum values come back as a 4-byte int. ByteOrder maps through
							// NIOTypes, and other enums go through the registered static getter,
							// invoked by reflection.
							IntByReference valueRef = new IntByReference();
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), valueRef, new NativeSize(4)));
								int obj = valueRef.getValue();
								if (valueReg.getCls() == ByteOrder.class) {
									value = NIOTypes.getByteOrder(obj);
								} else {
									try {
										if (itemType.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
											value = ((NEnumReg) valueReg).getGetSetMethod().invoke(null, obj);
										} else {
											value = ((NEnumReg) valueReg).getGetMethod().invoke(null, obj);
										}
									} catch (IllegalAccessException e) {
										// Reflection failures are rethrown unchecked, with the
										// original exception as the cause.
										throw new RuntimeException(e);
									} catch (IllegalArgumentException e) {
										throw new RuntimeException(e);
									} catch (InvocationTargetException e) {
										throw new RuntimeException(e);
									}
								}
							} finally {
								wrapper.dispose();
							}
						} else if (itemType.isStruct()) {
							// A fresh data structure from the registered class receives the
							// element. Its content is disposed after getObject, then the structure
							// itself, even if reading fails.
							NStructureReg structureReg = (NStructureReg) valueReg;
							NStructure<?> nStructure = null;
							try {
								nStructure = (NStructure<?>) structureReg.getDataClass().newInstance();
							} catch (InstantiationException e) {
								throw new RuntimeException(e);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
							try {
								NStringWrapper wrapper = new NStringWrapper(cultureName);
								try {
									NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), nStructure,
											new NativeSize(nStructure.size())));
									try {
										value = nStructure.getObject();
									} finally {
										nStructure.disposeContent();
									}
								} finally {
									wrapper.dispose();
								}
							} finally {
								nStructure.dispose();
							}
						} else {
							// The same width rules as creation: the element is read into a 1, 2, 4
							// or 8 byte reference, and the registered constructor wraps the raw
							// value.
							NTypeCode typeCode = itemType.getRootTypeCode();
							boolean isSignificant = itemType.isSignNeutral();
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								if ((typeCode == NTypeCode.SBYTE) || (isSignificant && (typeCode == NTypeCode.BYTE))) {
									ByteByReference objData = new ByteByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(1)));
									value = ((NByteTypeReg) valueReg).getConstructor().newInstance(objData.getValue());
								} else if ((typeCode == NTypeCode.INT_16) || (isSignificant && (typeCode == NTypeCode.UINT_16))) {
									ShortByReference objData = new ShortByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(2)));
									value = ((NShortTypeReg) valueReg).getConstructor().newInstance(objData.getValue());
								} else if ((typeCode == NTypeCode.INT_32) || (isSignificant && (typeCode == NTypeCode.UINT_32))) {
									IntByReference objData = new IntByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(4)));
									value = ((NIntTypeReg) valueReg).getConstructor().newInstance(objData.getValue());
								} else if ((typeCode == NTypeCode.INT_64) || (isSignificant && (typeCode == NTypeCode.UINT_64))) {
									LongByReference objData = new LongByReference();
									NResult.check(NArrayGetValueAs(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objData, new NativeSize(8)));
									value = ((NLongTypeReg) valueReg).getConstructor().newInstance(objData.getValue());
								} else {
									throw new UnsupportedOperationException("Unexpected native type class");
								}
							} catch (InstantiationException e) {
								throw new RuntimeException(e);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							} catch (IllegalArgumentException e) {
								throw new RuntimeException(e);
							} catch (InvocationTargetException e) {
								throw new RuntimeException(e);
							} finally {
								wrapper.dispose();
							}
						}
					}
				}
			}
			// The last fallback returns the element as a generic NValue. If wrapping fails, the
			// returned reference is released.
			if (value == null) {
				HNObjectByReference valueRef = new HNObjectByReference();
				NResult.check(NArrayGetValue(getHandle(), index, valueRef));
				HNObject objHandle = valueRef.getValue();
				boolean disposeHandle = true;
				try {
					value = fromHandle(objHandle, true, false, NValue.class);
					disposeHandle = false;
				} finally {
					if (disposeHandle) {
						unref(objHandle);
					}
				}
			}
		}
		return value;
	}

	/**
	 * Wraps the native type of arrays as an NType, releasing the handle if wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference refHandle = new HNObjectByReference();
		NResult.check(NArrayTypeOf(refHandle));
		HNObject handle = refHandle.getValue();
		boolean disposeHandle = true;
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			disposeHandle = false;
			return type;
		} finally {
			if (disposeHandle) {
				unref(handle);
			}
		}
	}

	/**
	 * Null-safe convenience: a null array gives null instead of a NullPointerException.
	 */
	public static Object toArray(NArray arr) {
		return arr == null ? null : arr.toArray();
	}

	/**
	 * Bulk counterpart of getValueInternal. It reads the length once and returns an array whose
	 * Java type depends on the chosen path, so callers must cast the result.
	 */
	private Object toArrayInternal(Class<?> cls, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int length = getLength();
		Object value = null;
		// Wrapper arrays are read as pointers and mapped back to Java objects. With no class, or
		// with Object, the Object[] is returned as is. Otherwise a typed array is built and every
		// element cast, which throws ClassCastException on a mismatch.
		if (isWrapper()) {
			Pointer[] pointers = toPointerArray();
			Object[] objArray = new Object[length];
			for (int i = 0; i < length; i++) {
				objArray[i] = NTypes.getObjectFromPointer(pointers[i]);
			}
			if ((cls == null) || (cls == Object.class)) {
				value = objArray;
			} else {
				value = Array.newInstance(cls, length);
				for (int i = 0; i < length; i++) {
					Array.set(value, i, cls.cast(Array.get(objArray, i)));
				}
			}
		}
		if (value == null) {
			NType itemType = null;
			if (cls != null) {
				itemType = NType.toNativeType(cls, attributes, false);
				if (itemType == null) {
					throw new ClassCastException("No native type corresponding to the specified cls exists");
				}
			} else {
				itemType = getValueType();
			}
			if (NTypeMap.isSimple(itemType)) {
				// Unlike the single-value path, isSignificant changes the array type here. BYTE
				// gives byte[] or short[], UINT_16 gives short[] or int[], and UINT_32 gives int[]
				// or long[].
				boolean isSignificant = (cls != null) || getAttributes().contains(NAttribute.SIGN_NEUTRAL);
				switch(itemType.getTypeCode()) {
					case BYTE:
						value = isSignificant ? toByteArray(attributes, cultureName) : toShortArray(attributes, cultureName);
						break;
					case SBYTE:
						value = toByteArray(attributes, cultureName);
						break;
					case INT_16:
						value = toShortArray(attributes, cultureName);
						break;
					case UINT_16:
						value = isSignificant ? toShortArray(attributes, cultureName) : toIntegerArray(attributes, cultureName);
						break;
					case INT_32:
						value = toIntegerArray(attributes, cultureName);
						break;
					case UINT_32:
						value = isSignificant ? toIntegerArray(attributes, cultureName) : toLongArray(attributes, cultureName);
						break;
					case INT_64:
						value = toLongArray(attributes, cultureName);
						break;
					case UINT_64:
						value = toLongArray(attributes, cultureName);
						break;
					case SINGLE:
						value = toFloatArray(attributes, cultureName);
						break;
					case DOUBLE:
						value = toDoubleArray(attributes, cultureName);
						break;
					case BOOLEAN:
						value = toBooleanArray(attributes, cultureName);
						break;
					case SIZE_TYPE:
						value = toNativeSizeArray(attributes, cultureName);
						break;
					case SSIZE_TYPE:
						value = toNativeSizeArray(attributes, cultureName);
						break;
					case POINTER:
						value = toPointerArray(attributes, cultureName);
						break;
					case RESULT:
						value = toResultArray(attributes, cultureName);
						break;
					case ACHAR:
					case WCHAR:
						value = toCharacterArray(attributes, cultureName);
						break;
					case STRING:
						value = toStringArray(attributes, cultureName);
						break;
					// Time spans are copied as a raw long[], like a single time-span read.
					case TIME_SPAN:
						value = toLongArray(attributes, cultureName);
						break;
					// Dates are copied into a DateArray of length elements, then read out as Java
					// objects; the global rule matches single reads.
					case DATE_TIME: {
						boolean global = !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL);
						DateArray array = new DateArray(length, global);
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, new NativeSize(array.size()),
										array.length()));
								value = array.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							array.dispose();
						}
						break;
					}
					// As with single reads, unsigned rationals are copied using NRational's native
					// type.
					case URATIONAL: {
						NRationalArray array = new NRationalArray(length, false);
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), NRational.nativeTypeOf().getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array,
										new NativeSize(array.size()), array.length()));
								value = array.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							array.dispose();
						}
						break;
					}
					case RATIONAL: {
						NRationalArray array = new NRationalArray(length, false);
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, new NativeSize(array.size()),
										array.length()));
								value = array.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							array.dispose();
						}
						break;
					}
					case COMPLEX: {
						NStructureArray<NComplex, NComplexData> array = new NStructureArray<>(NComplex.class, NComplexData.class, length);
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, new NativeSize(array.size()),
										array.length()));
								value = array.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							array.dispose();
						}
						break;
					}
					case GUID: {
						NStructureArray<UUID, NGUIDData> array = new NStructureArray<>(UUID.class, NGUIDData.class, length);
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, new NativeSize(array.size()),
										array.length()));
								value = array.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							array.dispose();
						}
						break;
					}
				}
			}
			if (value == null) {
				if (itemType.isObject()) {
					// For object types, cls is passed on, so the element class comes from the
					// registry only when cls is null.
					value = toObjectArrayInternal(cls, itemType, attributes, cultureName);
				} else if (!itemType.isHandle()) {
					NTypeReg valueReg = NTypeMap.get(itemType.getHandle().getPointer(), cls);
					if (valueReg != null) {
						// Registered types get a buffer matching the creation branches: ByteOrder,
						// enum set or single enum, structure, or integer width. The buffer is
						// disposed after its objects are extracted.
						@SuppressWarnings("rawtypes")
						NativeArray nArray;
						if (itemType.isEnum()) {
							if (valueReg.getCls() == ByteOrder.class) {
								nArray = new ByteOrderArray(length);
							} else {
								if (itemType.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
									nArray = new NEnumSetArray(valueReg.getCls(), length, ((NEnumReg) valueReg).getGetSetMethod());
								} else {
									nArray = new NEnumArray(valueReg.getCls(), length, ((NEnumReg) valueReg).getGetMethod());
								}
							}
						} else if (itemType.isStruct()) {
							NStructureReg structReg = (NStructureReg) valueReg;
							nArray = new NStructureArray(structReg.getCls(), structReg.getDataClass(), length, true, structReg.getDisposeMethod());
						} else {
							NTypeCode typeCode = itemType.getRootTypeCode();
							boolean isSignificant = itemType.isSignNeutral();
							if ((typeCode == NTypeCode.SBYTE) || (isSignificant && (typeCode == NTypeCode.BYTE))) {
								nArray = new NByteTypeArray(valueReg.getCls(), length, ((NByteTypeReg) valueReg).getConstructor());
							} else if ((typeCode == NTypeCode.INT_16) || (isSignificant && (typeCode == NTypeCode.UINT_16))) {
								nArray = new NShortTypeArray(valueReg.getCls(), length, ((NShortTypeReg) valueReg).getConstructor());
							} else if ((typeCode == NTypeCode.INT_32) || (isSignificant && (typeCode == NTypeCode.UINT_32))) {
								nArray = new NIntTypeArray(valueReg.getCls(), length, ((NIntTypeReg) valueReg).getConstructor());
							} else if ((typeCode == NTypeCode.INT_64) || (isSignificant && (typeCode == NTypeCode.UINT_64))) {
								nArray = new NLongTypeArray(valueReg.getCls(), length, ((NLongTypeReg) valueReg).getConstructor());
							} else {
								// An unexpected root code is thrown before any native buffer
								// exists, so nothing needs disposing.
								throw new UnsupportedOperationException("Unexpected native type class");
							}
						}
						try {
							NStringWrapper wrapper = new NStringWrapper(cultureName);
							try {
								NResult.check(NArrayCopyTo(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), nArray, new NativeSize(nArray.size()),
										nArray.length()));
								value = nArray.getObjectArray();
							} finally {
								wrapper.dispose();
							}
						} finally {
							nArray.dispose();
						}
					}
				}
			}
			// The fallback fetches every element as an NValue, one native call per index.
			if (value == null) {
				NValue[] values = new NValue[length];
				for (int i = 0; i < length; i++) {
					HNObjectByReference valueRef = new HNObjectByReference();
					NResult.check(NArrayGetValue(getHandle(), i, valueRef));
					HNObject objHandle = valueRef.getValue();
					boolean disposeHandle = true;
					try {
						values[i] = fromHandle(objHandle, true, false, NValue.class);
						disposeHandle = false;
					} finally {
						if (disposeHandle) {
							unref(objHandle);
						}
					}
				}
				value = values;
			}
		}
		return value;
	}

	/**
	 * Copies elements as NObject wrappers. When cls is null, the element class comes from the
	 * registry entry for itemType, so itemType must be registered in that case. CACHE decides how
	 * the buffer wraps the copied handles.
	 */
	private NObject[] toObjectArrayInternal(Class<?> cls, NType itemType, EnumSet<NAttribute> attributes, String cultureName) {
		if (itemType == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Class<?> itemClass = cls;
		if (itemClass == null) {
			itemClass = NTypeMap.get(itemType.getHandle().getPointer(), null).getCls();
		}

		NObject[] items = null;
		NObjectArray objArr = new NObjectArray(itemClass, getLength(), true, attributes.contains(NAttribute.CACHE));
		try {
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayCopyToObjectArray(getHandle(), itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), objArr, objArr.length()));
				items = (NObject[]) objArr.getObjectArray();
			} finally {
				wrapper.dispose();
			}
		} finally {
			objArr.dispose();
		}
		return items;
	}

	/**
	 * Asks the native side each time; the value is not cached in this object.
	 */
	public int getLength() {
		IntByReference refValue = new IntByReference();
		NResult.check(NArrayGetLength(getHandle(), refValue));
		return refValue.getValue();
	}

	/**
	 * Uses the array's own attributes and the default culture, so the element's own type drives
	 * the conversion.
	 */
	public Object getValue(int index) {
		return getValueInternal(index, null, getAttributes(), null);
	}

	/**
	 * The conversion target comes from cls, with no attributes and the default culture.
	 */
	public <E> E getValueAs(int index, Class<E> cls) {
		return getValueAs(index, cls, EnumSet.noneOf(NAttribute.class), null);
	}

	public <E> E getValueAs(int index, Class<E> cls, EnumSet<NAttribute> attributes) {
		return getValueAs(index, cls, attributes, null);
	}

	/**
	 * cls is required. The result of getValueInternal is cast to it, which throws
	 * ClassCastException if the chosen path produced another type.
	 */
	public <E> E getValueAs(int index, Class<E> cls, EnumSet<NAttribute> attributes, String cultureName) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		return cls.cast(getValueInternal(index, cls, attributes, cultureName));
	}

	public boolean getValueAsBoolean(int index) {
		return getValueAsBoolean(index, EnumSet.noneOf(NAttribute.class));
	}

	public boolean getValueAsBoolean(int index, EnumSet<NAttribute> attributes) {
		return getValueAsBoolean(index, attributes, null);
	}

	/**
	 * Converts the element natively; the culture name is wrapped for the call and its wrapper
	 * disposed afterwards.
	 */
	public boolean getValueAsBoolean(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		BooleanByReference value = new BooleanByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsBoolean(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public byte getValueAsByte(int index) {
		return getValueAsByte(index, EnumSet.noneOf(NAttribute.class));
	}

	public byte getValueAsByte(int index, EnumSet<NAttribute> attributes) {
		return getValueAsByte(index, attributes, null);
	}

	/**
	 * Reads a signed byte, the same getter that getValueInternal uses for SBYTE and for
	 * sign-neutral BYTE.
	 */
	public byte getValueAsByte(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ByteByReference value = new ByteByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsSByte(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public char getValueAsCharacter(int index) {
		return getValueAsCharacter(index, EnumSet.noneOf(NAttribute.class));
	}

	public char getValueAsCharacter(int index, EnumSet<NAttribute> attributes) {
		return getValueAsCharacter(index, attributes, null);
	}

	/**
	 * The wide API returns the char directly. Otherwise one byte is decoded from the default
	 * encoding and its first char returned, so only single-byte characters round-trip.
	 */
	public char getValueAsCharacter(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		char ch = 0;
		if (NTypes.WCHAR_API) {
			CharByReference value = new CharByReference();
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayGetValueAsCharW(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
				ch = value.getValue();
			} finally {
				wrapper.dispose();
			}
		} else {
			ByteByReference value = new ByteByReference();
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayGetValueAsCharA(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
				ch = NTypes.fromDefaultEncoding(new byte[] { value.getValue() })[0];
			} finally {
				wrapper.dispose();
			}
		}
		return ch;
	}

	public double getValueAsDouble(int index) {
		return getValueAsDouble(index, EnumSet.noneOf(NAttribute.class));
	}

	public double getValueAsDouble(int index, EnumSet<NAttribute> attributes) {
		return getValueAsDouble(index, attributes, null);
	}

	public double getValueAsDouble(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		DoubleByReference value = new DoubleByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsDouble(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public long getValueAsDuration(int index) {
		return getValueAsDuration(index, EnumSet.noneOf(NAttribute.class));
	}

	public long getValueAsDuration(int index, EnumSet<NAttribute> attributes) {
		return getValueAsDuration(index, attributes, null);
	}

	/**
	 * Requests the element as the native time-span type in an 8-byte long, then converts it with
	 * NTypes.toDuration.
	 */
	public long getValueAsDuration(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference value = new LongByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAs(getHandle(), index, NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), value, new NativeSize(8)));
			return NTypes.toDuration(value.getValue());
		} finally {
			wrapper.dispose();
		}
	}

	public float getValueAsFloat(int index) {
		return getValueAsFloat(index, EnumSet.noneOf(NAttribute.class));
	}

	public float getValueAsFloat(int index, EnumSet<NAttribute> attributes) {
		return getValueAsFloat(index, attributes, null);
	}

	public float getValueAsFloat(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		FloatByReference value = new FloatByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsSingle(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public int getValueAsInteger(int index) {
		return getValueAsInteger(index, EnumSet.noneOf(NAttribute.class));
	}

	public int getValueAsInteger(int index, EnumSet<NAttribute> attributes) {
		return getValueAsInteger(index, attributes, null);
	}

	/**
	 * Reads a 32-bit integer; getValueInternal also uses it for UINT_16 when the array is not
	 * sign-neutral.
	 */
	public int getValueAsInteger(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference value = new IntByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsInt32(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public long getValueAsLong(int index) {
		return getValueAsLong(index, EnumSet.noneOf(NAttribute.class));
	}

	public long getValueAsLong(int index, EnumSet<NAttribute> attributes) {
		return getValueAsLong(index, attributes, null);
	}

	/**
	 * Reads a 64-bit integer; UINT_64 and TIME_SPAN elements are also returned through here.
	 */
	public long getValueAsLong(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		LongByReference value = new LongByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsInt64(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public NativeSize getValueAsNativeSize(int index) {
		return getValueAsNativeSize(index, EnumSet.noneOf(NAttribute.class));
	}

	public NativeSize getValueAsNativeSize(int index, EnumSet<NAttribute> attributes) {
		return getValueAsNativeSize(index, attributes, null);
	}

	/**
	 * Always goes through the signed size getter, which is also used for unsigned size elements.
	 */
	public NativeSize getValueAsNativeSize(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NativeSizeByReference value = new NativeSizeByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsSSizeType(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public NObject getValueAsObject(int index, NType itemType) {
		return getValueAsObject(index, itemType, EnumSet.noneOf(NAttribute.class));
	}

	public NObject getValueAsObject(int index, NType itemType, EnumSet<NAttribute> attributes) {
		return getValueAsObject(index, itemType, attributes, null);
	}

	/**
	 * Both itemType and attributes are required. CACHE is passed to NObject.fromHandle when the
	 * returned handle is wrapped, and the handle is released if wrapping fails.
	 */
	public NObject getValueAsObject(int index, NType itemType, EnumSet<NAttribute> attributes, String cultureName) {
		if (itemType == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NObject obj;
		HNObjectByReference refHandle = new HNObjectByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsObject(getHandle(), index, itemType.getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), refHandle));
			HNObject handle = refHandle.getValue();
			boolean disposeHandle = true;
			try {
				obj = NObject.fromHandle(handle, true, attributes.contains(NAttribute.CACHE), NObject.class);
				disposeHandle = false;
			} finally {
				if (disposeHandle) {
					unref(handle);
				}
			}
		} finally {
			wrapper.dispose();
		}
		return obj;
	}

	public Pointer getValueAsPointer(int index) {
		return getValueAsPointer(index, EnumSet.noneOf(NAttribute.class));
	}

	public Pointer getValueAsPointer(int index, EnumSet<NAttribute> attributes) {
		return getValueAsPointer(index, attributes, null);
	}

	/**
	 * Also used by getValueInternal for wrapper arrays, with default attributes, to find the
	 * stored Java object.
	 */
	public Pointer getValueAsPointer(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		PointerByReference value = new PointerByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsPointer(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public int getValueAsResult(int index) {
		return getValueAsResult(index, EnumSet.noneOf(NAttribute.class));
	}

	public int getValueAsResult(int index, EnumSet<NAttribute> attributes) {
		return getValueAsResult(index, attributes, null);
	}

	/**
	 * Reads a native result code as a plain int.
	 */
	public int getValueAsResult(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		IntByReference value = new IntByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsResult(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public short getValueAsShort(int index) {
		return getValueAsShort(index, EnumSet.noneOf(NAttribute.class));
	}

	public short getValueAsShort(int index, EnumSet<NAttribute> attributes) {
		return getValueAsShort(index, attributes, null);
	}

	/**
	 * Reads a signed 16-bit value; getValueInternal also uses it for BYTE when the array is not
	 * sign-neutral.
	 */
	public short getValueAsShort(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		ShortByReference value = new ShortByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsInt16(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			return value.getValue();
		} finally {
			wrapper.dispose();
		}
	}

	public String getValueAsString(int index, EnumSet<NAttribute> attributes) {
		return getValueAsString(index, attributes, null);
	}

	/**
	 * The native string is freed after conversion even if NTypes.toString throws.
	 */
	public String getValueAsString(int index, EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		HNStringByReference value = new HNStringByReference();
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayGetValueAsString(getHandle(), index, NTypes.getValue(attributes), wrapper.getHandle(), value));
			HNString nString = value.getValue();
			try {
				return NTypes.toString(nString);
			} finally {
				NTypes.free(nString);
			}
		} finally {
			wrapper.dispose();
		}
	}

	@Override
	public Iterator<Object> iterator() {
		return new ArrayIterator(this);
	}

	/**
	 * Uses the array's own attributes and element type, so the Java array type follows the native
	 * element type.
	 */
	public Object toArray() {
		return toArrayInternal(null, getAttributes(), null);
	}

	public Object toArray(Class<?> cls) {
		return toArray(cls, EnumSet.noneOf(NAttribute.class));
	}

	public Object toArray(Class<?> cls, EnumSet<NAttribute> attributes) {
		return toArray(cls, attributes, null);
	}

	/**
	 * cls is the element class, not the array class. Example: int.class yields an int[] for INT_32
	 * data.
	 */
	public Object toArray(Class<?> cls, EnumSet<NAttribute> attributes, String cultureName) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		return toArrayInternal(cls, attributes, cultureName);
	}

	public boolean[] toBooleanArray() {
		return toBooleanArray(EnumSet.noneOf(NAttribute.class));
	}

	public boolean[] toBooleanArray(EnumSet<NAttribute> attributes) {
		return toBooleanArray(attributes, null);
	}

	/**
	 * Sizes the Java array from getLength before the copy, so both sides agree on the element
	 * count.
	 */
	public boolean[] toBooleanArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		boolean[] array = new boolean[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToBooleanArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public byte[] toByteArray() {
		return toByteArray(EnumSet.noneOf(NAttribute.class));
	}

	public byte[] toByteArray(EnumSet<NAttribute> attributes) {
		return toByteArray(attributes, null);
	}

	public byte[] toByteArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		byte[] array = new byte[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToSByteArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public char[] toCharacterArray() {
		return toCharacterArray(EnumSet.noneOf(NAttribute.class));
	}

	public char[] toCharacterArray(EnumSet<NAttribute> attributes) {
		return toCharacterArray(attributes, null);
	}

	/**
	 * The narrow API copies one byte per element and decodes the bytes with the default encoding.
	 * In a multi-byte encoding the char count can differ from the element count.
	 */
	public char[] toCharacterArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		char[] array = null;
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			if (NTypes.WCHAR_API) {
				array = new char[getLength()];
				NResult.check(NArrayCopyToCharArrayW(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
			} else {
				byte[] val = new byte[getLength()];
				NResult.check(NArrayCopyToCharArrayA(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), val, val.length));
				array = NTypes.fromDefaultEncoding(val);
			}
		} finally {
			wrapper.dispose();
		}

		return array;
	}

	@Override
	protected Object toClassInternal(Class<?> cls, EnumSet<NAttribute> attributes, String cultureName) {
		return cls == null || cls.isArray() ? toArrayInternal(cls != null ? cls.getComponentType() : cls, attributes, cultureName) : super.toClassInternal(cls, attributes, cultureName);
	}

	public double[] toDoubleArray() {
		return toDoubleArray(EnumSet.noneOf(NAttribute.class));
	}

	public double[] toDoubleArray(EnumSet<NAttribute> attributes) {
		return toDoubleArray(attributes, null);
	}

	public double[] toDoubleArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		double[] array = new double[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToDoubleArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public long[] toDurationArray() {
		return toDurationArray(EnumSet.noneOf(NAttribute.class));
	}

	public long[] toDurationArray(EnumSet<NAttribute> attributes) {
		return toDurationArray(attributes, null);
	}

	/**
	 * Copies through a DurationArray as native time spans and returns its values as longs.
	 */
	public long[] toDurationArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		long[] array = null;
		DurationArray value = new DurationArray(getLength());
		try {
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayCopyTo(getHandle(), NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), value, new NativeSize(value.size()),
						value.length()));
				array = value.getLongArray();
			} finally {
				wrapper.dispose();
			}
		} finally {
			value.dispose();
		}
		return array;
	}

	public float[] toFloatArray() {
		return toFloatArray(EnumSet.noneOf(NAttribute.class));
	}

	public float[] toFloatArray(EnumSet<NAttribute> attributes) {
		return toFloatArray(attributes, null);
	}

	public float[] toFloatArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		float[] array = new float[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToSingleArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public int[] toIntegerArray() {
		return toIntegerArray(EnumSet.noneOf(NAttribute.class));
	}

	public int[] toIntegerArray(EnumSet<NAttribute> attributes) {
		return toIntegerArray(attributes, null);
	}

	/**
	 * Copies 32-bit integers; toArrayInternal also uses it for sign-neutral UINT_32 and
	 * non-sign-neutral UINT_16.
	 */
	public int[] toIntegerArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int[] array = new int[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToInt32Array(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public long[] toLongArray() {
		return toLongArray(EnumSet.noneOf(NAttribute.class));
	}

	public long[] toLongArray(EnumSet<NAttribute> attributes) {
		return toLongArray(attributes, null);
	}

	public long[] toLongArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		long[] array = new long[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToInt64Array(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public NativeSize[] toNativeSizeArray() {
		return toNativeSizeArray(EnumSet.noneOf(NAttribute.class));
	}

	public NativeSize[] toNativeSizeArray(EnumSet<NAttribute> attributes) {
		return toNativeSizeArray(attributes, null);
	}

	/**
	 * Copies through a NativeSizeArray buffer and converts its contents to NativeSize objects
	 * before disposing it.
	 */
	public NativeSize[] toNativeSizeArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		NativeSize[] array = null;
		NativeSizeArray sizeArray = new NativeSizeArray(getLength(), false);
		try {
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayCopyToSSizeTypeArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), sizeArray, sizeArray.length()));
				array = sizeArray.getObjectArray();
			} finally {
				wrapper.dispose();
			}
		} finally {
			sizeArray.dispose();
		}
		return array;
	}

	public NObject[] toObjectArray(NType itemType) {
		return toObjectArray(itemType, EnumSet.noneOf(NAttribute.class));
	}

	public NObject[] toObjectArray(NType itemType, EnumSet<NAttribute> attributes) {
		return toObjectArray(itemType, attributes, null);
	}

	/**
	 * Passes no class, so the element class comes from the registry entry for itemType.
	 */
	public NObject[] toObjectArray(NType itemType, EnumSet<NAttribute> attributes, String cultureName) {
		return toObjectArrayInternal(null, itemType, attributes, cultureName);
	}

	public Pointer[] toPointerArray() {
		return toPointerArray(EnumSet.noneOf(NAttribute.class));
	}

	public Pointer[] toPointerArray(EnumSet<NAttribute> attributes) {
		return toPointerArray(attributes, null);
	}

	/**
	 * Copies raw pointers into a PointerArray buffer; toArrayInternal uses this for wrapper arrays
	 * to recover the Java objects.
	 */
	public Pointer[] toPointerArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Pointer[] array = null;
		PointerArray pointerArray = new PointerArray(getLength());
		try {
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayCopyToPointerArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), pointerArray, pointerArray.length()));
				array = pointerArray.getObjectArray();
			} finally {
				wrapper.dispose();
			}
		} finally {
			pointerArray.dispose();
		}
		return array;
	}

	public int[] toResultArray() {
		return toResultArray(EnumSet.noneOf(NAttribute.class));
	}

	public int[] toResultArray(EnumSet<NAttribute> attributes) {
		return toResultArray(attributes, null);
	}

	public int[] toResultArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		int[] array = new int[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToResultArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public short[] toShortArray() {
		return toShortArray(EnumSet.noneOf(NAttribute.class));
	}

	public short[] toShortArray(EnumSet<NAttribute> attributes) {
		return toShortArray(attributes, null);
	}

	public short[] toShortArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		short[] array = new short[getLength()];
		NStringWrapper wrapper = new NStringWrapper(cultureName);
		try {
			NResult.check(NArrayCopyToInt16Array(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), array, array.length));
		} finally {
			wrapper.dispose();
		}
		return array;
	}

	public String[] toStringArray() {
		return toStringArray(EnumSet.noneOf(NAttribute.class));
	}

	public String[] toStringArray(EnumSet<NAttribute> attributes) {
		return toStringArray(attributes, null);
	}

	/**
	 * Copies into a StringArray buffer sized from getLength and converts it to Java strings before
	 * disposing the buffer.
	 */
	public String[] toStringArray(EnumSet<NAttribute> attributes, String cultureName) {
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		String[] array = null;
		StringArray stringArray = new StringArray(getLength());
		try {
			NStringWrapper wrapper = new NStringWrapper(cultureName);
			try {
				NResult.check(NArrayCopyToStringArray(getHandle(), NTypes.getValue(attributes), wrapper.getHandle(), stringArray, stringArray.length()));
				array = stringArray.getObjectArray();
			} finally {
				wrapper.dispose();
			}
		} finally {
			stringArray.dispose();
		}
		return array;
	}

	/**
	 * Walks indices 0 to length-1, reading each element with getValue, so elements get the same
	 * conversion as a direct getValue call.
	 */
	static class ArrayIterator implements Iterator<Object> {
	    final NArray array;
	    private int length;
	    private int position;

	    public ArrayIterator(NArray array) {
	            this.array = array;
	            // The length is read once here, so the iterator does not call native code on each
	            // hasNext.
	            this.length = array.getLength();
	            this.position = 0;
	    }

	    @Override
	    public boolean hasNext() {
	            // Ends when position reaches the captured length; for an empty array that is true
	            // at once.
	            return position != length;
	    }

	    @Override
	    public Object next() {
	            // Calling next past the end throws NoSuchElementException before any native read
	            // is attempted.
	            if (position == length) {
	                    throw new NoSuchElementException();
	            }
	            // position advances only after getValue returns, so a failed read leaves the
	            // iterator on the same index.
	            Object value = array.getValue(position);
	            position++;
	            return value;
	    }

	    @Override
	    public void remove() {
	            // Removal is not supported and always throws UnsupportedOperationException.
	            throw new UnsupportedOperationException();
	    }

	}

}
