package com.pelnenor.smartcards;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Represents a class used for the BERTag.
 * <p>
 * Defines class of a BERTag. There are 4 defined classes for BER tag. Types defined in ASN.1 belong to the universal
 * class.
 * </p>
 */
public enum BERTagClass implements NEnum {

	/** Universal class is reserved for the types, defined in ASN.1. */
	UNIVERSAL(0x00),
	/** Application class is intended for use in particular application. */
	APPLICATION(0x01),
	/** Context specific class is applicable only inside specific tlv object. */
	CONTEXT_SPECIFIC(0x02),
	/** Private class is for private use. */
	PRIVATE(0x03);

	/**
	 * Built after the constants exist, because enum constants are initialized before other static
	 * fields.
	 */
	private static final Map<Integer, BERTagClass> lookup = NTypes.getEnumMap(BERTagClass.class);

	public static BERTagClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		// Registers the native type function and maps the native enum type to this Java enum.
		Native.register(BERTagClass.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference p_phType) {
				return BerTagClassTypeOf(p_phType);
			}
		}, BERTagClass.class);
	}

	/**
	 * These numbers are sent to native code through getValue and mapped back through get, so
	 * renumbering breaks both directions.
	 */
	private int value;

	private BERTagClass(int value) {
		this.value = value;
	}

	static native int BerTagClassTypeOf(HNObjectByReference p_phType);

	public static NType nativeTypeOf() {
		HNObjectByReference ppHandle = new HNObjectByReference();
		NResult.check(BerTagClassTypeOf(ppHandle));
		HNObject handle = ppHandle.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public int getValue() {
		return this.value;
	}
}
