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
 * Represents a tag encoding used for the BERTag.
 * <p>
 * Defines tag encoding of a BERTag. There are two options regarding the BER tag encoding. The tag can either be primitive
 * (without nested BERTLV objects) (Value contains octet string data) or constructed (with nested BERTLV objects) (Value
 * contains nested BERTLV objects data).
 * </p>
 */
public enum BERTagEncoding implements NEnum {

	/** Can be used for objects with primitive ASN.1 types. */
	PRIMITIVE(0x00),
	/**
	 * Should be used for objects that require internal constructs. May be used, for example, for octet string with long
	 * value that is split into several blocks or for data that consists of several elements.
	 */
	CONSTRUCTED(0x01);

	/**
	 * Built after the constants exist, because enum constants are initialized before other static
	 * fields.
	 */
	private static final Map<Integer, BERTagEncoding> lookup = NTypes.getEnumMap(BERTagEncoding.class);

	public static BERTagEncoding get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	static {
		// Registers the native type function and maps the native enum type to this Java enum. It
		// must run before BerTagEncodingTypeOf is called.
		Native.register(BERTagEncoding.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return BerTagEncodingTypeOf(phType);
			}
		}, BERTagEncoding.class);
	}

	/**
	 * This number is what BERTag.getValue passes to native code and what BERTag.getEncoding maps
	 * back, so it must match the native numbering.
	 */
	private int value;

	private BERTagEncoding(int value) {
		this.value = value;
	}

	static native int BerTagEncodingTypeOf(HNObjectByReference p_phType);

	public static NType nativeTypeOf() {
		HNObjectByReference ppHandle = new HNObjectByReference();
		NResult.check(BerTagEncodingTypeOf(ppHandle));
		HNObject handle = ppHandle.getValue();
		NType type;
		try {
			// Same release-on-failure handling for the type handle as in the other nativeTypeOf
			// methods.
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
