/*
 * Boxes Java primitives, strings, dates, enums, structures, listeners and arbitrary objects into
 * native value handles, and converts those handles back into Java values, through functions bound
 * from the native library. Each factory picks a native creation call from the Java class or the
 * registered type and passes the attributes as a bit mask. It then hands the new handle to
 * fromHandle, and if that wrapping throws, the handle is released with unref. Conversion methods
 * call a typed native getter with the attribute mask and an optional default string.
 * toClassInternal chooses a getter from the value's native type code or from the type registered
 * for a class. At class load, the static block adds this type and the key/value and name/value
 * pair structures to NTypeMap, the same registry that fromObject and toClassInternal query.
 */
package com.pelnenor.lang;

import com.pelnenor.io.NIOTypes;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.CharByReference;
import com.pelnenor.jna.ptr.HNCallbackByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.jna.NComplexData;
import com.pelnenor.lang.jna.NRationalData;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.jna.NGUIDData;
import com.pelnenor.util.jna.NKeyValuePairData;
import com.pelnenor.util.jna.NNameValuePairData;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.DoubleByReference;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.Map;
import java.util.UUID;

/**
 * The public constructors always pass disposable true for the handle that create has just made.
 * The factory registered below wraps existing handles with disposable false.
 */
public class NValue extends NObject {

	static {
		// JNA direct mapping binds every native method declared in this class to the named
		// library. It runs in the static block, at class load, so the binding exists before any of
		// those methods can be called.
		Native.register(NValue.class, NCore.NATIVE_LIBRARY);

		// Registers NValue with the type map. The callback reports the native type, the factory
		// wraps an existing handle as a non-disposable NValue, and the trailing classes are passed
		// to the registry as listed.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NValueTypeOf(hType);
			}
		}, NValue.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NValue(handle, false);
			}
		}, NArray.class, NAttribute.class, NPropertyBag.class);
		// Both pair registrations map Map.Entry as the Java class. They differ in the native type
		// query and in the structure class used to marshal the entry; this one uses
		// NKeyValuePairData.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NKeyValuePairTypeOf(pType);
			}
		}, Map.Entry.class, NKeyValuePairData.class);
		// The name/value pair registration, marshalled through NNameValuePairData instead.
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NNameValuePairTypeOf(pType);
			}
		}, Map.Entry.class, NNameValuePairData.class);
	}

	/**
	 * Converts with an empty attribute set and no default string.
	 */
	public static NValue changeType(NValue value, NType type) {
		return changeType(value, type, EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public static NValue changeType(NValue value, NType type, EnumSet<NAttribute> attributes) {
		return changeType(value, type, attributes, (String) null);
	}

	/**
	 * Null type or attributes throws NullPointerException before any native work. defaultValue is
	 * wrapped as a native string for the length of the call. The outer finally disposes it whether
	 * the conversion succeeds or throws.
	 */
	public static NValue changeType(NValue value, NType type, EnumSet<NAttribute> attributes, String defaultValue) {
		if (type == null)
			throw new NullPointerException("type");
		if (attributes == null)
			throw new NullPointerException("attributes");
		NValue result = null;
		NStringWrapper hDefaulltValue = new NStringWrapper(defaultValue);
		try {
			HNObjectByReference phResult = new HNObjectByReference();
			NResult.check(NValueChangeType(toHandle(value), type.getHandle(), NTypes.getValue(attributes),
					hDefaulltValue.getHandle(), phResult));
			// Ownership hand-off: once fromHandle has wrapped the handle, hResult is set to null
			// so the finally block no longer passes the wrapped handle to unref. If fromHandle
			// throws, hResult still holds the handle and unref releases it. The same pattern
			// recurs after every native call in this class that returns a new object handle.
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, true, false, NValue.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
		} finally {
			hDefaulltValue.dispose();
		}
		return result;
	}

	/**
	 * Each private create overload rejects a null attribute set, calls the native constructor that
	 * matches its Java primitive, and returns the raw handle for the calling constructor to own.
	 * The status is passed to NResult.check before the output handle is read.
	 */
	private static HNObject create(byte value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromSByte(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(short value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromInt16(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	/**
	 * A Java char goes to the native constructor declared with a char parameter. toCharacter
	 * chooses between wide and narrow readers when converting back.
	 */
	private static HNObject create(char value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromChar(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(int value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromInt32(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(long value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromInt64(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(float value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromSingle(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(double value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromDouble(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	private static HNObject create(boolean value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromBoolean(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	/**
	 * A NativeSize is passed to the signed size-type constructor; toNativeSize reads it back
	 * through the signed getter as well.
	 */
	private static HNObject create(NativeSize value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromSSizeType(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	/**
	 * The pointer is passed as a raw address value; toPointer reads it back.
	 */
	private static HNObject create(Pointer value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromPointer(value, NTypes.getValue(attributes), phResult));
		HNObject result = phResult.getValue();
		return result;
	}

	/**
	 * Used by the registered factory with disposable false, and by the public constructors with
	 * true after create has produced a fresh handle.
	 */
	protected NValue(HNObject handle, boolean disposable) {
		super(handle, disposable);
	}

	/**
	 * Constructors without attributes pass an empty set, so no flag bits are sent. The attribute
	 * variants throw NullPointerException from create on a null set, before any handle exists.
	 */
	public NValue(byte value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(byte value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(short value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(short value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(char value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(char value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(int value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(int value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(long value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(long value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(float value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(float value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(double value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(double value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(boolean value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(boolean value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(NativeSize value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(NativeSize value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	public NValue(Pointer value) {
		this(create(value, EnumSet.noneOf(NAttribute.class)), true);
	}

	public NValue(Pointer value, EnumSet<NAttribute> attributes) {
		this(create(value, attributes), true);
	}

	/**
	 * The overload without attributes passes quickCreate true. This lets fromObject add CACHE for
	 * registered objects and GLOBAL for dates. The overload that takes attributes passes false, so
	 * the caller's set is used as given.
	 */
	public static <E> NValue fromClass(Class<E> cls, E value) {
		return fromObject(cls, value, EnumSet.noneOf(NAttribute.class), true);
	}

	public static <E> NValue fromClass(Class<E> cls, E value, EnumSet<NAttribute> attributes) {
		return fromObject(cls, value, attributes, false);
	}

	public static NValue fromDuration(long value) {
		return fromDuration(value, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * The duration is converted by NTypes.toNativeDuration and passed as an 8-byte buffer tagged
	 * with the time span native type. toDuration reverses this with NTypes.toDuration.
	 */
	public static NValue fromDuration(long value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		NValue result = null;
		HNObjectByReference phResult = new HNObjectByReference();
		LongByReference pData = new LongByReference(NTypes.toNativeDuration(value));
		NResult.check(NValueCreate(NTypes.nTimeSpanNativeTypeOf().getHandle(), pData, new NativeSize(8L), null,
				NTypes.getValue(attributes), phResult));
		HNObject hResult = phResult.getValue();
		try {
			result = fromHandle(hResult, true, false, NValue.class);
			hResult = null;
		} finally {
			unref(hResult);
		}
		return result;
	}

	/**
	 * Builds a native callback handle that binds the listener and its optional owner, then creates
	 * a value of the registered callback type. The outer finally frees the local callback handle
	 * whether or not value creation succeeds.
	 */
	private static NValue fromListener(NCallbackTypeReg reg, EventListener value, EnumSet<NAttribute> attributes,
			NObject owner) {
		HNCallback hCallback = NTypes.createCallback(reg.getCallback(), owner, value);
		try {
			NValue result = null;
			HNObjectByReference phResult = new HNObjectByReference();
			// The & ~ mask clears only the PROMOTE_VALUE bit and keeps every other requested
			// attribute bit.
			NResult.check(NValueCreateFromCallback(reg.getTypeHandle(), hCallback, NTypes.getValue(attributes)
					& ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, NValue.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
			return result;
		} finally {
			NTypes.free(hCallback);
		}
	}

	public static NValue fromListener(EventListener value) {
		return fromListener(value, EnumSet.noneOf(NAttribute.class));
	}

	public static NValue fromListener(EventListener value, NObject owner) {
		return fromListener(value, EnumSet.noneOf(NAttribute.class), owner);
	}

	public static NValue fromListener(EventListener value, EnumSet<NAttribute> attributes) {
		return fromListener(value, attributes, null);
	}

	/**
	 * A null listener yields null rather than an exception. The registration is looked up by the
	 * listener's runtime class. If there is no registration, IllegalArgumentException is thrown;
	 * if the registration is not an NCallbackTypeReg, the cast fails with ClassCastException.
	 */
	public static NValue fromListener(EventListener value, EnumSet<NAttribute> attributes, NObject owner) {
		if (value == null)
			return null;
		NTypeReg reg = NTypeMap.get(value.getClass());
		if (reg == null)
			throw new IllegalArgumentException("No native callback type found for the specified listener class");
		return fromListener((NCallbackTypeReg) reg, value, attributes, owner);
	}

	public static NValue fromObject(NType type, NObject value) {
		return fromObject(type, value, EnumSet.noneOf(NAttribute.class), true);
	}

	public static NValue fromObject(NType type, NObject value, EnumSet<NAttribute> attributes) {
		return fromObject(type, value, attributes, false);
	}

	/**
	 * For quick creation of a registered object, CACHE is added to a clone. The caller's set,
	 * which may be a shared empty set, is therefore never modified. A null value is passed to
	 * toHandle as is.
	 */
	private static NValue fromObject(NType type, NObject value, EnumSet<NAttribute> attributes, boolean quickCreate) {
		if (type == null)
			throw new NullPointerException("type");
		if (attributes == null)
			throw new NullPointerException("attributes");
		if (quickCreate && value != null && value.isRegistered() && !attributes.contains(NAttribute.CACHE)) {
			attributes = attributes.clone();
			attributes.add(NAttribute.CACHE);
		}

		NValue result = null;
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromObject(type.getHandle(), toHandle(value), NTypes.getValue(attributes),
				phResult));
		HNObject hResult = phResult.getValue();
		try {
			result = fromHandle(hResult, true, false, NValue.class);
			hResult = null;
		} finally {
			unref(hResult);
		}
		return result;
	}

	/**
	 * Dispatch order: null becomes null, the class comes from the value if none is given, arrays
	 * go to NArray, an EnumSet is resolved to its element class, then come the simple classes,
	 * then NObjects, then registered native types.
	 */
	private static NValue fromObject(Class<?> cls, Object value, EnumSet<NAttribute> attributes, boolean quickCreate) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		if (value == null)
			return null;
		if (cls == null) {
			cls = value.getClass();
		}
		if (cls.isArray())
			return NArray.fromArray(cls, value, attributes, quickCreate);
		boolean isNEnum = false;
		// An empty EnumSet has no element to inspect, so its complement is used to reach a
		// constant of the same enum. For a set of NEnum constants, cls becomes the enum class and
		// isNEnum tells the enum branch to encode the whole set as a flag mask.
		if (EnumSet.class.isAssignableFrom(cls)) {
			EnumSet<?> enumSet = (EnumSet<?>) value;
			if (enumSet.isEmpty())
				enumSet = EnumSet.complementOf(enumSet);
			Class<?> enumClass = enumSet.iterator().next().getClass();
			if (NEnum.class.isAssignableFrom(enumClass)) {
				cls = enumClass;
				isNEnum = true;
			}
		}
		// Each simple class listed maps to a fixed constructor or native call. A simple class that
		// is not listed falls through to the NObject and registry checks below.
		if (NTypeMap.isSimple(cls)) {
			if (cls == Byte.class) {
				return new NValue(((Byte) value).byteValue(), attributes);
			} else if (cls == Short.class) {
				return new NValue(((Short) value).shortValue(), attributes);
			} else if (cls == Integer.class) {
				return new NValue(((Integer) value).intValue(), attributes);
			} else if (cls == Long.class) {
				return new NValue(((Long) value).longValue(), attributes);
			} else if (cls == Float.class) {
				return new NValue(((Float) value).floatValue(), attributes);
			} else if (cls == Double.class) {
				return new NValue(((Double) value).doubleValue(), attributes);
			} else if (cls == Boolean.class) {
				return new NValue(((Boolean) value).booleanValue(), attributes);
			} else if (cls == NativeSize.class) {
				return new NValue((NativeSize) value, attributes);
			} else if (cls == Pointer.class) {
				return new NValue((Pointer) value, attributes);
			} else if (cls == Character.class) {
				return new NValue(((Character) value).charValue(), attributes);
			} else if (cls == String.class) {
				return fromString((String) value, attributes);
			} else if (cls == Date.class) {
				// Quick creation forces GLOBAL onto a cloned set and always treats the date as
				// UTC. Otherwise the date is UTC only when GLOBAL is set and LOCAL is not. For
				// example, {GLOBAL} gives UTC, while {GLOBAL, LOCAL} and {} both give local time.
				Date date = (Date) value;
				boolean treatAsUtc;
				if (quickCreate) {
					if (!attributes.contains(NAttribute.GLOBAL)) {
						attributes = attributes.clone();
						attributes.add(NAttribute.GLOBAL);
					}
					treatAsUtc = true;
				} else {
					treatAsUtc = !attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL);
				}

				// The resulting tick count travels as the 8-byte payload of the date-time native
				// type. toClassInternal reads DATE_TIME back with the same UTC rule.
				long ticks = NTypes.toNativeDate(date, treatAsUtc);

				NValue result = null;
				HNObjectByReference phResult = new HNObjectByReference();
				LongByReference pData = new LongByReference(ticks);
				NResult.check(NValueCreate(NTypes.nDateTimeNativeTypeOf().getHandle(), pData, new NativeSize(8L),
						null, NTypes.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
				HNObject hResult = phResult.getValue();
				try {
					result = fromHandle(hResult, NValue.class);
					hResult = null;
				} finally {
					unref(hResult);
				}
				return result;
			} else if (cls == NRational.class) {
				// The rational is copied into an NRationalData structure and passed as an 8-byte
				// payload. The finally disposes the structure whether or not value creation
				// succeeded.
				NRational rational = (NRational) value;
				NValue result = null;
				HNObjectByReference phResult = new HNObjectByReference();
				NRationalData pData = new NRationalData();
				try {
					pData.setObject(rational);
					NResult.check(NValueCreate(NRational.nativeTypeOf().getHandle(), pData, new NativeSize(8L), null,
							NTypes.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
					HNObject hResult = phResult.getValue();
					try {
						result = fromHandle(hResult, NValue.class);
						hResult = null;
					} finally {
						unref(hResult);
					}
				} finally {
					pData.dispose();
				}
				return result;
			} else if (cls == NComplex.class) {
				// Same pattern as the rational branch, but with a 16-byte NComplexData payload
				// typed by NComplex.nativeTypeOf.
				NComplex complex = (NComplex) value;
				NValue result = null;
				HNObjectByReference phResult = new HNObjectByReference();
				NComplexData pData = new NComplexData();
				try {
					pData.setObject(complex);
					NResult.check(NValueCreate(NComplex.nativeTypeOf().getHandle(), pData, new NativeSize(16L), null,
							NTypes.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
					HNObject hResult = phResult.getValue();
					try {
						result = fromHandle(hResult, NValue.class);
						hResult = null;
					} finally {
						unref(hResult);
					}
				} finally {
					pData.dispose();
				}
				return result;
			} else if (cls == UUID.class) {
				// A UUID holds 128 bits, so its NGUIDData payload is 16 bytes, typed by the GUID
				// native type.
				UUID uuid = (UUID) value;
				NValue result = null;
				HNObjectByReference phResult = new HNObjectByReference();
				NGUIDData pData = new NGUIDData();
				try {
					pData.setObject(uuid);
					NResult.check(NValueCreate(NTypes.nGuidNativeTypeOf().getHandle(), pData, new NativeSize(16L),
							null, NTypes.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
					HNObject hResult = phResult.getValue();
					try {
						result = fromHandle(hResult, NValue.class);
						hResult = null;
					} finally {
						unref(hResult);
					}
				} finally {
					pData.dispose();
				}
				return result;
			}
		}

		// For an NObject that is already a native value or array, this returns a non-owning NValue
		// over the same handle instead of boxing it again. Any other native object is boxed
		// through fromObject with its own native type.
		if (NObject.class.isAssignableFrom(cls)) {
			NObject nObject = (NObject) value;
			NType nObjectType = nObject.getNativeType();
			if (nObjectType.getTypeCode() == NTypeCode.VALUE || nObjectType.getTypeCode() == NTypeCode.ARRAY) {
				return fromHandle(nObject.getHandle(), false, false, NValue.class);
			} else {
				return fromObject(nObjectType, nObject, attributes, quickCreate);
			}
		}

		// hType is only built when a registration exists. Because && binds tighter than ||, the
		// test reads: reg == null, or (handle or primitive, and not a callback). Unregistered
		// classes and registered non-callback handle or primitive types take the custom-pointer
		// path.
		NTypeReg reg = NTypeMap.get(cls);
		NType hType = reg == null ? null : fromHandle(reg.getTypeHandle(), false, true, NType.class);
		if (reg == null || (hType.isHandle() || hType.isPrimitive()) && !hType.isCallback()) {
			// The Java object is made reachable through a pointer. The value is then built with
			// three native callbacks that free, hash and compare that pointer. isWrapper later
			// recognises such values by their free callback.
			Pointer ptr = NTypes.getPointerForObject(value);
			HNCallback hFreeProc = null;
			HNCallback hGetHashCodeProc = null;
			HNCallback hEqualsProc = null;
			try {
				hFreeProc = NTypes.createCallback(NTypes.getPointerFreeProc(), (Object) null);
				hGetHashCodeProc = NTypes.createCallback(NTypes.getPointerGetHashCodeProc(), (Object) null);
				hEqualsProc = NTypes.createCallback(NTypes.getPointerEqualsProc(), (Object) null);
				NValue result = null;
				HNObjectByReference phResult = new HNObjectByReference();
				NResult.check(NValueCreateCustomN(ptr, hFreeProc, hGetHashCodeProc, hEqualsProc,
						NTypes.getValue(attributes), phResult));
				// Clearing ptr after the native call succeeds means the finally block no longer
				// passes the object pointer to freeObjectPointer. If creation throws, the pointer
				// is still handed over to be released.
				ptr = null;
				HNObject hResult = phResult.getValue();
				try {
					result = fromHandle(hResult, NValue.class);
					hResult = null;
				} finally {
					unref(hResult);
				}
				return result;
			} finally {
				// The three local callback handles are freed first. The nested finally makes sure
				// freeObjectPointer still runs if one of those frees throws.
				try {
					NTypes.free(hFreeProc);
					NTypes.free(hGetHashCodeProc);
					NTypes.free(hEqualsProc);
				} finally {
					NTypes.freeObjectPointer(ptr);
				}
			}
		} else if (hType.isHandle() || hType.isPrimitive()) {
			// Registered callback types that are handles or primitives
			return fromListener((NCallbackTypeReg) reg, (EventListener) value, attributes, null);
		} else if (hType.isEnum()) {
			NValue result = null;
			HNObjectByReference phResult = new HNObjectByReference();
			int nativeEnumValue;
			// Three encodings are used. ByteOrder goes through NIOTypes, an NEnum set becomes a
			// flag mask through NTypes.getValue, and a single constant uses its own getValue. Any
			// other class cast to NEnum here throws ClassCastException.
			if (cls == ByteOrder.class) {
				nativeEnumValue = NIOTypes.getValue((ByteOrder) value);
			} else if (isNEnum) {
				nativeEnumValue = NTypes.getValue((EnumSet) value);
			} else {
				nativeEnumValue = ((NEnum) value).getValue();
			}
			// A set of constants is sent without SINGLE_VALUE, while a single constant of a flags
			// enum gets SINGLE_VALUE added to a clone. For example, a lone constant of a flags
			// enum with attributes {} is sent with {SINGLE_VALUE}.
			if (isNEnum) {
				if (attributes.contains(NAttribute.SINGLE_VALUE)) {
					attributes = attributes.clone();
					attributes.remove(NAttribute.SINGLE_VALUE);
				}
			} else if (hType.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
				attributes = attributes.clone();
				attributes.add(NAttribute.SINGLE_VALUE);
			}
			// The enum value travels as a 4-byte int payload typed with the registered enum type,
			// with the PROMOTE_VALUE bit cleared.
			IntByReference pEnumValue = new IntByReference(nativeEnumValue);
			NResult.check(NValueCreate(hType.getHandle(), pEnumValue, new NativeSize(4L), null,
					NTypes.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, NValue.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
			return result;
		} else if (hType.isStruct()) {
			// The structure class named in the registration is created by reflection, and
			// reflection failures are rethrown wrapped in RuntimeException. The payload size comes
			// from dataObj.size(), so it follows the structure layout.
			NStructureReg structureReg = (NStructureReg) reg;
			NStructure dataObj = null;
			try {
				dataObj = (NStructure) structureReg.getDataClass().newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

			// setObject copies the Java value into the structure. disposeContent runs after
			// creation in the inner finally, and dispose runs last in the outer one, even if
			// setObject itself throws.
			try {
				dataObj.setObject(value);
				try {
					NValue result = null;
					HNObjectByReference phResult = new HNObjectByReference();
					NResult.check(NValueCreate(hType.getHandle(), dataObj, new NativeSize(dataObj.size()), null,
							NTypes.getValue(attributes), phResult));
					HNObject hResult = phResult.getValue();
					try {
						result = fromHandle(hResult, NValue.class);
						hResult = null;
					} finally {
						unref(hResult);
					}
					return result;
				} finally {
					dataObj.disposeContent();
				}
			} finally {
				dataObj.dispose();
			}
		} else {
			// Registered integral types are encoded by the width of their root type code. An
			// unsigned root code matches only when the type is sign-neutral. For example, a
			// sign-neutral UINT_16 type uses a 2-byte short buffer, while a non-sign-neutral
			// UINT_16 type matches no branch and throws UnsupportedOperationException.
			NTypeCode typeCode = hType.getRootTypeCode();
			boolean signNeutral = hType.isSignNeutral();
			NValue result = null;
			HNObjectByReference phResult = new HNObjectByReference();

			// && binds tighter than ||, so the test is SBYTE, or (sign-neutral and BYTE); the same
			// holds for the wider cases below.
			if (typeCode == NTypeCode.SBYTE || signNeutral && typeCode == NTypeCode.BYTE) {
				ByteByReference pData = new ByteByReference(((NByteType) value).getValue());
				NResult.check(NValueCreate(hType.getHandle(), pData, new NativeSize(1L), null, NTypes
						.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			} else if (typeCode == NTypeCode.INT_16 || signNeutral && typeCode == NTypeCode.UINT_16) {
				ShortByReference pData = new ShortByReference(((NShortType) value).getValue());
				NResult.check(NValueCreate(hType.getHandle(), pData, new NativeSize(2L), null, NTypes
						.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			} else if (typeCode == NTypeCode.INT_32 || signNeutral && typeCode == NTypeCode.UINT_32) {
				IntByReference pData = new IntByReference(((NIntType) value).getValue());
				NResult.check(NValueCreate(hType.getHandle(), pData, new NativeSize(4L), null, NTypes
						.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			} else if (typeCode == NTypeCode.INT_64 || signNeutral && typeCode == NTypeCode.UINT_64) {
				LongByReference pData = new LongByReference(((NLongType) value).getValue());
				NResult.check(NValueCreate(hType.getHandle(), pData, new NativeSize(8L), null, NTypes
						.getValue(attributes) & ~(NAttribute.PROMOTE_VALUE.getValue()), phResult));
			} else {
				throw new UnsupportedOperationException("Unexpected native type class");
			}
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, NValue.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
			return result;
		}
	}

	/**
	 * Quick creation with no class hint: the runtime class of the value decides the native type.
	 */
	public static NValue fromObject(Object value) {
		return fromObject(null, value, EnumSet.noneOf(NAttribute.class), true);
	}

	public static NValue fromObject(Object value, EnumSet<NAttribute> attributes) {
		return fromObject(null, value, attributes, false);
	}

	public static NValue fromResult(int value) {
		return fromResult(value, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Wraps an integer status code in a native value; toResult reads it back.
	 */
	public static NValue fromResult(int value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		NValue result = null;
		HNObjectByReference phResult = new HNObjectByReference();
		NResult.check(NValueCreateFromResult(value, NTypes.getValue(attributes), phResult));
		HNObject hResult = phResult.getValue();
		try {
			result = fromHandle(hResult, true, false, NValue.class);
			hResult = null;
		} finally {
			unref(hResult);
		}
		return result;
	}

	public static NValue fromString(String value) {
		return fromString(value, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * The Java string is wrapped as a native string only for the call and disposed in the finally,
	 * whether or not creation succeeds. The native value takes whatever it needs during
	 * NValueCreateFromStringN.
	 */
	public static NValue fromString(String value, EnumSet<NAttribute> attributes) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		NValue result = null;
		HNObjectByReference phResult = new HNObjectByReference();
		NStringWrapper hValue = new NStringWrapper(value);
		try {
			NResult.check(NValueCreateFromStringN(hValue.getHandle(), NTypes.getValue(attributes), phResult));
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, true, false, NValue.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
		} finally {
			hValue.dispose();
		}
		return result;
	}

	/**
	 * Native type handles are wrapped with flags (true, true), unlike values, which use (true,
	 * false). unref releases the handle only if wrapping it throws.
	 */
	public static NType nameValuePairNativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NNameValuePairTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType pType = fromHandle(hType, true, true, NType.class);
			hType = null;
			return pType;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Returns the native type object that describes values of this class, using the same hand-off
	 * as the pair type above.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NValueTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType pType = fromHandle(hType, true, true, NType.class);
			hType = null;
			return pType;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Null-tolerant static form; a null value gives null instead of throwing.
	 */
	public static Object toObject(NValue value) {
		if (value == null)
			return null;
		return value.toObject();
	}

	/**
	 * The native side reports the attributes as one int bit mask, which NAttribute.getSet turns
	 * back into an EnumSet.
	 */
	public final EnumSet<NAttribute> getAttributes() {
		IntByReference pValue = new IntByReference();
		NResult.check(NValueGetAttributes(getHandle(), pValue));
		EnumSet<NAttribute> result = NAttribute.getSet(pValue.getValue());
		return result;
	}

	/**
	 * Reads the native type code as an int and maps it to the NTypeCode enum.
	 */
	public final NTypeCode getTypeCode() {
		IntByReference pTypeCode = new IntByReference();
		NResult.check(NValueGetTypeCode(getHandle(), pTypeCode));
		NTypeCode result = NTypeCode.get(pTypeCode.getValue());
		return result;
	}

	/**
	 * toClassInternal uses this type when no class is requested, so its type code drives the
	 * conversion switch.
	 */
	public final NType getValueType() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NValueGetValueType(getHandle(), phType));
		HNObject hType = phType.getValue();
		try {
			NType result = fromHandle(hType, true, true, NType.class);
			hType = null;
			return result;
		} finally {
			unref(hType);
		}
	}

	/**
	 * Compares the value's native free callback with the pointer free proc installed by the
	 * custom-pointer path in fromObject. A match means the value wraps a Java object. The callback
	 * handle returned here is freed after the comparison.
	 */
	public final boolean isWrapper() {
		HNCallbackByReference pFreeProc = new HNCallbackByReference();
		NResult.check(NValueGetFree(getHandle(), pFreeProc));
		HNCallback hFreeProc = pFreeProc.getValue();
		try {
			boolean result = NTypes.isPointerFreeProc(hFreeProc);
			return result;
		} finally {
			NTypes.free(hFreeProc);
		}
	}

	/**
	 * Returns the address of the value's stored data, as reported by the native side.
	 */
	public final Pointer ptr() {
		PointerByReference pPtr = new PointerByReference();
		NResult.check(NValueGetPtr(getHandle(), pPtr));
		Pointer result = pPtr.getValue();
		return result;
	}

	/**
	 * The native size_t result is widened to a Java long.
	 */
	public final long size() {
		NativeSizeByReference pSize = new NativeSizeByReference();
		NResult.check(NValueGetSize(getHandle(), pSize));
		long result = pSize.getValue().longValue();
		return result;
	}

	public final boolean toBoolean() {
		return toBoolean(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final boolean toBoolean(EnumSet<NAttribute> attributes) {
		return toBoolean(attributes, (String) null);
	}

	/**
	 * Each converter like this one rejects a null attribute set. It then wraps defaultValue as a
	 * native string, calls the matching native getter, and disposes the wrapper in a finally block
	 * even when the conversion throws.
	 */
	public final boolean toBoolean(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		BooleanByReference pResult = new BooleanByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult
					.check(NValueToBoolean(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			boolean result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final byte toByte() {
		return toByte(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final byte toByte(EnumSet<NAttribute> attributes) {
		return toByte(attributes, (String) null);
	}

	/**
	 * Reads through the signed byte getter, so the result always fits Java's signed byte.
	 */
	public final byte toByte(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		ByteByReference pResult = new ByteByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToSByte(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			byte result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final char toCharacter() {
		return toCharacter(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final char toCharacter(EnumSet<NAttribute> attributes) {
		return toCharacter(attributes, (String) null);
	}

	/**
	 * NTypes.WCHAR_API decides whether the wide-character getter or the narrow-character getter is
	 * used.
	 */
	public final char toCharacter(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		char result;
		if (NTypes.WCHAR_API) {
			CharByReference pResult = new CharByReference();
			NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
			try {
				NResult.check(NValueToCharW(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(),
						pResult));
				result = pResult.getValue();
			} finally {
				hDefaultValue.dispose();
			}
		} else {
			ByteByReference pResult = new ByteByReference();
			NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
			try {
				NResult.check(NValueToCharA(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(),
						pResult));
				// In the narrow case the single byte is decoded with the platform default
				// encoding, and the first decoded char is returned.
				char[] chars = NTypes.fromDefaultEncoding(new byte[] {pResult.getValue()});
				result = chars[0];
			} finally {
				hDefaultValue.dispose();
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	public final <T> T toClass(Class<T> cls) {
		return toClass(cls, EnumSet.noneOf(NAttribute.class), (String) null);
	}

	@SuppressWarnings("unchecked")
	public final <T> T toClass(Class<T> cls, EnumSet<NAttribute> attributes) {
		return toClass(cls, attributes, (String) null);
	}

	/**
	 * A null cls throws NullPointerException. cls.cast throws ClassCastException when the
	 * converted object is not an instance of cls.
	 */
	@SuppressWarnings("unchecked")
	public final <T> T toClass(Class<T> cls, EnumSet<NAttribute> attributes, String defaultValue) {
		if (cls == null)
			throw new NullPointerException("cls");
		return cls.cast(toClassInternal(cls, attributes, defaultValue));
	}

	/**
	 * Recovery order: first a Java object held by a wrapper value, then the native-type switch,
	 * then object, registered struct, enum or integral types. The final fallback is a non-owning
	 * NValue over the same handle.
	 */
	protected Object toClassInternal(Class<?> cls, EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		Object result = null;
		// For a wrapper value the Java object is taken back through its stored pointer. When cls
		// is given, a mismatched type throws ClassCastException.
		if (isWrapper()) {
			result = NTypes.getObjectFromPointer(toPointer());
			if (cls != null) {
				result = cls.cast(result);
			}
		}

		if (result == null) {
			NType valueType;
			if (cls == null) {
				valueType = getValueType();
			} else {
				// When a class is requested, its native type decides the conversion. A class with
				// no native counterpart throws ClassCastException.
				valueType = NType.toNativeType(cls, attributes, false);
				if (valueType == null)
					throw new ClassCastException("No native type corresponding to the specified cls exists");
			}
			if (NTypeMap.isSimple(valueType)) {
				// signNeutral is false only when no class was requested and the value's own
				// attributes lack SIGN_NEUTRAL; in every other case it is true.
				boolean signNeutral = cls == null && !getAttributes().contains(NAttribute.SIGN_NEUTRAL) ? false : true;
				switch (valueType.getTypeCode()) {
					// Unsigned types are read through the next wider signed getter unless
					// signNeutral is set, so the full unsigned range fits. For example, BYTE
					// values up to 255 fit in a short, and UINT_16 values up to 65535 fit in an
					// int.
					case BYTE:
						result = signNeutral ? (short) toByte(attributes, defaultValue) : (short) toShort(
								attributes, defaultValue);
						break;
					case SBYTE:
						result = (byte) toByte(attributes, defaultValue);
						break;
					case INT_16:
						result = (short) toShort(attributes, defaultValue);
						break;
					case UINT_16:
						result = signNeutral ? (int) toShort(attributes, defaultValue) : (int) toInteger(
								attributes, defaultValue);
						break;
					case INT_32:
						result = toInteger(attributes, defaultValue);
						break;
					case UINT_32:
						result = signNeutral ? (long) toInteger(attributes, defaultValue)
								: (long) toLong(attributes, defaultValue);
						break;
					case INT_64:
						result = toLong(attributes, defaultValue);
						break;
					// Java has no wider primitive than long, so UINT_64 is always read through
					// toLong, whatever the sign setting.
					case UINT_64:
						result = toLong(attributes, defaultValue);
						break;
					case SINGLE:
						result = toFloat(attributes, defaultValue);
						break;
					case DOUBLE:
						result = toDouble(attributes, defaultValue);
						break;
					case BOOLEAN:
						result = Boolean.valueOf(toBoolean(attributes, defaultValue));
						break;
					case SIZE_TYPE:
						result = toNativeSize(attributes, defaultValue);
						break;
					case SSIZE_TYPE:
						result = toNativeSize(attributes, defaultValue);
						break;
					case POINTER:
						result = toPointer(attributes, defaultValue);
						break;
					case RESULT:
						result = Integer.valueOf(toResult(attributes, defaultValue));
						break;
					case ACHAR:
					case WCHAR:
						result = toCharacter(attributes, defaultValue);
						break;
					case STRING:
						result = toString(attributes, defaultValue);
						break;
					// A time span read here is the raw 64-bit value from toLong, not passed
					// through NTypes.toDuration as toDuration does.
					case TIME_SPAN:
						result = Long.valueOf(toLong(attributes, defaultValue));
						break;
					// The date-time is read into an 8-byte buffer and converted by NTypes.toDate.
					// UTC applies only when GLOBAL is set and LOCAL is not, matching the non-quick
					// rule used when creating dates.
					case DATE_TIME:
						LongByReference pData = new LongByReference();
						NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
						try {
							NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
									.getValue(attributes), hDefaultValue.getHandle(), pData, new NativeSize(8L)));
							result = NTypes.toDate(pData.getValue(),
									!attributes.contains(NAttribute.LOCAL) && attributes.contains(NAttribute.GLOBAL));
						} finally {
							hDefaultValue.dispose();
						}
						break;
					// Both rational codes read an 8-byte NRationalData. This case requests
					// NRational's native type, while RATIONAL requests valueType itself.
					case URATIONAL:
						NRationalData rationalData = new NRationalData();
						hDefaultValue = new NStringWrapper(defaultValue);
						try {
							NResult.check(NValueToValue(getHandle(), NRational.nativeTypeOf().getHandle(), NTypes
									.getValue(attributes), hDefaultValue.getHandle(), rationalData, new NativeSize(8L)));
							result = rationalData.getObject();
						} finally {
							hDefaultValue.dispose();
						}
						break;
					case RATIONAL:
						rationalData = new NRationalData();
						hDefaultValue = new NStringWrapper(defaultValue);
						try {
							NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
									.getValue(attributes), hDefaultValue.getHandle(), rationalData, new NativeSize(8L)));
							result = rationalData.getObject();
						} finally {
							hDefaultValue.dispose();
						}
						break;
					// Complex and GUID values are read into 16-byte structures, matching the sizes
					// used when they are created.
					case COMPLEX:
						NComplexData complexData = new NComplexData();
						hDefaultValue = new NStringWrapper(defaultValue);
						try {
							NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
									.getValue(attributes), hDefaultValue.getHandle(), complexData, new NativeSize(16L)));
							result = complexData.getObject();
						} finally {
							hDefaultValue.dispose();
						}
						break;
					case GUID:
						NGUIDData guidData = new NGUIDData();
						hDefaultValue = new NStringWrapper(defaultValue);
						try {
							NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
									.getValue(attributes), hDefaultValue.getHandle(), guidData, new NativeSize(16L)));
							result = guidData.getObject();
						} finally {
							hDefaultValue.dispose();
						}
						break;
					// Unlisted simple type codes leave result null, so the object, registry and
					// fallback steps below decide the result.
					default:
						break;
				}
			}
			if (result == null) {
				// For object types the value is converted to a native object of that type, with
				// the same attributes and default.
				if (valueType.isObject()) {
					result = toObject(valueType, attributes, defaultValue);
				} else if (valueType.isHandle()) {
					// Do nothing
				} else {
					// The registry is searched by the native type's address together with the
					// requested class. If the registration names a different type handle,
					// valueType is replaced by that registered type before the kind checks below.
					NTypeReg reg = NTypeMap.get(valueType.getHandle().getPointer(), cls);
					if (reg != null) {
						if (!valueType.getHandle().equals(reg.getTypeHandle())) {
							valueType = fromHandle(reg.getTypeHandle(), false, true, NType.class);
						}
						if (!valueType.isEnum()) {
							if (valueType.isStruct()) {
								NStructureReg structureReg = (NStructureReg) reg;
								NStructure dataObj = null;
								try {
									dataObj = (NStructure) structureReg.getDataClass().newInstance();
								} catch (InstantiationException e) {
									throw new RuntimeException(e);
								} catch (IllegalAccessException e) {
									throw new RuntimeException(e);
								}
								// The struct is read into a freshly created data object of the
								// size it reports. getObject copies the result out before
								// disposeContent. The nested finally disposes the default-string
								// wrapper and then the structure, even if the read throws.
								NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
								try {
									NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
											.getValue(attributes), hDefaultValue.getHandle(), dataObj, new NativeSize(
											dataObj.size())));
									try {
										result = dataObj.getObject();
									} finally {
										dataObj.disposeContent();
									}
								} finally {
									try {
										hDefaultValue.dispose();
									} finally {
										dataObj.dispose();
									}
								}
							} else {
								// Registered integral types return their boxed value straight from
								// each branch, bypassing the final fallback. A root code that
								// matches no branch throws UnsupportedOperationException after the
								// wrapper is disposed.
								NTypeCode typeCode = valueType.getRootTypeCode();
								boolean signNeutral = valueType.isSignNeutral();
								NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
								try {
									if (typeCode == NTypeCode.SBYTE || signNeutral && typeCode == NTypeCode.BYTE) {
										ByteByReference pData8 = new ByteByReference();
										NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
												.getValue(attributes), hDefaultValue.getHandle(), pData8, new NativeSize(
												1L)));
										return pData8.getValue();
									} else if (typeCode == NTypeCode.INT_16 || signNeutral
											&& typeCode == NTypeCode.UINT_16) {
										ShortByReference pData16 = new ShortByReference();
										NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
												.getValue(attributes), hDefaultValue.getHandle(), pData16, new NativeSize(
												2L)));
										return pData16.getValue();
									} else if (typeCode == NTypeCode.INT_32 || signNeutral
											&& typeCode == NTypeCode.UINT_32) {
										IntByReference pData32 = new IntByReference();
										NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
												.getValue(attributes), hDefaultValue.getHandle(), pData32, new NativeSize(
												4L)));
										return pData32.getValue();
									} else if (typeCode == NTypeCode.INT_64 || signNeutral
											&& typeCode == NTypeCode.UINT_64) {
										LongByReference pData64 = new LongByReference();
										NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
												.getValue(attributes), hDefaultValue.getHandle(), pData64, new NativeSize(
												8L)));
										return pData64.getValue();
									}
								} finally {
									hDefaultValue.dispose();
								}
								throw new UnsupportedOperationException("Unexpected native type class");
							}
						} else {
							// The enum is read as a 4-byte int. ByteOrder is mapped back by
							// NIOTypes. For other enums, a flags enum without SINGLE_VALUE is
							// decoded into a set by the registered set method, and otherwise the
							// single-constant method is called. Reflection errors are rethrown
							// wrapped in RuntimeException.
							IntByReference pData32 = new IntByReference();
							NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
							try {
								NResult.check(NValueToValue(getHandle(), valueType.getHandle(), NTypes
										.getValue(attributes), hDefaultValue.getHandle(), pData32, new NativeSize(4L)));
								int nativeEnumValue = pData32.getValue();
								if (reg.getCls() == ByteOrder.class) {
									result = NIOTypes.getByteOrder(nativeEnumValue);
								} else {
									try {
										if (valueType.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
											result = ((NEnumReg) reg).getGetSetMethod().invoke(null, nativeEnumValue);
										} else {
											result = ((NEnumReg) reg).getGetMethod().invoke(null, nativeEnumValue);
										}
									} catch (IllegalAccessException e) {
										throw new RuntimeException(e);
									} catch (IllegalArgumentException e) {
										throw new RuntimeException(e);
									} catch (InvocationTargetException e) {
										throw new RuntimeException(e);
									}
								}
							} finally {
								hDefaultValue.dispose();
							}
						}
					}
				}
			}
			// When nothing above produced an object, including plain handle types, the caller gets
			// a non-owning NValue over this same handle.
			if (result == null) {
				result = fromHandle(getHandle(), false, false, NValue.class);
			}
		}
		return result;
	}

	public final double toDouble() {
		return toDouble(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final double toDouble(EnumSet<NAttribute> attributes) {
		return toDouble(attributes, (String) null);
	}

	public final double toDouble(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		DoubleByReference pResult = new DoubleByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToDouble(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			double result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final long toDuration() {
		return toDuration(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final long toDuration(EnumSet<NAttribute> attributes) {
		return toDuration(attributes, (String) null);
	}

	/**
	 * Reads through the time span type into an 8-byte buffer and converts with NTypes.toDuration,
	 * the inverse of fromDuration.
	 */
	public final long toDuration(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		LongByReference pData = new LongByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult
					.check(NValueToValue(getHandle(), NTypes.nTimeSpanNativeTypeOf().getHandle(), NTypes
							.getValue(attributes), hDefaultValue.getHandle(), pData, new NativeSize(8L)));
			long result = NTypes.toDuration(pData.getValue());
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final float toFloat() {
		return toFloat(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final float toFloat(EnumSet<NAttribute> attributes) {
		return toFloat(attributes, (String) null);
	}

	/**
	 * Uses the native single-precision getter, so the value is converted on the native side rather
	 * than narrowed from a double in Java.
	 */
	public final float toFloat(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		FloatByReference pResult = new FloatByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToSingle(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			float result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final int toInteger() {
		return toInteger(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final int toInteger(EnumSet<NAttribute> attributes) {
		return toInteger(attributes, (String) null);
	}

	public final int toInteger(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		IntByReference pResult = new IntByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToInt32(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			int result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final long toLong() {
		return toLong(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final long toLong(EnumSet<NAttribute> attributes) {
		return toLong(attributes, (String) null);
	}

	public final long toLong(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		LongByReference pResult = new LongByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToInt64(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			long result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final NativeSize toNativeSize() {
		return toNativeSize(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final NativeSize toNativeSize(EnumSet<NAttribute> attributes) {
		return toNativeSize(attributes, (String) null);
	}

	/**
	 * Uses the signed size getter, the same one that the NativeSize constructor feeds.
	 */
	public final NativeSize toNativeSize(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		NativeSizeByReference pResult = new NativeSizeByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult
					.check(NValueToSSizeType(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(),
							pResult));
			NativeSize result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final NObject toObject(NType type) {
		return toObject(type, EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final NObject toObject(NType type, EnumSet<NAttribute> attributes) {
		return toObject(type, attributes, (String) null);
	}

	/**
	 * Passes the CACHE attribute on to fromHandle as its second flag, so the wrapping follows the
	 * caller's caching request.
	 */
	public final NObject toObject(NType type, EnumSet<NAttribute> attributes, String defaultValue) {
		if (type == null)
			throw new NullPointerException("type");
		if (attributes == null)
			throw new NullPointerException("attributes");
		NObject result = null;
		HNObjectByReference phResult = new HNObjectByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToObject(getHandle(), type.getHandle(), NTypes.getValue(attributes),
					hDefaultValue.getHandle(), phResult));
			HNObject hResult = phResult.getValue();
			try {
				result = fromHandle(hResult, true, attributes.contains(NAttribute.CACHE), NObject.class);
				hResult = null;
			} finally {
				unref(hResult);
			}
		} finally {
			hDefaultValue.dispose();
		}
		return result;
	}

	/**
	 * Converts with no requested class and the value's own attributes. The stored native type
	 * therefore decides the Java type, and signNeutral follows the SIGN_NEUTRAL attribute.
	 */
	public final Object toObject() {
		return toClassInternal(null, getAttributes(), null);
	}

	public final Pointer toPointer() {
		return toPointer(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final Pointer toPointer(EnumSet<NAttribute> attributes) {
		return toPointer(attributes, (String) null);
	}

	/**
	 * Reads the value as a native pointer. toClassInternal also calls this to reach the Java
	 * object held by wrapper values.
	 */
	public final Pointer toPointer(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		PointerByReference pResult = new PointerByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToPointer(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			Pointer result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final int toResult() {
		return toResult(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final int toResult(EnumSet<NAttribute> attributes) {
		return toResult(attributes, (String) null);
	}

	/**
	 * Reads an integer status code, the inverse of fromResult.
	 */
	public final int toResult(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		IntByReference pResult = new IntByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToResult(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			int result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final short toShort() {
		return toShort(EnumSet.noneOf(NAttribute.class), (String) null);
	}

	public final short toShort(EnumSet<NAttribute> attributes) {
		return toShort(attributes, (String) null);
	}

	public final short toShort(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		ShortByReference pResult = new ShortByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToInt16(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), pResult));
			short result = pResult.getValue();
			return result;
		} finally {
			hDefaultValue.dispose();
		}
	}

	public final String toString(EnumSet<NAttribute> attributes) {
		return toString(attributes, (String) null);
	}

	/**
	 * The native string returned is copied into a Java String and then freed in the inner finally,
	 * even if the copy throws.
	 */
	public final String toString(EnumSet<NAttribute> attributes, String defaultValue) {
		if (attributes == null)
			throw new NullPointerException("attributes");
		String result = null;
		HNStringByReference phResult = new HNStringByReference();
		NStringWrapper hDefaultValue = new NStringWrapper(defaultValue);
		try {
			NResult.check(NValueToString(getHandle(), NTypes.getValue(attributes), hDefaultValue.getHandle(), phResult));
			HNString hResult = phResult.getValue();
			try {
				result = NTypes.toString(hResult);
			} finally {
				NTypes.free(hResult);
			}
		} finally {
			hDefaultValue.dispose();
		}
		return result;
	}

	/**
	 * Package-visible so that the static initializer can report the pair structure types to
	 * NTypeMap.
	 */
	static native int NKeyValuePairTypeOf(HNObjectByReference pType);

	static native int NNameValuePairTypeOf(HNObjectByReference pType);

	private static native int NValueChangeType(HNObject hValue, HNObject hType, int attributes,
			HNString hDefaultValueN, HNObjectByReference phResult);

	/**
	 * JNA picks the NValueCreate overload by the Java type of the data buffer. Every call in this
	 * class passes null for pPtr and a size that matches the buffer.
	 */
	private static native int NValueCreate(HNObject hType, ByteByReference pData, NativeSize size, Pointer pPtr,
			int attributes, HNObjectByReference phResult);

	private static native int NValueCreate(HNObject hType, ShortByReference pData, NativeSize size, Pointer pPtr,
			int attributes, HNObjectByReference phResult);

	private static native int NValueCreate(HNObject hType, IntByReference pData, NativeSize size, Pointer pPtr,
			int attributes, HNObjectByReference phResult);

	private static native int NValueCreate(HNObject hType, LongByReference pData, NativeSize size, Pointer pPtr,
			int attributes, HNObjectByReference phResult);

	private static native <E> int NValueCreate(HNObject hType, NStructure<E> pData, NativeSize size, Pointer pPtr,
			int attributes, HNObjectByReference phResult);

	/**
	 * Creates a value around an opaque pointer, with callbacks for freeing, hashing and comparing
	 * it; fromObject uses it for Java objects that have no native type.
	 */
	private static native int NValueCreateCustomN(Pointer pPtr, HNCallback hFreeProc, HNCallback hGetHashCodeProc,
			HNCallback hEqualsProc, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromBoolean(boolean value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromCallback(HNObject hType, HNCallback hCallback, int attributes,
			HNObjectByReference phResult);

	private static native int NValueCreateFromChar(char value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromDouble(double value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromInt16(short value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromInt32(int value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromInt64(long value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromObject(HNObject hType, HNObject hValue, int attributes,
			HNObjectByReference phResult);

	private static native int NValueCreateFromPointer(Pointer value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromResult(int value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromSByte(byte value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromSingle(float value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromSSizeType(NativeSize value, int attributes, HNObjectByReference phResult);

	private static native int NValueCreateFromStringN(HNString hValueN, int attributes, HNObjectByReference phResult);

	private static native int NValueGetAttributes(HNObject hValue, IntByReference pAttributes);

	/**
	 * Returns the value's free callback, which isWrapper compares with the pointer free proc.
	 */
	private static native int NValueGetFree(HNObject hValue, HNCallbackByReference pFreeProc);

	private static native int NValueGetPtr(HNObject hValue, PointerByReference pPtr);

	private static native int NValueGetSize(HNObject hValue, NativeSizeByReference pSize);

	private static native int NValueGetTypeCode(HNObject hValue, IntByReference pTypeCode);

	private static native int NValueGetValueType(HNObject hValue, HNObjectByReference phType);

	private static native int NValueToBoolean(HNObject hValue, int attributes, HNString hDefaultValueN,
			BooleanByReference pResult);

	private static native int NValueToCharA(HNObject hValue, int attributes, HNString hDefaultValueN,
			ByteByReference pResult);

	private static native int NValueToCharW(HNObject hValue, int attributes, HNString hDefaultValueN,
			CharByReference pResult);

	private static native int NValueToDouble(HNObject hValue, int attributes, HNString hDefaultValueN,
			DoubleByReference pResult);

	private static native int NValueToInt16(HNObject hValue, int attributes, HNString hDefaultValueN,
			ShortByReference pResult);

	private static native int NValueToInt32(HNObject hValue, int attributes, HNString hDefaultValueN,
			IntByReference pResult);

	private static native int NValueToInt64(HNObject hValue, int attributes, HNString hDefaultValueN,
			LongByReference pResult);

	private static native int NValueToObject(HNObject hValue, HNObject hType, int attributes, HNString hDefaultValueN,
			HNObjectByReference phResult);

	private static native int NValueToPointer(HNObject hValue, int attributes, HNString hDefaultValueN,
			PointerByReference pResult);

	private static native int NValueToResult(HNObject hValue, int attributes, HNString hDefaultValueN,
			IntByReference pResult);

	private static native int NValueToSByte(HNObject hValue, int attributes, HNString hDefaultValueN,
			ByteByReference pResult);

	private static native int NValueToSingle(HNObject hValue, int attributes, HNString hDefaultValueN,
			FloatByReference pResult);

	private static native int NValueToSSizeType(HNObject hValue, int attributes, HNString hDefaultValueN,
			NativeSizeByReference pResult);

	private static native int NValueToString(HNObject hValue, int attributes, HNString hDefaultValueN,
			HNStringByReference phResult);

	/**
	 * Each NValueToValue overload writes into a buffer of a different Java type. The size argument
	 * must equal that buffer's byte width, for example 1, 2, 4 or 8, or dataObj.size() for
	 * structures.
	 */
	private static native int NValueToValue(HNObject hValue, HNObject hType, int attributes, HNString hDefaultValueN,
			ByteByReference pResult, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hType, int attributes, HNString hDefaultValueN,
			ShortByReference pResult, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hType, int attributes, HNString hDefaultValueN,
			IntByReference pResult, NativeSize size);

	private static native int NValueToValue(HNObject hValue, HNObject hType, int attributes, HNString hDefaultValueN,
			LongByReference pResult, NativeSize size);

	private static native <E> int NValueToValue(HNObject hValue, HNObject hType, int attributes,
			HNString hDefaultValueN, NStructure<E> pResult, NativeSize size);

	/**
	 * Package-visible for the type map callback in the static initializer and for nativeTypeOf.
	 */
	static native int NValueTypeOf(HNObjectByReference phType);

}
