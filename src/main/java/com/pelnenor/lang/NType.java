package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Wrapper of a native type. Every class's nativeTypeOf() returns one, and NTypeMap ties native
 * types to Java classes.
 */
public final class NType extends NObject {

	/**
	 * Creates the Java object for a native handle of a registered type. javaObject tells whether
	 * the handle already belongs to a Java object.
	 */
	public interface NewInstanceOf {

		NObject newInstanceOf(HNObject handle, boolean javaObject);

	}

	/**
	 * Boxed classes of the primitives, which are registered under the primitive class.
	 */
	private static final Map<Class<?>, Class<?>> primitives = new HashMap<Class<?>, Class<?>>();

	static {
		Native.register(NType.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NTypeTypeOf(phType);
			}
		}, NType.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NType(handle, false);
			}
		}, NTypeCode.class);

		primitives.put(Byte.class, byte.class);
		primitives.put(Short.class, short.class);
		primitives.put(Integer.class, int.class);
		primitives.put(Long.class, long.class);
		primitives.put(Float.class, float.class);
		primitives.put(Double.class, double.class);
		primitives.put(Boolean.class, boolean.class);
		primitives.put(Character.class, char.class);
	}

	NType(HNObject handle, boolean ref) {
		super(handle, ref);
	}

	static native int NTypeTypeOf(HNObjectByReference phType);

	private static native int NTypeGetTypeCode(HNObject hType, IntByReference pValue);

	private static native int NTypeGetRootTypeCode(HNObject hType, IntByReference pValue);

	static native int NTypeGetBaseType(HNObject hType, HNObjectByReference phValue);

	private static native int NTypeIsCallback(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsEnum(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsFlagsEnum(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsHandle(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsObject(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsPrimitive(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsSignNeutral(HNObject hType, BooleanByReference pValue);

	private static native int NTypeIsStruct(HNObject hType, BooleanByReference pValue);

	/**
	 * Returns the native type that values of cls are converted to: the first type registered for
	 * the class (for a boxed primitive, for the primitive; for an array class, the native array
	 * type).
	 *
	 * @param cls Java class.
	 * @param attributes attributes of the value; must not be null.
	 * @param mustExist whether a class without a native type is an error.
	 * @return the native type, or null when there is none and mustExist is false.
	 * @throws IllegalArgumentException when there is none and mustExist is true.
	 */
	public static NType toNativeType(Class<?> cls, EnumSet<NAttribute> attributes, boolean mustExist) {
		if (cls == null) {
			throw new NullPointerException("cls");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Class<?> c = cls.isArray() ? NArray.class : cls;
		if (primitives.containsKey(c)) {
			c = primitives.get(c);
		}
		NTypeReg reg = NTypeMap.get(c);
		if (reg == null) {
			if (mustExist) {
				throw new IllegalArgumentException("No native type corresponds to " + cls.getName());
			}
			return null;
		}
		return NObject.fromHandle(reg.getTypeHandle(), false, true, NType.class);
	}

	/**
	 * Returns the class of the Java values that values of the native type are converted to, as
	 * NValue.toObject converts them: boxed classes for numbers, EnumSet for a flags enum unless
	 * attributes hold SINGLE_VALUE, the registered class for the other types.
	 *
	 * @param type native type.
	 * @param attributes attributes of the value; must not be null.
	 * @param mustExist whether a type without a Java class is an error.
	 * @return the class, or null when there is none and mustExist is false.
	 * @throws IllegalArgumentException when there is none and mustExist is true.
	 */
	public static Class<?> toClass(NType type, EnumSet<NAttribute> attributes, boolean mustExist) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		if (attributes == null) {
			throw new NullPointerException("attributes");
		}
		Class<?> cls = null;
		switch (type.getTypeCode()) {
		case BYTE:
		case INT_16:
			cls = Short.class;
			break;
		case SBYTE:
			cls = Byte.class;
			break;
		case UINT_16:
		case INT_32:
		case RESULT:
			cls = Integer.class;
			break;
		case UINT_32:
		case INT_64:
		case UINT_64:
		case TIME_SPAN:
			cls = Long.class;
			break;
		case SINGLE:
			cls = Float.class;
			break;
		case DOUBLE:
			cls = Double.class;
			break;
		case BOOLEAN:
			cls = Boolean.class;
			break;
		case SIZE_TYPE:
		case SSIZE_TYPE:
			cls = NativeSize.class;
			break;
		case POINTER:
			cls = Pointer.class;
			break;
		case ACHAR:
		case WCHAR:
			cls = Character.class;
			break;
		case STRING:
			cls = String.class;
			break;
		case DATE_TIME:
			cls = Date.class;
			break;
		case URATIONAL:
		case RATIONAL:
			cls = NRational.class;
			break;
		case COMPLEX:
			cls = NComplex.class;
			break;
		case GUID:
			cls = UUID.class;
			break;
		case VALUE:
			cls = NValue.class;
			break;
		case ARRAY:
			cls = NArray.class;
			break;
		default:
			if (type.isFlagsEnum() && !attributes.contains(NAttribute.SINGLE_VALUE)) {
				cls = EnumSet.class;
			} else {
				NTypeReg reg = NTypeMap.get(type.getHandle().getPointer(), type.isObject() ? NObject.class : null);
				cls = reg == null ? null : reg.getCls();
			}
			break;
		}
		if (cls == null && mustExist) {
			throw new IllegalArgumentException("No Java class corresponds to the native type");
		}
		return cls;
	}

	public NTypeCode getTypeCode() {
		IntByReference pValue = new IntByReference();
		NResult.check(NTypeGetTypeCode(getHandle(), pValue));
		return NTypeCode.get(pValue.getValue());
	}

	/**
	 * For an enum, structure or other derived type, the code of the simple type it is stored as.
	 */
	public NTypeCode getRootTypeCode() {
		IntByReference pValue = new IntByReference();
		NResult.check(NTypeGetRootTypeCode(getHandle(), pValue));
		return NTypeCode.get(pValue.getValue());
	}

	public boolean isCallback() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsCallback(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isEnum() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsEnum(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isFlagsEnum() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsFlagsEnum(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isHandle() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsHandle(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isObject() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsObject(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isPrimitive() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsPrimitive(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isSignNeutral() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsSignNeutral(getHandle(), pValue));
		return pValue.getValue();
	}

	public boolean isStruct() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NTypeIsStruct(getHandle(), pValue));
		return pValue.getValue();
	}

}
