/*
 * Binds the core library's native functions and converts values between Java and native form. The
 * static initializer registers the natives first. It then records in NTypeMap which native type-of
 * function describes each Java class, and builds three shared callbacks that native code uses to
 * free, hash and compare Java objects carried as JNI global references. createCallback turns a
 * Java object into such a reference and hands it to a native callback handle, which from then on
 * owns it. The remaining methods convert strings (HNString to and from String and char[]), 100 ns
 * tick dates and durations, and int bit masks to and from NEnum constants.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNCallbackByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.text.NEncoding;
import com.pelnenor.util.NIndexPair;
import com.pelnenor.util.NRange;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.NVersionRange;
import com.pelnenor.util.jna.NGUIDData;
import com.pelnenor.util.jna.NNameStringPairData;
import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class NTypes {

	/**
	 * Tick count of the Unix epoch: the 62135596800000 ms that toDate subtracts, times 10000 ticks
	 * per millisecond.
	 */
	private static final long N_DATE_TIME_UNIX_EPOCH = 621355968000000000L;

	public static final boolean WCHAR_API = NCore.WCHAR_API;
	public static final Map<?, ?> API_OPTIONS = NCore.API_OPTIONS;
	/**
	 * Used only by the non-wide path of toNativeString, which passes lengths in bytes at two bytes
	 * per char.
	 */
	public static final NEncoding STRING_ENCODING;

	/**
	 * Shared by every callback passed through setCallbackThreadInitializer: native threads that
	 * call back are attached as daemon threads, are not detached after each call, and join the
	 * thread group of the thread that loaded this class.
	 */
	private static final CallbackThreadInitializer callbackThreadInitializer;
	/**
	 * The three callback objects are held in static fields so they stay reachable, as JNA
	 * requires, for as long as native code may call the function pointers stored beside them.
	 */
	private static final NTypes$NPointerFreeProc pointerFreeProc;
	private static final Pointer pPointerFreeProc;
	private static final NTypes$NPointerGetHashCodeProc pointerGetHashCodeProc;
	private static final Pointer pPointerGetHashCodeProc;
	private static final NTypes$NPointerEqualsProc pointerEqualsProc;
	private static final Pointer pPointerEqualsProc;

	static {
		// Must run before anything below, because getPointerForCallback calls the native
		// NTypesGetPointer while the callback fields are being set up.
		Native.register(NTypes.class, NCore.NATIVE_LIBRARY);
		STRING_ENCODING = NEncoding.UTF_16_LE;

		// Several native types share one Java class: byte for Int8/UInt8; int for Int32, UInt32
		// and Result; long for Int64, UInt64 and TimeSpan; NativeSize for the signed and unsigned
		// size types.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NInt8TypeOf(pType);
			}
		}, byte.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NUInt8TypeOf(pType);
			}
		}, byte.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NInt16TypeOf(pType);
			}
		}, short.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NUInt16TypeOf(pType);
			}
		}, short.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NInt32TypeOf(pType);
			}
		}, int.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NUInt32TypeOf(pType);
			}
		}, int.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NInt64TypeOf(pType);
			}
		}, long.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NUInt64TypeOf(pType);
			}
		}, long.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NSingleTypeOf(pType);
			}
		}, float.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NDoubleTypeOf(pType);
			}
		}, double.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NBooleanTypeOf(pType);
			}
		}, boolean.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NSSizeTypeTypeOf(pType);
			}
		}, NativeSize.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NSizeTypeTypeOf(pType);
			}
		}, NativeSize.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NPointerTypeOf(pType);
			}
		}, Pointer.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NResultTypeOf(pType);
			}
		}, int.class);

		// Both character types are registered for char either way; WCHAR_API decides only which
		// one is registered first.
		if (WCHAR_API) {
			NTypeMap.add(new NCore.NativeTypeOf() {

				public int typeOf(HNObjectByReference pType) {
					return NWCharTypeOf(pType);
				}
			}, char.class);
			NTypeMap.add(new NCore.NativeTypeOf() {

				public int typeOf(HNObjectByReference pType) {
					return NACharTypeOf(pType);
				}
			}, char.class);
		} else {
			NTypeMap.add(new NCore.NativeTypeOf() {

				public int typeOf(HNObjectByReference pType) {
					return NACharTypeOf(pType);
				}
			}, char.class);
			NTypeMap.add(new NCore.NativeTypeOf() {

				public int typeOf(HNObjectByReference pType) {
					return NWCharTypeOf(pType);
				}
			}, char.class);
		}

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NStringTypeOf(pType);
			}
		}, String.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NTimeSpanTypeOf(pType);
			}
		}, long.class);

		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NDateTimeTypeOf(pType);
			}
		}, Date.class);

		// addStructure also names the structure class used for the native layout of the Java
		// value, here NGUIDData for UUID.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NGuidTypeOf(pType);
			}
		}, UUID.class, NGUIDData.class);

		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NNameStringPairTypeOf(pType);
			}
		}, Map.Entry.class, NNameStringPairData.class);

		// A single native type is registered for NTypes itself and for the listed value classes.
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference pType) {
				return NTypesTypeOf(pType);
			}
		}, NTypes.class, NRational.class, NComplex.class, NIndexPair.class, NRange.class, NVersion.class, NVersionRange.class,
				NMemoryType.class, NAttribute.class, NEncoding.class);

		callbackThreadInitializer = new CallbackThreadInitializer(true, false, null, Thread.currentThread().getThreadGroup());

		// Deletes the global reference in pObject only when pValue is null or zero; with a
		// non-zero pValue it does nothing and still reports success.
		pointerFreeProc = new NTypes$NPointerFreeProc() {

			@Override
			public int invoke(Pointer pObject, Pointer pValue) {
				// Every throwable is turned into a result code through NResult.setLastError
				// instead of escaping into native code; the other two callbacks do the same.
				try {
					if ((pValue == null) || (Pointer.nativeValue(pValue) == 0)) {
						NTypesJNI.deleteGlobalRef(Pointer.nativeValue(pObject));
					}
					return 0;
				} catch (Throwable th) {
					return NResult.setLastError(th);
				}
			}

		};
		pPointerFreeProc = getPointerForCallback(pointerFreeProc);

		// Reads the Java object behind the global reference in pObject and stores its hashCode as
		// an int at pValue; a null or zero pValue becomes an error code. pParam is not used.
		pointerGetHashCodeProc = new NTypes$NPointerGetHashCodeProc() {

			@Override
			public int invoke(Pointer pObject, Pointer pValue, Pointer pParam) {
				try {
					if ((pValue == null) || (Pointer.nativeValue(pValue) == 0)) throw new NullPointerException("pValue");
					pValue.setInt(0, NTypesJNI.newLocalRef(Pointer.nativeValue(pObject)).hashCode());
					return 0;
				} catch (Throwable e) {
					return NResult.setLastError(e);
				}
			}
		};
		pPointerGetHashCodeProc = getPointerForCallback(pointerGetHashCodeProc);

		// Stores 1 at pResult when the two referenced objects are equal by equals(), else 0; a
		// null or zero pResult becomes an error code. pParam is not used.
		pointerEqualsProc = new NTypes$NPointerEqualsProc() {

			@Override
			public int invoke(Pointer pObject1, Pointer pObject2, Pointer pResult, Pointer pParam) {
				try {
					if ((pResult == null) || (Pointer.nativeValue(pResult) == 0)) throw new NullPointerException("pResult");
					pResult.setInt(0, NTypesJNI.newLocalRef(Pointer.nativeValue(pObject1)).equals(NTypesJNI.newLocalRef(Pointer.nativeValue(pObject2))) ? 1 : 0);
					return 0;
				} catch (Throwable e) {
					return NResult.setLastError(e);
				}
			}
		};
		pPointerEqualsProc = getPointerForCallback(pointerEqualsProc);
	}

	/**
	 * Only static members, so no instances are made.
	 */
	private NTypes() {
	}

	static native int NACharTypeOf(HNObjectByReference pType);

	static native int NBooleanTypeOf(HNObjectByReference pType);

	private static native int NCallbackClone(HNCallback hCallback, HNCallbackByReference phClone);

	/**
	 * Takes the data pointer together with free, hash and equals procs, so that native code can
	 * release, hash and compare the data it holds.
	 */
	private static native int NCallbackCreateCustomRaw(Pointer pProc, Pointer pData, Pointer pDataFree, Pointer pDataGetHashCode, Pointer pDataEquals,
			HNCallbackByReference phCallback);

	private static native int NCallbackCreateRaw(Pointer pProc, Pointer pData, HNCallbackByReference phCallback);

	private static native int NCallbackFree(HNCallback hCallback);

	private static native Pointer NCallbackGetProcRaw(HNCallback hCallback);

	private static native int NCallbackTypeOf(HNObjectByReference pType);

	static native int NDateTimeTypeOf(HNObjectByReference pType);

	static native int NDoubleTypeOf(HNObjectByReference pType);

	private static native int NEncodingGetStringN(int encoding, Pointer pValue, NativeSize length, HNStringByReference phValue);

	private static native int NEncodingGetStringN(int encoding, char[] value, NativeSize length, HNStringByReference phValue);

	static native int NGuidTypeOf(HNObjectByReference pType);

	static native int NInt16TypeOf(HNObjectByReference pType);

	static native int NInt32TypeOf(HNObjectByReference pType);

	static native int NInt64TypeOf(HNObjectByReference pType);

	static native int NInt8TypeOf(HNObjectByReference pType);

	static native int NNameStringPairTypeOf(HNObjectByReference pType);

	static native int NPointerTypeOf(HNObjectByReference pType);

	static native int NResultTypeOf(HNObjectByReference pType);

	static native int NSSizeTypeTypeOf(HNObjectByReference pType);

	static native int NSingleTypeOf(HNObjectByReference pType);

	static native int NSizeTypeTypeOf(HNObjectByReference pType);

	private static native int NStringClone(HNString str, HNStringByReference phClone);

	/**
	 * The int length counts chars, unlike NEncodingGetStringN, which takes a byte count.
	 */
	private static native int NStringCreateFromStrOrCharsW(Pointer pchValue, int length, HNStringByReference phValue);

	private static native int NStringCreateFromStrOrCharsW(char[] chValue, int length, HNStringByReference phValue);

	private static native void NStringFree(HNString str);

	private static native void NStringFreeArray(Pointer pArray, int length);

	private static native void NStringFreeElements(Pointer pArray, int length);

	private static native int NStringGetBufferA(HNString str, IntByReference pLength, PointerByReference ppchValue);

	private static native int NStringGetBufferW(HNString str, IntByReference pLength, PointerByReference ppchValue);

	private static native int NStringHasEmbeddedNull(HNString str, BooleanByReference pValue);

	private static native boolean NStringIsA(HNString str);

	private static native boolean NStringIsEmpty(HNString str);

	private static native boolean NStringIsW(HNString str);

	static native int NStringTypeOf(HNObjectByReference pType);

	static native int NTimeSpanTypeOf(HNObjectByReference pType);

	/**
	 * Returns the native function pointer JNA makes for the callback object.
	 */
	private static native Pointer NTypesGetPointer(NCallback proc);

	static native int NUInt16TypeOf(HNObjectByReference pType);

	static native int NUInt32TypeOf(HNObjectByReference pType);

	static native int NUInt64TypeOf(HNObjectByReference pType);

	static native int NUInt8TypeOf(HNObjectByReference pType);

	static native int NWCharTypeOf(HNObjectByReference pType);

	static native int NTypesTypeOf(HNObjectByReference pType);

	/**
	 * The status is passed to NResult.check before the clone handle is read from the out
	 * parameter.
	 */
	public static HNCallback clone(HNCallback hCallback) {
		HNCallbackByReference phClone = new HNCallbackByReference();
		NResult.check(NCallbackClone(hCallback, phClone));
		return phClone.getValue();
	}

	public static HNString clone(HNString str) {
		HNStringByReference phClone = new HNStringByReference();
		NResult.check(NStringClone(str, phClone));
		return phClone.getValue();
	}

	/**
	 * Delegates with no target transform and no extra parameter.
	 */
	public static HNCallback createCallback(NCallback proc, NObject target, EventListener listener) {
		return createCallback(proc, target, null, null, listener);
	}

	/**
	 * A null listener gives a null handle and creates nothing. Otherwise the callback's data is a
	 * CallbackParam, whose equality and hash are those of the listener, so the native equals and
	 * hash procs compare such callbacks by listener alone.
	 */
	public static HNCallback createCallback(NCallback proc, NObject target, TargetTransform targetTransform, Object param, EventListener listener) {
		return listener == null ? null : createCallback(proc, new CallbackParam(target, targetTransform, param, listener));
	}

	/**
	 * Null data gives a plain callback with no procs. Other data becomes a global reference, and
	 * the custom form hands it over with the three shared procs, so the native handle later
	 * releases it through pointerFreeProc.
	 */
	public static HNCallback createCallback(NCallback proc, Object data) {
		Pointer pProc = getPointerForCallback(proc);
		Pointer pData = getPointerForObject(data);
		// freeData is cleared only after the handle exists; if creation fails or throws, the
		// finally block deletes the global reference, since no handle has taken it over. With null
		// data the finally call is a no-op.
		boolean freeData = true;
		try {
			HNCallbackByReference phCallback = new HNCallbackByReference();
			if (pData == null) {
				NResult.check(NCallbackCreateRaw(pProc, pData, phCallback));
			} else {
				NResult.check(NCallbackCreateCustomRaw(pProc, pData, pPointerFreeProc, pPointerGetHashCodeProc, pPointerEqualsProc, phCallback));
			}
			freeData = false;
			return phCallback.getValue();
		} finally {
			if (freeData) {
				freeObjectPointer(pData);
			}
		}
	}

	/**
	 * The cast to Object selects the data overload, so the listener itself becomes the callback's
	 * data instead of this method calling itself.
	 */
	public static HNCallback createCallback(NCallback proc, EventListener listener) {
		return listener == null ? null : createCallback(proc, (Object) listener);
	}

	/**
	 * The array memory is freed with NCore.free even when disposeMethod is null and no element has
	 * been disposed.
	 */
	public static <E, S extends NStructure<E>> void disposeArray(Class<S> structureClass, Pointer pArray, int length, Method disposeMethod) {
		disposeElements(structureClass, pArray, length, disposeMethod);
		NCore.free(pArray);
	}

	/**
	 * disposeMethod is invoked as a static method with each element's address. Element size comes
	 * from a temporary structure made through its no-arg constructor, which is disposed right
	 * after.
	 */
	public static <E, S extends NStructure<E>> void disposeElements(Class<S> structureClass, Pointer pArray, int length, Method disposeMethod) {
		if (disposeMethod == null) return;
		int structureSize;
		try {
			S structure = structureClass.newInstance();
			try {
				structureSize = (int) structure.size();
			} finally {
				structure.dispose();
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// A separate Pointer is advanced so the caller's pArray keeps its address. With a size of
		// 16 and a length of 3, elements are read at base, base+16 and base+32.
		Pointer pElement = new Pointer(Pointer.nativeValue(pArray));
		for (int i = 0; i < length; i++) {
			try {
				disposeMethod.invoke(null, pElement);
			} catch (IllegalAccessException e) {
				// Reflection failures and exceptions thrown by disposeMethod are rethrown wrapped
				// in RuntimeException, which stops disposal of the remaining elements.
				throw new RuntimeException(e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
			Pointer.nativeValue(pElement, Pointer.nativeValue(pElement) + structureSize);
		}
	}

	/**
	 * Unlike free(HNString), a failing status from the native free is passed to NResult.check.
	 */
	public static void free(HNCallback hCallback) {
		NResult.check(NCallbackFree(hCallback));
	}

	public static void free(HNString str) {
		NStringFree(str);
	}

	/**
	 * Pairs with getPointerForObject: the pointer's address is a JNI global reference, which is
	 * deleted here. A null or zero pointer is ignored.
	 */
	public static void freeObjectPointer(Pointer pObject) {
		long nativeValue = pObject == null ? 0 : Pointer.nativeValue(pObject);
		if (nativeValue != 0) {
			NTypesJNI.deleteGlobalRef(nativeValue);
		}
	}

	public static void freeStringArray(Pointer pArray, int length) {
		NStringFreeArray(pArray, length);
	}

	public static void freeStringElements(Pointer pArray, int length) {
		NStringFreeElements(pArray, length);
	}

	/**
	 * Decodes one byte into exactly one char: the result has as many chars as there are bytes, and
	 * on step i both buffers are limited to i+1. A char that needs more than one byte in the
	 * default charset arrives incomplete while end of input is signalled, so it is reported as an
	 * error and throws. For example, ASCII bytes 'A','B' give {'A','B'}.
	 */
	public static char[] fromDefaultEncoding(byte[] value) {
		if (value == null) {
			return null;
		}
		CharsetDecoder decoder = Charset.defaultCharset().newDecoder();
		ByteBuffer in = ByteBuffer.wrap(value);
		char[] result = new char[value.length];
		CharBuffer out = CharBuffer.wrap(result);
		CoderResult cr;
		for (int i = 0; i < result.length; i++) {
			((Buffer) out).limit(i + 1);
			((Buffer) in).limit(i + 1);
			cr = decoder.decode(in, out, true);
			if (cr.isError() || cr.isOverflow()) throw new IllegalArgumentException("each element of the value can not be converted from the default encoding");
		}
		return result;
	}

	/**
	 * Null map throws NullPointerException; an int with no matching constant throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static <E extends Enum<E> & NEnum> E getEnum(int value, Map<Integer, E> map) {
		if (map == null) throw new NullPointerException("map");
		E entry = map.get(value);
		if (entry == null) throw new IllegalArgumentException("value is an unknown NEnum value");
		return entry;
	}

	/**
	 * Keyed by getValue(). If two constants share a value, the later one in declaration order
	 * replaces the earlier.
	 */
	public static <E extends Enum<E> & NEnum> Map<Integer, E> getEnumMap(Class<E> enumClass) {
		Map<Integer, E> result = new HashMap<Integer, E>();
		for (NEnum entry : EnumSet.allOf(enumClass)) {
			@SuppressWarnings("unchecked")
			E e = (E) entry;
			result.put(entry.getValue(), e);
		}
		return result;
	}

	/**
	 * Treats value as a bit mask. Every constant sharing at least one bit with it is added, then
	 * the OR of the chosen constants must equal value. With A=1 and B=2, value 3 gives {A,B},
	 * while 5 throws, because bit 4 has no constant. A constant C=6 and value 2 also throws: C is
	 * added, but the OR becomes 6. Constants whose value is 0 are never added.
	 */
	public static <E extends Enum<E> & NEnum> EnumSet<E> getEnumSet(int value, Map<Integer, E> map, Class<E> enumClass) {
		if (map == null) throw new NullPointerException("map");
		EnumSet<E> set = EnumSet.noneOf(enumClass);
		for (Map.Entry<Integer, E> entry : map.entrySet()) {
			if ((value & entry.getKey()) != 0) {
				set.add(entry.getValue());
			}
		}
		if (value != getValue(set)) throw new IllegalArgumentException("value contains an unknown NEnum bit");
		return set;
	}

	/**
	 * Returns a new local reference to the object; the global reference stays in place. A null or
	 * zero pointer gives null.
	 */
	public static Object getObjectFromPointer(Pointer pObject) {
		long nativeValue = pObject == null ? 0 : Pointer.nativeValue(pObject);
		return nativeValue == 0 ? null : NTypesJNI.newLocalRef(nativeValue);
	}

	public static NCallback getPointerEqualsProc() {
		return pointerEqualsProc;
	}

	/**
	 * Installs the shared thread initializer for the callback, then asks native code for its
	 * function pointer.
	 */
	public static Pointer getPointerForCallback(NCallback callback) {
		setCallbackThreadInitializer(callback);
		return NTypesGetPointer(callback);
	}

	/**
	 * Creates a JNI global reference, which keeps the object reachable until freeObjectPointer or
	 * pointerFreeProc deletes it. The Pointer's address is that reference, not readable memory.
	 */
	public static Pointer getPointerForObject(Object object) {
		return object == null ? null : new Pointer(NTypesJNI.newGlobalRef(object));
	}

	public static NCallback getPointerFreeProc() {
		return pointerFreeProc;
	}

	public static NCallback getPointerGetHashCodeProc() {
		return pointerGetHashCodeProc;
	}

	/**
	 * ORs the constants' values; an empty set gives 0.
	 */
	public static <E extends Enum<E> & NEnum> int getValue(EnumSet<E> set) {
		int value = 0;
		for (NEnum e : set) {
			value |= e.getValue();
		}
		return value;
	}

	/**
	 * Tells whether the handle's raw proc is the shared free proc, by comparing native addresses.
	 */
	public static boolean isPointerFreeProc(HNCallback hCallback) {
		return pPointerFreeProc.equals(NCallbackGetProcRaw(hCallback));
	}

	/**
	 * The type-of methods below all follow this pattern: the native call writes a handle, and
	 * NObject.fromHandle wraps it. If wrapping throws, the handle is unreferenced before the
	 * throwable is rethrown, so it does not leak.
	 */
	public static NType nACharNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NACharTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nBooleanNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NBooleanTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	/**
	 * The callback type is not registered in NTypeMap; this method is its only use here.
	 */
	public static NType nCallbackNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NCallbackTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	/**
	 * Returns the wide type when WCHAR_API is set and the narrow type otherwise.
	 */
	public static NType nCharNativeTypeOf() {
		return WCHAR_API ? nWCharNativeTypeOf() : nACharNativeTypeOf();
	}

	public static NType nDateTimeNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NDateTimeTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nDoubleNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NDoubleTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nGuidNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NGuidTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nInt16NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NInt16TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nInt32NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NInt32TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nInt64NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NInt64TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nInt8NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NInt8TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nPointerNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NPointerTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nResultNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NResultTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nSSizeTypeNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NSSizeTypeTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nSingleNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NSingleTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nSizeTypeNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NSizeTypeTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nStringNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NStringTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nTimeSpanNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NTimeSpanTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nUInt16NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NUInt16TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nUInt32NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NUInt32TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nUInt64LongNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NUInt64TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nUInt8NativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NUInt8TypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static NType nWCharNativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NWCharTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	/**
	 * The native type registered for NTypes and its value classes.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference ppNativeType = new HNObjectByReference();
		NResult.check(NTypesTypeOf(ppNativeType));
		HNObject hNative = ppNativeType.getValue();
		try {
			return NObject.fromHandle(hNative, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(hNative);
			throw e;
		}
	}

	public static void setCallbackThreadInitializer(NCallback proc) {
		Native.setCallbackThreadInitializer(proc, callbackThreadInitializer);
	}

	/**
	 * A NULL handle gives null and an empty string gives a zero-length array. A wide string, when
	 * WCHAR_API is set, is copied straight from its buffer. Every other string is read as a narrow
	 * buffer of pLength bytes and decoded with the default charset.
	 */
	public static char[] toCharArray(HNString str) {
		if (HNString.NULL.equals(str))
			return null;
		if (NStringIsEmpty(str))
			return new char[0];

		if (WCHAR_API && NStringIsW(str)) {
			IntByReference pLength = new IntByReference();
			PointerByReference ppValue = new PointerByReference();
			NResult.check(NStringGetBufferW(str, pLength, ppValue));
			return NStringJNI.newCharArray(Pointer.nativeValue(ppValue.getValue()), pLength.getValue());
		}

		IntByReference pLength = new IntByReference();
		PointerByReference ppValue = new PointerByReference();
		NResult.check(NStringGetBufferA(str, pLength, ppValue));
		CharBuffer cb = Charset.defaultCharset().decode(Native.getDirectByteBuffer(Pointer.nativeValue(ppValue.getValue()), pLength.getValue()).order(ByteOrder.nativeOrder()));
		char[] value = new char[cb.length()];
		cb.get(value);
		return value;
	}

	/**
	 * Ticks are rounded to the nearest millisecond, halves up: 15000 ticks are 1 ms with 5000 left
	 * over, which reaches the 5000 half, so the result is 2 ms. Subtracting 62135596800000 ms
	 * moves the count from 0001-01-01 to the Unix epoch, so 621355968000000000 ticks give Date(0).
	 */
	public static Date toDate(long value, boolean utc) {
		if (value < 0) throw new IllegalArgumentException("value is less than zero");
		// native values are 100 ns ticks counted from 0001-01-01
		final long ticksPerMillisecond = 10000;
		long milliseconds = value / ticksPerMillisecond;
		long ticks = value - milliseconds * ticksPerMillisecond;
		if (ticks >= ticksPerMillisecond / 2) {
			milliseconds += 1;
		}
		Date date = new Date(milliseconds - 62135596800000l);
		// When utc is false, the native value is read as local wall time: the zone and DST offsets
		// in effect at that instant are subtracted.
		if (!utc) {
			Calendar now = Calendar.getInstance();
			now.setTime(date);
			date = new Date(date.getTime() - now.get(Calendar.ZONE_OFFSET) - now.get(Calendar.DST_OFFSET));
		}
		return date;
	}

	/**
	 * Mirror of fromDefaultEncoding: each char must encode to exactly one byte, and the result has
	 * as many bytes as there are chars. A char needing more bytes (overflow), an unmappable char,
	 * or a lone half of a surrogate pair (malformed, since end of input is signalled) throws.
	 */
	public static byte[] toDefaultEncoding(char[] value) {
		if (value == null) {
			return null;
		}
		CharsetEncoder encoder = Charset.defaultCharset().newEncoder();
		CharBuffer in = CharBuffer.wrap(value);
		byte[] result = new byte[value.length];
		ByteBuffer out = ByteBuffer.wrap(result);
		CoderResult cr;
		for (int i = 0; i < result.length; i++) {
			((Buffer) in).limit(i + 1);
			((Buffer) out).limit(i + 1);
			cr = encoder.encode(in, out, true);
			if (cr.isError() || cr.isOverflow()) throw new IllegalArgumentException("each element of the value can not be represented in the default encoding");
		}
		return result;
	}

	/**
	 * Integer division truncates toward zero: 15000 ticks give 1 ms, and -15000 give -1.
	 */
	public static long toDuration(long value) {
		return value / 10000;
	}

	/**
	 * Inverse of toDate. For local time, the offsets are taken at the given instant and added
	 * before conversion.
	 */
	public static long toNativeDate(Date date, boolean utc) {
		if (!utc) {
			Calendar now = Calendar.getInstance();
			now.setTime(date);
			date = new Date(date.getTime() + now.get(Calendar.ZONE_OFFSET) + now.get(Calendar.DST_OFFSET));
		}
		long value = date.getTime();
		// The lower bound maps to tick 0. The upper bound is the largest millisecond count for
		// which value*10000 plus the epoch ticks stays within Long.MAX_VALUE: (9223372036854775807
		// - 621355968000000000) / 10000 = 860201606885477. Values outside throw
		// ArithmeticException.
		final long minUnixTime = -62135596800000l;
		final long maxUnixTime = 860201606885477l;
		if ((value < minUnixTime) || (value > maxUnixTime)) {
			throw new ArithmeticException();
		}
		return value * 10000 + N_DATE_TIME_UNIX_EPOCH;
	}

	/**
	 * 922337203685477 is Long.MAX_VALUE / 10000 rounded down, so the multiplication cannot
	 * overflow; 1500 ms gives 15000000 ticks.
	 */
	public static long toNativeDuration(long value) {
		if ((value < 0 && value < -922337203685477l) || (value > 0 && value > 922337203685477l)) {
			throw new ArithmeticException();
		}
		return value * 10000;
	}

	/**
	 * Null gives HNString.NULL. The String's UTF-16 chars are fetched from JNI and released in the
	 * finally block even when the native call fails. The wide call takes the char count; the
	 * encoding call takes bytes, so "abc" is passed as 6 bytes.
	 */
	public static HNString toNativeString(String value) {
		if (value == null) return HNString.NULL;
		HNStringByReference pValue = new HNStringByReference();
		long pStringChars = NStringJNI.getStringChars(value);
		try {
			if (WCHAR_API) {
				NResult.check(NStringCreateFromStrOrCharsW(new Pointer(pStringChars), value.length(), pValue));
			} else {
				NResult.check(NEncodingGetStringN(STRING_ENCODING.getValue(), new Pointer(pStringChars), new NativeSize(value.length() * 2L), pValue));
			}
			return pValue.getValue();
		} finally {
			NStringJNI.releaseStringChars(value, pStringChars);
		}
	}

	/**
	 * Same as the String overload, but the array is passed directly, with nothing to release
	 * afterwards.
	 */
	public static HNString toNativeString(char[] value) {
		if (value == null) return HNString.NULL;
		HNStringByReference pValue = new HNStringByReference();
		if (WCHAR_API) {
			NResult.check(NStringCreateFromStrOrCharsW(value, value.length, pValue));
		} else {
			NResult.check(NEncodingGetStringN(STRING_ENCODING.getValue(), value, new NativeSize(value.length * 2L), pValue));
		}
		return pValue.getValue();
	}

	/**
	 * Same branches as toCharArray. A narrow buffer without embedded nulls is read as a C string
	 * up to its first zero byte. One with embedded nulls is decoded over its full pLength with the
	 * default charset, so text after a null is kept instead of cut off.
	 */
	public static String toString(HNString str) {
		if (HNString.NULL.equals(str))
			return null;
		if (NStringIsEmpty(str))
			return "";

		if (WCHAR_API && NStringIsW(str)) {
			IntByReference pLength = new IntByReference();
			PointerByReference ppValue = new PointerByReference();
			NResult.check(NStringGetBufferW(str, pLength, ppValue));
			return NStringJNI.newString(Pointer.nativeValue(ppValue.getValue()), pLength.getValue());
		}

		IntByReference pLength = new IntByReference();
		PointerByReference ppValue = new PointerByReference();
		BooleanByReference pHasEmbeddedNull = new BooleanByReference();
		NResult.check(NStringGetBufferA(str, pLength, ppValue));
		NResult.check(NStringHasEmbeddedNull(str, pHasEmbeddedNull));
		return pHasEmbeddedNull.getValue() ? Charset.defaultCharset().decode(Native.getDirectByteBuffer(Pointer.nativeValue(ppValue.getValue()), pLength.getValue())
				.order(ByteOrder.nativeOrder())).toString() : ppValue.getValue().getString(0, false);
	}

	/**
	 * Applied by CallbackParam.getTarget to the resolved target before it is returned.
	 */
	public interface TargetTransform {

		Object transform(NObject target);

	}

	/**
	 * Data object for listener callbacks. The target is held through a weak reference, so a
	 * registered callback does not keep its NObject alive. Equality and hash use only the
	 * listener, so the same listener registered with different targets or params counts as equal
	 * to the native equals proc.
	 */
	public static final class CallbackParam<T> {
		private final WeakReference<NObject> target;
		private final TargetTransform targetTransform;
		private final Object param;
		private final EventListener listener;

		/**
		 * The listener is required; the target, transform and param may be null.
		 */
		CallbackParam(NObject target, TargetTransform targetTransform, Object param, EventListener listener) {
			if (listener == null) throw new NullPointerException("listener");
			this.target = target == null ? null : target.getWeakThis();
			this.targetTransform = targetTransform;
			this.param = param;
			this.listener = listener;
		}

		@Override
		public final boolean equals(Object obj) {
			// Null and objects of other classes are unequal.
			CallbackParam other = obj instanceof CallbackParam ? (CallbackParam) obj : null;
			return other != null && listener.equals(other.listener);
		}

		@SuppressWarnings("unchecked")
		public final T getListener() {
			return (T) listener;
		}

		public final Object getParam() {
			return param;
		}

		/**
		 * When no target was given or the weak reference has been cleared, the object is rebuilt
		 * from hObject as cls through NObject.fromHandle. The method's own T hides the class
		 * parameter, and the return type is Object because the transform may return any type.
		 */
		public final <T extends NObject> Object getTarget(HNObject hObject, Class<T> cls) {
			NObject object = target == null ? null : target.get();
			if (object == null) {
				object = NObject.fromHandle(hObject, false, true, cls);
			}
			return targetTransform != null ? targetTransform.transform(object) : object;
		}

		/**
		 * Matches equals, which also looks only at the listener.
		 */
		@Override
		public final int hashCode() {
			return listener.hashCode();
		}

	}

}
