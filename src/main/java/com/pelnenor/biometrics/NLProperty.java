/*
 * Maps native face property flags to a Java enum. Each constant is a single bit, so several
 * properties combine into one int mask. getSet decodes such a mask into an EnumSet, and get
 * resolves one exact value. The static initializer builds the lookup map and registers the enum
 * through the NLPropertiesTypeOf native.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum NLProperty implements NEnum {

	/**
	 * Bits 0 to 11 run from SPECIFIED to DISTORTING_CONDITION; HAT, SCARF and NO_EAR jump to bits
	 * 24 to 26, leaving bits 12 to 23 unused.
	 */
	SPECIFIED(0x00000001),
	GLASSES(0x00000002),
	MOUSTACHE(0x00000004),
	BEARD(0x00000008),
	TEETH_VISIBLE(0x00000010),
	BLINK(0x00000020),
	MOUTH_OPEN(0x00000040),
	LEFT_EYE_PATCH(0x00000080),
	RIGHT_EYE_PATCH(0x00000100),
	BOTH_EYE_PATCH(0x00000200),
	DARK_GLASSES(0x00000400),
	DISTORTING_CONDITION(0x00000800),
	HAT(0x01000000),
	SCARF(0x02000000),
	NO_EAR(0x04000000);

	private int value;

	private NLProperty(int value) {
		this.value = value;
	}

	private static final Map<Integer, NLProperty> lookup;

	static {
		// Runs after all constants exist, so the map covers every flag.
		lookup = NTypes.getEnumMap(NLProperty.class);
		Native.register(NLProperty.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLPropertiesTypeOf(typeRef);
			}
		}, NLProperty.class);
	}

	static native int NLPropertiesTypeOf(HNObjectByReference pType);

	/**
	 * Resolves a single flag value; a mask such as 0x0A (GLASSES 0x2 plus BEARD 0x8) equals no one
	 * constant, so masks go through getSet.
	 */
	public static NLProperty get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NLProperty> getSet(int value) {
		// Passes the whole mask, along with the lookup map and the enum class, to
		// NTypes.getEnumSet.
		return NTypes.getEnumSet(value, lookup, NLProperty.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ref = new HNObjectByReference();
		NResult.check(NLPropertiesTypeOf(ref));
		HNObject value = ref.getValue();
		try {
			NType result = NObject.fromHandle(value, true, true, NType.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
