/*
 * Java mirror of the native authentication-type codes 0, 1 and 2, with int-to-constant lookup and
 * NTypeMap registration of the enum's native type.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardAuthenticationType implements NEnum {

	COMPARISON_ON_CARD(0),

	WORK_SHARING_COMPARISON_ON_CARD(1),

	SYSTEM_ON_CARD(2);

	/**
	 * Enum constants are constructed before this initializer runs, so every value is already set
	 * when NTypes builds the map; get resolves raw codes through it, e.g. key 2 belongs to
	 * SYSTEM_ON_CARD.
	 */
	private static final Map<Integer, SCardAuthenticationType> LOOKUP = NTypes.getEnumMap(SCardAuthenticationType.class);
	private final int value;

	static {
		// Runs after LOOKUP is built because static initializers run in textual order; it binds
		// the type-query native method and registers the enum with NTypeMap.
		Native.register(SCardAuthenticationType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new SCardAuthenticationTypeNativeTypeOf(), SCardAuthenticationType.class);
	}

	///////////////////////////////////////////Native Methods///////////////////////////////////////
	static native int SCardAuthenticationTypeTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////////


	private SCardAuthenticationType(int value) {
		this.value = value;
	}

	/**
	 * Gets SCardAuthenticationType object by it's value.
	 * @param value Int value of SCardAuthenticationType
	 * @return SCardAuthenticationType object.
	 */
	public static SCardAuthenticationType get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// The handle is released only if wrapping it as an NType throws, so a failed wrap does not
		// leave the native reference held.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(SCardAuthenticationTypeTypeOf(typePtr));
		HNObject typeHandle = typePtr.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(typeHandle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
