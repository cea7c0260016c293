package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Bit flags that are OR-ed into one int; for example 0x00000005 combines SIGN_NEUTRAL and ARRAY.
 */
public enum NAttribute implements NEnum {

	SIGN_NEUTRAL(0x00000001),
	SINGLE_VALUE(0x00000002),
	ARRAY(0x00000004),
	NULLABLE(0x00000008),

	LOCAL(0x00000010),
	GLOBAL(0x00000020),
	SET(0x00000040),
	CACHE(0x00000080),

	DEPRECATED(0x00000100),

	ABSTRACT(0x00001000),
	STATIC(0x00002000),
	PUBLIC(0x00004000),
	SEALED(0x00008000),

	MIN_VALUE(0x00100000),
	MAX_VALUE(0x00200000),
	STD_VALUES(0x00400000),
	STD_VALUES_EXCLUSIVE(0x00800000),

	NO_READ(0x01000000),
	NO_WRITE(0x02000000),
	BY_REF(0x04000000),
	RET_VALUE(0x08000000),

	DEFAULT_VALUE(0x10000000),
	OPTIONAL(0x20000000),

	/**
	 * As an int this value is negative (Integer.MIN_VALUE), so test it with a bit mask, not by
	 * magnitude.
	 */
	PROMOTE_VALUE(0x80000000);

	static {
		// Binds the native methods declared in this class so NAttributesTypeOf can be called.
		Native.register(NAttribute.class, NCore.NATIVE_LIBRARY);

		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NAttributesTypeOf(phType);
			}
		}, NAttribute.class);
	}

	/**
	 * Initialized after the constants and the static block above, following declaration order.
	 */
	private static final Map<Integer, NAttribute> lookup = NTypes.getEnumMap(NAttribute.class);

	/**
	 * Retrieves the native type of the attributes.
	 * 
	 * @param phType Receives the handle of the attributes type.
	 * @return a native error code.
	 */
	static native int NAttributesTypeOf(HNObjectByReference phType);

	private int value;

	/**
	 * Private constructor for NAttribute
	 * 
	 * @param value
	 */
	private NAttribute(int value) {
		this.value = value;
	}

	/**
	 * Returns the native type of this enumeration.
	 * 
	 * @return the native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NAttributesTypeOf(phType));
		HNObject handle = phType.getValue();
		// Stays true until the NType wrapper owns the handle, so a failed construction still
		// releases it.
		boolean clear = true;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			clear = false;
			return type;
		} finally {
			NObject.unref(clear ? handle : null); // We need to do it in case NType construction
													// will fail.
		}
	}

	/**
	 * Returns specific NAttribute represent in integer.
	 * 
	 * @param value
	 * @return
	 */
	public static NAttribute get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Returns set of NAttribute encoded into integer.
	 * 
	 * @param flags
	 * @return
	 */
	public static EnumSet<NAttribute> getSet(int flags) {
		return NTypes.getEnumSet(flags, lookup, NAttribute.class);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelnenor.lang.NEnum#getValue()
	 */
	@Override
	public int getValue() {
		return value;
	}

}
